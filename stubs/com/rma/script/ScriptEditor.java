/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.script;

public class ScriptEditor extends com.rma.client.BrowserFrame {
    public ScriptEditor() {}
    public ScriptEditor(java.lang.Object a0, java.lang.String a1) {}
    public ScriptEditor(java.lang.Object a0) {}
    protected void newScriptAction() {}
    public void setSelectedScript(java.lang.String a0) {}
    public void saveScriptAction() {}
    public boolean isModified() { return false; }
    public void runScriptAction() {}
    protected <R> R createScriptPanel(com.rma.script.JythonScript a0) { return null; }
    public <R extends java.io.Serializable> R getSelectedScriptFile() { return null; }
    public com.rma.script.ScriptTreePanel getScriptTreePanel() { return null; }
}
