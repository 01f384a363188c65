package hec2.fia.reservoirs.importres.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ReservoirImportPanel {
    public ReservoirImportPanel() {}
    public void setSearchableShapefilePathsProvider(hec2.fia.computationpoints.cpimport.ui.FileChooserShapefilePathProvider a0) {}
    public java.lang.String getReservoirSystemName() { return null; }
    public com.rma.io.RmaFile getReservoirShapefilePath() { return null; }
    public java.lang.String getReservoirNameColumn() { return null; }
    public java.util.Map getCorpsProjectMap() { return null; }
    public void setDefaultShapefilePaths(hec2.fia.reservoirs.importres.ui.ReservoirImportPanel.ShapefilePathProvider a0) {}

    public static class ShapefilePathProvider {
        public ShapefilePathProvider() {}
        public java.util.List<com.rma.io.RmaFile> getShapeFiles() { return null; }
    }
}
