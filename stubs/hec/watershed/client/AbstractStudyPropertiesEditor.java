/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class AbstractStudyPropertiesEditor {
    public AbstractStudyPropertiesEditor() {}
    public AbstractStudyPropertiesEditor(java.awt.Frame a0, boolean a1, java.lang.Object a2) {}
    public void fillForm() {}
    public void setVisible(boolean a0) {}
}
