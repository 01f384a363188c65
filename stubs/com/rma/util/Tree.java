/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A JTree (its mouse listeners are JTree's
 * own) that keeps its root element in a plain field behind a get/set pair.
 */
package com.rma.util;

public class Tree<T> extends javax.swing.JTree {
    public Tree() {}
    private com.rma.util.Node<T> rootElement;
    public com.rma.util.Node<T> getRootElement() { return rootElement; }
    public void setRootElement(com.rma.util.Node<T> rootElement) { this.rootElement = rootElement; }
}
