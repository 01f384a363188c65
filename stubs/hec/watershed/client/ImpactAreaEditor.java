/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The impact area editor: a
 * StudyMapSelectionEditor over the impact areas of a list, showing the one selected.
 */
package hec.watershed.client;

public class ImpactAreaEditor extends hec.watershed.client.StudyMapSelectionEditor {
    private hec.model.CommonDataList _list;
    public ImpactAreaEditor() { this(null, false); }
    public ImpactAreaEditor(com.rma.client.BrowserFrame a0, boolean a1) { super(a0, a1); setTitle("Impact Area Editor"); }
    /** Lists the impact areas of the list given. */
    public void fillForm() {
        setSelectionList(_list != null ? _list.getObjectArray() : null);
        pack();
    }
    public void setSelectedImpactArea(hec.watershed.model.ImpactArea a0) { fillForm((hec.lang.NamedType) a0); }
    public void setImpactAreaDataList(hec.model.CommonDataList a0) { _list = a0; }
}
