/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The DSS browser window: the records of the DSS file set
 * (setDSSFilename, open) listed, as catalogFile gives them (a subclass may filter them); Add and
 * Replace hand the records selected (as hec.heclib.dss.DataReference: pathname and file) to its
 * parent (an IBrowseDSSParent), to add to or to replace what it has. Its menu bar (mainMenuBar)
 * takes the menus callers add, e.g. the data entry menu (which holds no entries). The condensed
 * catalog and table-view members do nothing.
 */
package hec.dssgui;

public class BrowseDSS extends hec.dssgui.ListSelection {
    public javax.swing.JMenu dataEntryMenu = new javax.swing.JMenu("Data Entry");
    public javax.swing.JMenuBar mainMenuBar = new javax.swing.JMenuBar();
    private java.lang.Object parent;
    private java.lang.String file;
    public BrowseDSS() {}
    public BrowseDSS(java.lang.Object parentFrame, java.lang.String title, boolean modal) {
        super(title, 0, modal, false, false);
        parent = parentFrame;
        setJMenuBar(mainMenuBar);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        for (java.lang.String b : new java.lang.String[] {"Add", "Replace"}) {
            javax.swing.JButton button = new javax.swing.JButton(b);
            button.addActionListener(e -> pick("Add".equals(b)));
            buttons.add(button);
        }
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
    }
    /** Hands the records selected to the parent. */
    private void pick(boolean add) {
        if (!(parent instanceof hec.ui.browser.IBrowseDSSParent)) return;
        java.util.Vector<hec.heclib.dss.DataReference> picked = new java.util.Vector<>();
        for (java.lang.String p : recordList.getSelectedValuesList()) picked.add(new hec.heclib.dss.DataReference(p, file));
        if (add) ((hec.ui.browser.IBrowseDSSParent) parent).addPathnames(picked);
        else ((hec.ui.browser.IBrowseDSSParent) parent).replacePathnames(picked);
    }
    protected hec.heclib.dss.CondensedReference[] getCondensedCatalog() { return null; }
    /** The pathnames of the file's records. */
    public java.lang.String[] catalogFile(boolean sorted) { return getDataManager().getPathnameList(sorted); }
    public void newTableView(boolean a0, boolean a1, boolean a2) { listRecords(file); }
    public hec.heclib.dss.CombinedDataManager getDataManager() {
        hec.heclib.dss.CombinedDataManager manager = new hec.heclib.dss.CombinedDataManager();
        manager.setDSSFileName(file, false);
        return manager;
    }
    /** Lists the records catalogFile gives. */
    @Override protected void listRecords(java.lang.String fileName) { showRecords(fileName == null || !new java.io.File(fileName).isFile() ? new java.lang.String[0] : catalogFile(false)); }
    /** Shows the records of the file. */
    @Override public void setDSSFilename(java.lang.String dssFilename) {
        file = dssFilename;
        super.setDSSFilename(dssFilename);
        listRecords(dssFilename);
    }
    public void setPathSelectionMode(int a0) {}
    public void open(java.lang.String fileName) { setDSSFilename(fileName); }
    public boolean isRemote() { return false; }
    public void getDirectory() {}
}
