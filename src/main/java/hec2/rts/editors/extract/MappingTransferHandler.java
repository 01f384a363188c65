/*
 * Drag-and-drop handler that copies mapping records from a master listing table into exchange
 * groups shown in a tree (_tpc) or a groups table (_tableTo), and reorders tree nodes or group
 * rows in place. createTransferable records which kind of drag is running in shared fields: a
 * master-listing drag sets _table and serializes each selected MappedData to XML with a paired
 * ensemble flag, while a tree or groups-table drag clears _table and remembers _transNode or
 * _transRow. canImport checks the target's data stores and mapping type against those fields, and
 * importData either performs the move or rebuilds the MappedData and adds it to the target group.
 * transferData does the same add without a drag.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.MappedDataFactory;

import hec2.model.DataLocationType;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.swing.tree.RmaJTree;
import rma.swing.tree.RmaTreeModel;

/**
 * Transfer Mappings to/from data grid and data store tree.
 */
public class MappingTransferHandler extends TransferHandler {
    /**
     * Each handler creates its own DataFlavor object in its constructor. The transferable and
     * canImport compare flavors with ==, so a drop passes the flavor test only when the
     * transferable was built by a handler holding this same object, in practice this instance.
     */
    private DataFlavor mappingFlavor;
    /**
     * Key under which importData asks for the ensemble flags; the transferable never advertises it
     * and returns the ensemble list for any flavor other than mappingFlavor.
     */
    private DataFlavor ensembleFlavor = new DataFlavor(MasterListingTableModel.class, "Ensemble");
    /**
     * Group tree: mapping drops add to the CheckNode under the pointer, and drags started on it
     * reorder its nodes.
     */
    private RmaJTree _tpc;
    /**
     * Source table of the current mapping drag. createTransferable sets it to null for tree and
     * groups-table drags, and importData and canImport read null as a move rather than a mapping
     * copy.
     */
    private RmaJTable _table;
    /**
     * Groups table whose rows hold a NodeExchangeConfigurationData in column 0; it receives
     * mapping drops and transferData, and its rows are reordered by row moves.
     */
    private RmaJTable _tableTo;
    protected String newline = "\n";
    /**
     * Node picked up by the last tree drag, repositioned by importData; nothing here resets it, so
     * it keeps its value until the next tree drag.
     */
    private CheckNode _transNode;
    /**
     * View index of the row picked up by the last groups-table drag; like _transNode it is never
     * reset here.
     */
    private Integer _transRow;

    /**
     * bEdit only picks the flavor's name; since flavors are matched by identity, the name has no
     * effect on which drops are accepted.
     */
    MappingTransferHandler(boolean bEdit) {
        if (bEdit) {
            mappingFlavor = new DataFlavor(MasterListingTableModel.class, "Mappings");
        }
        else {
            mappingFlavor = new DataFlavor(MasterListingTableModel.class, "RunMappings");
        }
    }

    /**
     * Starts with a source table only; the tree and destination table come later through the
     * setTarget overloads.
     */
    MappingTransferHandler(RmaJTable table) {
        _table = table;
        mappingFlavor = new DataFlavor(MasterListingTableModel.class, "Mappings");
    }

    public MappingTransferHandler(RmaJTree tree) {
        _tpc = tree;
        mappingFlavor = new DataFlavor(MasterListingTableModel.class, "Mappings");
    }

    public void setTarget(RmaJTable table) {
        _table = table;
    }

    /**
     * bTo true sets the destination _tableTo; false replaces the source _table.
     */
    public void setTarget(RmaJTable table, boolean bTo) { // set either _table or _tableTo
        if (bTo) {
            _tableTo = table;
        }
        else {
            _table = table;
        }
    }

    public void setTarget(RmaJTree tree) {
        _tpc = tree;
    }

