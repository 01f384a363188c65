/*
 * Stand-in for a library that no package registry serves: the project tree of a ProjectTab.
 * It is built from createRootNode / createModel / createCellRenderer (which subclasses override);
 * with no project open the root is a "No Project" node; nodeStructureChanged/expandNode show a
 * node's changed children, nodesWereInserted/nodeChanged tell the model of nodes added or changed,
 * and a node selected before a rebuild is selected again, the nodes open before it opened again;
 * getNodesOfType finds the nodes of a class, updateContentTree shows the selected node's contents
 * anew. The other members return defaults.
 */
package com.rma.ui;

public class ProjectTree extends com.rma.ui.BrowserTree {
    public com.rma.ui.ProjectTreeNode _rootNode;
    public javax.swing.tree.TreeModel _model;
    public javax.swing.tree.TreeCellRenderer _cellRenderer;
    private com.rma.ui.ContentTree _contentTree;
    public ProjectTree() { this(null); }
    public ProjectTree(com.rma.ui.ContentTree contentTree) {
        _contentTree = contentTree;
        javax.swing.tree.TreeNode root = createRootNode();
        if (root == null) {
            root = new com.rma.ui.ProjectTreeNode(null, null);
        }
        setModel(createModel(root));
        // A right click on a node that has a popup menu (folders, manager nodes) shows it.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) { popup(e); }
            public void mouseReleased(java.awt.event.MouseEvent e) { popup(e); }
            private void popup(java.awt.event.MouseEvent e) {
                if (!e.isPopupTrigger()) return;
                javax.swing.tree.TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path == null) return;
                setSelectionPath(path);
                java.lang.Object n = path.getLastPathComponent();
                if (n instanceof PopupMenuTreeNode) ((PopupMenuTreeNode) n).displayPopupMenu(ProjectTree.this, e);
            }
        });
        javax.swing.tree.TreeCellRenderer renderer = createCellRenderer();
        if (renderer != null) {
            setCellRenderer(renderer);
        }
    }
    public com.rma.ui.ContentTree getContentTree() { return _contentTree; }
    /** The root node: a node for the current project. */
    protected com.rma.ui.ProjectTreeNode createRootNode() {
        return new com.rma.ui.ProjectTreeNode(com.rma.model.Project.getCurrentProject(), null);
    }
    protected javax.swing.tree.TreeModel createModel(javax.swing.tree.TreeNode root) {
        _rootNode = root instanceof com.rma.ui.ProjectTreeNode ? (com.rma.ui.ProjectTreeNode) root : null;
        _model = _rootNode != null ? new com.rma.ui.ProjectTreeModel(_rootNode) : new javax.swing.tree.DefaultTreeModel(root);
        return _model;
    }
    protected javax.swing.tree.TreeCellRenderer createCellRenderer() { return null; }
    /**
     * Shows the project (null: the current project): a new root from the model's
     * createProjectTreeNode (else createRootNode), filled with buildTree(), expanded one level;
     * the selected manager's node stays selected.
     */
    public void resetRoot(com.rma.model.Project project) {
        keepOpen(getModel().getRoot());
        java.lang.Object sel = selected();
        // a node still to be selected again (not yet added since the last reset) stays so
        if (sel != null) _reselect = sel;
        com.rma.model.Project p = project != null ? project : com.rma.model.Project.getCurrentProject();
        javax.swing.tree.TreeModel m = getModel();
        com.rma.ui.ProjectTreeNode root;
        if (m instanceof com.rma.ui.ProjectTreeModel) {
            root = ((com.rma.ui.ProjectTreeModel) m).createProjectTreeNode(p, null);
        } else {
            root = createRootNode();
        }
        if (root == null) {
            root = new com.rma.ui.ProjectTreeNode(p, null);
        }
        if (m instanceof com.rma.ui.ProjectTreeModel) {
            _rootNode = root;
            // setRoot builds the node
            ((com.rma.ui.ProjectTreeModel) m).setRoot(root);
        } else {
            root.buildTree();
            setModel(createModel(root));
        }
        expandRow(0);
        reselect();
    }
    /** The manager selected before a reset, until its node (which may be added later) is selected again. */
    private java.lang.Object _reselect;
    /** The selected node's manager, else its path as text; null when none is selected. */
    private java.lang.Object selected() {
        javax.swing.tree.DefaultMutableTreeNode sel = getSelectedNode();
        return sel instanceof ManagerNode && ((ManagerNode) sel).getManagerProxy() != null ? ((ManagerNode) sel).getManagerProxy().getManagerObject() : sel != null ? getSelectionPath().toString() : null;
    }
    /** The paths (as text) of nodes open before a rebuild, until their nodes (which may be added later) are opened again. */
    private final java.util.Set<java.lang.String> _reopen = new java.util.HashSet<>();
    private void keepOpen(java.lang.Object node) {
        java.util.Enumeration<javax.swing.tree.TreePath> open = inTree(node) ? getExpandedDescendants(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath())) : null;
        while (open != null && open.hasMoreElements()) _reopen.add(open.nextElement().toString());
    }
    private void reselect() {
        java.lang.Object root = getModel().getRoot();
        java.util.List<?> nodes = _reopen.isEmpty() || !(root instanceof javax.swing.tree.DefaultMutableTreeNode) ? java.util.List.of() : java.util.Collections.list(((javax.swing.tree.DefaultMutableTreeNode) root).breadthFirstEnumeration());
        for (java.lang.Object n : nodes) {
            javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) n).getPath());
            if (_reopen.remove(path.toString())) expandPath(path);
        }
        javax.swing.tree.MutableTreeNode n = getSelectionPath() != null ? null : _reselect instanceof com.rma.model.Manager ? getNodeForManager((com.rma.model.Manager) _reselect) : getNodeForPath(_reselect);
        if (n instanceof javax.swing.tree.DefaultMutableTreeNode) {
            _reselect = null;
            javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) n).getPath());
            // its folders opened first: opening one rebuilds it, which drops a selection inside it
            expandPath(path.getParentPath());
            setSelectionPath(path);
        }
    }
    /** The node whose path reads as that (the names from the root); null if none. */
    private javax.swing.tree.MutableTreeNode getNodeForPath(java.lang.Object path) {
        java.lang.Object root = getModel().getRoot();
        java.util.Enumeration<?> e = path instanceof java.lang.String && root instanceof javax.swing.tree.DefaultMutableTreeNode ? ((javax.swing.tree.DefaultMutableTreeNode) root).depthFirstEnumeration() : java.util.Collections.emptyEnumeration();
        while (e.hasMoreElements()) {
            javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
            if (path.equals(new javax.swing.tree.TreePath(n.getPath()).toString())) return n;
        }
        return null;
    }
    /**
     * The node's children changed: the tree shows them again (a node of this tree only); a selection
     * among the old children is made again once a node of the same manager or path is there.
     */
    public void nodeStructureChanged(java.lang.Object node) {
        java.lang.Object was = selected();
        keepOpen(node);
        if (inTree(node)) ((javax.swing.tree.DefaultTreeModel) getModel()).nodeStructureChanged((javax.swing.tree.TreeNode) node);
        if (_reselect == null && getSelectionPath() == null) _reselect = was;
        reselect();
    }
    @Override
    public void nodeStructureChanged(javax.swing.tree.TreeNode node) { nodeStructureChanged((java.lang.Object) node); }
    public void expandNode(java.lang.Object node) {
        if (inTree(node)) expandPath(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath()));
    }
    private boolean inTree(java.lang.Object node) {
        return node instanceof javax.swing.tree.DefaultMutableTreeNode && getModel() instanceof javax.swing.tree.DefaultTreeModel && ((javax.swing.tree.DefaultMutableTreeNode) node).getRoot() == getModel().getRoot();
    }
    /** The tree's nodes that are of that class, from the root down. */
    public java.util.List getNodesOfType(java.lang.Class nodeClass) {
        java.util.List<java.lang.Object> nodes = new java.util.ArrayList<>();
        java.lang.Object root = getModel().getRoot();
        java.util.Enumeration<?> e = root instanceof javax.swing.tree.DefaultMutableTreeNode ? ((javax.swing.tree.DefaultMutableTreeNode) root).preorderEnumeration() : java.util.Collections.emptyEnumeration();
        while (e.hasMoreElements()) {
            java.lang.Object n = e.nextElement();
            if (nodeClass.isInstance(n)) nodes.add(n);
        }
        return nodes;
    }
    public void setSelectedNode(javax.swing.tree.TreeNode node) {
        if (node instanceof javax.swing.tree.DefaultMutableTreeNode) setSelectionPath(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath()));
    }
    /** Set by the project tab: shows the selected node's content nodes again. */
    java.lang.Runnable _contentUpdate;
    /** The content tree shows the selected node's content nodes again (a new one among them). */
    public void updateContentTree() {
        if (_contentUpdate != null) javax.swing.SwingUtilities.invokeLater(_contentUpdate);
    }
    /** Nodes added to a node of this tree: the tree's model tells the tree of them. */
    public void nodesWereInserted(java.lang.Object parent, javax.swing.tree.TreeNode[] children) {
        if (inTree(parent)) {
            int[] at = new int[children.length];
            for (int i = 0; i < children.length; i++) at[i] = ((javax.swing.tree.TreeNode) parent).getIndex(children[i]);
            java.util.Arrays.sort(at);
            ((javax.swing.tree.DefaultTreeModel) getModel()).nodesWereInserted((javax.swing.tree.TreeNode) parent, at);
        }
        reselect();
    }
    /** A node of this tree changed (its name or icon): the tree's model tells the tree. */
    public void nodeChanged(java.lang.Object node) {
        if (inTree(node)) ((javax.swing.tree.DefaultTreeModel) getModel()).nodeChanged((javax.swing.tree.TreeNode) node);
        reselect();
    }
    public void expandAll() {
        for (int i = 0; i < getRowCount(); i++) {
            expandRow(i);
        }
    }
    public void updateActiveNodes(com.rma.client.MapWindow a0) {}
    public javax.swing.tree.DefaultMutableTreeNode getSelectedNode() {
        Object o = getLastSelectedPathComponent();
        return o instanceof javax.swing.tree.DefaultMutableTreeNode ? (javax.swing.tree.DefaultMutableTreeNode) o : null;
    }
    /** The manager node of the manager in the tree. */
    public javax.swing.tree.MutableTreeNode getNodeForManager(com.rma.model.Manager manager) {
        java.lang.Object root = getModel().getRoot();
        if (manager == null || !(root instanceof javax.swing.tree.DefaultMutableTreeNode)) return null;
        java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            java.lang.Object n = e.nextElement();
            if (n instanceof ManagerNode && ((ManagerNode) n).getManagerProxy() != null && ((ManagerNode) n).getManagerProxy().getManagerObject() == manager) return (javax.swing.tree.MutableTreeNode) n;
        }
        return null;
    }
    public void nodesWereRemoved(javax.swing.tree.DefaultMutableTreeNode a0, javax.swing.tree.TreeNode[] a1) {}
    public void setExpansionRowCount(int a0) {}
    public void setModel(com.rma.ui.ProjectTreeModel model) { super.setModel(model); }
    public javax.swing.tree.MutableTreeNode getNodeForObject(java.lang.Object a0) { return null; }
    /** The tree's node of that project: its root once the project is open. */
    public com.rma.swing.tree.DefaultCheckBoxNode getProjectNode(com.rma.model.Project project) {
        return _rootNode != null && project != null && _rootNode.getProject() == project ? _rootNode : null;
    }
}
