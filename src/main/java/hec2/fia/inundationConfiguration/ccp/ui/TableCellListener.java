package hec2.fia.inundationConfiguration.ccp.ui;

// TODO gap: written from its callers; give it its real behaviour
public class TableCellListener {
    public TableCellListener() {}
    public TableCellListener(rma.swing.RmaJTable a0, javax.swing.AbstractAction a1) {}
    public int getColumn() { return 0; }
    public java.lang.Object getRow() { return null; }
    public java.lang.Object getNewValue() { return null; }
}
