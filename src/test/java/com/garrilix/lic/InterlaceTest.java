/*
 * Exercises the Interlace and Calibrate tabs of the LIC window through their widgets. Each test
 * starts from three single-colour 30 by 20 frames added in setUp, drives buttons and fields on the
 * event thread, answers the modal file chooser from another thread, and waits on a progress bar's
 * text before reading the written image back. Interlaced output is checked by its width and by the
 * frame order under the first lens; calibration output by its size in several units and by strip
 * contrast. The failure tests check the status strings for unwritable folders, cancelled builds
 * and choosers, and a file that isn't an image.
 */
package com.garrilix.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JProgressBar;

import org.junit.Before;
import org.junit.Test;

import com.garrilix.util.JaFileFilter;
import com.garrilix.util.JaSizeSelector;

/**
 * The Interlace and Calibrate tabs of the LIC window.
 */
public class InterlaceTest extends SwingCase {

    private JaLentUI ui;
    private File red, green, blue;

    @Before
    public void setUp() throws Exception {
        ui = window();
        red = png(tmp.getRoot(), "red.png", Color.RED, 30, 20);
        green = png(tmp.getRoot(), "green.png", Color.GREEN, 30, 20);
        blue = png(tmp.getRoot(), "blue.png", Color.BLUE, 30, 20);
        // Added in the order red, green, blue; the lens order checked below is read against this
        // list order.
        click(get(ui, "btnAddImage"), () -> approve(null, red, green, blue));
    }

    /** Presses Interlace, saves under name with the type ext picked, and waits for the file. */
    private BufferedImage interlace(String name, String ext) throws Exception {
        // The save chooser is modal, so it is answered from a helper thread started before the
        // button is released; the build then finishes on its own and the bar reports the name with
        // its appended extension, e.g. head and png give Saved: head.png.
        JProgressBar bar = get(ui, "progressInterlacedImageBuild");
        Thread t = helper(() -> approve(ext, new File(tmp.getRoot(), name)));
        onEdt(() -> release(get(ui, "btnCreateInterlacedImage")));
        t.join();
        waitFor(() -> bar.getString().equals("Saved: " + name + "." + ext));
        return ImageIO.read(new File(tmp.getRoot(), name + "." + ext));
    }

    /** The frame colour of each third of the first lens, right of the bar. */
    private String firstLens(BufferedImage bi, int bar) {
        String seen = "";
        for (int x : new int[] {3, 9, 15}) { // a lens is 360 / 20.2 = 17.8 columns
            // Each sample is named by the first channel above 200, so pure red, green and blue
            // frames read as r, g and b, and anything else as ?.
            Color c = new Color(bi.getRGB(bar + x, bi.getHeight() / 2));
            seen += c.getRed() > 200 ? "r" : c.getGreen() > 200 ? "g" : c.getBlue() > 200 ? "b" : "?";
        }
        return seen;
    }

    @Test
    public void interlacesTheFramesUnderEachLensWithTheLeftBar() throws Exception {
        onEdt(() -> {
            // 0.5 in the field's current unit must give 180 pixels, as asserted below.
            type(get(ui, "ssInterlacedImageWidth"), "0.5");
            ((JCheckBox)get(ui, "chkRightAlignmentBar")).doClick();
        });
        int width = (int)((JaSizeSelector)get(ui, "ssInterlacedImageWidth")).getPixels();
        int bar = (int)((JaSizeSelector)get(ui, "ssLeftAlignment")).getPixels();
        assertEquals(180, width);

        BufferedImage withHead = interlace("head", "png");
        // The output is the image width plus the bar width, which is why firstLens counts its
        // columns from the bar.
        assertEquals(width + bar, withHead.getWidth());
        // bgr is the reverse of the list order; after chkSliderWithHead is clicked the same lens
        // reads rgb, the list order.
        assertEquals("bgr", firstLens(withHead, bar));

        onEdt(() -> ((JCheckBox)get(ui, "chkSliderWithHead")).doClick());
        assertEquals("rgb", firstLens(interlace("list", "png"), bar));
    }

