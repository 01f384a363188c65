/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An entry of a CheckBoxList: the object it
 * stands for (shown as its text) and whether it is checked.
 */
package com.rma.swing;

public class CheckableItem {
    private java.lang.Object object;
    public CheckableItem() {}
    public CheckableItem(java.lang.Object object) { this.object = object; }
    private boolean selected;
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public java.lang.Object getObject() { return object; }
    public java.lang.String toString() { return java.lang.String.valueOf(object); }
}
