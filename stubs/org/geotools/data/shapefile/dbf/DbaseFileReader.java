/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The records of a .dbf read through javadbf:
 * the header's field names, then the records one by one with their fields by index.
 */
package org.geotools.data.shapefile.dbf;

public class DbaseFileReader {
    public DbaseFileReader() {}
    private final org.geotools.data.shapefile.dbf.DbaseFileHeader header = new org.geotools.data.shapefile.dbf.DbaseFileHeader();
    private final java.util.List<java.lang.Object[]> records = new java.util.ArrayList<>();
    private int current = -1;
    /** Reads the .dbf on the channel (through javadbf): its field names and records. */
    public DbaseFileReader(java.nio.channels.ReadableByteChannel channel, boolean a1, java.nio.charset.Charset charset) throws java.io.IOException {
        // Reads every record up front, where GeoTools reads records from the channel as it goes.
        try (com.linuxense.javadbf.DBFReader r = new com.linuxense.javadbf.DBFReader(java.nio.channels.Channels.newInputStream(channel), charset)) {
            for (int i = 0; i < r.getFieldCount(); i++) {
                com.linuxense.javadbf.DBFField f = r.getField(i);
                header.addColumn(f.getName(), f.getType().getCharCode(), f.getLength(), f.getDecimalCount());
            }
            java.lang.Object[] row;
            while ((row = r.nextRecord()) != null) records.add(row);
        } catch (com.linuxense.javadbf.DBFException e) {
            throw new java.io.IOException(e.getMessage(), e);
        }
    }
    public org.geotools.data.shapefile.dbf.DbaseFileHeader getHeader() { return header; }
    public boolean hasNext() { return current + 1 < records.size(); }
    /** Moves to the next record. */
    public void read() { current++; }
    /** The field of the current record: numbers as Double, text as read. */
    public java.lang.Object readField(int column) throws java.io.IOException {
        java.lang.Object v = records.get(current)[column];
        // Every number comes back as a Double, where GeoTools gives Integer or Long for numeric
        // fields without decimals.
        return v instanceof java.lang.Number ? (java.lang.Object) ((java.lang.Number) v).doubleValue() : v;
    }
    public void close() {}
}
