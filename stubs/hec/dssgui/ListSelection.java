/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The embedded DSS viewer: a window listing the record pathnames of the
 * DSS file it opens (read through the DSS record store).
 */
package hec.dssgui;

public class ListSelection extends javax.swing.JFrame {
    public static java.lang.Object _standAlone;
    private final javax.swing.DefaultListModel<java.lang.String> records = new javax.swing.DefaultListModel<>();
    /** The records listed; those selected are the ones picked. */
    protected final javax.swing.JList<java.lang.String> recordList = new javax.swing.JList<>(records);
    private java.lang.String title = "";
    private java.lang.String dssFilename;
    private java.lang.String directory;
    public ListSelection() { this("", 0, false, false, false); }
    public ListSelection(java.lang.String a0, int a1, boolean a2, boolean a3, boolean a4) {
        super(a0);
        title = a0;
        getContentPane().add(new javax.swing.JScrollPane(recordList));
        setSize(500, 300);
    }
    public ListSelection(java.lang.String a0, int a1, boolean a2, boolean a3) { this(a0, a1, a2, a3, false); }
    /** Opens the file and lists its records. */
    public void openDSSFile(java.lang.String a0, boolean a1, boolean a2, boolean a3, int a4) {
        setDSSFilename(a0);
        listRecords(a0);
    }
    /** Lists the records of the file. */
    protected void listRecords(java.lang.String a0) {
        records.clear();
        try {
            hec.heclib.dss.HecDss dss = hec.heclib.dss.HecDss.open(a0, true);
            for (java.lang.Object p : dss.getCatalogedPathnames("")) records.addElement(p.toString());
            dss.close();
        } catch (java.lang.Exception e) {
            System.out.println("ListSelection: cannot open " + a0 + " " + e);
        }
    }
    /** Lists these records. */
    protected void showRecords(java.lang.String[] a0) {
        records.clear();
        for (java.lang.String p : a0) records.addElement(p);
    }
    public void setDirectory(java.lang.String a0) { directory = a0; }
    public void setDssFilename(java.lang.String a0) { setDSSFilename(a0); }
    public void setDSSFilename(java.lang.String a0) {
        dssFilename = a0;
        setTitle(title);
    }
    /** The title given, followed by the file's name once one is set. */
    @Override public void setTitle(java.lang.String a0) {
        title = a0;
        super.setTitle(dssFilename == null ? a0 : a0 + " - " + dssFilename);
    }
    public void setUnitSystem(java.lang.Object a0) {}
}
