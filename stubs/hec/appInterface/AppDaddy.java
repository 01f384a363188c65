/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The running application: its frame, the
 * application object and the workspace (the current project).
 */
package hec.appInterface;

public class AppDaddy {
    public AppDaddy() {}
    /** The application's frame: the browser's (a map application frame). */
    @SuppressWarnings("unchecked")
    public static <R> R getFrame() { return (R) com.rma.client.Browser.getBrowserFrame(); }
    private static final hec.appInterface.Application APP = new hec.appInterface.Application();
    /** The application (its workspace the current project). */
    public static hec.appInterface.Application getApp() { return APP; }
    /** The workspace: the current project. */
    public static hec.appInterface.Workspace getWorkspace() { return com.rma.model.Project.getCurrentProject(); }
}
