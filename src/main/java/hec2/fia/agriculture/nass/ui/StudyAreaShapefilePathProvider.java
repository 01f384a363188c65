package hec2.fia.agriculture.nass.ui;

import java.io.File;

/**
 * Supplies the polygon shapefiles a cropland data layer may be clipped to.
 */
public interface StudyAreaShapefilePathProvider {
    /**
     * setStudyAreaShapefilePathProvider iterates the result directly, so it must not return null.
     */
    public File[] getStudyAreaShapefilePaths();
}
