package com.garrilix.util;

import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * A textbox with a scrollbox from which you can select size in different units
 * (in inches, feet, cm, meters or pixels at a given resolution).
 */
public class JaSizeSelector extends javax.swing.JPanel
{
    /** number of centimeters, the "base length" across all appications */
    private double _centimeter = 0.0;

    /** resolution in dots per inch */
    private double _dpi = 720.0;

    /** number of centimeters in one inch */
    private double CM2INCH = 2.54;

    private String _unit;

    /**
     * formatter for number output, with a point for decimals in every locale,
     * as getNumber reads the text back with Double.parseDouble
     */
    private NumberFormat preciseFormat = NumberFormat.getInstance( Locale.ROOT );
    private NumberFormat pixelFormat = NumberFormat.getInstance( Locale.ROOT );

    /**
     * vector of jasizeselector instances "friends" that all change at once.
     */
    private Vector friends = new Vector();

    /**
     * When resolution is set, all friends' units change as well
     * 
     * @param dpi
     */
    public void setDPI( double dpi )
    {
        // The stored length in centimeters is kept and only the display is redone. At 720 dpi,
        // 2.54 cm reads 720 pixels; at 300 dpi it reads 300.
        _dpi = dpi;
        convert( _unit );
    }

    public void setKeyListener( KeyAdapter ka )
    {
        txtNumber.addKeyListener( ka );
    }

    public void setUnitListener( ActionListener al )
    {
        cbxUnits.addActionListener( al );
    }

    /**
     * Values:
     * <p/>
     * getInches()
     * <p/>
     * getCentimeters()
     * <p/>
     * getMeters()
     * <p/>
     * getPixels()
     */
    public double getInches()
    {
        // obtain a centimeter value then convert to inches
        return _centimeter / CM2INCH;
    } // end method

    public double getFeet()
    {
        return getInches() / 12;
    } // end method

    public double getCentimeters()
    {
        return _centimeter;
    } // end method

    public double getMeters()
    {
        return _centimeter / 100.0;
    } // end method

    /**
     * Get pixels.
     * <p/>
     * Finds pixels by multiplying dpi by the value in inches, rounded up.
     * 
     * @return number of pixels at the current resolution
     */
    public double getPixels()
    {
        // Pixels are rounded up. At 720 dpi, 1 cm is 0.3937 inches, which is 283.46 dots and so
        // shows as 284.
        return Math.ceil( _dpi * getInches() );
    } // end method

    /**
     * if you want to be able to read but not write to a textbox
     */
    public void setEditable( boolean edit )
    {
        txtNumber.setEditable( edit );
    } // end method

    /**
     * 
     * Creates new form JaSizeSelector
     */
    public JaSizeSelector()
    {
        initComponents();
        preciseFormat.setMaximumFractionDigits( 3 );
        preciseFormat.setGroupingUsed( false );
        pixelFormat.setMaximumFractionDigits( 0 );
        pixelFormat.setGroupingUsed( false );
        // The selected unit and the length are seeded from the widgets' initial state. The formats
        // above are configured first so that the later convert calls use them.
        _unit = getUnit();// tie these together
        _centimeter = getNumber();
    }

    // ------------------more private methods------------------//
    // NOTE that all other values pass into setValue(), therefore
    // get__ methods after this
    private double getFromInches( double value )
    {
        // All setters go through centimeters, the single stored length that every getter derives
        // from.
        return value * CM2INCH;
    }

    private double getFromFeet( double value )
    {
        return getFromInches( value ) * 12;
    }

    private double getFromPixels( double value )
    {
        // dots per centimeter
        double dotsPerCm = _dpi / CM2INCH;
        // At 720 dpi this is about 283.46 dots per cm, so 720 pixels store as 2.54 cm.
        return value / dotsPerCm;
    }

    private double getFromCentimeters( double value )
    {
        return value;
    }

    private double getFromMeters( double value )
    {
        return value * 100.0;
    }

    private double getNumber()
    {
        double result = 0.0;
        try
        {
            // Empty or non-numeric text gives 0.0, so clearing the field sets the stored length to
            // zero.
            result = Double.parseDouble( txtNumber.getText() );
        } catch ( NumberFormatException fe )
        {
            return 0.0;
        } // end try
        return result;
    } // end method

    public String getUnit()
    {
        return cbxUnits.getSelectedItem().toString();
    } // end method

    public void setPixels( double px )
    {
        _centimeter = getFromPixels( px );
        convert( _unit );
    } // end method

    public void setValue( double value )
    {
        // Units are compared by reference. Only the literal unit strings, such as those in the
        // combo model, match here, and any other string leaves _centimeter unchanged.
        if ( _unit == "pixels" )
            _centimeter = getFromPixels( value );
        else if ( _unit == "inches" )
            _centimeter = getFromInches( value );
        else if ( _unit == "feet" )
            _centimeter = getFromFeet( value );
        else if ( _unit == "centimeters" )
            _centimeter = getFromCentimeters( value );
        else if ( _unit == "meters" )
            _centimeter = getFromMeters( value );
    }

