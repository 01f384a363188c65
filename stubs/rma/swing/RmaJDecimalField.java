/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A text field for
 * a decimal number: its document (a DecimalNumberDocument) takes only what can make a number;
 * setValue shows a number or a ParamDouble's value (nothing for null or an undefined number,
 * which getValue gives back while the field is left blank). A ParamDouble's value is shown in the
 * units display service's unit system (converted from its own, to 10 decimals; again when that
 * system changes: setDisplayUnitsSystem), and the field keeps that ParamDouble: getValue,
 * getValueUndefined and getParamValue give the number in the field back in the ParamDouble's own
 * unit system (its exact value while the text shown is kept), getParamValue with its parameter
 * (null until a ParamDouble is shown; a "paramValue" property change tells the label of the
 * field, which shows its units); getValue reads the number (0 when the field holds
 * none), getValueUndefined the number or negative infinity (undefined). A number outside the
 * bounds set is put back to the nearest bound, with a message, when the user leaves the field.
 * shown and typed do the same for an RmaJTable's ParamDouble cells.
 * The constructors' arguments, precision, empty-ok and ignore-modified do nothing.
 */
package rma.swing;

public class RmaJDecimalField extends rma.swing.RmaJTextField implements rma.services.units.UnitsComponent {
    private boolean modified;
    private java.text.DecimalFormat format;
    /** The ParamDouble last shown (in its own unit system), the unit system and text it is shown in. */
    private hec.data.ParamDouble param;
    private int shownIn;
    private java.lang.String shownText;
    private double min = java.lang.Double.NEGATIVE_INFINITY;
    private double max = java.lang.Double.POSITIVE_INFINITY;
    {
        setDocument(new rma.swing.text.DecimalNumberDocument());
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) { if (!e.isTemporary()) keepInRange(); }
        });
    }
    public RmaJDecimalField() {}
    public RmaJDecimalField(int a0, int a1) {}
    public RmaJDecimalField(int a0) {}
    /** The number in the field (0 when it holds none; the undefined number set while it is left blank). */
    public double getValue() { return getValueUndefined(blank != null ? blank.doubleValue() : 0d); }
    /** The undefined number last set, which the field shows blank. */
    private java.lang.Number blank;
    public void setMinValue(double minValue) { min = minValue; }
    /** Shows the number (a Number or a ParamDouble's value); nothing for null or an undefined number. */
    public void setValue(java.lang.Object value) {
        if (value instanceof hec.data.ParamDouble) {
            hec.data.ParamDouble p = (hec.data.ParamDouble) value;
            param = new hec.data.ParamDouble(p.getValue(), p.getParameterId(), p.getUnitSystem());
            shownIn = rma.services.ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        }
        java.lang.Object v = value instanceof hec.data.ParamDouble ? (java.lang.Object) ((hec.data.ParamDouble) shown(param)).getValue() : value;
        blank = v instanceof java.lang.Number && rma.util.RMAConst.isUndefinedValue(((java.lang.Number) v).doubleValue()) ? (java.lang.Number) v : null;
        super.setText(v == null || blank != null ? "" : format != null && v instanceof java.lang.Number ? format.format(v) : v.toString());
        if (value instanceof hec.data.ParamDouble) {
            shownText = super.getText();
            firePropertyChange("paramValue", null, param);
        }
    }
    /** Shows the ParamDouble's value (as edited) again in the display unit system unitSystem, when it is shown in another. */
    public void setDisplayUnitsSystem(int unitSystem) {
        if (param != null && unitSystem != shownIn) setValue(new hec.data.ParamDouble(getValueUndefined(blank != null ? blank.doubleValue() : java.lang.Double.NEGATIVE_INFINITY), param.getParameterId(), param.getUnitSystem()));
    }
    /** A ParamDouble in the other unit system than the display's as shown: in the display's (a defined value to 10 decimals); anything else as it is. */
    static java.lang.Object shown(java.lang.Object value) {
        int n = rma.services.ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        hec.data.ParamDouble p = value instanceof hec.data.ParamDouble ? (hec.data.ParamDouble) value : null;
        if (p == null || !p.getUnitSystem().equals(n == 1 ? 2 : 1)) return value;
        hec.data.ParamDouble s = new hec.data.ParamDouble(rma.util.RMAConst.isUndefinedValue(p.getValue()) ? p.getValue()
            : java.math.BigDecimal.valueOf(p.convertToUnitSystem(n)).setScale(10, java.math.RoundingMode.HALF_EVEN).doubleValue(), p.getParameterId(), n);
        s.setPrecision(p.getPrecision());
        return s;
    }
    /** A value put where the ParamDouble original is shown (shown(original)), typed in the display unit system, as a ParamDouble in original's own; original itself when put back as shown. */
    static java.lang.Object typed(java.lang.Object value, java.lang.Object original) {
        if (!(original instanceof hec.data.ParamDouble) || value == null || value instanceof hec.data.ParamDouble) return value;
        java.lang.Object s = shown(original);
        if (value.toString().equals(s.toString())) return original;
        hec.data.ParamDouble p = (hec.data.ParamDouble) original;
        return new hec.data.ParamDouble(new hec.data.ParamDouble(rma.util.RMAIO.parseDouble(value), p.getParameterId(), ((hec.data.ParamDouble) s).getUnitSystem())
            .convertToUnitSystem((java.lang.Integer) p.getUnitSystem()), p.getParameterId(), p.getUnitSystem());
    }
    public void setMaxValue(double maxValue) { max = maxValue; }
    /** The number in the field (undefinedValue when it holds none), in the unit system of the ParamDouble shown. */
    public double getValueUndefined(double undefinedValue) {
        java.lang.Double v = read();
        if (v == null || param == null) return v == null ? undefinedValue : v;
        return super.getText().equals(shownText) ? param.getValue()
            : new hec.data.ParamDouble(v, param.getParameterId(), shownIn).convertToUnitSystem((java.lang.Integer) param.getUnitSystem());
    }
    /** The number the field holds (its grouping commas aside), or null. */
    private java.lang.Double read() {
        java.lang.String t = super.getText().trim();
        try {
            return format != null ? format.parse(t).doubleValue() : java.lang.Double.valueOf(t.replace(",", ""));
        } catch (java.text.ParseException | java.lang.NumberFormatException e) {
            return null;
        }
    }
    /** A number outside the bounds is put back to the nearest one, and the user told so. */
    private void keepInRange() {
        java.lang.Double v = read();
        if (v == null || rma.util.RMAConst.isUndefinedValue(v) || (v >= min && v <= max)) return;
        setValue(v < min ? min : max);
        setModified(true);
        javax.swing.JOptionPane.showMessageDialog(this, "The value must be "
            + (v < min ? "at least " + getDecimalFormatter().format(min) : "at most " + getDecimalFormatter().format(max)) + ".");
    }
    /** The format numbers are shown in (and read back with). */
    public void setDecimalFormat(java.text.DecimalFormat decimalFormat) { format = decimalFormat; }
    public void setPrecision(int a0) {}
    /** The number in the field (0 when it holds none). */
    public rma.swing.TextAsDbl getTextAsDbl() { return new rma.swing.TextAsDbl(getValue()); }
    public void setModified(boolean modified) { this.modified = modified; }
    public boolean isModified() { return modified; }
    public void setEditable(boolean editable) { super.setEditable(editable); }
    /** The number in the field (undefined when it holds none) in the parameter and unit system of the ParamDouble last shown. */
    public hec.data.ParamDouble getParamValue() {
        return param == null ? null : new hec.data.ParamDouble(getValueUndefined(), param.getParameterId(), param.getUnitSystem());
    }
    /** The text the field shows (a table cell edited in the field takes it). */
    public java.lang.String getText() { return super.getText(); }
    /** The number in the field; negative infinity (undefined) when it holds none. */
    public double getValueUndefined() { return getValueUndefined(java.lang.Double.NEGATIVE_INFINITY); }
    public java.text.DecimalFormat getDecimalFormatter() { return format != null ? format : new java.text.DecimalFormat("0.##########"); }
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setEmptyOk(boolean a0) {}
}
