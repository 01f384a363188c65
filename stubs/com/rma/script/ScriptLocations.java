/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.script;

public class ScriptLocations {
    public ScriptLocations() {}
    public static java.lang.String getGeneralScriptFolder() { return null; }
    public static java.lang.String getProjectScriptFolder() { return null; }
    public static com.rma.script.ScriptLocation getScriptLocation(java.lang.String a0) { return null; }
    public static java.util.List listScripts(java.lang.String a0) { return null; }
    public static java.lang.String getScriptFile(com.rma.script.ScriptLocation a0, java.lang.String a1) { return null; }
}
