/*
 * Calls the owner's btnCreateInterlacedImageMouseReleased on mouse release, not on press or click,
 * passing the event along.
 */
package com.garrilix.lic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JaLentUI$18 extends MouseAdapter {
    private final JaLentUI owner;

    JaLentUI$18(JaLentUI owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent evt) {
        owner.btnCreateInterlacedImageMouseReleased(evt);
    }

}
