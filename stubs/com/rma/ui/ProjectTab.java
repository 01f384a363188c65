/*
 * Stand-in for a library that no package registry serves: the project tab of the frame's tabbed
 * pane: a project tree over a content tree (createProjectTree / createContentTree, which
 * subclasses override). The tab follows the current project: it registers a static project
 * listener that calls its projectOpened/projectClosed/projectSaved (on the event thread), which
 * show the project in the tree (ProjectTree.resetRoot); subclasses override them. The content tree
 * shows the content nodes of the manager node or HasContentNode selected in the project tree (getContentNodes),
 * opened out (kept while a rebuilt tree selects the same path again, shown anew on the tree's
 * updateContentTree); a right click on one shows its
 * popup menu, a double click on a ClickableNode calls its doubleClicked.
 */
package com.rma.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProjectTab extends javax.swing.JPanel {
    private final ContentTree contentTree;
    private final ProjectTree projectTree;
    private final Splitter splitter;
    public ProjectTab() {
        super(new BorderLayout());
        JLabel label = new JLabel(" ");
        contentTree = createContentTree(label);
        projectTree = createProjectTree(contentTree);
        JPanel content = new JPanel(new BorderLayout());
        content.add(label, BorderLayout.NORTH);
        content.add(new JScrollPane(contentTree), BorderLayout.CENTER);
        splitter = new Splitter(Splitter.VERTICAL_SPLIT, new JScrollPane(projectTree), content);
        add(splitter, BorderLayout.CENTER);
        com.rma.model.Project.addStaticProjectListener(new TabProjectListener(this));
        projectTree.addTreeSelectionListener(e -> javax.swing.SwingUtilities.invokeLater(() -> showContents(projectTree.getSelectionPath())));
        projectTree._contentUpdate = () -> {
            shown = null;
            showContents(projectTree.getSelectionPath());
        };
        contentTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                javax.swing.tree.TreePath path = e.getClickCount() == 2 && javax.swing.SwingUtilities.isLeftMouseButton(e) ? contentTree.getPathForLocation(e.getX(), e.getY()) : null;
                if (path != null && path.getLastPathComponent() instanceof ClickableNode) ((ClickableNode) path.getLastPathComponent()).doubleClicked();
            }
            public void mousePressed(java.awt.event.MouseEvent e) { popup(e); }
            public void mouseReleased(java.awt.event.MouseEvent e) { popup(e); }
            private void popup(java.awt.event.MouseEvent e) {
                javax.swing.tree.TreePath path = e.isPopupTrigger() ? contentTree.getPathForLocation(e.getX(), e.getY()) : null;
                if (path == null) return;
                contentTree.setSelectionPath(path);
                java.lang.Object n = path.getLastPathComponent();
                if (n instanceof ContentTreeNode) ((ContentTreeNode) n).displayPopupMenu(contentTree, e);
            }
        });
    }

    /** the path of the node whose contents are shown */
    private java.lang.String shown;
    /**
     * Shows the content nodes of a manager node or HasContentNode in the content tree (none for
     * other nodes); the same path selected again (the tree rebuilt) keeps the contents shown.
     */
    private void showContents(javax.swing.tree.TreePath path) {
        if (java.lang.String.valueOf(path).equals(shown)) return;
        shown = java.lang.String.valueOf(path);
        java.lang.Object node = path == null ? null : path.getLastPathComponent();
        javax.swing.tree.DefaultMutableTreeNode root = new javax.swing.tree.DefaultMutableTreeNode();
        java.util.List nodes = node instanceof ManagerNode ? ((ManagerNode) node).getContentNodes()
            : node instanceof HasContentNode ? ((HasContentNode) node).getContentNodes() : null;
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            if (nodes.get(i) instanceof javax.swing.tree.MutableTreeNode) root.add((javax.swing.tree.MutableTreeNode) nodes.get(i));
        }
        contentTree.setModel(new javax.swing.tree.DefaultTreeModel(root));
        for (int r = 0; r < contentTree.getRowCount(); r++) contentTree.expandRow(r);
    }

    /** Forwards project events to the tab while it exists (weakly held, so a dropped tab is not kept). */
    private static final class TabProjectListener implements com.rma.event.ProjectListener {
        private final java.lang.ref.WeakReference<ProjectTab> tab;
        TabProjectListener(ProjectTab t) { tab = new java.lang.ref.WeakReference<>(t); }
        private void run(java.util.function.Consumer<ProjectTab> c) {
            ProjectTab t = tab.get();
            if (t == null) {
                com.rma.model.Project.removeStaticProjectListener(this);
                return;
            }
            if (javax.swing.SwingUtilities.isEventDispatchThread()) c.accept(t);
            else javax.swing.SwingUtilities.invokeLater(() -> c.accept(t));
        }
        public void projectOpened(com.rma.event.ProjectEvent e) { run(t -> t.projectOpened(e)); }
        public void projectClosed(com.rma.event.ProjectEvent e) { run(t -> t.projectClosed(e)); }
        public void projectLoaded(com.rma.event.ProjectEvent e) { run(t -> t.projectLoaded(e)); }
        public void projectSaved(com.rma.event.ProjectEvent e) { run(t -> t.projectSaved(e)); }
        public void childProjectOpened(com.rma.event.ProjectEvent e) { }
        public void childProjectClosed(com.rma.event.ProjectEvent e) { }
    }
    protected com.rma.ui.ContentTree createContentTree(javax.swing.JLabel label) { return new ContentTree(label); }
    protected com.rma.ui.ProjectTree createProjectTree(com.rma.ui.ContentTree ct) { return new ProjectTree(ct); }
    /** Shows the opened project in the tree, shown again when a manager is added to it or removed. */
    public void projectOpened(com.rma.event.ProjectEvent event) {
        com.rma.model.Project p = event != null ? event.getProject() : null;
        projectTree.resetRoot(p);
        if (p != null) p.addManagerListener(new TreeManagerListener(this, p));
    }

    /** Rebuilds the tab's tree when a manager of its project is added or removed. */
    private static final class TreeManagerListener implements com.rma.event.ProjectManagerListener {
        private final java.lang.ref.WeakReference<ProjectTab> tab;
        private final com.rma.model.Project project;
        TreeManagerListener(ProjectTab t, com.rma.model.Project p) { tab = new java.lang.ref.WeakReference<>(t); project = p; }
        private void reset() {
            ProjectTab t = tab.get();
            if (t == null || project != com.rma.model.Project.getCurrentProject()) return;
            if (javax.swing.SwingUtilities.isEventDispatchThread()) t.projectTree.resetRoot(project);
            else javax.swing.SwingUtilities.invokeLater(() -> t.projectTree.resetRoot(project));
        }
        public void managerAdded(com.rma.model.ManagerProxy a0) { reset(); }
        public void managerDeleted(com.rma.model.ManagerProxy a0) { reset(); }
    }
    /** Shows "No Project" in the tree. */
    public void projectClosed(com.rma.event.ProjectEvent a0) { projectTree.resetRoot(com.rma.model.Project.getNoProject()); }
    public void childProjectOpened(com.rma.event.ProjectEvent a0) {}
    public void childProjectClosed(com.rma.event.ProjectEvent a0) {}
    public void projectLoaded(com.rma.event.ProjectEvent a0) {}
    /** Shows the saved project's managers (a manager added since opening appears). */
    public void projectSaved(com.rma.event.ProjectEvent event) {
        if (event != null && event.getProject() == com.rma.model.Project.getCurrentProject()) projectTree.resetRoot(event.getProject());
    }
    public com.rma.ui.ProjectTree getProjectTree() { return projectTree; }
    public com.rma.ui.Splitter getSplitter() { return splitter; }
    public com.rma.ui.ContentTree getContentTree() { return contentTree; }
}
