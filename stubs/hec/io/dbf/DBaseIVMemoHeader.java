/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io.dbf;

public class DBaseIVMemoHeader extends hec.io.dbf.AbstractDBFHeader {
    public DBaseIVMemoHeader() {}
    public void readHeader(hec.io.EndianInputStream a0) {}
    public int getRecordSize() { return 0; }
    public int getNumRecords() { return 0; }
    public java.util.List getFieldDescriptors() { return null; }
}
