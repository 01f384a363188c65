/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.client;

public class RssSummaryJFrame {
    public RssSummaryJFrame() {}
    public RssSummaryJFrame(java.util.Vector a0, java.lang.String a1, int a2, java.lang.Object a3) {}
    public void setLocation() {}
    public void setVisible(boolean a0) {}
}
