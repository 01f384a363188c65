/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public interface ScalarOutputVariable {
    public default double[] getAnalyticX() { return null; }
    public default double[] getAnalyticY() { return null; }
    public default int getBinType() { return 0; }
    public default int getNumBins() { return 0; }
    public default double getBinSize() { return 0; }
    public default java.lang.String getName() { return null; }
}
