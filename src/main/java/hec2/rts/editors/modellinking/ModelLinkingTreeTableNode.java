/*
 * Presents one DataLocation as a row of a SwingX tree table, where each input location is linked
 * to an upstream model's output. getValueAt derives each column's value from the location and its
 * linked-to location. To do so it reads model alternatives and the current forecast run's program
 * order from the shared ModelLinkingTreeModel. setValueAt writes edits in columns 2 and 3 back
 * into the same location. The chosen upstream model is kept on the location as a one-based index,
 * and a stored value of -99 or less means it must be resolved from the stored model name.
 */
package hec2.rts.editors.modellinking;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DssDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class ModelLinkingTreeTableNode extends AbstractMutableTreeTableNode {

    /**
     * Same array as ModelLinkingTreeModel._headers; its length is the column count and the bound
     * that setValueAt checks.
     */
    private String[] _headers;
    private DataLocation _dataLocation;
    protected ModelLinkingTreeModel _treeModel;
    /**
     * Scratch parser that getValueAt overwrites on each use; it keeps no state between calls.
     */
    private DSSPathname _tempPathname = new DSSPathname();

    public ModelLinkingTreeTableNode(ModelLinkingTreeModel model, DataLocation dl) {
        // The location becomes the node's user object.
        super(dl);
        _treeModel = model;
        _dataLocation = dl;
        _headers = ModelLinkingTreeModel._headers;
    }

    public Object getValueAt(int column) {
        // A node with no location shows an empty string in every column.
        if (_dataLocation == null)
            return "";

        DataLocation dl = _dataLocation;
        DataLocation dndl = dl.getLinkedToLocation();
        ModelAlternative modelAlt = null;
        List<ModelAlternative> modelAlts = _treeModel.getModelAlternatives();

        switch (column) {
            case 0:
                return dl;
            case 1:
                return dl.getParameter();
            case 2:     // upstream model drop down
                int idx = dl.getPrevModelIndex();
                // Stored values of -99 or less carry no usable index, so the index is looked up
                // from the model name instead.
                if (idx <= -99) {
                    String modelName = dl.getModelToLinkTo();
                    if (modelName == null) {
                        return(ModelLinkingEditor.EXTRACT_LIST_OPTION);
                    }

                    // EVALUATE Model by modelName
                    int size = modelAlts.size();
                    idx = -1;
                    // Names are compared as program, dash, alternative name, ignoring case;
                    // program "A" and alternative "Base" give "A-Base", and the first match wins.
                    for (int i = 0; i < size; i++) {
                        ModelAlternative malt = modelAlts.get(i);
                        if (malt != null) {
                            String name = malt.getProgram().concat("-").concat(malt.getName());
                            if (modelName.equalsIgnoreCase(name)) {
                                modelAlt = malt;
                                idx = i;
                                break;
                            }
                        }
                    }
                    // wasn't found
                    if (idx == -1 && dndl != null) {
                        // Fallback when no name matches: half the F-part length minus one is taken
                        // as an index. A 6-character F-part gives index 2, which is kept only if
                        // it lies inside the alternatives list, and modelAlt stays null.
                        _tempPathname.setPathname(dndl.getDssPath());
                        String fpart = _tempPathname.getFPart();
                        if (fpart != null && !fpart.isEmpty()) {
                            int modelPos = fpart.length() / 2;
                            modelPos--;
                            if (modelPos >= 0 && modelPos < modelAlts.size()) {
                                idx = modelPos;
                            }
                        }
                    }
                } else {
                    // The stored index is one-based: a stored 3 selects list entry 2, and a stored
                    // 0 or -1 falls below zero and shows the extract option.
                    idx--;
                    if (idx < 0) {
                        return(ModelLinkingEditor.EXTRACT_LIST_OPTION);
                    }

                    // An index past the list leaves modelAlt null, but the index can still select
                    // a program order item below.
                    if (idx < modelAlts.size()) {
                        modelAlt = modelAlts.get(idx);
                    }
                }

                // set if null
                if (dndl == null && modelAlt != null) {
                    // look for selected real item
                    dndl = new DataLocation(modelAlt, null, null);
                    // A placeholder location holding only the alternative is stored during a read,
                    // and the tree model is told this row changed.
                    dl.setLinkedToLocation(dndl);
                    _treeModel.fireNodeChanged(this);
                }

                // The same index picks the current run's program order item; an index out of that
                // list's range shows the extract option.
                if (idx >= 0
                        && idx < _treeModel.getCurrentForecastRun().getProgramOrder().getProgramOrderItemList().size()) {
                    ProgramOrderItem poi = _treeModel.getCurrentForecastRun().getProgramOrder()
                        .getProgramOrderItemList().get(idx);
                    return(new MatchedProgramOrderItem(poi, modelAlt));
                }
                return(ModelLinkingEditor.EXTRACT_LIST_OPTION);
            case 3:
                // Column 3 resolves a link only when one exists and the row is not set to the
                // extract option; otherwise it shows the row's own DSS path.
                if (dndl != null && !ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(dl.getModelToLinkTo())) {
                    // A DSS location, or one that already has a path, is shown as it is.
                    if (dndl instanceof DssDataLocation) {
                        return(dndl);
                    } else if (dndl != null && dndl.getDssPath() != null) {
                        return(dndl);
                    } else {
                        String path = dl.getDssPath();
                        _tempPathname.setPathname(path);
                        _tempPathname.getFPart();
                        // Stored index again one-based; a value of 0 or less skips the lookup and
                        // returns the bare placeholder.
                        int modelIdx = dl.getPrevModelIndex();
                        modelIdx--;
                        if (modelIdx > -1) {
                            modelAlt = modelIdx < modelAlts.size() ? modelAlts.get(modelIdx) : null;
                            // An index past the list falls back to the first alternative of the
                            // plugin named in the model-to-link-to text.
                            if (modelAlt == null) {
                                modelAlt = setLinkedToModelAlt(dl);
                            }

                            if (modelAlt == null) {
                                return(dndl.toString());
                            }

                            RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram());
                            if (plugin != null) {
                                // Copies name, parameter and path from the matching upstream
                                // output into the placeholder; once a non-null path is copied,
                                // later calls return early at the path check.
                                List<DataLocation> locations = _treeModel.getOutputDataLocations(plugin, modelAlt);
                                DataLocation newdl = _treeModel.getDataLocation(locations, dl);
                                if (newdl != null) {
                                    dndl.setName(newdl.getName());
                                    dndl.setParameter(newdl.getParameter());
                                    dndl.setDssPath(newdl.getDssPath());
                                }
                            }
                        }
                    }
                    return(dndl);
                } else {
                    return(dl.getDssPath());
                }
        }
        return null;
    }

    // assigns an upstream model alternative to the linked-to location and returns it
    private ModelAlternative setLinkedToModelAlt(DataLocation dl) {
        // Only called from column 3 when a linked-to location exists, so dndl below is non-null
        // there.
        String mpoiString = dl.getModelToLinkTo();

        if (mpoiString == null)
            return null;

        String pluginName = _treeModel.getPluginName(mpoiString);
        List<ModelAlternative> modelAlts = _treeModel.getModelAlternatives(pluginName);

        DataLocation dndl = dl.getLinkedToLocation();
        // With no alternatives for the plugin, the linked location keeps and returns whatever
        // alternative it already had.
        if (!modelAlts.isEmpty()) {
            // takes the first model alternative of the upstream plugin
            ModelAlternative malt = modelAlts.get(0);
            // Compute options are created if missing before the F-part from the current run is
            // assigned.
            if (malt.getComputeOptions() == null) {
                ComputeOptions co = new ComputeOptions();
                malt.setComputeOptions(co);
            }
            malt.setFpart(_treeModel.getCurrentForecastRun().getFPart(malt));
            dndl.setModelAlternative(malt);
        }

        return(dndl.getModelAlternative());
    }

    public int getColumnCount() {
        if (_headers != null)
            return(_headers.length);
        else
            return 0;
    }

    public void setValueAt(Object obj, int col) {
        // Out-of-range columns are ignored, and null becomes "" so toString below cannot fail.
        if (col < 0 || col >= _headers.length)
            return;

        if (obj == null)
            obj = "";

        DataLocation dl = _dataLocation;
        List<ModelAlternative> modelAlts = _treeModel.getModelAlternatives();

        switch (col) {
            case 2:
                String linkedToObj = dl.getModelToLinkTo();
                // The model to link to has changed; the out-of-date flag is cleared
                if (linkedToObj == null || !linkedToObj.equals(obj)) {
                    dl.setOutOfDate(false);
                }
                if (obj instanceof MatchedProgramOrderItem) {
                    MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) obj;
                    dl.setModelToLinkTo(mpoi.toString());
                    ModelAlternative modelALt = mpoi.mAlt;
                    // Stored as index plus one to match getValueAt's decrement; an alternative not
                    // in the list gives 0, which reads back as the extract option.
                    int idx = modelAlts.indexOf(modelALt);
                    dl.setPrevModelIndex(idx + 1);
                    // A fresh placeholder replaces any earlier linked location.
                    DataLocation dndl = new DataLocation(mpoi.mAlt, null, null);
                    dl.setLinkedToLocation(dndl);
                } else {
                    // Any other value, such as the extract option text, is stored as the name; the
                    // link is cleared, and the index is set to -1, which getValueAt shows as the
                    // extract option.
                    dl.setModelToLinkTo(obj.toString());
                    dl.setLinkedToLocation(null);
                    dl.setPrevModelIndex(-1);
                }
                break;
            case 3:
                DataLocation linkedToLoc = dl.getLinkedToLocation();
                // The linked location has changed; the out-of-date flag is cleared
                if (linkedToLoc == null || !linkedToLoc.equals(obj)) {
                    dl.setOutOfDate(false);
                }
                // A DataLocation replaces the link and an empty string clears it; any other object
                // leaves the link unchanged.
                if (obj instanceof DataLocation) {
                    DataLocation newDndl = (DataLocation) obj;
                    dl.setLinkedToLocation(newDndl);
                    break;
                }
                if (obj == null || "".equals(obj)) {
                    dl.setLinkedToLocation(null);
                    break;
                }
                break;

        }
    }

    public TreePath getPath() {
        // Walks parent links up to the root, then reverses the list so the path runs root first.
        List<TreeNode> list = new ArrayList<>();
        TreeNode node = this;
        while (node != null) {
            list.add(node);
            node = node.getParent();
        }
        Collections.reverse(list);
        return(new TreePath(list.toArray()));
    }

    public void removeAllChildren() {
        // Removes from the last index down so the indices still to be removed stay valid.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            remove(i);
        }
    }

    public void setModelLinkingTreeTableModel(ModelLinkingTreeModel modelLinkingTreeModel) {
        _treeModel = modelLinkingTreeModel;
        // Recurses only into children of this node type; other children and their subtrees keep
        // their old model.
        int i, cnt = this.getChildCount();

        if (cnt > 0) {
            for (i = 0; i < cnt; i++) {
                TreeTableNode child = this.getChildAt(i);

                if (child instanceof ModelLinkingTreeTableNode) {
                    ((ModelLinkingTreeTableNode) child).setModelLinkingTreeTableModel(_treeModel);
                }
            }

        }
    }

    /**
     * @return the _dataLocation
     */
    public DataLocation getDataLocation() {
        return _dataLocation;
    }

    @Override
    public boolean isLeaf() {
        // Only group locations have children; every other row is a leaf.
        return !(_dataLocation instanceof DataLocationGroup);
    }
}
