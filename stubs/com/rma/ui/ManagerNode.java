/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ManagerNode extends javax.swing.tree.DefaultMutableTreeNode implements javax.swing.tree.MutableTreeNode, javax.swing.tree.TreeNode, java.awt.event.ActionListener {
    public com.rma.swing.RmaFileChooserField _openMenu;
    public com.rma.client.BrowserFrame _deleteMenu;
    private com.rma.model.ManagerProxy managerProxy;
    public ManagerNode() {}
    public ManagerNode(java.lang.Object a0) { super(a0); }
    public boolean isMapDisplayable() { return false; }
    public com.rma.editors.DataEditor getEditor() { return null; }
    public java.util.List getContentNodes() { return null; }
    public javax.swing.Icon getIcon() { return null; }
    public boolean hasEditor() { return false; }
    protected void displayManager(com.rma.model.Manager a0) {}
    public void editManager() {}
    protected void buildEditMenus(javax.swing.JPopupMenu a0) {}
    protected javax.swing.JPopupMenu buildPopupMenu() { return null; }
    public void setManagerProxy(com.rma.model.ManagerProxy a0) { this.managerProxy = a0; }
    public void computeManager() {}
    public void renameManager() {}
    protected void displayManager() {}
    protected void buildComputeMenus(javax.swing.JPopupMenu a0) {}
    protected com.rma.client.RemoveFromMapManager createManagerMapRemover() { return null; }
    public void modifiedStateChanged(rma.lang.Modifiable a0, boolean a1) {}
    public void viewComputeLog() {}
    public com.rma.model.Manager getManager() { return null; }
    protected com.rma.ui.ProjectTree getProjectTree() { return null; }
    public void remove(java.lang.Object a0) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
    public com.rma.model.ManagerProxy getManagerProxy() { return managerProxy; }
    public boolean inContentTree() { return false; }
    public java.lang.String getToolTipText() { return null; }
    public java.lang.String getToolTipText(java.awt.event.MouseEvent a0) { return null; }
    public void setInContentTree(boolean a0) {}
    public void setLayout(java.awt.GridBagLayout a0) {}
    public void setEnabled(boolean a0) {}
}
