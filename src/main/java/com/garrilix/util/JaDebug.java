package com.garrilix.util;

import javax.swing.JOptionPane;

/**
 * Central logging for LIC: log lines at three levels of detail, errors, and
 * the warning and out of memory dialogs.
 */
public class JaDebug
{
    /** detail levels, from every pixel up to the main steps */
    private static final int LOW = 1;
    private static final int MEDIUM = 2;
    private static final int HIGH = 3;

    /**
     * Lines at or above this level are printed. logL stays quiet by default,
     * since the interlacer calls it for every pixel.
     */
    private static int threshold = MEDIUM;

    public static void logL( String s )
    {
        logAt( LOW, s );
    }

    public static void logM( String s )
    {
        logAt( MEDIUM, s );
    }

    public static void logH( String s )
    {
        logAt( HIGH, s );
    }

    private static void logAt( int level, String s )
    {
        if ( level >= threshold )
        {
            log( s );
        }
    }

    /**
     * Always printed, whatever the threshold.
     */
    public static void log( String s )
    {
        System.out.println( s );
    }

    /**
     * The message and the stack trace go to standard error.
     */
    public static void logerr( String s, Exception e )
    {
        System.err.println( s );
        e.printStackTrace();
    }

    /**
     * Logs the text and shows it in a warning dialog.
     */
    public static void showWarning( String s )
    {
        log( s );
        JOptionPane.showMessageDialog( null, s, "Warning", JOptionPane.WARNING_MESSAGE );
    }

    /**
     * Logs the text and the error, and shows the text in an error dialog.
     */
    public static void outOfMemory( String s, Throwable t )
    {
        log( s + "\n" + t );
        JOptionPane.showMessageDialog( null, s, "Out of Memory", JOptionPane.ERROR_MESSAGE );
    }
}
