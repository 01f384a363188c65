/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class LogPrintStream extends java.io.File {
    public LogPrintStream() { super((java.lang.String) null); }
    public LogPrintStream(java.lang.String a0, java.lang.String a1, java.lang.String a2, boolean a3, boolean a4) { super((java.lang.String) null); }
}
