/*
 * Forwards each mouse click, event included, to the owner's fileListMouseClicked handler.
 */
package com.garrilix.lic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JaLentUI$8 extends MouseAdapter {
    private final JaLentUI owner;

    JaLentUI$8(JaLentUI owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent evt) {
        owner.fileListMouseClicked(evt);
    }

}
