/*
 * Backs a Swing table listing destination DSS records: rows for model data locations come first,
 * followed by ad-hoc records that are loaded from and saved to a shared destination.xml. Row
 * indexes span both lists, so an ad-hoc row's position in its own list is its row index minus the
 * model-row count. Each location added through addToModel becomes a row and is grouped by DSS path
 * in two-slot map arrays, slot 0 for ensemble rows and slot 1 for the rest. The
 * collapsed-duplicate view and extract-mode updates read those maps. Data exchange sets are
 * scanned to mark which groups use each row, which drives the renderer's colors and tooltips, and
 * updateModel pushes table contents back into those sets.
 */
package hec2.rts.editors.extract;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.services.ExecutorServiceProvider;
import com.rma.util.XMLUtilities;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.dataexchange.services.factories.MappingFactory;
import hec.dataexchange.services.factories.MappingSetFactory;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSDataAttributes;
import hec.heclib.dss.HecTimeSeriesBase;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.editors.modellinking.dataexchange.table.IMappedDataTableModel;
import hec2.rts.model.ForecastRun;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;

public class MasterListingTableModel extends RmaTableModel implements IMappedDataTableModel {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * Shown in the Location column of every ad-hoc row.
     */
    private static final String ADHOC = "ADHOC";
    /**
     * Model location rows, in arrival order; their positions are the first row indexes of the
     * table and are the values stored in _indexMap.
     */
    private final List<TableRow> _tableRows = new ArrayList<>();
    /**
     * Ad-hoc rows, displayed after all model rows, so the row index of entry i here is
     * _tableRows.size() + i.
     */
    private final List<AdHocTableRow> _adHocTableRows = new ArrayList<>();
    /**
     * For each DSS path, the ascending set of row indexes that share it; slot 0 holds ensemble
     * rows, slot 1 the others, and LinkedHashMap keeps paths in first-seen order.
     */
    private final LinkedHashMap<String, Set<Integer>> _indexMap[] = new LinkedHashMap[2];
    /**
     * For each DSS path, in the same two-slot layout, the data locations written to it; the
     * collapsed columns and extract-mode updateModel read these.
     */
    private final Map<String, Set<DataLocation>> _destLocationMap[] = new LinkedHashMap[2];
    private final Map<String, Set<Boolean>> _destEnsembleMap[] = new LinkedHashMap[2];
    /**
     * For each DSS path, in the same two-slot layout, the program names of the models writing it,
     * joined in the collapsed Model column.
     */
    private final Map<String, Set<String>> _destModelMap[] = new LinkedHashMap[2];
    private final Map<String, Set<String>> _destAlternativeMap[] = new LinkedHashMap[2];
    /**
     * Fixed at construction: true for the extract editor, false for post. It decides the
     * duplicate-hiding default, which worker loads locations, the Destination header, row grouping
     * in getValuesAt and the branch taken in updateModel.
     */
    private final boolean _bExtract;
    /**
     * Created lazily by getFilter, so it is null until the first call and the hasCollapsed checks
     * report false until then.
     */
    private ExtractDuplicateFilter _duplicateFilter = null;
    /**
     * The caller's list itself, not a copy; it is null until fillFormEnsemble or setUsed(List)
     * assigns it, and addDataExchangeSet and updateUsed both need it assigned.
     */
    private List<DataExchangeSet> _dataExchangeSetList;
    /**
     * Gives the parent component for error dialogs and receives change notices from ad-hoc edits
     * and dataValuesChanged.
     */
    private DataExchangeListener _dataExchangeListener = null;
    /**
     * Set through adjustMe or setAdjustMe and read through getAdjustMe; nothing in this model acts
     * on it.
     */
    private boolean _adjustMe = false;

    /**
     * Every map array gets both slots before any row can be added, because addToModel and
     * getValueAt index slot 0 or 1 without checking for null.
     */
    public MasterListingTableModel(boolean bExtract)
    {
        _indexMap[0] = new LinkedHashMap<>();
        _indexMap[1] = new LinkedHashMap<>();
        _destLocationMap[0] = new LinkedHashMap<>();
        _destLocationMap[1] = new LinkedHashMap<>();
        _destEnsembleMap[0] = new LinkedHashMap<>();
        _destEnsembleMap[1] = new LinkedHashMap<>();
        _destModelMap[0] = new LinkedHashMap<>();
        _destModelMap[1] = new LinkedHashMap<>();
        _destAlternativeMap[0] = new LinkedHashMap<>();
        _destAlternativeMap[1] = new LinkedHashMap<>();
        _bExtract = bExtract;
    }

    public boolean getAdjustMe()
    {
        return _adjustMe;
    }

    public void setAdjustMe(boolean adjust)
    {
        _adjustMe = adjust;
    }

    /**
     * Only extract mode consults the ExtractEditorSettings/MasterHideDup preference, which
     * defaults to true. With no browser frame the result stays true, and post mode always returns
     * false.
     */
    protected boolean getHideDup()
    {
        boolean retval = true;
        if (_bExtract) {
            final RtsFrame browserFrame = RTS.getBrowserFrame();
            if (browserFrame != null) {
                final BrowserPreferences prefs = browserFrame.getPreferences();
                final Preferences prefNode = prefs.getNode("ExtractEditorSettings");
                retval = prefNode.getBoolean("MasterHideDup", true);
            }
        } else {
            retval = false;
        }
        return retval;
    }

    /**
     * The hide flag is read only when the filter is first created; later calls return that same
     * filter even if the preference has changed since.
     */
    public ExtractDuplicateFilter getFilter()
    {
        if (_duplicateFilter == null) {
            final boolean bHide = getHideDup();
            _duplicateFilter = new ExtractDuplicateFilter(null, bHide);
        }
        return _duplicateFilter;
    }

    /**
     * Reads the filter's flag field directly; before getFilter has created a filter, this method
     * and hasCollapsedDupFilter both return false.
     */
    public boolean hasCollapsedUsedFilter()
    {
        if (_duplicateFilter != null) {
            return _duplicateFilter._bCollapseUsed;
        }
        return false;
    }

    public boolean hasCollapsedDupFilter()
    {
        if (_duplicateFilter != null) {
            return _duplicateFilter._bCollapseDup;
        }
        return false;
    }

    /**
     * Creates the filter the same way getFilter() does. An existing filter keeps its hide flag and
     * only has its inner row filter replaced.
     */
    public ExtractDuplicateFilter getFilter(final RowFilter filter)
    {
        if (_duplicateFilter == null) {
            final boolean bHide = getHideDup();
            _duplicateFilter = new ExtractDuplicateFilter(filter, bHide);
        } else {
            _duplicateFilter.setFilter(filter);
        }
        return _duplicateFilter;
    }

    /**
     * Returns the Type column's display value, a string, not the enum; getLocationType gives the
     * DataLocationType for model rows.
     */
    public Object getType(final int iRow)
    {
        return getValueAt(iRow, COL.DESTINATION_TYPE.ordinal());
    }

    /**
     * colName must be a COL constant name such as DESTINATION_RECORD, not a header text; valueOf
     * throws IllegalArgumentException for anything else.
     */
    public int getColumnIndex(String colName)
    {
        final COL column = COL.valueOf(colName);
        return column.getColumnNumber();
    }

