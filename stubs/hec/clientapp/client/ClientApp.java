/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Workspace() gives the open
 * workspace, the current project (as AppDaddy.getWorkspace).
 */
package hec.clientapp.client;

public class ClientApp {
    public ClientApp() {}
    /** The open workspace: the current project (as AppDaddy.getWorkspace). */
    public static hec.appInterface.Workspace Workspace() { return hec.appInterface.AppDaddy.getWorkspace(); }
}
