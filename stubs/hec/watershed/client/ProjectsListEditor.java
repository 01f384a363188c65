/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It edits the names and descriptions of the
 * watershed's projects (reservoirs, levees, diversions, channel modifications, other
 * projects), found through the data list loader.
 */
package hec.watershed.client;

public class ProjectsListEditor extends DataListEditorDialog {
    private static final String[] TYPES = {"Reservoir", "Levee", "Diversion", "ChannelMod", "OtherProject"};
    private java.lang.Object _alignment;
    public ProjectsListEditor() { this(null, true); }
    public ProjectsListEditor(javax.swing.JFrame frame, boolean modal) { super(frame, modal, "Projects", false); }
    public void fillForm() {
        java.util.List<hec.model.CommonDataList> lists = new java.util.ArrayList<>();
        for (String t : TYPES) {
            hec.model.DataListLoader loader = hec.model.DataListLoader.getDataListLoader();
            lists.add(loader == null ? null : loader.getCommonDataList("hec.watershed.model." + t));
        }
        setLists(lists);
        super.fillForm();
    }
    public void setAlignment(java.lang.Object alignment) { _alignment = alignment; }
}
