/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.io;

/**
 * Declares file-system operations: opening, creating, listing, copying and deleting files and
 * folders, locks, drives and the preferences file. An implementer that overrides none of them sees
 * each asked-for file as absent and each operation as failed.
 */
public interface FileManager extends hec.appInterface.FileOpener {
    public default hec.io.Identifier openFile(hec.io.Identifier a0, boolean a1) { return null; }
    public default hec.io.Identifier createFile(hec.io.Identifier a0) { return null; }
    public default java.util.List<hec.io.Identifier> getFileList(java.lang.String a0, java.lang.String a1) { return null; }
    public default java.util.List<hec.io.Identifier> getFileList(java.lang.String a0, java.lang.String a1, boolean a2) { return null; }
    public default com.rma.io.RmaFile getFile(java.lang.String a0) { return null; }
    public default com.rma.io.RmaFile getFile(java.lang.String a0, boolean a1) { return null; }
    public default boolean fileExists(java.lang.String a0) { return false; }
    public default boolean copyFile(com.rma.io.RmaFile a0, com.rma.io.RmaFile a1) { return false; }
    public default java.util.List<java.lang.String> list(java.lang.String a0, java.io.FilenameFilter a1, boolean a2) { return null; }
    public default boolean createDirectory(java.lang.String a0) { return false; }
    public default com.rma.io.RmaFile getUserPreferencesFile(java.lang.String a0) { return null; }
    public default boolean deleteDirectory(java.lang.String a0) { return false; }
    public default boolean deleteDirectory(java.io.File a0) { return false; }
    public default boolean lockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return false; }
    public default boolean unlockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return false; }
    public default java.util.List getDriveList() { return null; }
    public default java.util.List list(java.lang.String a0, java.lang.Object a1, boolean a2) { return null; }
    public default boolean deleteDirectory(java.lang.Object a0) { return false; }
    public default com.rma.io.RmaFile getFile(java.lang.Object a0) { return null; }
    public default hec.csinterface.RmiFileManager getRemote() { return null; }
    public default boolean copyDirectory(java.lang.String a0, java.lang.String a1, java.io.FilenameFilter a2, com.rma.io.CopyDirProgressCallback a3) { return false; }
    public default java.util.List<java.lang.String> list(java.lang.String a0, java.io.FilenameFilter a1) { return null; }
    public default java.util.List list(java.lang.String a0, rma.util.RMAFilenameFilter a1) { return null; }
}