    /**
     * Adds mappings without a drag to the group selected in _tableTo. mappedDataList holds
     * MappedData XML strings and mappedEnsembleList the ensemble flag at the same index, in the
     * form createTransferable produces; bExtract goes straight to addMappedData. It does nothing
     * when _tableTo is null, and otherwise needs _table set with a MasterListingTableModel.
     */
    public void transferData(List<String> mappedDataList, List<Boolean> mappedEnsembleList, boolean bExtract) {
        if (_tableTo != null) {
            MasterListingTableModel masterModel = (MasterListingTableModel) _table.getModel();
            int iRow = _tableTo.getSelectedRow();
            if (iRow < 0 || _tableTo.getNumRows() == 0) {
                JOptionPane.showMessageDialog(_tableTo, "Cannot add destination to group.\nNo group selected!", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Column 0 of each group row carries its configuration object; rows holding anything
            // else are ignored.
            Object usrObj = ((RmaTableModel) _tableTo.getModel()).getRow(iRow).get(0);
            if (usrObj instanceof NodeExchangeConfigurationData) {
                NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData) usrObj;
                DataExchangeSet dataExchangeSet = ((NodeExchangeConfigurationData) usrObj).getExchangeSet();
                DataExchangeConfiguration configuration = ((NodeExchangeConfigurationData) usrObj).getConfiguration();
                try {
                    DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
                    // Data store A decides whether ensemble mappings are allowed; when it can't be
                    // resolved the method returns without adding anything or showing a message.
                    DataStore dataStoreA = null;
                    if (dataStoreRefA != null) {
                        dataStoreA = configuration.getDataStore(dataStoreRefA.getId());
                    }
                    if (dataStoreA == null) {
                        return;
                    }
                    String mappingType = configData.getMappingType();
                    List<String> xmlStringList = mappedDataList;
                    SAXBuilder builder = new SAXBuilder();
                    DataExchangeFactoryUtil<MappedData, MappedDataFactory> mappedDataFactory =
                        new DataExchangeFactoryUtil<MappedData, MappedDataFactory>(MappedData.class, MappedDataFactory.class);

                    for (int i = 0; i < xmlStringList.size(); ++i) {
                        String xmlString = xmlStringList.get(i);
                        // Unboxing needs a non-null ensemble entry for every XML string, at the
                        // same index.
                        boolean bEnsemble = (boolean) mappedEnsembleList.get(i);
                        // Ensemble mappings may only go into a DSS file, DSS file manager or
                        // grid-files store. Returning here, as with the type mismatch below,
                        // leaves items added in earlier iterations in the group but skips
                        // setModified and the refresh after the loop.
                        if (bEnsemble && !(dataStoreA instanceof DataStoredssfile) && !(dataStoreA instanceof DataStoredssfilemanager)
                            && !(dataStoreA instanceof DataStoreGridFiles)) {
                            return;
                        }

                        Reader in = new StringReader(xmlString);
                        Document doc = builder.build(in);
                        Element element = doc.getRootElement();
                        // The root element's name is the kind of mapping carried, and
                        // ModelDataLocationUtil.canAccept checks it against the group's mapping
                        // type.
                        String transferredType = element.getName();
                        if (!ModelDataLocationUtil.canAccept(mappingType, transferredType)) {
                            JOptionPane.showMessageDialog(_tableTo, "Cannot add destination to group.\nMapping Type mismatch!", "Error",
                                JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // A null result from the factory skips the entry silently; otherwise the
                        // mapping's data id is passed as the record string.
                        MappedData mappedData = (MappedData) mappedDataFactory.buildInstance(element);
                        if (mappedData != null) {
                            String strRecord = mappedData.getDataId();
                            configData.addMappedData(mappedData, strRecord, bEnsemble, bExtract);
                        }
                    }
                    // Marks the group changed, has the master model recompute which rows are in
                    // use, and refreshes the group listing through its custom selection model.
                    configData.setModified(true);
                    masterModel.updateUsed();
                    ListSelectionModel listSelModel = _tableTo.getSelectionModel();
                    if (listSelModel instanceof ExtractTreePanel.MyListSelectionModel) {
                        ((ExtractTreePanel.MyListSelectionModel) _tableTo.getSelectionModel()).refresh();
                    }
                }
                catch (IOException ex) {
                    // Parse and store-lookup failures are only logged; entries added before the
                    // failure stay in the group.
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "drap & drop failed.", ex);
                }
                catch (JDOMException ex) {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "drap & drop failed.", ex);
                }
                catch (DataExchangeXmlException ex) {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "drap & drop failed.", ex);
                }

            }
        }
    }

