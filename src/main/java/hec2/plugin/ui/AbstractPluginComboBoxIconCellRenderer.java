package hec2.plugin.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AbstractPluginComboBoxIconCellRenderer extends javax.swing.DefaultListCellRenderer {
    public AbstractPluginComboBoxIconCellRenderer() {}
    protected hec2.plugin.SimplePlugin getPlugin(java.lang.String a0) { return null; }
}
