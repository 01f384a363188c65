/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class ProjectNotesJDialog {
    public ProjectNotesJDialog() {}
    public ProjectNotesJDialog(com.rma.client.BrowserFrame a0, boolean a1) {}
    public void setEditable(boolean a0) {}
    public void fillForm(hec.watershed.model.Condition a0) {}
    public void setNotesVisible(boolean a0) {}
    public void setSelectedProject(hec.watershed.model.Project a0) {}
    public void setVisible(boolean a0) {}
}
