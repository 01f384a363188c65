/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * project-tree folder of the stream alignment (an AbstractContainerNode).
 */
package com.rma.ui;

public class StreamAlignmentContainerNode extends AbstractContainerNode {
    public StreamAlignmentContainerNode() {}
    public StreamAlignmentContainerNode(java.lang.Object a0) { setUserObject(a0); }
}
