/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dssgui;

public class ListSelection {
    public static java.lang.Object _standAlone;
    private boolean visible;
    public ListSelection() {}
    public ListSelection(java.lang.String a0, int a1, boolean a2, boolean a3, boolean a4) {}
    public ListSelection(java.lang.String a0, int a1, boolean a2, boolean a3) {}
    public void openDSSFile(java.lang.String a0, boolean a1, boolean a2, boolean a3, int a4) {}
    public void setDirectory(java.lang.String a0) {}
    public void setVisible(boolean a0) { this.visible = a0; }
    public void setDssFilename(java.lang.String a0) {}
    public void addWindowListener(java.awt.event.WindowListener a0) {}
    public void dispose() {}
    public void setDSSFilename(java.lang.String a0) {}
    public boolean isVisible() { return visible; }
    public void toFront() {}
    public void setUnitSystem(java.lang.Object a0) {}
}
