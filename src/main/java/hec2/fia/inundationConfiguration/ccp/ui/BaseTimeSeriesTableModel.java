package hec2.fia.inundationConfiguration.ccp.ui;

// Written from its callers only so that they compile: no job reaches them.
public class BaseTimeSeriesTableModel {
    /**
     * The fields are public and start as null. Every method here either does nothing or returns
     * null.
     */
    public java.util.List<hec2.fia.inundationConfiguration.ccp.model.CCPLocationDefinition> mModifiedList;
    public java.lang.Object mEvent;
    public BaseTimeSeriesTableModel() {}
    public void fireTableDataChanged() {}
    public hec2.fia.inundationConfiguration.ccp.model.CCPLocationDefinition getCCPLocationDefinition(java.lang.Object a0) { return null; }
    public void addCCPLocationDefinition(hec2.fia.inundationConfiguration.ccp.model.CCPLocationDefinition a0) {}
}
