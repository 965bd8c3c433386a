/*
 * Reads an image file, fills the rectangle between two corner points with a translucent RGB color,
 * stamps a line of text with the current time near the bottom-left corner, and writes the result
 * to a second file. All ten arguments are required, and the output is PNG when the input name ends
 * in .png (any case), otherwise JPG.
 */
package com.garrilix.lic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;

public class Highlight {

  public static void main(String[] args) throws Exception {
    // Check arguments
      if (args.length != 10) {
	  System.err.println("Usage: java Highlight INFILE OUTFILE X1 Y1 X2 Y2 RED GREEN BLUE TRANSPARENCY");
	  System.exit(1);
      }
      
      // Load input image
      BufferedImage image = ImageIO.read(new File(args[0]));
      
      // Get corner coordinates
      int x1 = Integer.parseInt(args[2]);
      int y1 = Integer.parseInt(args[3]);
      int x2 = Integer.parseInt(args[4]);
      int y2 = Integer.parseInt(args[5]);
      
      // Get color and transparency
      int red = Integer.parseInt(args[6]);
      int green = Integer.parseInt(args[7]);
      int blue = Integer.parseInt(args[8]);
      int transparency = Integer.parseInt(args[9]);
      
      // Draw highlight rectangle with description
      Graphics g = image.getGraphics();
      // Transparency is a percentage turned into alpha with integer math, so 100 is fully opaque
      // and 50 gives 255*50/100 = 127.
      Color color = new Color(red, green, blue, 255 * transparency / 100);
      g.setColor(color);
      // Adding 1 makes both corners inclusive, so x1=10 and x2=19 fill 10 columns.
      g.fillRect(x1, y1, x2-x1+1, y2-y1+1);
      g.drawString("Highlight " + new Date(), 10, image.getHeight()-10);
      
      // Save output image in same format as input image
      String format = "JPG";
      if (args[0].toLowerCase().endsWith(".png")) {
	  format = "PNG";
      }
      
      ImageIO.write(image, format, new File(args[1]));
  }
}
