package hec2.rts.editors.modellinking;

// TODO gap: written from its callers; give it its real behaviour
public class DataLocationRenderer extends javax.swing.table.DefaultTableCellRenderer implements javax.swing.table.TableCellRenderer {
    public DataLocationRenderer() {}
}
