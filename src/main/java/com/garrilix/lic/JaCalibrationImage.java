/*
 * Builds a grayscale PNG calibration sheet on a background thread. The sheet holds a stack of flip
 * strips, each at a slightly different lens LPI around the configured one and labelled with it,
 * plus a title and a specification line. Setters must be called before createCalibrationImage,
 * which only starts the worker. The worker updates the volatile buildPercent and buildStatus
 * fields for another thread to poll. stop only drops the thread reference so that a later start
 * can launch a new build; it does not halt a build that is already running.
 */
package com.garrilix.lic;

import com.garrilix.util.JaDebug;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;

public class JaCalibrationImage implements Runnable {

    public JaCalibrationImage() {
	JaDebug.logM("Initializing the calibration image");
    }

   
    // Printer & Lens Attributes
    private double lensLPI = 20.01;               // Lens lines per inch
    private double printerDPI = 1440.00;          // Printer dots per inch
    private double stepRangeIncrement = 0.02;     // Lens step to increment
    private File calOutputFile = null;          // Output file for the Image
    private double stripCount = 5;                // Number of strips to render

    // Image Attributes
    private int imageWidth = 3600;                // Width of target image in pixels
    private int imageHeight = 3600;               // Height of target image in pixels
    private int stripWidth = 1;                   // Width of calibration strip
    private int stripHeight = 1;                  // Height of calibration strip
    private boolean isDone = false;
    /**
     * Volatile so that a polling thread sees the worker's latest progress writes.
     */
    public volatile int buildPercent = 1;
    public volatile String buildStatus = "Starting";
    private String calibrationfilename = "CalImage";

    // Color constants
    private Color COLOR_background = new Color(0xf5,0xf5,0xf5,0xff);
    private Color COLOR_strip_background = new Color(0xff,0xff,0xff,0xff);
    private Color COLOR_size_text = new Color(0xaa,0xaa,0xaa,0xff);
    private Color COLOR_label = new Color(0x96,0x96,0x96,0xff);

    private Thread calimageThread = null;

    public void start() {
	JaDebug.logL("starting the calimageThread");
	// Only one worker is created while the reference is held, so calling start twice does not
	// build twice.
	if (calimageThread == null) {
	    calimageThread = new Thread(this, "JaCalibrationImage");
	    calimageThread.start();
	}
    }

    public void run() {
	JaDebug.logL("running the calimageThread");
	buildImage();
    }

    public void stop() {
	JaDebug.logL("stopping the calimageThread");
		    calimageThread = null;
    }


    
    public void setStripCount(int _sc) {
	stripCount = _sc;
    }

    public void setOutputFile(File the_file) {
	calOutputFile = the_file;
    }

    public void setStepRangeIncrement(double _sri) {
	stepRangeIncrement = _sri;
    }

    public int getBuildPercent() {
	return buildPercent;
    }

    public String getBuildStatus() {
	return buildStatus;
    }    


    
    public void setImageSize(int _imageWidth,int _imageHeight) {

	JaDebug.logM("Calibration Image Setting image size to " + _imageHeight + ", " + _imageWidth);
	imageWidth = _imageWidth;
	imageHeight = _imageHeight;

    }

    public void setLensLPI(double _lensLPI) {

	JaDebug.logM("Setting Lens LPI to " + _lensLPI);
	lensLPI = _lensLPI;

    }

    public void setPrinterDPI(double _printerdpi) {

	JaDebug.logM("Setting printer dpi to " + _printerdpi);
	printerDPI = _printerdpi;

    }
    
    public void setFileName(String _filename) {

	calibrationfilename = _filename;

    }

    /**
     * Returns at once; a finished build shows as buildPercent 100 with status Done, and a failed
     * write shows as 0.
     */
    public void createCalibrationImage() throws Exception {

	start();

    }

    private void buildImage() {

	JaDebug.logL("createCalibrationImage called");

	// Pieces of the Jigsaw
	double BORDER_RATIO = 0.10;
	double STRIP_SPACE_RATIO = 0.01;

	// Gather the components for the Jigsaw
	buildPercent = 10;

	BufferedImage CalImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_GRAY);

	// Get Graphics handle to the Calibration image
	Graphics calImageGraphics = CalImage.getGraphics();

	// Draw background
	calImageGraphics.setColor(COLOR_background);
	calImageGraphics.fillRect(0, 0, imageWidth, imageHeight);

	// Determine what kind of rectangle we need
	double stripFullSpace = imageHeight*(1 - (BORDER_RATIO*2));
	// With the defaults (3600 high, 5 strips), the strips share 80% of the height, 2880 pixels,
	// and each loses a 36-pixel gap, so every strip is 540 high.
	double stripSpace = imageHeight*STRIP_SPACE_RATIO;
	double dStripHeight = (stripFullSpace/stripCount) - (stripSpace);
	stripWidth = imageWidth;
	stripHeight = (int)dStripHeight;
	// Progress starts at 10 and gains this amount per strip. With 5 strips, 16 each reaches 90;
	// with 3 strips, 26 each reaches only 88 before the write step sets 90.
	int buildPercentIncrement = ((int)(80/stripCount));

	// We increment our step on both sides of the staring Lens LPI
	// but we start downward, so we decrement the starting LPI
	int incrementStepBack = (int)(stripCount/2);
	// Strips step upward from below the configured LPI. Five strips with step 0.02 around 20.01
	// run 19.97, 19.99, 20.01, 20.03, 20.05, which centres the configured value; for an even count
	// it falls on the strip just past the middle.
	double initialLPI = lensLPI - (incrementStepBack*stepRangeIncrement);
	
