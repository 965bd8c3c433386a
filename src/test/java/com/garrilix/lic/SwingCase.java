package com.garrilix.lic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.garrilix.util.JaFileFilter;
import com.garrilix.util.JaSizeSelector;

/**
 * Drives the Swing windows as a user would: modal choosers and messages are
 * answered from a helper thread while the event thread waits in them. Each
 * test gets its own folder, which is also the user's home.
 */
abstract class SwingCase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void home() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getPath());
    }

    @After
    public void closeWindows() {
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    static JaLentUI window() throws Exception {
        JaLentUI[] ui = new JaLentUI[1];
        onEdt(() -> {
            ui[0] = new JaLentUI();
            ui[0].setVisible(true);
        });
        return ui[0];
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** Runs r beside the test, for answering a modal dialog. */
    static Thread helper(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        return t;
    }

    /** Clicks a button or menu item while the helper answers its dialogs. */
    static void click(AbstractButton b, Runnable answers) throws Exception {
        Thread t = helper(answers);
        onEdt(() -> b.doClick());
        t.join();
    }

    static void waitFor(BooleanSupplier ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    private static <T> T showing(Class<T> type) {
        for (int i = 0; i < 1200; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type) : null;
                if (found != null) return found;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits for the showing chooser, picks the filter of the extension (null
     * keeps the selected one), selects the files and approves. Returns the
     * chooser.
     */
    static JFileChooser approve(String ext, File... files) {
        JFileChooser fc = showing(JFileChooser.class);
        try {
            onEdt(() -> {
                for (FileFilter f : fc.getChoosableFileFilters()) {
                    if (f instanceof JaFileFilter && ((JaFileFilter)f).getExtension().equals(ext)) fc.setFileFilter(f);
                }
                if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files);
                else fc.setSelectedFile(files[0]);
                fc.approveSelection();
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return fc;
    }

    /**
     * Waits for the showing chooser, selects the file as a click on it would
     * (null selects none) and cancels.
     */
    static void cancel(File file) {
        JFileChooser fc = showing(JFileChooser.class);
        try {
            onEdt(() -> {
                if (file != null) fc.setSelectedFile(file);
                fc.cancelSelection();
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for a message dialog, closes it and returns its text. */
    static String closeMessage() {
        JOptionPane pane = showing(JOptionPane.class);
        String text = "" + pane.getMessage();
        EventQueue.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
        return text;
    }

    static <T> T get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T)f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void call(Object o, String name) {
        try {
            Method m = o.getClass().getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Types text into a field, then its key listeners hear Enter released. */
    static void type(JComponent field, String text) {
        if (field instanceof JaSizeSelector) field = (JComponent)field.getComponent(0);
        ((JTextField)field).setText(text);
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n');
        for (KeyListener l : field.getKeyListeners()) l.keyReleased(enter);
    }

    /** A mouse release, which is what drives LIC's Interlace button. */
    static void release(JComponent c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    /** The format that ImageIO reads the file as, whatever its name. */
    static String format(File f) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            return ImageIO.getImageReaders(in).next().getFormatName().toLowerCase();
        }
    }

    static File png(File dir, String name, Color colour, int w, int h) throws Exception {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = bi.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        File f = new File(dir, name);
        ImageIO.write(bi, "png", f);
        return f;
    }
}
