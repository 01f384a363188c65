/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class ModelDrawingAttributeSet extends hec.map.modelDas {
    public hec.map.attributes _attributes;
    private boolean shown = true;
    public ModelDrawingAttributeSet() {}
    public ModelDrawingAttributeSet(java.lang.String a0) {}
    public java.lang.String getDrawPropDialogClassname() { return null; }
    public javax.swing.Icon getIcon(java.lang.String a0) { return null; }
    public java.util.List<java.lang.String> getAttributeNames() { return null; }
    public java.util.Hashtable getAttributes() { return null; }
    public void setName(java.lang.String a0) {}
    public boolean isShown() { return shown; }
    public void setShown(boolean a0) { this.shown = a0; }
    public void fireAttributeChanged(java.lang.String a0, boolean a1) {}
    public void closeDrawPropDialog() {}
    public boolean isAttributeShown(java.lang.String a0) { return false; }
}
