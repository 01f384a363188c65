/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.client;

public class ResSimReportsFactory {
    public ResSimReportsFactory() {}
    public static void buildUserReportMenu(java.lang.String a0, javax.swing.JMenu a1, java.lang.Object a2) {}
    public static hec.rss.client.reports.UserReportViewerFrame displayUserReport(java.util.Vector a0, java.lang.String a1, boolean a2) { return null; }
}
