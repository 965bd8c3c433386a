package com.garrilix.lic;

import com.garrilix.util.JaDebug;
import com.garrilix.util.JaImageMaster;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Vector;

/**
 * Builds a lenticular interlaced image on its own thread. Each output column takes slices from the
 * frames, each weighted by how much of that column the frame covers under one lens. Progress,
 * status and time fields are updated by run() and exposed through getters.
 */
public class JaInterlacedImage implements Runnable {
	private JaImageMaster ImageMaster = new JaImageMaster();
	private Object _parent = null;

	private BufferedImage _currentImage;
	private String _interlacedFileName;
	private File _interlacedFile = null;
	/**
	 * Output size in pixels. Alignment bars are added on top of this width when the image is
	 * allocated.
	 */
	private int _interlacedFileWidth = 4000;
	private int _interlacedFileHeight = 900;
	private int _imageType = BufferedImage.TYPE_INT_RGB;
	private int _numAlignmentBars = 4;

	/**
	 * pixelsPerLens = DPI / LPI, so these defaults give 360 / 20.1 ≈ 17.91 output pixels under
	 * each lens.
	 */
	private double _printerDPI = 360;
	private double _lensLPI = 20.1;

	private boolean _leftAlignmentBar = false;
	private boolean _rightAlignmentBar = false;
	private boolean _sliderWithHead = true;
	private int _leftAlignmentBarWidth = 0;
	private int _rightAlignmentBarWidth = 0;

	private String _interlacedFileType = "jpg";
	private int _subsampleDepth = 4;
	private Vector _frames;

	private volatile boolean _cancelled = false;
	private volatile boolean _finished = false;
	private volatile int _buildPercent = 0;
	private volatile String _buildStatus = "Waiting to start";
	private volatile String _timeToComplete = "";
	private long _lasttime = 0;
	private long _totaltime = 0;
	private long _starttime = 0;
	private long _imageCreationTime = 0;
	private long _savetime = 0;
	private long _interlaceTime = 0;
	private long _processTime = 0;

	private JaProject _project;

	public void setFrames(final Vector frames) { this._frames = frames; }
	public void setProject(final JaProject p) { this._project = p; }
	public boolean isFinished() { return _finished; }
	public int getBuildPercent() { return _buildPercent; }
	public String getBuildStatus() { return _buildStatus; }
	private long getCurrentTime() { return Calendar.getInstance().getTimeInMillis(); }
	public String getTimeToComplete() { return _timeToComplete; }

	public void setWidth(final int _width) { this._interlacedFileWidth = _width; }
	public void setHeight(final int _height) { this._interlacedFileHeight = _height; }
	public void setSubsampleDepth(final int ssd) { this._subsampleDepth = ssd; }
	public void setFileName(final String filename) { this._interlacedFileName = filename; }
	public void setFileType(final String filetype) { this._interlacedFileType = filetype; }
	public void setOutputFile(final File the_file) { _interlacedFile = the_file; }
	public void setPrinterDPI(final double dpi) { this._printerDPI = dpi; }
	public void setLensLPI(final double lpi) { this._lensLPI = lpi; }
	public void setRightAlignmentBar(final boolean bar) { this._rightAlignmentBar = bar; }
	public void setLeftAlignmentBar(final boolean bar) { this._leftAlignmentBar = bar; }
	public void setSliderWithHead(final boolean swh) { this._sliderWithHead = swh; }
	public void setRightAlignmentBarWidth(final int w) { this._rightAlignmentBarWidth = w; }
	public void setLeftAlignmentBarWidth(final int w) { this._leftAlignmentBarWidth = w; }

	public JaInterlacedImage() { }

	public void createInterlacedImage() {
		start();
	}

	private Thread interlacedThread = null;

	/**
	 * A second call does nothing while interlacedThread is set. stop() clears it, and a start
	 * after that clears the cancel so the new build runs.
	 */
	public void start() {
		JaDebug.logL("starting the InterlacedThread");
		if (interlacedThread == null) {
			_cancelled = false;
			interlacedThread = new Thread(this, "JaInterlacedImage");
			interlacedThread.start();
		}
	}

	/**
	 * _finished becomes true even when buildImage returned -1 after a cancel.
	 */
	public void run() {
		JaDebug.logL("running the InterlacedThread");
		_finished = false;
		buildImage();
		_finished = true;
	}

