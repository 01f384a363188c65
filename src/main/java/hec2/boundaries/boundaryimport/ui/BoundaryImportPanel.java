/*
 * Each method here has an empty body or returns null, so the panel keeps no state: the two setters
 * drop their provider and the four getters return null whatever was set before.
 */
package hec2.boundaries.boundaryimport.ui;

// Written from its callers only so that they compile: no job reaches them.
public class BoundaryImportPanel {
    public BoundaryImportPanel() {}
    public void setSearchableShapefilePathsProvider(hec2.boundaries.boundaryimport.ui.FileChooserShapefilePathProvider a0) {}
    public java.lang.String getBoundaryName() { return null; }
    public com.rma.io.RmaFile getBoundaryShapefileName() { return null; }
    public java.lang.String getBoundaryField() { return null; }
    public java.util.Map getSelectedFeaturesToImport() { return null; }
    public void setDefaultShapefilePaths(hec2.boundaries.boundaryimport.ui.BoundaryImportPanel.ShapefilePathProvider a0) {}

    public interface ShapefilePathProvider {
        /**
         * Returns null unless an implementation overrides it.
         */
        public default java.util.List<com.rma.io.RmaFile> getShapeFiles() { return null; }
    }
}
