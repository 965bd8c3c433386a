/*
 * Hands each key release to the owner's txtCalPrinterDPIKeyReleased handler; other key events fall
 * to the adapter's empty defaults.
 */
package com.garrilix.lic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JaLentUI$25 extends KeyAdapter {
    private final JaLentUI owner;

    JaLentUI$25(JaLentUI owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent evt) {
        owner.txtCalPrinterDPIKeyReleased(evt);
    }

}
