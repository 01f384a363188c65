/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class ProjectsListEditor {
    public ProjectsListEditor() {}
    public ProjectsListEditor(javax.swing.JFrame a0, boolean a1) {}
    public void fillForm() {}
    public void setEditable(boolean a0) {}
    public void setVisible(boolean a0) {}
    public void setAlignment(java.lang.Object a0) {}
}
