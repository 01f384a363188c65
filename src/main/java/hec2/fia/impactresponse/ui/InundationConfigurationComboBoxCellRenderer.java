package hec2.fia.impactresponse.ui;

// TODO gap: written from its callers; give it its real behaviour
public class InundationConfigurationComboBoxCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    public InundationConfigurationComboBoxCellRenderer() {}
}
