package hec2.fia.agriculture.nass.ui;

// TODO gap: written from its callers; give it its real behaviour
public interface StudyAreaShapefilePathProvider {
    public default java.io.File[] getStudyAreaShapefilePaths() { return null; }
}
