package hec2.rts.editors;

// Only lets callers that no job reaches compile.
public class SelMappedDataOpTableModel {
    public SelMappedDataOpTableModel() {}
    public SelMappedDataOpTableModel(hec2.rts.editors.MappedDataOperationsTableModel a0) {}
    /**
     * Always reports zero rows; firing events and adding listeners do nothing.
     */
    public void fireTableDataChanged() {}
    public int getRowCount() { return 0; }
    public void addTableModelListener(hec2.rts.editors.DataExchangeOperationsPanel a0) {}
}
