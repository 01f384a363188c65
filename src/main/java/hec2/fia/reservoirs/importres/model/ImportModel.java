package hec2.fia.reservoirs.importres.model;

// TODO gap: written from its callers; give it its real behaviour
public class ImportModel {
    public interface AdditionalData {
        String getName();
        boolean isCorpsProject();
    }
    public ImportModel() {}
    public void setData(String outputShapefilePath, String inputShapefilePath, String uniqueAttributeName,
            org.opengis.filter.Filter filter, String targetCrs, java.util.Map<String, AdditionalData> additionalData) {}
    public void runImport() throws java.io.IOException {}
}
