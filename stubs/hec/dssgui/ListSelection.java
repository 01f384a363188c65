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
    public ListSelection(java.lang.String dialogTitle, int a1, boolean a2, boolean a3, boolean a4) {
        super(dialogTitle);
        title = dialogTitle;
        getContentPane().add(new javax.swing.JScrollPane(recordList));
        setSize(500, 300);
    }
    public ListSelection(java.lang.String dialogTitle, int a1, boolean a2, boolean a3) { this(dialogTitle, a1, a2, a3, false); }
    /** Opens the file and lists its records. */
    public void openDSSFile(java.lang.String fileName, boolean a1, boolean a2, boolean a3, int a4) {
        setDSSFilename(fileName);
        listRecords(fileName);
    }
    /** Lists the records of the file. */
    protected void listRecords(java.lang.String fileName) {
        records.clear();
        try {
            hec.heclib.dss.HecDss dss = hec.heclib.dss.HecDss.open(fileName, true);
            for (java.lang.Object p : dss.getCatalogedPathnames("")) records.addElement(p.toString());
            dss.close();
        } catch (java.lang.Exception e) {
            System.out.println("ListSelection: cannot open " + fileName + " " + e);
        }
    }
    /** Lists these records. */
    protected void showRecords(java.lang.String[] pathnames) {
        records.clear();
        for (java.lang.String p : pathnames) records.addElement(p);
    }
    public void setDirectory(java.lang.String value) { directory = value; }
    public void setDssFilename(java.lang.String dssFilename) { setDSSFilename(dssFilename); }
    public void setDSSFilename(java.lang.String value) {
        dssFilename = value;
        setTitle(title);
    }
    /** The title given, followed by the file's name once one is set. */
    @Override public void setTitle(java.lang.String value) {
        title = value;
        super.setTitle(dssFilename == null ? value : value + " - " + dssFilename);
    }
    public void setUnitSystem(java.lang.Object a0) {}
}
