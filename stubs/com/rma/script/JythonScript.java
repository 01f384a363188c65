/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.script;

public class JythonScript extends hec.script.Script {
    public JythonScript() {}
    public JythonScript(java.lang.String a0) {}
    public java.lang.Object getFileName() { return null; }
    public void setScript(java.lang.String a0) {}
}
