/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class WizardPanel extends javax.swing.JPanel {
    public WizardPanel() {}
    public WizardPanel(java.awt.GridBagLayout a0) {}
    public void setNextPanelName(java.lang.Object a0) {}
    public void setBackPanelName(java.lang.String a0) {}
    public void setWindowTitle(java.lang.String a0) {}
}
