/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.io;

public class WatershedInfoReader {
    public WatershedInfoReader() {}
    public static boolean readFileInfo(com.rma.io.WatershedInfoReader.Identifier2 a0) { return false; }

    public static class Identifier2 {
        public Identifier2() {}
        public Identifier2(java.lang.String a0) {}
        public java.lang.Object getName() { return null; }
        public double getPath() { return 0d; }
        public double getDescription() { return 0d; }
        public double getClassName() { return 0d; }
        public long getCreatedOn() { return 0L; }
        public long lastModified() { return 0L; }
        public void setFile(com.rma.io.RmaFile a0) {}
    }
}
