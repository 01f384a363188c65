/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.util;

public class BidirectionalNode<T> {
    public BidirectionalNode() {}
    public java.util.List getChildren() { return null; }
    public java.util.List getParents() { return null; }
    private T data;
    public boolean containsChild(com.rma.util.BidirectionalNode<T> a0) { return false; }
    public void addChild(com.rma.util.BidirectionalNode<T> a0) {}
    public void removeChild(com.rma.util.BidirectionalNode<T> a0) {}
    public T getData() { return data; }
    public void setData(T a0) { this.data = a0; }
}
