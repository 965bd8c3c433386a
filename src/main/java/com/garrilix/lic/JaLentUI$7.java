/*
 * Serves a list model backed by a fixed array of three strings set in the constructor.
 */
package com.garrilix.lic;

import javax.swing.AbstractListModel;

class JaLentUI$7 extends AbstractListModel {
    String[] strings;
    private final JaLentUI owner;

    JaLentUI$7(JaLentUI owner) {
        this.owner = owner;
        strings = new String[] {"dog", "cow", "cat"};
    }

    public int getSize() {
        return strings.length;
    }

    /**
     * Any index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public Object getElementAt(int i) {
        return strings[i];
    }

}
