/*
 * Backs a Swing tree table that links each data location to a model alternative and to one of that
 * alternative's output locations. The root node gets one child per entry in the data list, with a
 * group node for each DataLocationGroup, and every edit made through setValueAt fires a change
 * event to the listeners. Location choices are built from the current forecast run's model
 * alternatives: each plugin's output locations are fetched once, given the run's F part, cached
 * under a plugin and alternative key, and filtered by parameter for the combo boxes. The current
 * forecast and run should be set before locations are requested, and setTable must be called
 * before updateChildrenLocationCombo, because both lean on those fields without checking them.
 */
package hec2.rts.editors.modellinking;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DataLocationType;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class ModelLinkingTreeModel extends AbstractTreeTableModel {
    /**
     * Column indices used by getValueAt, setValueAt and isCellEditable; they must stay in step
     * with the order of _headers.
     */
    public static final int NAME_COL = 0;
    public static final int PARAMETER_COL = 1;
    public static final int MODEL_COL = 2;
    public static final int LOC_PARAM_COL = 3;
    /**
     * Localized column titles; the length of this array sets the column count, and setValueAt
     * rejects any column outside it.
     */
    public static final String[] _headers = {
            RtsI18n.getI18n("ModelLinkingEditor.Header.Location").getText(),
            RtsI18n.getI18n("ModelLinkingEditor.Header.Parameter").getText(),
            RtsI18n.getI18n("ModelLinkingEditor.Header.ModelToLink").getText(),
            RtsI18n.getI18n("ModelLinkingEditor.Header.LocationParameter").getText()
    };
    /**
     * Kept parallel to the root's children, so index i here is child i of the root; buildNodes and
     * insertDataLocation both rely on that.
     */
    private List<DataLocation> _data = new ArrayList<>();
    private ModelLinkingTreeTableNode _root;
    private List<ModelAlternative> _modelAlts;
    private Forecast _currentForecast;
    /**
     * Cache of plugin output locations, keyed as plugin name, a colon, then alternative name; it
     * is emptied whenever the forecast or run changes, because F parts and compute options depend
     * on them.
     */
    private Map<String, List<DataLocation>> _outputDataLocations = new HashMap<>();
    private ForecastRun _currentForecastRun;
    /**
     * When true, isCellEditable answers false for every cell.
     */
    private boolean _hasDynamicLinkages;
    /**
     * Needed by updateChildrenLocationCombo to refresh combo editors and post or clear error
     * messages.
     */
    private ModelLinkingTreeTable _table;


    /**
     * The root is built with null arguments because this model does not exist yet while the super
     * constructor runs, so the back reference is set just afterwards.
     */
    ModelLinkingTreeModel() {
        super(new ModelLinkingTreeTableNode(null, null));
        _root = (ModelLinkingTreeTableNode) getRoot();
        _root.setModelLinkingTreeTableModel(this);
    }

    /**
     * Copies the entries into the model's own list, treats null as empty, and rebuilds every node.
     */
    public void setData(List<DataLocation> dataLocs) {
        _data.clear();
        if (dataLocs != null) {
            _data.addAll(dataLocs);
        }
        buildNodes();
    }

    /**
     * Returns the internal list itself, so changes made by a caller change the model's data
     * without any event.
     */
    List<DataLocation> getData() {
        return _data;
    }

    /**
     * Drops all nodes and creates one per data location in list order, then sends a single
     * structure-changed event instead of one insert event per node.
     */
    private void buildNodes() {
        _root.removeAllChildren();
        for (int i = 0; i < _data.size(); i++) {
            DataLocation dl = _data.get(i);
            ModelLinkingTreeTableNode node;
            if (dl instanceof hec2.model.DataLocationGroup) {
                node = new DataLocationGroupTreeTableNode(this, (DataLocationGroup) dl);
            } else {
                node = new ModelLinkingTreeTableNode(this, dl);
            }
            _root.add(node);
        }
        fireTableDataChanged();
    }

    /**
     * Tells every listener that the structure below the root changed, so views reload the whole
     * tree.
     */
    public void fireTableDataChanged() {
        TreeModelListener[] listeners = this.getTreeModelListeners();
        TreeModelEvent event = new TreeModelEvent(this, _root.getPath());
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].treeStructureChanged(event);
        }
    }

    /**
     * The node must be a ModelLinkingTreeTableNode, since its own path from the root becomes the
     * event path.
     */
    public void fireNodeChanged(TreeTableNode node) {
        if (node == null)
            return;
        TreeModelEvent event = new TreeModelEvent(this,
                ((ModelLinkingTreeTableNode) node).getPath());
        fireNodesChanged(event);
    }

    public void fireNodesChanged(TreeModelEvent event) {
        if (event == null)
            return;
        TreeModelListener[] listeners = this.getTreeModelListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].treeNodesChanged(event);
        }
    }

    /**
     * The event carries the inserted node's full path, not a parent path with child indices.
     */
    public void fireNodeInserted(TreeTableNode node) {
        if (node == null) {
            return;
        }
        TreeModelListener[] listeners = this.getTreeModelListeners();
        TreeModelEvent event = new TreeModelEvent(this,
                ((ModelLinkingTreeTableNode) node).getPath());
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].treeNodesInserted(event);
        }
    }

    // mpoiString may contain 2+ '-'s; the plugin name is everything before the first one
    String getPluginName(String mpoiString) {
        // Example: "HMS-Base-2" gives "HMS"; a string with no '-' gives "" and prints a message.
        String retval = "";
        int indexOf = mpoiString.indexOf('-');
        if (indexOf < 0) {
            System.out.println("- not found in:" + mpoiString);
        } else {
            retval = mpoiString.substring(0, indexOf);
        }
        return retval;
    }

    public void setCurrentForecast(Forecast forecast) {
        _currentForecast = forecast;
        // Cached locations carry F parts and compute options from the old forecast, so they are
        // dropped.
        _outputDataLocations.clear();
    }

    public void setCurrentForecastRun(ForecastRun run) {
        _currentForecastRun = run;
        // The cache is cleared and the alternatives list is replaced with the run's, or set to
        // null when there is no run.
        _outputDataLocations.clear();
        if (_currentForecastRun != null) {
            setModelAlternatives(_currentForecastRun.getModelAlternatives());
        } else {
            setModelAlternatives(null);
        }
    }

    protected List<ModelAlternative> getModelAlternatives(String pluginName) {
        // Needs a current run; the run chooses which of its alternatives belong to the named
        // plugin.
        return _currentForecastRun.getModelAlternatives(pluginName);
    }

    public List<ModelAlternative> getModelAlternatives() {
        return _modelAlts;
    }

    public void setModelAlternatives(List<ModelAlternative> modelAlts) {
        _modelAlts = modelAlts;
    }

    public ForecastRun getCurrentForecastRun() {
        return _currentForecastRun;
    }

    /**
     * Sets the compute options of the model alternative from the current forecast
     * (name, directory, DSS filename and F part) when they are missing, then returns
     * the alternative's output data locations, cached per plugin and alternative.
     **/
    public List<DataLocation> getOutputDataLocations(RtsPlugin plugin, ModelAlternative malt) {
        // If the ComputeOptions have not been set, then make it happen
        if (malt.getComputeOptions() == null && _currentForecast != null) {
            // Built only when the alternative has no options yet; existing options are left
            // untouched while a forecast is set.
            ComputeOptions co = new hec2.rts.model.ComputeOptions();
            // Name
            co.setSimulationName(_currentForecast.getName());
            // Directory
            co.setRunDirectory(_currentForecast.getForecastDirectory());
            // Filename
            co.setDssFilename(_currentForecast.getForecastDSSFilename());
            // F Part
            co.setFpart(_currentForecastRun.getFPart(malt));
            // The F part comes from the current run, so a run is expected whenever a forecast is
            // set.
            malt.setComputeOptions(co);
        } else if (_currentForecast == null) {
            // With no forecast, any options set earlier are removed.
            malt.setComputeOptions(null);
        }

        // Example: plugin "ResSim" and alternative "Base" give the key "ResSim:Base".
        String key = plugin.getName() + ":" + malt.getName();
        List<DataLocation> dataLocs = _outputDataLocations.get(key);
        if (dataLocs == null) {
            dataLocs = plugin.getDataLocations(malt, 1);
            // The F parts are rewritten before caching, so cached entries already hold the run's F
            // part.
            fixOutputDataLocsFPart(dataLocs, malt);
            // A null answer from the plugin is not cached, so the plugin is asked again on the
            // next call.
            if (dataLocs != null) {
                _outputDataLocations.put(key, dataLocs);
            }
        }
        return dataLocs;
    }


    // Fix the dsspath forecast f part if it's not null
    private void fixOutputDataLocsFPart(List<DataLocation> dataLocs, ModelAlternative malt) {
        // One DSSPathname is reused for every entry; getFPart loads each path into it, so setFPart
        // then edits that same path. The DataLocation objects are changed in place, and entries
        // with a null path keep their path.
        if (dataLocs != null) {
            DSSPathname pathname = new DSSPathname();
            for (DataLocation dataLoc : dataLocs) {
                String dssPath = dataLoc.getDssPath();
                String fpart = getFPart(pathname, dssPath);
                String newFpart = buildNewFPart(malt, fpart, dssPath);
                if (newFpart != null) {
                    pathname.setFPart(newFpart);
                    dataLoc.setDssPath(pathname.getPathname());
                }
            }
        }
    }

    /** Returns null when there is no dss path or no pathname to parse it with **/
    protected String getFPart(DSSPathname pathname, String dssPath) {
        // As well as returning the F part, this leaves dssPath parsed inside pathname, which
        // fixOutputDataLocsFPart depends on.
        String fpart = null;
        if (dssPath != null && pathname != null) {
            pathname.setPathname(dssPath);
            fpart = pathname.getFPart();
        }
        return fpart;
    }

    protected String buildNewFPart(ModelAlternative malt, String fpart, String dssPath) {
        // The new F part is the current run's F part for malt; a null dssPath gives null, which
        // tells the caller to leave that location alone.
        String newFpart = null;
        if (dssPath != null) {
            newFpart = _currentForecastRun.getFPart(malt);
        }
        return newFpart;
    }

    protected Vector<DataLocation> getDataLocations(ModelAlternative malt, DataLocation dl) {
        // Shortcut that filters by the parameter of dl.
        return getDataLocations(malt, dl, true);
    }

    public Vector<DataLocation> getDataLocations(ModelAlternative malt, DataLocation dl,
                                                 boolean compareParameters) {
        // A null alternative or an unregistered plugin yields an empty list; otherwise the list is
        // filtered and sorted, and a null entry is added at the end.
        if (malt == null) {
            return new Vector<DataLocation>(0);
        }
        Vector<DataLocation> retval;
        RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(malt.getProgram());
        if (plugin == null) {
            retval = new Vector<DataLocation>(0);
        } else {
            List<DataLocation> locations = getOutputDataLocations(plugin, malt);
            String param = "";
            if (dl != null) {
                // With compareParameters false the parameter stays empty, so
                // getDataLocationsByParam skips its parameter filter.
                param = compareParameters ? dl.getParameter() : "";
            }
            retval = getDataLocationsByParam(locations, param, dl != null ? dl.getType() : null,
                    (dl instanceof DataLocationGroup));
            // Added after sorting, so the blank choice is always last, and a size above one means
            // there is at least one real location.
            retval.add(null);    // blank entry appended at the end of the DL list
        }
        return retval;
    }

    /**
     * Pick out the data locations that match the "param" and are the same class as dl. (Whether the dl is a dlg or not should return dlg's or nondlgs accordingly.)
     * If none, convert all dl dlgs down to the a list of the child dls.
     **/
    protected Vector<DataLocation> getDataLocationsByParam(List<DataLocation> locations,
                                                           String parameter, DataLocationType dataLocationType, boolean isGroup) {
        // Size stays zero for a null list, so the loops below do nothing and an empty vector comes
        // back.
        int size = 0;
        Vector<DataLocation> v;
        if (locations != null) {
            size = locations.size();
            v = new Vector<DataLocation>(size);
        } else {    // avoid NPE's
            v = new Vector<DataLocation>();
        }
        DataLocation tmpDl, dl;

        // Don't waste the time if no parameter
        if ((parameter == null) || (parameter.isEmpty()))
        {
            // A group row is offered only group locations.
            if (isGroup) {    // just get the groups
                for (int i = 0; i < size; i++) {
                    tmpDl = locations.get(i);
                    if (tmpDl instanceof DataLocationGroup) {
                        v.add(tmpDl);
                    }
                }
            } else          // get all child locations
            {
                // A non-group row gets groups replaced by their children, giving a flat list of
                // single locations.
                for (int i = 0; i < size; i++) {
                    tmpDl = locations.get(i);

                    if (tmpDl instanceof DataLocationGroup) {
                        v.addAll(((DataLocationGroup) tmpDl).getDataLocations());
                    } else {
                        v.add(tmpDl);
                    }
                } // end for-loop
            } // end else clause

            // Sorting relies on DataLocation's natural ordering.
            Collections.sort(v);
            System.out.println("getDataLocationsByParam:no Parameter");
            // no param filter so return all in the list
            return v;

        } // end if no parameter

        // Uppercased once so paramsMatch can do a case-insensitive substring test; for example
        // "flow" matches "FLOW-RES OUT".
        String paramUpper = parameter.toUpperCase();
        for (int i = 0; i < size; i++) {
            dl = locations.get(i);
            if (dl != null) {
                if (shouldAddDataLocation(dl, paramUpper, dataLocationType, isGroup)) {
                    v.add(dl);
                } else if (!isGroup && (dl instanceof DataLocationGroup) && paramsMatch(dl,
                        paramUpper)) {
                    v.addAll(((DataLocationGroup) dl).getDataLocations());
                }
            }
        }

        // When a non-group row finds no match, every location is offered instead, flattened the
        // same way; a group row with no match gets an empty list.
        if (!isGroup && v.isEmpty() && (locations != null)) {
            for (int i = 0; i < locations.size(); i++) {
                dl = locations.get(i);
                if (dl instanceof DataLocationGroup) {
                    v.addAll(((DataLocationGroup) dl).getDataLocations());
                } else {
                    v.add(dl);
                }
            }
        }
        Collections.sort(v);
        return v;
    }    // end of getDataLocationsByParam

    /**
     * only add those whose parameter matches and whose group-ness matches isGroup
     **/
    private boolean shouldAddDataLocation(DataLocation dl, String paramUpper,
                                          DataLocationType dataLocationType, boolean isGroup) {
        // Accepts dl only when its parameter matches and its being a group agrees with isGroup.
        if (paramsMatch(dl, paramUpper)) {
            boolean dlIsGroup = dl instanceof DataLocationGroup;
            if (dlIsGroup == isGroup) {
                return true;
            }
        }
        return false;
    }

    private static boolean paramsMatch(DataLocation dl, String paramUpper) {
        // A location with no parameter never matches; otherwise paramUpper must occur anywhere in
        // it, so "FLOW" matches "FLOW-OBS" but not "STAGE".
        String locParamUpper = dl.getParameter();
        if (locParamUpper == null) {
            return false;
        }
        locParamUpper = locParamUpper.toUpperCase();
        if (locParamUpper.indexOf(paramUpper) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Finds the entry whose DSS path equals that of dndl with case and F part ignored, so paths
     * from different runs still match; null inputs or a null path give null.
     */
    protected DataLocation getDataLocation(List<DataLocation> locations, DataLocation dndl) {
        if ((locations == null) || (dndl == null)) {
            return null;
        }
        int size = locations.size();
        String path = dndl.getDssPath();
        if (path == null)
        {
            return null;
        }
        String dlPath;
        DSSPathname pathname = new DSSPathname();
        for (int i = 0; i < size; i++) {
            DataLocation dl = locations.get(i);
            if (dl == null) {
                continue;
            }
            pathname.setPathname(dl.getDssPath());
            // Blanking the F part on both sides removes the run-specific part before comparing.
            pathname.setFPart("");
            dlPath = pathname.getPathname();
            pathname.setPathname(path);
            pathname.setFPart("");
            path = pathname.getPathname();
            if (dlPath.equalsIgnoreCase(path)) {
                return dl;
            }
        }
        return null;
    }

    public void clearOutputDataLocations() {
        // Forces the next getOutputDataLocations call to ask the plugin again.
        _outputDataLocations.clear();
    }

    public void deleteCells() {
        // Clears the data and the nodes together so they stay parallel.
        _data.clear();
        _root.removeAllChildren();
        this.fireTableDataChanged();
    }


    public void setHasDynamicLinkages(boolean hasDynamicLinkages) {
        _hasDynamicLinkages = hasDynamicLinkages;
    }

    public boolean hasDynamicLinkages() {
        return _hasDynamicLinkages;
    }

    ///////////////////
    boolean overrideDSSEntry(Object mpoi, TreePath treePath) {
        if (treePath == null) {
            return false;
        }
        ModelLinkingTreeTableNode node = (ModelLinkingTreeTableNode) treePath.getLastPathComponent();
        boolean shouldOverride = false;
        Object model = node.getValueAt(MODEL_COL);
        if (ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(model) || ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(
                mpoi)) {
            shouldOverride = true;
        } else {
            Object loc_param = node.getValueAt(LOC_PARAM_COL);
            if (loc_param == null) {
                shouldOverride = true;
            } else if (loc_param instanceof String) {
                String loc_param_string = (String) loc_param;
                if (loc_param_string.isEmpty()) {
                    shouldOverride = true;
                }
            }
        }

        if (shouldOverride) {
            // Goes through the model's setValueAt, so a change event is fired for the node.
            setValueAt(mpoi, node, MODEL_COL);
            if (mpoi instanceof MatchedProgramOrderItem) {
                DataLocation dl = node.getDataLocation();
                // fill in the location parameter combo box
                MatchedProgramOrderItem dndl_mpoi = (MatchedProgramOrderItem) mpoi;
                // Offers the linked alternative's locations filtered by this row's parameter;
                // DataLocationUtilities then picks the default, which is set on the node without a
                // further event.
                Vector<DataLocation> locations = getDataLocations(dndl_mpoi.mAlt, dl);
                DataLocation dndl = DataLocationUtilities.getDefaultLocation(dl, locations);
                node.setValueAt(dndl, LOC_PARAM_COL);
                return true;
            }
        }
        return false;    // overriding an existing linkage probably isn't a good thing...
    } // end overrideDSSEntry(...)


    ///////////////////////////
    // update internal data as well
    public void insertDataLocation(DataLocation fdl, int i) {
        // A null location or negative index is ignored; an index past the end appends, so with 3
        // children i = 7 inserts at 3. The same index is used for _data and the root, which keeps
        // them parallel.
        if ((fdl == null) || (i < 0)) {
            return;
        }
        if (i >= _root.getChildCount()) {
            i = _root.getChildCount();
        }
        _data.add(i, fdl);
        ModelLinkingTreeTableNode node = (fdl instanceof DataLocationGroup)
                ? new DataLocationGroupTreeTableNode(this, (DataLocationGroup) fdl)
                : new ModelLinkingTreeTableNode(this, fdl);
        _root.insert(node, i);
        fireNodeInserted(node);
    } // end of insertDataLocation(fdl,  i)


    public boolean isCellEditable(Object cellObj, int col) {
        // nothing is editable when the linkages are dynamic
        boolean retval = false;
        // Only tree nodes are editable, and none are while linkages are dynamic. Only the model
        // column is always editable; the location column depends on the linkage.
        if (!(cellObj instanceof ModelLinkingTreeTableNode)) {
            return false;
        }
        ModelLinkingTreeTableNode node = (ModelLinkingTreeTableNode) cellObj;
        if (_hasDynamicLinkages) {
            return false;
        }

        switch (col) {
            case NAME_COL:
                retval = false;
                break;
            case PARAMETER_COL:
                retval = false;
                break;
            case MODEL_COL:
                retval = true;
                break;
            case LOC_PARAM_COL: {
                Object obj = this.getValueAt(node, MODEL_COL);
                // The extract-list option has no location to choose.
                if (ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(obj)) {
                    retval = false;
                    break;
                }
                DataLocation dl = node.getDataLocation();
                DataLocation dndl = dl.getLinkedToLocation();
                List<DataLocation> dataLocations;
                // A null model name passes this test, but getAltFromLinkToName then returns null,
                // so the cell stays read-only.
                if ((dndl == null) && (!"".equals(dl.getModelToLinkTo()))) {    // we have a linkage but not explicit location
                    ModelAlternative alt = getAltFromLinkToName(dl);
                    if (alt == null) {
                        System.out.println(
                                "getAltFromLinkToName(" + dl.getModelToLinkTo() + ") returned null.");
                        // Leaves retval false when the linked alternative can't be found in the
                        // current run.
                        break;
                    }

                    dataLocations = getDataLocations(alt, dl);
                    // Size counts the trailing blank entry, so one real location plus the blank
                    // gives 2 and the cell becomes editable.
                    retval = (dataLocations.size() > 1);    // editable when alt has more than 1 location else not allowed
                } // end if dndl==null and a linked model

                else if ((dndl != null) && (dl.getModelAlternative() != null)) {
                    // With an explicit location and an alternative set, the user may change the
                    // location.
                    retval = true;                   // if the location is defined alt isn't null
                }
                break;
            }

            default:
                break;
        }
        return retval;
    } // end isCellEditable(Object cellObj)

    /**
     * Splits the stored link name at the first '-': the part before it picks the current run's
     * alternatives for that plugin, and the rest must equal an alternative name exactly. Example:
     * "HMS-Base-2" looks for "Base-2" among the "HMS" alternatives. A current run is required.
     */
    protected ModelAlternative getAltFromLinkToName(DataLocation dl) {
        ModelAlternative retval = null;

        String mpoiName = dl.getModelToLinkTo();
        if (mpoiName != null) {
            List<ModelAlternative> modelAlternatives = getModelAlternatives(getPluginName(mpoiName));
            String altName = getAltName(mpoiName);
            for (ModelAlternative modelAlternative : modelAlternatives) {
                if (modelAlternative.getName().equals(altName)) {
                    retval = modelAlternative;
                    break;
                }
            }
        }
        return retval;
    } // end getAltFromLinkToName()

    // Given a MatchedProgramOrderItem.toString() i.e., pluginname-AltName,
    // take it apart at the first '-'
    private static String getAltName(String mpoiName) {
        // Example: "HMS-Base-2" gives "Base-2"; with no '-' the result is "" and a message is
        // printed.
        String retval = "";

        int indexOf = mpoiName.indexOf('-');
        if (indexOf < 0) {
            System.out.println("- not found in" + mpoiName);
        } else {
            retval = mpoiName.substring(indexOf + 1);
        }
        return retval;
    }

    public void setTable(ModelLinkingTreeTable table) {
        _table = table;
    }

//################
// Implement TreeTableModel Interface

    public int getColumnCount() {
        // Four columns, matching the header array.
        return _headers.length;
    }

    public Object getValueAt(Object node, int column) {
        if (node instanceof TreeTableNode) {
            return ((TreeTableNode) node).getValueAt(column);
        } else {
            return null;
        }
    }

    public void setValueAt(Object value, Object node, int column) {
        // A column outside the headers throws; a valid column past the node's own column count is
        // ignored, and no event is fired for it.
        if ((column < 0) || (column >= this.getColumnCount())) {
            throw new IllegalArgumentException("column must be a valid index");
        }
        TreeTableNode ttn = (TreeTableNode) node;
        if (column < ttn.getColumnCount()) {
            ttn.setValueAt(value, column);
            fireNodeChanged(ttn);
        }
    } // end setValueAt(Object value, Object node, int column)

    public Object getChild(Object parentObj, int childIdx) {
        if (parentObj instanceof TreeTableNode) {
            return ((TreeTableNode) parentObj).getChildAt(childIdx);
        } else {
            return null;
        }
    }

    public int getChildCount(Object obj) {
        if (obj instanceof TreeTableNode) {
            return ((TreeTableNode) obj).getChildCount();
        } else {
            return 0;
        }
    }

    /**
     * A parent that is not a tree node gives 0, not -1.
     */
    public int getIndexOfChild(Object parentObj, Object childObj) {
        if (parentObj instanceof TreeTableNode) {
            return ((TreeTableNode) parentObj).getIndex((TreeNode) childObj);
        }
        return 0;
    }

    public String getColumnName(int column) {
        return _headers[column];
    }

    /////////////////////////////////
    /**
     * Whenever a model is linked to the dataLocationGroup, the location combo boxes of all
     * children are refreshed with that model's locations. Children not already linked to a
     * location of that model get a default location, which may be null (a blank field).
     * Afterwards the group is checked for duplicate linkages and an error message posted or cleared.
     */
    public void updateChildrenLocationCombo(DataLocationGroupTreeTableNode dlgNode) {
        Object model = dlgNode.getValueAt(MODEL_COL);
        if (model instanceof MatchedProgramOrderItem) {
            ModelAlternative modelAlt = ((MatchedProgramOrderItem) model).mAlt;
            DataLocationGroup group = dlgNode.getDataLocationGroup();

            List<DataLocation> childDls = group.getDataLocations();
            DataLocation dl = null;
            // The first child's parameter decides which locations every child is offered; an empty
            // group uses the group's own location instead.
            if (!childDls.isEmpty()) {
                dl = childDls.get(0);
            } else {    // might be a model added to an empty group...
                dl = dlgNode.getDataLocation();
            } // end if/else we have children dls

            Vector<DataLocation> locations = getDataLocations(modelAlt, dl);   // model could return a different list if there's more than 1 parameter
            int cnt = dlgNode.getChildCount();
            _table.setFindDuplicateLinkages(false);    // suppress duplicate checks while the children are updated
            // The finally block turns duplicate checking back on even when a child update throws.
            try {
                for (int i = 0; i < cnt; i++) {
                    ModelLinkingTreeTableNode child = (ModelLinkingTreeTableNode) dlgNode.getChildAt(
                            i);
                    _table.setComboBoxRowEditor(child, LOC_PARAM_COL, locations);    // update the combo box with current list
                    DataLocation childDl = child.getDataLocation();
                    DataLocation dndl = childDl.getLinkedToLocation();
                    // keep the child's linkage if it already points to a named location of the same model
                    if ((dndl == null) || (!dndl.getModelAlternative().equals(modelAlt))
                            || (dndl.getName() == null)) {
                        // The default may be null, which leaves the child's location blank.
                        dndl = DataLocationUtilities.getDefaultLocation(childDl, locations);
                        setValueAt(dndl, child, LOC_PARAM_COL);
                    }
                } // end of for-loop i = 0; i < cnt
            } // end try clause
            finally {
                _table.setFindDuplicateLinkages(true);
            }
            // now that the UI is updated, check the model for duplicates
            if (findDuplicateLinkages(group)) {
                String msg = RtsI18n.getI18n(
                        "ModelLinkingEditor.Msg.DataLocGroupDupLinkages").format(group);
                _table.postErrorMsg(msg);
            } else {
                _table.clearErrorMsg();
            }
        } // end if model is a MatchedProgramOrderItem
    } // end of updateChildrenLocationCombo

    /**
     * duplicate models used in a group is allowed, but duplicate source dls is not allowed.
     */
    boolean findDuplicateLinkages(DataLocationGroup group) {
        // Uses DataLocation equality and hashing to find two children linked to the same source
        // location; unlinked or null children are skipped. Example: A to X, B to Y, C to X returns
        // true at C, and the loop stops there.
        if (group == null) {
            return false;
        }
        Set<DataLocation> sourceSet = new HashSet<>();
        List<DataLocation> dlList = group.getDataLocations();
        boolean hasDuplicate = false;
        DataLocation dndl;
        for (int i = 0; i < dlList.size(); i++) {
            DataLocation dl = dlList.get(i);
            if (dl == null) {
                continue;
            }
            dndl = dl.getLinkedToLocation();
            if (dndl == null) {
                continue;
            }
            if (sourceSet.contains(dndl)) {
                hasDuplicate = true;
                break;
            }
            sourceSet.add(dndl);
        } // end of for-loop
        return hasDuplicate;
    } // end of findDuplicateLinkages
} // end of class ModelLinkingTreeModel
