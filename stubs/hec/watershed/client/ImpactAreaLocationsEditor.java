/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It edits the names and descriptions of the
 * impact areas of the list it is given.
 */
package hec.watershed.client;

public class ImpactAreaLocationsEditor extends DataListEditorDialog {
    private hec.map.streamAlignment.StreamAlignmentIfc _alignment;
    public ImpactAreaLocationsEditor() { this(null, false, null); }
    public ImpactAreaLocationsEditor(javax.swing.JFrame a0, boolean a1, hec.model.CommonDataList a2) {
        super(a0, a1, "Impact Areas", false);
        setLists(a2 == null ? java.util.List.of() : java.util.List.of(a2));
    }
    public void setAlignment(hec.map.streamAlignment.StreamAlignmentIfc a0) { _alignment = a0; }
}
