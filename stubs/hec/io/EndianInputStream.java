/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class EndianInputStream implements java.lang.AutoCloseable {
    public EndianInputStream() {}
    private java.io.InputStream in;
    public EndianInputStream(java.lang.Object stream) { if (stream instanceof java.io.InputStream) in = (java.io.InputStream) stream; }
    /** The stream read from. */
    public java.io.InputStream getInputStream() { return in; }
    /** Reads the next four bytes as an int; the shape-record contents callers read are little-endian. */
    public int readInt(int a0) throws java.io.IOException {
        byte[] b = in.readNBytes(4);
        if (b.length < 4) throw new java.io.EOFException();
        return java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
    }
    public void close() throws java.io.IOException { if (in != null) in.close(); }
}
