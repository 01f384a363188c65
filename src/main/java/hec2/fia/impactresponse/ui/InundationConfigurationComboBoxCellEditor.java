package hec2.fia.impactresponse.ui;

// TODO gap: written from its callers; give it its real behaviour
public class InundationConfigurationComboBoxCellEditor extends javax.swing.DefaultCellEditor {
    public InundationConfigurationComboBoxCellEditor() { super((javax.swing.JComboBox) null); }
    public void setValue(java.util.List a0) {}
}
