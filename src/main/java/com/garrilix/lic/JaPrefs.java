package com.garrilix.lic;

import com.garrilix.util.JaDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * LIC's preferences, kept as a properties file named .lic.properties in the
 * user's home folder.
 */
public class JaPrefs {
    
    public static Properties prefs = new Properties();
    
    /**
     * The home folder is read each time, so it may be changed while running.
     */
    private static File getFile() {
        return new File(System.getProperty("user.home"), ".lic.properties");
    }
    
    /**
     * Reads prefs from the file. A missing file leaves prefs empty.
     */
    static void load() {
        prefs.clear();
        try (FileInputStream in = new FileInputStream(getFile())) {
            prefs.load(in);
        } catch (FileNotFoundException e) {
            JaDebug.logM("No preferences yet: " + getFile().getPath());
        } catch (IOException e) {
            JaDebug.logerr("Could not read preferences", e);
        }
    }
    
    /**
     * Writes prefs back to the file.
     */
    static void store() {
        try (FileOutputStream out = new FileOutputStream(getFile())) {
            prefs.store(out, "LIC preferences");
        } catch (IOException e) {
            JaDebug.logerr("Could not save preferences", e);
        }
    }
}
