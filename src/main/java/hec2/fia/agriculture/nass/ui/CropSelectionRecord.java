package hec2.fia.agriculture.nass.ui;

/**
 * One crop class found in the cropland data layer within the study area: its CDL class id and
 * the number of grid cells it covers.
 */
public class CropSelectionRecord {
    private final long _id;
    private final int _cellCount;

    /**
     * The id is the crop value sampled from the raster. The count is the number of cells whose
     * centres fell inside a study-area polygon.
     */
    public CropSelectionRecord(long id, int cellCount) {
        _id = id;
        _cellCount = cellCount;
    }

    public long getId() {
        return _id;
    }

    public int getCellCount() {
        return _cellCount;
    }
}
