package hec2.fia.alternative.aimport.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ProgressCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    public ProgressCellRenderer() {}
}
