/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dssgui;

public class BrowseDSS extends hec.dssgui.ListSelection {
    public java.lang.Object dataEntryMenu;
    public com.rma.client.ObjectChooser mainMenuBar;
    private boolean visible;
    public BrowseDSS() {}
    public BrowseDSS(java.lang.Object a0, java.lang.String a1, boolean a2) {}
    protected hec.heclib.dss.CondensedReference[] getCondensedCatalog() { return null; }
    public java.lang.String[] catalogFile(boolean a0) { return null; }
    public void newTableView(boolean a0, boolean a1, boolean a2) {}
    public hec.heclib.dss.CombinedDataManager getDataManager() { return null; }
    public void setTitle(java.lang.String a0) {}
    public void setDirectory(java.lang.String a0) {}
    public void setDssFilename(java.lang.String a0) {}
    public void setPathSelectionMode(int a0) {}
    public void setVisible(boolean a0) { this.visible = a0; }
    public void toFront() {}
    public void open(java.lang.String a0) {}
    public boolean isRemote() { return false; }
    public void dispose() {}
    public void addWindowListener(java.awt.event.WindowListener a0) {}
    public boolean isVisible() { return visible; }
    public void getDirectory() {}
}
