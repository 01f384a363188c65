package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class SelMappedDataPostTableModel {
    public SelMappedDataPostTableModel() {}
    public SelMappedDataPostTableModel(hec2.rts.editors.MappedDataPostTableModel a0) {}
    public void fireTableDataChanged() {}
}