    @Test
    public void aBuildThatCannotBeSavedSaysSoAndThePressStartsTheNextOne() throws Exception {
        onEdt(() -> type(get(ui, "ssInterlacedImageWidth"), "0.5"));
        JProgressBar bar = get(ui, "progressInterlacedImageBuild");
        // A folder that does not exist makes the write fail; the bare name out still gets .png
        // appended.
        Thread t = helper(() -> approve("png", new File(tmp.getRoot(), "missing/out")));
        onEdt(() -> release(get(ui, "btnCreateInterlacedImage")));
        t.join();
        // Waits for either outcome, so a successful save fails the assertion instead of running
        // into the wait's timeout.
        waitFor(() -> bar.getString().startsWith("Saved") || bar.getString().startsWith("Could not"));
        assertEquals("Could not save: out.png", bar.getString());

        // The same button then builds and saves normally, so a failed save leaves the window ready
        // for the next build.
        assertNotNull(interlace("out", "png"));
    }

    @Test
    public void aCancelledBuildRunsWhenStartedAgain() throws Exception {
        // Runs a build without the window: one 30 by 20 frame, a 60 by 40 png output.
        JaFrame frame = new JaFrame();
        frame.file = red;
        frame.width = 30;
        frame.height = 20;
        Vector frames = new Vector();
        frames.addElement(frame);
        JaInterlacedImage build = new JaInterlacedImage();
        build.setFrames(frames);
        build.setWidth(60);
        build.setHeight(40);
        build.setFileType("png");
        build.setOutputFile(new File(tmp.getRoot(), "again.png"));

        // stop before any start must not keep the later start from running the build through to
        // Saved.
        build.stop();
        build.start();
        waitFor(build::isFinished);
        assertEquals("Saved: again.png", build.getBuildStatus());
    }

    @Test
    public void aSecondPressCancelsTheBuild() throws Exception {
        JButton interlace = get(ui, "btnCreateInterlacedImage");
        Thread t = helper(() -> approve("png", new File(tmp.getRoot(), "big")));
        onEdt(() -> {
            // Both releases run in one event-thread task; the second comes after the chooser is
            // answered, while the build is running, and cancels it.
            release(interlace);
            release(interlace);
        });
        t.join();
        // Gives the cancelled build time to end before checking that no file was written.
        Thread.sleep(1000);

        assertEquals("Build Cancelled", ((JProgressBar)get(ui, "progressInterlacedImageBuild")).getString());
        assertFalse(new File(tmp.getRoot(), "big.png").exists());
    }

    /** Types the calibration image's width and height in their current units. */
    private void calibrationSize(String width, String height) throws Exception {
        onEdt(() -> {
            type(get(ui, "ssCalibrateImageWidth"), width);
            type(get(ui, "ssCalibrateImageHeight"), height);
        });
    }

    /** Presses the calibration button, saves as cal with the filter offered, and waits for the file. */
    private File calibrate() throws Exception {
        // A one-element array carries the offered filter's extension out of the chooser lambda,
        // since the saved file gets that extension.
        String[] ext = new String[1];
        click(get(ui, "btnCreateCalibrationImage"), () -> ext[0] = ((JaFileFilter)approve(null,
            new File(tmp.getRoot(), "cal")).getFileFilter()).getExtension());
        JProgressBar bar = get(ui, "progressImageBuild");
        // Done on progressImageBuild marks the calibration file as written.
        waitFor(() -> bar.getString().equals("Done"));
        return new File(tmp.getRoot(), "cal." + ext[0]);
    }

