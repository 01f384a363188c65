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
    public boolean containsChild(com.rma.util.BidirectionalNode<T> a0) { return children.contains(a0); }
    /** Adds a0 as a child of this node and this node as a parent of a0. */
    public void addChild(com.rma.util.BidirectionalNode<T> a0) {
        children.add((Node<T>) a0);
        a0.parents.add(this);
    }
    public void removeChild(com.rma.util.BidirectionalNode<T> a0) {
        children.remove(a0);
        a0.parents.remove(this);
    }
    public T getData() { return data; }
    public void setData(T a0) { this.data = a0; }
}
