/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. DBF (dBase III) field mappings and headers, for real.
 */
package hec.io.dbf;

public class DBaseIVMemoHeader extends hec.io.dbf.AbstractDBFHeader {
    public DBaseIVMemoHeader() {}
    public void readHeader(hec.io.EndianInputStream a0) { super.readHeader(a0); }
    public int getRecordSize() { return super.getRecordSize(); }
    public int getNumRecords() { return super.getNumRecords(); }
    public java.util.List getFieldDescriptors() { return super.getFieldDescriptors(); }
}
