/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. One entry of a check-box list: the object listed and whether it is
 * checked.
 */
package rma.swing.list;

public class CheckableListItem {
    private java.lang.Object object;
    private boolean checked;
    public CheckableListItem() {}
    public CheckableListItem(java.lang.Object item) { object = item; }
    public java.lang.Object getObject() { return object; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean state) { checked = state; }
    public java.lang.String toString() { return java.lang.String.valueOf(object); }
}
