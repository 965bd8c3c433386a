package com.garrilix.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * This is a light adapter class for ImageIO that allows us to know centrally
 * which file types are loadable, saveable, and can be used in a JFileChooser
 * 
 * also includes a lot of scaling functions
 */
public class JaImageMaster
{
    /**
     * The class holds no instance state; each instance behaves the same.
     */
    public JaImageMaster()
    {
        JaDebug.logL( "Image Master created." );
    }

    // These are the main requested file types.
    public static final JaFileFilter jpeg_filter = new JaFileFilter( "jpg", "JPEG" );
    /**
     * These filters are shared static instances, so adding extensions to one changes it for every
     * user.
     */
    public static final JaFileFilter png_filter = new JaFileFilter( "png", "PNG" );
    public static final JaFileFilter bmp_filter = new JaFileFilter( "bmp", "Windows BMP" );
    public static final JaFileFilter raw_filter = new JaFileFilter( "raw", "RAW" );
    public static final JaFileFilter tif_filter = new JaFileFilter( "tif", "TIFF" );
    public static final JaFileFilter gif_filter = new JaFileFilter( "gif", "GIF" );

    /**
     * try to load a buffered image from the file given.
     * 
     * @param file
     * @return the loaded image, or null if it could not be read
     */
    public BufferedImage load( File file )
    {
        return loadBufferedImage( file );
    } // end method

    /**
     * Loads image from file and returns a bufferedimage
     * 
     * @param file
     * @return the loaded image, or null if it could not be read
     */
    public BufferedImage loadBufferedImage( File file )
    {
        try
        {
            // ImageIO.read returns null without throwing when no installed reader recognises the
            // file, so callers see null for that case as well.
            return ImageIO.read( file );
        }
        catch ( IOException e )
        {
            JaDebug.log( "Could not load image file:\n" + file.getPath() );
            // Read errors are only logged; the caller gets null and must check for it.
            return null;
        } // end try
    } // end method

    /**
     * Saves the given image using Image I/O
     * 
     * @return true if the file was written, false if no writer took the format
     *         or writing failed
     */
    public boolean save( BufferedImage image, File file, String filetype )
    {
        try
        {
            return ImageIO.write( image, filetype, file );
        }
        catch ( IOException e )
        {
            // Write errors are logged, and the caller is told the file was not written.
            JaDebug.logerr( "Could not save image", e );
            return false;
        } // end try
    } // end method

    /**
     * Does nothing.
     * 
     * @return always 1
     */
    public int save()
    {
        return 1;
    }

