/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.client;

public class RSS {
    public RSS() {}
    public static void startResSim(java.lang.String[] a0) {}
    public static hec.rss.client.RSS rssApp() { return null; }
    public void setBaseWkspDirectory(java.lang.String a0) {}
    public static hec.client.ClientWorkspace Workspace() { return null; }
    public static hec.client.App app() { return null; }
    public static com.rma.script.Frame frame() { return null; }
    public static void main(java.lang.String[] a0) {}
    public boolean openWorkspace(hec.io.Identifier a0, boolean a1) { return false; }
}
