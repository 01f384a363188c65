/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A JLabel (icons and the component it labels
 * are the JLabel's own); replaceUnitsTemplate puts units into a label's text. A text holding the
 * units template "%S" shows, in its place, the units of the value in the decimal field it labels
 * (the parameter of the ParamDouble last set there) in the units display service's unit system,
 * again when the field is given a value and when the display unit system changes
 * (setDisplayUnitsSystem); with no units known the "(%S)" is left out.
 */
package rma.swing;

public class RmaJLabel extends javax.swing.JLabel {
    /** The text as set when it holds the units template, else null. */
    private java.lang.String template;
    public RmaJLabel() {}
    public RmaJLabel(java.lang.String a0) { super(a0); }
    public RmaJLabel(javax.swing.Icon a0, int a1) { super(a0, a1); }
    /** Shows the units again (every caller hands the units display service's system). */
    public void setDisplayUnitsSystem(int a0) { if (template != null) setText(template); }
    @Override
    public void setText(java.lang.String a0) {
        template = a0 != null && a0.contains("%S") ? a0 : null;
        super.setText(template == null ? a0 : unitsText(template, unitsOf(getLabelFor())));
    }
    /** The units follow the field's value. */
    @Override
    public void setLabelFor(java.awt.Component a0) {
        super.setLabelFor(a0);
        if (a0 != null) a0.addPropertyChangeListener("paramValue", e -> setDisplayUnitsSystem(0));
        setDisplayUnitsSystem(0);
    }
    /** The units, in the display unit system, of the value in a decimal field (null when it has no parameter). */
    static java.lang.String unitsOf(java.awt.Component a0) {
        hec.data.ParamDouble p = a0 instanceof rma.swing.RmaJDecimalField ? ((rma.swing.RmaJDecimalField) a0).getParamValue() : null;
        return p == null ? null : hec.data.Parameter.getUnitsStringForSystem(p.getParameterId(), rma.services.ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
    }
    /** The text with the units in place of "%S"; without units, without its "(%S)". */
    public static java.lang.String unitsText(java.lang.String a0, java.lang.String a1) {
        return a1 == null || a1.isEmpty() ? a0.replaceAll("\\s*\\(%S\\)", "") : a0.replace("%S", a1);
    }
    /** The label with its units part, the last "(...)", showing those units; a label without one gets " (units)" added. */
    public static java.lang.String replaceUnitsTemplate(java.lang.String a0, java.lang.String a1) {
        if (a0 == null || a1 == null || a1.isEmpty()) return a0;
        int open = a0.lastIndexOf('('), close = a0.lastIndexOf(')');
        return open >= 0 && close > open ? a0.substring(0, open + 1) + a1 + a0.substring(close) : a0 + " (" + a1 + ")";
    }
}
