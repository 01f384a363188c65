/*
 * Table model for one group of data-exchange mappings: each row shows a source record, a
 * destination record and model details, and the user can edit the source or destination path. Rows
 * come from the NodeExchangeConfigurationData given to setDataExchangeSet. The master listing
 * model decides extract mode, which swaps the columns that hold the editable and the read-only
 * sides. setColumnModel must run before a non-null data set is installed, because header text is
 * written through the stored column model. After edits, row removals and a switch to a new data
 * set, a background thread rebuilds the set of source records missing from the source store, and
 * the nested renderer colours missing, duplicate and orphaned rows with colours read from
 * preferences.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserPreferences;
import com.rma.model.Project;

import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreRadar;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.heclib.dss.CombinedDataManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.dss.HecDss;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Watershed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTextField;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Extends the master listing model but reads extract mode, and drives orphan matching and used
 * flags, through the master instance passed to the constructor rather than through its own
 * inherited state.
 */
public class GroupListingTableModel extends MasterListingTableModel {

    /**
     * Column indexes and names
     */
    public enum COLUMNS {

        /**
         * The boolean is the starting visibility. Only INDEX, SOURCE_RECORD and DESTINATION_RECORD
         * are shown until setDataExchangeSet applies the saved preferences.
         */
        INDEX("Index", true),
        SOURCE_RECORD("From", true),
        MODEL("Model", false),
        ALTERNATIVE("Alternative", false),
        DESTINATION_LOCATION("Location", false),
        DESTINATION_PARAMETER("Parameter", false),
        DESTINATION_RECORD("Destination", true);

        private final String _name;

        /**
         * Mutable state on an enum constant is static in effect, so a visibility change made
         * through one model instance is seen by every GroupListingTableModel.
         */
        private boolean _bOn;

        COLUMNS(String name, boolean bVis) {
            _name = name;
            _bOn = bVis;
        }

        public String getColumnName() {
            return _name;
        }

        /**
         * Returns the constant's position in values(), the same number as ordinal(). Table column
         * indexes use this position, so reordering the constants reorders the table.
         */
        public int getColumnNumber() {
            COLUMNS[] values = values();
            for (int ii = 0; ii < values.length; ii++) {
                if (values[ii].equals(this)) {
                    return ii;
                }
            }
            return -1;
        }
    }

    private boolean _notifyParent = true;
    private NodeExchangeConfigurationData _exchangeData;

    /**
     * Holds the source record ids that were not found in the source store, in the form
     * DSSPathname.getPathname gives, so they compare equal to the text getValueAt shows. The
     * renderer reads it on the event thread, and it is replaced only on the event thread.
     */
    private final Set<String> _bMatchSet = new HashSet<String>();
    /**
     * Raised by each setMatchList call. A background result is applied only if no newer call has
     * started, so a slow scan cannot overwrite a newer one.
     */
    private int _matchGeneration = 0;

    private final MasterListingTableModel _masterTableModel;
    private final CwmsCatalogCache _cwmsCatalogCache;
    private ExtractGroupPanel _groupPanel = null;
    private DSSCellEditor _srcEditor;
    /**
     * Maps a destination id plus "true" or "false" for its ensemble flag to a use count. The
     * reference is supplied through setUsedMap; removeRows decrements it in place, and the
     * renderer reads it.
     */
    private Map<String, Integer> _usedMap;
    /**
     * Stays null until setColumnModel runs. setDataExchangeSet dereferences it as soon as a
     * non-null data set is installed.
     */
    private TableColumnModel _tcm;

    /**
     * Constructor
     */
    public GroupListingTableModel(MasterListingTableModel masterTableModel, CwmsCatalogCache cwmsCatalogCache) {
        super(true);
        _masterTableModel = masterTableModel;
        _cwmsCatalogCache = cwmsCatalogCache;
    }

    /**
     * Hide or show column by name.
     *
     * @param colName of column to hide or show
     * @param bVis visibility
     */
    @Override
    public void showColumn(String colName, boolean bVis) {
        COLUMNS column;
        // valueOf throws IllegalArgumentException for a name that is not a constant name such as
        // "MODEL". Column titles like "Model" are not accepted.
        column = COLUMNS.valueOf(colName);
        column._bOn = bVis;
    }

    /**
     * Hide or show column by name. This array must have corresponding indexes
     * to the column definitions above
     *
     * @param index of column to hide or show
     * @param bVis visibility
     */
    @Override
    public void showColumn(int index, boolean bVis) {
        COLUMNS column;
        // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException. There is no range check
        // here.
        column = COLUMNS.values()[index];
        column._bOn = bVis;
    }

    /**
     * Get the column index for the given column name.
     *
     * @param colName
     * @return column index for the given column name.
     */
    @Override
    public int getColumnIndex(String colName) {
        COLUMNS column;
        column = COLUMNS.valueOf(colName);
        // Takes the enum constant name, not the displayed title, and throws for an unknown name.
        return column.getColumnNumber();
    }

