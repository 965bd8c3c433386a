/*
 * On key release, derives width from height when constrained, otherwise only resizes the display.
 */
package com.garrilix.lic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JaLentUI$3 extends KeyAdapter {
    private final JaLentUI owner;

    JaLentUI$3(JaLentUI owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent evt) {
        if (owner.chkConstrainToImport.isSelected()) {
            // Width is input proportion times height, e.g. 1.5 × 600 gives 900 pixels, before the
            // interlace size is recalculated.
            owner.ssInterlacedImageWidth.setPixels(
                owner.getInputProportion() * owner.ssInterlacedImageHeight.
                getPixels());
            owner.recalculateInterlaceSize();
        } else {
            owner.resizeImageDisplay();
        }
    }

}
