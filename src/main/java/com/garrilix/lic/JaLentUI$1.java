/*
 * Relays each key release to the owning JaLentUI, which then recalculates the interlace size.
 */
package com.garrilix.lic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JaLentUI$1 extends KeyAdapter {
    private final JaLentUI owner;
    JaLentUI$1(JaLentUI owner) {
        this.owner = owner;
    }
    public void keyReleased(KeyEvent evt) {
        owner.recalculateInterlaceSize();
    }
}
