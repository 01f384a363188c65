/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. setValue shows a number (an undefined one
 * blank, given back by getValue while the field is left blank) and getValue reads it; the other
 * bodies return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJDecimalField extends rma.swing.RmaJTextField {
    private boolean modified;
    private java.text.DecimalFormat format;
    public RmaJDecimalField() {}
    public RmaJDecimalField(int a0, int a1) {}
    public RmaJDecimalField(int a0) {}
    public void clearPerformed() {}
    /** The number in the field (0 when it holds none; the undefined number set while it is left blank). */
    public double getValue() { return getValueUndefined(blank != null ? blank.doubleValue() : 0d); }
    /** The undefined number last set, which the field shows blank. */
    private java.lang.Number blank;
    public void setMinValue(double a0) {}
    public void setText(java.lang.Object a0) {}
    public void setDocument(java.lang.Object a0) {}
    /** Shows the number (a Number or a ParamDouble's value); nothing for null or an undefined number. */
    public void setValue(java.lang.Object a0) {
        java.lang.Object v = a0 instanceof hec.data.ParamDouble ? (java.lang.Object) ((hec.data.ParamDouble) a0).getValue() : a0;
        blank = v instanceof java.lang.Number && rma.util.RMAConst.isUndefinedValue(((java.lang.Number) v).doubleValue()) ? (java.lang.Number) v : null;
        super.setText(v == null || blank != null ? "" : format != null && v instanceof java.lang.Number ? format.format(v) : v.toString());
    }
    public void setMaxValue(double a0) {}
    public double getValueUndefined(double a0) {
        if (format != null) {
            try {
                return format.parse(super.getText().trim()).doubleValue();
            } catch (java.text.ParseException e) {
                return a0;
            }
        }
        return rma.util.RMAIO.parseDouble(super.getText(), a0);
    }
    /** The format numbers are shown in (and read back with). */
    public void setDecimalFormat(java.text.DecimalFormat a0) { format = a0; }
    public void setPrecision(int a0) {}
    /** The number in the field (0 when it holds none). */
    public rma.swing.TextAsDbl getTextAsDbl() { return new rma.swing.TextAsDbl(getValue()); }
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isModified() { return modified; }
    public void setEditable(boolean a0) { super.setEditable(a0); }
    public hec.data.ParamDouble getParamValue() { return null; }
    public void setHorizontalAlignment(int a0) {}
    public void addKeyListener(java.awt.event.KeyAdapter a0) {}
    /** The text the field shows (a table cell edited in the field takes it). */
    public java.lang.String getText() { return super.getText(); }
    public double getValueUndefined() { return 0d; }
    public void setColumns(int a0) {}
    public java.text.DecimalFormat getDecimalFormatter() { return format != null ? format : new java.text.DecimalFormat("0.##########"); }
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setEmptyOk(boolean a0) {}
}
