/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Writes an internet map file: <OsmMapData DataSourceName=".."/>.
 */
package hec.map.osm;

public class OsmMapDataWriter {
    private java.io.OutputStream out;
    public OsmMapDataWriter() {}
    public OsmMapDataWriter(java.io.FileOutputStream a0) { out = a0; }
    public void write(hec.map.osm.OsmMapData a0) throws java.io.IOException {
        org.jdom.Element root = new org.jdom.Element("OsmMapData");
        if (a0.dataSourceName != null) root.setAttribute("DataSourceName", a0.dataSourceName);
        new org.jdom.output.XMLOutputter().output(new org.jdom.Document(root), out);
        out.flush();
    }
}
