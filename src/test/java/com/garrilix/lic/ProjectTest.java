/*
 * Drives LIC's File menu and its preferences file: saving a project and opening it in a second
 * window, cancelling the save-first prompt, relocating moved frame files, storing preferences in
 * the home folder, and turning down a file that isn't a project. Each test builds its own window
 * and frame images in a temporary folder, answers choosers and message dialogs from inside the
 * click that opens them, and then checks widgets, the window title or the project file written.
 */
package com.garrilix.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.garrilix.util.JaSizeSelector;

/**
 * Projects saved and opened from LIC's File menu, and its preferences.
 */
public class ProjectTest extends SwingCase {

    private File red, green;

    @Before
    public void setUp() throws Exception {
        // The images sit in their own subfolder so they can be moved away from the project file.
        File images = tmp.newFolder("images");
        red = png(images, "red.png", Color.RED, 30, 20);
        green = png(images, "green.png", Color.GREEN, 30, 20);
    }

    /**
     * The list model's toString gives the frame names in list order, e.g. [red.png, green.png].
     */
    private String names(JaLentUI ui) throws Exception {
        return ((JList)get(ui, "fileList")).getModel().toString();
    }

    @Test
    public void saveAsThenOpenBringsBackFramesAndSettings() throws Exception {
        JaLentUI ui = window();
        click(get(ui, "btnAddImage"), () -> approve(null, red, green));
        onEdt(() -> {
            // Values other than the defaults 20.2 and 360, so a field not restored on open would
            // fail the checks below.
            type(get(ui, "txtInterlacedLensLPI"), "19.5");
            type(get(ui, "txtInterlacedPrinterDPI"), "300");
            type(get(ui, "ssInterlacedImageWidth"), "0.75");
            ((JCheckBox)get(ui, "chkLeftAlignmentBar")).doClick();
            ((JSlider)get(ui, "sldrSubsampleDepth")).setValue(7);
            ((JCheckBox)get(ui, "chkSliderWithHead")).doClick();
        });
        // Read in centimetres, so the comparison after reopening does not depend on the unit
        // shown.
        double width = ((JaSizeSelector)get(ui, "ssInterlacedImageWidth")).getCentimeters();
        double height = ((JaSizeSelector)get(ui, "ssInterlacedImageHeight")).getCentimeters();

        // The bare name p1 is saved as p1.lic, which the title shows after LIC and two spaces.
        click(get(ui, "miSaveProjectAs"), () -> approve(null, new File(tmp.getRoot(), "p1")));
        assertEquals("LIC  p1.lic", ui.getTitle());

        JaLentUI opened = window();
        click(get(opened, "miOpenProject"), () -> approve(null, new File(tmp.getRoot(), "p1.lic")));

        assertEquals("LIC  p1.lic", opened.getTitle());
        assertEquals("[red.png, green.png]", names(opened));
        assertEquals(19.5, Double.parseDouble(((JTextField)get(opened, "txtInterlacedLensLPI")).getText()), 0);
        assertEquals(300, Double.parseDouble(((JTextField)get(opened, "txtInterlacedPrinterDPI")).getText()), 0);
        assertEquals(width, ((JaSizeSelector)get(opened, "ssInterlacedImageWidth")).getCentimeters(), 1e-9);
        assertEquals(height, ((JaSizeSelector)get(opened, "ssInterlacedImageHeight")).getCentimeters(), 1e-9);
        assertFalse(((JCheckBox)get(opened, "chkLeftAlignmentBar")).isSelected());
        assertTrue(((JCheckBox)get(opened, "chkRightAlignmentBar")).isSelected());
        assertEquals(7, ((JSlider)get(opened, "sldrSubsampleDepth")).getValue());
        assertFalse(((JCheckBox)get(opened, "chkSliderWithHead")).isSelected());
    }

