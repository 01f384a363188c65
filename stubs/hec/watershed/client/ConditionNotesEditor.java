/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The notes of an impact area in the current
 * condition (Configuration Notes): a ProjectNotesJDialog on the impact area selected.
 */
package hec.watershed.client;

public class ConditionNotesEditor extends hec.watershed.client.ProjectNotesJDialog {
    public ConditionNotesEditor() { this(null, false); }
    public ConditionNotesEditor(com.rma.client.BrowserFrame a0, boolean a1) { super(a0, a1); }
    public void setCurrentCondition(hec.watershed.model.Condition a0) { fillForm(a0); }
    public void fillForm() {}
    public void setImactAreaDataList(hec.model.CommonDataList a0) {}
    public void setSelectedImpactArea(hec.watershed.model.ImpactArea a0) { setSelectedProject(a0); }
}
