/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * "Maps" folder of a project tree (BrowserProject.setMapContainer). It holds a MapNode for each of
 * its project's map layers, kept as layers are added (updateTree tells the tree of the new node)
 * and removed (its tree shown the folder anew); its popup menu has the frame's Add
 * Map and, last, Remove Maps from Project (subclasses insert their items before that one).
 */
package com.rma.ui;

public class MapContainerNode extends com.rma.model.MapContainer implements PopupMenuTreeNode, com.rma.event.ProjectMapListener {
    private com.rma.model.Project project;
    public MapContainerNode() { super.setUserObject(com.rma.client.BrowserI18n.getI18n("ProjectTree.MapNode").getText()); }
    protected javax.swing.JPopupMenu createPopupMenu() {
        javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        com.rma.client.BrowserFrame f = com.rma.client.Browser.getBrowserFrame();
        if (f == null) return popup;
        for (java.lang.String name : new java.lang.String[] {"addMapAction", "removeMapsFromProjectAction"}) {
            javax.swing.Action a = f.getAction(name);
            if (a != null) popup.add(new javax.swing.JMenuItem(a));
        }
        return popup;
    }
    public void displayPopupMenu(javax.swing.JTree tree, java.awt.event.MouseEvent e) {
        javax.swing.JPopupMenu popup = createPopupMenu();
        if (popup != null && popup.getComponentCount() > 0) popup.show(tree, e.getX(), e.getY());
    }
    public void setUserObject(java.lang.String userObject) { super.setUserObject(userObject); }
    /** Follows the project's map layers: a node for each layer it has and will have. */
    public void setProject(com.rma.model.Project newProject) {
        if (project != null) project.removeProjectMapListener(this);
        project = newProject;
        removeAllChildren();
        if (project == null) return;
        project.addProjectMapListener(this);
        for (java.lang.Object m : project.getMaps()) if (m instanceof hec.map.MapObject && nodeOf((hec.map.MapObject) m) == null) add(new MapNode((hec.map.MapObject) m));
    }
    public void mapAdded(com.rma.model.Project a0, hec.map.MapObject map) {
        onEdt(() -> {
            if (map == null || nodeOf(map) != null) return;
            MapNode node = new MapNode(map);
            add(node);
            updateTree(node);
        });
    }
    public void mapRemoved(com.rma.model.Project a0, hec.map.MapObject map) {
        onEdt(() -> {
            MapNode node = nodeOf(map);
            if (node == null) return;
            remove(node);
            ProjectTree tree = getProjectTree();
            if (tree != null) tree.nodeStructureChanged(this);
        });
    }
    private MapNode nodeOf(hec.map.MapObject m) {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) instanceof MapNode && ((MapNode) getChildAt(i)).getUserObject() == m) return (MapNode) getChildAt(i);
        return null;
    }
    private static void onEdt(java.lang.Runnable r) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) r.run();
        else javax.swing.SwingUtilities.invokeLater(r);
    }
    /** Shows the folder's changed layers in the project tree, when it is in that tree. */
    protected void updateTree(javax.swing.tree.MutableTreeNode mapNode) {
        ProjectTree tree = getProjectTree();
        if (tree == null || !(tree.getModel() instanceof javax.swing.tree.DefaultTreeModel) || getRoot() != tree.getModel().getRoot()) return;
        ((javax.swing.tree.DefaultTreeModel) tree.getModel()).nodeStructureChanged(this);
        tree.expandPath(new javax.swing.tree.TreePath(getPath()));
    }
    public ProjectTree getProjectTree() {
        com.rma.client.BrowserFrame f = com.rma.client.Browser.getBrowserFrame();
        return f != null ? f.getProjectTree() : null;
    }
}
