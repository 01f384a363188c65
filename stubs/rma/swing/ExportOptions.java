/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. What an export writes: an optional title line and the one
 * character that separates the fields (ExportDialog fills it).
 */
package rma.swing;

public class ExportOptions {
    public char delimiter = '\t';
    public java.lang.String title;
    public ExportOptions() {}
}
