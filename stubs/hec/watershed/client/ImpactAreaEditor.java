/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The impact area editor: a
 * StudyMapSelectionEditor over the impact areas of a list, showing the one selected.
 */
package hec.watershed.client;

public class ImpactAreaEditor extends hec.watershed.client.StudyMapSelectionEditor {
    private hec.model.CommonDataList _list;
    public ImpactAreaEditor() { this(null, false); }
    public ImpactAreaEditor(com.rma.client.BrowserFrame frame, boolean modal) { super(frame, modal); setTitle("Impact Area Editor"); }
    /** Lists the impact areas of the list given. */
    public void fillForm() {
        setSelectionList(_list != null ? _list.getObjectArray() : null);
        pack();
    }
    public void setSelectedImpactArea(hec.watershed.model.ImpactArea impactArea) { fillForm((hec.lang.NamedType) impactArea); }
    public void setImpactAreaDataList(hec.model.CommonDataList dataList) { _list = dataList; }
}
