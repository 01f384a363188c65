/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.shapefile.dbf;

public class DbaseFileReader {
    public DbaseFileReader() {}
    public DbaseFileReader(java.nio.channels.ReadableByteChannel a0, boolean a1, java.nio.charset.Charset a2) {}
    public org.geotools.data.shapefile.dbf.DbaseFileHeader getHeader() { return null; }
    public boolean hasNext() { return false; }
    public void read() {}
    public java.lang.Object readField(int a0) throws java.io.IOException { return null; }
    public void close() {}
}
