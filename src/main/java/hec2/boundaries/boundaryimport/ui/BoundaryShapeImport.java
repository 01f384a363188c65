package hec2.boundaries.boundaryimport.ui;

// TODO gap: written from its callers; give it its real behaviour
public class BoundaryShapeImport extends hec.map.aishape.ShapeImport {
    public BoundaryShapeImport() {}
    public BoundaryShapeImport(java.lang.String a0) {}
}
