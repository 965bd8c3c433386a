/*
 * Renders a grayscale strip of full-height columns that alternate between black and white every
 * half lens width, measured in printer dots (DPI divided by LPI, then halved). Setters fix the
 * size, LPI and DPI before getFlipImage, which builds a new image on each call. Fields left unset
 * keep the defaults of 100x100, 20 LPI and 360 DPI.
 */
package com.garrilix.lic;

import com.garrilix.util.JaDebug;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class JaFlipImage {

    private int _width = 100;
    private int _height = 100;
    private double _lensLPI = 20.0;
    private double _printerDPI = 360.0;

    // Color constants 
    private Color COLOR_background = new Color(0xf5,0xf5,0xf5,0xff);
    private Color COLOR_strip_background = new Color(0xff,0xff,0xff,0xff);
    private Color COLOR_size_text = new Color(0xaa,0xaa,0xaa,0xff);
    private Color COLOR_label = new Color(0x96,0x96,0x96,0xff);

    
    public JaFlipImage() {}


    public void setWidth(int w) {
	_width = w;
    }

    public void setHeight(int h) {
	_height = h;
    }

    public void setLensLPI(double lpi) {
	_lensLPI = lpi;
    }

    public void setPrinterDPI(double dpi) {
	_printerDPI = dpi;
    }


    
    public BufferedImage getFlipImage() {

	JaDebug.logL("**creating Flip Image: w: " + _width + "  h: " + _height + "  lpi: " + _lensLPI + "  printerDPI:" + _printerDPI);
	
	// Calibration Strip
	BufferedImage lpiBarBI = new BufferedImage(_width,_height,BufferedImage.TYPE_BYTE_GRAY);

	// Set the lensLPI, printerDPI and determine our width
	// This is printer dots per lens: 1440/20 = 72, so each half lens is 36 columns.
	double lensPrinterDotWidth = _printerDPI/_lensLPI;
	double halfLensWidth = lensPrinterDotWidth/2;
	JaDebug.logL("Width of lens in pixels: " + lensPrinterDotWidth);


	// Graphics handle for lines and labels
	Graphics graphics = lpiBarBI.getGraphics();
	graphics.setColor(COLOR_strip_background);
	graphics.fillRect(0,0,_width,_height);

	// Move along each pixel and flip the colors
	double flipcolor = 0;
	for (int i=0;i<_width;i++) {
	    double blend = 0;
	    // A flip happens where the column index plus one crosses a multiple of halfLensWidth. With
	    // the defaults (half width 9), columns 0-8 are black and 9-17 white. An exact crossing
	    // leaves that column in the old shade, while a fractional remainder r gives gray r on the
	    // way to white or 1-r on the way to black. A half width of 1 or less flips every column.
	    double flipedge = (i+1) % halfLensWidth;
	    if(flipedge<1.0) {
		if(flipcolor == 1.0) {
		    flipcolor = 0.0;
		    blend = 1 - flipedge;
		} else {
		    flipcolor = 1.0;
		    blend = flipedge;
		}
	    } else {
		blend = flipcolor;
	    }
	    graphics.setColor(new Color((float)blend,(float)blend,(float)blend));
	    graphics.fillRect(i,0,1,_height);
	}
	graphics.dispose();

	return lpiBarBI;

    }



}
