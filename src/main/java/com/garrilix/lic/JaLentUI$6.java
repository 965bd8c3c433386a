/*
 * Routes the window-closing event to the owner's exitForm, passing the event along.
 */
package com.garrilix.lic;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JaLentUI$6 extends WindowAdapter {
    private final JaLentUI owner;

    JaLentUI$6(JaLentUI owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent evt) {
        owner.exitForm(evt);
    }

}
