/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A page of a WizardDialog: its name, the names of the pages before
 * and after it, the window title it asks for and whether its input is complete (isValidPanel).
 */
package hec.gui;

public class WizardPanel extends javax.swing.JPanel {
    private java.lang.String nextName, backName, windowTitle;
    public WizardPanel() {}
    public WizardPanel(java.awt.GridBagLayout layout) { super(layout); }
    public java.lang.String getPanelName() { return getClass().getName(); }
    public boolean isValidPanel() { return true; }
    public void setNextPanelName(java.lang.Object nextPanelName) { nextName = nextPanelName == null ? null : nextPanelName.toString(); }
    public java.lang.String getNextPanelName() { return nextName; }
    public void setBackPanelName(java.lang.String backPanelName) { backName = backPanelName; }
    public java.lang.String getBackPanelName() { return backName; }
    public void setWindowTitle(java.lang.String value) { windowTitle = value; }
    public java.lang.String getWindowTitle() { return windowTitle; }
}
