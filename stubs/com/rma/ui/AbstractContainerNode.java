/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 * A container node is labelled by its user object; createNewObject() makes a new object
 * through the new-object factory of the same name (the factory's text is the label).
 */
package com.rma.ui;

public class AbstractContainerNode extends com.rma.ui.StreamAlignmentContainerNode implements com.rma.model.ManagerContainer {
    public AbstractContainerNode() {}
    public AbstractContainerNode(java.lang.String a0) { super(a0); }
    public java.lang.String getManagerType() { return null; }
    protected void createMenus(javax.swing.JPopupMenu a0) {}
    public java.lang.String getToolTipText(java.awt.event.MouseEvent a0) { return null; }
    public boolean canHoldManager(com.rma.model.ManagerProxy a0) { return false; }
    protected boolean canImportObject() { return false; }
    protected boolean canCreateNewObject() { return false; }
    public javax.swing.Icon getIcon() { return null; }
    public boolean shouldSort() { return false; }
    public boolean supportsAction(java.lang.String a0) { return false; }
    public void add(java.lang.Object a0) {}
    public void setUserObject(java.lang.String a0) {}
    public void setAddToProjectTree(boolean a0) {}
    public void createNewObject()
    {
        String label = String.valueOf(getUserObject());
        com.rma.factories.NewObjectFactory factory = com.rma.factories.NewObjectFactoryList.getFactoryFor(label);
        createNewObject(label, factory);
    }
    /** Shows the factory's new-object dialog. */
    protected void createNewObject(java.lang.String a0, com.rma.factories.NewObjectFactory a1)
    {
        if (a1 != null) new com.rma.client.NewObjectDialog(com.rma.client.Browser.getBrowserFrame(), a1).setVisible(true);
    }
    public java.lang.Object findNodeForManager(com.rma.model.ManagerProxy a0) { return null; }
    public com.rma.ui.ProjectTree getProjectTree() { return null; }
    public void addManager(com.rma.model.ManagerProxy a0) {}
    public void removeManager(com.rma.model.ManagerProxy a0) {}
}
