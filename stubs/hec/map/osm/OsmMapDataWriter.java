/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Writes an internet map file: <OsmMapData DataSourceName=".."/>.
 */
package hec.map.osm;

public class OsmMapDataWriter {
    private java.io.OutputStream out;
    public OsmMapDataWriter() {}
    public OsmMapDataWriter(java.io.FileOutputStream stream) { out = stream; }
    public void write(hec.map.osm.OsmMapData mapData) throws java.io.IOException {
        org.jdom.Element root = new org.jdom.Element("OsmMapData");
        if (mapData.dataSourceName != null) root.setAttribute("DataSourceName", mapData.dataSourceName);
        new org.jdom.output.XMLOutputter().output(new org.jdom.Document(root), out);
        out.flush();
    }
}
