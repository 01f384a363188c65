package hec2.rts.editors;

// Only lets callers that no job reaches compile.
public class SelMappedDataPostTableModel {
    public SelMappedDataPostTableModel() {}
    public SelMappedDataPostTableModel(hec2.rts.editors.MappedDataPostTableModel a0) {}
    /**
     * Firing a change does nothing, and the wrapped model is not kept.
     */
    public void fireTableDataChanged() {}
}
