package hec2.fia.reservoirs.importres.ui;

// TODO gap: written from its callers; give it its real behaviour
public class FileChooserShapefilePathProvider implements ReservoirImportPanel.ShapefilePathProvider {
    public FileChooserShapefilePathProvider() {}
    @Override
    public java.util.List<com.rma.io.RmaFile> getShapeFiles() { return new java.util.ArrayList<>(); }
}
