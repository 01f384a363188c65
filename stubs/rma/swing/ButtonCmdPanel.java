/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class ButtonCmdPanel extends javax.swing.JButton {
    public ButtonCmdPanel() {}
    public ButtonCmdPanel(int a0) {}
    public void addCmdPanelListener(rma.swing.ButtonCmdPanelListener a0) {}
    public void setButtonEnable(int a0, boolean a1) {}
    public void removeCmdPanelListener(rma.swing.ButtonCmdPanelListener a0) {}
    public javax.swing.JButton getButton(java.lang.Object a0) { return null; }
    public void setButtonVisible(int a0, boolean a1) {}
}
