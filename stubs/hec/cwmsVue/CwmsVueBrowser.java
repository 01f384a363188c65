/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The CWMS-Vue browser window: its menu bar
 * (mainMenuBar) takes the menus callers add, e.g. the data entry menu (which holds no entries);
 * the CWMS catalog and login members do nothing (there is no CWMS database here).
 */
package hec.cwmsVue;

public class CwmsVueBrowser extends hec.dssgui.ListSelection {
    public javax.swing.JMenu dataEntryMenu = new javax.swing.JMenu("Data Entry");
    public javax.swing.JMenuBar mainMenuBar = new javax.swing.JMenuBar();
    public hec.ui.browser.IBrowseDSSParent _parent;
    public boolean _closeOnReplace;
    public CwmsVueBrowser() {}
    public CwmsVueBrowser(java.lang.Object a0, java.lang.String a1, int a2, int a3, boolean a4, boolean a5) { setJMenuBar(mainMenuBar); }
    public void update(java.util.Observable a0, java.lang.Object a1) {}
    public void setCloseOnReplace(boolean a0) {}
    public java.lang.String[] catalogFile(boolean a0) { return null; }
    public hec.io.DssManagerBridge getDataManager() { return null; }
    public void setHasPreExistingConnection(boolean a0) {}
    public hec.security.LoginState openCwms() { return null; }
    public void setPathSelectionMode(int a0) {}
    public void setPreExistingConnection(hec.db.DataAccessFactory a0) {}
    public hec.heclib.dss.DataReferenceSet getSelectionList() { return null; }
}
