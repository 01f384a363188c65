/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.util;

public class Tree<T> extends javax.swing.JTree {
    public Tree() {}
    public hec2.wat.model.ComputeDependencyNode getRootElement() { return null; }
    public void setRootElement(hec2.wat.model.ComputeDependencyNode<T> a0) {}
    public void addMouseListener(java.awt.event.MouseAdapter a0) {}
}
