/*
 * Swing main window of LIC: it gathers source images into an ordered frame list, previews them at
 * the shape of the output print, and starts background builds of an interlaced image or a
 * calibration image from lens and printer settings. The frames Vector and fileListModel are kept
 * index-aligned, and the 1-based frameSlider picks the frame shown in lblImage. Size selectors are
 * given the printer DPI and can be read as pixels or centimetres, so the output size and the
 * preview are recomputed after any size, DPI or alignment change. setupProject copies the controls
 * into JaProject and setupFromProject copies them back, while settings kept between runs go
 * through JaPrefs, read in init and written by close. Two Swing timers poll the running builds
 * every 300 ms to drive the progress bars and to reset the interlace button when a build ends.
 */
package com.garrilix.lic;

import com.garrilix.util.JaDebug;
import com.garrilix.util.JaFileFilter;
import com.garrilix.util.JaImageMaster;
import com.garrilix.util.JaSizeSelector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;

/**
 * The main UI for LIC
 *
 */
public class JaLentUI extends javax.swing.JFrame {
    
    /** Creates new form JaLentUI */
    public JaLentUI() {
        // All construction work happens in init. It builds the components, places and links the
        // size selectors, starts both progress timers and applies saved preferences, all before
        // main makes the frame visible.
        init();
    }
    
    /**
     * Viewable size of the interlaced print. The two are linked both ways with addFriend in
     * setupSizeSelectors. Their pixel values set the preview proportion in getOutputProportion and
     * the build size passed in btnCreateInterlacedImageMouseReleased.
     */
    JaSizeSelector ssInterlacedImageWidth = new JaSizeSelector();
    JaSizeSelector ssInterlacedImageHeight = new JaSizeSelector();
    
    /**
     * Final print size. It is not editable; recalculateOutputImageSize fills it with the viewable
     * size plus the width of each enabled alignment bar.
     */
    private JaSizeSelector ssOutputImageWidth = new JaSizeSelector();
    private JaSizeSelector ssOutputImageHeight = new JaSizeSelector();
    
    /**
     * Widths of the left and right alignment bars, 180 px each by default. A bar's width is added
     * to the output width only while its checkbox is ticked, and a width of 0 is raised to 1 px
     * before a build.
     */
    private JaSizeSelector ssLeftAlignment = new JaSizeSelector();
    private JaSizeSelector ssRightAlignment = new JaSizeSelector();
    
    /**
     * Size of the calibration image. This pair gets its DPI from setCalDPI, from the calibration
     * DPI field, not from the interlace DPI.
     */
    private JaSizeSelector ssCalibrateImageWidth = new JaSizeSelector();
    private JaSizeSelector ssCalibrateImageHeight = new JaSizeSelector();
    
    /**
     * Builds watched by the progress timers. calImage is replaced by each calibration build.
     * interlacedImage is set when an interlace build starts and set back to null on cancel, and
     * the interlace poller skips its updates while it is null.
     */
    private JaCalibrationImage calImage;
    private JaInterlacedImage interlacedImage;
    
    /*
     * Progress Timer Settings
     **/
    private javax.swing.Timer progressTimer;
    /**
     * Both timers are created and started at startup and share the 300 ms delay. Each listener
     * checks its build object for null first, so they run harmlessly until a build exists.
     */
    private javax.swing.Timer progressInterlacedTimer;
    private final static int progressTimerDelay = 300;
    private ActionListener progressGetter;
    private ActionListener progressInterlacedGetter;
    
    /**
     * Names shown in fileList. Entry i names frames element i: every insert, remove, clear and
     * swap in this class changes both at the same index, and the slider value minus one selects
     * from both.
     */
    private DefaultListModel fileListModel = new DefaultListModel();
    /**
     * JaFrame objects in interlace order. Their fullImage is a copy stretched to the preview
     * label's size, while width and height hold the source image's own pixel size, which
     * getInputProportion reads.
     */
    private Vector frames = new Vector();
    
    /**
     * _project_file stays null until a project is opened or saved; while it is null, saveProject
     * hands over to saveProjectAs.
     */
    private File _project_file = null;
    /**
     * _edited is set by nearly every control handler and cleared by cleanUp and by each load or
     * save. newProject, openProject and close ask about saving only while it is true.
     */
    private boolean _edited = false;
    /**
     * Folder of the last image import, used as the import chooser's start folder. It is kept only
     * for the session, unlike _working_directory, which goes into prefs.
     */
    private File lastDirectory = null;
    
    /**
     * Grouping is switched off for both formats in init, so 1500 prints as 1500, not 1,500.
     * pixelFormat shows no fraction digits and formats the subsample depth label.
     */
    private NumberFormat preciseFormat = NumberFormat.getInstance();
    private NumberFormat pixelFormat = NumberFormat.getInstance();
    
    /**
     * Geometry of lblImage, read once in init after initComponents has packed the window. The
     * window is set non-resizable in init.
     */
    private int imageDisplayHeight;
    private int imageDisplayWidth;
    
    private double imageDisplayProportion;
    
    private int imageDisplayX;
    private int imageDisplayY;
    
    private int imageDisplayCenterX;
    private int imageDisplayCenterY;
    
    /**
     * True from the start of an interlace build until it is cancelled, reports "Saved" or ends
     * without saving. It decides whether the interlace button starts a build or cancels one.
     */
    private boolean _interlacing = false;
    
    
    /*
     * Used for loading images
     **/
    private JaImageMaster ImageMaster;
    
    /**
     * The currently loaded project
     *
     */
    private JaProject _project;
    
    public class iFrame {
        public File file;
        public ImageIcon icon;
        public BufferedImage fullImage;
        public int width;
        public int height;
    }
    /**
     * Folder that project dialogs start in. It defaults to the user's home, is replaced from prefs
     * by loadInPrefs and by each project open or save, and is written back by saveOutPrefs.
     */
    private String _working_directory = System.getProperty("user.home");
    
