/*
 * Checks the LIC window's start state and its launch from the command line: the frames-per-lens
 * field follows the lens LPI and printer DPI fields, and main, given the path of a saved project,
 * opens a window titled with that project's name and its frames loaded.
 */
package com.garrilix.lic;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;

import javax.swing.JTextField;

import org.junit.Test;

public class LicStartTest extends SwingCase {

    @Test
    public void windowShowsSourceImageTargetForLensAndPrinter() throws Exception {
        JaLentUI ui = window();
        JTextField target = get(ui, "txtFramesPerLens");
        assertEquals("18", target.getText()); // 360 / 20.2 = 17.8

        onEdt(() -> {
            type(get(ui, "txtInterlacedLensLPI"), "40");
            type(get(ui, "txtInterlacedPrinterDPI"), "1440");
        });
        // 1440 / 40 = 36 frames per lens.
        assertEquals("36", target.getText());
    }

    @Test
    public void mainOpensTheProjectGivenAsArgument() throws Exception {
        JaProject p = new JaProject();
        p.int_lpi = 40;
        p.int_dpi = 720;
        p.int_w = 5;
        p.int_h = 3;
        p.subsample = 4;
        JaFrame frame = new JaFrame();
        frame.file = png(tmp.getRoot(), "red.png", Color.RED, 30, 20);
        frame.width = 30;
        frame.height = 20;
        p.frames.addElement(frame);
        File file = new File(tmp.getRoot(), "start.lic");
        // Written through JaProject, so the file holds every key openFile needs.
        p.writeProject(file);

        JaLentUI.main(new String[] {file.getPath()});

        JaLentUI[] ui = new JaLentUI[1];
        // main shows its window asynchronously, so the test polls for a showing frame whose title
        // carries the project name.
        waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f.getTitle().equals("LIC  start.lic")) ui[0] = (JaLentUI)f;
            }
            return ui[0] != null;
        });
        // An empty event-thread task lets updates already queued finish before the fields are
        // read.
        onEdt(() -> {});
        // 720 / 40 = 18, from the project's own LPI and DPI.
        assertEquals("18", ((JTextField)get(ui[0], "txtFramesPerLens")).getText());
        assertEquals("red.png", ((JTextField)get(ui[0], "txtFrameImageName")).getText());
    }
}
