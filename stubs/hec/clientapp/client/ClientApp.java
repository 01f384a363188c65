/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.clientapp.client;

public class ClientApp {
    public ClientApp() {}
    /** The open workspace: the current project (as AppDaddy.getWorkspace). */
    public static hec.appInterface.Workspace Workspace() { return hec.appInterface.AppDaddy.getWorkspace(); }
}