    /**
     * Compute the list of records exactly matching the current extract file.
     * For each record in the source column see if it matches anything in the
     * file.
     */
    private void setMatchList() {
        // Cleared at once on the calling thread, so missing-record highlighting disappears until
        // the background scan posts its result.
        _bMatchSet.clear();
        // The generation is captured as final so the posted result can be compared with the
        // counter when it reaches the event thread.
        final int generation = ++_matchGeneration;
        String sourceName0 = _groupPanel.getSourceName(true);

        // A relative source name is resolved against the current project's directory, joined with
        // a backslash, before the background thread opens it.
        if (!RMAIO.isFullPath(sourceName0)) {
            sourceName0 = Project.getCurrentProject().getProjectDirectory() + "\\" + sourceName0;
        }
        final String sourceName = sourceName0;

        Runnable backgroundRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the field on the background thread. If no data set is installed the
                    // scan ends without posting, and the set stays empty.
                    if (_exchangeData == null) {
                        return;
                    }

                    List<String> recordList = null;
                    List<String> pathnamesInFileList = Collections.emptyList();

                    DataStore dataStore = getSourceDataStore();
                    if (dataStore == null) {
                        return;

                    }
                    // The browser factory is registered under a path built from the data store's
                    // element name. A store with no registered factory falls through to opening
                    // the source as a DSS file.
                    String lookupPath = "dataexchange/datastore/" + dataStore.getElementName();
                    Lookup lookup = Lookups.forPath(lookupPath);
                    IBrowserFactory browserFactory = (IBrowserFactory) lookup.lookup(IBrowserFactory.class);
                    if (browserFactory != null) {
                        recordList = browserFactory.getAllRecords(dataStore);
                        if (recordList != null) {
                            for (int ii = 0; ii < recordList.size(); ii++) {
                                // Records are upper-cased in place because comparePathnames uses
                                // case-sensitive String.compareTo and the searched id is
                                // upper-cased as well.
                                recordList.set(ii, recordList.get(ii).toUpperCase());
                            }

                            // Sorting with the same comparator as the later binarySearch is
                            // required. A list sorted any other way would make the search miss
                            // records that are present.
                            recordList.sort((s1, s2) -> comparePathnames(s1, s2));
                        }

                    }

                    if (recordList == null) {
                        HecDss hecDss = null;
                        BrowserFrame browserFrame = Browser.getBrowserFrame();
                        Watershed watershed = (Watershed) browserFrame.getCurrentProject();

                            // The watershed's DSS file manager URL is set on HecDataManagerRemote
                            // before the file is opened.
                            String dssUrl = watershed.getDssFileManagerUrl();
                        HecDataManagerRemote.setDSSManagerUrl(dssUrl);
                            try {
                                boolean network = false;
                                // If opening fails, the exception is logged only at FINEST and
                                // hecDss stays null. The file list then stays empty, so every
                                // non-CWMS source id is flagged as missing.
                                hecDss = HecDss.open(sourceName, true, network);
                            } catch (Exception e) {
                                Logger logger = Logger.getLogger(this.getClass().getName());
                                logger.log(Level.FINEST, "file open failed.", e);
                            }

                            if (hecDss != null) {
                                CombinedDataManager dataManager = hecDss.getDataManager();
                                if (dataManager != null) {

                                    boolean forceUpdate = false;
                                // Passing false asks the data manager for its pathname list
                                // without forcing it to be refreshed.
                                String[] pathnamesInFile = dataManager.getPathnameList(forceUpdate);

                                    if (pathnamesInFile != null) {

                                        for (int ii = 0; ii < pathnamesInFile.length; ii++) {
                                            pathnamesInFile[ii] = pathnamesInFile[ii].toUpperCase();
                                        }

                                        pathnamesInFileList = Arrays.asList(pathnamesInFile);

                                }
                                pathnamesInFileList.sort((s1, s2) -> comparePathnames(s1, s2));
                                }
                                // The file is closed once its pathname list has been copied out.
                                // The scan needs only the sorted names after this.
                                hecDss.close();
                            }

                    } else {
                        // Records from a browser factory take the place of the file listing and
                        // are already upper-cased and sorted.
                        pathnamesInFileList = recordList;
                    }

                    // A local set is built so the shared _bMatchSet is touched only on the event
                    // thread.
                    final Set<String> matchSet = new HashSet<String>();
                    for (int i = 0; i < _exchangeData.getCount(); i++) {
                        MappedData mappedData = _exchangeData.getSourceData(i);
                        String dssString = "";
                        if (mappedData != null) {
                            dssString = mappedData.getDataId();
                            Vector<String> paths = new Vector<>();
                            _exchangeData.getSourceDataStoreRef();
                            CwmsAuthenticationSource cwmsAuthenticationSource = null;
                            // Chooses the credentials for the CWMS catalog check: the server
                            // suite's source for an Oracle store, the store's own source for a
                            // radar store, and null for any other store.
                            if (dataStore instanceof DataStoreoracle) {
                                cwmsAuthenticationSource = ServerSuiteUtil.getCwmsAuthenticationSource();
                            } else if (dataStore instanceof DataStoreRadar) {
                                cwmsAuthenticationSource = ((DataStoreRadar) dataStore).getRadarAuthenticationSource();
                            }
                            // A record the catalog cache reports as a CWMS record counts as
                            // present without searching the file list.
                            if (_cwmsCatalogCache.isCWMSRecord(cwmsAuthenticationSource, dssString)) {
                                // No need to hit the file system since it's a CWMS record
                                paths.add(dssString);
                            } else {
                                // With an empty list nothing is searched, so every non-CWMS id is
                                // treated as missing. This happens, for example, when the file
                                // could not be opened.
                                if (!pathnamesInFileList.isEmpty()) {
                                    String dssPath = dssString.toUpperCase();
                                    int binarySearch = Collections.binarySearch(pathnamesInFileList, dssPath, 
                                            (String s1, String s2) -> comparePathnames(s1, s2));

                                        // A binarySearch result of 0 or more means an entry with
                                        // the same comparison key exists. Negative values encode
                                        // an insertion point and mean no match.
                                        if (binarySearch >= 0) {
                                            paths.add(dssString);
                                        }
                                }
                            }

                            // The id is rewritten through DSSPathname so the stored form matches
                            // the normalised text getValueAt shows in the source column.
                            DSSPathname dssPathname = new DSSPathname(dssString);
                            dssString = dssPathname.getPathname();

                            // If no record, flag it
                            if (paths.isEmpty()) {
                                matchSet.add(dssString);
                            }
                        }
                    }

                    SwingUtilities.invokeLater(() -> {
                        // Drops this result if setMatchList was called again while this scan ran.
                        if (generation != _matchGeneration) {
                            return;
                        }
                        _bMatchSet.clear();
                        _bMatchSet.addAll(matchSet);
                        // Listeners that query notifyParent() see false during this repaint-only
                        // refresh, and the finally block restores true even if a listener throws.
                        _notifyParent = false;
                        try {
                            fireTableDataChanged();
                        } finally {
                            _notifyParent = true;
                        }
                    });
                } catch (Throwable t) {
                    Logger logger = Logger.getLogger(GroupListingTableModel.class.getName());
                    logger.log(Level.FINE, "Error", t);
                }
            }
        };
        Thread t = new Thread(backgroundRunnable);
        t.start();
    }

    /**
     * Orders DSS pathnames by joining the parts at split positions 1, 2, 3, 5 and 6 and comparing
     * the joined strings, so the part between the fourth and fifth slash is ignored. For example,
     * "/A/B/C/D/E/F/" splits into "", "A", "B", "C", "D", "E", "F" and gives the key "ABCEF". A
     * string with fewer parts contributes only the parts it has.
     */
    private int comparePathnames(String o1, String o2) {
        int retval = 0;
        String[] o1Split = o1.split("/");
        String[] o2Split = o2.split("/");
        StringBuilder o1Test = new StringBuilder();
        if (o1Split.length > 1) {
            o1Test.append(o1Split[1]);
        }
        if (o1Split.length > 2) {
            o1Test.append(o1Split[2]);
        }
        if (o1Split.length > 3) {
            o1Test.append(o1Split[3]);
        }
        if (o1Split.length > 5) {
            o1Test.append(o1Split[5]);
        }
        if (o1Split.length > 6) {
            o1Test.append(o1Split[6]);
        }

        StringBuilder o2Test = new StringBuilder();
        if (o2Split.length > 1) {
            o2Test.append(o2Split[1]);
        }
        if (o2Split.length > 2) {
            o2Test.append(o2Split[2]);
        }
        if (o2Split.length > 3) {
            o2Test.append(o2Split[3]);
        }
        if (o2Split.length > 5) {
            o2Test.append(o2Split[5]);
        }
        if (o2Split.length > 6) {
            o2Test.append(o2Split[6]);
        }
        retval = o1Test.toString().compareTo(o2Test.toString());
        return retval;
    }

    /**
     * Returns false only while setMatchList's posted result fires its table-changed event.
     */
    public boolean notifyParent() {
        return _notifyParent;
    }

    /**
     * Overriding here to address populateVectorFromXExchangeData(),
     * getExchangeSets(), getSourceDestinationByModel().
     *
     * @return true if this model allows many models to one TS
     */
    @Override
    public boolean isExtractMode() {
        // Delegates to the master model, so this group always follows the master's mode.
        return _masterTableModel.isExtractMode();
    }

    /**
     * Get the column is visible status.
     *
     * @param colName
     * @return true if the column is visible
     */
    @Override
    public boolean isColumnVisible(String colName) {
        COLUMNS column;
        try {
            // An unknown name is caught here and reported as hidden rather than thrown, unlike
            // showColumn and getColumnIndex.
            column = COLUMNS.valueOf(colName);
            return column._bOn;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Get the column is visible status.
     *
     * @param index of column
     * @return true if the column is visible
     */
    @Override
    public boolean isColumnVisible(int index) {
        COLUMNS column;
        column = COLUMNS.values()[index];
        return column._bOn;
    }

    /**
     * Stores an edited source or destination record into the data set. A DataReference gives its
     * DSS pathname, a DescriptionTx gives its toString, and a String is used as it is. Other value
     * types leave the data unchanged, but the rows are still refreshed.
     */
    @Override
    public void setValueAt(Object aValue, int iRow, int iCol) {
        // Rejects writes to cells isCellEditable refuses, including the read-only side of each
        // row. In that case the missing-record scan is also skipped.
        if (!isCellEditable(iRow, iCol)) {
            return;
        }
        if (_exchangeData != null && iRow < _exchangeData.getCount()) {

            COLUMNS colType = COLUMNS.values()[iCol];

            COLUMNS srcCol = COLUMNS.SOURCE_RECORD;
            COLUMNS destCol = COLUMNS.DESTINATION_RECORD;
            // Outside extract mode the destination column holds the editable side and is written
            // through setSource, while the source column is written through setDestination. For
            // example, an edit in DESTINATION_RECORD calls _exchangeData.setSource.
            if (!_masterTableModel.isExtractMode()) {
                srcCol = COLUMNS.DESTINATION_RECORD;
                destCol = COLUMNS.SOURCE_RECORD;
            }

            if (colType == srcCol) {
                if (aValue instanceof DataReference) {
                    DataReference dataRef = (DataReference) aValue;
                    DSSPathname dssPathName = dataRef.getDSSPathname();

                    String srcRecord;
                    _exchangeData.getMappingType();

                    srcRecord = dssPathName.getPathname();
                    _exchangeData.setSource(iRow, srcRecord);

                } else if (aValue instanceof DescriptionTx) {
                    DescriptionTx descriptionTx = (DescriptionTx) aValue;
                    String srcRecord = descriptionTx.toString();
                    _exchangeData.setSource(iRow, srcRecord);
                } else if (aValue instanceof String) {
                    String srcRecord = (String) aValue;
                    _exchangeData.setSource(iRow, srcRecord);
                }
                // Fires an update for every row from 0 to count-1, not just the edited one.
                fireTableRowsUpdated(0, _exchangeData.getCount() - 1);
            } else if (colType == destCol) {
                if (aValue instanceof DataReference) {
                    DataReference dataRef = (DataReference) aValue;
                    DSSPathname dssPathName = dataRef.getDSSPathname();
                    String srcRecord = dssPathName.getPathname();
                    _exchangeData.setDestination(iRow, srcRecord);

                } else if (aValue instanceof DescriptionTx) {
                    DescriptionTx descriptionTx = (DescriptionTx) aValue;
                    String srcRecord = descriptionTx.toString();
                    _exchangeData.setDestination(iRow, srcRecord);
                } else if (aValue instanceof String) {
                    String srcRecord = (String) aValue;
                    _exchangeData.setDestination(iRow, srcRecord);
                }
                fireTableRowsUpdated(0, _exchangeData.getCount() - 1);
            }
        }
        // The scan runs again after any accepted edit, so a newly typed source record is checked
        // against the store.
        setMatchList();
    }

    public void setModified(boolean bModified) {
        if (_exchangeData != null) {
            _exchangeData.setModified(true);
        }
    }

    public boolean isModified() {
        boolean bModified = false;
        if (_exchangeData != null) {
            bModified = _exchangeData.isModified();
        }
        return bModified;
    }

    /**
     * Builds the displayed text for a cell. The source side is the source data id, normalised by
     * DSSPathname. The destination side, INDEX, MODEL, ALTERNATIVE, LOCATION and PARAMETER depend
     * on whether the destination is a model mapping. Any cell with no value, and any row past the
     * data set, shows "".
     */
    @Override
    public Object getValueAt(int iRow, int iCol) {
        String strData;
        MappedData srcData;
        String strDest;

        if (_exchangeData != null && iRow < _exchangeData.getCount()) {
            srcData = _exchangeData.getSourceData(iRow);
            MappedData destData = _exchangeData.getDestinationData(iRow);
            COLUMNS colType = COLUMNS.values()[iCol];

            COLUMNS srcCol = COLUMNS.SOURCE_RECORD;
            COLUMNS destCol = COLUMNS.DESTINATION_RECORD;
            if (!_masterTableModel.isExtractMode()) {
                srcCol = COLUMNS.DESTINATION_RECORD;
                destCol = COLUMNS.SOURCE_RECORD;
            }

            if (colType == srcCol) {
                strData = "";
                if (srcData != null) {
                    strData = srcData.getDataId();
                    DSSPathname dssPathname = new DSSPathname();
                    // For a "cwms-timeseries" element the CWMS flag is set before setPathname, so
                    // the id is parsed as a CWMS time series id rather than as a slash-separated
                    // DSS path.
                    if (srcData.getElementName().equals("cwms-timeseries")) {
                        dssPathname.setCwmsTsId(true);
                    }
                    dssPathname.setPathname(strData);
                    strData = dssPathname.getPathname();
                }
                return strData;
            } else {
                // A model destination shows its model pathname in the destination column, and the
                // data set's index, model, alternative, location and parameter values in the other
                // columns.
                if (destData instanceof ModelPluginMappedData) {
                    ModelPluginMappedData modelMappedData = (ModelPluginMappedData) destData;
                    if (colType == destCol) {
                        strDest = modelMappedData.getPathname();
                        if (strDest != null) {
                            DSSPathname dssPathname = new DSSPathname(strDest);
                            strDest = dssPathname.getPathname();
                            return strDest;
                        }
                        return "";
                    }
                    switch (colType) {
                        case INDEX:
                            // When a collapsed duplicate filter is active, the data set is told
                            // so, so it can report values for the collapsed row.
                            return _exchangeData.getIndex(iRow, hasCollapsedDupFilter());
                        case MODEL:
                            return _exchangeData.getModelPluginId(iRow, hasCollapsedDupFilter());
                        case ALTERNATIVE:
                            return _exchangeData.getModelAlternativeId(iRow, hasCollapsedDupFilter());
                        case DESTINATION_LOCATION:
                            return _exchangeData.getLocationId(iRow, hasCollapsedDupFilter());
                        case DESTINATION_PARAMETER:
                            return _exchangeData.getParameterId(iRow);
                        default:
                            break;
                    }
                } else {
                    if (colType == destCol) {
                        if (destData != null) {
                            strDest = destData.getDataId();
                            if (strDest != null) {
                                DSSPathname dssPathname = new DSSPathname(strDest);
                                strDest = dssPathname.getPathname();
                                return strDest;
                            }
                        }
                    }
                    // A destination that is not a model mapping is ad hoc. It shows the row number
                    // as its index and "Ad-Hoc" as its location, and MODEL, ALTERNATIVE and
                    // PARAMETER fall through to "".
                    switch (colType) {
                        case INDEX:
                            // The index is returned as a String when the duplicate filter is
                            // collapsed and as an Integer otherwise, so sorting on this column can
                            // differ between the two states.
                            if (hasCollapsedDupFilter()) {
                                return Integer.toString(iRow);
                            }
                            return iRow;
                        case DESTINATION_LOCATION:
                            return "Ad-Hoc";

                        default:
                            break;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public int getRowCount() {
        if (_exchangeData == null) {
            return 0;
        } else {
            return _exchangeData.getCount();
        }
    }

    @Override
    public int getColumnCount() {
        COLUMNS[] values = COLUMNS.values();
        return values.length;
    }

    /**
     * Return the resource name for the column.
     */
    @Override
    public String getColumnName(int column) {

        if (column < 0) {
            return null;
        }
        COLUMNS[] values = COLUMNS.values();
        if (column >= values.length) {
            return null;
        }

        if (column == COLUMNS.DESTINATION_RECORD.getColumnNumber()) {
            String title = "To ";
            if (_groupPanel != null) {
                String fileName = _groupPanel.getSourceName(false);
                fileName = RMAIO.getFileFromPath(fileName);
                title += fileName;
            }
            return title;
        }
        if (column == COLUMNS.SOURCE_RECORD.getColumnNumber()) {
            String title = "From ";
            if (_groupPanel != null) {
                String fileName = _groupPanel.getSourceName(false);
                fileName = RMAIO.getFileFromPath(fileName);
                title += fileName;
            }
            return title;
        }
        return values[column].getColumnName();
    }

    /**
     * In extract mode the source column is always editable and the destination column only on
     * ad-hoc rows. Outside extract mode the roles are mirrored. Every other column is read-only.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        if (_masterTableModel.isExtractMode()) {
            if (colIndex == COLUMNS.SOURCE_RECORD.getColumnNumber()) {
                return true;
            } else if (colIndex == COLUMNS.DESTINATION_RECORD.getColumnNumber() && isAdHoc(rowIndex)) {
                return true;
            }
        } else {
            if (colIndex == COLUMNS.DESTINATION_RECORD.getColumnNumber()) {
                return true;
            } else if (colIndex == COLUMNS.SOURCE_RECORD.getColumnNumber() && isAdHoc(rowIndex)) {
                return true;
            }
        }
        return false;
    }

    public void fillForm() {
    }

    /**
     * Find the TS records for the current subbasin and control. Compare them to
     * the destinations listed in the table. Add missing destinations to the
     * table.
     */
    void matchOrphans() {
        if (_exchangeData != null) {
            _exchangeData.matchOrphans(this, _masterTableModel, true);
            fireTableDataChanged();
        }
    }

    /**
     * Installs the data set and sets the header text. It then aligns the master model with each of
     * the data set's exchange sets, marks those sets as used, matches orphans, and reapplies
     * column visibility from preferences.
     */
    void setDataExchangeSet(NodeExchangeConfigurationData exchangeData) {

        boolean bMatch = false;
        // The missing-record scan is scheduled only when a different, non-null data set arrives.
        // Passing the same instance again keeps the current highlighting.
        if (exchangeData != null && _exchangeData != exchangeData) {
            bMatch = true;
        }

        _exchangeData = exchangeData;

        if (_exchangeData != null) {

            if (_srcEditor != null) {
                // Ends any edit in progress in the source editor before the headers and rows
                // change beneath it.
                _srcEditor.stopCellEditing();
            }

            // Set the column names
            if (_masterTableModel.isExtractMode()) {
                // An Oracle source is titled by the database label. Otherwise the title is the
                // file name, and a name made of exactly four dot-separated parts keeps its first
                // part and shows wildcards for the middle two. For example, "run.2.3.dss" becomes
                // "From run.*.*.dss".
                if (_exchangeData.isOracle()) {
                    _tcm.getColumn(COLUMNS.SOURCE_RECORD.ordinal()).setHeaderValue("From Oracle Database");
                } else {
                    String name = _groupPanel.getSourceName(false);
                    name = RMAIO.getFileFromPath(name);
                    String[] nameParts = name.split("\\.");
                    if (nameParts.length == 4) {
                        name = nameParts[0] + "." + "*.*.dss";
                    }
                    _tcm.getColumn(COLUMNS.SOURCE_RECORD.ordinal()).setHeaderValue("From " + name);
                }
                _tcm.getColumn(COLUMNS.DESTINATION_RECORD.ordinal()).setHeaderValue("To forecast.dss");
            } else {
                if (_exchangeData.isOracle()) {
                    _tcm.getColumn(COLUMNS.DESTINATION_RECORD.ordinal()).setHeaderValue("To Oracle Database");
                } else {
                    String name = _groupPanel.getSourceName(false);
                    name = RMAIO.getFileFromPath(name);
                    String[] nameParts = name.split("\\.");
                    if (nameParts.length == 4) {
                        name = nameParts[0] + "." + "*.*.dss";
                    }
                    _tcm.getColumn(COLUMNS.DESTINATION_RECORD.ordinal()).setHeaderValue("To " + name);
                }
                _tcm.getColumn(COLUMNS.SOURCE_RECORD.ordinal()).setHeaderValue("From forecast.dss");
            }

            // Align the existing data with the available lists. Data can be
            // added from the ui, selected from a list or added via a
            // nonspecific filter like "*" for records or location. Some models
            // may not have those particular data entries, which forces them
            // to be added to a model that doesn't currently have that
            // particular selection.
            List<DataExchangeSet> exchangeSetList = new ArrayList<DataExchangeSet>();

            // The data set fills this list with its exchange sets. Both loops below work on the
            // same list.
            exchangeData.addToExchangeList(exchangeSetList);
            for (DataExchangeSet dataExchangeSet : exchangeSetList) {

                // First make sure models are all aligned with an
                // option that replaces items in the model with selected items if
                // the model doesn't have that item.
                if (_masterTableModel.updateModel(exchangeData, dataExchangeSet)) {
                    setModified(true);
                }
            }

            for (DataExchangeSet dataExchangeSet : exchangeSetList) {
                // The string representation of the detail table object is
                // sent as a reference to each list.
                _masterTableModel.setUsed(dataExchangeSet, _exchangeData.toString());
            }

            _exchangeData.matchOrphans(this, _masterTableModel, false);
        }

        RtsFrame browserFrame = RTS.getBrowserFrame();
        if (browserFrame != null) {
            // Preferences are read each time so that changes are picked up.
            BrowserPreferences prefs = browserFrame.getPreferences();
            // Only the five detail columns are driven by preferences, each hidden by default. The
            // two record columns keep whatever visibility they already had.
            Preferences prefNode = prefs.getNode("ExtractEditorSettings");
            showColumn(COLUMNS.INDEX.name(), prefNode.getBoolean("GroupIndex", false));
            showColumn(COLUMNS.MODEL.name(), prefNode.getBoolean("GroupModel", false));
            showColumn(COLUMNS.ALTERNATIVE.name(), prefNode.getBoolean("GroupAlternative", false));
            showColumn(COLUMNS.DESTINATION_LOCATION.name(), prefNode.getBoolean("GroupLocation", false));
            showColumn(COLUMNS.DESTINATION_PARAMETER.name(), prefNode.getBoolean("GroupParameter", false));
        }

        if (bMatch) {
            setMatchList();
        }
    }

    /**
     * Reads the "GroupHideDup" preference each time it is asked, and hides duplicates by default,
     * including when no browser frame exists.
     */
    @Override
    protected boolean getHideDup() {
        RtsFrame browserFrame = RTS.getBrowserFrame();
        boolean bHide = true;
        if (browserFrame != null) {
            // Preferences are read each time so that changes are picked up.
            BrowserPreferences prefs = browserFrame.getPreferences();
            Preferences prefNode = prefs.getNode("ExtractEditorSettings");
            bHide = prefNode.getBoolean("GroupHideDup", true);
        }
        return bHide;
    }

    /**
     * Installs the record editors and renderers. Columns are fetched from the column model by
     * their enum position, so this assumes the model still holds every column in enum order.
     * Outside extract mode the source editor is attached to the destination column, matching the
     * swapped roles in setValueAt.
     */
    public void setColumnModel(TableColumnModel tcm, DSSCellEditor srcEditor, DSSCellEditor destEditor) {
        _tcm = tcm;
        _srcEditor = srcEditor;
        COLUMNS srcCol = COLUMNS.SOURCE_RECORD;
        COLUMNS destCol = COLUMNS.DESTINATION_RECORD;
        if (!_masterTableModel.isExtractMode()) {
            srcCol = COLUMNS.DESTINATION_RECORD;
            destCol = COLUMNS.SOURCE_RECORD;
        }

        TableColumn tc = tcm.getColumn(srcCol.getColumnNumber());
        tc.setCellEditor(_srcEditor);
        tc.setCellRenderer(new GroupListingTableModel.FileChooserRenderer(
        ));

        tc = tcm.getColumn(destCol.getColumnNumber());
        tc.setCellEditor(destEditor);
        tc.setCellRenderer(new GroupListingTableModel.FileChooserRenderer());

        tc = tcm.getColumn(COLUMNS.ALTERNATIVE.getColumnNumber());
        tc.setCellRenderer(new GroupListingTableModel.FileChooserRenderer(
        ));

        tc = tcm.getColumn(COLUMNS.DESTINATION_LOCATION.getColumnNumber());
        tc.setCellRenderer(new GroupListingTableModel.FileChooserRenderer(
        ));

        tc = tcm.getColumn(COLUMNS.DESTINATION_PARAMETER.getColumnNumber());
        tc.setCellRenderer(new GroupListingTableModel.FileChooserRenderer(
        ));

        tc = tcm.getColumn(COLUMNS.MODEL.getColumnNumber());
        tc.setCellRenderer(new GroupListingTableModel.FileChooserRenderer(
        ));

    }

    // This model represents one destination TS so there are never groups here.
    @Override
    public Object getType(int iRow) {
        // Returns whatever getValueAt shows in the column at COL.DESTINATION_PARAMETER's ordinal
        // for the row.
        return getValueAt(iRow, COL.DESTINATION_PARAMETER.ordinal());
    }

    /**
     * Returns the raw destination data id, without the DSSPathname normalisation getValueAt
     * applies, or "" past the end of the data set or when the row has no destination.
     */
    @Override
    public String getDestinationRecord(int iRow) {
        if (iRow < _exchangeData.getCount()) {
            MappedData destData = _exchangeData.getDestinationData(iRow);
            if (destData != null) {
                return destData.getDataId();
            }
        }
        return "";
    }

    public void setEnsembleText(int iRow, String strText) {
        if (iRow < _exchangeData.getCount()) {
            MappedData destData = _exchangeData.getDestinationData(iRow);
            // The ensemble text is stored on the row's destination data through
            // ModelDataLocationUtil.
            ModelDataLocationUtil.setEnsembleText(destData, strText);
        }
    }

    public String getEnsembleText(int iRow) {
        if (iRow < _exchangeData.getCount()) {
            MappedData destData = _exchangeData.getDestinationData(iRow);
            return ModelDataLocationUtil.getEnsembleText(destData);
        }
        return "";
    }

    @Override
    public Boolean getEnsemble(int iRow) {
        return isEnsemble(iRow);
    }

    @Override
    public boolean isEnsemble(int iRow) {
        // Rows past the end of the data set are reported as non-ensemble.
        if (iRow < _exchangeData.getCount()) {
            MappedData destData = _exchangeData.getDestinationData(iRow);
            return ModelDataLocationUtil.isEnsemble(destData);
        }
        return false;
    }

    public String getSourceRecord(int iRow) {
        if (iRow < _exchangeData.getCount()) {
            MappedData srcData = _exchangeData.getSourceData(iRow);
            return srcData.getDataId();
        }
        return "";
    }

    public MappedData getSourceData(int iRow) {
        MappedData retVal = null;
        if (iRow < _exchangeData.getCount()) {
            return _exchangeData.getSourceData(iRow);
        }
        return retVal;
    }

    public void setSourceNameSource(ExtractGroupPanel groupPanel) {
        _groupPanel = groupPanel;
    }

    /**
     * Collects the indexes of all rows whose destination id equals the given string exactly and
     * whose ensemble flag matches.
     */
    private List<Integer> getRows(String destinationRecord, boolean ensemble) {
        List<Integer> rowList = new ArrayList<>();
        for (int i = 0; i < getRowCount(); i++) {
            if (destinationRecord.equals(getDestinationRecord(i)) && ensemble == getEnsemble(i)) {
                rowList.add(i);
            }
        }
        return rowList;
    }

    @Override
    public String getSourceName(int iRow) {
        // With a group panel attached, every row reports the panel's full source name, whatever
        // its index.
        if (_groupPanel == null) {
            return super.getSourceName(iRow);
        } else {

            return _groupPanel.getSourceName(true);
        }
    }

    @Override
    public boolean isNetwork(int iRow) {
        if (_groupPanel == null) {
            return super.isNetwork(iRow);
        } else {

            return true;
        }
    }

    /**
     * Removes the given rows from the data set. In extract mode, removing a row with a model
     * destination also removes every row getRows matches for that destination pathname and
     * ensemble flag. Each removed row's used count is lowered before the data set changes.
     */
    public void removeRows(int[] iRows) {
        // Get the set of destination paths to be removed.
        Set<Integer> removeSet = new HashSet<Integer>();
        int nCount;
        String prevStr = "";
        for (int iRow : iRows) {
            Mapping mapping = _exchangeData.getMapping(iRow);
            MappedData destData = ModelDataLocationUtil.getDestination(mapping);

            String strDest = destData.getDataId();

            if (destData instanceof ModelPluginMappedData) {
                boolean isEnsemble = ModelDataLocationUtil.isEnsemble((ModelPluginMappedData) destData);
                // The count key is the destination id followed by "true" or "false" for a model
                // destination's ensemble flag. This is the same key form the renderer builds, for
                // example "/A/B/C/D/E/F/false".
                strDest += Boolean.toString(isEnsemble);
            }
            if (strDest != prevStr) {
                Integer nCount2 = _usedMap.get(strDest);
                // Counts are lowered only while above zero, so a missing or zero entry is left as
                // it is.
                if (nCount2 != null && nCount2 > 0) {
                    nCount = nCount2;
                    _usedMap.put(strDest, --nCount);
                }

            }
            prevStr = strDest;

            // The extra rows are added to the same set, so a row chosen by the user and also
            // matched by getRows is removed once.
            if (_masterTableModel.isExtractMode() && destData instanceof ModelPluginMappedData) {
                // If extract mode and destination is a model, then
                // we need to remove all rows having the same destination record.
                strDest = ((ModelPluginMappedData) destData).getPathname();
                boolean ensemble = ModelDataLocationUtil.isEnsemble((ModelPluginMappedData) destData);
                List<Integer> delRows = getRows(strDest, ensemble);
                removeSet.addAll(delRows);
            }
            removeSet.add(iRow);
        }

        // Copies the set into an int array. The set imposes no order, so the data set's removeRows
        // receives the indexes in no particular order.
        int[] rows = new int[removeSet.size()];
        for (int i = 0; i < removeSet.size(); i++) {
            rows[i] = (int) removeSet.toArray()[i];
        }
        _exchangeData.removeRows(rows);
        _exchangeData.setModified(true);
        fireTableDataChanged();
        // After the rows are gone, the master recomputes its used state and the missing-record
        // scan runs against the reduced row list.
        _masterTableModel.updateUsed();
        setMatchList();
    }

    /**
     * Any row whose destination is not a model mapping counts as ad hoc, and this includes a null
     * destination, because instanceof is false for null.
     */
    @Override
    public boolean isAdHoc(int iRow) {
        Mapping mapping = _exchangeData.getMapping(iRow);
        MappedData destData = ModelDataLocationUtil.getDestination(mapping);
        if (destData instanceof ModelPluginMappedData) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Renderer that uses a text field and intercepts the desired row object and
     * prints/displays what is needed; ie, the path. Otherwise, it uses default
     * renderer.
     */
    private class FileChooserRenderer extends RmaJTextField implements TableCellRenderer {

        JTextField _textField = new JTextField();
        /**
         * Holds the plain text field's default background. Cell colours below come from the table
         * and from preferences instead.
         */
        Color backGround;

        public FileChooserRenderer() {

            setBorder(new EmptyBorder(1, 1, 1, 1));
            _textField.setBorder(new EmptyBorder(1, 1, 1, 1));
            _textField.setEditable(false);
            backGround = _textField.getBackground();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

            // A null value is drawn as the text "null" rather than left blank.
            if (value == null) {
                value = "null";
            }
            // The table may be sorted or filtered, so the view row is converted to the model row
            // before the data set is asked about ensemble and orphan state.
            row = table.convertRowIndexToModel(row);
            boolean isEnsemble = isEnsemble(row);
            // Ensemble rows are drawn in italics only in the destination column. All other cells
            // use the plain font.
            if (isEnsemble && GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal() == column) {
                setFont(_textField.getFont().deriveFont(Font.ITALIC));
            } else {
                setFont(_textField.getFont().deriveFont(Font.PLAIN));
            }

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                // In extract mode a source cell whose text is in _bMatchSet, meaning the record
                // was not found in the source store, gets the missing-record colours. Each colour
                // falls back to the table's own colour when the preference is unset.
                if ((GroupListingTableModel.COLUMNS.SOURCE_RECORD.ordinal() == column) && isExtractMode()) {
                    boolean bMatch = _bMatchSet.contains(value.toString());

                    if (bMatch) {
                        BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();

                        // Preferences are read each time so that changes are picked up.
                        Preferences prefNode = prefs.getNode("ExtractEditorColor");
                        int iCol = prefNode.getInt("FGMissingRecord", table.getForeground().getRGB());
                        Color col = new Color(iCol);
                        setForeground(col);
                        iCol = prefNode.getInt("BMissingRecord", table.getBackground().getRGB());
                        col = new Color(iCol);
                        setBackground(col);
                    } else {
                        setBackground(table.getBackground());
                        setForeground(table.getForeground());
                    }
                } else if ((GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal() == column)) {
                    // A destination used more than once, with the same id and ensemble flag, gets
                    // the duplicate colours. For example, a count of 2 for "/A/B/C/D/E/F/false"
                    // marks every such row.
                    Integer nCount = _usedMap.get(value.toString() + Boolean.toString(isEnsemble));
                    if (nCount != null && nCount > 1) {
                        // Preferences are read each time so that changes are picked up.
                        BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
                        Preferences prefNode = prefs.getNode("ExtractEditorColor");
                        int iCol = prefNode.getInt("FGDuplicateDest", table.getForeground().getRGB());
                        Color col = new Color(iCol);
                        setForeground(col);
                        iCol = prefNode.getInt("BDuplicateDest", table.getBackground().getRGB());
                        col = new Color(iCol);
                        setBackground(col);

                    } else {
                        // Orphan colours are applied to the destination column only when the
                        // duplicate filter is not collapsed, since row indexes are then passed to
                        // isOrphan as they are.
                        if (!hasCollapsedDupFilter()) {
                            if (_exchangeData.isOrphan(row)) {
                                BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();

                                // Preferences are read each time so that changes are picked up.
                                Preferences prefNode = prefs.getNode("ExtractEditorColor");
                                int iCol = prefNode.getInt("FGOrphanedModel", table.getForeground().getRGB());
                                Color col = new Color(iCol);
                                setForeground(col);
                                iCol = prefNode.getInt("BOrphanedModel", table.getBackground().getRGB());
                                col = new Color(iCol);
                                setBackground(col);
                            } else {
                                setBackground(table.getBackground());
                                setForeground(table.getForeground());
                            }

                        } else {
                            setBackground(table.getBackground());
                            setForeground(table.getForeground());
                        }
                    }
                } else if (isExtractMode() && !hasCollapsedDupFilter()) {
                    if (_exchangeData.isOrphan(row)) {
                        BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();

                        // Preferences are read each time so that changes are picked up.
                        Preferences prefNode = prefs.getNode("ExtractEditorColor");
                        int iCol = prefNode.getInt("FGOrphanedModel", table.getForeground().getRGB());
                        Color col = new Color(iCol);
                        setForeground(col);
                        iCol = prefNode.getInt("BOrphanedModel", table.getBackground().getRGB());
                        col = new Color(iCol);
                        setBackground(col);
                    } else {
                        setBackground(table.getBackground());
                        setForeground(table.getForeground());
                    }

                } else {
                    setBackground(table.getBackground());
                    setForeground(table.getForeground());
                }
            }

            // The full text is also set as the tooltip, so a long pathname cut off by a narrow
            // column can still be read.
            super.setText(value.toString());
            super.setToolTipText(value.toString());
            return this;
        }
    }

    /**
     * Rows reach this model only through addRecord, so a vector passed here is ignored.
     */
    @Override
    public void addRow(Vector newRow) {
    }

    public String getSourceType() {
        if (_exchangeData != null) {
            // Returns the data set's mapping type, or "" when no data set is installed.
            return _exchangeData.getMappingType();
        }
        return "";
    }

    public boolean isValid() {
        return _exchangeData != null;
    }

    /**
     * Resolves the source data store by its reference id in the data set's configuration. It
     * returns null when there is no data set or configuration, or when the lookup throws, and
     * setMatchList then ends without posting.
     */
    public DataStore getSourceDataStore() {
        DataStore dataStore = null;
        if (_exchangeData != null) {
            DataExchangeConfiguration configuration = _exchangeData.getConfiguration();
            if (configuration != null) {
                try {
                    return configuration.getDataStore(_exchangeData.getSourceDataStoreRef().getId());
                } catch (DataExchangeXmlException e) {
                    e.printStackTrace();
                }
            }

        }
        return dataStore;
    }

    public void addRecord(String record) {
        addRecord(record, null);
    }

    /**
     * Adds the record to the data set, with a null ensemble for the one-argument form, and
     * refreshes the whole table. The missing-record scan is not rerun here.
     */
    public void addRecord(String record, String ensemble) {
        _exchangeData.addRecord(record, ensemble);
        fireTableDataChanged();
    }

    /**
     * Keeps the caller's map itself, so count changes made here or elsewhere are shared and appear
     * at the next repaint.
     */
    public void setUsedMap(Map<String, Integer> usedMap) {
        this._usedMap = usedMap;
    }
}
