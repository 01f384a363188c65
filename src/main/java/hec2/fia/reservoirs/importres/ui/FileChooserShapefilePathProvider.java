package hec2.fia.reservoirs.importres.ui;

/**
 * Lets the user pick a single polygon shapefile (as for storage areas) and remembers the last
 * directory chosen.
 */
public class FileChooserShapefilePathProvider extends hec2.fia.storageareas.importstorageareas.ui.FileChooserShapefilePathProvider
        implements ReservoirImportPanel.ShapefilePathProvider {
}
