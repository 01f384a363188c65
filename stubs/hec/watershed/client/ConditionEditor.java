/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It edits the conditions (configurations) of
 * the list it is given: names, descriptions, new and deleted ones.
 */
package hec.watershed.client;

public class ConditionEditor extends DataListEditorDialog {
    public ConditionEditor() { this(null, true, false, false); }
    public ConditionEditor(javax.swing.JFrame a0, boolean a1, boolean a2, boolean a3) { super(a0, a1, "Configurations", true); }
    public void setConditionList(hec.watershed.model.ConditionContainer a0) {
        setLists(a0 instanceof hec.model.CommonDataList ? java.util.List.of((hec.model.CommonDataList) a0) : java.util.List.of());
    }
}
