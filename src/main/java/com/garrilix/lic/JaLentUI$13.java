/*
 * Forwards every mouse drag to the owner's frameSliderMouseDragged handler, passing the event
 * through so the owner can read its position.
 */
package com.garrilix.lic;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class JaLentUI$13 extends MouseMotionAdapter {
    private final JaLentUI owner;

    JaLentUI$13(JaLentUI owner) {
        this.owner = owner;
    }

    public void mouseDragged(MouseEvent evt) {
        owner.frameSliderMouseDragged(evt);
    }

}
