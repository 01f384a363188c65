/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public interface G2dObject {
    public default boolean isVisible() { return false; }
    public default void setVisible(boolean a0) {}
    public default java.lang.String getXAxisName() { return null; }
    public default void setYAxisName(java.lang.String a0) {}
    public default java.lang.String getYAxisName() { return null; }
    public default int getXAxisType() { return 0; }
    public default int getYAxisType() { return 0; }
    public default void load() {}
    public default void unload() {}
    public default hec.geometry.WorldRect getBounds() { return null; }
    public default int getUnitSystem() { return 0; }
    public default int getXParameterId() { return 0; }
    public default int getYParameterId() { return 0; }
    public default int getGmtOffset() { return 0; }
    public default void setDefaultMaxYValue(double a0) {}
    public default void setDefaultMinYValue(double a0) {}
    public default double getDefaultMinYValue() { return 0d; }
    public default double getDefaultMaxYValue() { return 0d; }
    public default boolean hasDefaultMaxYValue() { return false; }
    public default boolean hasDefaultMinYValue() { return false; }
    public default java.lang.String getLineStyleName() { return null; }
    public default int getCurveCount() { return 0; }
    public default boolean canSwapXYValues() { return false; }
    public default boolean swapXYValues() { return false; }
    public default void setSwapXYValues(boolean a0) {}
    public default rma.util.lookup.Lookup getLookup() { return null; }
}