    @Test
    public void calibrationImageGetsTheFiltersExtensionAndTheTypedSize() throws Exception {
        // Typed in the field's current unit, these come out as the image's 300 by 200 pixels.
        calibrationSize("300", "200");
        File cal = calibrate();
        assertEquals("png", format(cal));
        BufferedImage bi = ImageIO.read(cal);
        assertEquals(300, bi.getWidth());
        assertEquals(200, bi.getHeight());
        // the first strip starts a tenth of the height down
        boolean dark = false, light = false;
        // Row 24 is past a tenth of 200 (20), so inside the first strip, and the blue channel
        // there must hold both dark values below 60 and light values above 200.
        for (int x = 100; x < 300; x++) {
            int grey = bi.getRGB(x, 24) & 0xff;
            dark |= grey < 60;
            light |= grey > 200;
        }
        assertTrue(dark && light);
    }

    @Test
    public void calibrationSizeInInchesIsWorkedOutAtTheCalibrationPrinterDPI() throws Exception {
        onEdt(() -> {
            ((JComboBox)((JaSizeSelector)get(ui, "ssCalibrateImageWidth")).getComponent(1)).setSelectedItem("inches");
            type(get(ui, "ssCalibrateImageWidth"), "2");
            type(get(ui, "ssCalibrateImageHeight"), "1");
        });
        BufferedImage bi = ImageIO.read(calibrate());
        assertEquals(720, bi.getWidth()); // 2 inches at the default 360 DPI
        assertEquals(360, bi.getHeight());
    }

    @Test
    public void calibrationSizeInFeetAndMetersIsWorkedOutAtThePrinterDPI() throws Exception {
        JaSizeSelector width = get(ui, "ssCalibrateImageWidth");
        onEdt(() -> {
            width.setUnits("feet");
            type(width, "0.5");
        });
        // 0.5 feet is 6 inches, and 6 × 2.54 = 15.24 cm.
        assertEquals(15.24, width.getCentimeters(), 1e-9);
        assertEquals(2160, width.getPixels(), 0); // 6 inches at 360 DPI
        onEdt(() -> {
            width.setUnits("meters");
            type(width, "0.0254");
        });
        // 0.0254 meters is one inch, so 360 pixels at 360 DPI.
        assertEquals(360, width.getPixels(), 0);
    }

    @Test
    public void cancellingTheCalibrationSaveWritesNothing() throws Exception {
        calibrationSize("300", "200");
        // The chooser is cancelled with red.png selected: the bar must not leave its waiting text
        // and red.png must stay unchanged.
        click(get(ui, "btnCreateCalibrationImage"), () -> cancel(red));
        Thread.sleep(1000);

        assertEquals("Waiting to Start", ((JProgressBar)get(ui, "progressImageBuild")).getString());
        assertEquals(Color.RED.getRGB(), ImageIO.read(red).getRGB(0, 0));
    }

    @Test
    public void aCalibrationThatCannotBeWrittenSaysSo() throws Exception {
        calibrationSize("300", "200");
        click(get(ui, "btnCreateCalibrationImage"), () -> approve("png", new File(tmp.getRoot(), "missing/cal")));
        JProgressBar bar = get(ui, "progressImageBuild");
        waitFor(() -> bar.getString().equals("Done") || bar.getString().startsWith("Could not"));
        assertEquals("Could not write: cal.png", bar.getString());
    }

    @Test
    public void aFileThatIsNotAnImageIsSkippedWithAWarning() throws Exception {
        // Text under a png name, so only reading the content can reject it.
        File bad = new File(tmp.getRoot(), "bad.png");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("not an image");
        }
        File yellow = png(tmp.getRoot(), "yellow.png", Color.YELLOW, 30, 20);
        String[] warning = new String[1];
        click(get(ui, "btnAddImage"), () -> {
            approve(null, bad, yellow);
            // The warning dialog is closed from the helper and its text kept for the check below.
            warning[0] = closeMessage();
        });
        assertTrue(warning[0], warning[0].contains(bad.getPath()));
        // the files after it take the places from the selected row on
        assertEquals("[yellow.png, red.png, green.png, blue.png]", ((JList)get(ui, "fileList")).getModel().toString());
    }
}
