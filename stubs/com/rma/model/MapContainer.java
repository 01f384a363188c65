/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * project's map folder (Project.getMapContainerNode), a tree node whose children are the map layers.
 */
package com.rma.model;

public class MapContainer extends javax.swing.tree.DefaultMutableTreeNode {
    public MapContainer() {}
}
