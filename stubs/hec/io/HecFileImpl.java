/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A file the server suite's file manager hands out (the server's store
 * is a folder on this machine): readers, writers (replacing or appending), a byte stream written to the file when it is
 * closed, and the same CRC32 checksum as a local RmaFile.
 */
package hec.io;

public class HecFileImpl extends hec.io.HecFile {
    public HecFileImpl() {}
    public HecFileImpl(hec.io.FilePath a0) {}
    public HecFileImpl(java.lang.String a0) { super(a0); }

    private com.rma.io.RmaFile local() { return new com.rma.io.RmaFile(getPath()); }
    public long getCheckSum() { return local().getCheckSum(); }
    public java.io.BufferedReader getBufferedReader() { return local().getBufferedReader(); }
    public java.io.BufferedWriter getBufferedWriter() { return local().getBufferedWriter(); }
    public java.io.BufferedWriter getAppendedBufferedWriter() { return local().getAppendedBufferedWriter(); }
    public java.io.DataInputStream getDataInputStream() { return local().getDataInputStream(); }
    /** Bytes written to it replace the file's content when the stream is closed. */
    public java.io.ByteArrayOutputStream getByteArrayOutputStream() { return local().getByteArrayOutputStream(); }
}
