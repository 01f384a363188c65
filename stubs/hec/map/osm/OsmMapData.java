/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The content of an internet map file: the name of its tile source.
 */
package hec.map.osm;

public class OsmMapData {
    java.lang.String dataSourceName;
    public OsmMapData() {}
    public void setDataSourceName(java.lang.Object a0) { dataSourceName = a0 == null ? null : a0.toString(); }
}
