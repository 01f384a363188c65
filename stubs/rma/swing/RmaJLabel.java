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
    public RmaJLabel(java.lang.String text) { super(text); }
    public RmaJLabel(javax.swing.Icon icon, int horizontalAlignment) { super(icon, horizontalAlignment); }
    /** Shows the units again (every caller hands the units display service's system). */
    public void setDisplayUnitsSystem(int a0) { if (template != null) setText(template); }
    @Override
    public void setText(java.lang.String text) {
        template = text != null && text.contains("%S") ? text : null;
        super.setText(template == null ? text : unitsText(template, unitsOf(getLabelFor())));
    }
    /** The units follow the field's value. */
    @Override
    public void setLabelFor(java.awt.Component component) {
        super.setLabelFor(component);
        if (component != null) component.addPropertyChangeListener("paramValue", e -> setDisplayUnitsSystem(0));
        setDisplayUnitsSystem(0);
    }
    /** The units, in the display unit system, of the value in a decimal field (null when it has no parameter). */
    static java.lang.String unitsOf(java.awt.Component component) {
        hec.data.ParamDouble p = component instanceof rma.swing.RmaJDecimalField ? ((rma.swing.RmaJDecimalField) component).getParamValue() : null;
        return p == null ? null : hec.data.Parameter.getUnitsStringForSystem(p.getParameterId(), rma.services.ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
    }
    /** The text with the units in place of "%S"; without units, without its "(%S)". */
    public static java.lang.String unitsText(java.lang.String text, java.lang.String units) {
        return units == null || units.isEmpty() ? text.replaceAll("\\s*\\(%S\\)", "") : text.replace("%S", units);
    }
    /** The label with its units part, the last "(...)", showing those units; a label without one gets " (units)" added. */
    public static java.lang.String replaceUnitsTemplate(java.lang.String label, java.lang.String units) {
        if (label == null || units == null || units.isEmpty()) return label;
        int open = label.lastIndexOf('('), close = label.lastIndexOf(')');
        return open >= 0 && close > open ? label.substring(0, open + 1) + units + label.substring(close) : label + " (" + units + ")";
    }
}
