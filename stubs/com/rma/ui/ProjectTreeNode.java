/*
 * Stand-in for a library that no package registry serves: the project node of a project tree,
 * showing the project's name ("No Project" when there is none); subclasses add content nodes and
 * popup menu items to the empty defaults. buildTree() (called by ProjectTab when a project is
 * opened or saved, or a manager is added or removed) puts the project's containers and its manager
 * entries under it.
 */
package com.rma.ui;

import java.util.ArrayList;

public class ProjectTreeNode extends com.rma.swing.tree.DefaultCheckBoxNode implements javax.swing.tree.MutableTreeNode {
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
    /**
     * Rebuilds the children: the map folder (where the project shows maps in its tree), the
     * project's top-level container folders (a BrowserProject's containers not nested in another
     * and not kept out of the tree), each manager entry under the first container that can hold it;
     * an entry no container holds is not shown, nor a transitory manager (the node that made it,
     * e.g. a model alternative's, already lists it).
     */
    public void buildTree() {
        removeAllChildren();
        if (project == null || project.isNoProject()) {
            return;
        }
        java.util.List<AbstractContainerNode> containers = new java.util.ArrayList<>();
        if (project instanceof com.rma.client.BrowserProject) {
            com.rma.client.BrowserProject bp = (com.rma.client.BrowserProject) project;
            if (bp.getShouldShowMaps() && bp.getMapContainer() != null) super.add(bp.getMapContainer());
            for (java.lang.Object c : ((com.rma.client.BrowserProject) project).getContainerList()) {
                if (c instanceof AbstractContainerNode) containers.add((AbstractContainerNode) c);
            }
        }
        for (AbstractContainerNode c : containers) {
            java.util.Enumeration<?> e = c.depthFirstEnumeration();
            java.util.List<ManagerNode> old = new java.util.ArrayList<>();
            while (e.hasMoreElements()) {
                java.lang.Object n = e.nextElement();
                if (n instanceof ManagerNode) old.add((ManagerNode) n);
            }
            for (ManagerNode n : old) n.removeFromParent();
            if (c.isAddToProjectTree() && (c.getParent() == null || c.getParent() instanceof ProjectTreeNode)) super.add(c);
        }
        for (com.rma.model.ManagerProxy p : project.getManagerProxyList()) {
            if (p.getManagerObject() instanceof com.rma.model.AbstractManager && ((com.rma.model.AbstractManager) p.getManagerObject()).isTransitory()) continue;
            AbstractContainerNode holder = null;
            for (AbstractContainerNode c : containers) {
                try {
                    if (c.canHoldManager(p)) {
                        holder = c;
                        break;
                    }
                } catch (RuntimeException ex) {
                    System.out.println("ProjectTreeNode: " + c + ": " + ex);
                }
            }
            if (holder != null) holder.addManager(p);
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
