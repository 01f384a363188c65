package hec2.fia.criticalinfrastructure.ciimport.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CriticalInfrastructureImportPanel {
    public CriticalInfrastructureImportPanel() {}
    public void setSearchableShapefilePathsProvider(hec2.fia.criticalinfrastructure.ciimport.ui.FileChooserShapefilePathProvider a0) {}
    public void addValidator(java.lang.Object a0) {}
    public void setCriticalInfrastructure(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager a0) {}
    public void setShapefileProvider(hec2.fia.criticalinfrastructure.ciimport.ui.ShapefileProvider a0) {}
    public void savePanel() throws java.io.IOException {}
    public java.lang.String getCriticalInfrastructureName() { return null; }

    public interface ShapefilePathProvider {
        public default java.util.List<com.rma.io.RmaFile> getShapeFiles() { return null; }
    }

    public interface Validator {
    }
}
