package com.garrilix.lic;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Plain holder for a file, its icon and full image. Callers set all fields directly.
 */
public class JaFrame {

    public JaFrame() {}

    // File and ImageIcon that make up a JaFrame
    public File file;
    public ImageIcon icon;

    public BufferedImage fullImage;

    public int width;
    public int height;

}
