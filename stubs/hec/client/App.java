/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.client;

public class App {
    public App() {}
    public boolean newWorkspace(java.lang.String a0, java.lang.String a1, java.lang.String a2, int a3, int a4) { return false; }
    public com.rma.io.FileManager getFileManager() { return null; }
    public java.lang.String getAppType() { return null; }
    public java.lang.String getUser() { return null; }
    public void postError(java.lang.String a0, java.lang.String a1) {}
    public boolean openWorkspace(hec.io.Identifier a0, boolean a1) { return false; }
}