    /**
     * This takes the given buffered image and returns a version of it whose
     * width is multiplied by the given factor. The height stays the same.
     * 
     * @param image The image to scale
     * @param factor Factor to multiply the image width by.
     * @param type BufferedImage type
     * @return resized buffered image
     */
    public BufferedImage rescaleWidth( BufferedImage image, int factor, int type )
    {
        // The width is an integer multiple of the source width. A factor of 0 or less gives a
        // width of 0 or less, and the BufferedImage constructor throws.
        int w = image.getWidth() * factor;
        int h = image.getHeight();
        BufferedImage result = new BufferedImage( w, h, type );
        Graphics2D g = result.createGraphics();
        if ( factor < 1 )
        {
            Image temp = image.getScaledInstance( w, h, Image.SCALE_AREA_AVERAGING );
            // let java scale them using getScaleInstance(w,h) automatically
            g.drawImage( temp, null, null );
        }
        else
        {
            // destination is larger than source, so we must scale up
            g.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC );
            g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            g.setRenderingHint( RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE );
            // The transform stretches only x. A factor of 4 draws a 5 pixel wide image as 20
            // pixels with its height unchanged.
            g.drawRenderedImage( image, AffineTransform.getScaleInstance( factor, 1 ) );
        } // end if
        // The Graphics2D is released here because result is returned and the context is not needed
        // again.
        g.dispose();
        return result;
    } // end method

    /**
     * @param image_in The image to get the strip from
     * @param startX starting point where the strip is taken from (the position
     *            on the original image)
     * @param width Number of pixels on the original image that will be
     *            included.
     * @param outHeight The final number of pixels high that you want the image
     *            strip to be. This only applies to the vertical direction for
     *            this method.
     * @param type BufferedImage type. BufferedImage.TYPE_INT_RGB For example.
     * @param sample_depth Integer. Factor by which the strip is widened before
     *            it is resized down to a vertical slice of 1 horizontal pixel.
     * @return a one pixel wide image strip
     */
    public BufferedImage getPixelStrip( BufferedImage image_in, double startX, double width,
        int outHeight, int type, int sample_depth )
    {

        // Whole source pixels are taken because only whole pixels can be cut out. Example: startX
        // 10.3 and width 2.5 give cleanStart 10, endprecise 12.8, cleanEnd 13 and cleanWidth 3.
        // The partial pixels are beginDiff 0.3 and endDiff 0.2.
        int cleanStart = ( int ) Math.floor( startX );
        double endprecise = startX + width;
        int cleanEnd = ( int ) Math.ceil( endprecise );
        int cleanWidth = cleanEnd - cleanStart;

        // determine end difference on the original image
        // difference in precise start and end (imperfect pixels) before sampling
        // ie: width and height will be <= 1, showing the fraction of a pixel.
        double beginDiff = startX - cleanStart;
        double endDiff = cleanEnd - endprecise;

        // now determine the same difference as a scale that will apply to the
        // transient widened image

        int beginDiffRound = ( int ) Math.round( beginDiff * sample_depth );
        // With sample_depth 10, the example margins become 3 and 2 columns of the widened strip.
        // They are computed from the unclamped range.
        int endDiffRound = ( int ) Math.round( endDiff * sample_depth );

        // getSubimage throws unless the region lies inside the raster with a positive width. So
        // the width is kept at least 1 (an integer startX with width 0 gives 0), the start is held
        // in [0, width-1], and the width is cut at the right edge.
        if ( cleanWidth < 1 )
        {
            cleanWidth = 1;
        }
        if ( cleanStart < 0 )
        {
            cleanStart = 0;
        } else if ( cleanStart >= image_in.getWidth() )
        {
            cleanStart = image_in.getWidth() - 1;
            cleanWidth = 1;
        } else if ( cleanStart + cleanWidth > image_in.getWidth() )
        {
            cleanWidth = image_in.getWidth() - cleanStart;
        }
        JaDebug.logL( "cleanStart: " + cleanStart + "  width: " + cleanWidth + "  image width: "
            + image_in.getWidth() );

        // take the strip from the image, then widen it by the sample depth
        BufferedImage originalImageStrip = image_in.getSubimage( cleanStart, 0, cleanWidth,
            image_in.getHeight() );
        // The strip becomes cleanWidth * sample_depth columns wide, scaled up bicubically when
        // sample_depth is 1 or more. In the example that is 3 * 10 = 30.
        BufferedImage rescaledStrip = rescaleWidth( originalImageStrip, sample_depth, type );

        // how many pixels are left in the strip after removing the starting
        // difference
        if ( beginDiffRound >= rescaledStrip.getWidth() )
        {
            // If the leading margin would swallow the whole strip, the crop starts at the last
            // column. Setting the end margin to the full width drives grabW below 1, so only that
            // one column survives.
            beginDiffRound = rescaledStrip.getWidth() - 1;
            endDiffRound = rescaledStrip.getWidth();
        }
        if ( endDiffRound >= rescaledStrip.getWidth() )
        {
            endDiffRound = rescaledStrip.getWidth() - 1;
        }
        // The columns left between both margins. Example: 30 - (3 + 2) = 25, which is the
        // requested width 2.5 times sample_depth 10.
        int grabW = rescaledStrip.getWidth() - ( beginDiffRound + endDiffRound );
        // getSubimage rejects a width of 0 or less, so at least one column is kept.
        if ( grabW < 1 )
        {
            grabW = 1;
        }
        JaDebug.logL( "beginDiffRound: " + beginDiffRound + "  endDiffRound: " + endDiffRound
            + "  grabW: " + grabW + "  strip width: " + rescaledStrip.getWidth() );
        // The subimage shares its pixel data with rescaledStrip, so clearing that reference below
        // frees nothing while cleanedStrip is in use.
        BufferedImage cleanedStrip = rescaledStrip.getSubimage( beginDiffRound, 0, grabW,
            rescaledStrip.getHeight() );

        // cleanup
        originalImageStrip = null;
        rescaledStrip = null;

        // draw the cleaned strip as a single pixel wide image
        BufferedImage outputImageStrip = new BufferedImage( 1, outHeight, type );
        // The whole cleaned strip is squeezed into a 1 pixel wide, outHeight tall column. The
        // hints make drawImage blend the columns instead of picking one.
        Graphics2D outputImageStripGraphics = outputImageStrip.createGraphics();
        outputImageStripGraphics.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BICUBIC );
        outputImageStripGraphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON );
        outputImageStripGraphics.setRenderingHint( RenderingHints.KEY_DITHERING,
            RenderingHints.VALUE_DITHER_ENABLE );

        // note: be sure to pass normalised width and height, since we subtracted
        // earlier, the strip may not start at 0 or 0,x anymore
        outputImageStripGraphics.drawImage(
            cleanedStrip, 0, 0, outputImageStrip.getWidth(), outputImageStrip.getHeight(), 0, 0,
            cleanedStrip.getWidth(), cleanedStrip.getHeight(), null );
        outputImageStripGraphics.dispose();

        return outputImageStrip;
    }

    /**
     * Get a vertical strip from a full image.
     * 
     * 
     * This takes the given image and returns a strip from it with the
     * requested width, height, and start position. You can customise the
     * BufferedImage type, and mirror the image.
     * 
     * This function does not resample the original image, it just scales the
     * strip. See "getPixelStrip" for a resampling version.
     * 
     * @param _image buffered image to get the strip from
     * @param startX starting point where the strip is taken from
     * @param _width
     * @param outWidth
     * @param outHeight
     * @param type BufferedImage type
     * @param reverseImage mirror, or not
     * @return a buffered image strip
     */
    public BufferedImage getImageStrip( BufferedImage _image, int startX, int _width, int outWidth,
        int outHeight, int type, boolean reverseImage )
    {
        // Start by grabbing an "image strip" from the source
        int widthClip = _width;
        // check if we are within bounds of the source image
        if ( startX + _width > _image.getWidth() )
            widthClip = _image.getWidth() - ( startX );
        // clipping may have brought the width to 0. Hence this:
        if ( widthClip == 0 )
            widthClip = 1;

        // startX must lie in [0, image width). Only overflow on the right is clipped above, and a
        // width clipped to 0 is raised to 1 so getSubimage accepts it.
        BufferedImage originalImageStrip = _image.getSubimage( startX, 0, widthClip,
            _image.getHeight() );

        // draw the strip scaled to the requested size
        BufferedImage outputImageStrip = new BufferedImage( outWidth, outHeight, type );
        Graphics2D outputImageStripGraphics = outputImageStrip.createGraphics();

        // when reversing, the source x coordinates are swapped to mirror the strip
        if ( reverseImage )
        {
            // Giving the source x corners in reverse order makes drawImage mirror the strip
            // horizontally while still scaling it to outWidth by outHeight.
            outputImageStripGraphics.drawImage( originalImageStrip, 0, 0,
                outputImageStrip.getWidth(), outputImageStrip.getHeight(),
                originalImageStrip.getWidth(), 0, 0, originalImageStrip.getHeight(), null );
        } else
        {
            outputImageStripGraphics.drawImage( originalImageStrip, 0, 0,
                outputImageStrip.getWidth(), outputImageStrip.getHeight(), 0, 0,
                originalImageStrip.getWidth(), originalImageStrip.getHeight(), null );
        } // end if
        outputImageStripGraphics.dispose();

        return outputImageStrip;
    } // end method

    /**
     * Converts an image to a buffered image
     * 
     * @param img
     * @return the image itself if it already is a buffered image, otherwise a
     *         copy drawn onto a new buffered image
     */
    public BufferedImage getBufferedImage( Image img )
    {
        if ( img instanceof BufferedImage )
        {
            // The same instance is returned, not a copy, so drawing on the result changes the
            // caller's image.
            return ( BufferedImage ) img;
        }

        // Create a buffered image with transparency
        int w = img.getWidth( null );
        // getWidth and getHeight return -1 while the size is not yet known, and the BufferedImage
        // constructor then throws.
        int h = img.getHeight( null );
        // ARGB keeps any transparency of the source image.
        BufferedImage bi = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );

        // Draw the image on to the buffered image
        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage( img, 0, 0, w, h, null );
        g2d.dispose();

        // Return the buffered image
        return bi;
    }

    /**
     * This gets a file chooser with one file filter per writable image
     * extension supported by ImageIO.
     */
    public JFileChooser getWritableImagesChooser()
    {

        // Format names may list one format several times under different spellings, which is why
        // extensions are collected without duplicates.
        String[] wnames = javax.imageio.ImageIO.getWriterFormatNames();
        JFileChooser fc = new JFileChooser();
        fc.setAcceptAllFileFilterUsed( false ); // a JaFileFilter is always selected
        Vector ext = new Vector(); // extensions found
        // pick extensions
        for ( int i = 0; i < wnames.length; i++ )
        {
            String name = wnames[ i ];
            name = name.toLowerCase();
            String extension = "";
            if ( name.indexOf( "jpeg" ) > -1 || name.indexOf( "jpg" ) > -1 )
            {
                extension = "jpg";
            } else if ( name.indexOf( "tif" ) > -1 || name.indexOf( "tiff" ) > -1 )
            {
                extension = "tif";
            } else if ( name.indexOf( "raw" ) > -1 )
            {
                extension = "raw";
            } else if ( name.indexOf( "pnm" ) > -1 )
            {
                extension = "pnm";
            } else if ( name.indexOf( "bmp" ) > -1 )
            {
                extension = "bmp";
            } else if ( name.indexOf( "png" ) > -1 )
            {
                extension = "png";
            } else if ( name.indexOf( "gif" ) > -1 )
            {
                extension = "gif";
            } else
            {
                // Every name not matched above is also filed under "jpg", so such writers get no
                // filter of their own.
                extension = "jpg";
            } // end if

            // Each extension gets at most one filter, however many format names map to it.
            if ( !ext.contains( extension ) )
                ext.addElement( extension ); // prevent duplicates
        } // end for loop

        // add to filechooser
        for ( int x = 0; x < ext.size(); x++ )
        {
            // Each writable extension becomes a separate choosable filter, unlike the readable
            // choosers, which put all extensions into one filter.
            JaFileFilter filter = new JaFileFilter();
            filter.addExtension( ( String ) ext.elementAt( x ) );
            fc.addChoosableFileFilter( filter );
        } // end for loop

        return fc;
    } // end method

    /**
     * Get a jfilechooser with a single filter accepting all READABLE image
     * files, using the given dialog title.
     */
    public JFileChooser getReadableImagesChooser( String title )
    {

        String[] rnames = javax.imageio.ImageIO.getReaderFormatNames();
        JFileChooser fc = new JFileChooser();
        JaFileFilter filter = new JaFileFilter();
        // pick extensions
        for ( int i = 0; i < rnames.length; i++ )
        {
            String name = rnames[ i ];
            name = name.toLowerCase();
            // The first matching branch wins, so the order matters. "tiff" is tested before "tif"
            // and "wbmp" before "bmp", so the longer names keep their own extension.
            if ( name.indexOf( "jpg" ) > -1 )
            {
                filter.addExtension( "jpg" );
            } else if ( name.indexOf( "jpeg" ) > -1 )
            {
                filter.addExtension( "jpeg" );
            } else if ( name.indexOf( "gif" ) > -1 )
            {
                filter.addExtension( "gif" );
            } else if ( name.indexOf( "tiff" ) > -1 )
            {
                filter.addExtension( "tiff" );
            } else if ( name.indexOf( "tif" ) > -1 )
            {
                filter.addExtension( "tif" );
            } else if ( name.indexOf( "wbmp" ) > -1 )
            {
                filter.addExtension( "wbmp" );
            } else if ( name.indexOf( "bmp" ) > -1 )
            {
                filter.addExtension( "bmp" );
            } else if ( name.indexOf( "png" ) > -1 )
            {
                filter.addExtension( "png" );
            } else if ( name.indexOf( "pnm" ) > -1 )
            {
                filter.addExtension( "pnm" );
            } else if ( name.indexOf( "raw" ) > -1 )
            {
                filter.addExtension( "raw" );
            } else if ( name.indexOf( "jfif" ) > -1 )
            {
                filter.addExtension( "jfif" );
            }
        } // end for loop

        // add to filechooser

        filter.setDescription( "Accepted Images" );
        fc.setDialogTitle( title );
        // The combined filter becomes the selected one, so the chooser opens showing only readable
        // images.
        fc.setFileFilter( filter );

        return fc;
    } // end method

    /**
     * This behaves like the titled version, but the dialog keeps the default JFileChooser title.
     */
    public JFileChooser getReadableImagesChooser()
    {

        String[] rnames = javax.imageio.ImageIO.getReaderFormatNames();
        JFileChooser fc = new JFileChooser();
        JaFileFilter filter = new JaFileFilter();
        // pick extensions
        for ( int i = 0; i < rnames.length; i++ )
        {
            String name = rnames[ i ];
            name = name.toLowerCase();
            if ( name.indexOf( "jpg" ) > -1 )
            {
                filter.addExtension( "jpg" );
            } else if ( name.indexOf( "jpeg" ) > -1 )
            {
                filter.addExtension( "jpeg" );
            } else if ( name.indexOf( "gif" ) > -1 )
            {
                filter.addExtension( "gif" );
            } else if ( name.indexOf( "tiff" ) > -1 )
            {
                filter.addExtension( "tiff" );
            } else if ( name.indexOf( "tif" ) > -1 )
            {
                filter.addExtension( "tif" );
            } else if ( name.indexOf( "wbmp" ) > -1 )
            {
                filter.addExtension( "wbmp" );
            } else if ( name.indexOf( "bmp" ) > -1 )
            {
                filter.addExtension( "bmp" );
            } else if ( name.indexOf( "png" ) > -1 )
            {
                filter.addExtension( "png" );
            } else if ( name.indexOf( "pnm" ) > -1 )
            {
                filter.addExtension( "pnm" );
            } else if ( name.indexOf( "raw" ) > -1 )
            {
                filter.addExtension( "raw" );
            } else if ( name.indexOf( "jfif" ) > -1 )
            {
                filter.addExtension( "jfif" );
            }
            filter.setDescription( "Accepted Images" );
        } // end for loop

        // add to filechooser
        fc.setFileFilter( filter );

        return fc;
    } // end method

} // end class
