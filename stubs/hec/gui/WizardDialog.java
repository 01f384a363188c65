/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class WizardDialog extends javax.swing.JDialog {
    public WizardDialog() {}
    public WizardDialog(java.awt.Frame a0, boolean a1) { super(a0, a1); }
    protected void buildControls() {}
    public void addWizardPanel(java.lang.Object a0) {}
    public void setValidPanelControlsNextButton(boolean a0) {}
    public void setButtonState() {}
}
