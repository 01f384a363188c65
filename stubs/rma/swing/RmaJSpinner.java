/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a JSpinner over the model it is given,
 * showing its numbers without grouping (a year as 2000); its values, an int too, are the
 * JSpinner's own.
 */
package rma.swing;

public class RmaJSpinner extends javax.swing.JSpinner {
    public RmaJSpinner() {}
    public RmaJSpinner(rma.swing.RmaSpinnerNumberModel model) {
        super(model);
        setEditor(new javax.swing.JSpinner.NumberEditor(this, "#"));
    }
}
