/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A Jython script file: it shows as its file
 * name without extension; setScript keeps the script's text.
 */
package com.rma.script;

public class JythonScript extends hec.script.Script {
    private java.lang.String fileName;
    private java.lang.String script;
    public JythonScript() {}
    public JythonScript(java.lang.String scriptFileName) { fileName = scriptFileName; }
    public java.lang.Object getFileName() { return fileName; }
    public void setScript(java.lang.String scriptText) { script = scriptText; }
    @Override
    public java.lang.String toString() { return fileName == null ? "" : rma.util.RMAIO.getFileNameNoExtension(fileName); }
}
