/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class NameDialog extends javax.swing.JDialog {
    public rma.swing.RmaJTextField _labelTxt;
    public java.awt.Component _compPanel;
    public com.rma.swing.RmaFileChooserField _cmdOK;
    public javax.swing.JButton _cmdCancel;
    public NameDialog() {}
    public NameDialog(java.lang.Object a0, boolean a1) {}
    public NameDialog(java.awt.Frame a0, java.lang.String a1, boolean a2, int a3) {}
    public NameDialog(java.lang.Object a0, java.lang.String a1, boolean a2) {}
    public void setNameLabel(java.lang.String a0) {}
    public void setLocation() {}
    public boolean isCanceled() { return false; }
    public java.lang.String getDescription() { return null; }
    protected void createControls(int a0) {}
    public void addAuxilaryPanel(java.lang.Object a0) {}
    public void addAuxilaryPanel(javax.swing.JPanel a0, double a1, int a2) {}
    public void setNameFieldDocument(rma.swing.text.FilenameDocument a0) {}
    protected boolean isValidData() { return false; }
    public void setExistingNames(java.util.List a0) {}
    public void setDescriptionVisible(boolean a0) {}
}
