/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public interface GridContainerManager {
    public default int getAreaWidth() { return 0; }
    public default int getAreaHeight() { return 0; }
    public default double getElevation(hec.map.WorldPt a0) { return 0d; }
    public default double getMaximumElevation() { return 0d; }
    public default double getMinimumElevation() { return 0d; }
    public default hec.map.GridGlyphDataRecord getDataRecord() { return null; }
    public default hec.heclib.grid.GridInfo getGridInfo() { return null; }
    public default java.lang.String getDSSFilename() { return null; }
    public default java.lang.String getPathName() { return null; }
    public default double getMinimumValue() { return 0d; }
    public default hec.map.WorldRect getExtent() { return null; }
    public default double getMaximumValue() { return 0d; }
    public default double getResolutionX() { return 0d; }
    public default double getResolutionY() { return 0d; }
    public default int[] getRowColAtPt(hec.map.WorldPt a0) { return null; }
    public default float[] getData() { return null; }
    public default hec.map.transform.CoordinateInfo getCoordinateInfo() { return null; }
    public default boolean isModified() { return false; }
    public default void setDataRecord(hec.map.GridGlyphDataRecord a0) {}
    public default void setModified(boolean a0) {}
}
