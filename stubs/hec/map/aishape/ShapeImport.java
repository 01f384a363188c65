/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The shapes of one name to import, whether they are imported, and
 * the errors (such as the name being taken already) that stop it.
 */
package hec.map.aishape;

public class ShapeImport {
    public static final java.lang.String EXISTS = "Exists already";
    private java.lang.String name;
    private final java.util.List<AiShapeObject> shapes = new java.util.ArrayList<>();
    private final java.util.List<java.lang.String> errors = new java.util.ArrayList<>();
    private boolean importShapes;
    public ShapeImport() {}
    public ShapeImport(java.lang.String importName) { name = importName; }
    public boolean validate() { return errors.isEmpty() && !shapes.isEmpty(); }
    /** The shapefile type of the first shape: 1 point, 3 line, 5 polygon (0 none). */
    public int getShapeGraphicType() {
        if (shapes.isEmpty()) return 0;
        AiShapeObject s = shapes.get(0);
        return s instanceof AiShapePolygon ? 5 : s instanceof AiShapeArc ? 3 : 1;
    }
    public void addExistsError() { addError(EXISTS); }
    public boolean getImportShapes() { return importShapes; }
    public void setImportShapes(boolean value) { importShapes = value; }
    public java.util.List getShapes() { return shapes; }
    public java.lang.String getName() { return name; }
    public void removeExistsError() { removeError(EXISTS); }
    public int getShapeCount() { return shapes.size(); }
    public void addError(java.lang.String error) { if (!errors.contains(error)) errors.add(error); }
    public void removeError(java.lang.String error) { errors.remove(error); }
    public java.lang.String getErrorText() { return errors.isEmpty() ? null : java.lang.String.join("; ", errors); }
}
