/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.cwmsVue;

public class CwmsVueBrowser extends hec.dssgui.ListSelection {
    public java.lang.Object dataEntryMenu;
    public com.rma.client.ObjectChooser mainMenuBar;
    public hec.ui.browser.IBrowseDSSParent _parent;
    public boolean _closeOnReplace;
    private boolean visible;
    public CwmsVueBrowser() {}
    public CwmsVueBrowser(java.lang.Object a0, java.lang.String a1, int a2, int a3, boolean a4, boolean a5) {}
    public void update(java.util.Observable a0, java.lang.Object a1) {}
    public void setCloseOnReplace(boolean a0) {}
    public java.lang.String[] catalogFile(boolean a0) { return null; }
    public hec.io.DssManagerBridge getDataManager() { return null; }
    public void setHasPreExistingConnection(boolean a0) {}
    public void setTitle(java.lang.String a0) {}
    public hec.security.LoginState openCwms() { return null; }
    public void setPathSelectionMode(int a0) {}
    public void setVisible(boolean a0) { this.visible = a0; }
    public void toFront() {}
    public void addWindowListener(java.awt.event.WindowListener a0) {}
    public void dispose() {}
    public void setPreExistingConnection(hec.db.DataAccessFactory a0) {}
    public boolean isVisible() { return visible; }
    public hec.heclib.dss.DataReferenceSet getSelectionList() { return null; }
}
