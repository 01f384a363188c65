package hec2.fia.reservoirs.importres.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ReservoirImportPanel extends javax.swing.JPanel {
    public ReservoirImportPanel() {}
    public void setSearchableShapefilePathsProvider(hec2.fia.reservoirs.importres.ui.ReservoirImportPanel.ShapefilePathProvider a0) {}
    public java.lang.String getReservoirSystemName() { return null; }
    public com.rma.io.RmaFile getReservoirShapefilePath() { return null; }
    public java.lang.String getReservoirNameColumn() { return null; }
    public java.util.Map<java.lang.String, java.lang.Boolean> getCorpsProjectMap() { return new java.util.HashMap<>(); }
    public void setDefaultShapefilePaths(hec2.fia.reservoirs.importres.ui.ReservoirImportPanel.ShapefilePathProvider a0) {}

    public interface ShapefilePathProvider {
        java.util.List<com.rma.io.RmaFile> getShapeFiles();
    }
}