	/**
	 * This only sets a flag. buildImage checks it once per column and returns -1, so the thread
	 * ends at the next check.
	 */
	public void stop() {
		JaDebug.logL("stopping the InterlacedThread");
		_buildStatus = "Cancelled";
		_cancelled = true;
		interlacedThread = null;
	}

	/**
	 * First pass: for every frame and output column, work out which span of the input frame lands
	 * there and with what weight. Second pass: load each frame once and draw the weighted strips.
	 * Returns -1 on cancel or when the image could not be made or saved, otherwise 0.
	 */
	public int buildImage() {
		int i;
		int a;
		int b;

		_buildStatus = "Building Interlaced File";
		_buildPercent = 1;

		_starttime = getCurrentTime();
		_timeToComplete = "Calculating";

		double startpos, endpos;

		// Example with 4 frames: 17.91 / 4 ≈ 4.48, so each frame owns about 4.5 output columns
		// under every lens.
		double pixelsPerLens = _printerDPI / _lensLPI;
		double pixelsPerFrame = pixelsPerLens / _frames.size();

		// total number of lenses in the intld image
		double lensesTotal = _interlacedFileWidth/pixelsPerLens;

		double pixInLens;
		double frameInLens;


		// map out what will happen below for efficiency
		// loop through every pixel
		// 		check to see if this pixel is in the range of framemin and framemax for the current frame
		// 		once inside that range, determine the image strip needed from the image and add it to the strip table
		// iterate loop
		int startX = 0, endX = _interlacedFileWidth;		// get this from new interlaced image width

		class ImageStrip {
			public double min;
			public double width;
			public double blend;		// blend weight of this strip within its pixel
		};

		// The table holds frames × width objects, e.g. 10 × 4000 = 40,000. Entries never set keep
		// blend 0 and are skipped when drawing.
		ImageStrip imagestrips[][] = new ImageStrip[_frames.size()][];
		for (a=0;a<_frames.size();a++) {
			imagestrips[a] = new ImageStrip[_interlacedFileWidth];
			for (b=0;b<_interlacedFileWidth;b++) {
				imagestrips[a][b] = new ImageStrip();

			}
		}
		long timePerFrame=0,lastFrameTime=0,lastTimeToComplete=0,remainingTime=0,totalTime = 0;

		JaDebug.logL("-------------------------------------------------------------");
		JaDebug.logL("building interlace table");
		JaDebug.logL("-------------------------------------------------------------");

		_lasttime = getCurrentTime();
		long tempprocesstime = getCurrentTime();
		JaFrame f;
		for (i=0;i<_frames.size();i++) {
			// With the head slider, frames are taken last to first, but row i of the table still
			// follows loop order. The drawing pass must pick frames in the same order.
			if(_sliderWithHead) {
				int idx = _frames.size()-i;
				f = (JaFrame)_frames.elementAt(idx-1);		// head controlled -- reverse the order we layer frames
			} else {
				f = (JaFrame)_frames.elementAt(i);
			}
			// The input frame's width spread over all lenses, e.g. a 1000 px frame over 4000 /
			// 17.91 ≈ 223.3 lenses gives ≈ 4.48 px per lens.
			double pixelsPerLensImageIn = f.width/lensesTotal;

			int currentFrame;
			double framePosition;
			double framemin,framemax;
			for (int pix=0;pix<_interlacedFileWidth;pix++) {
				if (_cancelled) return -1;

				pixInLens = pix/pixelsPerLens;

				// this should never be greater than a whole number of the current lens
				int currentLens = (int)Math.floor(pixInLens);		// due to rounding of position of last pixel

				// check to see if this pixel lies in the range of the current frame
				// this same check is done below if the frame isn't in range, to allow for rounding error
				framemin = (currentLens*pixelsPerLens)+(i*pixelsPerFrame);
				// Frame i spans lensStart + i·ppf to lensStart + (i+1)·ppf. Example: lens 2, frame
				// 1 → 35.82 + 4.48 = 40.30 up to 44.78.
				framemax = (currentLens*pixelsPerLens)+((i+1)*pixelsPerFrame);
				// The column overlaps when its right edge pix+1 reaches framemin and its left edge
				// pix is not past framemax.
				if ((pix+1)>=framemin && pix<=framemax) {
					// no need to do anything here...
				} else {
					// see if we are at the end of a lens, on other side of turnaround point
					// with regard to image strip orientation, should be one or the other here pix or pix+1
					pixInLens = (pix+1)/pixelsPerLens;
					// Retry using the column's right edge, which can fall in the next lens when
					// the column straddles a lens boundary.
					currentLens = (int)Math.floor(pixInLens);		// due to rounding of position of last pixel
					framemin = (currentLens*pixelsPerLens)+(i*pixelsPerFrame);
					framemax = (currentLens*pixelsPerLens)+((i+1)*pixelsPerFrame);
				}
				double inputframemin = (currentLens*pixelsPerLensImageIn);

				double currentLensPosition = pixInLens-currentLens;
				frameInLens = currentLensPosition * _frames.size();
				currentFrame = (int)Math.floor(frameInLens);
				framePosition = frameInLens - currentFrame;

				double grabMin = 0;
				double grabWidth=0;
				double blendVal = 0;
				// Columns that still miss the range leave their entry at blend 0.
				if (pix+1>=framemin && pix<=framemax)
				{
					JaDebug.logL("-------------------------------------------------------------");
					JaDebug.logL("---  pixel: "+pix+"  lens: "+(currentLens)+" frame: "+currentFrame);
					JaDebug.logL("within the intld image framemin: "+framemin+", framemax: "+framemax);
					JaDebug.logL("pixel center(frameposition): "+framePosition+"  ");

					// get start and end locations we will map to the input frame
					startpos = pix-framemin;
					if (startpos<0) startpos = 0;
					endpos = (pix+1)-framemin;
					if (endpos>pixelsPerFrame) endpos = pixelsPerFrame-startpos;
					// this gets the max pixel we need for grabbing from input
					double inputpixelmax = inputframemin
						+(((pixelsPerLensImageIn/_frames.size())*(i+1)));
					// and this has the actual position in the image for this input pixel
					grabMin = inputpixelmax-((endpos/pixelsPerFrame)
						*(pixelsPerLensImageIn/_frames.size()));

					// full center pixel
					if (pix>=framemin && pix+1<=framemax) {
						// Weight is column coverage: 1 when the column lies inside the frame
						// range, the frame width when the frame fits inside the column, else the
						// overlapping part.
						JaDebug.logL("full PIXEL");
						blendVal=1;
					} else if (pix<=framemin && pix+1>=framemax) {
						JaDebug.logL("full FRAME");
						// full frame
						blendVal=pixelsPerFrame;
					} else if (pix>=framemin) {
						JaDebug.logL(" RIGHT frame edge: "+(framemax-pix));
						// edge of frame to the right of pix...
						blendVal=(framemax-pix);
						// At a right edge the grab starts at this frame's own offset in the input
						// lens: lens·ppli + ppli·i/frames.
						grabMin = (currentLens*pixelsPerLensImageIn)+(pixelsPerLensImageIn*((double)i/_frames.size()));
					} else if (pix+1<=framemax) {
						// left frame edge
						JaDebug.logL(" LEFT frame edge: "+(pix+1-framemin));
						blendVal=(pix+1-framemin);
					} else {
						JaDebug.log("YIKES! shouldnt get here.");
					}

					// Input width scales with coverage: ppli/ppl input pixels per output pixel,
					// e.g. 4.48 / 17.91 ≈ 0.25 × blendVal.
					grabWidth = (pixelsPerLensImageIn/pixelsPerLens)*blendVal;
					// Near-zero overlaps left by rounding are not stored.
					if (blendVal>0.0001) {
						JaDebug.logL("Grab from "+grabMin+" to "+(grabMin+grabWidth)+"  (w:"+grabWidth+")  blended:"+blendVal);
						imagestrips[i][pix].min=grabMin;
						imagestrips[i][pix].width=grabWidth;
						imagestrips[i][pix].blend=blendVal;
					} else {
						JaDebug.logL("Not used, blendVal: "+blendVal);
					}
				}
			}
			lastFrameTime = getCurrentTime()-_lasttime;
			// Running average per frame: (last + avg·i)/(i+1), e.g. 300 ms then 500 ms gives 400
			// ms.
			timePerFrame = (lastFrameTime+(timePerFrame*i))/(i+1);
			_timeToComplete = "Processing: "+getFormattedTime(getTimeToCompleteInterlacing(timePerFrame, _frames.size(), i+1));
			_lasttime = getCurrentTime();
			JaDebug.logL("*************--------------------*****************-------------------***********----");
			JaDebug.logL("*************--------------- Finished with image calculation --------***********----");
			JaDebug.logL("*************--------------------*****************-------------------***********----");
		}
		_processTime = getCurrentTime() - tempprocesstime;

		BufferedImage interlacedImage = null;
		_buildStatus = "Creating image in memory";

		// A disabled bar adds no width to the canvas or to the draw offset, whatever width was set
		// for it.
		if (!_leftAlignmentBar) _leftAlignmentBarWidth = 0;
		if (!_rightAlignmentBar) _rightAlignmentBarWidth = 0;

		// The catch covers allocation, drawing and saving. After an OutOfMemoryError, or a save
		// that did not write the file, the status says so and the method returns -1.
		try {
//		this might throw out of memory exception
			interlacedImage = new BufferedImage(
				(_interlacedFileWidth+
				(_leftAlignmentBarWidth+_rightAlignmentBarWidth)),
				_interlacedFileHeight, _imageType);

			Graphics2D interlacedImageGraphics = interlacedImage.createGraphics();

			// fill with white
			interlacedImageGraphics.setColor(new Color(255,255,255));
			// Columns no frame covers stay white.
			interlacedImageGraphics.fillRect(0,0,interlacedImage.getWidth(),interlacedImage.getHeight());

			// Running sum of the blend weights already drawn in each column.
			double[] pixeldrawn = new double[_interlacedFileWidth];
			for (int x=0;x<_interlacedFileWidth;x++) {
				pixeldrawn[x]=0;
			}

			// run through image again
			_lasttime = getCurrentTime();
			long tempinterlacetime = getCurrentTime();
			timePerFrame = 0;
			BufferedImage strip;
			double buildIncrement=100.0/_frames.size();
			double pixelIncrement=buildIncrement/_interlacedFileWidth;
			for (i=0;i<_frames.size();i++) {
				if(_sliderWithHead){
					int idx = _frames.size()-i;
					f = (JaFrame)_frames.elementAt(idx-1);
					_buildStatus = f.file.getName();
					JaDebug.logM(">>>Processing image: "+f.file.getPath());
					_currentImage = ImageMaster.load(f.file);
				} else {
					f = (JaFrame)_frames.elementAt(i);
					JaDebug.logM("<<<Processing image: "+f.file.getPath());
					_currentImage = ImageMaster.load(f.file);
				}
				_buildStatus = f.file.getName();
				_buildPercent = (int)(i*(buildIncrement));
				for (int pix=0;pix<_interlacedFileWidth;pix++) {
					if (_cancelled) { interlacedImageGraphics.dispose(); return -1; }

					if (imagestrips[i][pix].blend>0.00000001) {
						strip = ImageMaster.getPixelStrip(_currentImage, imagestrips[i][pix].min, imagestrips[i][pix].width, _interlacedFileHeight, _imageType, _subsampleDepth);
						pixeldrawn[pix] += imagestrips[i][pix].blend;
						// Alpha = weight / running total gives each layer a share proportional to
						// its weight. Two weight-1 strips draw at alpha 1 then 0.5, ending 50/50.
						float blendVal = (float)((imagestrips[i][pix].blend)/pixeldrawn[pix]);
						AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, blendVal);
						interlacedImageGraphics.setComposite(ac);

						// Drawn one pixel wide, shifted right past the left bar.
						interlacedImageGraphics.drawImage(strip, pix+_leftAlignmentBarWidth, 0, 1, _interlacedFileHeight, null);

						_buildPercent = (int)(buildIncrement*(i)+(pixelIncrement*pix));

						remainingTime = totalTime - ((timePerFrame*(i+1))+(long)(timePerFrame*((double)(pix+1)/_interlacedFileWidth)));
						_timeToComplete = "Building Image: "+getFormattedTime(remainingTime);
					}
				}
				// Clears the field so it no longer refers to this frame once its pass is over.
				_currentImage=null;		// reset image resource

				lastFrameTime = getCurrentTime()-_lasttime;
				timePerFrame = (lastFrameTime+(timePerFrame*i))/(i+1);
				totalTime = timePerFrame*(_frames.size()+1);
				remainingTime = totalTime-(timePerFrame*(i+1));
				_timeToComplete = "Building Image: "+getFormattedTime(remainingTime);

				_lasttime = getCurrentTime();
			}

			// reset the composite
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
			// Without this reset, the last column's alpha would also apply to the bars.
			interlacedImageGraphics.setComposite(ac);

			if (_leftAlignmentBar) {
				_buildStatus = "Adding left alignment bar";

				JaAlignmentBarCreator abc = new JaAlignmentBarCreator();
				// The bar fills x 0 up to the bar width, left of the interlaced columns.
				interlacedImageGraphics.drawImage(abc.getBar(_leftAlignmentBarWidth, _interlacedFileHeight, _lensLPI, _printerDPI), 0, 0, null);
				startX = _leftAlignmentBarWidth;
				abc = null;
			}

			if (_rightAlignmentBar) {
				_buildStatus = "Adding right alignment bar";

				JaAlignmentBarCreator abc = new JaAlignmentBarCreator();
				interlacedImageGraphics.drawImage(abc.getBar(_rightAlignmentBarWidth, _interlacedFileHeight, _lensLPI, _printerDPI), interlacedImage.getWidth()-_rightAlignmentBarWidth, 0, null);
				endX = endX-_rightAlignmentBarWidth;
				abc = null;
			}
			interlacedImageGraphics.dispose();

			// done with interlacing
			if (_cancelled) return -1;
			_interlaceTime = getCurrentTime() - tempinterlacetime;

			_buildPercent = 99;

			// _interlacedFile must be set. Its name is read here and again after the try.
			_buildStatus = "Saving: "+_interlacedFile.getName();
			_timeToComplete = "Saving Interlaced Image";
			_lasttime = getCurrentTime();

			// This is the method within ImageMaster that does the actual saving of the file
			if (!ImageMaster.save(interlacedImage, _interlacedFile, _interlacedFileType)) {
				_buildPercent = 0;
				_buildStatus = "Could not save: "+_interlacedFile.getName();
				return -1;
			}

		} catch (OutOfMemoryError t) {
			_buildPercent = 0;
			_buildStatus = "Image too large for memory";
			JaDebug.outOfMemory("Image too large for memory:\nincrease memory or reduce image size", t);
			return -1;
		}

