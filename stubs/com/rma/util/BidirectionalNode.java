/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A node of a graph of data items that knows
 * both its children and its parents (a compute dependency graph: parents compute first).
 */
package com.rma.util;

public class BidirectionalNode<T> {
    private final java.util.List<Node<T>> children = new java.util.ArrayList<>();
    private final java.util.List<BidirectionalNode<T>> parents = new java.util.ArrayList<>();
    public BidirectionalNode() {}
    public java.util.List getChildren() { return children; }
    public java.util.List getParents() { return parents; }
    private T data;
    public boolean containsChild(com.rma.util.BidirectionalNode<T> child) { return children.contains(child); }
    /** Adds child as a child of this node and this node as a parent of child. */
    public void addChild(com.rma.util.BidirectionalNode<T> child) {
        children.add((Node<T>) child);
        child.parents.add(this);
    }
    public void removeChild(com.rma.util.BidirectionalNode<T> child) {
        children.remove(child);
        child.parents.remove(this);
    }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
