/*
 * Holds a LIC project's calibration and interlace settings and its frame list in public fields,
 * and moves them to and from a properties text file. writeProject turns each field into a string
 * property and each frame into three numbered keys under a frame count. openFile parses those keys
 * back, building the new frame list in a local vector and swapping it and the name in only after
 * every value has parsed. The two choosers share the lic filter; the save one drops the all-files
 * choice.
 */
package com.garrilix.lic;

import com.garrilix.util.JaDebug;
import com.garrilix.util.JaFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * A LIC project: the calibration and interlace settings and the frames, saved
 * as a properties text file. Each frame is kept as its file's path, its width
 * and its height.
 */
public class JaProject {
    
    /**
     * Given to the choosers' filter, which stores it in lower case.
     */
    private static final String EXTENSION = "lic";
    
    /**
     * The file name only, without its folder, of the last project openFile read, such as
     * start.lic; writeProject neither writes nor sets it.
     */
    public String name;
    
    // Calibration
    public double cal_lpi, cal_increment, cal_dpi, cal_w, cal_h;
    public int cal_strips;
    
    // Interlace
    public double int_lpi, int_dpi, int_w, int_h;
    public boolean int_constrain;
    public boolean align_left, align_right;
    public double align_left_w, align_right_w;
    public int subsample;
    /**
     * A raw Vector of JaFrame; writeProject casts each element to JaFrame, so any other element
     * type throws ClassCastException on save.
     */
    public Vector frames = new Vector();
    public boolean frames_reversed;
    /**
     * Written only when set; openFile assigns it only when the key is present and otherwise leaves
     * the value it had.
     */
    public File int_output_file;
    /**
     * Unlike int_output_file, openFile sets this to null when the key is absent.
     */
    public String int_file_type;
    
    public JaProject() {}
    
    /**
     * Writes every field to f. Sizes are centimetres, as the window gives them.
     */
    public void writeProject(File f) {
        // Numbers become text by string concatenation, which uses Double.toString, such as 19.5 or
        // 1.0E-4; Double.parseDouble reads that form back to the same double.
        Properties p = new Properties();
        p.setProperty("cal_lpi", "" + cal_lpi);
        p.setProperty("cal_increment", "" + cal_increment);
        p.setProperty("cal_dpi", "" + cal_dpi);
        p.setProperty("cal_w", "" + cal_w);
        p.setProperty("cal_h", "" + cal_h);
        p.setProperty("cal_strips", "" + cal_strips);
        p.setProperty("int_lpi", "" + int_lpi);
        p.setProperty("int_dpi", "" + int_dpi);
        p.setProperty("int_w", "" + int_w);
        p.setProperty("int_h", "" + int_h);
        p.setProperty("int_constrain", "" + int_constrain);
        p.setProperty("align_left", "" + align_left);
        p.setProperty("align_right", "" + align_right);
        p.setProperty("align_left_w", "" + align_left_w);
        p.setProperty("align_right_w", "" + align_right_w);
        p.setProperty("subsample", "" + subsample);
        p.setProperty("frames_reversed", "" + frames_reversed);
        // Properties rejects null values, so unset optional values are left out of the file rather
        // than stored.
        if (int_output_file != null)
            p.setProperty("int_output_file", int_output_file.getPath());
        if (int_file_type != null)
            p.setProperty("int_file_type", int_file_type);
        
        // The count tells openFile how many numbered entries to read; two frames give frame.0.*
        // and frame.1.*.
        p.setProperty("frames", "" + frames.size());
        for (int i = 0; i < frames.size(); i++) {
            JaFrame frame = (JaFrame)frames.elementAt(i);
            // Only the path and the pixel size are kept per frame; any other JaFrame state is not
            // saved.
            p.setProperty("frame." + i + ".file", frame.file.getPath());
            p.setProperty("frame." + i + ".width", "" + frame.width);
            p.setProperty("frame." + i + ".height", "" + frame.height);
        }
        
        // try-with-resources closes the stream even when store throws; a failure is logged and the
        // method returns normally.
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, "LIC Project");
        } catch (IOException e) {
            JaDebug.logerr("Could not save project " + f.getPath(), e);
        }
    }
    
    /**
     * Reads a file written by writeProject into the fields. The frames come
     * back holding only their file, width and height. Returns false when the
     * file can't be read or isn't a project.
     */
    public boolean openFile(String path) {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            p.load(in);
            
            Vector the_frames = new Vector();
            // A missing or non-numeric count throws here, so a file without frames is rejected
            // before any field changes; a count of 0 gives an empty list.
            int count = Integer.parseInt(p.getProperty("frames"));
            // Frames are read into a local list, so the project's own list is replaced only after
            // every key below has parsed.
            for (int i = 0; i < count; i++) {
                JaFrame frame = new JaFrame();
                frame.file = new File(p.getProperty("frame." + i + ".file"));
                frame.width = Integer.parseInt(p.getProperty("frame." + i + ".width"));
                frame.height = Integer.parseInt(p.getProperty("frame." + i + ".height"));
                the_frames.addElement(frame);
            }
            
            cal_lpi = Double.parseDouble(p.getProperty("cal_lpi"));
            cal_increment = Double.parseDouble(p.getProperty("cal_increment"));
            cal_dpi = Double.parseDouble(p.getProperty("cal_dpi"));
            cal_w = Double.parseDouble(p.getProperty("cal_w"));
            cal_h = Double.parseDouble(p.getProperty("cal_h"));
            cal_strips = Integer.parseInt(p.getProperty("cal_strips"));
            int_lpi = Double.parseDouble(p.getProperty("int_lpi"));
            int_dpi = Double.parseDouble(p.getProperty("int_dpi"));
            int_w = Double.parseDouble(p.getProperty("int_w"));
            int_h = Double.parseDouble(p.getProperty("int_h"));
            // Boolean.valueOf gives false for a missing key or any text other than true in any
            // case, so booleans never make the open fail.
            int_constrain = Boolean.valueOf(p.getProperty("int_constrain")).booleanValue();
            align_left = Boolean.valueOf(p.getProperty("align_left")).booleanValue();
            align_right = Boolean.valueOf(p.getProperty("align_right")).booleanValue();
            align_left_w = Double.parseDouble(p.getProperty("align_left_w"));
            align_right_w = Double.parseDouble(p.getProperty("align_right_w"));
            subsample = Integer.parseInt(p.getProperty("subsample"));
            frames_reversed = Boolean.valueOf(p.getProperty("frames_reversed")).booleanValue();
            if (p.getProperty("int_output_file") != null)
                int_output_file = new File(p.getProperty("int_output_file"));
            int_file_type = p.getProperty("int_file_type");
            
            // Reached only when every parse succeeded.
            frames = the_frames;
            name = new File(path).getName();
            return true;
        } catch (Exception e) {
            // a missing key gives a NullPointerException, a bad number a NumberFormatException
            JaDebug.log("Not a LIC project: " + path + " (" + e + ")");
            // The frames and name stay as they were.
            return false;
        }
    }
    
    /**
     * A chooser showing LIC projects.
     */
    public JFileChooser getOpenChooser() {
        // A new chooser is built on each call, so nothing such as the current folder carries over
        // between calls.
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new JaFileFilter(EXTENSION, "LIC Project"));
        return fc;
    }
    
    /**
     * The same, without the "All Files" filter, so the selected filter always
     * gives the extension to append.
     */
    public JFileChooser getSaveChooser() {
        JFileChooser fc = getOpenChooser();
        fc.setAcceptAllFileFilterUsed(false);
        return fc;
    }
}
