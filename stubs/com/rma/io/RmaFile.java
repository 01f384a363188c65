/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A local file (a java.io.File): readers and writers on it (a writer
 * creates the missing parent folders first and, when backups are on, copies the old file to
 * getBackupPath() before overwriting it), a byte stream written to the file when it is closed,
 * filtered listing and a CRC32 checksum. Windows separators in a path are taken as this machine's.
 */
package com.rma.io;

public class RmaFile extends hec.io.HecFile {
    private boolean createBackups;

    public RmaFile() { super(""); }
    public RmaFile(java.lang.String path) { super(local(path)); }
    public RmaFile(java.lang.String parent, java.lang.String child) { super(local(parent), local(child)); }
    /** The path with Windows separators (which callers write into paths) as this machine's. */
    private static java.lang.String local(java.lang.String path) {
        return path == null || java.io.File.separatorChar == '\\' ? path : path.replace('\\', java.io.File.separatorChar);
    }
    /** Makes the file (and its missing folders); false when it exists already. */
    @Override
    public boolean createNewFile() throws java.io.IOException {
        java.io.File dir = getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        return super.createNewFile();
    }

    /** A writer that replaces the file's content, or null when the file cannot be written. */
    public java.io.BufferedWriter getBufferedWriter() {
        try {
            makeParentDirs();
            if (createBackups && exists()) {
                java.nio.file.Files.copy(toPath(), java.nio.file.Paths.get(getBackupPath()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            return new java.io.BufferedWriter(new java.io.OutputStreamWriter(
                    new java.io.FileOutputStream(this, false), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            System.out.println("RmaFile.getBufferedWriter:cannot write " + getPath() + " " + e);
            return null;
        }
    }

    /** A writer that appends to the file, or null when the file cannot be written. */
    public java.io.BufferedWriter getAppendedBufferedWriter() {
        try {
            makeParentDirs();
            return new java.io.BufferedWriter(new java.io.OutputStreamWriter(
                    new java.io.FileOutputStream(this, true), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            System.out.println("RmaFile.getAppendedBufferedWriter:cannot write " + getPath() + " " + e);
            return null;
        }
    }

    /** A reader on the file, or null when it does not exist or cannot be read. */
    public java.io.BufferedReader getBufferedReader() {
        if (!isFile()) return null;
        try {
            return new java.io.BufferedReader(new java.io.InputStreamReader(
                    new java.io.FileInputStream(this), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            System.out.println("RmaFile.getBufferedReader:cannot read " + getPath() + " " + e);
            return null;
        }
    }

    public java.io.DataInputStream getDataInputStream() {
        if (!isFile()) return null;
        try {
            return new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(this)));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public java.io.DataOutputStream getDataOutputStream() {
        try {
            makeParentDirs();
            return new java.io.DataOutputStream(new java.io.BufferedOutputStream(new java.io.FileOutputStream(this)));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Bytes written to it replace the file's content (its folders made) when the stream is closed. */
    public java.io.ByteArrayOutputStream getByteArrayOutputStream() {
        return new java.io.ByteArrayOutputStream() {
            public void close() throws java.io.IOException {
                makeParentDirs();
                java.nio.file.Files.write(toPath(), toByteArray());
            }
        };
    }

    private void makeParentDirs() {
        java.io.File parent = getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
    }

    public void setCreateBackups(boolean createBackups) { this.createBackups = createBackups; }
    public boolean setWritable() { return !exists() || setWritable(true); }

    /** Lists with a FileFilter or FilenameFilter; any other argument (or null) lists everything. */
    public java.io.File[] listFiles(java.lang.Object filter) {
        if (filter instanceof java.io.FileFilter) return super.listFiles((java.io.FileFilter) filter);
        if (filter instanceof java.io.FilenameFilter) return super.listFiles((java.io.FilenameFilter) filter);
        return super.listFiles();
    }

    /** CRC32 of the file's bytes; 0 when it cannot be read. */
    public long getCheckSum() {
        if (!isFile()) return 0L;
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        try (java.io.InputStream in = new java.io.FileInputStream(this)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) crc.update(buf, 0, n);
        } catch (java.io.IOException e) {
            return 0L;
        }
        return crc.getValue();
    }

    public java.lang.String getBackupPath() { return getPath() + ".bak"; }
    public java.lang.Object getProperty(java.lang.String a0) throws java.lang.IllegalArgumentException { return null; }
}
