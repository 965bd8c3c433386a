/*
 * Checks the file-name filter: a directory passes, a file passes only when its name ends in a dot
 * and an added extension in any letter case, and the description is built from the extensions or a
 * given label.
 */
package com.garrilix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class JaFileFilterTest {

    @Test
    public void acceptsFoldersAndItsExtensionsInAnyCase() {
        JaFileFilter filter = new JaFileFilter();
        filter.addExtension("png");
        filter.addExtension("JPG");

        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
        assertTrue(filter.accept(new File("a.PNG")));
        assertTrue(filter.accept(new File("a.jpg")));
        assertFalse(filter.accept(new File("apng")));
        assertFalse(filter.accept(new File("a.gif")));
        // The first extension added is reported, and the description shows the one added as JPG in
        // lower case.
        assertEquals("png", filter.getExtension());
        assertEquals("*.png, *.jpg", filter.getDescription());
        assertEquals("PNG (*.png)", new JaFileFilter("png", "PNG").getDescription());
    }
}
