/*
 * Forwards each mouse drag to the owner's sldrSubsampleDepthMouseDragged handler, so it reacts
 * while the slider moves.
 */
package com.garrilix.lic;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class JaLentUI$23 extends MouseMotionAdapter {
    private final JaLentUI owner;

    JaLentUI$23(JaLentUI owner) {
        this.owner = owner;
    }

    public void mouseDragged(MouseEvent evt) {
        owner.sldrSubsampleDepthMouseDragged(evt);
    }

}
