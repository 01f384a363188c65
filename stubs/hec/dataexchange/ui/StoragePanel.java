/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.ui;

public class StoragePanel extends javax.swing.JPanel {
    public StoragePanel() {}
    public void fillPanel(hec.dataexchange.services.data.DataStore a0) {}
    public java.util.Map getStorageMap() { return null; }
    public void fillPanel(hec.dataexchange.services.io.ExtractGroupType a0, hec.dataexchange.services.io.ExtractGroupSource a1) {}
}