    /**
     * Swing's default importData(TransferSupport), not overridden here, delegates to this
     * overload. A move drop reorders a groups-table row or a tree node; a mapping drop parses the
     * transferred XML back into MappedData and adds it to the group under the pointer or selected
     * in _tableTo. Returns true when the drop was applied or hit the dragged row or node itself.
     */
    @Override
    public boolean importData(JComponent c, Transferable t) {
        // A drop into an ExtractTable with a GroupListingTableModel targets the mappings of the
        // group selected in _tableTo.
        boolean bToGroup = false;
        if (c instanceof ExtractTable) {
            ExtractTable exTable = (ExtractTable) c;
            if (exTable.getModel() instanceof GroupListingTableModel) {
                bToGroup = true;
            }
        }

        // The move branch runs when the target is none of the three mapping targets, or when
        // createTransferable cleared _table for a tree or groups-table drag.
        if ((c != _tpc && c != _tableTo && !bToGroup) || _table == null) { // <- not a mapping drop, maybe a row or node move
            if (c == _tableTo) {
                if (_transRow != null) {
                    RmaJTable rmaTable = (RmaJTable) c;
                    // The pointer position at call time, converted to the table's coordinates,
                    // serves as the drop point.
                    Point point = MouseInfo.getPointerInfo().getLocation();
                    SwingUtilities.convertPointFromScreen(point, rmaTable);
                    int iRow = rmaTable.rowAtPoint(point);
                    // A drop onto the dragged row is accepted as a no-op; a drop outside every row
                    // is refused.
                    if (iRow == _transRow) {
                        return true;
                    }

                    if (iRow < 0) {
                        return false;
                    }

                    // The row is deleted before being inserted, so iRow becomes its final index.
                    // With rows 0 to 4, moving row 1 onto row 3 shifts old rows 2 and 3 up to 1
                    // and 2, and inserting at 3 places it after old row 3; moving row 3 onto row 1
                    // places it before old row 1.
                    Vector rowData = _tableTo.getRow(_transRow);
                    _tableTo.deleteRow(_transRow);
                    _tableTo.insertRow(rowData, iRow);
                    _tableTo.setRowSelectionInterval(iRow, iRow);
                    // When the row holds configuration data, the object in column 0 is flagged
                    // modified so the new order counts as a change.
                    for (Object obj : rowData) {
                        if (obj instanceof NodeExchangeConfigurationData) {
                            NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(0);
                            data.setModified(true);
                        }
                    }
                    return true;
                }
            }
            if (c == _tpc) {
                if (_transNode != null) {
                    RmaJTree rmaTree = (RmaJTree) c;
                    Point point = MouseInfo.getPointerInfo().getLocation();
                    SwingUtilities.convertPointFromScreen(point, rmaTree);
                    // Forcing x to 0 lets only the vertical position choose the row, so a drop to
                    // the right of short labels still finds its row.
                    point.x = 0;
                    int iRow = rmaTree.getClosestRowForLocation(point.x, point.y);
                    TreePath path = rmaTree.getPathForRow(iRow);
                    // Falls back to the last row when the chosen row has no path.
                    if (path == null) {
                        path = rmaTree.getPathForRow(rmaTree.getRowCount() - 1);
                    }
                    if (path != null) {
                        TreeNode insertNode = (TreeNode) path.getLastPathComponent();
                        if (insertNode == _transNode) {
                            return true;
                        }

                        // The parent is read before removal because removeNodeFromParent detaches
                        // the node. The node lands after the one dropped on: siblings A, B, C with
                        // A dropped on C become B, C after removal, C has index 1, and A is
                        // inserted at 2. If the target is not a sibling, getIndex returns -1 and
                        // the node goes to index 0.
                        TreeNode parentNode = _transNode.getParent();
                        RmaTreeModel treeModel = (RmaTreeModel) rmaTree.getModel();
                        treeModel.removeNodeFromParent(_transNode);
                        int insertIndex = parentNode.getIndex(insertNode);
                        treeModel.insertNodeInto(_transNode, (DefaultMutableTreeNode) parentNode, insertIndex + 1);

                        // The path is rebuilt from the node's new position so the selection
                        // follows the moved node.
                        path = new TreePath(_transNode.getPath());
                        _tpc.setSelectionPath(path);
                        treeModel.nodeChanged(_transNode);
                        return true;
                    }
                }
            }
        }
        else {
            // Mapping copy: find the target group's configuration object, then decode each
            // transferred XML string into it.
            Object usrObj = null;
            MasterListingTableModel masterModel = (MasterListingTableModel) _table.getModel();
            // Extract mode comes from the source master listing and is passed to every
            // addMappedData call.
            boolean bExtract = masterModel.isExtractMode();

            // As with moves, the live pointer position is taken as the drop point.
            Point point = MouseInfo.getPointerInfo().getLocation();
            if (c == _tpc) { // <- if this is dropping into a tree
                RmaJTree rmaTree = (RmaJTree) c;
                SwingUtilities.convertPointFromScreen(point, rmaTree);
                TreePath path = rmaTree.getPathForLocation(point.x, point.y);
                if (path != null) {
                    Object obj = path.getLastPathComponent();
                    if (obj instanceof CheckNode) {
                        CheckNode checkNode = (CheckNode) obj;
                        usrObj = checkNode.getUserObject();
                    }
                }
            }
            else if (c == _tableTo) { // <- if this is dropping into a table
                SwingUtilities.convertPointFromScreen(point, _tableTo);
                int iRow = _tableTo.rowAtPoint(point);
                if (iRow > -1) {
                    usrObj = ((RmaTableModel) _tableTo.getModel()).getRow(iRow).get(0);
                }
            }
            else if (bToGroup) {
                // For a group listing the target group is the row selected in _tableTo, not
                // anything under the pointer.
                int iRow = _tableTo.getSelectedRow();
                if (iRow < 0) {
                    return false;
                }
                usrObj = ((RmaTableModel) _tableTo.getModel()).getRow(iRow).get(0);
            }

            DataExchangeSet dataExchangeSet = null;
            if (usrObj instanceof NodeExchangeConfigurationData) {
                NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData) usrObj;
                // The group is flagged modified before the store lookup, so a drop that fails
                // later still leaves the flag set.
                dataExchangeSet = ((NodeExchangeConfigurationData) usrObj).getExchangeSet();
                ((NodeExchangeConfigurationData) usrObj).setModified(true);

                DataExchangeConfiguration configuration = ((NodeExchangeConfigurationData) usrObj).getConfiguration();
                try {
                    DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
                    DataStore dataStoreA = null;
                    if (dataStoreRefA != null) {
                        dataStoreA = configuration.getDataStore(dataStoreRefA.getId());
                    }
                    if (dataStoreA == null) {
                        return false;
                    }

                    // Both lists come from the transferable built by createTransferable; asking
                    // for ensembleFlavor falls through to the ensemble list. Unlike transferData,
                    // no mapping-type or ensemble-store check runs here, so canImport must have
                    // rejected unsuitable drops.
                    List<String> xmlStringList = (List<String>) t.getTransferData(mappingFlavor);
                    List<Boolean> ensembleList = (List<Boolean>) t.getTransferData(ensembleFlavor);
                    DataExchangeFactoryUtil<MappedData, MappedDataFactory> mappedDataFactory =
                        new DataExchangeFactoryUtil<MappedData, MappedDataFactory>(MappedData.class, MappedDataFactory.class);
                    SAXBuilder builder = new SAXBuilder();

                    for (int i = 0; i < xmlStringList.size(); ++i) {
                        String xmlString = xmlStringList.get(i);
                        boolean bEnsemble = (boolean) ensembleList.get(i);

                        Reader in = new StringReader(xmlString);
                        Document doc = builder.build(in);
                        Element element = doc.getRootElement();
                        MappedData mappedData = (MappedData) mappedDataFactory.buildInstance(element);
                        if (mappedData != null) {
                            String strRecord = mappedData.getDataId();
                            configData.addMappedData(mappedData, strRecord, bEnsemble, bExtract);
                        }
                    }
                    // Both the refresh path and the plain path return true once all entries are
                    // added.
                    masterModel.updateUsed();
                    if (_tableTo != null) {
                        ListSelectionModel listSelModel = _tableTo.getSelectionModel();
                        if (listSelModel instanceof ExtractTreePanel.MyListSelectionModel) {
                            _tableTo.setModified(true);
                            ((ExtractTreePanel.MyListSelectionModel) _tableTo.getSelectionModel()).refresh();
                            return true;
                        }

                    }

                    return true;
                }
                catch (UnsupportedFlavorException ex) {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "drap & drop failed.", ex);
                }
                catch (IOException ex) {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "drap & drop failed.", ex);
                }
                catch (JDOMException ex) {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "drap & drop failed.", ex);
                }
                catch (DataExchangeXmlException ex) {
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "drap & drop failed.", ex);
                }
                // A logged failure returns false, but entries added before it stay in the group.
                return false;
            }
        }
        return false;
    }

    /**
     * Starts every drag and sets the shared fields that canImport and importData read to tell a
     * mapping copy from a move. Returns null, which cancels the drag, for master-listing
     * selections that mix grid and time-series elements or for a tree selection that isn't a
     * CheckNode.
     */
    @Override
    protected Transferable createTransferable(JComponent c) {
        // Paired by index: entry i of the ensemble list belongs to XML string i.
        final List<String> mappedDataList = new ArrayList<String>();
        final List<Boolean> ensembleDataList = new ArrayList<Boolean>();
        if (c instanceof RmaJTable) {
            // Remembering the source table is what marks this drag as a mapping copy for canImport
            // and importData.
            _table = (RmaJTable) c;
            int[] rows = _table.getSelectedRows();
            TableModel tableModel = _table.getModel();
            // Only master listing rows are exported; group listing models are excluded, and other
            // table models give empty lists.
            if (tableModel instanceof MasterListingTableModel && !(tableModel instanceof GroupListingTableModel)) {
                String dataType = "";
                MasterListingTableModel model = (MasterListingTableModel) _table.getModel();
                for (int row : rows) {
                    int modRow = _table.convertRowIndexToModel(row);
                    MappedData mappedDatas = model.getValuesAt(modRow);
                    boolean bEnsemble = model.isEnsemble(modRow);
                    // The first typed row fixes dataType and any later row of the other type
                    // cancels the drag. Selected rows with elements containing grids then
                    // timeseries set dataType to grids, and the second row returns null. Rows
                    // matching neither name never affect the check.
                    if (mappedDatas.getElementName().contains("grids")) {
                        if (dataType.isEmpty()) {
                            dataType = "grids";
                        }
                        if (!dataType.equals("grids")) {
                            return null;
                        }
                    }
                    else if (mappedDatas.getElementName().contains("timeseries")) {
                        if (dataType.isEmpty()) {
                            dataType = "timeseries";
                        }
                        if (!dataType.equals("timeseries")) {
                            return null;
                        }
                    }

                    // The XML is built before either add, so when serialization throws, neither
                    // list gets an entry, the pair stays aligned and that row is dropped from the
                    // drag.
                    try {
                        mappedDataList.add(mappedDatas.toXmlString());
                        ensembleDataList.add(bEnsemble);
                    }
                    catch (DataExchangeXmlException ex) {
                        Logger logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.SEVERE, "failed to add data to drag list.", ex);

                    }
                }
            }
            else if (tableModel instanceof GroupsTableModel) {
                // The groups table becomes both source and target (_tableTo), and clearing _table
                // switches canImport and importData to row-move mode. The index stored is the view
                // index, unconverted.
                _transRow = _table.getSelectedRow(); // since we are moving row to row, we want to keep track of the original row
                _tableTo = _table;
                _table = null;
            }
        }
        else {
            // A tree or other component drag clears _table, which marks a node move; a tree drag
            // expects a current selection.
            _table = null;
            if (c instanceof RmaJTree) {
                RmaJTree tree = (RmaJTree) c;
                TreePath treePath = tree.getSelectionPath();
                Object pathObj = treePath.getLastPathComponent();
                // Only CheckNodes can be moved; anything else cancels the drag.
                if (!(pathObj instanceof CheckNode)) {
                    return null;
                }
                _transNode = (CheckNode) pathObj;
            }
        }
        // Built for every kind of drag. Move drags carry empty lists, which is harmless because
        // the move branch of importData never reads them.
        Transferable transferable = new Transferable() {
            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                if (flavor == mappingFlavor) {
                    return mappedDataList;
                }
                // Any flavor other than mappingFlavor, including ensembleFlavor, yields the
                // ensemble list.
                return ensembleDataList;
            }

            @Override
            public DataFlavor[] getTransferDataFlavors() {
                // Only mappingFlavor is advertised, which is what canImport tests.
                DataFlavor[] dataFlavor = {mappingFlavor};
                return dataFlavor;
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor == mappingFlavor;
            }
        };

        return transferable;
    }

    /**
     * Only COPY is offered: reordering happens entirely inside importData, and exportDone is not
     * overridden, so nothing is removed from the source.
     */
    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    /**
     * Decides drop acceptance in stages: reject non-drops and foreign transferables, then handle a
     * group listing target, a tree target during a mapping drag, move targets, a group row in
     * _tableTo, and finally the source table itself.
     */
    @Override
    public boolean canImport(TransferHandler.TransferSupport info) { // check both dropping drag and drapping into group
        if (!info.isDrop()) {
            return false;
        }

        // With the identity comparison in the transferable, this passes only for drags created by
        // this handler.
        if (!info.getTransferable().isDataFlavorSupported(mappingFlavor)) {
            return false;
        }

        Component c = info.getComponent();
        // A target other than the three known components is accepted only if it is a table showing
        // a group listing; anything else is refused.
        if (c != _table && c != _tpc && c != _tableTo) { // <- drop into the group listing of the selected group
            if (c instanceof RmaJTable) {
                RmaJTable rmaTable = (RmaJTable) c;
                TableModel model = rmaTable.getModel();
                if (model instanceof GroupListingTableModel) {
                    // The group receiving the drop is the one selected in _tableTo.
                    int selRow = _tableTo.getSelectedRow();
                    if (selRow < 0) {
                        return false;
                    }
                    Object usrObj = ((RmaTableModel) _tableTo.getModel()).getRow(selRow).get(0);
                    DataExchangeSet dataExchangeSet = null;
                    DataStore dataStoreA = null;
                    DataStore dataStoreB = null;
                    if (usrObj instanceof NodeExchangeConfigurationData) {
                        dataExchangeSet = ((NodeExchangeConfigurationData) usrObj).getExchangeSet();
                        DataStoreRef refA = dataExchangeSet.getDataStoreRefA();
                        DataStoreRef refB = dataExchangeSet.getDataStoreRefB();
                        DataExchangeConfiguration configuration = ((NodeExchangeConfigurationData) usrObj).getConfiguration();

                        if (refA != null) {
                            try {
                                dataStoreA = configuration.getDataStore(refA.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        if (refB != null) {
                            try {
                                dataStoreB = configuration.getDataStore(refB.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        String mappingType = dataExchangeSet.getMappingSet().getMappingType();

                        // A move drag (with _table cleared) can never drop into a group listing.
                        if (_table == null) {
                            return false;
                        }
                        int iRows[] = _table.getSelectedRows();
                        // Every selected source row is checked: any ensemble row needs store A to
                        // be a DSS file, DSS file manager or grid-files store.
                        for (int iRow : iRows) {
                            int modRow = _table.convertRowIndexToModel(iRow);
                            ((MasterListingTableModel) _table.getModel()).getLocationType(modRow);
                            if (((MasterListingTableModel) _table.getModel()).getEnsemble(modRow) &&
                                !(dataStoreA instanceof DataStoredssfile) && !(dataStoreA instanceof DataStoredssfilemanager) &&
                                !(dataStoreA instanceof DataStoreGridFiles)) {
                                return false;
                            }
                        }

                        // Only the first selected row's location type is matched: ts-mapping needs
                        // TIME_SERIES, grid-mapping needs GRID, and other mapping types are
                        // refused. createTransferable already cancels drags that mix grid and
                        // time-series element names.
                        int iRow = _table.getSelectedRow();
                        int modRow = _table.convertRowIndexToModel(iRow);
                        DataLocationType locType = ((MasterListingTableModel) _table.getModel()).getLocationType(modRow);
                        // An exchange set that has an ensemble likewise needs one of those three
                        // store types.
                        if (dataExchangeSet.getEnsemble() != null && !(dataStoreA instanceof DataStoredssfile) && !(dataStoreA instanceof DataStoredssfilemanager) &&
                            !(dataStoreA instanceof DataStoreGridFiles)) {
                            return false; // don't alloww destination drop to single file, when ensemble
                        }
                        if (mappingType.equals("ts-mapping")) {
                            if (locType == DataLocationType.TIME_SERIES) {
                                return true;
                            }
                            return false;
                        }
                        if (mappingType.equals("grid-mapping")) {
                            if (locType == DataLocationType.GRID) {
                                return true;
                            }
                            return false;
                        }
                    }
                    return false;
                }
            }
            return false;
        }

        // Mapping drag over the tree: the group is the CheckNode under the pointer, and anything
        // else leads to the final false.
        if (c instanceof RmaJTree && _table != null) {
            RmaJTree rmaTree = (RmaJTree) c;
            Point point = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(point, rmaTree);
            TreePath path = rmaTree.getPathForLocation(point.x, point.y);
            if (path != null) {
                Object obj = path.getLastPathComponent();
                if (obj instanceof CheckNode) {
                    CheckNode checkNode = (CheckNode) obj;
                    Object usrObj = checkNode.getUserObject();
                    DataExchangeSet dataExchangeSet = null;
                    DataStore dataStoreA = null;
                    DataStore dataStoreB = null;
                    if (usrObj instanceof NodeExchangeConfigurationData) {
                        dataExchangeSet = ((NodeExchangeConfigurationData) usrObj).getExchangeSet();
                        DataStoreRef refA = dataExchangeSet.getDataStoreRefA();
                        DataStoreRef refB = dataExchangeSet.getDataStoreRefB();
                        DataExchangeConfiguration configuration = ((NodeExchangeConfigurationData) usrObj).getConfiguration();

                        if (refA != null) {
                            try {
                                dataStoreA = configuration.getDataStore(refA.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        if (refB != null) {
                            try {
                                dataStoreB = configuration.getDataStore(refB.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        // Same store rule as for group listings: an exchange set with an ensemble
                        // needs a DSS file, DSS file manager or grid-files store A.
                        if (dataExchangeSet.getEnsemble() != null && !(dataStoreA instanceof DataStoredssfile) && !(dataStoreA instanceof DataStoredssfilemanager) &&
                            !(dataStoreA instanceof DataStoreGridFiles)) {
                            return false; // don't alloww destination drop to single file, when ensemble
                        }

                        String mappingType = dataExchangeSet.getMappingSet().getMappingType();
                        int iRow = _table.getSelectedRow();
                        int modRow = _table.convertRowIndexToModel(iRow);
                        // Column 5 of the source model, at the model row of the first selected
                        // row, is read as a String and compared with TIME_SERIES or GRID; any
                        // other pairing falls through to false.
                        String tableObj = (String) _table.getModel().getValueAt(modRow, 5);
                        if (mappingType.equals("ts-mapping") && tableObj.equals("TIME_SERIES")) {
                            return true;
                        }
                        if (mappingType.equals("grid-mapping") && tableObj.equals("GRID")) {
                            return true;
                        }
                    }
                }
            }
        }
        else {
            // Move drags are accepted back on the component they came from; importData then works
            // out the position.
            if (c instanceof RmaJTree && _table == null && c == _tpc) { // <- group move
                return true;
            }
            if (c instanceof RmaJTable && _table == null && c == _tableTo) { // <- group move
                return true;
            }

            // Mapping drag onto a groups-table row: the group is the row under the pointer.
            if (c instanceof RmaJTable && _tableTo != null && _tableTo == c) { // <- copy source to destination
                RmaJTable rmaTable = (RmaJTable) c;
                Point point = MouseInfo.getPointerInfo().getLocation();
                SwingUtilities.convertPointFromScreen(point, rmaTable);
                int iRow = rmaTable.rowAtPoint(point);
                if (iRow > -1) {
                    Object usrObj = ((RmaTableModel) rmaTable.getModel()).getRow(iRow).get(0);
                    DataExchangeSet dataExchangeSet = null;
                    DataStore dataStoreA = null;
                    DataStore dataStoreB = null;
                    if (usrObj instanceof NodeExchangeConfigurationData) {
                        dataExchangeSet = ((NodeExchangeConfigurationData) usrObj).getExchangeSet();
                        DataStoreRef refA = dataExchangeSet.getDataStoreRefA();
                        DataStoreRef refB = dataExchangeSet.getDataStoreRefB();
                        DataExchangeConfiguration configuration = ((NodeExchangeConfigurationData) usrObj).getConfiguration();

                        if (refA != null) {
                            try {
                                dataStoreA = configuration.getDataStore(refA.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        if (refB != null) {
                            try {
                                dataStoreB = configuration.getDataStore(refB.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        String mappingType = dataExchangeSet.getMappingSet().getMappingType();
                        // An exchange set with an ensemble needs a DSS file, DSS file manager or
                        // grid-files store A, as in the other branches.
                        if (dataExchangeSet.getEnsemble() != null && !(dataStoreA instanceof DataStoredssfile) && !(dataStoreA instanceof DataStoredssfilemanager) &&
                            !(dataStoreA instanceof DataStoreGridFiles)) {
                            return false; // don't alloww destination drop to single file, when ensemble
                        }

                        String tableObj = "";
                        boolean bEnsemble = false;
                        // If the source model is not a MasterListingTableModel, tableObj stays
                        // empty, no mapping type matches and the drop is refused.
                        if (_table.getModel() instanceof MasterListingTableModel) {
                            int[] iRows = _table.getSelectedRows();
                            for (int iRow1 : iRows) {
                                int modRow = _table.convertRowIndexToModel(iRow1);
                                ((MasterListingTableModel) _table.getModel()).getLocationType(modRow);
                                // The flag is ORed across all selected rows, so one ensemble row
                                // is enough to bring in the store rule below.
                                bEnsemble = bEnsemble || ((MasterListingTableModel) _table.getModel()).getEnsemble(modRow);
                            }
                            int iRow1 = _table.getSelectedRow();
                            int modRow = _table.convertRowIndexToModel(iRow1);
                            DataLocationType locType = ((MasterListingTableModel) _table.getModel()).getLocationType(modRow);
                            tableObj = locType.toString();
                        }
                        // Any selected ensemble row also requires store A to be a DSS file, DSS
                        // file manager or grid-files store.
                        if (bEnsemble && !(dataStoreA instanceof DataStoredssfile) && !(dataStoreA instanceof DataStoredssfilemanager) &&
                            !(dataStoreA instanceof DataStoreGridFiles)) {
                            return false;
                        }

                        if (mappingType.equals("ts-mapping") && tableObj.equals("TIME_SERIES")) {
                            return true;
                        }
                        if (mappingType.equals("grid-mapping") && tableObj.equals("GRID")) {
                            return true;
                        }
                    }
                }
            }
            else {
                // Here the target is the drag-source table itself, accepted only when it shows a
                // group listing or the groups list.
                if (c instanceof RmaJTable) {
                    RmaJTable rmaTable = (RmaJTable) c;
                    TableModel model = rmaTable.getModel();
                    if (model instanceof GroupListingTableModel) {
                        return true;
                    }
                    else if (model instanceof GroupsTableModel) {
                        return true;
                    }
                    return false;
                }
                if (c instanceof ExtractTable) {
                    return true; // trust that this is a drop to group table
                }
                if (c instanceof JTable) {
                    return true; // trust that this is a drop to group table
                }
            }
        }
        return false;
    }

    // for tree drop
    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        // The flavors argument is ignored. Swing's drop path calls the TransferSupport overload
        // above, which does not delegate here. Over a tree during a mapping drag, this accepts
        // only time-series mappings onto a CheckNode group, with the ensemble store rule and a
        // data store B rule that depends on whether the row is ad hoc; a node move onto its own
        // tree is accepted.
        if (c instanceof RmaJTree && _table != null) {
            RmaJTree rmaTree = (RmaJTree) c;
            Point point = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(point, rmaTree);
            TreePath path = rmaTree.getPathForLocation(point.x, point.y);
            if (path != null) {
                Object obj = path.getLastPathComponent();
                if (obj instanceof CheckNode) {
                    CheckNode checkNode = (CheckNode) obj;
                    Object usrObj = checkNode.getUserObject();
                    DataExchangeSet dataExchangeSet = null;
                    DataStore dataStoreA = null;
                    DataStore dataStoreB = null;
                    if (usrObj instanceof NodeExchangeConfigurationData) {
                        dataExchangeSet = ((NodeExchangeConfigurationData) usrObj).getExchangeSet();
                        DataStoreRef refA = dataExchangeSet.getDataStoreRefA();
                        DataStoreRef refB = dataExchangeSet.getDataStoreRefB();
                        DataExchangeConfiguration configuration = ((NodeExchangeConfigurationData) usrObj).getConfiguration();

                        if (refA != null) {
                            try {
                                dataStoreA = configuration.getDataStore(refA.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        if (refB != null) {
                            try {
                                dataStoreB = configuration.getDataStore(refB.getId());
                            }
                            catch (DataExchangeXmlException e) {
                                e.printStackTrace();
                            }
                        }

                        String mappingType = dataExchangeSet.getMappingSet().getMappingType();
                        // An exchange set with an ensemble again needs a DSS file, DSS file
                        // manager or grid-files store A.
                        if (dataExchangeSet.getEnsemble() != null && !(dataStoreA instanceof DataStoredssfile) && !(dataStoreA instanceof DataStoredssfilemanager) &&
                            !(dataStoreA instanceof DataStoreGridFiles)) {
                            return false; // don't alloww destination drop to single file, when ensemble
                        }

                        int iRow = _table.getSelectedRow();
                        // Column 4 is read at the view row index and must be TIME_SERIES; grid
                        // mappings and other types end in false.
                        String tableObj = (String) _table.getModel().getValueAt(iRow, 4);
                        if (mappingType.equals("ts-mapping") && tableObj.equals("TIME_SERIES")) {
                            int modRow = _table.convertRowIndexToModel(iRow);
                            boolean bAdHoc = ((MasterListingTableModel) _table.getModel()).isAdHoc(modRow);
                            // An ad hoc row is accepted only when store B is absent or a DSS file.
                            // Any other row is accepted unless store B is a DSS file. For
                            // instance, an ad hoc row onto a group whose store B is a grid-files
                            // store is refused.
                            if (bAdHoc) // then only drop into a dss file data store
                            {
                                if (dataStoreB == null || dataStoreB instanceof DataStoredssfile) {
                                    return true;
                                }
                                return false;
                            }
                            else {
                                if (dataStoreB != null && dataStoreB instanceof DataStoredssfile) {
                                    return false;
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }
        else if (c instanceof RmaJTree && _table == null && c == _tpc) {
            // A node move onto the tree it came from is accepted; importData does the
            // repositioning.
            return true;
        }
        return false;
    }
}
