package hec2.wat.model.tracking;

// TODO gap: written from its callers; give it its real behaviour
public class AbstractTrackableVariable<T> implements hec.model.OutputVariable, hec2.wat.model.tracking.TrackableVariable<T>, java.io.Serializable {
    protected T _value;
    protected boolean _ignoreModifiedEvents;
    public java.lang.String _name;
    private java.lang.String _description;
    private java.util.List<hec.model.ScalarOutputter> scalarOutputters;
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
    public java.util.List<hec.model.ScalarOutputter> getScalarOutputters(hec.model.RunTimeWindow a0) { return scalarOutputters; }
    public void loadOutputters(org.jdom.Element a0) {}
    public void saveOutputters(org.jdom.Element a0) {}
    public void clear() {}
    public hec2.wat.model.tracking.TrackableVariable<T> copy() { return clone(); }
    @SuppressWarnings("unchecked")
    @Override
    public AbstractTrackableVariable<T> clone() {
        try {
            return (AbstractTrackableVariable<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
    public boolean isScalarVariable() { return false; }
    public java.lang.String getDescription() { return _description; }
    public void setDescription(java.lang.String a0) { this._description = a0; }
    public void setValue(T a0) { this._value = a0; }
    public T getValue() { return _value; }
    public java.lang.String getPlugin() { return plugin; }
    public java.lang.String getName() { return _name; }
    public void setName(java.lang.String a0) { this._name = a0; }
    public void setPlugin(java.lang.String a0) { this.plugin = a0; }
}
