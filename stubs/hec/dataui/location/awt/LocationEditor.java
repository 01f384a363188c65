/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.location.awt;

public class LocationEditor extends javax.swing.JFrame {
    public LocationEditor() {}
    public LocationEditor(hec.db.DataAccessFactory a0) {}
    public void setWorkspaceTimeZone(java.util.TimeZone a0) {}
    public void setTitleName(java.lang.String a0) { setTitle(a0); }
    public void setUser(java.lang.String a0) {}
    public void pack() { super.pack(); }
    public void setVisible(boolean a0) { super.setVisible(a0); }
    public void setTimeWindow(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {}
}
