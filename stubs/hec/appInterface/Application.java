/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The running application: its
 * workspace is the current project; the other bodies return defaults (false, null).
 */
package hec.appInterface;

public class Application {
    public Application() {}
    /** The workspace: the current project. */
    public hec.appInterface.Workspace getWorkspace() { return com.rma.model.Project.getCurrentProject(); }
    public boolean isNetworked() { return false; }
    public java.lang.String getAppType() { return null; }
    public java.lang.String getApplicationProperty(java.lang.String a0) { return null; }
}
