package com.garrilix.lic;

import com.garrilix.util.JaDebug;
import com.garrilix.util.JaFileFilter;
import com.garrilix.util.JaImageMaster;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Open and save choosers for one image, over a parent window.
 */
public class ImageDialog {

    private JFrame parent;
    private JaImageMaster imageMaster = new JaImageMaster();

    public ImageDialog(JFrame parent) {
	this.parent = parent;
    }

    /**
     * Returns the chosen image, or null when cancelled or unreadable.
     */
    public BufferedImage load() {
	JFileChooser fc = imageMaster.getReadableImagesChooser();
	if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
	    return null;
	}
	return imageMaster.load(fc.getSelectedFile());
    }

    /**
     * Writes the image in the selected filter's format. A name typed without
     * an extension gets that filter's extension. A file that could not be
     * written is named in a warning.
     */
    public void save(BufferedImage bi) {
	JFileChooser fc = imageMaster.getWritableImagesChooser();
	if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
	    File file = fc.getSelectedFile();
	    String ext = ((JaFileFilter)fc.getFileFilter()).getExtension();
	    if (JaLentUI.getExtension(file) == null) {
		file = new File(file.getPath() + "." + ext);
	    }
	    if (!imageMaster.save(bi, file, ext)) {
		JaDebug.showWarning("Could not save image:\n" + file.getPath());
	    }
	}
    }
}
