/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It edits the names and descriptions of the
 * impact areas of the list it is given.
 */
package hec.watershed.client;

public class ImpactAreaLocationsEditor extends DataListEditorDialog {
    private hec.map.streamAlignment.StreamAlignmentIfc _alignment;
    public ImpactAreaLocationsEditor() { this(null, false, null); }
    public ImpactAreaLocationsEditor(javax.swing.JFrame frame, boolean modal, hec.model.CommonDataList impactAreas) {
        super(frame, modal, "Impact Areas", false);
        setLists(impactAreas == null ? java.util.List.of() : java.util.List.of(impactAreas));
    }
    public void setAlignment(hec.map.streamAlignment.StreamAlignmentIfc alignment) { _alignment = alignment; }
}
