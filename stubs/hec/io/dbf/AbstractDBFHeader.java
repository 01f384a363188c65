/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io.dbf;

public class AbstractDBFHeader {
    public AbstractDBFHeader() {}
    public void insertFieldDescriptor(hec.io.dbf.DBFFieldDescriptor a0, int a1) {}
    public byte[] getByteArray() { return null; }
    public int getRecordSize() { return 0; }
    public void readHeader(hec.io.EndianInputStream a0) {}
    public int getNumRecords() { return 0; }
    public int getHeaderSize() { return 0; }
}
