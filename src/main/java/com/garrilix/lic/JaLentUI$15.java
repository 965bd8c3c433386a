/*
 * Sends each key release to the owner's txtInterlacedLensLPIKeyReleased handler; key presses and
 * typed keys are ignored by default.
 */
package com.garrilix.lic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JaLentUI$15 extends KeyAdapter {
    private final JaLentUI owner;

    JaLentUI$15(JaLentUI owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent evt) {
        owner.txtInterlacedLensLPIKeyReleased(evt);
    }

}
