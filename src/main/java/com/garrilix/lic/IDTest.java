/*
 * Opens a Swing window whose File menu loads an image into a central panel, saves that panel's
 * current image, or exits. Open and Save each create a fresh ImageDialog tied to this frame. Open
 * hands whatever load returns to the panel, and Save reads the panel's image back out. Both the
 * close button and the Exit item end the whole JVM.
 */
package com.garrilix.lic;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A simple image display test GUI.
 *
 */

public class IDTest extends JFrame {

    private ImagePanel imagePanel;

    public IDTest() {
	super("Load and Save Images");
	setupGUI();
	setSize(400, 400);
	setLocation(30, 30);
	setVisible(true);
	// The panel is added after the frame is already visible, so validate() is needed to lay it out
	// in the center.
	imagePanel = new ImagePanel();
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(imagePanel, BorderLayout.CENTER);
	validate();
	doLayout();
    }

    private void setupGUI() {
	// Set up menubar
	JMenuBar mb = new JMenuBar();
	setJMenuBar(mb);
 
	// Set up File menu
	JMenu fileMenu = new JMenu("File");
	fileMenu.setMnemonic(KeyEvent.VK_F);
	mb.add(fileMenu);
 
	// File|Open
	JMenuItem openMI = new JMenuItem("Open", KeyEvent.VK_O);
	openMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
						     Event.CTRL_MASK));
	openMI.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent ae) {
		     doOpen();
		 }
	     });
	fileMenu.add(openMI);
	
	// File|Save
	JMenuItem saveMI = new JMenuItem("Save", KeyEvent.VK_S);
	saveMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
						     Event.CTRL_MASK));
	saveMI.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent ae) {
		     doSave();
		 }
	     });
	fileMenu.add(saveMI);
 
	// File|Exit
	JMenuItem exitMI = new JMenuItem("Exit", KeyEvent.VK_X);
	// Exit's mnemonic is X, but its keyboard shortcut is Ctrl+Q.
	exitMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
						     Event.CTRL_MASK));
	exitMI.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent ae) {
		     doExit();
		 }
	     });
	fileMenu.add(exitMI);
 
	// Add support for closing the app when the user clicks the close button 
	addWindowListener(new WindowListener(){
	    // WindowListener requires all seven callbacks, and only windowClosing does anything.
	    public void windowActivated(WindowEvent we) {}
	    public void windowClosed(WindowEvent we) {}
	    public void windowClosing(WindowEvent we) {
		System.exit(0);
	    }
	    public void windowDeactivated(WindowEvent we) {}
	    public void windowDeiconified(WindowEvent we) {}
	    public void windowIconified(WindowEvent we) {}
	    public void windowOpened(WindowEvent we) {}
	});
    }

    private void doOpen() {
	ImageDialog id = new ImageDialog(this);
	BufferedImage bi = id.load();
	imagePanel.setImage(bi);
    }

    private void doSave() {
	BufferedImage bi = imagePanel.getImage();
	// With no image in the panel, Save does nothing and no dialog appears.
	if (bi != null) {
	    ImageDialog id = new ImageDialog(this);
	    id.save(bi);
	}
    }

    /**
     * doExit()
     * quits the program
     * 
     */
    
    private void doExit() {
	System.exit(0);
    }

    /**
     * Main method to create Frame.
     */
    public static void main(String[] args) {
	// The constructor shows the frame itself, so main only needs to create it.
	new IDTest();
    }
}
