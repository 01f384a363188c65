/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A text holding the units template "%S" shows
 * the units of the decimal field it labels (setLabelFor), as RmaJLabel does; the units display
 * service hands it a new unit system as a units component. A click on it (an action event, not
 * setSelected) marks it modified. Other bodies do nothing useful: they return defaults (0, false,
 * null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJRadioButton extends javax.swing.JRadioButton implements rma.services.units.UnitsComponent {
    private boolean modified;
    /** The text as set when it holds the units template, else null; the field it labels. */
    private java.lang.String template;
    private rma.swing.RmaJDecimalField field;
    { addActionListener(e -> setModified(true)); }
    public RmaJRadioButton() {}
    public RmaJRadioButton(java.lang.String text) { super(text); }
    public RmaJRadioButton(java.lang.String text, boolean selected) { super(text, selected); }
    public void setChangeColor(java.awt.Color a0) {}
    public boolean isModified() { return modified; }
    public void setModified(boolean modified) { this.modified = modified; }
    @Override
    public void setText(java.lang.String text) {
        template = text != null && text.contains("%S") ? text : null;
        super.setText(template == null ? text : RmaJLabel.unitsText(template, RmaJLabel.unitsOf(field)));
    }
    /** The units follow the field's value. */
    public void setLabelFor(rma.swing.RmaJDecimalField decimalField) {
        field = decimalField;
        decimalField.addPropertyChangeListener("paramValue", e -> setDisplayUnitsSystem(0));
        setDisplayUnitsSystem(0);
    }
    /** Shows the units again (in the units display service's system). */
    public void setDisplayUnitsSystem(int a0) { if (template != null) setText(template); }
    public void clearPerformed() {}
}
