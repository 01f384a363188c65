package hec2.boundaries.boundaryimport.ui;

// Written from its callers only so that they compile: no job reaches them.
public class BoundaryShapeImport extends hec.map.aishape.ShapeImport {
    public BoundaryShapeImport() {}
    /**
     * Both constructors ignore their arguments; the string given here is not kept.
     */
    public BoundaryShapeImport(java.lang.String a0) {}
}
