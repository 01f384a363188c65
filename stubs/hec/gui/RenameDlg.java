/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The rename dialog of com.rma.editors.RenameDlg on no object: the
 * caller fills the name and description (setName / setDescription) and reads them back after
 * OK, which refuses an empty name or one of the existing names; getCanceled tells whether OK
 * closed it. It has no file or help components, so those setters change nothing.
 */
package hec.gui;

public class RenameDlg extends com.rma.editors.RenameDlg {
    private java.util.List<?> _existing = java.util.Collections.emptyList();
    public RenameDlg() { this(null, "Rename", true); }
    public RenameDlg(java.lang.Object a0, java.lang.String a1, boolean a2) {
        super(a0, null, "", null);
        setTitle(a1);
    }
    public RenameDlg(java.lang.Object a0, boolean a1) { this(a0, "Rename", a1); }
    @Override
    protected void okCmdAction() {
        String n = getName();
        if (_existing.stream().anyMatch(x -> x != null && x.toString().equalsIgnoreCase(n))) {
            javax.swing.JOptionPane.showMessageDialog(this, "The name " + n + " is already in use.");
            return;
        }
        super.okCmdAction();
    }
    public void setFileNameVisible(boolean a0) {}
    public void setShowConfirmMsg(boolean a0) {}
    public boolean getCanceled() { return isCanceled(); }
    public java.lang.String getName() { return getNameField().getText().trim(); }
    public java.lang.String getDescription() { return getDescriptionField().getText(); }
    public void setName(java.lang.String a0) { getNameField().setText(a0); }
    public void setDescription(java.lang.String a0) { getDescriptionField().setText(a0); }
    public void removeFileComponents() {}
    public void setHelpCommandVisible(boolean a0) {}
    public void setExistingNames(java.util.List a0) { _existing = a0 != null ? a0 : java.util.Collections.emptyList(); }
    public void setEmptyNameAllowed(boolean a0) {}
}
