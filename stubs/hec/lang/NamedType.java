/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The name is kept in _name, which subclasses
 * read; a named thing shows as its name; its name and description go with it where it is sent over
 * RMI. It is observable: setName and setModified tell its observers; setModified tells its
 * modifiable listeners (with itself) each time it is set modified and when it turns unmodified.
 * The other bodies return defaults (0, false, null) or keep a plain field behind a get/set pair.
 */
package hec.lang;

@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
public class NamedType extends java.util.Observable implements java.io.Serializable, rma.lang.Modifiable {
    /** Written as the Description element where a subclass is written with JAXB. */
    @javax.xml.bind.annotation.XmlElement(name = "Description")
    private java.lang.String description;
    public java.lang.String getName() { return _name; }
    /** A named object shows as its name (in lists, combo boxes and labels). */
    @Override
    public java.lang.String toString() { return _name != null ? _name : super.toString(); }
    public void setName(java.lang.String name) { this._name = name; setChanged(); notifyObservers(); }
    /** The name, which subclasses compare directly (ProgramOrderItem.equals); the Name element with JAXB. */
    @javax.xml.bind.annotation.XmlElement(name = "Name")
    protected java.lang.String _name;
    private int index;
    private boolean modified;
    public NamedType() {}
    public java.lang.Object clone() throws java.lang.CloneNotSupportedException { return super.clone(); }
    public void setDataList(java.lang.Object a0) {}
    public void copyInto(hec.model.DataStruct a0) {}
    public boolean isLoaded() { return false; }
    public void loadData() {}
    public hec.lang.DataObjectReference[] getObjectReferences() { return null; }
    public hec.model.CommonDataList getDataList() { return null; }
    public void delete() {}
    public void setDescription(java.lang.String description) { this.description = description; }
    public boolean setId(java.lang.Object a0) { return false; }
    public long getId() { return 0L; }
    public void addPropertyChangeListener(java.beans.PropertyChangeListener a0) {}
    public void removePropertyChangeListener(java.beans.PropertyChangeListener a0) {}
    /** nameOrOther: the name (a String), or another NamedType whose name and description are copied. */
    public NamedType(java.lang.Object nameOrOther) {
        if (nameOrOther instanceof NamedType) {
            this._name = ((NamedType) nameOrOther)._name;
            this.description = ((NamedType) nameOrOther).description;
        } else if (nameOrOther instanceof String) {
            this._name = (String) nameOrOther;
        }
    }
    public NamedType(java.lang.String name, java.lang.String description) { this._name = name; this.description = description; }
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
    public void modifiedStateChanged(rma.lang.Modifiable a0, boolean a1) {}
    private transient java.util.List<hec.event.ModifiableListener> modifiableListeners;
    public void setModified(boolean value) {
        boolean tell = value || modified;
        this.modified = value;
        if (tell && modifiableListeners != null) for (hec.event.ModifiableListener l : new java.util.ArrayList<>(modifiableListeners)) l.modifiedStateChanged(this, value);
        setChanged();
        notifyObservers();
    }
    protected void serverStarted() {}
    protected void hookupSelectionCallbacks() {}
    public void addListener(hec.map.selection.GraphicElementSelectionEventListener a0) {}
    public void removeListener(hec.map.selection.GraphicElementSelectionEventListener a0) {}
    public boolean setCurrentOutputPlan(java.lang.Object a0) { return false; }
    protected void importWatershed(java.io.File a0) {}
    public void setName(java.lang.Object name) { setName(name == null ? (java.lang.String) null : name.toString()); }
    /** Takes the other's name and description. */
    public void set(hec.lang.NamedType other) {
        if (other == null) return;
        setName(other.getName());
        setDescription(other.getDescription());
    }
    public java.lang.String getDescription() { return description; }
    public int getIndex() { return index; }
    public void setDescription(java.lang.Object description) { setDescription(description == null ? (java.lang.String) null : description.toString()); }
    public void setIndex(int index) { this.index = index; }
    public void addModifiableListener(hec.event.ModifiableListener listener) {
        if (modifiableListeners == null) modifiableListeners = new java.util.ArrayList<>();
        if (listener != null && !modifiableListeners.contains(listener)) modifiableListeners.add(listener);
    }
    public void removeModifiableListener(hec.event.ModifiableListener listener) { if (modifiableListeners != null) modifiableListeners.remove(listener); }
    /** The name it shows under: its name. */
    public java.lang.String getDisplayName() { return getName(); }
    public void rename(java.lang.String a0) {}
    public boolean isModified() { return modified; }
    public void setIgnoreModifiedEvents(boolean a0) {}
}
