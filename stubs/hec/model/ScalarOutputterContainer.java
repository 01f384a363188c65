/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public interface ScalarOutputterContainer {
    public default void loadOutputters(org.jdom.Element a0) {}
    public default void saveOutputters(org.jdom.Element a0) {}
    public default java.util.List<hec.model.ScalarOutputter> getScalarOutputters() { return null; }
    public default void setScalarOutputters(java.util.List<hec.model.ScalarOutputter> a0) {}
    public default boolean hasScalarOutputters() { return false; }
    public default java.util.List<hec.model.ScalarOutputter> getScalarOutputters(hec.model.RunTimeWindow a0) { return null; }
}
