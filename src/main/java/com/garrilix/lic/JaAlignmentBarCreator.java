/*
 * Produces a flip test bar by giving a JaFlipImage the width, height, lens LPI and printer DPI and
 * returning its image; getBar just delegates to getFlipBar.
 */
package com.garrilix.lic;

import java.awt.image.BufferedImage;

public class JaAlignmentBarCreator {

    public JaAlignmentBarCreator() {}

    
    public BufferedImage getFlipBar(int w, int h, double lpi, double dpi) {
	JaFlipImage ret = new JaFlipImage();
	ret.setHeight(h);
	ret.setWidth(w);
	ret.setLensLPI(lpi);
	ret.setPrinterDPI(dpi);
	return ret.getFlipImage();
	    
    }

    public BufferedImage getBar(int width, int height, double lpi, double dpi) {
	return getFlipBar(width, height, lpi, dpi);
    }    
}
