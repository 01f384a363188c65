/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * tree node of one map layer, shown by the layer's name (else its file's name).
 */
package com.rma.ui;

public class MapNode extends javax.swing.tree.DefaultMutableTreeNode {
    public MapNode() {}
    public MapNode(hec.map.MapObjectInterface map) { super(map, false); }
    public java.lang.String toString() {
        java.lang.Object o = getUserObject();
        if (!(o instanceof hec.map.MapObjectInterface)) return super.toString();
        hec.map.MapObjectInterface m = (hec.map.MapObjectInterface) o;
        if (m.getName() != null) return m.getName();
        return m.getMapIdentifier() != null && m.getMapIdentifier().getPath() != null ? new java.io.File(m.getMapIdentifier().getPath()).getName() : super.toString();
    }
}
