/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.appInterface;

public interface FileOpener {
    public default hec.io.Identifier openFile(hec.io.Identifier a0, boolean a1) { return null; }
    public default hec.io.Identifier createFile(hec.io.Identifier a0) { return null; }
    public default boolean lockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return false; }
    public default boolean unlockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return false; }
    public default java.util.List getFileList(java.lang.String a0, java.lang.String a1) { return null; }
    public default java.util.List getDriveList() { return null; }
}
