/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.swing;

public class CheckableItem extends com.rma.model.ProjectLocation {
    public CheckableItem() {}
    public CheckableItem(java.lang.Object a0) {}
    private boolean selected;
    public boolean isSelected() { return selected; }
    public void setSelected(boolean a0) { this.selected = a0; }
}
