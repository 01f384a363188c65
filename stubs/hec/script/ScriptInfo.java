/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A script offered on a time-series icon: the name shown, the script
 * file (or program, URL or DSS URL), the tab names it is offered on and its arguments.
 */
package hec.script;

public class ScriptInfo implements java.lang.Cloneable {
    public java.lang.String[] modeNames = new java.lang.String[0];
    public java.lang.String displayName = "";
    public java.lang.String script;
    public java.lang.String arguments;
    public ScriptInfo() {}
    public hec.script.ScriptInfo clone() {
        try {
            return (ScriptInfo) super.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.AssertionError(e);
        }
    }
}
