/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.cwmsVue;

public class CwmsListSelection {
    public CwmsListSelection() {}
    public CwmsListSelection(java.lang.String a0, int a1, boolean a2, boolean a3) {}
    public void setHasPreExistingConnection(boolean a0) {}
    public void setVisible(boolean a0) {}
    public void setUnitSystem(int a0) {}
}
