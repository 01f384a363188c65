package hec2.boundaries.nf.ui;

// Written from its callers only so that they compile: no job reaches them.
public class BoundaryNode {
    /**
     * Holds no state; the constructor does nothing.
     */
    public BoundaryNode() {}
}
