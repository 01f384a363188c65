/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. readFileInfo fills an identifier of a project (watershed) file from
 * the file's header, the "key=value" lines the project stand-in writes before its first
 * "ManagerBegin": ProjectName -> name, Description -> description; false when the file cannot be
 * read or has no ProjectName line (the open dialogs then leave the file out).
 */
package com.rma.io;

public class WatershedInfoReader {
    public WatershedInfoReader() {}
    public static boolean readFileInfo(com.rma.io.WatershedInfoReader.Identifier2 identifier) {
        if (identifier == null || identifier.getPath() == null) return false;
        java.io.File f = new java.io.File(identifier.getPath());
        if (!f.isFile()) return false;
        java.lang.String name = null, description = null;
        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader(f))) {
            java.lang.String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("ManagerBegin")) break;
                int i = line.indexOf('=');
                if (i < 0) continue;
                java.lang.String key = line.substring(0, i).trim(), value = line.substring(i + 1).trim();
                if ("ProjectName".equals(key)) name = value;
                else if ("Description".equals(key)) description = value;
            }
        } catch (java.io.IOException e) {
            System.out.println("WatershedInfoReader.readFileInfo:" + f + ":" + e);
            return false;
        }
        if (name == null) return false;
        identifier.setName(name);
        identifier.setDescription(description == null ? "" : description);
        identifier.setCreatedOn(f.lastModified());
        return true;
    }

    /** An identifier of a project file, with its creation time. */
    public static class Identifier2 extends hec.io.Identifier {
        private long createdOn;
        public Identifier2() {}
        public Identifier2(java.lang.String path) { super(path); }
        public long getCreatedOn() { return createdOn; }
        public void setCreatedOn(long createdOn) { this.createdOn = createdOn; }
    }
}
