/*
 * Runs Highlight.main and ImageRescale.rescale on PNG and JPEG files in a temporary folder, then
 * reads the written images back and checks their format, sizes and pixels.
 */
package com.garrilix.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Highlight and ImageRescale, as their users run them.
 */
public class CommandLineTest extends SwingCase {

    @Test
    public void highlightBlendsTheRectangleAndKeepsPng() throws Exception {
        // An upper-case extension on the input and none on the output, yet the output must still
        // come out as PNG.
        File in = png(tmp.getRoot(), "in.PNG", Color.WHITE, 100, 60);
        File out = new File(tmp.getRoot(), "out");

        // Input, output, corners 10,10 and 19,19, colour 255,0,0 and a last value of 50; the loop
        // checks both corners and the white pixels just past them show both corners are inside the
        // rectangle.
        Highlight.main(new String[] {in.getPath(), out.getPath(),
            "10", "10", "19", "19", "255", "0", "0", "50"});

        assertEquals("png", format(out));
        BufferedImage bi = ImageIO.read(out);
        // red at alpha 127 over white: green and blue keep 128 of 255
        for (int[] xy : new int[][] {{10, 10}, {19, 19}}) {
            Color c = new Color(bi.getRGB(xy[0], xy[1]));
            assertEquals(255, c.getRed());
            assertEquals(128, c.getGreen(), 1);
            assertEquals(128, c.getBlue(), 1);
        }
        assertEquals(Color.WHITE.getRGB(), bi.getRGB(20, 15));
        assertEquals(Color.WHITE.getRGB(), bi.getRGB(15, 20));
        // A pixel far from the rectangle stays white.
        assertEquals(Color.WHITE.getRGB(), bi.getRGB(90, 5));
    }

    @Test
    public void rescaleRewritesPngAndJpgWithTruncatedSizes() throws Exception {
        File png = png(tmp.getRoot(), "test.png", Color.BLUE, 101, 51);
        File jpg = new File(tmp.getRoot(), "test.jpg");
        ImageIO.write(ImageIO.read(png), "jpg", jpg);

        // Sizes are truncated: 101 × 0.5 = 50.5 → 50 and 51 × 0.5 = 25.5 → 25; 101 × 1.5 = 151.5 →
        // 151 and 51 × 1.5 = 76.5 → 76.
        ImageRescale.rescale(png, 0.5);
        ImageRescale.rescale(jpg, 1.5);

        BufferedImage small = ImageIO.read(png);
        assertEquals(50, small.getWidth());
        assertEquals(25, small.getHeight());
        BufferedImage large = ImageIO.read(jpg);
        assertEquals(151, large.getWidth());
        assertEquals(76, large.getHeight());
        assertTrue(new Color(small.getRGB(25, 12)).getBlue() > 200);
    }
}
