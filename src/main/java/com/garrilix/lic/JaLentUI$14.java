/*
 * Passes each mouse click to the owner's lblImageMouseClicked handler; other mouse events keep the
 * adapter's empty defaults.
 */
package com.garrilix.lic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JaLentUI$14 extends MouseAdapter {
    private final JaLentUI owner;

    JaLentUI$14(JaLentUI owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent evt) {
        owner.lblImageMouseClicked(evt);
    }

}
