package hec2.rts.editors.modellinking;

// TODO gap: written from its callers; give it its real behaviour
public class DataLocationCellRenderer extends javax.swing.DefaultListCellRenderer {
    public DataLocationCellRenderer() {}
}
