package hec2.fia.ui.inventory;

// TODO gap: written from its callers; give it its real behaviour
public class UniqueOccupancyTypeCellEditor extends javax.swing.DefaultCellEditor {
    public UniqueOccupancyTypeCellEditor() { super((javax.swing.JComboBox) null); }
    public UniqueOccupancyTypeCellEditor(hec2.fia.model.OccupancyTypeManager a0) { super((javax.swing.JComboBox) null); }
}
