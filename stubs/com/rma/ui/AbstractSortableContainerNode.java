/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * project-tree folder (AbstractContainerNode) whose children may be sorted; sorting menus are not
 * offered here.
 */
package com.rma.ui;

public class AbstractSortableContainerNode extends AbstractContainerNode {
    public AbstractSortableContainerNode() {}
    public AbstractSortableContainerNode(java.lang.String a0) { super(a0); }
    public void createSortMenus() {}
    public void addSortMenus() {}
}
