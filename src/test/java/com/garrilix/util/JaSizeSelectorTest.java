/*
 * Checks that a size selector set to inches keeps its stored length when its text field loses
 * focus while the default locale writes decimals with a comma.
 */
package com.garrilix.util;

import static org.junit.Assert.assertEquals;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.swing.JTextField;

import org.junit.Test;

public class JaSizeSelectorTest {

    @Test
    public void aLengthShownWhereCommasMarkDecimalsKeepsItsValueWhenTheFieldLosesFocus() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            JaSizeSelector size = new JaSizeSelector();
            size.setUnits("inches");
            size.setCentimeters(3.81);
            JTextField field = (JTextField)size.getComponent(0);
            // 3.81 cm divided by 2.54 is 1.5 inches, and it is shown with a point even under the
            // German locale.
            assertEquals("1.5", field.getText());

            for (FocusListener l : field.getFocusListeners()) l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            assertEquals(3.81, size.getCentimeters(), 1e-9);
        } finally {
            // The default locale is global to the JVM, so it is put back even when an assertion
            // fails.
            Locale.setDefault(before);
        }
    }
}
