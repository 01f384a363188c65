/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * project-tree node of one manager entry (its ManagerProxy; shown by the entry's name). Its popup
 * menu (buildPopupMenu) has Open (displayManager: shown on the map), Delete (DeleteManagerFactory), Edit... (editManager: the node's editor, a window, is shown) and, for a
 * Computable manager, Compute (computeManager: computed in a ComputeProgressDialog). Subclasses add items;
 * those whose command they leave to actionPerformed here run editManager ("editManager"),
 * viewComputeLog ("viewComputeLog") or loadFile ("loadFile": a stream alignment's reaches read from a
 * line shapefile, as the alignment's Export... writes them).
 */
package com.rma.ui;

public class ManagerNode extends javax.swing.tree.DefaultMutableTreeNode implements javax.swing.tree.MutableTreeNode, javax.swing.tree.TreeNode, java.awt.event.ActionListener, PopupMenuTreeNode {
    public javax.swing.JMenuItem _openMenu;
    public javax.swing.JMenuItem _deleteMenu;
    private com.rma.model.ManagerProxy managerProxy;
    private boolean inContentTree;
    public ManagerNode() {}
    public ManagerNode(java.lang.Object userObject) { super(userObject); }
    public java.lang.String toString() { return managerProxy != null ? managerProxy.getName() : super.toString(); }
    public boolean isMapDisplayable() { return false; }
    public com.rma.editors.DataEditor getEditor() { return null; }
    public java.util.List getContentNodes() { return null; }
    public javax.swing.Icon getIcon() { return null; }
    public boolean hasEditor() { return true; }
    protected void displayManager(com.rma.model.Manager manager) {
        com.rma.client.BrowserFrame f = com.rma.client.Browser.getBrowserFrame();
        if (f != null && manager != null) f.displayManager(manager);
    }
    /** Shows the node's editor when it is a window. */
    public void editManager() {
        java.lang.Object ed = getEditor();
        if (ed instanceof java.awt.Window) ((java.awt.Window) ed).setVisible(true);
    }
    protected void buildEditMenus(javax.swing.JPopupMenu popup) {
        if (!hasEditor()) return;
        javax.swing.JMenuItem item = new javax.swing.JMenuItem(com.rma.client.BrowserI18n.getI18n("ManagerNode.EditManagerMenu").getText());
        item.addActionListener(e -> editManager());
        popup.add(item);
    }
    protected javax.swing.JPopupMenu buildPopupMenu() {
        javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        _openMenu = new javax.swing.JMenuItem("Open");
        _openMenu.addActionListener(e -> displayManager());
        popup.add(_openMenu);
        _deleteMenu = new javax.swing.JMenuItem("Delete");
        _deleteMenu.addActionListener(e -> com.rma.factories.DeleteManagerFactory.deleteManager(getManager()));
        popup.add(_deleteMenu);
        buildEditMenus(popup);
        popup.addSeparator();
        buildComputeMenus(popup);
        return popup;
    }
    public void displayPopupMenu(javax.swing.JTree tree, java.awt.event.MouseEvent e) {
        javax.swing.JPopupMenu popup = buildPopupMenu();
        if (popup != null && popup.getComponentCount() > 0) popup.show(tree, e.getX(), e.getY());
    }
    /**
     * The entry is the node's user object too (callers read it back as the ManagerProxy), set as
     * the field: a subclass's setUserObject may refuse what is not its own object (WatAlternativeNode).
     */
    public void setManagerProxy(com.rma.model.ManagerProxy proxy) { this.managerProxy = proxy; userObject = proxy; }
    /** Computes the computable manager in a compute progress dialog, which shows its messages. */
    public void computeManager() {
        java.lang.Object m = getManager();
        if (!(m instanceof com.rma.model.Computable)) return;
        new com.rma.editors.ComputeProgressDialog(com.rma.client.Browser.getBrowserFrame(), m);
    }
    public void renameManager() {}
    protected void displayManager() { displayManager(getManager()); }
    protected void buildComputeMenus(javax.swing.JPopupMenu popup) {
        if (!(getManager() instanceof com.rma.model.Computable)) return;
        javax.swing.JMenuItem item = new javax.swing.JMenuItem("Compute");
        item.addActionListener(e -> computeManager());
        popup.add(item);
    }
    protected com.rma.client.RemoveFromMapManager createManagerMapRemover() { return null; }
    public void modifiedStateChanged(rma.lang.Modifiable a0, boolean a1) {}
    public void viewComputeLog() {}
    /** The entry's manager, loaded on demand. */
    public com.rma.model.Manager getManager() {
        java.lang.Object m = managerProxy != null ? managerProxy.loadObject() : null;
        return m instanceof com.rma.model.Manager ? (com.rma.model.Manager) m : null;
    }
    protected com.rma.ui.ProjectTree getProjectTree() {
        com.rma.client.BrowserFrame f = com.rma.client.Browser.getBrowserFrame();
        return f != null ? f.getProjectTree() : null;
    }
    public void remove(java.lang.Object node) { if (node instanceof javax.swing.tree.MutableTreeNode) super.remove((javax.swing.tree.MutableTreeNode) node); }
    /** The commands of subclasses' popup items: "editManager", "viewComputeLog" and "loadFile". */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        java.lang.String cmd = event.getActionCommand();
        if ("editManager".equals(cmd)) editManager();
        else if ("viewComputeLog".equals(cmd)) viewComputeLog();
        else if ("loadFile".equals(cmd)) loadFile();
    }
    /** A stream alignment takes the lines of a shapefile the user picks as its reaches, named by the first text column. */
    protected void loadFile() {
        if (!(getManager() instanceof com.rma.model.StreamAlignmentContainer)) return;
        com.rma.model.StreamAlignmentContainer sa = (com.rma.model.StreamAlignmentContainer) getManager();
        com.rma.client.BrowserFrame f = com.rma.client.Browser.getBrowserFrame();
        javax.swing.JFileChooser chooser = f.getFileChooser(com.rma.model.Project.getCurrentProject().getProjectDirectory());
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Shapefile (*.shp)", "shp"));
        if (chooser.showOpenDialog(f) != javax.swing.JFileChooser.APPROVE_OPTION) return;
        org.geotools.data.shapefile.shp.ShapefileFormat.Contents c;
        try {
            c = org.geotools.data.shapefile.shp.ShapefileFormat.read(chooser.getSelectedFile());
        } catch (java.io.IOException ex) {
            javax.swing.JOptionPane.showMessageDialog(f, "Cannot read " + chooser.getSelectedFile() + ": " + ex.getMessage(), "Load File", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (c.shapeType % 10 != 3) {
            javax.swing.JOptionPane.showMessageDialog(f, chooser.getSelectedFile().getName() + " holds no lines.", "Load File", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        sa.deleteAll();
        for (int i = 0; i < c.geometries.size(); i++) {
            hec.model.StreamPolyLine line = new hec.model.StreamPolyLine();
            for (com.vividsolutions.jts.geom.Coordinate p : c.geometries.get(i).getCoordinates()) line.pts.add(new hec.map.WorldPt(p.x, p.y));
            java.lang.String name = null;
            for (java.lang.Object v : c.rows.get(i)) if (name == null && v instanceof java.lang.String) name = ((java.lang.String) v).trim();
            sa.createReach(line, i).setName(name);
        }
        sa.setModified(true);
    }
    public com.rma.model.ManagerProxy getManagerProxy() { return managerProxy; }
    public boolean inContentTree() { return inContentTree; }
    public java.lang.String getToolTipText() { return null; }
    public java.lang.String getToolTipText(java.awt.event.MouseEvent a0) { return null; }
    public void setInContentTree(boolean inContentTree) { this.inContentTree = inContentTree; }
    public void setLayout(java.awt.GridBagLayout a0) {}
    public void setEnabled(boolean a0) {}
}
