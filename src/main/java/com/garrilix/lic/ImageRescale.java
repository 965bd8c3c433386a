/*
 * Rescales image files in place: each file is read, scaled by a factor and written back over
 * itself in the format named by its suffix. Shrinking uses area averaging through
 * getScaledInstance, and enlarging draws through a bicubic scale transform. The target image
 * reuses the source's color model, so the pixel layout carries over.
 */
package com.garrilix.lic;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Sample Java code that shows a way of rescaling images.
 */

public class ImageRescale {

    public static void main(String[] args) throws IOException {
	rescale(new File("images/test.png"), 0.5);
	rescale(new File("images/test.jpg"), 1.5);
    }

    public static void rescale(File file, double factor) throws IOException {
	// Read image
	BufferedImage image = ImageIO.read(file);
	// Rescale image
	BufferedImage rescaled = rescale(image, factor);
	// Write resized image, using same file suffix
	boolean success = ImageIO.write(rescaled, 
					getFileSuffix(file), 
					file);
	// ImageIO.write returns false when no writer matches the suffix, and that result is turned
	// into an exception here rather than passing silently.
	if (!success) {
	    throw new IOException("write failed: " + file.getName());
	}
    }
    
    public static String getFileSuffix(File file) throws IOException {
	String filename = file.getName();
	int dot = filename.lastIndexOf('.');
	if (dot == -1) {
	    throw new IOException("no file suffix: " + filename);
	}
	// lastIndexOf takes the last dot, so archive.v2.png yields png.
	return filename.substring(1+dot);
    }
    
    public static BufferedImage rescale(BufferedImage image, double factor) {
	// Sizes are truncated, so a 101-pixel width at factor 0.5 becomes 50.
	int w = (int) (image.getWidth() * factor);
	int h = (int) (image.getHeight() * factor);
	BufferedImage result = createCompatibleImage(image, w, h);
	Graphics2D g = result.createGraphics();
	if (factor < 1) {
	    // Scale down: Use the area averaging scaling algorithm
	    Image temp = image.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING);
	    g.drawImage(temp, null, null);
	} else {
	    // Scale up: Use transformation
	    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
			       RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	    // The scale transform maps the source onto the whole result; for example, 100 pixels at
	    // 1.5 fill the 150-pixel target.
	    g.drawRenderedImage(image, 
				AffineTransform.getScaleInstance(factor, factor));
	}
	g.dispose();
	return result;
    }
    
    public static BufferedImage createCompatibleImage(BufferedImage image,
						      int w, int h) {
	ColorModel cm = image.getColorModel();
	WritableRaster raster = cm.createCompatibleWritableRaster(w, h);
	return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }
}
