/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. deleteDirectory deletes the folder together
 * with everything in it (the caller re-creates it empty afterwards).
 */
package hec.util;

public class FileUtilities {
    public FileUtilities() {}
    public static void deleteDirectory(java.io.File file) {
        java.io.File[] files = file.listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                if (f.isDirectory() && !java.nio.file.Files.isSymbolicLink(f.toPath())) deleteDirectory(f); else f.delete();
            }
        }
        file.delete();
    }
}
