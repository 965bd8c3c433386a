/*
 * Drives IDTest's File menu to open a PNG through a chooser, then save it under a name without an
 * extension, and checks that the saved copy has the shown image's size and pixels.
 */
package com.garrilix.lic;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JMenu;

import org.junit.Test;

public class IDTestTest extends SwingCase {

    @Test
    public void opensAnImageAndSavesItAsAnotherFile() throws Exception {
        File in = png(tmp.getRoot(), "in.png", Color.ORANGE, 40, 30);
        IDTest[] window = new IDTest[1];
        onEdt(() -> window[0] = new IDTest());
        JMenu file = window[0].getJMenuBar().getMenu(0);

        click(file.getItem(0), () -> approve(null, in));
        BufferedImage shown = ((ImagePanel)get(window[0], "imagePanel")).getImage();
        assertEquals(40, shown.getWidth());

        File copy = new File(tmp.getRoot(), "copy");
        // Picking the png filter makes the save append .png to the bare name copy.
        click(file.getItem(1), () -> approve("png", copy));
        BufferedImage saved = ImageIO.read(new File(tmp.getRoot(), "copy.png"));
        assertEquals(30, saved.getHeight());
        // Samples a diagonal, x against x mod 30, so y stays inside the 30-row image.
        for (int x = 0; x < 40; x++) {
            assertEquals(shown.getRGB(x, x % 30), saved.getRGB(x, x % 30));
        }
    }
}
