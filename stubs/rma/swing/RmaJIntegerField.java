/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A text field for
 * a whole number: setValue shows a number (nothing for null or an undefined value), getValue
 * reads it (0 when empty or not a number), getValueUndefined gives Integer.MIN_VALUE (the
 * undefined value) or the value given instead. A number below the minimum set is put back to
 * the minimum, with a message, when the user leaves the field.
 */
package rma.swing;

public class RmaJIntegerField extends rma.swing.RmaJTextField {
    private int min = Integer.MIN_VALUE;
    {
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) {
                Integer v = parse();
                if (e.isTemporary() || v == null || v >= min) return;
                setValue(min);
                setModified(true);
                javax.swing.JOptionPane.showMessageDialog(RmaJIntegerField.this, "The value must be at least " + min + ".");
            }
        });
    }
    public RmaJIntegerField() {}
    public RmaJIntegerField(int a0, int columns) { setColumns(columns); }
    public void setValue(java.lang.Object value) {
        setText(value == null || !rma.util.RMAConst.isValidValue(value) ? "" : String.valueOf(((Number) value).intValue()));
    }
    private Integer parse() {
        try {
            return Integer.valueOf(getText().trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
    public int getValueUndefined(int undefinedValue) { Integer v = parse(); return v == null ? undefinedValue : v; }
    public int getValue() { Integer v = parse(); return v == null ? 0 : v; }
    public void setMinValue(int minValue) { min = minValue; }
    public int getValueUndefined() { return getValueUndefined(Integer.MIN_VALUE); }
    public void setEmptyOk(boolean a0) {}
    public double getValueAsDbl() { return getValue(); }
    public void setIsEditable(boolean editable) { setEditable(editable); }
}