    /** this sets the ComboBox display of whichever dimensions you want */
    public void setUnits( String unit )
    {
        cbxUnits.setSelectedItem( unit );
        convert( unit );
    } // end method

    public void setCentimeters( double c )
    {
        _centimeter = c;
        convert( _unit );
    } // end method

    /**
     * Add a new "friendly" instance to the vector that will reflect how this
     * instance's units change
     * 
     * @param friend instance of JaSizeSelector
     */
    public void addFriend( JaSizeSelector friend )
    {
        friends.add( friend );
    }

    /**
     * Change the units in all "friends"
     * 
     * @param unit the current target unit that all friends should show
     */
    private void convertFriends( String unit )
    {
        try
        {
            for ( int i = 0; i < friends.size(); i++ )
            {
                JaSizeSelector friend = ( JaSizeSelector ) friends.elementAt( i );
                // A friend already showing the unit is skipped. This is the only thing that ends
                // the chain when selectors list each other as friends, because setUnits converts
                // the friend's own friends in turn.
                if ( friend.getUnit() != unit )
                {
                    friend.setUnits( unit );
                } // end if
            } // end for
        } catch ( Exception e )
        {
            // Any exception stops the loop, so the friends after the failing one keep their old
            // unit.
            JaDebug.logL( "no friend" );
        } // end try
    } // end method

    /**
     * Displays the stored length in the given unit and makes that unit the
     * current one.
     * 
     * @param unit
     */
    public void convert( String unit )
    {
        if ( unit == "pixels" )
            txtNumber.setText( "" + pixelFormat.format( getPixels() ) );
        else if ( unit == "inches" )
            txtNumber.setText( "" + preciseFormat.format( getInches() ) );
        else if ( unit == "feet" )
            txtNumber.setText( "" + preciseFormat.format( getFeet() ) );
        else if ( unit == "centimeters" )
            txtNumber.setText( "" + preciseFormat.format( getCentimeters() ) );
        else if ( unit == "meters" )
            txtNumber.setText( "" + preciseFormat.format( getMeters() ) );
        // change unit
        _unit = unit;

        // The text and _unit are updated before the friends are touched, so a friend that reads
        // this selector back already sees the new unit.
        convertFriends( unit );
    } // end method

    // ------------------------GUI code below this line --------------------//

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cbxUnits;
    private javax.swing.JTextField txtNumber;

    // End of variables declaration//GEN-END:variables

    private void initComponents()// GEN-BEGIN:initComponents
    {
        txtNumber = new javax.swing.JTextField();
        cbxUnits = new javax.swing.JComboBox();

        setLayout( new javax.swing.BoxLayout( this, javax.swing.BoxLayout.X_AXIS ) );

        txtNumber.setFont( new java.awt.Font( "Arial", java.awt.Font.PLAIN, 11 ) );
        txtNumber.setHorizontalAlignment( javax.swing.SwingConstants.RIGHT );
        txtNumber.setText( "0.00" );
        txtNumber.addFocusListener( new java.awt.event.FocusAdapter()
        {
            public void focusLost( java.awt.event.FocusEvent evt )
            {
                txtNumberFocusLost( evt );
            }
        } );
        txtNumber.addKeyListener( new java.awt.event.KeyAdapter()
        {
            public void keyReleased( java.awt.event.KeyEvent evt )
            {
                txtNumberKeyReleased( evt );
            }
        } );

        add( txtNumber );

        cbxUnits.setBackground( new java.awt.Color( 231, 240, 255 ) );
        cbxUnits.setFont( new java.awt.Font( "Arial", java.awt.Font.PLAIN, 10 ) );
        cbxUnits.setModel( new javax.swing.DefaultComboBoxModel( new String[] { "pixels",
            "inches",
            "feet",
            "centimeters",
            "meters"
        } ) );
        cbxUnits.setDoubleBuffered( true );
        cbxUnits.setMinimumSize( new java.awt.Dimension( 50, 19 ) );
        cbxUnits.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                cbxUnitsActionPerformed( evt );
            }
        } );

        add( cbxUnits );

    } // GEN-END:initComponents

    private void cbxUnitsActionPerformed( java.awt.event.ActionEvent evt )// GEN-FIRST:event_cbxUnitsActionPerformed
    {// GEN-HEADEREND:event_cbxUnitsActionPerformed
        convert( getUnit() );
    }// GEN-LAST:event_cbxUnitsActionPerformed

    final void txtNumberKeyReleased( java.awt.event.KeyEvent evt )// GEN-FIRST:event_txtNumberKeyReleased
    {// GEN-HEADEREND:event_txtNumberKeyReleased
        // Every key release stores the typed value without rewriting the text, so the field keeps
        // exactly what was typed until the next convert.
        setValue( getNumber() );
    }// GEN-LAST:event_txtNumberKeyReleased

    final void txtNumberFocusLost( java.awt.event.FocusEvent evt )// GEN-FIRST:event_txtNumberFocusLost
    {// GEN-HEADEREND:event_txtNumberFocusLost
        // Losing focus stores the value once more, covering text changed without a key release.
        setValue( getNumber() );
    }// GEN-LAST:event_txtNumberFocusLost

}
