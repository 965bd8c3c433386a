package com.garrilix.util;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for a list of file extensions. Folders are always
 * accepted, so the user can move through them.
 */
public class JaFileFilter extends FileFilter
{
    /** extensions in lower case, without the dot */
    private Vector extensions = new Vector();

    private String description = null;

    public JaFileFilter()
    {
    }

    public JaFileFilter( String extension, String description )
    {
        addExtension( extension );
        setDescription( description );
    }

    /**
     * An extension the filter already holds is not added again.
     */
    public void addExtension( String extension )
    {
        if ( !extensions.contains( extension.toLowerCase() ) )
        {
            extensions.addElement( extension.toLowerCase() );
        }
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    /**
     * @return the first extension added, or null when there is none
     */
    public String getExtension()
    {
        if ( extensions.isEmpty() )
        {
            return null;
        }
        return ( String ) extensions.elementAt( 0 );
    }

    /**
     * Accepts folders and files ending in one of the extensions, in any
     * letter case.
     */
    public boolean accept( File f )
    {
        if ( f.isDirectory() )
        {
            return true;
        }
        String name = f.getName().toLowerCase();
        for ( int i = 0; i < extensions.size(); i++ )
        {
            if ( name.endsWith( "." + extensions.elementAt( i ) ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The description followed by the extensions, for example "PNG (*.png)",
     * or the extensions alone when no description is set.
     */
    public String getDescription()
    {
        StringBuffer list = new StringBuffer();
        for ( int i = 0; i < extensions.size(); i++ )
        {
            if ( i > 0 )
            {
                list.append( ", " );
            }
            list.append( "*." ).append( extensions.elementAt( i ) );
        }
        if ( description == null )
        {
            return list.toString();
        }
        return description + " (" + list + ")";
    }
}