    /**
     * The order matters. Components must exist before the selectors are placed relative to their
     * labels. Prefs must be applied before the DPI is read back from the text fields.
     * Frames-per-lens and the output size are derived last, once every input holds its startup
     * value.
     */
    private void init() {
        initComponents();
        setupSizeSelectors();
        // The interlace poller is set up right after the calibration one. Neither does any work
        // until a build object is assigned.
        setupProgressTimer();
        setupInterlaceProgressTimer();
        
        setupFileList();
        
        // If the system look and feel cannot be applied, the stack trace is printed and the
        // default look stays.
        try {
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Components were created before the look and feel changed, so the tabbed pane's tree is
        // told to update its UI now.
        SwingUtilities.updateComponentTreeUI(this.MainTabs);
        
        preciseFormat.setMaximumFractionDigits(3);
        preciseFormat.setGroupingUsed(false);
        
        pixelFormat.setMaximumFractionDigits(0);
        pixelFormat.setGroupingUsed(false);
        
        // This works because initComponents ends with pack(), which lays out the absolute
        // positions. For the 460 by 280 bounds given to lblImage, the proportion is 460 / 280,
        // about 1.643.
        imageDisplayHeight = lblImage.getHeight();
        imageDisplayWidth = lblImage.getWidth();
        imageDisplayProportion = (double)imageDisplayWidth/
                imageDisplayHeight;
        
        imageDisplayX = (int)lblImage.getLocation().getX();
        imageDisplayY = (int)lblImage.getLocation().getY();
        
        // Centre of the label within its panel. For the bounds at (20, 10) it is 20 + 230 = 250
        // across and 10 + 140 = 150 down.
        imageDisplayCenterX = imageDisplayX + imageDisplayWidth/2;
        imageDisplayCenterY = imageDisplayY + imageDisplayHeight/2;
        
        ImageMaster = new JaImageMaster();
        
        // Prefs may replace the default field texts, sizes, subsample depth and window position,
        // so they are loaded before anything is derived from them.
        loadInPrefs();
        
        // The calibration selectors get their DPI here. For the interlace selectors this repeats
        // what loadInPrefs may already have done. If the first text does not parse, the exception
        // skips the second call as well, and the selectors keep their previous DPI.
        try {
            setDPI(Double.parseDouble(txtInterlacedPrinterDPI.getText()));
            setCalDPI(Double.parseDouble(txtCalPrinterDPI.getText()));
            
        } catch (NumberFormatException nfe) {
            
        }
        
        // This replaces the placeholder frames-per-lens text with the value computed from the
        // current LPI and DPI fields, then fills the output size.
        setupFramesPerLens();
        recalculateOutputImageSize();
        
        // The instruction picture fills the preview until a frame or size change draws over it.
        setInstructionImage();
        this.setResizable(false);
        this.setIconImage(
                new ImageIcon(
                getClass().getResource("/com/garrilix/images/icon.png")
                ).getImage());
        // A fresh project object. Its fields are filled from the controls only when setupProject
        // runs at save or build time.
        _project = new JaProject();
        
        this.setJMenuBar(_menu);
        
    }
    
    /**
     * Replaces the three-item placeholder model set in initComponents with the live fileListModel,
     * which is index-aligned with frames.
     */
    private void setupFileList(){
        fileList.setModel(fileListModel);
        
    }
    
    private void setInstructionImage(){
        lblImage.setIcon(
                new ImageIcon(getClass().getResource(
                "/com/garrilix/images/interlaceInstructions.png"))
                );
        
    }
    
    /**
     * Each selector sits at a fixed offset from its label's position as laid out by
     * initComponents. For example, lblInterlacedFileWidth at (10, 180) puts its selector at (10,
     * 195), 150 wide and 20 high.
     */
    private void setupSizeSelectors(){
        exportPanel.add(this.ssInterlacedImageWidth,
                new AbsoluteConstraints(
                this.lblInterlacedFileWidth.getX(),
                this.lblInterlacedFileWidth.getY()+15,
                150, 20));
        
        exportPanel.add(this.ssInterlacedImageHeight,
                new AbsoluteConstraints(
                this.lblInterlacedFileHeight.getX(),
                this.lblInterlacedFileHeight.getY()+15,
                150, 20));
        
        exportPanel.add(this.ssOutputImageHeight,
                new AbsoluteConstraints(
                this.lblOutputFileHeight.getX(),
                this.lblOutputFileHeight.getY()+15,
                150, 20));
        
        exportPanel.add(this.ssOutputImageWidth,
                new AbsoluteConstraints(
                this.lblOutputFileWidth.getX(),
                this.lblOutputFileWidth.getY()+15,
                150, 20));
        
        // The alignment selectors sit 5 px to the right of and 25 px below their checkboxes.
        this.alignmentPanel.add(this.ssLeftAlignment,
                new AbsoluteConstraints(
                this.chkLeftAlignmentBar.getX()+5,
                this.chkLeftAlignmentBar.getY()+25,
                150, 20));
        
        this.alignmentPanel.add(this.ssRightAlignment,
                new AbsoluteConstraints(
                this.chkRightAlignmentBar.getX()+5,
                this.chkRightAlignmentBar.getY()+25,
                150, 20));
        
        this.jpCalibrate.add(this.ssCalibrateImageWidth,
                new AbsoluteConstraints(
                this.lblCalFileWidth.getX()+5,
                this.lblCalFileWidth.getY()+15,
                150, 20));
        
        this.jpCalibrate.add(this.ssCalibrateImageHeight,
                new AbsoluteConstraints(
                this.lblCalFileHeight.getX()+5,
                this.lblCalFileHeight.getY()+15,
                150, 20));
        
        // Each pair is linked in both directions with addFriend: width with height for the
        // viewable, output and calibration sizes, and left with right for the alignment bars.
        this.ssInterlacedImageWidth.addFriend(this.ssInterlacedImageHeight);
        this.ssInterlacedImageHeight.addFriend(this.ssInterlacedImageWidth);
        
        this.ssOutputImageWidth.addFriend(this.ssOutputImageHeight);
        this.ssOutputImageHeight.addFriend(this.ssOutputImageWidth);
        
        // The output size is only written by recalculateOutputImageSize, never typed.
        this.ssOutputImageWidth.setEditable(false);
        this.ssOutputImageHeight.setEditable(false);
        
        this.ssCalibrateImageWidth.addFriend(this.ssCalibrateImageHeight);
        this.ssCalibrateImageHeight.addFriend(this.ssCalibrateImageWidth);
        
        this.ssRightAlignment.addFriend(this.ssLeftAlignment);
        this.ssLeftAlignment.addFriend(this.ssRightAlignment);
        
        // The alignment widths affect only frames-per-lens and the output size, so any key release
        // recomputes both without touching the preview.
        KeyAdapter kaInterlacedSize = new KeyAdapter(){
            public void keyReleased(KeyEvent ke){
                recalculateInterlaceSize();
            }
        };
        
        this.ssLeftAlignment.setKeyListener(kaInterlacedSize);
        this.ssRightAlignment.setKeyListener(kaInterlacedSize);
        
        KeyAdapter kaViewableWidth = new KeyAdapter() {
            public void keyReleased(KeyEvent ke){
                // The height is recomputed from the width and the preview is redrawn only on
                // Enter and Tab. Every other key still refreshes the frames-per-lens figure and
                // the output size.
                if (ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_TAB) {
                    recalculateFromWidth();
                    resizeImageDisplay();
                }
                recalculateInterlaceSize();
                
            }
        };
        
        // Only the width selector drives the constrain-to-import rule; the height listener below
        // never changes the width.
        this.ssInterlacedImageWidth.setKeyListener(kaViewableWidth);
        
        KeyAdapter kaViewableHeight = new KeyAdapter() {
            public void keyReleased(KeyEvent ke){
                if (ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_TAB) {
                    resizeImageDisplay();
                }
                recalculateInterlaceSize();
                
            }
        };
        
        // Height edits redraw the preview on Enter or Tab and always refresh the output size.
        // There is no height-to-width counterpart of recalculateFromWidth.
        this.ssInterlacedImageHeight.setKeyListener(kaViewableHeight);
        
        // Startup defaults in pixels, replaced by loadInPrefs when the stored keys exist. The
        // width and alignment selectors are then switched to show inches.
        this.ssInterlacedImageWidth.setPixels(5000.0);
        this.ssInterlacedImageHeight.setPixels(3000.0);
        
        this.ssInterlacedImageWidth.setUnits("inches");
        this.ssLeftAlignment.setPixels(180);
        this.ssLeftAlignment.setUnits("inches");
        this.ssRightAlignment.setPixels(180);
        this.ssRightAlignment.setUnits("inches");
        
    }
    
    /**
     * Every 300 ms the calibration bar takes calImage's percent. For the status "Writing Image"
     * the bar switches to indeterminate mode; for any other status it returns to a normal bar and
     * shows the status text.
     */
    private void setupProgressTimer(){
        this.progressImageBuild.setString("Waiting to Start");
        this.progressImageBuild.setValue(0);
        progressGetter = new ActionListener(){
            
            public void actionPerformed(java.awt.event.ActionEvent evt){
                if (calImage != null) {
                    progressImageBuild.setValue(calImage.getBuildPercent());
                    
                    String buildStatus = calImage.getBuildStatus();
                    
                    // A null status leaves the bar's previous text and mode unchanged; only the
                    // percent is updated.
                    if (buildStatus != null) {
                        if (buildStatus == "Writing Image"){
                            progressImageBuild.setIndeterminate(true);
                        } else{
                            progressImageBuild.setIndeterminate(false);
                        }
                        
                        progressImageBuild.setString(buildStatus);
                    }
                    
                }
            }
        };
        
        progressTimer = new javax.swing.Timer(JaLentUI.progressTimerDelay,
                progressGetter);
        progressTimer.start();
    }
    
    /**
     * The interlace poller mirrors the calibration one, and it also ends the interlacing state
     * when the build reports completion.
     */
    private void setupInterlaceProgressTimer(){
        this.progressInterlacedImageBuild.setString("Waiting to Start");
        this.progressInterlacedImageBuild.setValue(0);
        progressInterlacedGetter = new ActionListener(){
            
            public void actionPerformed(java.awt.event.ActionEvent evt){
                if (interlacedImage != null) {
                    progressInterlacedImageBuild.setValue(
                            interlacedImage.getBuildPercent());
                    
                    String buildStatus = interlacedImage.getBuildStatus();
                    
                    // The time-remaining label is refreshed on every tick, before the status is
                    // examined, so it updates even while the status is null.
                    lblTimeToComplete.setText(
                            interlacedImage.getTimeToComplete()
                            );
                    
                    if (buildStatus != null) {
                        
                        // Statuses are matched by substring. A status containing "Saving" makes
                        // the bar indeterminate. One containing "Saved", or a build that reports
                        // isFinished, restores the Interlace icons and tooltip. Anything else
                        // shows a normal bar.
                        if (buildStatus.indexOf("Saving") >-1){
                            progressInterlacedImageBuild.setIndeterminate(true);
                        } else if (buildStatus.indexOf("Saved") >-1 || interlacedImage.isFinished()){
                            // Clearing the flag here makes the next button release start a new
                            // build instead of calling stop on this one.
                            _interlacing = false;
                            progressInterlacedImageBuild.setIndeterminate(false);
                            btnCreateInterlacedImage.setIcon(new ImageIcon(getClass()
                            .getResource("/com/garrilix/images/interlace_n.png"))
                            );
                            
                            btnCreateInterlacedImage.setDisabledIcon(new ImageIcon(getClass()
                            .getResource("/com/garrilix/images/interlace_i.png"))
                            );
                            
                            btnCreateInterlacedImage.setPressedIcon(new ImageIcon(getClass()
                            .getResource("/com/garrilix/images/interlace_d.png"))
                            );
                            
                            btnCreateInterlacedImage.setRolloverIcon(new ImageIcon(getClass()
                            .getResource("/com/garrilix/images/interlace_o.png"))
                            );
                            
                            btnCreateInterlacedImage.setToolTipText("Create Interlaced Image");
                            
                        } else{
                            progressInterlacedImageBuild.setIndeterminate(false);
                        }
                        
                        progressInterlacedImageBuild.setString(buildStatus);
                    }
                    

                }
            }
        };
        
        progressInterlacedTimer = new javax.swing.Timer(JaLentUI.progressTimerDelay,
                progressInterlacedGetter);
        progressInterlacedTimer.start();
    }
    
    /**
     * Runs only with the constrain box ticked: height = width / first-frame ratio. For example, a
     * 5000 px width and a 4000 by 3000 source give 5000 / 1.333 = 3750 px. With no frames the
     * ratio is 1, so the height is set equal to the width.
     */
    final void recalculateFromWidth(){
        if(chkConstrainToImport.isSelected()){
            ssInterlacedImageHeight.setPixels(ssInterlacedImageWidth.getPixels()/
                    getInputProportion());
            recalculateInterlaceSize();
        }
        
    }
    
    /**
     * Applies the interlace printer DPI to every interlace-side selector, including the alignment
     * bars. The calibration pair is handled separately by setCalDPI.
     */
    private void setDPI(double dDPI){
        this.ssInterlacedImageWidth.setDPI(dDPI);
        this.ssInterlacedImageHeight.setDPI(dDPI);
        this.ssOutputImageWidth.setDPI(dDPI);
        this.ssOutputImageHeight.setDPI(dDPI);
        this.ssOutputImageWidth.setDPI(dDPI);
        this.ssOutputImageHeight.setDPI(dDPI);
        this.ssLeftAlignment.setDPI(dDPI);
        this.ssRightAlignment.setDPI(dDPI);
    }
    
    private void setCalDPI(double dDPI){
        this.ssCalibrateImageWidth.setDPI(dDPI);
        this.ssCalibrateImageHeight.setDPI(dDPI);
    }
    
    /**
     * Only the first frame in the list is used, so reordering or inserting at the front changes
     * the result. For example, 4000 by 3000 gives 1.333. It returns 1 for an empty list or a first
     * frame of height 0.
     */
    final double getInputProportion(){
        double ratio = 1;
        
        // if there are frames, lets use the proportion
        // of the first frame, if there are no frames
        // we'll just return 1
        if (frames.isEmpty() == false){
            JaFrame firstFrame = (JaFrame)frames.elementAt(0);
            if (firstFrame.height !=0) {
                double w = firstFrame.width;
                double h = firstFrame.height;
                ratio = w / h;
                JaDebug.logL("input ratio of first image = " + ratio + "  w: " + firstFrame.width + " h:" + firstFrame.height);
            } else{
                JaDebug.logL("input proportion height = 0?");
            }
        } else{
            JaDebug.logL("no frames: input ratio = " + ratio);
        }
        
        return ratio;
    }
    
    /**
     * get image count for a lens
     *
     */
    private int getFramesPerLens(double dpi, double lpi){
    	// avoid divide by zero
    	if (lpi == 0.0)
    		lpi = 0.00000000001;
        return (int)Math.ceil(dpi/lpi);
    }
    
    /**
     * Fills the read-only frames-per-lens field from the interlace LPI and DPI fields. If either
     * text fails to parse, the field keeps its last value.
     */
    private void setupFramesPerLens(){
        
        try{
            double dLensLPI = Double.parseDouble(txtInterlacedLensLPI.getText());
            double dPrinterDPI = Double.parseDouble(txtInterlacedPrinterDPI.getText());
            txtFramesPerLens.setText("" + getFramesPerLens(dPrinterDPI, dLensLPI));
            
        } catch(NumberFormatException e){
            
        }
    }
    
    /**
     * Changes to size, LPI or alignment funnel here: first frames-per-lens is refreshed, then the
     * output size.
     */
    final void recalculateInterlaceSize(){
        
        setupFramesPerLens();
        
        recalculateOutputImageSize();
    }
    
    /**
     * Empties both index-aligned lists together, sets the slider range to 1..1 and redraws. It
     * runs before a project is loaded and for New Project, and it resets the title and the edited
     * flag.
     */
    private void cleanUp(){
        frames.clear();
        fileListModel.clear();
        fileList.setSelectedIndex(0);
        frameSlider.setMinimum(1);
        frameSlider.setMaximum(1);
        
        // With no frames, setImageDisplay shows nothing new, redrawIcons has nothing to rebuild,
        // and resizeImageDisplay draws the blank swatch in the current output shape.
        setImageDisplay();
        refreshImageDisplay();
        resizeImageDisplay();
        redrawIcons();
        
        this.setTitle("LIC");
        
        _edited = false;
    }
    
    /**
     * A Yes answer arrives as OK_OPTION, which has the same value as YES_OPTION, and triggers a
     * save first. No discards the edits. Cancel, or a save that does not complete, returns false
     * and clears nothing.
     */
    private boolean newProject(){
        if (_edited == true) {
            int val = JOptionPane.showConfirmDialog(this,"Do you want to save your current project?", "Save Current Project?",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (val == JOptionPane.CANCEL_OPTION) {
                return false;
            }
            
            if (val == JOptionPane.OK_OPTION) {
                if (saveProject() == false) return false;
            }
        }
        
        cleanUp();
        return true;
    }
    
    
    /**
     * With no file yet, Save behaves like Save As and returns its result. Otherwise the controls
     * are copied into _project and it is written to the same file.
     */
    private boolean saveProject(){
        
        if (_project_file == null) { // hasn't been saved yet
            if ( saveProjectAs() == true)
                return true;
            else
                return false;
        }
        _edited = false;
        setupProject();
        _project.writeProject(_project_file);
        
        return true;
    }
    
    /**
     * Used by main for a path given on the command line. There is no save prompt, and the current
     * _project object reads the file. If the read fails, the window is left unchanged and false is
     * returned.
     */
    public boolean openProject(File f){
        if (_project.openFile(f.getPath()) == true) {
            _project_file = f;
            // cleanUp runs only after a successful read, so a failed open leaves the current
            // frames in place. setupFromProject then copies the loaded values into the controls
            // and reloads the images.
            this.cleanUp();
            setupFromProject();
            this.setTitle("LIC  " + _project.name );
            _edited = false;
            return true;
        }else {
            return false;
        }
        
    }
    /**
     * Same prompt as newProject: a save that is cancelled or fails leaves everything as it is.
     */
    private boolean openProject(){
        
        if (_edited == true) {
            int val = JOptionPane.showConfirmDialog(
                    this,"Do you want to save your current project?",
                    "Save Current Project?",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
            
            if (val == JOptionPane.CANCEL_OPTION) {
                return false;
            }
            
            if (val == JOptionPane.OK_OPTION) {
                if (saveProject() == false) return false;
            }
        }
        
        // The chooser starts in _working_directory. That folder is updated from the chosen file
        // even if the open then fails.
        JFileChooser fc = _project.getOpenChooser();
        fc.setDialogTitle("Open Project:");
        fc.setCurrentDirectory(new File(_working_directory));
        
        int fileVal = fc.showOpenDialog(this);
        
        if (fileVal == JFileChooser.APPROVE_OPTION) {
            
            // A fresh JaProject is created before reading, so the previous project object's values
            // are not reused.
            _project = new JaProject();
            
            _working_directory = fc.getSelectedFile().getParent();
            if (_project.openFile(fc.getSelectedFile().getPath()) == true) {
                _project_file = fc.getSelectedFile();
                cleanUp();
                setupFromProject();
                _edited = false;
                this.setTitle("LIC  " + _project.name );
                return true;
            }else {
                return false;
            }
        } else {
            return false;
        }
        
        
    }
    
    /**
     * The chooser is preset to the current project file. For a project that has never been saved,
     * that file is null.
     */
    private boolean saveProjectAs(){
        JFileChooser fc = _project.getSaveChooser();
        fc.setSelectedFile(_project_file);
        fc.setDialogTitle("Save Project As:");
        int fileVal = fc.showSaveDialog(this);
        
        if (fileVal == JFileChooser.APPROVE_OPTION) {
            _project_file = fc.getSelectedFile();
            
            // The chooser's active filter must be a JaFileFilter. When the typed name has no
            // extension by getExtension's rule, the filter's extension is added after a dot, so
            // "print" is saved as "print" plus a dot and that extension.
            JaFileFilter ff = (JaFileFilter)fc.getFileFilter();
            String ff_ext = ff.getExtension();
            
            String file_ext = getExtension(_project_file);
            if (file_ext == null) {
                String fullPath = _project_file.getPath() + "." + ff_ext;
                _project_file = new File(fullPath);
            }
            
            // The working directory comes from the chooser's selection rather than the extended
            // path. Both have the same parent folder.
            _working_directory = fc.getSelectedFile().getParent();
            _edited = false;
            setupProject();
            // The project name is the saved file's name, extension included. It appears in the
            // title after "LIC" and two spaces.
            _project.name = _project_file.getName();
            this.setTitle("LIC  " + _project.name );
            _project.writeProject(_project_file);
            return true;
        }
        return false;
    }
    
    
    /**
     * Copies every control into _project, with sizes as centimetres. The text fields are parsed
     * with no catch, so an LPI, DPI, increment or strip count that does not parse throws
     * NumberFormatException to the caller. The frames Vector is stored by reference.
     */
    private void setupProject(){
        _project.cal_lpi = Double.parseDouble(txtLensLPI.getText());
        _project.cal_increment = Double.parseDouble(txtIncrement.getText());
        _project.cal_strips = Integer.parseInt(txtStripCount.getText());
        _project.cal_dpi = Double.parseDouble(txtCalPrinterDPI.getText());
        _project.cal_w = ssCalibrateImageWidth.getCentimeters();
        _project.cal_h = ssCalibrateImageHeight.getCentimeters();
        
        _project.int_lpi = Double.parseDouble(txtInterlacedLensLPI.getText());
        _project.int_dpi =
                Double.parseDouble(txtInterlacedPrinterDPI.getText());
        _project.int_constrain = chkConstrainToImport.isSelected();
        _project.int_w = ssInterlacedImageWidth.getCentimeters();
        _project.int_h = ssInterlacedImageHeight.getCentimeters();
        
        _project.align_left = chkLeftAlignmentBar.isSelected();
        _project.align_left_w = ssLeftAlignment.getCentimeters();
        
        _project.align_right = chkRightAlignmentBar.isSelected();
        _project.align_right_w = ssRightAlignment.getCentimeters();
        
        _project.subsample = sldrSubsampleDepth.getValue();
        
        _project.frames = frames;
        _project.frames_reversed = chkSliderWithHead.isSelected();
    }
    
    /**
     * Unlike New and Open, this prompt has only Yes and No. Yes always goes to Save As, even when
     * the project already has a file. Prefs are written and the process exits after the save
     * dialog returns, whatever its result.
     */
    private void close(){
        if (_edited == true) {
            int val = JOptionPane.showConfirmDialog(this,"Project has been edited: Save before exiting software?", "Save Current Project?",
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            
            if (val == JOptionPane.YES_OPTION) {
                saveProjectAs();
            }
        }
        
        saveOutPrefs();
        JaDebug.logH("Shutting down :)");
        System.exit(0);
    }
    
    /**
     * Reverse of setupProject. Each selector pair receives its DPI before its centimetre sizes are
     * set, the same order used in loadInPrefs. The images are then reread from disk by
     * addFramesToList, which may ask the user to locate moved files.
     */
    private void setupFromProject(){
        txtInterlacedLensLPI.setText("" + _project.int_lpi);
        txtInterlacedPrinterDPI.setText("" + _project.int_dpi);
        setDPI(_project.int_dpi);
        chkConstrainToImport.setSelected(_project.int_constrain);
        ssInterlacedImageWidth.setCentimeters(_project.int_w);
        ssInterlacedImageHeight.setCentimeters(_project.int_h);
        
        txtLensLPI.setText("" + _project.cal_lpi);
        txtIncrement.setText("" + _project.cal_increment);
        txtStripCount.setText("" + _project.cal_strips);
        txtCalPrinterDPI.setText("" + _project.cal_dpi);
        setCalDPI(_project.cal_dpi);
        ssCalibrateImageWidth.setCentimeters(_project.cal_w);
        ssCalibrateImageHeight.setCentimeters(_project.cal_h);
        
        chkLeftAlignmentBar.setSelected(_project.align_left);
        chkRightAlignmentBar.setSelected(_project.align_right);
        ssLeftAlignment.setCentimeters(_project.align_left_w);
        ssRightAlignment.setCentimeters(_project.align_right_w);
        
        sldrSubsampleDepth.setValue(_project.subsample);
        // The label is set directly because it follows the slider only during mouse drags.
        lblSubsampleDepth.setText("" + _project.subsample);
        chkSliderWithHead.setSelected(_project.frames_reversed);
        
        addFramesToList(_project.frames);
        this.setTitle("LIC  " + _project.name );
    }
    
    /**
     * Every value is stored as a string, sizes in centimetres and booleans as "true" or "false".
     * The unit names of four selectors and the window's screen position are saved alongside.
     */
    private void saveOutPrefs(){
        
        // The working directory key is always written, so a later loadInPrefs restores the folder
        // of the last project opened or saved.
        JaPrefs.prefs.setProperty("working_dir", _working_directory);
        JaPrefs.prefs.setProperty("subsample", "" +
                sldrSubsampleDepth.getValue());
        JaPrefs.prefs.setProperty("interlace_lpi",
                txtInterlacedLensLPI.getText());
        JaPrefs.prefs.setProperty("interlace_dpi",
                txtInterlacedPrinterDPI.getText());
        JaPrefs.prefs.setProperty("interlace_constrain",
                "" + chkConstrainToImport.isSelected());
        JaPrefs.prefs.setProperty("cal_lpi",
                txtLensLPI.getText());
        JaPrefs.prefs.setProperty("cal_increment",
                txtIncrement.getText());
        JaPrefs.prefs.setProperty("cal_stripcount",
                txtStripCount.getText());
        JaPrefs.prefs.setProperty("cal_dpi",
                txtCalPrinterDPI.getText());
        JaPrefs.prefs.setProperty("interlace_width",
                "" + ssInterlacedImageWidth.getCentimeters());
        JaPrefs.prefs.setProperty("interlace_height",
                "" + ssInterlacedImageHeight.getCentimeters());
        JaPrefs.prefs.setProperty("cal_image_units",
                "" + ssCalibrateImageWidth.getUnit());
        JaPrefs.prefs.setProperty("interlace_image_units",
                "" + ssInterlacedImageHeight.getUnit());
        JaPrefs.prefs.setProperty("interlace_out_units",
                "" + ssOutputImageHeight.getUnit());
        JaPrefs.prefs.setProperty("align_units",
                "" + ssLeftAlignment.getUnit());
        JaPrefs.prefs.setProperty("cal_width",
                "" + ssCalibrateImageWidth.getCentimeters());
        JaPrefs.prefs.setProperty("cal_height",
                "" + ssCalibrateImageHeight.getCentimeters());
        JaPrefs.prefs.setProperty("align_left",
                "" + chkLeftAlignmentBar.isSelected());
        JaPrefs.prefs.setProperty("align_right",
                "" + chkRightAlignmentBar.isSelected());
        JaPrefs.prefs.setProperty("align_left_width",
                "" + ssLeftAlignment.getCentimeters());
        JaPrefs.prefs.setProperty("align_right_width",
                "" + ssRightAlignment.getCentimeters());
        
        // The window position is read back by loadInPrefs and applied with setLocation at the next
        // start.
        JaPrefs.prefs.setProperty("app_x", "" + this.getX());
        JaPrefs.prefs.setProperty("app_y", "" + this.getY());
        
        JaPrefs.store();
    }
    
    /**
     * Each key is applied only when present, in the order written. A value that fails to parse
     * leaves the earlier keys applied. The catch then logs the prefs and calls saveOutPrefs, which
     * rewrites every key from the current controls.
     */
    private void loadInPrefs(){
        
        JaPrefs.load();
        
        try{
            
            // The position is restored only when both coordinates are stored.
            if (JaPrefs.prefs.getProperty("app_x") != null &&
                    JaPrefs.prefs.getProperty("app_y") != null) {
                setLocation(Integer.parseInt(
                        JaPrefs.prefs.getProperty("app_x")),
                        Integer.parseInt(
                        JaPrefs.prefs.getProperty("app_y"))
                        );
            }
            
            if (JaPrefs.prefs.getProperty("working_dir") != null) {
                _working_directory =
                        JaPrefs.prefs.getProperty("working_dir");
            }
            
            if (JaPrefs.prefs.getProperty("interlace_lpi") != null) {
                txtInterlacedLensLPI.setText(
                        JaPrefs.prefs.getProperty("interlace_lpi"));
            }
            
            // The interlace DPI reaches the selectors here, before the interlace width and height
            // are set from centimetres below.
            if (JaPrefs.prefs.getProperty("interlace_dpi") != null) {
                txtInterlacedPrinterDPI.setText(
                        JaPrefs.prefs.getProperty("interlace_dpi"));
                setDPI(Double.parseDouble(
                        JaPrefs.prefs.getProperty("interlace_dpi")));
            }
            
            if (JaPrefs.prefs.getProperty("interlace_constrain") != null) {
                chkConstrainToImport.setSelected(
                        Boolean.valueOf(
                        JaPrefs.prefs.getProperty("interlace_constrain")).
                        booleanValue());
            }
            
            if (JaPrefs.prefs.getProperty("interlace_width") != null) {
                ssInterlacedImageWidth.setCentimeters(
                        Double.parseDouble(
                        JaPrefs.prefs.getProperty("interlace_width")));
            }
            
            if (JaPrefs.prefs.getProperty("interlace_height") != null) {
                ssInterlacedImageHeight.setCentimeters(
                        Double.parseDouble(
                        JaPrefs.prefs.getProperty("interlace_height")));
            }
            
            if (JaPrefs.prefs.getProperty("cal_lpi") != null) {
                txtLensLPI.setText(
                        JaPrefs.prefs.getProperty("cal_lpi"));
            }
            
            if (JaPrefs.prefs.getProperty("cal_increment") != null) {
                txtIncrement.setText(
                        JaPrefs.prefs.getProperty("cal_increment"));
            }
            
            if (JaPrefs.prefs.getProperty("cal_stripcount") != null) {
                txtStripCount.setText(
                        JaPrefs.prefs.getProperty("cal_stripcount"));
            }
            
            // The calibration DPI text is restored here, but the calibration selectors receive it
            // only in init, after this method returns.
            if (JaPrefs.prefs.getProperty("cal_dpi") != null) {
                txtCalPrinterDPI.setText(
                        JaPrefs.prefs.getProperty("cal_dpi"));
            }
            
            if (JaPrefs.prefs.getProperty("cal_width") != null) {
                ssCalibrateImageWidth.setCentimeters(
                        Double.parseDouble(
                        JaPrefs.prefs.getProperty("cal_width")));
            }
            
            if (JaPrefs.prefs.getProperty("cal_height") != null) {
                ssCalibrateImageHeight.setCentimeters(
                        Double.parseDouble(
                        JaPrefs.prefs.getProperty("cal_height")));
            }
            
            if (JaPrefs.prefs.getProperty("align_left_width") != null) {
                ssLeftAlignment.setCentimeters(
                        Double.parseDouble(
                        JaPrefs.prefs.getProperty("align_left_width")));
            }
            
            if (JaPrefs.prefs.getProperty("align_right_width") != null) {
                ssRightAlignment.setCentimeters(
                        Double.parseDouble(
                        JaPrefs.prefs.getProperty("align_right_width")));
            }
            
            if (JaPrefs.prefs.getProperty("align_left") != null) {
                chkLeftAlignmentBar.setSelected(Boolean.valueOf(
                        JaPrefs.prefs.getProperty("align_left")).
                        booleanValue());
            }
            
            if (JaPrefs.prefs.getProperty("align_right") != null) {
                chkRightAlignmentBar.setSelected(Boolean.valueOf(
                        JaPrefs.prefs.getProperty("align_right")).
                        booleanValue());
            }
            
            // The slider and its label are set together, because the label otherwise follows the
            // slider only on mouse drags.
            if (JaPrefs.prefs.getProperty("subsample") != null) {
                sldrSubsampleDepth.setValue(
                        Integer.parseInt(
                        JaPrefs.prefs.getProperty("subsample")));
                lblSubsampleDepth.setText(
                        JaPrefs.prefs.getProperty("subsample"));
            }
            
            
        } catch(Throwable t){
            JaDebug.logH("PREFS NOT LOADING CORRECTLY:\n" + JaPrefs.prefs.toString());
            saveOutPrefs(); // blank new one out
        }
        
    }
    
    /**
     * Multi-file import. New files go right after the selected entry. When the first entry is
     * selected, or nothing is, they go to the very front. For example, with a, b, c and b
     * selected, importing x and y gives a, b, x, y, c.
     */
    private void addInterlaceFrame() {
        
        JFileChooser fileChooser = ImageMaster.getReadableImagesChooser();
        fileChooser.setDialogTitle("Import Source Images:");
        fileChooser.setMultiSelectionEnabled(true);
        
        if (lastDirectory != null)
            fileChooser.setCurrentDirectory(lastDirectory);
        
        // Show an open file dialog; exit the method if user cancels
        int fileVal = fileChooser.showOpenDialog(this);
        
        if (fileVal == JFileChooser.APPROVE_OPTION) {
            
            File[] selectedFiles = fileChooser.getSelectedFiles();
            
            // The chooser's current folder after approval is remembered as the start folder for
            // the next import.
            lastDirectory = fileChooser.getCurrentDirectory();
            JaDebug.logL("Last directory: " + lastDirectory.getPath());
            
            
            int selIndex = fileList.getSelectedIndex() ;
            if (selIndex > fileListModel.size()) {
                selIndex = fileListModel.size()-1 ;
            }
            
            // getSelectedFiles is checked for null before any insert; the slider and display are
            // updated only in that case.
            if (selectedFiles != null) {
                
                if (selIndex > 0) {
                    
                    addFilesToList(selectedFiles, lastDirectory, selIndex+1);
                    fileList.setSelectedIndex(selIndex+1);
                    
                } else if (selIndex == 0){
                    
                    addFilesToList(selectedFiles, lastDirectory, 0);
                    fileList.setSelectedIndex(0);
                    
                }else{
                    
                    addFilesToList(selectedFiles, lastDirectory, 0);
                    fileList.setSelectedIndex(0);
                    
                }
                // The slider range follows the list size, so every slider value from 1 to size
                // maps to frames index value - 1.
                frameSlider.setMinimum(1);
                frameSlider.setMaximum(fileListModel.size());
                // setImageDisplay takes the frame from the slider's current value and moves the
                // list selection to match it. The icon it shows is rebuilt by the
                // refreshImageDisplay that btnAddImageActionPerformed calls next.
                setImageDisplay();
            }
            
            JaDebug.logL("Added image, list count: " +
                    fileListModel.getSize() +
                    " at index " +
                    fileList.getSelectedIndex());
            
            JaDebug.logL(fileListModel.toString());
        }
    }
    
    /**
     * Removes the selected entry from both lists at the same index. If the removed entry was the
     * last one, the selection moves up one: removing index 2 of 3 selects index 1. With nothing
     * selected, only the slider range is reset.
     */
    private void removeInterlaceFrame() {
        
        int si = fileList.getSelectedIndex() ;
        if (si >= 0) {
            if (si < fileListModel.size()) {
                fileListModel.remove(si);
                frames.remove(si);
                
                if (si >= fileListModel.size()) {
                    si = fileListModel.size()-1 ;
                }
            }
            // A selection is set only while entries remain.
            if (fileListModel.getSize() > 0) {
                fileList.setSelectedIndex(si);
            }
            
        }
        
        JaDebug.logL("Removed image, list count: " +
                fileListModel.getSize() +
                " at index " +
                fileList.getSelectedIndex());
        
        // The slider maximum follows the new size; with one entry removed from two, the range
        // becomes 1..1.
        frameSlider.setMinimum(1);
        frameSlider.setMaximum(fileListModel.size());
    }
    
    /**
     * Loads each file and inserts a frame plus its list name at startIndex, then the next one after
     * it, keeping frames and fileListModel index-aligned. A file that fails to load gives a warning
     * and is skipped, taking no place.
     */
    private void addFilesToList(File[] files, File directory, int startIndex){

        for (int i = 0; i < files.length; i++) {
            
            // ImageMaster.load returns null for a file it cannot read; that null is the only
            // failure signal checked here.
            BufferedImage loadedImage = ImageMaster.load(files[i]);
            
            if (loadedImage == null){
                JaDebug.showWarning(
                        "Could not load image.  " +
                        "May be corrupt or invalid:\n" +
                        files[i].getPath()
                        );
            }else {
                
                // scales the loaded image to the display size
                BufferedImage outputImage =
                    new BufferedImage(
                            lblImage.getWidth(),
                            lblImage.getHeight(),
                            BufferedImage.TYPE_INT_ARGB);
                
                // The stored fullImage is the whole source stretched to the label's size. Icons
                // and resized previews are later built from this small copy, not from the source
                // file.
                Graphics2D outputImageGraphics =
                        outputImage.createGraphics();
                
                outputImageGraphics.drawImage(
                        loadedImage,
                        0,
                        0,
                        outputImage.getWidth(),
                        outputImage.getHeight(),
                        0,
                        0,
                        loadedImage.getWidth(),
                        loadedImage.getHeight(),
                        null);
                
                JaFrame this_frame = new JaFrame();
                
                this_frame.fullImage = outputImage;
                this_frame.file = files[i];
                // The source's own pixel size is kept separately, since fullImage no longer
                // carries it. getInputProportion and the frame info fields read these values.
                this_frame.width = loadedImage.getWidth();
                this_frame.height = loadedImage.getHeight();
                
                frames.insertElementAt(this_frame, startIndex);
                
                fileListModel.insertElementAt(
                        this_frame.file.getName(),
                        startIndex);
                startIndex++;
            }
        }
    }
    
    /**
     * Rebuilds both lists from a loaded project by reading every file again. the_path tracks the
     * folder where images were last found: it starts as the first frame's folder. Once any image
     * has gone missing, each later failure is first retried as the_path plus the file name before
     * the user is asked.
     */
    private void addFramesToList(Vector the_frames){
        frames.clear();
        fileListModel.clear();
        
        BufferedImage loadedImage = null;
        boolean loaded = false;
        boolean imageslost = false;
        int framecount = 0;
        String the_path = "";

        for (int i = 0; i < the_frames.size(); i++) {
            
            JaFrame this_frame = (JaFrame)the_frames.elementAt(i);

            File the_file = this_frame.file;
            
            // the_path is filled from the first frame in the list and is later changed only when
            // the user locates a file.
            if (the_path == "")
                the_path = this_frame.file.getParent();
            
            JaDebug.log("Loading file: " + the_file.getPath());
            loadedImage = ImageMaster.load(the_file);
                
            if (imageslost && loadedImage == null){
                File tempfile = new File(
                        the_path + "/" + the_file.getName());
                
                the_file = tempfile;
                
                loadedImage = ImageMaster.load(the_file);
                
            }
            
            // The file is still missing. A chooser titled with its name opens at the_path. Picking
            // a file replaces the frame's file and moves the_path to that file's folder, so the
            // rest of a moved set loads without asking. Cancelling drops the frame.
            if (loadedImage == null){
                imageslost = true;
                
                JFileChooser fc = ImageMaster.getReadableImagesChooser(
                        "Locate: " + the_file.getName()
                        );
                fc.setCurrentDirectory(new File(the_path));
                
                int fileVal = fc.showOpenDialog(this);
                
                if (fileVal == JFileChooser.APPROVE_OPTION) {
                    
                    loadedImage = ImageMaster.load(the_file);
                    
                    the_file = fc.getSelectedFile();
                    
                    loadedImage = ImageMaster.load(the_file);
                    
                    the_path = the_file.getParent();
                    
                }
                
            }
            
            // Only frames that loaded are inserted, at framecount, so dropped frames leave no gap
            // and both lists stay aligned.
            if (loadedImage != null) {
                
                // scales the loaded image to the display size
                BufferedImage outputImage =
                        new BufferedImage(
                                lblImage.getWidth(),
                                lblImage.getHeight(),
                                BufferedImage.TYPE_INT_ARGB);
                
                Graphics2D outputImageGraphics =
                        outputImage.createGraphics();
                
                outputImageGraphics.drawImage(
                        loadedImage,
                        0,
                        0,
                        outputImage.getWidth(),
                        outputImage.getHeight(),
                        0,
                        0,
                        loadedImage.getWidth(),
                        loadedImage.getHeight(),
                        null);
                
                this_frame.fullImage = outputImage;
                // The project's own frame object is reused, with its file updated to where the
                // image was actually found.
                this_frame.file = the_file;
                frames.insertElementAt(this_frame, framecount);
                
                fileListModel.insertElementAt(
                        this_frame.file.getName(),
                        framecount);
                
                framecount++;
                
            }
            
            // The loaded image is cleared at the end of each pass, so the next frame's relocation
            // check sees only its own load result.
            loadedImage = null;
            
        }
        // The selection and slider return to the first frame, and refreshImageDisplay builds every
        // icon.
        fileList.setSelectedIndex(0);
        frameSlider.setMinimum(1);
        frameSlider.setMaximum(fileListModel.size());
        setImageDisplay();
        refreshImageDisplay();
        
        // If any file was relocated, the project is saved so the new paths are kept; for a project
        // never saved this opens Save As.
        if (imageslost)
            saveProject();
    }
    
    
    
    
    /**
     * Lower-cased text after the last dot. "Photo.JPG" gives "jpg". A name with no dot, a dot only
     * in first place such as ".cfg", or a trailing dot such as "name." gives null.
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }
    
    /**
     * Shows the current frame reshaped to the present output proportion, captioned "Click to
     * Refresh". Clicking lblImage runs refreshImageDisplay, which rebuilds every icon without the
     * caption. With no frames, a plain swatch shows the output shape instead.
     */
    final void resizeImageDisplay(){
        
        if (frames.size() > 0) {
            lblImage.setIcon(
                    new ImageIcon(
                    getSizedImage("Click to Refresh", true))
                    );
        } else {
            lblImage.setIcon(
                    new ImageIcon(
                    getSizedImage("", false))
                    );
            
        }

        recalculateOutputImageSize();
        
    }
    
    /**
     * With use_frame true, this needs at least one frame and a slider value within 1..size. The
     * result is always the label's full size, with the proportional image centred on a light grey
     * field and the caption at the top left.
     */
    private BufferedImage getSizedImage(String drawn_text, boolean use_frame) {
        
        BufferedImage imageSizeImage;
        
        if (use_frame) {
            JaFrame frame = (JaFrame)frames.elementAt(frameSlider.getValue() - 1);
            
            imageSizeImage = frame.fullImage;
            
        } else {
            
            // A 10 by 10 swatch of flat colour; only its stretched shape is visible once it is
            // scaled to the output proportion.
            imageSizeImage = new BufferedImage(10, 10,
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D imageSizeImageG = imageSizeImage.createGraphics();
            imageSizeImageG.setColor(new Color(178, 200, 178));
            imageSizeImageG.fillRect( 0, 0, imageSizeImage.getWidth(), imageSizeImage.getHeight() );
            
        }
        
        BufferedImage pImage = getProportionalBufferedImage(
                imageSizeImage,
                getOutputProportion()
                );
        
        BufferedImage imageSizeImageBackground = new BufferedImage(lblImage.getWidth(),
                lblImage.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        
        Graphics2D bg2d = imageSizeImageBackground.createGraphics();
        bg2d.setColor(new Color(240, 240, 240));
        bg2d.fillRect( 0, 0, imageSizeImageBackground.getWidth(),
                imageSizeImageBackground.getHeight() );
        
        // Centring offsets. For example, a 460 by 276 image in a 460 by 280 label gives dx 0 and
        // dy 2.
        int dx = (lblImage.getWidth()-pImage.getWidth())/2;
        int dy = (lblImage.getHeight()-pImage.getHeight())/2;
        
        bg2d.drawImage(pImage,
                dx,
                dy,
                pImage.getWidth(),
                pImage.getHeight(),
                null
                );
        
        bg2d.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
        bg2d.setColor(new Color(0,0,100));
        // The caption is drawn last, 5 px in from the left and on a 15 px baseline, so it sits
        // over the image.
        bg2d.drawString(drawn_text, 5, 15);
        return imageSizeImageBackground;
    }
    
    /**
     * The current frame at the output proportion, with no background and no caption; same slider
     * precondition as getSizedImage.
     */
    private BufferedImage getSizedFrame() {
        
        JaFrame frame = (JaFrame)frames.elementAt(frameSlider.getValue() - 1);
        return getProportionalBufferedImage(frame.fullImage,
                getOutputProportion());
    }
    
    /**
     * Width over height of the viewable size, for example 5000 / 3000 = 1.667. An exact zero is
     * raised to 0.000001, so a zero width still gives a one-pixel-wide preview in
     * getProportionalBufferedImage.
     */
    private double getOutputProportion() {
        
        double interlacedWidth = ssInterlacedImageWidth.getPixels();
        double interlacedHeight = ssInterlacedImageHeight.getPixels();
        double proportion = interlacedWidth/interlacedHeight;
        
        if (proportion == 0){
            JaDebug.logL("proportion is zero!!");
            proportion = 0.000001;
        }
        
        return proportion;
    }
    
    /**
     * Rebuilds every frame's icon at the current output proportion: the label-size fullImage is
     * rescaled to fit and centred on light grey. Size changes need this step before
     * setImageDisplay shows the new shape, because resizeImageDisplay redraws only the current
     * frame.
     */
    private void redrawIcons() {
        for (int i = 0; i < frames.size(); i++) {
            
            BufferedImage bgImage = new BufferedImage(lblImage.getWidth(),
                    lblImage.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D bg2d = bgImage.createGraphics();
            bg2d.setColor(new Color(240, 240, 240));
            bg2d.fillRect( 0, 0, bgImage.getWidth(), bgImage.getHeight() );
            
            
            JaFrame frame = (JaFrame)frames.elementAt(i);
            BufferedImage proportionalImage = getProportionalBufferedImage(
                    frame.fullImage,
                    getOutputProportion());
            
            int dx = (bgImage.getWidth()-proportionalImage.getWidth())/2;
            int dy = (bgImage.getHeight()-proportionalImage.getHeight())/2;
            
            bg2d.drawImage(proportionalImage,
                    dx,
                    dy,
                    proportionalImage.getWidth(),
                    proportionalImage.getHeight(),
                    null
                    );
            
            frame.icon = new ImageIcon(bgImage);
        }
    }
    
    /**
     * The slider is 1-based: value v shows frames element v-1 and selects list row v-1. It shows
     * the frame's stored icon plus its source width, height and file name; with no frames, only
     * the list selection is attempted.
     */
    private void setImageDisplay(){
        
        int sliderVal = frameSlider.getValue();
        
        fileList.setSelectedIndex(sliderVal-1);
        
        if (frames.size() > 0 ) {
            
            JaFrame frame = (JaFrame)frames.elementAt(sliderVal-1);
            lblImage.setIcon(frame.icon);
            
            txtFrameImageWidth.setText("" + frame.width);
            txtFrameImageHeight.setText("" + frame.height);
            txtFrameImageName.setText("" + frame.file.getName());
            
        }
        
        
    }
    
    /**
     * Icons first, then the display, so the frame shown already has its new icon.
     */
    private void refreshImageDisplay(){
        redrawIcons();
        setImageDisplay();
    }
    
    /**
     * Viewable width plus each ticked bar. For example, 5000 + 180 + 180 = 5360 px wide with both
     * bars on, and a height of 3000. The += on an int truncates each added pixel value.
     */
    private void recalculateOutputImageSize(){
        int outputWidth= (int)ssInterlacedImageWidth.getPixels();
        int outputHeight = (int)ssInterlacedImageHeight.getPixels();
        
        if (chkRightAlignmentBar.isSelected()){
            
            outputWidth+=ssRightAlignment.getPixels();
            
        }
        
        if (chkLeftAlignmentBar.isSelected()){
            
            outputWidth+=ssLeftAlignment.getPixels();
            
        }
        
        ssOutputImageWidth.setPixels(outputWidth);
        ssOutputImageHeight.setPixels(outputHeight);
    }
    
    /**
     * Largest size with the given width-to-height ratio that fits in lblImage: a target narrower
     * than the label fills the height, any other fills the width. With the 460 by 280 label, 1.667
     * gives 460 by 276 and 1.333 gives 373 by 280. A side that rounds down to 0 becomes 1.
     */
    private BufferedImage getProportionalBufferedImage(
            BufferedImage imageIn,
            double outputProportion){
        
        double maxWidth = lblImage.getWidth();
        double maxHeight = lblImage.getHeight();
        double lblImageProportion = maxWidth/maxHeight;
        
        int width, height;
        
        if (outputProportion < lblImageProportion){
            height = (int)maxHeight;
            width = (int)(maxHeight * outputProportion);
            
        } else {
            width = (int)maxWidth;
            height = (int)(maxWidth / outputProportion);
            
        }
        
        if (width == 0)
            width = 1;
        
        if (height == 0)
            height = 1;
        
        // SCALE_FAST favours speed over smoothness. getScaledInstance returns a plain Image, which
        // is passed to ImageMaster.getBufferedImage for the BufferedImage result.
        return ImageMaster.getBufferedImage(
                imageIn.getScaledInstance(width,
                height,
                Image.SCALE_FAST));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        MainTabs = new JTabbedPane();
        jpCreateImage = new JPanel();
        fileListScroller = new JScrollPane();
        fileList = new JList();
        btnAddImage = new JButton();
        btnRemoveImage = new JButton();
        btnFileUp = new JButton();
        btnFileDown = new JButton();
        frameSlider = new JSlider();
        lblImage = new JLabel();
        txtFrameImageWidth = new JTextField();
        txtFrameImageHeight = new JTextField();
        txtFrameImageName = new JTextField();
        chkSliderWithHead = new JCheckBox();
        lblReverseInterlaceOrder = new JLabel();
        tabExport = new JTabbedPane();
        exportPanel = new JPanel();
        txtInterlacedLensLPI = new JTextField();
        txtInterlacedPrinterDPI = new JTextField();
        lblViewableImageSize = new JLabel();
        lblInterlacedFileWidth = new JLabel();
        lblInterlacedFileHeight = new JLabel();
        lblOutputSize = new JLabel();
        btnCreateInterlacedImage = new JButton();
        progressInterlacedImageBuild = new JProgressBar();
        lblOutputFileWidth = new JLabel();
        lblOutputFileHeight = new JLabel();
        chkConstrainToImport = new JCheckBox();
        lblLensAndPrinterSettings = new JLabel();
        txtFramesPerLens = new JTextField();
        jSeparator1 = new JSeparator();
        jSeparator3 = new JSeparator();
        lblTimeToComplete = new JLabel();
        alignmentPanel = new JPanel();
        chkRightAlignmentBar = new JCheckBox();
        chkLeftAlignmentBar = new JCheckBox();
        lblAlignmentBars = new JLabel();
        jLabel3 = new JLabel();
        jSeparator4 = new JSeparator();
        jSeparator5 = new JSeparator();
        optionsPanel = new JPanel();
        sldrSubsampleDepth = new JSlider();
        lblSubsampleDepthTitle = new JLabel();
        lblSubsampleDepth = new JLabel();
        jpCalibrate = new JPanel();
        btnCreateCalibrationImage = new JButton();
        txtLensLPI = new JTextField();
        txtCalPrinterDPI = new JTextField();
        progressImageBuild = new JProgressBar();
        txtStripCount = new JTextField();
        txtIncrement = new JTextField();
        lblCalFileWidth = new JLabel();
        lblCalFileHeight = new JLabel();
        jSeparator2 = new JSeparator();
        lblCalInstructions = new JLabel();
        lblCalImageSize = new JLabel();
        jSeparator6 = new JSeparator();
        lblCalImageSettings = new JLabel();
        _menu = new JMenuBar();
        menuFile = new JMenu();
        miNewProject = new JMenuItem();
        miOpenProject = new JMenuItem();
        miSaveProject = new JMenuItem();
        miSaveProjectAs = new JMenuItem();
        jSeparator7 = new JSeparator();
        miExit = new JMenuItem();

        // Absolute layout: every component below is placed at fixed coordinates.
        // setupSizeSelectors reads those coordinates later to place the selectors.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The close button does nothing by itself; the listener below routes it through exitForm
        // to close, which may prompt before exiting the process.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("LIC");
        setBackground(new Color(255, 255, 255));
        setForeground(new Color(255, 255, 255));
        setName("LicFrame");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        MainTabs.setBackground(new Color(230, 234, 244));
        MainTabs.setFont(new Font("Arial", Font.PLAIN, 11));
        MainTabs.setPreferredSize(new Dimension(700, 500));
        jpCreateImage.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jpCreateImage.setBackground(new Color(244, 244, 244));
        jpCreateImage.setFont(new Font("Arial", Font.PLAIN, 11));
        jpCreateImage.setPreferredSize(new Dimension(775, 500));
        jpCreateImage.setVerifyInputWhenFocusTarget(false);
        fileListScroller.setAutoscrolls(true);
        fileList.setFont(new Font("Arial", Font.PLAIN, 11));
        // Placeholder list content, replaced by fileListModel in setupFileList.
        fileList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // Single selection, so remove, move up and move down each act on exactly one index.
        fileList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        fileList.setDragEnabled(true);
        fileList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fileListMouseClicked(evt);
            }
        });

        fileListScroller.setViewportView(fileList);

        jpCreateImage.add(fileListScroller, new org.netbeans.lib.awtextra.AbsoluteConstraints(47, 330, 240, 140));

        btnAddImage.setFont(new Font("Arial", Font.PLAIN, 13));
        btnAddImage.setIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/add.png")));
        btnAddImage.setToolTipText("Add Image");
        btnAddImage.setBorderPainted(false);
        btnAddImage.setContentAreaFilled(false);
        btnAddImage.setDisabledIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/add_inactive.png")));
        btnAddImage.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnAddImage.setPressedIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/add_down.png")));
        btnAddImage.setRolloverIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/add_over.png")));
        btnAddImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddImageActionPerformed(evt);
            }
        });

        jpCreateImage.add(btnAddImage, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 330, 32, 32));

        btnRemoveImage.setIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/remove.png")));
        btnRemoveImage.setToolTipText("Remove Image");
        btnRemoveImage.setBorderPainted(false);
        btnRemoveImage.setContentAreaFilled(false);
        btnRemoveImage.setDisabledIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/remove_inactive.png")));
        btnRemoveImage.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnRemoveImage.setRolloverIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/remove_over.png")));
        btnRemoveImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveImageActionPerformed(evt);
            }
        });

        jpCreateImage.add(btnRemoveImage, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, 32, 32));

        btnFileUp.setFont(new Font("Arial", Font.PLAIN, 12));
        btnFileUp.setIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/up.png")));
        btnFileUp.setToolTipText("move image up in order");
        btnFileUp.setBorderPainted(false);
        btnFileUp.setContentAreaFilled(false);
        btnFileUp.setDisabledIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/up_inactive.png")));
        btnFileUp.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnFileUp.setPressedIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/up_down.png")));
        btnFileUp.setRolloverIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/up_over.png")));
        btnFileUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFileUpActionPerformed(evt);
            }
        });

        jpCreateImage.add(btnFileUp, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 400, 32, 32));

        btnFileDown.setFont(new Font("Arial", Font.PLAIN, 12));
        btnFileDown.setIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/down.png")));
        btnFileDown.setToolTipText("move image down in order");
        btnFileDown.setBorderPainted(false);
        btnFileDown.setContentAreaFilled(false);
        btnFileDown.setDisabledIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/down_inactive.png")));
        btnFileDown.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnFileDown.setPressedIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/down_down.png")));
        btnFileDown.setRolloverIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/down_over.png")));
        btnFileDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFileDownActionPerformed(evt);
            }
        });

        jpCreateImage.add(btnFileDown, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 430, 32, 32));

        frameSlider.setBackground(new Color(244, 244, 244));
        frameSlider.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
        // The slider starts at maximum 0; its range is set to 1..size whenever frames are added,
        // removed or loaded.
        frameSlider.setMaximum(0);
        frameSlider.setMinorTickSpacing(1);
        frameSlider.setPaintLabels(true);
        frameSlider.setPaintTicks(true);
        frameSlider.setSnapToTicks(true);
        // The preview follows the slider only on mouse drags.
        frameSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                frameSliderMouseDragged(evt);
            }
        });

        jpCreateImage.add(frameSlider, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 296, -1, -1));

        // Clicking the preview rebuilds all icons; this is the refresh the "Click to Refresh"
        // caption asks for.
        lblImage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblImageMouseClicked(evt);
            }
        });

        // Preview bounds of 460 by 280. Every frame copy, icon and sized image in this class is
        // built to this label's size.
        jpCreateImage.add(lblImage, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 460, 280));

        txtFrameImageWidth.setBackground(new Color(245, 245, 255));
        txtFrameImageWidth.setEditable(false);
        txtFrameImageWidth.setFont(new Font("Arial", Font.PLAIN, 10));
        txtFrameImageWidth.setForeground(new Color(102, 102, 102));
        txtFrameImageWidth.setBorder(new TitledBorder(null, "pixel width", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 10), new Color(102, 102, 102)));
        jpCreateImage.add(txtFrameImageWidth, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 370, 80, -1));

        txtFrameImageHeight.setBackground(new Color(255, 245, 245));
        txtFrameImageHeight.setEditable(false);
        txtFrameImageHeight.setFont(new Font("Arial", Font.PLAIN, 10));
        txtFrameImageHeight.setForeground(new Color(102, 102, 102));
        txtFrameImageHeight.setBorder(new TitledBorder(null, "pixel height", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 10), new Color(102, 102, 102)));
        jpCreateImage.add(txtFrameImageHeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 370, 80, -1));

        txtFrameImageName.setBackground(new Color(255, 255, 245));
        txtFrameImageName.setEditable(false);
        txtFrameImageName.setFont(new Font("Arial", Font.PLAIN, 10));
        txtFrameImageName.setForeground(new Color(102, 102, 102));
        txtFrameImageName.setBorder(new TitledBorder(null, "File Name", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 10), new Color(102, 102, 102)));
        jpCreateImage.add(txtFrameImageName, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 330, 170, -1));

        chkSliderWithHead.setBackground(new Color(244, 244, 244));
        chkSliderWithHead.setFont(new Font("Arial", Font.PLAIN, 10));
        // Ticked by default. Its state goes to the build as setSliderWithHead and into the project
        // as frames_reversed.
        chkSliderWithHead.setSelected(true);
        chkSliderWithHead.setText("slider moves with background");
        chkSliderWithHead.setToolTipText("determines the order in which the images are interlaced");
        jpCreateImage.add(chkSliderWithHead, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 420, 170, 20));

        lblReverseInterlaceOrder.setFont(new Font("Arial", Font.PLAIN, 10));
        lblReverseInterlaceOrder.setText("(reverse image interlace order)");
        jpCreateImage.add(lblReverseInterlaceOrder, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 440, -1, -1));

        tabExport.setFont(new Font("Arial", Font.PLAIN, 11));
        exportPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        exportPanel.setBackground(new Color(255, 255, 255));
        txtInterlacedLensLPI.setBackground(new Color(250, 255, 250));
        txtInterlacedLensLPI.setFont(new Font("Arial", Font.PLAIN, 12));
        // Defaults of 20.2 LPI and 360 DPI give 18 frames per lens once init recalculates.
        txtInterlacedLensLPI.setText("20.2");
        txtInterlacedLensLPI.setBorder(new TitledBorder(null, "Lens LPI", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 11), new Color(0, 0, 153)));
        txtInterlacedLensLPI.setName("Lens Pitch");
        txtInterlacedLensLPI.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtInterlacedLensLPIKeyReleased(evt);
            }
        });

        exportPanel.add(txtInterlacedLensLPI, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 80, -1));

        txtInterlacedPrinterDPI.setBackground(new Color(255, 255, 245));
        txtInterlacedPrinterDPI.setFont(new Font("Arial", Font.PLAIN, 12));
        txtInterlacedPrinterDPI.setText("360");
        txtInterlacedPrinterDPI.setBorder(new TitledBorder(null, "Printer DPI", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 11), new Color(0, 0, 153)));
        txtInterlacedPrinterDPI.setName("Lens Pitch");
        txtInterlacedPrinterDPI.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtInterlacedPrinterDPIKeyReleased(evt);
            }
        });

        exportPanel.add(txtInterlacedPrinterDPI, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 80, -1));

        lblViewableImageSize.setFont(new Font("Arial", Font.BOLD, 12));
        lblViewableImageSize.setForeground(new Color(51, 51, 51));
        lblViewableImageSize.setText("Viewable Image Size");
        exportPanel.add(lblViewableImageSize, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, -1, -1));

        lblInterlacedFileWidth.setFont(new Font("Arial", Font.PLAIN, 11));
        lblInterlacedFileWidth.setText("Width");
        exportPanel.add(lblInterlacedFileWidth, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, -1, -1));

        lblInterlacedFileHeight.setFont(new Font("Arial", Font.PLAIN, 11));
        lblInterlacedFileHeight.setText("Height");
        exportPanel.add(lblInterlacedFileHeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, -1, -1));

        lblOutputSize.setFont(new Font("Arial", Font.BOLD, 12));
        lblOutputSize.setForeground(new Color(51, 51, 51));
        lblOutputSize.setText("Final Output Size");
        exportPanel.add(lblOutputSize, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, -1, -1));

        btnCreateInterlacedImage.setBackground(new Color(204, 204, 255));
        btnCreateInterlacedImage.setFont(new Font("Arial", Font.PLAIN, 11));
        btnCreateInterlacedImage.setIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/interlace_n.png")));
        btnCreateInterlacedImage.setToolTipText("Create Interlaced Image");
        btnCreateInterlacedImage.setBorderPainted(false);
        btnCreateInterlacedImage.setContentAreaFilled(false);
        btnCreateInterlacedImage.setDisabledIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/interlace_i.png")));
        btnCreateInterlacedImage.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnCreateInterlacedImage.setPressedIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/interlace_d.png")));
        btnCreateInterlacedImage.setRolloverIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/interlace_o.png")));
        // This action handler is empty; builds are started and cancelled in the mouse-released
        // handler added next, so activating the button without a mouse release does nothing.
        btnCreateInterlacedImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCreateInterlacedImageActionPerformed(evt);
            }
        });

        btnCreateInterlacedImage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                btnCreateInterlacedImageMouseReleased(evt);
            }
        });

        exportPanel.add(btnCreateInterlacedImage, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 373, 128, 32));

        progressInterlacedImageBuild.setBackground(new Color(255, 255, 255));
        progressInterlacedImageBuild.setFont(new Font("Arial", Font.PLAIN, 10));
        progressInterlacedImageBuild.setForeground(new Color(51, 51, 255));
        progressInterlacedImageBuild.setToolTipText("Progress of the interlace image build");
        progressInterlacedImageBuild.setFocusable(false);
        progressInterlacedImageBuild.setStringPainted(true);
        exportPanel.add(progressInterlacedImageBuild, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 410, 170, -1));

        lblOutputFileWidth.setFont(new Font("Arial", Font.PLAIN, 11));
        lblOutputFileWidth.setText("Width");
        exportPanel.add(lblOutputFileWidth, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 290, -1, -1));

        lblOutputFileHeight.setFont(new Font("Arial", Font.PLAIN, 11));
        lblOutputFileHeight.setText("Height");
        exportPanel.add(lblOutputFileHeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 330, -1, -1));

        chkConstrainToImport.setBackground(new Color(255, 255, 255));
        chkConstrainToImport.setFont(new Font("Arial", Font.PLAIN, 11));
        // Ticked by default, so the viewable height follows the first frame's proportion whenever
        // the width is confirmed.
        chkConstrainToImport.setSelected(true);
        chkConstrainToImport.setText("constrain to import proportion");
        chkConstrainToImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkConstrainToImportActionPerformed(evt);
            }
        });

        exportPanel.add(chkConstrainToImport, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, -1, -1));

        lblLensAndPrinterSettings.setFont(new Font("Arial", Font.BOLD, 12));
        lblLensAndPrinterSettings.setForeground(new Color(51, 51, 51));
        lblLensAndPrinterSettings.setText("Lens and Printer Settings");
        exportPanel.add(lblLensAndPrinterSettings, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        txtFramesPerLens.setBackground(new Color(240, 240, 240));
        txtFramesPerLens.setEditable(false);
        txtFramesPerLens.setFont(new Font("Arial", Font.PLAIN, 12));
        txtFramesPerLens.setForeground(new Color(102, 102, 102));
        txtFramesPerLens.setHorizontalAlignment(SwingConstants.CENTER);
        // This "36" is replaced in init by the value computed from the LPI and DPI fields.
        txtFramesPerLens.setText("36");
        txtFramesPerLens.setToolTipText("source images recommended for smooth imagery");
        txtFramesPerLens.setBorder(new TitledBorder(null, "Source Image Target", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 11), new Color(51, 51, 51)));
        txtFramesPerLens.setFocusable(false);
        txtFramesPerLens.setName("frames per lens");
        txtFramesPerLens.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFramesPerLensActionPerformed(evt);
            }
        });

        exportPanel.add(txtFramesPerLens, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 170, -1));

        txtFramesPerLens.getAccessibleContext().setAccessibleName("Recommended frame count");
        jSeparator1.setBackground(new Color(244, 244, 244));
        exportPanel.add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 127, 720, 10));

        jSeparator3.setBackground(new Color(244, 244, 244));
        exportPanel.add(jSeparator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 265, 720, 10));

        lblTimeToComplete.setFont(new Font("Arial", Font.PLAIN, 10));
        lblTimeToComplete.setText("Press 'Interlace' to create the image");
        exportPanel.add(lblTimeToComplete, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 430, -1, -1));

        tabExport.addTab("Export", exportPanel);

        alignmentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        alignmentPanel.setBackground(new Color(255, 255, 255));
        alignmentPanel.setFont(new Font("Arial", Font.PLAIN, 10));
        chkRightAlignmentBar.setBackground(new Color(255, 255, 255));
        chkRightAlignmentBar.setFont(new Font("Arial", Font.PLAIN, 10));
        // Both alignment bars start enabled, so the default output width includes both bar widths.
        chkRightAlignmentBar.setSelected(true);
        chkRightAlignmentBar.setText("Right");
        chkRightAlignmentBar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkRightAlignmentBarActionPerformed(evt);
            }
        });

        alignmentPanel.add(chkRightAlignmentBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 80, 20));

        chkLeftAlignmentBar.setBackground(new Color(255, 255, 255));
        chkLeftAlignmentBar.setFont(new Font("Arial", Font.PLAIN, 10));
        chkLeftAlignmentBar.setSelected(true);
        chkLeftAlignmentBar.setText("Left");
        chkLeftAlignmentBar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkLeftAlignmentBarActionPerformed(evt);
            }
        });

        alignmentPanel.add(chkLeftAlignmentBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 70, 20));

        lblAlignmentBars.setBackground(new Color(255, 255, 255));
        lblAlignmentBars.setFont(new Font("Arial", Font.BOLD, 12));
        lblAlignmentBars.setForeground(new Color(51, 51, 51));
        lblAlignmentBars.setText("Registration (alignment bars)");
        alignmentPanel.add(lblAlignmentBars, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 190, 30));

        jLabel3.setBackground(new Color(204, 255, 204));
        alignmentPanel.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 170, 20));

        jSeparator4.setBackground(new Color(244, 244, 244));
        alignmentPanel.add(jSeparator4, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 120, 720, 10));

        jSeparator5.setBackground(new Color(244, 244, 244));
        alignmentPanel.add(jSeparator5, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 720, 10));

        tabExport.addTab("Registration", alignmentPanel);

        optionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        optionsPanel.setBackground(new Color(255, 255, 255));
        optionsPanel.setAutoscrolls(true);
        sldrSubsampleDepth.setBackground(new Color(255, 255, 255));
        sldrSubsampleDepth.setFont(new Font("Arial", Font.PLAIN, 11));
        // The subsample depth runs from 1 to 16 and starts at 4; the label text "4" set below
        // matches that start value.
        sldrSubsampleDepth.setMaximum(16);
        sldrSubsampleDepth.setMinimum(1);
        sldrSubsampleDepth.setMinorTickSpacing(1);
        sldrSubsampleDepth.setPaintLabels(true);
        sldrSubsampleDepth.setPaintTicks(true);
        sldrSubsampleDepth.setSnapToTicks(true);
        sldrSubsampleDepth.setToolTipText("depth to subsample the source images at");
        sldrSubsampleDepth.setValue(4);
        sldrSubsampleDepth.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                sldrSubsampleDepthMouseDragged(evt);
            }
        });

        optionsPanel.add(sldrSubsampleDepth, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 160, -1));

        lblSubsampleDepthTitle.setFont(new Font("Arial", Font.BOLD, 11));
        lblSubsampleDepthTitle.setForeground(new Color(102, 102, 102));
        lblSubsampleDepthTitle.setText("Subsample Depth");
        optionsPanel.add(lblSubsampleDepthTitle, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, -1));

        lblSubsampleDepth.setFont(new Font("Arial", Font.PLAIN, 11));
        lblSubsampleDepth.setText("4");
        optionsPanel.add(lblSubsampleDepth, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 34, 20, -1));

        tabExport.addTab("Options", optionsPanel);

        jpCreateImage.add(tabExport, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 0, 220, 500));

        MainTabs.addTab("Interlace", jpCreateImage);

        jpCalibrate.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jpCalibrate.setBackground(new Color(255, 255, 255));
        jpCalibrate.setFont(new Font("Arial", Font.PLAIN, 11));
        jpCalibrate.setMaximumSize(new Dimension(2000, 2000));
        jpCalibrate.setPreferredSize(new Dimension(600, 400));
        btnCreateCalibrationImage.setBackground(new Color(204, 255, 204));
        btnCreateCalibrationImage.setFont(new Font("Arial", Font.PLAIN, 11));
        btnCreateCalibrationImage.setIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/calImage.png")));
        btnCreateCalibrationImage.setToolTipText("Create Calibration Image");
        btnCreateCalibrationImage.setBorderPainted(false);
        btnCreateCalibrationImage.setContentAreaFilled(false);
        btnCreateCalibrationImage.setDisabledIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/calImage_i.png")));
        btnCreateCalibrationImage.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnCreateCalibrationImage.setPressedIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/calImage_d.png")));
        btnCreateCalibrationImage.setRolloverIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/calImage_o.png")));
        btnCreateCalibrationImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCreateCalibrationImageActionPerformed(evt);
            }
        });

        jpCalibrate.add(btnCreateCalibrationImage, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 410, -1, -1));

        txtLensLPI.setBackground(new Color(245, 255, 245));
        txtLensLPI.setFont(new Font("Arial", Font.BOLD, 12));
        txtLensLPI.setForeground(new Color(0, 102, 0));
        // Calibration defaults: 20.18 LPI, 360 DPI, 15 strips and a per-strip increment of 0.02,
        // each saved to prefs and to the project.
        txtLensLPI.setText("20.18");
        txtLensLPI.setToolTipText("Set to the closest LPI known from manufacturer or from last calibration test");
        txtLensLPI.setBorder(new TitledBorder(null, "Lenses Per Inch  (LPI)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.BOLD, 10), new Color(51, 51, 51)));
        txtLensLPI.setName("Lens Pitch");
        jpCalibrate.add(txtLensLPI, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 30, 160, -1));

        txtCalPrinterDPI.setBackground(new Color(255, 255, 245));
        txtCalPrinterDPI.setFont(new Font("Arial", Font.PLAIN, 11));
        txtCalPrinterDPI.setText("360");
        txtCalPrinterDPI.setToolTipText("DPI to generate the calibration at, usually set to the highest DPI of your printer");
        txtCalPrinterDPI.setBorder(new TitledBorder(null, "Printer DPI", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 10), new Color(102, 102, 102)));
        txtCalPrinterDPI.setName("Lens Pitch");
        txtCalPrinterDPI.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCalPrinterDPIKeyReleased(evt);
            }
        });

        jpCalibrate.add(txtCalPrinterDPI, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 180, 160, -1));

        progressImageBuild.setFont(new Font("Arial", Font.PLAIN, 10));
        progressImageBuild.setToolTipText("Progress of the calibration image build");
        progressImageBuild.setFocusable(false);
        progressImageBuild.setStringPainted(true);
        jpCalibrate.add(progressImageBuild, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 450, 180, -1));

        txtStripCount.setBackground(new Color(245, 255, 245));
        txtStripCount.setFont(new Font("Arial", Font.PLAIN, 11));
        txtStripCount.setText("15");
        txtStripCount.setToolTipText("Number of strips to generate on the calibration image");
        txtStripCount.setBorder(new TitledBorder(null, "Strip count per image", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 10), new Color(102, 102, 102)));
        txtStripCount.setCaretColor(new Color(102, 102, 102));
        txtStripCount.setName("Lens Pitch");
        txtStripCount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtStripCountActionPerformed(evt);
            }
        });

        jpCalibrate.add(txtStripCount, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 130, 160, -1));

        txtIncrement.setBackground(new Color(245, 255, 245));
        txtIncrement.setFont(new Font("Arial", Font.PLAIN, 11));
        txtIncrement.setText(".02");
        txtIncrement.setToolTipText("Increment the LPI of each strip by this amount");
        txtIncrement.setBorder(new TitledBorder(null, "Increment per strip", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 10), new Color(102, 102, 102)));
        txtIncrement.setName("Lens Pitch");
        txtIncrement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtIncrementActionPerformed(evt);
            }
        });

        jpCalibrate.add(txtIncrement, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 80, 160, -1));

        lblCalFileWidth.setFont(new Font("Arial", Font.PLAIN, 11));
        lblCalFileWidth.setText("Width");
        jpCalibrate.add(lblCalFileWidth, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 300, -1, -1));

        lblCalFileHeight.setFont(new Font("Arial", Font.PLAIN, 11));
        lblCalFileHeight.setText("Height");
        jpCalibrate.add(lblCalFileHeight, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 350, -1, -1));

        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jpCalibrate.add(jSeparator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 0, 10, 510));

        lblCalInstructions.setIcon(new ImageIcon(getClass().getResource("/com/garrilix/images/calInstructions.png")));
        jpCalibrate.add(lblCalInstructions, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 490, 470));

        lblCalImageSize.setFont(new Font("Arial", Font.BOLD, 12));
        lblCalImageSize.setForeground(new Color(51, 51, 51));
        lblCalImageSize.setText("Calibration Image Size");
        jpCalibrate.add(lblCalImageSize, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 280, -1, -1));

        jSeparator6.setBackground(new Color(244, 244, 244));
        jpCalibrate.add(jSeparator6, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 270, 720, 10));

        lblCalImageSettings.setFont(new Font("Arial", Font.BOLD, 12));
        lblCalImageSettings.setForeground(new Color(51, 51, 51));
        lblCalImageSettings.setText("Calibration Image Settings");
        jpCalibrate.add(lblCalImageSettings, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 10, -1, -1));

        MainTabs.addTab("Calibrate", null, jpCalibrate, "Create Calibration Image");

        getContentPane().add(MainTabs, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 720, 520));

        _menu.setBackground(new Color(204, 204, 204));
        _menu.setFont(new Font("Arial", Font.PLAIN, 11));
        menuFile.setBackground(new Color(204, 204, 204));
        menuFile.setText("File");
        menuFile.setFont(new Font("Arial", Font.PLAIN, 11));
        // Ctrl+N, Ctrl+O and Ctrl+S drive New, Open and Save; Save As adds Shift; Exit is Ctrl+Q.
        miNewProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
        miNewProject.setFont(new Font("Arial", Font.PLAIN, 11));
        miNewProject.setText("New Project");
        miNewProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miNewProjectActionPerformed(evt);
            }
        });

        menuFile.add(miNewProject);

        miOpenProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        miOpenProject.setFont(new Font("Arial", Font.PLAIN, 11));
        miOpenProject.setText("Open Project");
        miOpenProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miOpenProjectActionPerformed(evt);
            }
        });

        menuFile.add(miOpenProject);

        miSaveProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        miSaveProject.setFont(new Font("Arial", Font.PLAIN, 11));
        miSaveProject.setText("Save Project");
        miSaveProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miSaveProjectActionPerformed(evt);
            }
        });

        menuFile.add(miSaveProject);

        miSaveProjectAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        miSaveProjectAs.setFont(new Font("Arial", Font.PLAIN, 11));
        miSaveProjectAs.setText("Save Project As...");
        miSaveProjectAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miSaveProjectAsActionPerformed(evt);
            }
        });

        menuFile.add(miSaveProjectAs);

        menuFile.add(jSeparator7);

        // Exit goes through close, like the window's close button, so it shows the same save
        // prompt and writes prefs.
        miExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
        miExit.setFont(new Font("Arial", Font.PLAIN, 11));
        miExit.setText("Exit");
        miExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miExitActionPerformed(evt);
            }
        });

        menuFile.add(miExit);

        _menu.add(menuFile);

        setJMenuBar(_menu);

        // pack() lays out the absolute positions, which init depends on when it reads lblImage's
        // size.
        pack();
    }//GEN-END:initComponents

    private void txtFramesPerLensActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFramesPerLensActionPerformed
    }//GEN-LAST:event_txtFramesPerLensActionPerformed

    /**
     * Exit and the window close button share close().
     */
    private void miExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_miExitActionPerformed
        close();
    }//GEN-LAST:event_miExitActionPerformed

    private void miSaveProjectAsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_miSaveProjectAsActionPerformed
        saveProjectAs();
    }//GEN-LAST:event_miSaveProjectAsActionPerformed

    private void miSaveProjectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_miSaveProjectActionPerformed
        saveProject();
    }//GEN-LAST:event_miSaveProjectActionPerformed

    private void miOpenProjectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_miOpenProjectActionPerformed
        openProject();
    }//GEN-LAST:event_miOpenProjectActionPerformed

    private void miNewProjectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_miNewProjectActionPerformed
        newProject();
    }//GEN-LAST:event_miNewProjectActionPerformed

    /**
     * Shows the slider value with pixelFormat, so for example 12 reads "12". Changes made without
     * dragging do not reach the label.
     */
    final void sldrSubsampleDepthMouseDragged(MouseEvent evt) {//GEN-FIRST:event_sldrSubsampleDepthMouseDragged
        
        lblSubsampleDepth.setText(pixelFormat.format(sldrSubsampleDepth.getValue()));
        _edited = true;
    }//GEN-LAST:event_sldrSubsampleDepthMouseDragged

    /**
     * A single button both starts and cancels an interlace build, chosen by _interlacing; the
     * project is marked edited on every release either way.
     */
    final void btnCreateInterlacedImageMouseReleased(MouseEvent evt) {//GEN-FIRST:event_btnCreateInterlacedImageMouseReleased
        
        _edited = true;
        
        if (_interlacing == false) {
            
            // Starting a build needs an approved save dialog. A cancelled dialog leaves no build,
            // the flag false and the icons unchanged.
            JFileChooser interlacedFileChooser = ImageMaster.getWritableImagesChooser();
            interlacedFileChooser.setDialogTitle("Save Interlaced Image As:");
            
            int fileVal = interlacedFileChooser.showSaveDialog(this);
            
            if (fileVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = interlacedFileChooser.getSelectedFile();
                
                // The extension rule matches saveProjectAs: a name without one gets the active
                // filter's extension, which is also passed to the build as the file type.
                JaFileFilter ff = (JaFileFilter)interlacedFileChooser.getFileFilter();
                String ff_ext = ff.getExtension();
                String file_ext = getExtension(selectedFile);
                if (file_ext == null) {
                    String fullPath = selectedFile.getPath() + "." + ff_ext;
                    selectedFile = new File(fullPath);
                }
                
                
                if (selectedFile != null) {
                    
                    JaDebug.logH("Creating interlaced image:  " +
                            selectedFile.getPath());
                    
                    interlacedImage = new JaInterlacedImage();
                    double dLensLPI =
                            Double.parseDouble(txtInterlacedLensLPI.getText());
                    double dPrinterDPI =
                            Double.parseDouble(txtInterlacedPrinterDPI.getText());
                    // Bar widths are truncated to whole pixels, and a width of 0 is raised to 1
                    // px, whether or not the bar is enabled.
                    int labWidth = (int)ssLeftAlignment.getPixels();
                    if(labWidth == 0)
                        labWidth = 1;
                    int rabWidth = (int)ssRightAlignment.getPixels();
                    if(rabWidth == 0)
                        rabWidth = 1;
                    
                    
                    
                    // The output file and type go into the project before setupProject copies the
                    // controls, and the same project object is handed to the build.
                    _project.int_output_file = selectedFile;
                    _project.int_file_type = ff_ext;
                    
                    setupProject();
                    interlacedImage.setProject(_project);
                    
                    interlacedImage.setFileType(ff_ext);
                    interlacedImage.setLeftAlignmentBar(
                            chkLeftAlignmentBar.isSelected());
                    interlacedImage.setRightAlignmentBar(
                            chkRightAlignmentBar.isSelected());
                    
                    interlacedImage.setSliderWithHead(
                            chkSliderWithHead.isSelected());
                    
                    interlacedImage.setLeftAlignmentBarWidth(labWidth);
                    interlacedImage.setRightAlignmentBarWidth(rabWidth);
                    interlacedImage.setLensLPI(dLensLPI);
                    interlacedImage.setPrinterDPI(dPrinterDPI);
                    interlacedImage.setOutputFile(selectedFile);
                    interlacedImage.setSubsampleDepth(sldrSubsampleDepth.getValue());
                    interlacedImage.setFrames(frames);
                    interlacedImage.setWidth((int)ssInterlacedImageWidth.getPixels());
                    interlacedImage.setHeight((int)ssInterlacedImageHeight.getPixels());
                    
                    // The icons and tooltip switch to Cancel before the build call, and the timer
                    // switches them back when the build reports it is saved or finished.
                    btnCreateInterlacedImage.setIcon(new ImageIcon(getClass()
                    .getResource("/com/garrilix/images/cancel_n.png")));
                    
                    btnCreateInterlacedImage.setDisabledIcon(new ImageIcon(getClass()
                    .getResource("/com/garrilix/images/cancel_i.png")));
                    
                    btnCreateInterlacedImage.setPressedIcon(new ImageIcon(getClass()
                    .getResource("/com/garrilix/images/cancel_d.png")));
                    
                    btnCreateInterlacedImage.setRolloverIcon(new ImageIcon(getClass()
                    .getResource("/com/garrilix/images/cancel_o.png")));
                    
                    btnCreateInterlacedImage.setToolTipText("Cancel Build");
                    
                    interlacedImage.createInterlacedImage();
                    
                    // The flag is set after the build call, so the next release takes the cancel
                    // branch.
                    _interlacing = true;
                }
            }
            
        } else {
            
            // Cancel: stop the build, reset the bar and label, and restore the Interlace icons,
            // the same ones the interlace timer restores after a finished build.
            interlacedImage.stop();
            
            progressInterlacedImageBuild.setString("Build Cancelled");
            progressInterlacedImageBuild.setValue(0);
            
            lblTimeToComplete.setText(
                    "Press 'Interlace' to create the image" 
                    );
            
            _interlacing = false;
            
            btnCreateInterlacedImage.setIcon(new ImageIcon(getClass()
            .getResource("/com/garrilix/images/interlace_n.png"))
            );
            
            btnCreateInterlacedImage.setDisabledIcon(new ImageIcon(getClass()
            .getResource("/com/garrilix/images/interlace_i.png"))
            );
            
            btnCreateInterlacedImage.setPressedIcon(new ImageIcon(getClass()
            .getResource("/com/garrilix/images/interlace_d.png"))
            );
            
            btnCreateInterlacedImage.setRolloverIcon(new ImageIcon(getClass()
            .getResource("/com/garrilix/images/interlace_o.png"))
            );
            
            btnCreateInterlacedImage.setToolTipText("Create Interlaced Image");
            
            // With the reference dropped, the interlace poller skips its updates, so the "Build
            // Cancelled" text stays on the bar.
            interlacedImage = null;
            
        }
        
    }//GEN-LAST:event_btnCreateInterlacedImageMouseReleased

    /**
     * The slider follows the list selection (row r becomes value r+1) and the display follows the
     * slider.
     */
    final void fileListMouseClicked(MouseEvent evt) {//GEN-FIRST:event_fileListMouseClicked
        frameSlider.setValue(fileList.getSelectedIndex()+1);
        setImageDisplay();
    }//GEN-LAST:event_fileListMouseClicked

    /**
     * Frames-per-lens follows each key release. The LPI does not reach the size selectors, so the
     * output size is unchanged.
     */
    final void txtInterlacedLensLPIKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtInterlacedLensLPIKeyReleased
        
        setupFramesPerLens();
        _edited = true;
    }//GEN-LAST:event_txtInterlacedLensLPIKeyReleased

    /**
     * recalculateFromWidth does nothing when unchecked. Ticking the box recomputes the height from
     * the width and redraws the preview; unticking only marks the project edited.
     */
    private void chkConstrainToImportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkConstrainToImportActionPerformed
        recalculateFromWidth();
        if (chkConstrainToImport.isSelected()) {
            resizeImageDisplay();
        }
        _edited = true;
    }//GEN-LAST:event_chkConstrainToImportActionPerformed

    /**
     * Toggling a bar changes only the output width; the viewable size and preview stay the same.
     */
    private void chkLeftAlignmentBarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkLeftAlignmentBarActionPerformed
        recalculateOutputImageSize();
        _edited = true;
    }//GEN-LAST:event_chkLeftAlignmentBarActionPerformed

    private void chkRightAlignmentBarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkRightAlignmentBarActionPerformed
        recalculateOutputImageSize();
        _edited = true;
    }//GEN-LAST:event_chkRightAlignmentBarActionPerformed

    /**
     * Rebuilds every icon at the current proportion and shows the frame at the slider.
     */
    final void lblImageMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblImageMouseClicked
        refreshImageDisplay();
        _edited = true;
        
    }//GEN-LAST:event_lblImageMouseClicked

    /**
     * Frames-per-lens and the interlace selectors' DPI follow each key release. A text that does
     * not parse, such as "36x", leaves the DPI as it was.
     */
    final void txtInterlacedPrinterDPIKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtInterlacedPrinterDPIKeyReleased
        
        setupFramesPerLens();
        
        try {
            setDPI(Double.parseDouble(txtInterlacedPrinterDPI.getText()));
        } catch (NumberFormatException nfe) {
            
        }
        _edited = true;
    }//GEN-LAST:event_txtInterlacedPrinterDPIKeyReleased

    private void btnCreateInterlacedImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCreateInterlacedImageActionPerformed
        
    }//GEN-LAST:event_btnCreateInterlacedImageActionPerformed

    /**
     * Order: import, re-derive the height from the first frame's proportion when constrained, then
     * rebuild the icons and show the frame at the slider.
     */
    private void btnAddImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddImageActionPerformed
        addInterlaceFrame();
        recalculateFromWidth();
        refreshImageDisplay();
        _edited = true;
    }//GEN-LAST:event_btnAddImageActionPerformed

    private void btnRemoveImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveImageActionPerformed
        removeInterlaceFrame();
        _edited = true;
    }//GEN-LAST:event_btnRemoveImageActionPerformed

    /**
     * Swaps the selected entry with the one above in both lists. For example, a, b, c with c
     * selected becomes a, c, b with row 1 selected and the slider at 2. The first row or no
     * selection swaps nothing.
     */
    private void btnFileUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFileUpActionPerformed
        int si = fileList.getSelectedIndex();
        
        if (si > 0) {
            String fileSwap = (String)fileListModel.elementAt(si-1);
            fileListModel.set(si-1, fileListModel.elementAt(si));
            fileListModel.set(si, fileSwap);
            fileList.setSelectedIndex(si-1);
            
            JaFrame frameSwap = (JaFrame)frames.elementAt(si-1);
            frames.set(si-1, frames.elementAt(si));
            frames.set(si, frameSwap);
        }
        
        frameSlider.setValue(fileList.getSelectedIndex()+1);
        setImageDisplay();
        
        _edited = true;
    }//GEN-LAST:event_btnFileUpActionPerformed

    /**
     * Swaps the selected entry with the one below in both lists. The last row or no selection
     * swaps nothing, but the slider and display still follow the selection.
     */
    private void btnFileDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFileDownActionPerformed
        int si = fileList.getSelectedIndex();
        if (si >= 0 && si < fileListModel.getSize()-1) {
            
            String fileSwap = (String)fileListModel.elementAt(si+1);
            fileListModel.set(si+1, fileListModel.elementAt(si));
            fileListModel.set(si, fileSwap);
            fileList.setSelectedIndex(si+1);
            
            JaFrame frameSwap = (JaFrame)frames.elementAt(si+1);
            frames.set(si+1, frames.elementAt(si));
            frames.set(si, frameSwap);
        }
        frameSlider.setValue(fileList.getSelectedIndex()+1);
        setImageDisplay();
        _edited = true;
    }//GEN-LAST:event_btnFileDownActionPerformed

    /**
     * The preview follows the slider during drags.
     */
    final void frameSliderMouseDragged(MouseEvent evt) {//GEN-FIRST:event_frameSliderMouseDragged
        setImageDisplay();
        _edited = true;
    }//GEN-LAST:event_frameSliderMouseDragged

    /**
     * Only the calibration pair follows this field. A text that does not parse leaves their DPI as
     * it was.
     */
    final void txtCalPrinterDPIKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCalPrinterDPIKeyReleased
        try {
            setCalDPI(Double.parseDouble(txtCalPrinterDPI.getText()));
        } catch (NumberFormatException nfe) {
            
        }
        _edited = true;
    }//GEN-LAST:event_txtCalPrinterDPIKeyReleased

    private void txtIncrementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtIncrementActionPerformed
    }//GEN-LAST:event_txtIncrementActionPerformed

    private void txtStripCountActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtStripCountActionPerformed
    }//GEN-LAST:event_txtStripCountActionPerformed

    /**
     * The build starts only when the save dialog is approved, with the filter extension appended
     * when the name has none.
     */
    private void btnCreateCalibrationImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCreateCalibrationImageActionPerformed
        
        JFileChooser calFileChooser = ImageMaster.getWritableImagesChooser();
        int fileVal = calFileChooser.showSaveDialog(this);
        
        // The selected file is kept only when the dialog was approved; otherwise it becomes null
        // and no build starts.
        File selectedFile = calFileChooser.getSelectedFile();
        if (fileVal != JFileChooser.APPROVE_OPTION) selectedFile = null;
        
        if (selectedFile != null) {
            JaFileFilter ff = (JaFileFilter)calFileChooser.getFileFilter();
            String ff_ext = ff.getExtension();
            String file_ext = getExtension(selectedFile);
            // Same extension rule as the interlace save: a name without one gets the active
            // filter's extension.
            if (file_ext == null) {
                String fullPath = selectedFile.getPath() + "." + ff_ext;
                selectedFile = new File(fullPath);
            }
        }
        
        if (selectedFile != null) {
            
            // Any failure while parsing the fields or starting the build ends the attempt with a
            // warning and no change to the progress bar.
            try {
                // The calibration poller is started again before each build; it was first started
                // in setupProgressTimer.
                progressTimer.start();
                calImage = new JaCalibrationImage();
                double dLensLPI =
                        Double.parseDouble(txtLensLPI.getText());
                double dPrinterDPI =
                        Double.parseDouble(txtCalPrinterDPI.getText());
                
                int iFileWidth,iFileHeight;
                
                // The selector sizes are truncated to whole pixels before being passed as the
                // image size.
                iFileWidth = (int)ssCalibrateImageWidth.getPixels();
                iFileHeight = (int)ssCalibrateImageHeight.getPixels();
                
                calImage.setImageSize(iFileWidth, iFileHeight);
                
                calImage.setLensLPI(dLensLPI);
                calImage.setOutputFile(selectedFile);
                calImage.setPrinterDPI(dPrinterDPI);
                calImage.setStripCount(Integer.parseInt(txtStripCount.getText()));
                calImage.setStepRangeIncrement(Double.parseDouble(txtIncrement.getText()));
                
                calImage.createCalibrationImage();
                
            } catch (Exception e) {
                JaDebug.showWarning("Could not create the calibration image:\n" + e.getMessage());
            }
            
        }
        // The project is marked edited after every press, even when the dialog was cancelled or
        // the build failed.
        _edited = true;
    }//GEN-LAST:event_btnCreateCalibrationImageActionPerformed

    /** Exit the Application */
    final void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        close();
    }//GEN-LAST:event_exitForm
    
    /**
     * Starts LIC on Swing's event thread. A project file given as the first
     * argument is opened.
     */
    public static void main(final String[] args) {
        // The window is built and shown on the event thread. A project given on the command line
        // is opened after setVisible, so any dialogs from addFramesToList appear over the visible
        // window.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JaLentUI ui = new JaLentUI();
                ui.setVisible(true);
                if (args.length > 0) {
                    ui.openProject(new File(args[0]));
                }
            }
        });
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTabbedPane MainTabs;
    private JMenuBar _menu;
    private JPanel alignmentPanel;
    private JButton btnAddImage;
    private JButton btnCreateCalibrationImage;
    private JButton btnCreateInterlacedImage;
    private JButton btnFileDown;
    private JButton btnFileUp;
    private JButton btnRemoveImage;
    JCheckBox chkConstrainToImport;
    private JCheckBox chkLeftAlignmentBar;
    private JCheckBox chkRightAlignmentBar;
    private JCheckBox chkSliderWithHead;
    private JPanel exportPanel;
    /**
     * Row i names frames element i; single selection.
     */
    private JList fileList;
    private JScrollPane fileListScroller;
    /**
     * 1-based: value v stands for frames index v-1, with the range kept at 1..size.
     */
    private JSlider frameSlider;
    private JLabel lblCalInstructions;
    private JLabel lblReverseInterlaceOrder;
    private JLabel jLabel3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JPanel jpCalibrate;
    private JPanel jpCreateImage;
    private JLabel lblAlignmentBars;
    private JLabel lblCalFileHeight;
    private JLabel lblCalFileWidth;
    private JLabel lblCalImageSize;
    private JLabel lblCalImageSettings;
    /**
     * Preview label whose size all the image scaling in this class reads.
     */
    private JLabel lblImage;
    private JLabel lblInterlacedFileHeight;
    private JLabel lblInterlacedFileWidth;
    private JLabel lblViewableImageSize;
    private JLabel lblLensAndPrinterSettings;
    private JLabel lblOutputFileHeight;
    private JLabel lblOutputFileWidth;
    private JLabel lblOutputSize;
    private JLabel lblSubsampleDepth;
    private JLabel lblSubsampleDepthTitle;
    private JLabel lblTimeToComplete;
    private JMenu menuFile;
    private JMenuItem miExit;
    private JMenuItem miNewProject;
    private JMenuItem miOpenProject;
    private JMenuItem miSaveProject;
    private JMenuItem miSaveProjectAs;
    private JPanel optionsPanel;
    private JProgressBar progressImageBuild;
    private JProgressBar progressInterlacedImageBuild;
    private JSlider sldrSubsampleDepth;
    private JTabbedPane tabExport;
    private JTextField txtCalPrinterDPI;
    private JTextField txtFrameImageHeight;
    private JTextField txtFrameImageName;
    private JTextField txtFrameImageWidth;
    private JTextField txtFramesPerLens;
    private JTextField txtIncrement;
    private JTextField txtInterlacedLensLPI;
    private JTextField txtInterlacedPrinterDPI;
    private JTextField txtLensLPI;
    private JTextField txtStripCount;
    // End of variables declaration//GEN-END:variables
    
}
