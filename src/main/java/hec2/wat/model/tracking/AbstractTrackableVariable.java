package hec2.wat.model.tracking;

// TODO gap: written from its callers; give it its real behaviour
public class AbstractTrackableVariable<T> implements hec.model.OutputVariable, hec2.wat.model.tracking.TrackableVariable {
    public java.lang.Object _value;
    public java.lang.Object _ignoreModifiedEvents;
    public java.lang.Object _name;
    private java.util.List<hec.model.ScalarOutputter> scalarOutputters;
    private java.lang.Object value;
    private java.lang.String plugin;
    public AbstractTrackableVariable() {}
    public int getParamId() { return 0; }
    public java.lang.String getUnits() { return null; }
    public boolean saveData(org.jdom.Element a0) { return false; }
    public boolean loadData(org.jdom.Element a0) { return false; }
    public java.lang.String getElementName() { return null; }
    protected T loadValue(org.jdom.Element a0) { return null; }
    public java.util.List<hec.io.PairedDataContainer> getPairedDataList() { return null; }
    public java.lang.String getType() { return null; }
    public java.util.List<hec.model.ScalarOutputter> getScalarOutputters() { return scalarOutputters; }
    public void setScalarOutputters(java.util.List<hec.model.ScalarOutputter> a0) { this.scalarOutputters = a0; }
    public boolean hasScalarOutputters() { return false; }
    public java.util.List<hec.model.ScalarOutputter> getScalarOutputters(hec.model.RunTimeWindow a0) { this.scalarOutputters = a0; }
    public void loadOutputters(org.jdom.Element a0) {}
    public void saveOutputters(org.jdom.Element a0) {}
    public void clear() {}
    public hec2.wat.model.tracking.TrackableVariable<java.lang.Object> copy() { return null; }
    public void setValue(java.lang.Double a0) { this.value = a0; }
    public boolean isScalarVariable() { return false; }
    public void setDescription(java.lang.Object a0) {}
    public void setValue(java.lang.Object a0) { this.value = a0; }
    public java.lang.Object getValue() { return value; }
    public java.lang.String getPlugin() { return plugin; }
    public void setName(java.lang.Object a0) {}
    public void setPlugin(java.lang.String a0) { this.plugin = a0; }
}
