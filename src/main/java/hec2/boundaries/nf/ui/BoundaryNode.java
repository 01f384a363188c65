package hec2.boundaries.nf.ui;

// TODO gap: written from its callers; give it its real behaviour
public class BoundaryNode {
    public BoundaryNode() {}
}
