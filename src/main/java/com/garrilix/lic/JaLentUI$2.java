/*
 * On each key release, recalculates from the width first, then may resize the owner's image
 * display.
 */
package com.garrilix.lic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JaLentUI$2 extends KeyAdapter {
    private final JaLentUI owner;

    JaLentUI$2(JaLentUI owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent evt) {
        owner.recalculateFromWidth();
        // The resize is skipped while the constrain-to-import box is checked.
        if (!owner.chkConstrainToImport.isSelected()) {
            owner.resizeImageDisplay();
        }
    }

}
