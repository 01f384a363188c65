/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public interface OutputVariable {
    public default java.lang.String getDescription() { return null; }
    public default java.lang.String getUnits() { return null; }
    public default int getParamId() { return 0; }
    public default java.lang.String getType() { return null; }
    public default java.util.List<hec.io.PairedDataContainer> getPairedDataList() { return null; }
    public default java.lang.String getName() { return null; }
}
