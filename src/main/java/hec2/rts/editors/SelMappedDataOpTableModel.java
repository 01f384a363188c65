package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class SelMappedDataOpTableModel {
    public SelMappedDataOpTableModel() {}
    public SelMappedDataOpTableModel(hec2.rts.editors.MappedDataOperationsTableModel a0) {}
    public void fireTableDataChanged() {}
    public int getRowCount() { return 0; }
    public void addTableModelListener(hec2.rts.editors.DataExchangeOperationsPanel a0) {}
}
