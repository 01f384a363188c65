/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.lang;

public class NamedType extends hec.model.DataObject {
    public hec.lang.name _name;
    private int index;
    private boolean modified;
    public NamedType() {}
    public NamedType(java.lang.Object a0) {}
    public NamedType(java.lang.String a0, java.lang.String a1) {}
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
    public void modifiedStateChanged(rma.lang.Modifiable a0, boolean a1) {}
    public void setModified(boolean a0) { this.modified = a0; }
    protected void serverStarted() {}
    protected void hookupSelectionCallbacks() {}
    public void addListener(hec.map.selection.GraphicElementSelectionEventListener a0) {}
    public void removeListener(hec.map.selection.GraphicElementSelectionEventListener a0) {}
    public boolean setCurrentOutputPlan(hec2.plugin.model.ModelAlternative a0) { return false; }
    protected void importWatershed(java.io.File a0) {}
    public void setName(java.lang.Object a0) {}
    public void set(java.lang.Object a0) {}
    public java.lang.String getDescription() { return null; }
    public int getIndex() { return index; }
    public void setDescription(java.lang.Object a0) {}
    public void setIndex(int a0) { this.index = a0; }
    public void addModifiableListener(hec.event.ModifiableListener a0) {}
    public void removeModifiableListener(hec2.fia.model.lifesim.warningRule.WarningRuleRepository a0) {}
    public void addObserver(java.util.Observer a0) {}
    public void deleteObserver(java.util.Observer a0) {}
    public java.lang.String getDisplayName() { return null; }
    public void rename(java.lang.String a0) {}
    public boolean isModified() { return modified; }
    public void setIgnoreModifiedEvents(boolean a0) {}
}
