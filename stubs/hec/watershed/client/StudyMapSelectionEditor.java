/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An editor dialog over the study objects of one
 * kind shown on a study map (a SelectorPanelEditor): the selector lists them (setSelectionList),
 * fillForm shows the one edited with its description, its panels show it too, and OK/Apply save
 * the description and the panels into it (it is always editable).
 */
package hec.watershed.client;

public class StudyMapSelectionEditor extends hec.gui.SelectorPanelEditor {
    public StudyMapSelectionEditor() { this(null, false); }
    public StudyMapSelectionEditor(com.rma.client.BrowserFrame frame, boolean modal) { super(frame, modal); }
    public void setStudyGlyph(hec.watershed.client.StudySystemMapGlyph a0) {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public void setSelectionList(java.lang.Object[] lists) { setSelectionList(lists != null ? java.util.Arrays.asList(lists) : null); }
    /** Shows the object and its description. */
    public void fillForm(hec.lang.NamedType object) {
        super.fillForm(object);
        getSelectorPanel().setDescription(object != null ? object.getDescription() : "");
    }
    public void fillForm(hec.watershed.model.ComputationPoint compPt) { fillForm((hec.lang.NamedType) compPt); }
    /** The panels and the description typed are saved into the object shown. */
    public boolean saveForm() {
        if (_selectedItem instanceof hec.lang.NamedType) ((hec.lang.NamedType) _selectedItem).setDescription(getSelectorPanel().getDescription());
        return super.saveForm();
    }
    public void setEditable(boolean a0) {}
    public void addPanel(hec.watershed.client.ComputationPointPanel panel) { super.addPanel(panel); }
    public void setCommonDataListContainer(hec.model.CommonDataListContainer a0) {}
}
