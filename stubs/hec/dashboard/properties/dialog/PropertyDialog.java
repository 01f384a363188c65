/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dashboard.properties.dialog;

public class PropertyDialog<T> {
    public PropertyDialog() {}
    public T retrievePropertyValue() { return null; }
    public void initDialog(T a0) {}
    public void setVisible(boolean a0) {}
    public java.lang.Object getParent() { return null; }
}