    @Test
    public void cancellingTheSaveBeforeOpeningKeepsTheEditedProject() throws Exception {
        JaLentUI ui = window();
        click(get(ui, "btnAddImage"), () -> approve(null, red));
        boolean[] openShown = new boolean[1];
        // Opening with unsaved changes first asks to save; cancelling that Save As must end the
        // open there, with no Open Project chooser shown and the frame list unchanged.
        click(get(ui, "miOpenProject"), () -> {
            closeMessage(); // yes, save it first
            cancel(null); // the Save Project As chooser
            // Gives an Open chooser time to appear before the windows are scanned.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            for (Window w : Window.getWindows()) {
                JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class) : null;
                if (fc != null && fc.getDialogTitle().equals("Open Project:")) {
                    openShown[0] = true;
                    // Closes an Open chooser if one appeared, so the click can return and the
                    // assertion reports it.
                    cancel(null);
                }
            }
        });
        assertFalse(openShown[0]);
        assertEquals("[red.png]", names(ui));
    }

    @Test
    public void movedFramesAreLocatedOnceAndSavedWithTheirNewPaths() throws Exception {
        JaLentUI ui = window();
        click(get(ui, "btnAddImage"), () -> approve(null, red, green));
        File project = new File(tmp.getRoot(), "moved.lic");
        click(get(ui, "miSaveProjectAs"), () -> approve(null, project));

        File moved = tmp.newFolder("moved");
        // Both frames move after the project is saved, so its stored paths no longer lead to them.
        assertTrue(red.renameTo(new File(moved, "red.png")));
        assertTrue(green.renameTo(new File(moved, "green.png")));

        // only the first missing frame asks; the second is found beside it
        JaLentUI opened = window();
        JFileChooser[] locate = new JFileChooser[1];
        click(get(opened, "miOpenProject"), () -> {
            approve(null, project);
            // The second chooser answered is the locate dialog for the first missing frame.
            locate[0] = approve(null, new File(moved, "red.png"));
        });
        assertEquals("Locate: red.png", locate[0].getDialogTitle());
        assertEquals("[red.png, green.png]", names(opened));

        // Reading the project file directly shows that the open wrote it again with the new frame
        // paths.
        JaProject saved = new JaProject();
        assertTrue(saved.openFile(project.getPath()));
        assertEquals(new File(moved, "red.png"), ((JaFrame)saved.frames.elementAt(0)).file);
        assertEquals(new File(moved, "green.png"), ((JaFrame)saved.frames.elementAt(1)).file);
    }

    @Test
    public void preferencesWrittenOnCloseComeBackInANewWindow() throws Exception {
        JaLentUI ui = window();
        onEdt(() -> {
            type(get(ui, "txtInterlacedLensLPI"), "21.3");
            ((JCheckBox)get(ui, "chkRightAlignmentBar")).doClick();
            // what close() does before it ends the program
            call(ui, "saveOutPrefs");
        });
        // The preferences file is named .lic.properties in user.home, where JaPrefs looks each
        // time.
        assertTrue(new File(System.getProperty("user.home"), ".lic.properties").isFile());

        JaLentUI next = window();
        assertEquals("21.3", ((JTextField)get(next, "txtInterlacedLensLPI")).getText());
        assertFalse(((JCheckBox)get(next, "chkRightAlignmentBar")).isSelected());
    }

    @Test
    public void aFileThatIsNotAProjectLeavesTheWindowAsItWas() throws Exception {
        JaLentUI ui = window();
        click(get(ui, "btnAddImage"), () -> approve(null, red));
        File notes = new File(tmp.getRoot(), "notes.lic");
        try (FileWriter w = new FileWriter(notes)) {
            // Readable as properties but with a non-numeric frame count, so openFile fails while
            // parsing.
            w.write("just some notes\nframes=two\n");
        }
        boolean[] opened = new boolean[1];
        // openProject is called directly on the event thread; it must return false and leave the
        // title and the frame list as they were.
        onEdt(() -> opened[0] = ui.openProject(notes));

        assertFalse(opened[0]);
        assertEquals("LIC", ui.getTitle());
        assertEquals("[red.png]", names(ui));
    }
}
