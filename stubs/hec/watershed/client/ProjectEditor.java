/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The properties editor of a study project
 * (levee, reservoir, diversion, ...): a StudyMapSelectionEditor over the projects of its kind,
 * with the kind's page when there is one.
 */
package hec.watershed.client;

public class ProjectEditor extends hec.watershed.client.StudyMapSelectionEditor {
    public ProjectEditor() { this(null, false); }
    public ProjectEditor(com.rma.client.BrowserFrame a0, boolean a1) { super(a0, a1); }
    /** Adds the kind's page (none when null). */
    public void addPanel(hec.gui.AbstractEditorPanel a0) { if (a0 != null) super.addPanel(a0); }
    public void fillForm(hec.watershed.model.Project a0) { fillForm((hec.lang.NamedType) a0); }
}
