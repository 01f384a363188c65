/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A window tabulating data containers (setData: one container, or a
 * list of them side by side) in a HecDataTable, under a title line (_title: the records' names).
 */
package hec.dataTable;

public class HecDataTableFrame extends javax.swing.JFrame {
    public java.awt.Component _title;
    private final hec.dataTable.HecDataTable table = new hec.dataTable.HecDataTable();
    public HecDataTableFrame() { this(null); }
    public HecDataTableFrame(java.lang.Object owner) {
        _title = new javax.swing.JLabel(" ");
        getContentPane().add(_title, java.awt.BorderLayout.NORTH);
        getContentPane().add(table.getScrollPane(), java.awt.BorderLayout.CENTER);
        setSize(600, 400);
        if (owner instanceof java.awt.Component) setLocationRelativeTo((java.awt.Component) owner);
    }
    /** Tabulates a data container or a list of them; 0 when there was something to show. */
    public int setData(java.lang.Object data) {
        java.util.List<hec.io.DataContainer> list = new java.util.ArrayList<>();
        if (data instanceof hec.io.DataContainer) list.add((hec.io.DataContainer) data);
        else if (data instanceof java.util.Collection) {
            for (java.lang.Object o : (java.util.Collection<?>) data) if (o instanceof hec.io.DataContainer) list.add((hec.io.DataContainer) o);
        }
        table.setData(list);
        java.util.StringJoiner names = new java.util.StringJoiner(", ");
        for (hec.io.DataContainer dc : list) names.add(dc.fullName == null ? "" : dc.fullName);
        if (_title instanceof javax.swing.JLabel) ((javax.swing.JLabel) _title).setText(names.toString());
        return list.isEmpty() ? -1 : 0;
    }
    /** The table is read only. */
    public void allowEditing(boolean a0) {}
    public void setLocationRelativeTo(java.lang.Object relativeTo) { super.setLocationRelativeTo(relativeTo instanceof java.awt.Component ? (java.awt.Component) relativeTo : null); }
    /** File > Close. */
    public void buildMenu() {
        javax.swing.JMenuBar bar = new javax.swing.JMenuBar();
        javax.swing.JMenu file = new javax.swing.JMenu("File");
        javax.swing.JMenuItem close = new javax.swing.JMenuItem("Close");
        close.addActionListener(e -> dispose());
        file.add(close);
        bar.add(file);
        setJMenuBar(bar);
    }
}
