/*
 * A two-by-two grid of labels and decimal fields. fillForm sets both fields, and the getters read
 * them back as doubles.
 */
package hec2.fia.watershedconfiguration.ui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJDecimalField;

/**
 * The elevation and stream station of one high ground feature, shown in the Define High Ground
 * dialog.
 */
public class HighGroundEditorForm extends JPanel {

    private final RmaJDecimalField mElevationField = new RmaJDecimalField();
    private final RmaJDecimalField mStationField = new RmaJDecimalField();

    public HighGroundEditorForm() {
        super(new GridLayout(2, 2, 5, 5));
        add(new JLabel("Elevation:"));
        add(mElevationField);
        add(new JLabel("Stream Station:"));
        add(mStationField);
    }

    public void fillForm(double elevation, double station) {
        mElevationField.setValue(elevation);
        mStationField.setValue(station);
    }

    /**
     * Reads the field at the time of the call. The form keeps no copy of the values passed to
     * fillForm, so the caller must store the results itself.
     */
    public double getElevation() {
        return mElevationField.getValue();
    }

    public double getStation() {
        return mStationField.getValue();
    }
}
