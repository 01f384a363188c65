/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.appInterface;

public class AppDaddy {
    public AppDaddy() {}
    /** The application's frame: the browser's (a map application frame). */
    @SuppressWarnings("unchecked")
    public static <R> R getFrame() { return (R) com.rma.client.Browser.getBrowserFrame(); }
    public static hec.appInterface.Application getApp() { return null; }
    /** The workspace: the current project. */
    public static hec.appInterface.Workspace getWorkspace() { return com.rma.model.Project.getCurrentProject(); }
}
