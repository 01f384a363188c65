/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * folder of the project tree that holds the managers of one type (getManagerType, a class name):
 * the project tree puts a node for each such manager under it (addManager, through
 * ProjectNodeFactory). Its popup menu (createPopupMenu) offers "New..." when the type can be
 * created (a NewObjectFactory whose name is the folder's name, shown in NewObjectDialog), then the
 * subclass's items (createMenus).
 */
package com.rma.ui;

public class AbstractContainerNode extends javax.swing.tree.DefaultMutableTreeNode implements com.rma.model.ManagerContainer, PopupMenuTreeNode {
    private boolean addToProjectTree = true;
    public AbstractContainerNode() {}
    public AbstractContainerNode(java.lang.String name) { super(name); }
    public java.lang.String getManagerType() { return null; }
    protected void createMenus(javax.swing.JPopupMenu a0) {}
    /** The folder's popup menu: New... (when canCreateNewObject) and the subclass's items. */
    protected javax.swing.JPopupMenu createPopupMenu() {
        javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        if (canCreateNewObject()) {
            javax.swing.JMenuItem item = new javax.swing.JMenuItem(com.rma.client.BrowserI18n.getI18n("NewObject.Menu").getText());
            item.addActionListener(e -> createNewObject());
            popup.add(item);
        }
        createMenus(popup);
        return popup;
    }
    public void displayPopupMenu(javax.swing.JTree tree, java.awt.event.MouseEvent e) {
        javax.swing.JPopupMenu popup = createPopupMenu();
        if (popup != null && popup.getComponentCount() > 0) popup.show(tree, e.getX(), e.getY());
    }
    public java.lang.String getToolTipText(java.awt.event.MouseEvent a0) { return null; }
    /** Whether the manager of the entry is of this folder's type (or a subtype). */
    public boolean canHoldManager(com.rma.model.ManagerProxy proxy) {
        java.lang.Class<?> type = com.rma.model.Project.toClass(getManagerType());
        java.lang.Class<?> mc = proxy != null ? proxy.getManagerClass() : null;
        if (type == null || mc == null) return proxy != null && getManagerType() != null && getManagerType().equals(proxy.getClassName());
        return type.isAssignableFrom(mc);
    }
    protected boolean canImportObject() { return false; }
    protected boolean canCreateNewObject() { return findFactory() != null; }
    public javax.swing.Icon getIcon() { return null; }
    public boolean shouldSort() { return false; }
    public boolean supportsAction(java.lang.String a0) { return false; }
    public void add(java.lang.Object node) { if (node instanceof javax.swing.tree.MutableTreeNode) super.add((javax.swing.tree.MutableTreeNode) node); }
    public void setUserObject(java.lang.String userObject) { super.setUserObject(userObject); }
    public void setAddToProjectTree(boolean addToProjectTree) { this.addToProjectTree = addToProjectTree; }
    public boolean isAddToProjectTree() { return addToProjectTree; }
    /** The factory named as this folder, else the one whose objects are of its type. */
    protected com.rma.factories.NewObjectFactory findFactory() {
        java.lang.Object f = com.rma.factories.NewObjectFactoryList.getFactoryFor(java.lang.String.valueOf(getUserObject()));
        return f instanceof com.rma.factories.NewObjectFactory ? (com.rma.factories.NewObjectFactory) f : null;
    }
    /** Makes a new object of the folder's type: createNewObject(title, factory). */
    public void createNewObject() { createNewObject(java.lang.String.valueOf(getUserObject()), findFactory()); }
    /** Shows the factory's panel in a NewObjectDialog; the object made is added to the project. */
    protected void createNewObject(java.lang.String title, com.rma.factories.NewObjectFactory factory) {
        if (factory == null) return;
        com.rma.client.NewObjectDialog dlg = new com.rma.client.NewObjectDialog(com.rma.client.Browser.getBrowserFrame(), factory);
        dlg.setVisible(true);
    }
    /** The node of the entry under this folder (or below it). */
    public java.lang.Object findNodeForManager(com.rma.model.ManagerProxy proxy) {
        java.util.Enumeration<?> e = depthFirstEnumeration();
        while (e.hasMoreElements()) {
            java.lang.Object n = e.nextElement();
            if (n instanceof ManagerNode && ((ManagerNode) n).getManagerProxy() == proxy) return n;
        }
        return null;
    }
    public com.rma.ui.ProjectTree getProjectTree() {
        com.rma.client.BrowserFrame f = com.rma.client.Browser.getBrowserFrame();
        return f != null ? f.getProjectTree() : null;
    }
    /** Puts the node ProjectNodeFactory gives for the entry under this folder. */
    public void addManager(com.rma.model.ManagerProxy proxy) {
        if (proxy == null || findNodeForManager(proxy) != null) return;
        javax.swing.tree.MutableTreeNode node = com.rma.factories.ProjectNodeFactory.getProjectNode(proxy, this);
        if (node != null) super.add(node);
    }
    public void removeManager(com.rma.model.ManagerProxy proxy) {
        java.lang.Object n = findNodeForManager(proxy);
        if (n instanceof javax.swing.tree.MutableTreeNode) ((javax.swing.tree.MutableTreeNode) n).removeFromParent();
    }
}
