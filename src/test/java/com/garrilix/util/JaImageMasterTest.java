/*
 * Checks that both readable-image choosers, made with and without a string argument, start with a
 * selected filter that accepts JPEG files named with either .jpeg or .jpg.
 */
package com.garrilix.util;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JFileChooser;

import org.junit.Test;

public class JaImageMasterTest {

    @Test
    public void readableImageChoosersShowJpegFilesUnderBothExtensions() {
        JaImageMaster master = new JaImageMaster();
        for (JFileChooser fc : new JFileChooser[] {master.getReadableImagesChooser(), master.getReadableImagesChooser("Locate: a.jpeg")}) {
            assertTrue(fc.getFileFilter().accept(new File("a.jpeg")));
            assertTrue(fc.getFileFilter().accept(new File("a.jpg")));
        }
    }
}
