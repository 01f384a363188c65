/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. DBF (dBase III) field mappings and headers, for real.
 */
package hec.io.dbf;

/**
 * A dBase III table header: 32 bytes (version, date, record count, header and record sizes),
 * 32 bytes per field, then 0x0D. Field offsets start at 1 (byte 0 is the deletion flag).
 */
public class AbstractDBFHeader {
    protected final java.util.List<DBFFieldDescriptor> fields = new java.util.ArrayList<>();
    protected int numRecords;
    public AbstractDBFHeader() {}
    public void insertFieldDescriptor(hec.io.dbf.DBFFieldDescriptor descriptor, int index) {
        fields.add(java.lang.Math.min(java.lang.Math.max(index, 0), fields.size()), descriptor);
        int offset = 1;
        for (DBFFieldDescriptor d : fields) {
            d.setRecordOffset(offset);
            offset += d.getFieldSize();
        }
    }
    public byte[] getByteArray() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(getHeaderSize()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        java.time.LocalDate now = java.time.LocalDate.now();
        b.put((byte) 0x03).put((byte) (now.getYear() - 1900)).put((byte) now.getMonthValue()).put((byte) now.getDayOfMonth());
        b.putInt(numRecords).putShort((short) getHeaderSize()).putShort((short) getRecordSize());
        b.position(32);
        for (DBFFieldDescriptor d : fields) {
            byte[] name = java.util.Arrays.copyOf(d.getFieldName().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 11);
            name[10] = 0;
            b.put(name).put((byte) d.getFieldType()).putInt(0).put((byte) d.getFieldSize()).put((byte) d.getNumDecimal());
            b.position(b.position() + 14);
        }
        b.put((byte) 0x0D);
        return b.array();
    }
    public int getRecordSize() {
        int size = 1;
        for (DBFFieldDescriptor d : fields) size += d.getFieldSize();
        return size;
    }
    /** Reads the header (and its field descriptors) from the start of a .dbf. */
    public void readHeader(hec.io.EndianInputStream stream) {
        try {
            java.io.DataInputStream in = new java.io.DataInputStream(stream.getInputStream());
            byte[] head = new byte[32];
            in.readFully(head);
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            numRecords = b.getInt(4);
            int headerSize = b.getShort(8) & 0xFFFF;
            fields.clear();
            for (int pos = 32; pos + 32 <= headerSize; pos += 32) {
                byte[] f = new byte[32];
                f[0] = (byte) in.read();
                if (f[0] == 0x0D || f[0] == -1) break;
                in.readFully(f, 1, 31);
                int len = 0;
                while (len < 11 && f[len] != 0) len++;
                insertFieldDescriptor(new DBFFieldDescriptor(new java.lang.String(f, 0, len, java.nio.charset.StandardCharsets.ISO_8859_1).trim(), (char) f[11], f[16] & 0xFF, f[17] & 0xFF), fields.size());
            }
        } catch (java.io.IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }
    public int getNumRecords() { return numRecords; }
    public int getHeaderSize() { return 32 + 32 * fields.size() + 1; }
    public java.util.List getFieldDescriptors() { return java.util.Collections.unmodifiableList(fields); }
}
