/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * project-tree folder of the stream alignment (an AbstractContainerNode holding the project's
 * StreamAlignmentContainer managers).
 */
package com.rma.ui;

public class StreamAlignmentContainerNode extends AbstractContainerNode {
    public StreamAlignmentContainerNode() {}
    public StreamAlignmentContainerNode(java.lang.Object userObject) { setUserObject(userObject); }
    public java.lang.String getManagerType() { return com.rma.model.StreamAlignmentContainer.class.getName(); }
}
