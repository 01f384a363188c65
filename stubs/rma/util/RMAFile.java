/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: the path separator.
 */
package rma.util;

public class RMAFile {
    /** The file name separator (as java.io.File.separator). */
    public static final java.lang.String separator = java.io.File.separator;
    public RMAFile() {}
}
