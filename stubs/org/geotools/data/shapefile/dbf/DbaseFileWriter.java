/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.shapefile.dbf;

public class DbaseFileWriter {
    public DbaseFileWriter() {}
    public DbaseFileWriter(org.geotools.data.shapefile.dbf.DbaseFileHeader a0, java.nio.channels.WritableByteChannel a1) {}
    /**
     * Writes nothing, unlike GeoTools, which writes the record.
     */
    public void write(java.lang.Object[] a0) {}
    public void close() {}
}
