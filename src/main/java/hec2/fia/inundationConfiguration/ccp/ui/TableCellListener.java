package hec2.fia.inundationConfiguration.ccp.ui;

// Written from its callers only so that they compile: no job reaches them.
public class TableCellListener {
    /**
     * The constructors keep nothing, and every accessor returns 0 or null.
     */
    public TableCellListener() {}
    public TableCellListener(rma.swing.RmaJTable a0, javax.swing.AbstractAction a1) {}
    public int getColumn() { return 0; }
    public java.lang.Object getRow() { return null; }
    public java.lang.Object getNewValue() { return null; }
}
