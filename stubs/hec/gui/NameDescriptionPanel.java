/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class NameDescriptionPanel extends javax.swing.JPanel {
    private java.lang.String description;
    public NameDescriptionPanel() {}
    public NameDescriptionPanel(long a0) {}
    public java.lang.String getDescription() { return description; }
    public void setNameEditable(boolean a0) {}
    public void setNameInputVerifier(javax.swing.InputVerifier a0) {}
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public void setNameLabel(java.lang.String a0) {}
    public void setDescriptionLabel(java.lang.String a0) {}
    public javax.swing.JTextField getNameField() { return null; }
}