	// Calibration Strip top left
	int stripX = 0;
	// The first strip starts below a 10% top border: 3600 - 3240 = 360.
	int stripYstart = imageHeight - (int)(imageHeight * (1 - BORDER_RATIO));
	
	for(int calbarCount=0;calbarCount<stripCount;calbarCount++) {
	    // Create the next Calibration Strip
	    buildStatus = "Creating calibration strip " + (calbarCount+1);
	    buildPercent = buildPercent + buildPercentIncrement;
	    double thisLPI = initialLPI + (calbarCount*stepRangeIncrement);
	    BufferedImage CalStrip = getFlipBar(stripWidth,stripHeight,thisLPI,printerDPI);

	    // Each strip moves down by its height plus the 1% gap. With the defaults y = 360 + 576k,
	    // so the fifth strip spans 2664 to 3204, above the bottom border at 3240.
	    int stripY = stripYstart + (stripHeight*calbarCount) + (int)(STRIP_SPACE_RATIO*imageHeight*calbarCount);
	    calImageGraphics.drawImage(CalStrip, stripX, stripY, null);
	    
	    CalStrip  = null;
	}
	
	// Draw Label and Specs on image
	calImageGraphics.setColor(COLOR_label);
	int imageLabelFontSize;
	// The width/height ratio uses integer division, so a square 3600 image gives 1 and a title
	// font of 3600/45 = 80. Images with a ratio of 5 or more take the font size from the height
	// instead.
	if((imageWidth/imageHeight) < 5) {
	    imageLabelFontSize = imageWidth/45;
	} else {
	    imageLabelFontSize = imageHeight/15;
	}
	calImageGraphics.setFont(new Font("Arial", Font.BOLD, imageLabelFontSize));
	calImageGraphics.drawString("Lenticular Calibration Image, created " + new Date(), 10, imageLabelFontSize);
	calImageGraphics.setFont(new Font("Arial", Font.BOLD, imageLabelFontSize));
	String imageDataString = "Printer DPI:" + printerDPI + "  H: " + imageHeight + "  W: " + imageWidth;
	calImageGraphics.drawString(imageDataString, 10, imageHeight - ((int)(imageLabelFontSize*0.5)));

	// Write the resulting PNG
	JaDebug.logM("Writing the image");
	buildPercent = 90;
	buildStatus = "Writing Image";
	calImageGraphics.dispose();
	try {
	    ImageIO.write(CalImage, "PNG", calOutputFile);
	} catch(IOException e) {
	    JaDebug.logerr("Could not write the calibration image", e);
	    // When the write fails, progress drops to 0 and the status names the file, while isDone
	    // stays false.
	    buildPercent = 0;
	    buildStatus = "Could not write: " + calOutputFile.getName();
	    return;
	}
	CalImage = null;

	buildPercent = 100;
	buildStatus = "Done";
	isDone = true;
    }
	

    public BufferedImage getAlignmentBar(int _width, int _height) {

	BufferedImage alignmentBar = new BufferedImage(_width,_height,BufferedImage.TYPE_BYTE_GRAY);
	int widthOfDraw = 0;
	int lineWidth = 1;
	int spaceWidth = 8;
	Graphics graphics = alignmentBar.getGraphics();
	graphics.setColor(Color.WHITE);
	graphics.fillRect(0,0,_width,_height);
	graphics.setColor(Color.BLACK);
	// Bars start at x=0, and each bar widens by 2 pixels while each gap widens by 1, so bars of
	// width 1, 3, 5 and 7 begin at 0, 9, 21 and 36.
	while(widthOfDraw < _width) {
	    graphics.fillRect(widthOfDraw,0,lineWidth,_height);
	    widthOfDraw = widthOfDraw + lineWidth + spaceWidth;
	    spaceWidth++;
	    lineWidth = lineWidth + 2;
	}

	return alignmentBar;

    }

    public BufferedImage getFlipBar(int _width, int _height, double _lensLPI, double _printerDPI) {

	JaFlipImage flipimage = new JaFlipImage();
	flipimage.setWidth(_width);
	flipimage.setHeight(_height);
	flipimage.setLensLPI(_lensLPI);
	flipimage.setPrinterDPI(_printerDPI);
	BufferedImage img = flipimage.getFlipImage();
	// Graphics handle for lines and labels
	Graphics graphics = img.getGraphics();
	
	// Draw label:
	graphics.setColor(COLOR_size_text);
	int lpiFontSize;
	// The ratio tests the strip's own size, but the font is sized from the whole image's fields: a
	// 3600x540 strip gives ratio 6, so the font is 3600/35 = 102.
	if((_width/_height) < 5) {
	    lpiFontSize = imageWidth/20;
	} else {
	    lpiFontSize = imageHeight/35;
	}
	graphics.setFont(new Font("Arial", Font.BOLD,lpiFontSize));
	// The LPI is drawn in the double's default text form with its baseline one font size down,
	// which puts it at the strip's top-left.
	graphics.drawString("" + _lensLPI, 10, lpiFontSize);
	graphics.dispose();
	
	

	JaDebug.logL("Finished LPIBar, now returning bufferedImage");
	return img;

    }

}
