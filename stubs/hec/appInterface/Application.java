/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.appInterface;

public class Application {
    public Application() {}
    public hec.appInterface.Workspace getWorkspace() { return null; }
    public boolean isNetworked() { return false; }
    public java.lang.String getAppType() { return null; }
    public java.lang.String getApplicationProperty(java.lang.String a0) { return null; }
}
