/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A log file's output stream: the file
 * <dir>/<name>_<date>.log is made (with its folder) and appended to, the date of the time cycle
 * ("dy" a day, "mo" a month, "yr" a year; none for another cycle) in local time or UTC.
 */
package hec.io;

public class LogPrintStream extends java.io.FileOutputStream {
    /** Opens the log of name name in folder dir for time cycle cycle, dated in local time when local. */
    public LogPrintStream(java.lang.String dir, java.lang.String name, java.lang.String cycle, boolean local, boolean a4) throws java.io.IOException {
        super(file(dir, name, cycle, local), true);
    }
    private static java.io.File file(java.lang.String dir, java.lang.String name, java.lang.String cycle, boolean local) throws java.io.IOException {
        java.lang.String pattern = "dy".equals(cycle) ? "yyyyMMdd" : "mo".equals(cycle) ? "yyyyMM" : "yr".equals(cycle) ? "yyyy" : null;
        java.text.SimpleDateFormat format = pattern == null ? null : new java.text.SimpleDateFormat(pattern);
        if (format != null && !local) format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        java.nio.file.Files.createDirectories(java.nio.file.Paths.get(dir));
        return new java.io.File(dir, name + (format == null ? "" : "_" + format.format(new java.util.Date())) + ".log");
    }
}
