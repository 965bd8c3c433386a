package com.garrilix.lic;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel that shows one image at its top left.
 */
public class ImagePanel extends JPanel {

    private BufferedImage image;

    /**
     * Keeps the image and repaints; null clears the panel.
     */
    public void setImage(BufferedImage bi) {
	image = bi;
	repaint();
    }

    public BufferedImage getImage() {
	return image;
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	if (image != null) {
	    g.drawImage(image, 0, 0, null);
	}
    }
}
