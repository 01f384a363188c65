/*
 * Stand-in for a library that no package registry serves: the project node of a project tree,
 * showing the project's name ("No Project" when there is none); subclasses add content nodes and
 * popup menu items to the empty defaults. buildTree() (called by ProjectTab when a project is
 * opened or saved) puts one leaf per manager entry of the project (its ManagerProxy) under it.
 */
package com.rma.ui;

import java.util.ArrayList;

public class ProjectTreeNode extends javax.swing.tree.DefaultMutableTreeNode implements javax.swing.tree.MutableTreeNode {
    private com.rma.model.Project project;
    public ProjectTreeNode() { this(null, null); }
    public ProjectTreeNode(java.lang.Object project, java.lang.Object parent) {
        if (project instanceof com.rma.model.Project) {
            this.project = (com.rma.model.Project) project;
        }
        String name = this.project != null ? this.project.getName() : null;
        setUserObject(name != null ? name : project instanceof String ? project : "No Project");
        if (parent instanceof javax.swing.tree.MutableTreeNode) {
            setParent((javax.swing.tree.MutableTreeNode) parent);
        }
    }
    /** Rebuilds the children: one leaf per manager entry of the project; subclasses build their own. */
    public void buildTree() {
        removeAllChildren();
        if (project == null || project.isNoProject()) {
            return;
        }
        for (com.rma.model.ManagerProxy p : project.getManagerProxyList()) {
            super.add(new javax.swing.tree.DefaultMutableTreeNode(p, false));
        }
    }
    public java.util.List<com.rma.ui.ContentTreeNode> getContentNodes() { return new ArrayList<>(); }
    public javax.swing.JPopupMenu createPopupMenu() { return new javax.swing.JPopupMenu(); }
    public com.rma.model.Project getProject() { return project; }
    public void add(java.lang.Object child) {
        if (child instanceof javax.swing.tree.MutableTreeNode) {
            super.add((javax.swing.tree.MutableTreeNode) child);
        }
    }
}
