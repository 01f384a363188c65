/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a SpinnerNumberModel made from (value,
 * minimum, maximum, step), the value kept even where it lies outside the bounds (a month model
 * starts at 0 before its first value is set); its bounds, an int too, are the model's own.
 */
package rma.swing;

public class RmaSpinnerNumberModel extends javax.swing.SpinnerNumberModel implements javax.swing.SpinnerModel {
    public RmaSpinnerNumberModel() {}
    public RmaSpinnerNumberModel(java.lang.Object value, java.lang.Object minimum, java.lang.Object maximum, java.lang.Object stepSize) {
        setMinimum((java.lang.Comparable) minimum);
        setMaximum((java.lang.Comparable) maximum);
        setStepSize((java.lang.Number) stepSize);
        setValue(value);
    }
}
