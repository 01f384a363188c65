/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The project's scripts are the Jython files
 * (*.py) in the "scripts" folder of the open project; there is no general script folder here
 * (null, which the callers take as no scripts).
 */
package com.rma.script;

public class ScriptLocations {
    public ScriptLocations() {}
    public static java.lang.String getGeneralScriptFolder() { return null; }
    /** The open project's scripts folder, null when no project is open. */
    public static java.lang.String getProjectScriptFolder() {
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        return p == null || p.isNoProject() ? null : rma.util.RMAIO.concatPath(p.getProjectDirectory(), "scripts");
    }
    public static com.rma.script.ScriptLocation getScriptLocation(java.lang.String a0) { return null; }
    /** The paths of the folder's scripts, by name. */
    public static java.util.List listScripts(java.lang.String folder) {
        rma.util.WildCardFileFilter filter = new rma.util.WildCardFileFilter("*.py");
        filter.setAcceptDirectories(false);
        return com.rma.io.FileManagerImpl.getFileManager().list(folder, filter);
    }
    public static java.lang.String getScriptFile(com.rma.script.ScriptLocation a0, java.lang.String a1) { return null; }
}
