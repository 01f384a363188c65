/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public interface ElevationGlyph {
    public default double getMaximumElevation() { return 0d; }
    public default double getMinimumElevation() { return 0d; }
    public default void drawElevationStats(java.awt.Graphics a0, hec.map.LocalRegion a1) {}
    public default double getNoDataValue() { return 0d; }
    public default float getElevationAt(int a0, int a1) { return 0f; }
    public default void setDataRecord(hec.map.GlyphDataRecord a0) {}
    public default void setMinimumScale(int a0) {}
    public default void setMaximumScale(int a0) {}
}
