/*
 * Holds a tracked variable's identity (name, description, plug-in) together with a current value
 * of type T, and round-trips both through attributes of a JDOM element. saveData writes only the
 * attributes that are set. loadData reads them back and hands the Value attribute to loadValue,
 * which subclasses override to parse their own type; here it returns null. equals and hashCode use
 * only name, plug-in and description, so two variables holding different values still count as the
 * same variable.
 */
package hec2.wat.model.tracking;

import org.jdom.Element;

/**
 * The part every tracked variable (output, save flag, convergence) shares: its name, description,
 * plug-in and current value, saved as attributes of the variable's element.
 */
public class AbstractTrackableVariable<T> extends hec.lang.NamedType implements hec.model.OutputVariable, hec2.wat.model.tracking.TrackableVariable<T>, java.io.Serializable {
    protected T _value;
    protected boolean _ignoreModifiedEvents;
    /**
     * _name takes part in equals and hashCode, so renaming a variable while it sits in a
     * hash-based collection leaves it under its old bucket; the same holds for the description and
     * plug-in.
     */
    public java.lang.String _name;
    private java.lang.String _description;
    /**
     * Both getScalarOutputters overloads return this same list, whatever run time window is
     * passed.
     */
    private java.util.List<hec.model.ScalarOutputter> scalarOutputters;
    private java.lang.String plugin;
    public AbstractTrackableVariable() {}
    public int getParamId() { return 0; }
    public java.lang.String getUnits() { return null; }
    /** Name, Description, Plugin and the current Value as attributes; subclasses add theirs. */
    public boolean saveData(Element element) {
        if (_name != null) {
            element.setAttribute("Name", _name);
        }
        // Description is always written, as "" when it is null, so a reload gives "" rather than
        // null, and equality against a fresh variable with a null description then fails.
        element.setAttribute("Description", _description == null ? "" : _description);
        if (plugin != null) {
            element.setAttribute("Plugin", plugin);
        }
        if (_value != null) {
            // The value is saved as String.valueOf, so a subclass's loadValue has to parse that
            // text form.
            element.setAttribute("Value", String.valueOf(_value));
        }
        return true;
    }
    public boolean loadData(Element element) {
        // A missing attribute reads as null and overwrites whatever name, description or plug-in
        // was set before.
        _name = element.getAttributeValue("Name");
        _description = element.getAttributeValue("Description");
        plugin = element.getAttributeValue("Plugin");
        // When the Value attribute is absent, the existing _value is kept rather than cleared.
        if (element.getAttribute("Value") != null) {
            _value = loadValue(element);
        }
        return true;
    }
    /**
     * The element name is the runtime class's simple name, so each subclass gets its own element
     * name.
     */
    public java.lang.String getElementName() { return getClass().getSimpleName(); }
    /** The value saved in the element; subclasses read their own type. */
    protected T loadValue(Element a0) { return null; }
    public java.util.List<hec.io.PairedDataContainer> getPairedDataList() { return null; }
    public java.lang.String getType() { return null; }
    public java.util.List<hec.model.ScalarOutputter> getScalarOutputters() { return scalarOutputters; }
    public void setScalarOutputters(java.util.List<hec.model.ScalarOutputter> scalarOutputters) { this.scalarOutputters = scalarOutputters; }
    /**
     * A null list and an empty list both count as having no outputters.
     */
    public boolean hasScalarOutputters() { return scalarOutputters != null && !scalarOutputters.isEmpty(); }
    public java.util.List<hec.model.ScalarOutputter> getScalarOutputters(hec.model.RunTimeWindow a0) { return scalarOutputters; }
    public void loadOutputters(Element a0) {}
    public void saveOutputters(Element a0) {}
    /**
     * Only the value is reset; name, description and plug-in stay, so equality with other
     * variables is unchanged.
     */
    public void clear() { _value = null; }
    public hec2.wat.model.tracking.TrackableVariable<T> copy() { return clone(); }
    @SuppressWarnings("unchecked")
    @Override
    public AbstractTrackableVariable<T> clone() {
        try {
            return (AbstractTrackableVariable<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            // A CloneNotSupportedException is turned into an unchecked InternalError, so clone and
            // copy do not have to declare it.
            throw new InternalError(e);
        }
    }
    /** Variables of one class with the same name, plug-in and description are the same variable. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Classes are compared with getClass, so a subclass instance never equals an instance of
        // another class, even when all three fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractTrackableVariable<?> other = (AbstractTrackableVariable<?>) obj;
        return java.util.Objects.equals(_name, other._name) && java.util.Objects.equals(plugin, other.plugin)
            && java.util.Objects.equals(_description, other._description);
    }
    @Override
    public int hashCode() {
        return java.util.Objects.hash(_name, plugin, _description);
    }
    /** Lists show a variable by its name. */
    @Override
    public java.lang.String toString() { return _name; }
    public boolean isScalarVariable() { return true; }
    public java.lang.String getDescription() { return _description; }
    public void setDescription(java.lang.String description) { this._description = description; }
    public void setValue(T value) { this._value = value; }
    public T getValue() { return _value; }
    public java.lang.String getPlugin() { return plugin; }
    public java.lang.String getName() { return _name; }
    public void setName(java.lang.String name) { this._name = name; }
    public void setPlugin(java.lang.String plugin) { this.plugin = plugin; }
}
