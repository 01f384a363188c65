/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class ProjectEditor {
    public ProjectEditor() {}
    public ProjectEditor(com.rma.client.BrowserFrame a0, boolean a1) {}
    public void addPanel(hec.gui.AbstractEditorPanel a0) {}
    public hec.gui.SelectorPanel getSelectorPanel() { return null; }
    public void setStudyGlyph(hec.watershed.client.StudySystemMapGlyph a0) {}
    public void setTitle(java.lang.String a0) {}
    public void setStreamAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) {}
    public void setSelectionList(java.util.List a0) {}
    public void fillForm(hec.watershed.model.Project a0) {}
    public void setEditable(boolean a0) {}
    public void pack() {}
    public void setVisible(boolean a0) {}
    public void setCommonDataListContainer(hec.model.CommonDataListContainer a0) {}
}
