/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A script to run: its file (subclasses give
 * it) and the arguments it is run with.
 */
package hec.script;

public class Script {
    private java.util.Vector args = new java.util.Vector();
    public Script() {}
    public void setArgs(java.util.Vector value) { args = value == null ? new java.util.Vector() : value; }
    public java.util.Vector getArgs() { return args; }
    /** The script's file (none here). */
    public java.lang.Object getFileName() { return null; }
}