		_savetime = getCurrentTime() - _lasttime;
		JaDebug.logH("/------------------------------------------------/");
		JaDebug.logH("Total Interlace Time: "+getFormattedTime(getCurrentTime()-_starttime));
		JaDebug.logH("  Processing:         "+getFormattedTime(_processTime));
		JaDebug.logH("  Interlacing:        "+getFormattedTime(_interlaceTime));
		JaDebug.logH("  Saving:             "+getFormattedTime(_savetime));
		JaDebug.logH("/------------------------------------------------/");

		_buildPercent = 0;
		_buildStatus = "Saved: "+_interlacedFile.getName();
		_timeToComplete = "Total time: "+getFormattedTime(getCurrentTime()-_starttime);
		return 0;
	}



    /**
     * Remaining ms = (runTime / currentFrame) × frameCount − runTime + 1000. Example: 2000, 5, 2 →
     * 5000 − 2000 + 1000 = 4000. Returns 0 when currentFrame is 0.
     */
    private long getTimeToCompleteInterlacing(final long runTime, final int frameCount, final int currentFrame) {
        if(currentFrame > 0){
            long avgTime = runTime/currentFrame;
            long estTotalTime = avgTime*frameCount;
            return estTotalTime-runTime+1000;
        }
        return 0;
    }

    /**
     * Formats milliseconds as HH:MM:SS. Hours do not wrap: 90,061,000 ms gives "25:01:01".
     */
    private String getFormattedTime(final long time){

        long seconds = time/1000;
        long minutes = seconds/60;
        long hours = seconds/3600;
        long secs = seconds%60;
        long mins = minutes%60;
        String h = "";
        String m = "";
        String s = "";

        if(hours<10){
            h = "0" + hours;
        }else{
            h = "" + hours;
        }

        if(mins<10){
            m = "0" + mins;
        }else{
            m = "" + mins;
        }

        if(secs<10){
            s = "0" + secs;
        }else{
            s = "" + secs;
        }

        return h+":"+m+":"+s;
    }


}
