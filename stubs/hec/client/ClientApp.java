/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair; the
 * frame, application and workspace are those of the program started in this JVM (ResSim in its plug-in
 * server), if any.
 */
package hec.client;

public class ClientApp {
    public ClientApp() {}
    public static com.rma.script.Frame frame() { return hec.rss.client.RSS.frame(); }
    public static void setCanExitJVM(boolean a0) {}
    public static hec.client.App app() { return hec.rss.client.RSS.app(); }
    public static hec.client.ClientWorkspace Workspace() { return hec.rss.client.RSS.Workspace(); }
    public static void setWorkspace(java.lang.Object a0) { hec.rss.client.RSS.setWorkspace(a0); }
}