    /**
     * Visibility is stored on the enum constant, so it is shared by every instance of this model
     * in the JVM, extract and post alike, and no event is fired.
     */
    public void showColumn(int index, boolean bVis)
    {
        final COL column = COL.values()[index];
        column._bOn = bVis;
    }

    public void showColumn(String colName, boolean bVis)
    {
        final COL column = COL.valueOf(colName);
        column._bOn = bVis;
    }

    public boolean isColumnVisible(String colName)
    {
        final COL column = COL.valueOf(colName);
        return column._bOn;
    }

    public boolean isColumnVisible(int index)
    {
        final COL column = COL.values()[index];
        return column._bOn;
    }

    /**
     * Does nothing until a filter exists.
     */
    public void initFilter()
    {
        if (_duplicateFilter != null) {
            _duplicateFilter.init();
        }
    }

    /**
     * Counts every COL constant, hidden or not; hiding is left to whoever reads isColumnVisible.
     */
    @Override
    public int getColumnCount()
    {
        final COL[] values = COL.values();
        return values.length;
    }

    @Override
    public int getRowCount()
    {
        return _tableRows.size() + _adHocTableRows.size();
    }

    public boolean isExtractMode()
    {
        return _bExtract;
    }

    /**
     * Only ad-hoc rows change: the index is first shifted into the ad-hoc list, and model rows
     * fall outside that range and are ignored. Example: with 4 model rows, row 5 edits ad-hoc
     * entry 1.
     */
    @Override
    public void setValueAt(Object aValue, int iRow, int iCol)
    {
        iRow -= _tableRows.size();
        if (iRow >= 0 && iRow < _adHocTableRows.size()) {
            // Rejects a value equal to another ad-hoc record, compared with case, and leaves the
            // row unchanged after showing an error.
            for (int i = 0; i < _adHocTableRows.size(); i++) {
                if (i != iRow && (aValue.toString().equals(_adHocTableRows.get(i).getAdHocRecord()))) {
                    JOptionPane.showMessageDialog(_dataExchangeListener.getComponent(), "ADHOC record " + aValue + " already exists!", "Error",
                        JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            final String strRecord = aValue.toString();
            final int recordType = HecDSSDataAttributes.pathnameDataType(strRecord);
            final AdHocTableRow adHocTableRow = _adHocTableRows.get(iRow);
            if (adHocTableRow != null) {
                // 100 = time series record, 401 = grid record
                if (adHocTableRow.getDataLocationType() == DataLocationType.TIME_SERIES && (100 != recordType)) {
                    JOptionPane.showMessageDialog(_dataExchangeListener.getComponent(), "Changing record type not allowed!", "Error",
                        JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (adHocTableRow.getDataLocationType() == DataLocationType.GRID && (401 != recordType)) {
                    JOptionPane.showMessageDialog(_dataExchangeListener.getComponent(), "Changing record type not allowed!", "Error",
                        JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The listener receives the old record, still held by the row at this point,
                // together with the new value.
                if (_dataExchangeListener != null) {
                    _dataExchangeListener.dataValueChanged(adHocTableRow.getAdHocRecord(), aValue.toString());
                }
                adHocTableRow.setAdHoc(aValue.toString());

                // A row that was already time series or grid keeps its type here. The switch only
                // changes rows whose type was something else, such as null: they take the new
                // type, or they are removed without a table event when the record is neither.
                switch (recordType) {
                case 100:
                    adHocTableRow.setDataLocationType(DataLocationType.TIME_SERIES);
                    break;
                case 401:
                    adHocTableRow.setDataLocationType(DataLocationType.GRID);
                    break;
                default:
                    _adHocTableRows.remove(iRow);
                }
            }
        }
    }

    /**
     * Valid only for model rows; an ad-hoc row index is past the end of _tableRows, and the list
     * throws.
     */
    public DataLocationType getLocationType(final int iRow)
    {
        return _tableRows.get(iRow).getDataLocation().getType();
    }

    /**
     * Out-of-range columns and cells with nothing to show return an empty string rather than null.
     * When the collapsed-duplicate filter is on, most columns of a model row show every value
     * recorded for that row's DSS path and ensemble kind, joined with commas.
     */
    @Override
    public Object getValueAt(final int iRow, final int iCol)
    {
        if (iCol < 0 || iCol >= COL.values().length) {
            return "";
        }
        final COL colType = COL.values()[iCol];
        if (iRow < _tableRows.size()) {
            switch (colType) {
            case INDEX:
                // Example: non-ensemble rows 2 and 5 share a path, so both show "2, 5"; the
                // TreeSet keeps the indexes ascending.
                if (hasCollapsedDupFilter()) {
                    final String strRecord = _tableRows.get(iRow).getDataLocation().getDssPath();
                    final Set<Integer> indexSet = _tableRows.get(iRow).isEnsemble() ? _indexMap[0].get(strRecord) : _indexMap[1].get(strRecord);
                    StringBuilder indexStr = new StringBuilder();
                    for (final Integer index : indexSet) {
                        if (indexStr.length() > 0) {
                            indexStr.append(", ");
                        }
                        indexStr.append(index.toString());
                    }
                    return indexStr.toString();
                } else {
                    return iRow;
                }
            case MODEL:
                // The program names come from a HashSet, so their order in the joined text is not
                // fixed.
                if (hasCollapsedDupFilter()) {
                    final String strRecord = _tableRows.get(iRow).getDataLocation().getDssPath();
                    final Set<String> modelSet = _tableRows.get(iRow).isEnsemble() ? _destModelMap[0].get(strRecord) : _destModelMap[1].get(strRecord);
                    StringBuilder modelStr = new StringBuilder();
                    for (final String model : modelSet) {
                        if (modelStr.length() > 0) {
                            modelStr.append(", ");
                        }
                        modelStr.append(model);
                    }
                    return modelStr.toString();
                } else {
                    return _tableRows.get(iRow).getDataLocation().getModelAlternative().getProgram();
                }
            case ALTERNATIVE:
                // The Alternative, Location and Parameter columns collapse from the same location
                // set, each taking a different field of every location.
                if (hasCollapsedDupFilter()) {
                    final String strRecord = _tableRows.get(iRow).getDataLocation().getDssPath();
                    final Set<DataLocation> dataLocationSet =
                        _tableRows.get(iRow).isEnsemble() ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                    StringBuilder locationStr = new StringBuilder();
                    for (final DataLocation location : dataLocationSet) {
                        if (locationStr.length() > 0) {
                            locationStr.append(", ");
                        }
                        locationStr.append(location.getModelAlternative().toString());
                    }
                    return locationStr.toString();
                } else {
                    return _tableRows.get(iRow).getDataLocation().getModelAlternative().toString();
                }
            case DESTINATION_LOCATION:
                if (hasCollapsedDupFilter()) {
                    final String strRecord = _tableRows.get(iRow).getDataLocation().getDssPath();
                    final Set<DataLocation> dataLocationSet =
                        _tableRows.get(iRow).isEnsemble() ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                    StringBuilder locationStr = new StringBuilder();
                    for (final DataLocation location : dataLocationSet) {
                        if (locationStr.length() > 0) {
                            locationStr.append(", ");
                        }
                        locationStr.append(location.getName());
                    }
                    return locationStr.toString();
                } else {
                    return _tableRows.get(iRow).getDataLocation().getName();
                }
            case DESTINATION_PARAMETER:
                if (hasCollapsedDupFilter()) {
                    final String strRecord = _tableRows.get(iRow).getDataLocation().getDssPath();
                    final Set<DataLocation> dataLocationSet =
                        _tableRows.get(iRow).isEnsemble() ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                    StringBuilder locationStr = new StringBuilder();
                    for (final DataLocation location : dataLocationSet) {
                        if (locationStr.length() > 0) {
                            locationStr.append(", ");
                        }
                        locationStr.append(location.getParameter());
                    }
                    return locationStr.toString();
                } else {
                    return _tableRows.get(iRow).getDataLocation().getParameter();
                }
            // Type and Destination are never collapsed; Destination is passed through DSSPathname
            // so the shown pathname is its normalized form.
            case DESTINATION_TYPE:
                final DataLocation location = _tableRows.get(iRow).getDataLocation();
                return location.getType().toString();
            case DESTINATION_RECORD:
                final String dssPath = _tableRows.get(iRow).getDataLocation().getDssPath();
                final DSSPathname dssPathName = new DSSPathname(dssPath);
                return dssPathName.getPathname();
            default:
                break;
            }
        } else {
            // Ad-hoc rows fill only the index, type, record and location cells. Their index is the
            // overall row number, so with 3 model rows the first ad-hoc row shows 3.
            final int iRow2 = iRow - _tableRows.size();
            if (iRow2 < _adHocTableRows.size()) {
                switch (colType) {
                case INDEX:
                    return iRow;
                case DESTINATION_TYPE:
                    final DataLocationType dataLocationType = _adHocTableRows.get(iRow2).getDataLocationType();
                    // An ad-hoc row with no type shows as unknown instead of failing on name().
                    if (dataLocationType == null) {
                        return "unknown";
                    }
                    return dataLocationType.name();
                case DESTINATION_RECORD:
                    return _adHocTableRows.get(iRow2).getAdHocRecord();
                default:
                    if (colType == COL.DESTINATION_LOCATION) { //adhocs
                        return ADHOC;
                    }
                    break;
                }
            }
        }
        return "";
    }

    /**
     * Returns null for any column outside the enum range.
     */
    @Override
    public String getColumnName(int column)
    {
        if (column < 0) {
            return null;
        } else {
            final COL[] values = COL.values();
            if (column >= values.length) {
                return null;
            }
        }

        // Post mode relabels the Destination column as Model Output; every other header comes from
        // the enum.
        if (!_bExtract && COL.values()[column] == COL.DESTINATION_RECORD) {
            return "Model Output";
        }

        return COL.values()[column].getColumnName();
    }

    /**
     * Only the first set that the configuration data adds to the scratch list is kept, and only
     * when it is not already present by equals.
     */
    public void addDataExchangeSet(final NodeExchangeConfigurationData configData)
    {
        final List<DataExchangeSet> dataList = new ArrayList<>();
        configData.addToExchangeList(dataList);
        if (!dataList.isEmpty()) {
            if (!_dataExchangeSetList.contains(dataList.get(0))) {
                _dataExchangeSetList.add(dataList.get(0));
            }
        }
    }

    /**
     * The worker is started before ad-hoc records load and column preferences apply, so the
     * returned future may still be running when this method returns, while ad-hoc rows and column
     * visibility are already set.
     */
    public Future<Map<Class<?>, List<DataLocation>>> fillFormEnsemble(final List<DataExchangeSet> dataExchangeSetList)
    {
        _dataExchangeSetList = dataExchangeSetList;
        final List<ForecastRun> foreCastRunList = Project.getCurrentProject().getManagerListForType(ForecastRun.class);
        final Future<Map<Class<?>, List<DataLocation>>> fut = setDataLocationsEnsemble(foreCastRunList, dataExchangeSetList);
        addAdhocs();

        final RtsFrame browserFrame = RTS.getBrowserFrame();
        if (browserFrame != null) {
            final BrowserPreferences prefs = browserFrame.getPreferences();
            final Preferences prefNode = prefs.getNode("ExtractEditorSettings");
            // Each optional column is hidden when no preference is stored. Destination is not set
            // here, so it keeps its current visibility, which is on by the enum default.
            showColumn(COL.INDEX.name(), prefNode.getBoolean("MasterIndex", false));
            showColumn(COL.MODEL.name(), prefNode.getBoolean("MasterModel", false));
            showColumn(COL.ALTERNATIVE.name(), prefNode.getBoolean("MasterAlternative", false));
            showColumn(COL.DESTINATION_LOCATION.name(), prefNode.getBoolean("MasterLocation", false));
            showColumn(COL.DESTINATION_PARAMETER.name(), prefNode.getBoolean("MasterParameter", false));
            showColumn(COL.DESTINATION_TYPE.name(), prefNode.getBoolean("MasterType", false));
        }
        return fut;
    }

    /**
     * Empties both row lists without firing a table event.
     */
    @Override
    public void clearAll()
    {
        clearTableData();
        _adHocTableRows.clear();
    }

    protected void clearTableData()
    {
        _tableRows.clear();
    }

    /**
     * Builds one mapped data per ad-hoc row, in row order, pointing at the forecast DSS data
     * store. A slot stays null when no ts-mapping factory has instance type dss-timeseries; for
     * each row, the search stops at the first match.
     */
    private MappedData[] getAdhocValues()
    {
        final MappedData[] mappedDatas = new MappedData[_adHocTableRows.size()];
        final Collection<MappedDataFactory> mappedTSDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
        final Collection<MappedDataFactory> mappedDataFactorySet = new ArrayList<>(mappedTSDataFactorySet);
        for (int i = 0; i < _adHocTableRows.size(); i++) {
            for (final MappedDataFactory mappedDataFactory : mappedDataFactorySet) {
                final String strType = mappedDataFactory.getInstanceType();
                if (strType.equals("dss-timeseries")) {
                    final Idss_timeseries mappedData = (Idss_timeseries)mappedDataFactory.newInstance();
                    mappedData.setDataId(_adHocTableRows.get(i).getAdHocRecord());
                    mappedData.setDataStoreId(DxForecastUtil.getBaseDataForecastDssFileDataStoreId());
                    mappedDatas[i] = mappedData;
                    break;
                }
            }
        }

        return mappedDatas;
    }

    /**
     * Ad-hoc and out-of-range rows report false.
     */
    public boolean isEnsemble(final int row)
    {
        if (row >= 0 && row < _tableRows.size()) {
            return _tableRows.get(row).isEnsemble();
        }
        return false;
    }

    /**
     * Builds model-plugin mapped data for a model row, choosing the grid or time-series factory by
     * the row's location type. Ad-hoc rows, rows of another type, and a missing factory all give
     * null.
     */
    public MappedData getValuesAt(final int row)
    {
        ModelPluginMappedData mappedData = null;
        if (row < _tableRows.size()) {
            final String strDssPath = _tableRows.get(row).getDataLocation().getDssPath();
            final boolean bEnsemble = _tableRows.get(row).isEnsemble();
            if (_tableRows.get(row).getDataLocation().getType().equals(DataLocationType.GRID)) {
                final Collection<MappedDataFactory> mappedGridDataFactorySet =
                    MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("grid-mapping");
                for (final MappedDataFactory mappedDataFactory : mappedGridDataFactorySet) {
                    final String strType = mappedDataFactory.getInstanceType();
                    if (strType.equals("model-plugin-grids")) {
                        mappedData = (ModelPluginMappedData)mappedDataFactory.newInstance();
                        break;
                    }
                }
            } else if (_tableRows.get(row).getDataLocation().getType().equals(DataLocationType.TIME_SERIES)) {
                final Collection<MappedDataFactory> mappedTSDataFactorySet =
                    MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
                for (final MappedDataFactory mappedDataFactory : mappedTSDataFactorySet) {
                    final String strType = mappedDataFactory.getInstanceType();
                    if (strType.equals("model-plugin-timeseries")) {
                        mappedData = (ModelPluginMappedData)mappedDataFactory.newInstance();
                        break;
                    }
                }
            }
            if (mappedData == null) {
                return mappedData;
            }
            // Extract mode gathers every model row with the same path and ensemble kind, so one
            // record describes all the locations that write it. Post mode uses only the given row.
            // Example: rows 1 and 4 share a non-ensemble path, so asking for either yields both
            // locations.
            final List<Integer> dataList = new ArrayList<>();
            if (_bExtract) {
                for (int i = 0; i < _tableRows.size(); i++) {
                    if (_tableRows.get(i).getDataLocation().getDssPath().equals(strDssPath) && bEnsemble == _tableRows.get(i).isEnsemble()) {
                        dataList.add(i);
                    }
                }
            } else {
                dataList.add(row);
            }
            // The arrays are parallel: entry i of each describes row dataList.get(i), with the
            // alternative taken from toString.
            final String[] plugins = new String[dataList.size()];
            final String[] alternatives = new String[dataList.size()];
            final String[] locations = new String[dataList.size()];
            final String[] parameters = new String[dataList.size()];
            final Boolean[] ensemble = new Boolean[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                final int index = dataList.get(i);
                final TableRow tableRow = _tableRows.get(index);
                final DataLocation dataLocation = tableRow.getDataLocation();
                plugins[i] = dataLocation.getModelAlternative().getProgram();
                alternatives[i] = dataLocation.getModelAlternative().toString();
                locations[i] = dataLocation.getName();
                parameters[i] = dataLocation.getParameter();
                ensemble[i] = tableRow.isEnsemble();
            }
            mappedData.setPathname(strDssPath);
            mappedData.setDataLocations(plugins, alternatives, locations, parameters);
            mappedData.setDataStoreId(DxForecastUtil.getBaseDataModelPluginDataStoreId());
        }
        return mappedData;
    }

    /**
     * Single-location counterpart of getValuesAt. A model row yields model-plugin time-series data
     * whatever its location type, and an ad-hoc row yields DSS time-series data on the forecast
     * store; the result is null when no factory of the needed instance type is registered.
     */
    public MappedData getValueAt(int row)
    {
        if (row < _tableRows.size()) {
            final Collection<MappedDataFactory> mappedDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
            for (final MappedDataFactory mappedDataFactory : mappedDataFactorySet) {
                final String strType = mappedDataFactory.getInstanceType();
                if (strType.equals("model-plugin-timeseries")) {
                    final ModelPluginMappedData mappedData = (ModelPluginMappedData)mappedDataFactory.newInstance();
                    final TableRow tableRow = _tableRows.get(row);
                    final DataLocation dataLocation = tableRow.getDataLocation();
                    mappedData.setModelPluginId(dataLocation.getModelAlternative().getProgram());
                    mappedData.setModelAlternativeId(dataLocation.getModelAlternative().toString());
                    mappedData.setLocationId(dataLocation.getName());
                    mappedData.setParameterId(dataLocation.getParameter());
                    mappedData.setDataStoreId(DxForecastUtil.getBaseDataModelPluginDataStoreId());
                    return mappedData;
                }
            }
        } else {
            // No upper-bound check is made here: row must be below getRowCount, or the ad-hoc list
            // throws.
            row -= _tableRows.size();
            final Collection<MappedDataFactory> mappedDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
            for (final MappedDataFactory mappedDataFactory : mappedDataFactorySet) {
                final String strType = mappedDataFactory.getInstanceType();
                if (strType.equals("dss-timeseries")) {
                    final Idss_timeseries mappedData = (Idss_timeseries)mappedDataFactory.newInstance();
                    mappedData.setDataId(_adHocTableRows.get(row).getAdHocRecord());
                    mappedData.setDataStoreId(DxForecastUtil.getBaseDataForecastDssFileDataStoreId());
                    return mappedData;
                }
            }
        }
        return null;
    }

    /**
     * Compares plugin, alternative name, location and parameter ignoring case, and the ensemble
     * flag exactly; all five must agree for a row to match.
     */
    private Predicate<TableRow> matches(final String pluginId, final String alternativeId, final String locationId, final String parameterId,
        final boolean bEnsemble)
    {
        return (t) -> {
            final DataLocation dataLocation = t.getDataLocation();
            final ModelAlternative modelAlternative = dataLocation.getModelAlternative();
            final boolean pluginMatches = pluginId.equalsIgnoreCase(modelAlternative.getProgram());
            final boolean alternativeMatches = alternativeId.equalsIgnoreCase(modelAlternative.getName());
            final boolean locationMatches = locationId.equalsIgnoreCase(dataLocation.getName());
            final boolean parameterMatches = parameterId.equalsIgnoreCase(dataLocation.getParameter());
            final boolean ensemableMatches = bEnsemble == t.isEnsemble();

            return pluginMatches && alternativeMatches && locationMatches && parameterMatches && ensemableMatches;

        };
    }

    /**
     * findAny may return any one matching row's path, not necessarily the first; the result is
     * empty when nothing matches.
     */
    public Optional<String> getDestRecord(String pluginId, String alternativeId, String locationId, String parameterId, boolean bEnsemble)
    {
        return _tableRows.stream().filter(matches(pluginId, alternativeId, locationId, parameterId, bEnsemble)).map(tableRow -> tableRow.getDataLocation())
            .map(DataLocation::getDssPath).findAny();
    }

    /**
     * Model-plugin data is matched against non-ensemble rows only; any other mapped data is taken
     * to name its record directly through its data id.
     */
    public Optional<String> getDestRecord(final MappedData mappedData)
    {
        Optional<String> retval;
        if (mappedData instanceof ModelPluginMappedData) {
            final ModelPluginMappedData modelMappedData = (ModelPluginMappedData)mappedData;
            final String modelPluginId = modelMappedData.getModelPluginId();
            final String modelAlternativeId = modelMappedData.getModelAlternativeId();
            final String locationId = modelMappedData.getLocationId();
            final String parameterId = modelMappedData.getParameterId();
            retval = _tableRows.stream().filter(matches(modelPluginId, modelAlternativeId, locationId, parameterId, false))
                .map(tableRow -> tableRow.getDataLocation()).map(DataLocation::getDssPath).findAny();
        } else {
            retval = Optional.of(mappedData.getDataId());
        }
        return retval;
    }

    /**
     * For model data, each listed location adds the indexes of the model rows it matches, so a row
     * matching two entries appears twice. indexOf finds the row itself because TableRow keeps
     * identity equality. For other data, the indexes are positions in the ad-hoc list, not overall
     * row numbers.
     */
    public List<Integer> getDestIndex(final MappedData mappedData)
    {
        final List<Integer> indexList = new ArrayList<>();
        if (mappedData instanceof ModelPluginMappedData) { // model
            final ModelPluginMappedData modelMappedData = (ModelPluginMappedData)mappedData;
            final boolean bEnsemble = ModelDataLocationUtil.isEnsemble(mappedData);
            final List<String> pluginList = new ArrayList<>();
            final List<String> alternativeList = new ArrayList<>();
            final List<String> locationList = new ArrayList<>();
            final List<String> parameterList = new ArrayList<>();
            modelMappedData.getDataLocations(pluginList, alternativeList, locationList, parameterList);
            for (int i = 0; i < pluginList.size(); i++) {
                final String plugin = pluginList.get(i);
                final String alternativeName = alternativeList.get(i);
                final String location = locationList.get(i);
                final String parameter = parameterList.get(i);

                _tableRows.stream().filter(matches(plugin, alternativeName, location, parameter, bEnsemble)).map(_tableRows::indexOf).forEach(indexList::add);
            }
        } else { //ADHOC
            final String strId = mappedData.getDataId();
            for (int i = 0; i < _adHocTableRows.size(); i++) {
                final String adHocName = _adHocTableRows.get(i).getAdHocRecord();
                if (strId.equals(adHocName)) {
                    indexList.add(i);
                }
            }
        }
        return indexList;
    }

    /**
     * Synchronized on the model, so concurrent calls do not interleave their changes to the row
     * list and maps. Locations that are neither time series nor grid are dropped without a row or
     * an event.
     */
    synchronized void addToModel(final boolean isEnsemble, final DataLocation dataLocation)
    {
        // When the DATALOCATIONTYPE_EPART system property is set to any value, the location's own
        // type is overwritten from the DSS E part: an E part that yields an interval of 0 or more
        // means time series, anything else grid. This changes the caller's DataLocation object.
        if (System.getProperty("DATALOCATIONTYPE_EPART") != null) {
            final DSSPathname dssPathName = new DSSPathname(dataLocation.getDssPath());
            final int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
            if (interval >= 0) {
                dataLocation.setType(DataLocationType.TIME_SERIES);
            } else {
                // assume grid
                dataLocation.setType(DataLocationType.GRID);
            }
        }
        if (dataLocation.getType() == DataLocationType.TIME_SERIES || dataLocation.getType() == DataLocationType.GRID) {
            // The new row's index is the list size before the add, and it is recorded under its
            // path in the ensemble or non-ensemble slot. Example: with two rows present, the new
            // row is index 2.
            final int index = _tableRows.size();
            _tableRows.add(new TableRow(dataLocation, isEnsemble));
            final String destPath = dataLocation.getDssPath();
            Set<Integer> indexSet = isEnsemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
            if (indexSet == null) {
                indexSet = new TreeSet<>();
                final int i = isEnsemble ? 0 : 1;
                _indexMap[i].put(destPath, indexSet);
            }
            indexSet.add(index);

            // The path's sets are created the first time the path is seen, in the same slot as its
            // index set.
            Set<DataLocation> dataLocationSet = isEnsemble ? _destLocationMap[0].get(destPath) : _destLocationMap[1].get(destPath);
            if (dataLocationSet == null) {
                dataLocationSet = new HashSet<>();
                if (isEnsemble) {
                    _destLocationMap[0].put(destPath, dataLocationSet);
                } else {
                    _destLocationMap[1].put(destPath, dataLocationSet);
                }
            }
            dataLocationSet.add(dataLocation);

            Set<String> modelSet = isEnsemble ? _destModelMap[0].get(destPath) : _destModelMap[1].get(destPath);
            if (modelSet == null) {
                modelSet = new HashSet<>();
                if (isEnsemble) {
                    _destModelMap[0].put(destPath, modelSet);
                } else {
                    _destModelMap[1].put(destPath, modelSet);
                }
            }
            modelSet.add(dataLocation.getModelAlternative().getProgram());

            Set<String> alternativeSet = isEnsemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
            if (alternativeSet == null) {
                alternativeSet = new HashSet<>();
                if (isEnsemble) {
                    _destAlternativeMap[0].put(destPath, alternativeSet);
                } else {
                    _destAlternativeMap[1].put(destPath, alternativeSet);
                }
            }
            modelSet.add(dataLocation.getModelAlternative().getProgram());

            Set<Boolean> ensembleSet = _destEnsembleMap[0].get(destPath);
            if (ensembleSet == null) {
                ensembleSet = new HashSet<>();
                if (isEnsemble) {
                    _destEnsembleMap[0].put(destPath, ensembleSet);
                } else {
                    _destEnsembleMap[1].put(destPath, ensembleSet);
                }
            }
            ensembleSet.add(isEnsemble);
        }
    }

    /**
     * Returns the stored index set itself, or null when no row of that ensemble kind has this
     * path.
     */
    public Set<Integer> getMappedDatas(final String strRecord, final boolean bEnsemble)
    {
        return bEnsemble ? _indexMap[0].get(strRecord) : _indexMap[1].get(strRecord);
    }

    /**
     * The SwingWorker is itself the returned Future. It runs on the shared executor rather than
     * through SwingWorker.execute, and receives this model and the exchange sets.
     */
    private Future<Map<Class<?>, List<DataLocation>>> setDataLocationsEnsemble(final List<ForecastRun> forecastRunList,
        final List<DataExchangeSet> dataExchangeSetList)
    {
        SwingWorker<Map<Class<?>, List<DataLocation>>, Void> locationGetter = null;
        if (_bExtract) {
            locationGetter = new ExtractDataLocationGetter(forecastRunList, this, dataExchangeSetList);
        } else {
            locationGetter = new PostDataLocationGetter(forecastRunList, this, dataExchangeSetList);
        }
        ExecutorServiceProvider.getInstance().execute(locationGetter);
        return locationGetter;
    }

    /**
     * Only the Destination cell of an ad-hoc row can be edited; model rows are read-only.
     */
    @Override
    public boolean isCellEditable(final int rowIndex, final int colIndex)
    {
        return colIndex == COL.DESTINATION_RECORD.getColumnNumber() && rowIndex >= _tableRows.size();
    }

    /**
     * Records already present are skipped, compared without regard to case. A record that is not a
     * time series or grid type is not added, and no insert event fires for it.
     * bFill is true during bulk loading, so no per-row events fire.
     */
    public void addAdHoc(boolean bFill, final String strRecord)
    {
        if (!_adHocTableRows.stream().map(adHocRow -> adHocRow.getAdHocRecord()).anyMatch(s -> s.equalsIgnoreCase(strRecord))) {
            // prevCount is read before the add, so it equals the new row's index for the insert
            // event. Example: with 4 model rows and 2 ad-hoc rows, the event covers row 6.
            final int prevCount = getRowCount();
            final int recordType = HecDSSDataAttributes.pathnameDataType(strRecord);
            DataLocationType dataLocationType = null;
            // 100 and 110 = time series records, 401 = grid record
            switch (recordType) {
            case 100:
            case 110:
                dataLocationType = DataLocationType.TIME_SERIES;
                break;
            case 401:
                dataLocationType = DataLocationType.GRID;
                break;
            default:
            }
            if (dataLocationType != null) {
                _adHocTableRows.add(new AdHocTableRow(strRecord, dataLocationType));
                if (!bFill) {
                    fireTableRowsInserted(prevCount, prevCount);
                }
            }
        }
    }

    /**
     * Returns the raw DSS path for model rows, unlike the Destination column, which normalizes it,
     * and empty text past the last row.
     */
    public String getDestinationRecord(int iRow)
    {
        if (iRow < _tableRows.size()) {
            return _tableRows.get(iRow).getDataLocation().getDssPath();
        }
        iRow -= _tableRows.size();
        if (iRow < _adHocTableRows.size()) {
            return _adHocTableRows.get(iRow).getAdHocRecord();
        }
        return "";
    }

    /**
     * Ad-hoc and out-of-range rows report false.
     */
    public Boolean getEnsemble(int iRow)
    {
        if (iRow < _tableRows.size()) {
            return _tableRows.get(iRow).isEnsemble();
        }
        return false;
    }

    /**
     * Installs the DSS cell editor and the custom renderer on the Destination column, which must
     * already be present in the given column model.
     */
    public void setColumnModel(TableColumnModel tcm)
    {
        final DSSCellEditor srcEditor = new DSSCellEditor(new JTextField(), 2);
        final TableColumn tc = tcm.getColumn(COL.DESTINATION_RECORD.getColumnNumber());
        tc.setCellEditor(srcEditor);
        tc.setCellRenderer(new FileChooserRenderer());
    }

    /**
     * Every row reports the same source name.
     */
    @Override
    public String getSourceName(final int iRow)
    {
        return "forecast.dss";
    }

    public boolean isNetwork(final int iRow)
    {
        return false;
    }

    /**
     * Any index at or past the model-row count counts as ad-hoc; there is no upper bound.
     */
    public boolean isAdHoc(final int iRow)
    {
        return iRow >= _tableRows.size();
    }

    /**
     * Keeps the given list itself, then rebuilds the users of every row from it.
     */
    public void setUsed(final List<DataExchangeSet> dataExchangeSetList)
    {
        _dataExchangeSetList = dataExchangeSetList;
        updateUsed();
    }

    /**
     * Clears every row's users first, so a group dropped from the list no longer marks rows. Each
     * set's id serves as the group name, and the data-changed event makes the renderer recolor
     * used rows.
     */
    public void updateUsed()
    {
        for (TableRow tableRow : _tableRows) {
            tableRow.getUsers().clear();
        }
        for (final DataExchangeSet aDataExchangeSet : _dataExchangeSetList) {
            setUsed(aDataExchangeSet, aDataExchangeSet.getId());
        }
        fireTableDataChanged();
    }

    /**
     * Walks every mapping of the set in order, tagging matching rows with grpName.
     */
    public void setUsed(final DataExchangeSet dataExchangeSet, final String grpName)
    {
        final MappingSet mappingSet = dataExchangeSet.getMappingSet();
        final int nMapping = mappingSet.size();
        for (int i = 0; i < nMapping; i++) {
            final Mapping mapping = mappingSet.get(i);
            setUsed(mapping, grpName);
        }
    }

    /**
     * Side A is used when it is model-plugin data, otherwise side B; mappings with neither are
     * ignored. A row gains grpName only when its ensemble kind equals the mapping's (ensemble when
     * getEnsemble is non-null) and its DSS path equals the mapped data's pathname exactly.
     */
    public void setUsed(final Mapping mapping, final String grpName)
    {
        try {
            ModelPluginMappedData mappedData = null;
            final MappedData mappedDataA = mapping.getMappedDataA();
            final MappedData mappedDataB = mapping.getMappedDataB();
            if (mappedDataA instanceof ModelPluginMappedData) {
                mappedData = (ModelPluginMappedData)mappedDataA;
            } else if (mappedDataB instanceof ModelPluginMappedData) {
                mappedData = (ModelPluginMappedData)mappedDataB;
            }
            if (mappedData != null) {
                final boolean bEnsembleRec = mapping.getEnsemble() != null;
                final List<Integer> indexList = getDestIndex(mappedData);
                final int size = _tableRows.size();
                for (final Integer index : indexList) {
                    // The size check keeps every index used here inside the model rows.
                    if (index < size) {
                        final TableRow tableRow = _tableRows.get(index);
                        final boolean bEnsemble = tableRow.isEnsemble();
                        if (bEnsemble == bEnsembleRec && mappedData.getPathname().equals(tableRow.getDataLocation().getDssPath())) {
                            tableRow.getUsers().add(grpName);
                        }
                    }
                }
            }
        } catch (DataExchangeXmlException e) {
            // A mapping that cannot be read is logged, and the rows it would have marked stay
            // unmarked by this group.
            LOGGER.atSevere().withCause(e).log("Cannot update used state for group: " + grpName);
        }
    }

    /**
     * A row counts as assigned when at least one group uses it; ad-hoc indexes and indexes past
     * the end give false.
     */
    public boolean isAssigned(int index)
    {
        if (!_tableRows.isEmpty() && index < _tableRows.size()) {
            return _tableRows.get(index).isUsed();
        }
        return false;
    }

    /**
     * Returns the shared list itself, which is null until assigned.
     */
    public List<DataExchangeSet> getUsedList()
    {
        return _dataExchangeSetList;
    }

    /**
     * Loads ad-hoc records from shared/destination.xml under the project directory, the file that
     * save writes. When loadDocument gives no document, nothing is added. Each mapping's side-A
     * data id is added with bFill true, so duplicates and records of other types are dropped
     * without table events.
     */
    private void addAdhocs()
    {
        // The path is joined with backslash separators.
        final String strPath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\destination.xml";
        final RmaFile file = new RmaFile(strPath);
        final Document doc = XMLUtilities.loadDocument(file);
        if (doc == null) {
            return;
        }
        final Element root = doc.getRootElement();
        final DataExchangeFactoryUtil<MappingSet, MappingSetFactory> factoryUtil = new DataExchangeFactoryUtil(MappingSet.class, MappingSetFactory.class);
        final MappingSet mappingSet = factoryUtil.buildInstance(root);
        for (int i = 0; i < mappingSet.size(); i++) {
            final Mapping mapping = (Mapping)mappingSet.get(i);
            try {
                final MappedData mappedData = mapping.getMappedDataA();
                final String record = mappedData.getDataId();
                // A mapping whose side A cannot be read is logged, and the loop continues with the
                // next one.
                addAdHoc(true, record);
            } catch (DataExchangeXmlException e) {
                LOGGER.atWarning().withCause(e).log("Cannot add adhoc record to mapping:" + mapping);
            }
        }
    }

    /**
     * Writes every ad-hoc record as side A of its own mapping into destination.xml, the form
     * addAdhocs reads back. path is prefixed as given, so it must end with a separator for the
     * file to land inside that directory.
     */
    public void save(final String path)
    {
        final MappedData[] mappedDatas = getAdhocValues();
        final DataExchangeFactoryUtil<MappingSet, MappingSetFactory> factoryUtil = new DataExchangeFactoryUtil(MappingSet.class, MappingSetFactory.class);
        final Collection<? extends MappingSetFactory> mappingSetFactorySet = factoryUtil.getFactories();
        MappingSet mappingSet = null;
        // The first registered factory that yields a set is used.
        for (final MappingSetFactory mappingSetFactory : mappingSetFactorySet) {
            mappingSet = mappingSetFactory.newInstance();
            if (mappingSet != null) {
                break;
            }
        }
        final DataExchangeFactoryUtil<Mapping, MappingFactory> mappingFactoryUtil = new DataExchangeFactoryUtil(Mapping.class, MappingFactory.class);
        final Collection<? extends MappingFactory> mappingFactorySet = mappingFactoryUtil.getFactories();
        for (final MappedData mappedData : mappedDatas) {
            // Only the first mapping factory is used for each record; the break runs whether or
            // not the add succeeded.
            for (final MappingFactory mappingFactory : mappingFactorySet) {
                final Mapping mapping = mappingFactory.newInstance();
                try {
                    mapping.setMappedDataA(mappedData);
                    mappingSet.add(mapping);
                } catch (DataExchangeXmlException e) {
                    LOGGER.atWarning().withCause(e).log("Cannot add update mapping:" + mapping);
                }
                break;
            }
        }
        final String strPath = path + "destination.xml";
        final File outFile = new File(strPath);
        // A failure to create the file is only logged, and the write below is still attempted.
        try {
            outFile.createNewFile();
        } catch (IOException e) {
            LOGGER.atWarning().withCause(e).log("Cannot create new output file: " + outFile.toPath().toAbsolutePath());
        }

        if (mappingSet != null) {
            final Document doc = new Document(mappingSet.getElement());
            try {
                final FileOutputStream result = new FileOutputStream(outFile);
                // The XML is written pretty-printed over any existing content of the file.
                final XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
                outputter.output(doc, result);
                result.close();
            } catch (final IOException ex) {
                LOGGER.atSevere().withCause(ex).log("Failed to write dataexchange configuration file.(" + this.getClass().getName() + ")");
            }
        }

    }

    /**
     * Rejected ad-hoc edits and dataValuesChanged call the listener without a null check, so it
     * must be set before either can happen.
     */
    public void setExtractListener(DataExchangeListener _treeScrollPanel)
    {
        _dataExchangeListener = _treeScrollPanel;

    }

    /**
     * Only the Destination cell of a used model row gets a tooltip: a header, then one group per
     * line separated by <BR> tags, in HashSet order, which is not fixed.
     */
    public String getToolTip(int row, int column)
    {
        if (column == COL.DESTINATION_RECORD.ordinal() && row < _tableRows.size()) {
            final TableRow tableRow = _tableRows.get(row);
            if (tableRow.isUsed()) {
                final Set<String> users = tableRow.getUsers();
                final StringBuilder tip = new StringBuilder("used by group:");
                for (final String user : users) {
                    tip.append("<BR>");
                    tip.append(user);
                }
                return tip.toString();
            }
        }
        return "";
    }

    /**
     * Extract mode: adds to each model-plugin mapping any table locations
     * with the same record that it does not list yet. A location counts as listed when each of
     * plugin, alternative and location appears somewhere in the lists, not necessarily at the same
     * position. Post mode: uses only the mapping's first location, and changes its data id to the
     * destination record of each matching row that differs, logging each change.
     */
    public boolean updateModel(final NodeExchangeConfigurationData configData, final DataExchangeSet dataExchangeSet)
    {
        // AtomicBoolean serves as a flag that the forEach lambda below can set, since locals
        // captured by a lambda must be effectively final.
        final AtomicBoolean bModified = new AtomicBoolean(false);
        final MappingSet mappingSet = dataExchangeSet.getMappingSet();
        for (int i = 0; i < mappingSet.size(); i++) {
            final Mapping mapping = mappingSet.get(i);
            MappedData mappedDataA;
            MappedData mappedDataB;
            try {
                mappedDataA = mapping.getMappedDataA();
                mappedDataB = mapping.getMappedDataB();
            } catch (DataExchangeXmlException e) {
                LOGGER.atFine().withCause(e).log("Cannot deserialize dx configuration: " + mapping);
                continue;
            }
            // Whichever side is model-plugin data is updated, and the other side is passed on as
            // the source; mappings with no model side are skipped.
            ModelPluginMappedData modelPluginMappedData = null;
            MappedData srcData = null;
            if (mappedDataA instanceof ModelPluginMappedData) {
                modelPluginMappedData = (ModelPluginMappedData)mappedDataA;
                srcData = mappedDataB;
            } else if (mappedDataB instanceof ModelPluginMappedData) {
                modelPluginMappedData = (ModelPluginMappedData)mappedDataB;
                srcData = mappedDataA;
            }
            if (modelPluginMappedData != null) {
                final List<String> pluginList = new ArrayList<>();
                final List<String> alternativeList = new ArrayList<>();
                final List<String> locationList = new ArrayList<>();
                final List<String> parameterList = new ArrayList<>();
                modelPluginMappedData.getDataLocations(pluginList, alternativeList, locationList, parameterList);
                // A mapping is ensemble when getEnsemble is non-null; this chooses which slot of
                // the maps is consulted and how added locations are flagged.
                final boolean bEnsemble = mapping.getEnsemble() != null;
                final String dataId = modelPluginMappedData.getDataId();
                if (_bExtract) {
                    final String strRecord = dataId;
                    // In extract mode, the model data's id is the destination record. The location
                    // set is null when no model row has that record and ensemble kind, and the
                    // mapping is then left alone.
                    final Set<DataLocation> locationSet = bEnsemble ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                    if (locationSet != null) {
                        final List<String> addPlugin = new ArrayList<>();
                        final List<String> addAlternative = new ArrayList<>();
                        final List<String> addLocation = new ArrayList<>();
                        final List<String> addParameter = new ArrayList<>();
                        final List<Boolean> addEnsemble = new ArrayList<>();
                        for (final DataLocation location : locationSet) {
                            final String plugin = location.getModelAlternative().getProgram();
                            final String alternative = location.getModelAlternative().getName();
                            final String locationName = location.getName();
                            // Example: the lists hold plugin A, alternative x and location L1. A
                            // table location A/x/L2 fails the location check, so it is queued for
                            // adding together with its parameter.
                            if (pluginList.contains(plugin) && alternativeList.contains(alternative) && locationList.contains(locationName)) {
                                //already exists
                            } else {
                                addPlugin.add(plugin);
                                addAlternative.add(alternative);
                                addLocation.add(locationName);
                                addParameter.add(location.getParameter());
                                addEnsemble.add(bEnsemble);
                            }
                        }
                        // All missing locations of one mapping are added in a single call.
                        if (!addPlugin.isEmpty()) {
                            configData.addLocations(dataExchangeSet, mapping, srcData, addPlugin, addAlternative, addLocation, addParameter, addEnsemble);
                            bModified.set(true);
                        }
                    }
                    continue;
                } else if (!pluginList.isEmpty()) {
                    final ModelPluginMappedData mappedData = modelPluginMappedData;
                    _tableRows.stream().filter(matches(pluginList.get(0), alternativeList.get(0), locationList.get(0), parameterList.get(0), bEnsemble))
                        .map(tableRow -> tableRow.getDataLocation()).map(DataLocation::getDssPath).filter(d -> !d.equals(dataId)).forEach(d -> {
                            // Each replacement is reported to the frame's message list under Edit
                            // Extract, naming the old and new record.
                            final RtsFrame rtsframe = (RtsFrame)Browser.getBrowserFrame();
                            final StringBuilder strMess = new StringBuilder();
                            strMess.append("Source ");
                            strMess.append(dataId);
                            strMess.append(" updated to ");
                            strMess.append(d);
                            rtsframe.addMessage("Edit Extract", strMess.toString());
                            final boolean modelEnsemble = ModelDataLocationUtil.isEnsemble(mappedData);
                            configData.replaceRecord1(dataId, modelEnsemble, d, bEnsemble);
                            mappedData.setDataId(d);
                            bModified.set(true);
                        });
                }
            }
        }
        return bModified.get();
    }

    /**
     * Same effect as setAdjustMe(true).
     */
    public void adjustMe()
    {
        _adjustMe = true;

    }

    /**
     * Forwards to the listener, which must already be set.
     */
    public void dataValuesChanged()
    {
        _dataExchangeListener.dataValuesChanged();
    }

    /**
     * Declaration order is the table's column order, and getColumnNumber relies on it; the boolean
     * is the starting visibility, on only for Destination.
     */
    enum COL {
        INDEX( "Index", false ), MODEL( "Model", false ), ALTERNATIVE( "Alternative", false ), DESTINATION_LOCATION( "Location", false ),
        DESTINATION_PARAMETER( "Parameter", false ), DESTINATION_TYPE( "Type", false ), DESTINATION_RECORD( "Destination", true );

        private final String _name;
        /**
         * Mutable state held on a single enum constant, and therefore shared by every model
         * instance.
         */
        private boolean _bOn;

        COL(final String name, final boolean bVis)
        {
            _name = name;
            _bOn = bVis;
        }

        private String getColumnName()
        {
            return _name;
        }

        /**
         * Scans the values for this constant, so it always finds it and returns the same number as
         * ordinal(); -1 is never reached.
         */
        public int getColumnNumber()
        {
            final COL[] values = COL.values();
            for (int ii = 0; ii < values.length; ii++) {
                if (values[ii].equals(this)) {
                    return ii;
                }
            }
            return -1;
        }
    }

    /**
     * Renders the Destination column: italic text marks ensemble rows, and preference colors mark
     * used, unused and ad-hoc rows.
     */
    private final class FileChooserRenderer extends RmaJTextField implements TableCellRenderer
    {

        /**
         * Read-only field returned for cells that cannot be edited; the renderer itself, an
         * RmaJTextField, is returned for editable ad-hoc cells.
         */
        private JTextField _textField = new JTextField();
        private Color _backGround;

        private FileChooserRenderer()
        {
            setBorder(new EmptyBorder(1, 1, 1, 1));
            _textField.setBorder(new EmptyBorder(1, 1, 1, 1));
            _textField.setEditable(false);
            _backGround = _textField.getBackground();
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, int row,
            final int column)
        {
            // Colors are read from the ExtractEditorColor preferences on every paint, falling back
            // to the table's own colors when a key is absent; a browser frame must exist.
            final BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
            final Preferences prefNode = prefs.getNode("ExtractEditorColor");
            // Converts the view row to a model row, so sorting and filtering do not mix up which
            // row's data is drawn.
            row = table.convertRowIndexToModel(row);
            if (row < _tableRows.size()) {
                if (_tableRows.get(row).isEnsemble()) {
                    _textField.setFont(_textField.getFont().deriveFont(Font.ITALIC));
                } else {
                    _textField.setFont(_textField.getFont().deriveFont(Font.PLAIN));
                }
            }
            // Selection colors take precedence over the used and ad-hoc colors.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
                _textField.setForeground(table.getSelectionForeground());
                _textField.setBackground(table.getSelectionBackground());
            } else if (row < _tableRows.size()) {
                if (_tableRows.get(row).isUsed()) {
                    Color color = new Color(prefNode.getInt("FMappedModel", table.getForeground().getRGB()));
                    setForeground(color);
                    _textField.setForeground(color);
                    color = new Color(prefNode.getInt("BMappedModel", table.getBackground().getRGB()));
                    setBackground(color);
                    _textField.setBackground(color);
                } else {
                    Color color = new Color(prefNode.getInt("FNotMappedModel", table.getForeground().getRGB()));
                    setForeground(color);
                    _textField.setForeground(color);
                    color = new Color(prefNode.getInt("BNotMappedModel", table.getBackground().getRGB()));
                    setBackground(color);
                    _textField.setBackground(color);
                }
            } else { // ADHOC 
                Color color = new Color(prefNode.getInt("FMappedAdhoc", table.getForeground().getRGB()));
                setForeground(color);
                _textField.setForeground(color);
                color = new Color(prefNode.getInt("BMappedAdhoc", table.getBackground().getRGB()));
                setBackground(color);
                _textField.setBackground(color);
            }
            // Editable ad-hoc cells render as this component; every other cell uses the inner
            // field, which is given the selection background again when selected.
            if (isCellEditable(row, column)) {
                super.setText(value.toString());
                return this;
            }
            super.setText(value.toString());
            _textField.setText(value.toString());
            if (isSelected) {
                _textField.setBackground(table.getSelectionBackground());
            }
            return _textField;
        }
    }

    private final class DestRec {
        private final int _masterListingIndex;
        private final String _record;

        private DestRec(final int masterListingIndex, final String rec)
        {
            _masterListingIndex = masterListingIndex;
            _record = rec;
        }

    }

    /**
     * One model location row. The location and ensemble flag are fixed, while the users set of
     * group names is cleared and refilled by updateUsed and the setUsed methods.
     */
    private static final class TableRow {
        private final Set<String> _users = new HashSet<>();
        private final boolean _ensemble;
        private final DataLocation _dataLocation;

        private TableRow(final DataLocation dataLocation, final boolean ensemble)
        {
            _dataLocation = dataLocation;
            _ensemble = ensemble;
        }

        private Set<String> getUsers()
        {
            return _users;
        }

        /**
         * A row is used while at least one group name is recorded.
         */
        private boolean isUsed()
        {
            return !_users.isEmpty();
        }

        private boolean isEnsemble()
        {
            return _ensemble;
        }

        private DataLocation getDataLocation()
        {
            return _dataLocation;
        }
    }

    /**
     * Both the record and its type are changed in place when an ad-hoc cell is edited through
     * setValueAt.
     */
    private static final class AdHocTableRow {

        private String _adHocRecord;
        private DataLocationType _dataLocationType;

        private AdHocTableRow(final String adHocRecord, final DataLocationType dataLocationType)
        {
            _adHocRecord = adHocRecord;
            _dataLocationType = dataLocationType;
        }

        private DataLocationType getDataLocationType()
        {
            return _dataLocationType;
        }

        private void setDataLocationType(DataLocationType dataLocationType)
        {
            _dataLocationType = dataLocationType;
        }

        private String getAdHocRecord()
        {
            return _adHocRecord;
        }

        private void setAdHoc(final String adHocRecord)
        {
            _adHocRecord = adHocRecord;
        }
    }
}
