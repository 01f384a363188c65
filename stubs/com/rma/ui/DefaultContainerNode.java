/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * project-tree folder shown by its label that holds the managers of the class it is given (see
 * AbstractContainerNode); sorting menus are not offered here.
 */
package com.rma.ui;

public class DefaultContainerNode extends AbstractSortableContainerNode {
    private java.lang.String managerType;
    public DefaultContainerNode() {}
    public DefaultContainerNode(java.lang.String name, java.lang.String type) {
        super(name);
        managerType = type;
    }
    public java.lang.String getManagerType() { return managerType; }
    public void setCanSort(boolean a0) {}
}
