package hec2.fia.alternative.aimport.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AlternativeComboboxTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    public AlternativeComboboxTableCellRenderer() {}
}
