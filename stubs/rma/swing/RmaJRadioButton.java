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
    public RmaJRadioButton(java.lang.String a0) { super(a0); }
    public RmaJRadioButton(java.lang.String a0, boolean a1) { super(a0, a1); }
    public void setChangeColor(java.awt.Color a0) {}
    public boolean isModified() { return modified; }
    public void setModified(boolean a0) { this.modified = a0; }
    @Override
    public void setText(java.lang.String a0) {
        template = a0 != null && a0.contains("%S") ? a0 : null;
        super.setText(template == null ? a0 : RmaJLabel.unitsText(template, RmaJLabel.unitsOf(field)));
    }
    /** The units follow the field's value. */
    public void setLabelFor(rma.swing.RmaJDecimalField a0) {
        field = a0;
        a0.addPropertyChangeListener("paramValue", e -> setDisplayUnitsSystem(0));
        setDisplayUnitsSystem(0);
    }
    /** Shows the units again (in the units display service's system). */
    public void setDisplayUnitsSystem(int a0) { if (template != null) setText(template); }
    public void clearPerformed() {}
}
