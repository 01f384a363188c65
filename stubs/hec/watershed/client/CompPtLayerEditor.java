/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class CompPtLayerEditor {
    private boolean visible;
    public CompPtLayerEditor() {}
    public CompPtLayerEditor(java.lang.Object a0, boolean a1) {}
    public boolean isVisible() { return visible; }
    public void requestFocusInWindow() {}
    public void fillForm(hec.model.CommonDataList a0) {}
    public void setVisible(boolean a0) { this.visible = a0; }
}
