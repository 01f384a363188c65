/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

/**
 * A java.io.File that keeps only a byte array: setByteArray stores it and returns true, both
 * getByteArray forms return it whole, and the stream, lock and save methods return null, false or
 * zero.
 */
public class HecFile extends java.io.File {
    private byte[] byteArray;
    public HecFile() { super(""); }
    public HecFile(java.lang.String path) { super(path); }
    public HecFile(java.lang.String parent, java.lang.String child) { super(parent, child); }
    public byte[] getByteArray() { return byteArray; }
    public byte[] getByteArray(long a0, int a1) { return byteArray; }
    public boolean setByteArray(byte[] bytes) { this.byteArray = bytes; return true; }
    public boolean appendByteArray(byte[] a0) { return false; }
    public java.io.BufferedWriter getBufferedWriter() { return null; }
    public java.io.BufferedWriter getAppendedBufferedWriter() { return null; }
    public java.io.DataOutputStream getDataOutputStream() { return null; }
    public java.io.DataOutputStream getAppendedDataOutputStream() { return null; }
    public java.io.DataInputStream getDataInputStream() { return null; }
    public java.io.ObjectOutputStream getObjectOutputStream() throws java.io.IOException { return null; }
    public java.io.ObjectInputStream getObjectInputStream() { return null; }
    public java.io.ByteArrayOutputStream getByteArrayOutputStream() { return null; }
    public java.io.ByteArrayInputStream getByteArrayInputStream() { return null; }
    public hec.io.EndianInputStream getEndianInputStream() { return null; }
    public hec.io.EndianOutputStream getEndianOutputStream() { return null; }
    public boolean save() { return false; }
    public java.io.BufferedReader getBufferedReader() { return null; }
    public void close() throws java.io.IOException {}
    public void notify(java.lang.String a0) {}
    public long getCheckSum() { return 0L; }
    public boolean isNetworked() { return false; }
    public boolean lockFile(hec.io.FileLock a0) { return false; }
    public boolean unlockFile(hec.io.FileLock a0) { return false; }
    public void setUseCompression(boolean a0) {}
    public boolean getUsingCompression() { return false; }
    public void writeBytes(long a0, byte[] a1) {}
    public void writeFloat(long a0, float a1) {}
}
