/*
 * Swing table model with one row per Mapping across every data exchange set in the configuration.
 * Each row shows destination columns, source columns and an editable start/end time window.
 * fillForm rebuilds five parallel per-row lists (mappings, records, starts, ends, selection flags)
 * and starts a SwingWorker that fills in destination record paths later, then refreshes the table.
 * setValueAt checks start/end edits against the other bound, shifts them from the render zone to
 * the data zone and writes them into the Mapping's TimeWindow. Events from the time window panel
 * swap the FORECAST/EXTRACT placeholder names, and setTimeZone re-expresses the stored dates in a
 * new display zone.
 */
package hec2.rts.editors;

import com.rma.services.ExecutorServiceProvider;

import hec.data.IllegalTimeException;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginGrids;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;
import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel.TimeWindowName;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Forecast;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class MappedDataOperationsTableModel extends AbstractTableModel implements ActionListener {
    /** the timezone the mapping time windows are stored in*/
    private TimeZone _dataTimeZone;
    /** the timezone to display the values and pick up user edits in*/
    private TimeZone _renderTimeZone;
    /** the panel holding the overall time window */
    private DataExchangeTimeWindowPanel _timeWindowPanel; 

    /**
     * Each constant's ordinal is its table column index, because getValueAt, setValueAt and
     * isCellEditable index COL.values() by the column number; reordering constants reorders the
     * table. Source and destination share the "Type" and "Record" headings.
     */
    enum COL {
        FORECAST_RUN("Forecast Run"),
        MODEL("Model"),
        ALTERNATIVE("Alternative"),
        DESTINATION_LOCATION("Location"),
        DESTINATION_PARAMETER("Parameter"),
        DESTINATION_RECORD("Record"),
        DESTINATION_TYPE("Type"),
        SOURCE_TYPE("Type"),
        SOURCE_NAME("Name"),
        SOURCE_RECORD("Record"),
        START("Start"),
        END("End");

        private final String _name;

        private COL(String name) {
            _name = name;
        }
        
        /**
         * True for the first seven constants; getDestination(int) uses it to pick the columns
         * joined into a destination summary.
         */
        public boolean isDestination() {
            return equals(FORECAST_RUN) || equals(MODEL) || equals(ALTERNATIVE) || 
                equals(DESTINATION_LOCATION) || equals(DESTINATION_PARAMETER) ||
                equals(DESTINATION_RECORD) || equals(DESTINATION_TYPE);
        }

        /**
         * True only for the three source constants; getSource(int) uses it the same way for the
         * source summary.
         */
        public boolean isSource() {
            return equals(SOURCE_TYPE) || equals(SOURCE_NAME) || equals(SOURCE_RECORD);
        }

        public String getColumnName() {
            return _name;
        }

        /**
         * Linear scan that yields the same value as ordinal(); the -1 is never reached because the
         * constant is always in values().
         */
        public int getColumnNumber() {
            COL[] values = values();
            for(int ii=0; ii<values.length; ii++) {
                if (values[ii].equals(this)) 
                    return ii;
            }
            return -1;
        }
    }
    
    /**
     * Callback for the ordering errors that setValueAt raises when a start/end edit is rejected.
     */
    protected static interface Report {
        /**
         * logs the mesage
         * @param message
         * @param title
         */
        void reportError(String message, String title);
    }

    
    /**
     * Constructor
     * @param sink where errors are reported
     * @param dataTimeZone the time zone of the stored time windows
     * @param renderTimeZone the time zone used for display and edits
     * @param timeWindowPanel the panel holding the overall time window
     */
    MappedDataOperationsTableModel(Report sink, TimeZone dataTimeZone, TimeZone renderTimeZone, 
            DataExchangeTimeWindowPanel timeWindowPanel) {
        _reportTo = sink;
        _dataTimeZone = dataTimeZone;
        _renderTimeZone = renderTimeZone;
        _timeWindowPanel = timeWindowPanel;
    }

    /**
     * May be null; every reportError call checks this first, so a null sink just drops the
     * message.
     */
    private Report _reportTo = null;
    /** the list of mapping we are editing the time window for*/
    private List<Mapping> _mappingList = new ArrayList<Mapping>();
    /** the list of paths */
    private List<String> _recordList = new ArrayList<String>();
    /** the list of start times corresponding to 1-1 with the mapping list*/
    private List<Object> _startTimeList = new ArrayList<Object>();
    /** the list of end times corresponding to 1-1 with the mapping list*/
    private List<Object> _endTimeList = new ArrayList<Object>();
    /** the list of selected items to be exchanged*/
    private List<Boolean> _selectedList = new ArrayList<Boolean>();
    
    /** the context map passed to fillForm*/
    private Map<Object, Object> _contextMap;
    
    /** the configuration information*/
    private DataExchangeConfiguration _configuration;
    
    /** the default start date */
    private Date _defaultStart = null;
    
    /** the default end date */
    private Date _defaultEnd = null;

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        // fillForm appends to all five row lists in the same loop, so their sizes match this count
        // and a row index is valid for each of them.
        return _mappingList.size();
    }

    @Override
    public int getColumnCount() {
        // Twelve columns, one per COL constant.
        COL[] values = COL.values();
        return values.length;
    }
    
    /**
     * Records are not looked up here; this always returns null.
     * @param modelPluginTimeSeriesList the time series to get records
     * @return null
     */
    public Map<ModelPluginTimeSeries, DataLocation> getRecord(List<ModelPluginTimeSeries> modelPluginTimeSeriesList) {
        return null;
    }

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Out-of-range rows are ignored silently. The start list is checked instead of the mapping
        // list, which works because both are filled together.
        if (rowIndex < 0 || rowIndex >= _startTimeList.size())
            return;
        
        // columnIndex is not range-checked here, so it must be a valid COL index. Only START and
        // END change state, matching isCellEditable.
        switch(COL.values()[columnIndex]) {
            case START:
                if (aValue != null && aValue instanceof Date) {
                    // check to make sure the values are correctly sequenced, start < end
                    Date start = (Date)aValue;
                    // The row's own end is used when it holds a concrete Date. A placeholder name
                    // means the row follows the panel, so the panel's end is used instead.
                    Date end;
                    if (_endTimeList.get(rowIndex) instanceof Date)
                        end = (Date) _endTimeList.get(rowIndex);
                    else
                        end = _timeWindowPanel.getEnd();
                    // The order check is strict. For example, a start of 10:00 against an end of
                    // 10:00 is rejected, and both the list and the mapping stay as they were.
                    if (end != null && start.getTime() < end.getTime()) {
                        // the values are correct, set the value in the list and the Mapping
                        _startTimeList.set(rowIndex, aValue);
                        Mapping mapping = _mappingList.get(rowIndex);
                        TimeWindow timeWindow = mapping.getTimeWindow();
                        if (timeWindow == null)
                            timeWindow = mapping.newTimeWindow();
                        // The stored date is shifted from the render zone to the data zone.
                        // fillForm shifts it back the other way, so the value shown in the table
                        // is what gets saved.
                        timeWindow.setStartDate(DxForecastUtil.shiftTime(start, 
                                        _renderTimeZone, _dataTimeZone));
                    }
                    else {
                        // A rejected value leaves the row unchanged and only reports the error.
                        if (_reportTo != null)
                            _reportTo.reportError("Start date must be before end date", "Time Window Error");
                    }
                }
                else {
                    // this is based on Combo Boxes, so COL.START is allowed to choose from a set of
                    // date pickers, the external TimeWindowName, START_TABLE_EXTRACT or START_TABLE_FORECAST
                    Mapping mapping = _mappingList.get(rowIndex);
                    // Any non-Date value clears the mapping's explicit start, so the row falls
                    // back to the overall time window. Only a null value also changes the row's
                    // displayed entry; other values leave the list as it was.
                    TimeWindow timeWindow = mapping.getTimeWindow();
                    if (timeWindow == null)
                        timeWindow = mapping.newTimeWindow();
                    timeWindow.setStartDate(null);
                    // we set the start date according to the main GUI control
                    if (aValue == null) {
                        // The placeholder follows the panel: no start date there gives the
                        // FORECAST name, and a set start date gives the EXTRACT name.
                        if (_timeWindowPanel.getStartDate() == null)
                            _startTimeList.set(rowIndex, TimeWindowName.START_TABLE_FORECAST);
                        else
                            _startTimeList.set(rowIndex, TimeWindowName.START_TABLE_EXTRACT);
                    }
                }
                break;
            case END:
                if (aValue != null && aValue instanceof Date) {
                    // check to make sure the values are correctly sequenced, start < end
                    Date end = (Date)aValue;
                    Date start = null;
                    // Mirrors the START case: the row's own start Date is used when present,
                    // otherwise the panel's start.
                    if (_startTimeList.get(rowIndex) instanceof Date)
                        start = (Date) _startTimeList.get(rowIndex);
                    else
                        start = _timeWindowPanel.getStart();
                    // The end must be strictly later than the start. Equal times are rejected, and
                    // so is a missing start.
                    if (start != null && end.getTime() > start.getTime()) {
                        // the values are correct, set the value in the list and the Mapping
                        _endTimeList.set(rowIndex, aValue);
                        Mapping mapping = _mappingList.get(rowIndex);
                        TimeWindow timeWindow = mapping.getTimeWindow();
                        if (timeWindow == null)
                            timeWindow = mapping.newTimeWindow();
                        // Render zone to data zone, matching the reverse shift that fillForm
                        // applies.
                        timeWindow.setEndDate(DxForecastUtil.shiftTime(end, 
                                _renderTimeZone, _dataTimeZone));
                    }
                    else {
                        if (_reportTo != null)
                            _reportTo.reportError("End date must be after start date", "Time Window Error");
                    }
                }
                else {
                    // this is based on Combo Boxes, so COL.END is allowed to choose from a set of
                    // date pickers, the external TimeWindowName, END_TABLE_EXTRACT or END_TABLE_FORECAST
                    Mapping mapping = _mappingList.get(rowIndex);
                    // Non-Date values clear the explicit end. Only null resets the row to the
                    // EXTRACT or FORECAST placeholder, depending on whether the panel has an end
                    // date.
                    TimeWindow timeWindow = mapping.getTimeWindow();
                    if (timeWindow == null)
                        timeWindow = mapping.newTimeWindow();
                    timeWindow.setEndDate(null);
                    // we set the end date according to the main GUI control
                    if (aValue == null) {
                        if (_timeWindowPanel.getEndDate() == null)
                            _endTimeList.set(rowIndex, TimeWindowName.END_TABLE_FORECAST);
                        else
                            _endTimeList.set(rowIndex, TimeWindowName.END_TABLE_EXTRACT);
                    }
                }
                break;

            // Source columns are not editable, so values for them are ignored.
            case SOURCE_NAME:
            case SOURCE_RECORD:
            case SOURCE_TYPE:
                break;
        }
    }


	@Override
	public String getColumnName(int column) {
        // Column numbers outside 0..11 return null instead of throwing.
        if (column < 0)
            return null;
        COL[] values = COL.values();
        if (column >= values.length)
            return null;
        return values[column].getColumnName();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
	    // Only the two time window columns accept edits. Every other column is derived from the
	    // Mapping or from the background record lookup.
	    COL colValue = COL.values()[colIndex];
	    return colValue == COL.START || colValue == COL.END;
	}
	
	/**
	 * gets the data corresponding to the data in the destination folder.
	 * @param mapping the data mapping
	 * @return the data in the destination folder.
	 */
	private MappedData getDestination(Mapping mapping) {
        // Precedence: a "forecast-model-plugin" store on A, then on B, then a "forecast-dss" store
        // on A, then on B. A wins when both sides match the same rule. If no rule matches, or the
        // lookup throws, the result is null.
        try
        {
            MappedData mappedDataA = mapping.getMappedDataA();
            MappedData mappedDataB = mapping.getMappedDataB();
            
            String dataStoreIdA = mappedDataA.getDataStoreId();
            String dataStoreIdB = mappedDataB.getDataStoreId();
            // typically one of these will be a ModelPluginMappedData
            if (dataStoreIdA.equals("forecast-model-plugin")){
                return mappedDataA;
            }
            if (dataStoreIdB.equals("forecast-model-plugin")) {
                return mappedDataB;
            }
            // if neither is a ModelPluginMappedData then we return the first one that is a DSS dataStoreId
            if (dataStoreIdA.equals("forecast-dss")) {
                return mappedDataA;
            }
            if (dataStoreIdB.equals("forecast-dss")) {
                return mappedDataB;
            }
        }
        catch (DataExchangeXmlException ex)
        {
            // The failure is logged and the method falls through to return null.
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE, "destination data not found for mapping " + mapping.getElementName() +
            		".", ex);
        }

        return null;
	}

    /**
     * gets the data corresponding to the source data.
     * @param mapping the data mapping
     * @return the source data.
     */
    private MappedData getSource(Mapping mapping) {
        // Returns the partner of whichever side getDestination picks, using the same precedence.
        // For example, if A is "forecast-dss" and B is "forecast-model-plugin", the destination is
        // B and the source is A. No match, or an exception, gives null.
        try
        {
            MappedData mappedDataA = mapping.getMappedDataA();
            MappedData mappedDataB = mapping.getMappedDataB();
            
            String dataStoreIdA = mappedDataA.getDataStoreId();
            String dataStoreIdB = mappedDataB.getDataStoreId();
            // typically one of these will be a ModelPluginMappedData, so the other is the source
            if (dataStoreIdA.equals("forecast-model-plugin")){
                return mappedDataB;
            }
            if (dataStoreIdB.equals("forecast-model-plugin")) {
                return mappedDataA;
            }
            // if neither is a ModelPluginMappedData then we return the one paired with the forecast DSS
            if (dataStoreIdA.equals("forecast-dss")) {
                return mappedDataB;
            }
            if (dataStoreIdB.equals("forecast-dss")) {
                return mappedDataA;
            }
        }
        catch (DataExchangeXmlException ex)
        {
            // Logged; the method then returns null.
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE, "source data not found for mapping " + mapping.getElementName() +
                    ".", ex);
        }

        return null;
    }
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows outside the mapping list yield null for every column.
        if (rowIndex < 0 || rowIndex >= _mappingList.size())
            return null;
        
        Mapping mapping = _mappingList.get(rowIndex);
        // Both sides are resolved again on every cell request; nothing is cached per row.
        MappedData destData = getDestination(mapping);
        MappedData srcData = getSource(mapping);

        // Destination columns depend on the concrete destination class. Model plugin destinations
        // take their record from _recordList, which holds "" until the background lookup in
        // fillForm finishes.
        if (destData instanceof ModelPluginTimeSeries) {
            ModelPluginTimeSeries modelPluginData = (ModelPluginTimeSeries) destData;

            switch (COL.values()[columnIndex]) {
                case FORECAST_RUN:
                    return modelPluginData.getRunId();
                case MODEL:
                    return modelPluginData.getModelPluginId();
                case ALTERNATIVE:
                    return modelPluginData.getModelAlternativeId();
                case DESTINATION_LOCATION:
                    return modelPluginData.getLocationId();
                case DESTINATION_PARAMETER:
                    return modelPluginData.getParameterId();
                case DESTINATION_RECORD: {
                    return _recordList.get(rowIndex);
                }
                case DESTINATION_TYPE:
                    return "time-series";
            }
        } 
        else 
        if (destData instanceof ModelPluginGrids){
            ModelPluginGrids modelPluginData = (ModelPluginGrids) destData;

            switch (COL.values()[columnIndex]) {
                case FORECAST_RUN:
                    return modelPluginData.getRunId();
                case MODEL:
                    return modelPluginData.getModelPluginId();
                case ALTERNATIVE:
                    return modelPluginData.getModelAlternativeId();
                case DESTINATION_LOCATION:
                    return modelPluginData.getLocationId();
                case DESTINATION_PARAMETER:
                    return modelPluginData.getParameterId();
                case DESTINATION_RECORD: {
                    return _recordList.get(rowIndex);
                }
                case DESTINATION_TYPE:
                    return "grids";
            }
        } else if (destData instanceof Idss_timeseries){
            Idss_timeseries timeSeriesData = (Idss_timeseries) destData;
            switch (COL.values()[columnIndex]) {
                case DESTINATION_LOCATION:
                        return "forecast.dss";
                case DESTINATION_RECORD:
                    return timeSeriesData.getPathname();
                case DESTINATION_TYPE:
                    return "dss-timeseries";
               }
        }else {
            switch (COL.values()[columnIndex]) {
                case DESTINATION_LOCATION:
                        return "forecast.dss";
                case DESTINATION_RECORD:
                    return destData.getDataId();
                case DESTINATION_TYPE:
                    return destData.getElementName();
               }
        } 
        
        // Source cells are reached only when the destination switch did not return, that is, for
        // source, time window or unfilled destination columns.
        if (srcData instanceof Idss_timeseries){
            Idss_timeseries timeSeriesData = (Idss_timeseries) srcData;
            switch (COL.values()[columnIndex]) {
                case SOURCE_TYPE:
                    return "dss-timeseries";
                case SOURCE_NAME: {
                    String dataStoreId = timeSeriesData.getDataStoreId();
                    // Falls back to an empty name when the configuration cannot resolve the data
                    // store; the failure is logged.
                    String strName = "";
                    try {
                        DataStore dataStore = _configuration.getDataStore(dataStoreId);
                        strName = dataStore.getUrl();
                    }
                    catch (DataExchangeXmlException ex) {
                        Logger logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.SEVERE, "Could not find datastore for " + dataStoreId, ex);
                    }
                    return strName;
                }
                case SOURCE_RECORD:
                    return srcData.getDataId();
            }
        } else if (srcData instanceof Icwms_timeseries){
            Icwms_timeseries timeSeriesData = (Icwms_timeseries) srcData;
            switch (COL.values()[columnIndex]) {
                case SOURCE_TYPE:
                    return "cwms-timeseries";
                case SOURCE_NAME: {
                    String dataStoreId = timeSeriesData.getDataStoreId();
                    // CWMS sources show the data store id itself rather than a URL from the
                    // configuration.
                    return dataStoreId;
                }
                case SOURCE_RECORD:
                    return srcData.getDataId();
            }
        } else {
            // Any other source type shows its element name as the type and its data store URL as
            // the name.
            switch (COL.values()[columnIndex]) {
                case SOURCE_TYPE:
                    return srcData.getElementName();
                case SOURCE_NAME: {
                    String dataStoreId = srcData.getDataStoreId();
                    String strName = "";
                    try {
                        DataStore dataStore = _configuration.getDataStore(dataStoreId);
                        strName = dataStore.getUrl();
                    }
                    catch (DataExchangeXmlException ex) {
                        Logger logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.SEVERE, "Could not find datastore for " + dataStoreId, ex);
                    }
                    return strName;
                }
                case SOURCE_RECORD:
                    return srcData.getDataId();
            }
        }
        // A time window cell holds either a Date in the render zone or a TimeWindowName
        // placeholder meaning "follow the overall window".
        switch (COL.values()[columnIndex]) {
            case START:
                return _startTimeList.get(rowIndex);
            case END:
                return _endTimeList.get(rowIndex);
        }
        
        // Reached for columns the matching branch does not fill, such as FORECAST_RUN for a DSS
        // destination.
        return null;
	}
	
	/**
	 * Only sets flags; rows not listed keep their current state. Each index must be a valid row.
	 * The Mapping's exchange flag is set too, so the choice lives in the configuration as well as
	 * in the table.
	 */
	protected void setSelected(int[] selectedRows) {
	    for(int sel : selectedRows) {
	        _selectedList.set(sel, true);
            Mapping mapping = _mappingList.get(sel);
            mapping.setExchangeData(true);
	    }
	}

	/**
	 * Single-row form of the method above, with the same valid-row precondition.
	 */
	protected void setSelected(int selectedRow) {
	    _selectedList.set(selectedRow, true);
        Mapping mapping = _mappingList.get(selectedRow);
        mapping.setExchangeData(true);
	}
	
        /**
         * Reads "FORECAST" and "dataexchange-configuration" from the context map; the
         * configuration must be present. Clearing all five lists first keeps them the same length
         * as rows are appended below.
         */
        public void fillForm(Map<Object, Object> contextMap) {
            _contextMap = contextMap;
            // clear out the lists used in the display
            _mappingList.clear();
            _startTimeList.clear();
            _endTimeList.clear();
            _recordList.clear();
            _selectedList.clear();
            // get the default time zone offset
            java.util.TimeZone tz = java.util.TimeZone.getDefault();
            int offset = tz.getRawOffset()/60000;
            // get the forecast time window 
            HecTime startConf = (HecTime) contextMap.get("START_TIME");
            HecTime endConf = (HecTime) contextMap.get("END_TIME");
            final Forecast forecast = (Forecast) contextMap.get("FORECAST");
            // get all the mappings
            _configuration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");
            // Rows follow the order of the exchange sets and, within each set, the order of its
            // mappings.
            List<DataExchangeSet> dataExchangeSetList = _configuration.getDataExchangeSetList();
            for(DataExchangeSet dataExchangeSet : dataExchangeSetList) {
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for(int i=0; i<mappingSet.size(); i++) {
                    // get the mapping
                    Mapping mapping = mappingSet.get(i);
                    // get the time window of the mapping
                    TimeWindow timeWindow = mapping.getTimeWindow();
                    Date start = null;
                    Date end = null;
                    // shift the times to the correct time zone
                    if (timeWindow != null) {
                        try {
                            // A time is read only when the element has a starttime or endtime
                            // child. Otherwise it stays null and the row gets a placeholder below.
                            if (timeWindow.getElement().getChildText("starttime") != null) {
                                start = timeWindow.getStartDate();
                                // Converts the stored data-zone value to the display zone, the
                                // reverse of the shift in setValueAt.
                                start = DxForecastUtil.shiftTime(start, _dataTimeZone, _renderTimeZone);
                            }
                            if (timeWindow.getElement().getChildText("endtime") != null) {
                                end = timeWindow.getEndDate();
                                end = DxForecastUtil.shiftTime(end, _dataTimeZone, _renderTimeZone);
                            }
                        }
                        catch (IllegalTimeException ex) {
                            // If reading fails, a start that was already read is kept and the
                            // unread bound falls back to a placeholder.
                            Logger logger = Logger.getLogger(this.getClass().getName());
                            logger.log(Level.SEVERE, "Could not get start and end time for Time Window", ex);
                        }
                    }
                    _mappingList.add(mapping);
                    // the record is fetched asynchronously, so just initialize it for now
                    _recordList.add("");
                    // Without an explicit time, the placeholder depends on whether the panel
                    // currently has a start date (EXTRACT) or not (FORECAST). The end below
                    // follows the same rule.
                    if (start != null)
                        _startTimeList.add(start);
                    else if (_timeWindowPanel.getStartDate() == null)
                        _startTimeList.add(TimeWindowName.START_TABLE_FORECAST);
                    else
                        _startTimeList.add(TimeWindowName.START_TABLE_EXTRACT);
                    if (end != null)
                        _endTimeList.add(end);
                    else if (_timeWindowPanel.getEndDate() == null)
                        _endTimeList.add(TimeWindowName.END_TABLE_FORECAST);
                    else
                        _endTimeList.add(TimeWindowName.END_TABLE_EXTRACT);
                    
                    // The initial selection comes from the Mapping's exchange flag, so selections
                    // saved in the configuration reappear.
                    boolean bSel = mapping.isExchangeData();
                    _selectedList.add(Boolean.valueOf(bSel));
                }
            }
            
            // get records for all destinations that are ModelPluginMappedData objects using 
            // ModelDataLocationUtil.getModelDataLocations() in a background thread (SwingWorker)
            final List<ModelPluginMappedData> modelList = new ArrayList<ModelPluginMappedData>();
            // Only model plugin destinations have records to resolve, so only those are sent to
            // the lookup.
            for(Mapping mapping : _mappingList) {
                MappedData mappedData = getDestination(mapping);
                if (mappedData instanceof ModelPluginMappedData)
                    modelList.add((ModelPluginMappedData) mappedData);
            }
            
            // The lookup runs in doInBackground, off the event thread. done() runs on the event
            // thread, so the record list is updated and the table refreshed there.
            SwingWorker<Map<ModelPluginMappedData, DataLocation>, Void> worker = new SwingWorker<Map<ModelPluginMappedData,DataLocation>, Void>() {
                @Override
                protected Map<ModelPluginMappedData, DataLocation> doInBackground() throws Exception {
                    Map<ModelPluginMappedData, DataLocation> modelLocationMap = ModelDataLocationUtil.getModelDataLocations(forecast, modelList, 0);
                    return modelLocationMap;
                }

                @Override
                protected void done() {
                    try {
                        // the result of the deferred call
                        Map<ModelPluginMappedData, DataLocation> modelLocationMap = get();
                        // get each mapping again, fill in the DSS path name
                        for(int i=0; i<_mappingList.size(); i++) {
                            MappedData mappedData = getDestination(_mappingList.get(i));
                            if (mappedData instanceof ModelPluginTimeSeries || mappedData instanceof ModelPluginGrids) {
                                DataLocation location = modelLocationMap.get(mappedData);
                                if (location != null) {
                                    // get the EPart to find out if it is for ModelPluginTimeSeries or ModelPluginGrids
                                    if (System.getProperty("DATALOCATIONTYPE_EPART") != null) {
                                        DSSPathname dssPathName = new DSSPathname(location.getDssPath());
                                        // A non-negative interval parsed from the E part marks a
                                        // time series record. Grid destinations accept the path
                                        // whatever the E part holds.
                                        int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
                                        if (interval >=0 && mappedData instanceof ModelPluginTimeSeries) {
                                            _recordList.set(i, location.getDssPath());
                                        }
                                        else
                                        if (mappedData instanceof ModelPluginGrids) {
                                            _recordList.set(i, location.getDssPath());
                                        }
                                    }
                                    else {
                                        // get the data location type
                                        if (location.getType() == DataLocationType.TIME_SERIES && mappedData instanceof ModelPluginTimeSeries) {
                                            _recordList.set(i, location.getDssPath());
                                        }
                                        else if (location.getType() == DataLocationType.GRID && mappedData instanceof ModelPluginGrids) {
                                            _recordList.set(i, location.getDssPath());
                                        }
                                    }
                                }

                            }
                        }
                    }
                    catch (InterruptedException ex) {
                        // On interruption or failure the records stay "", but the table is still
                        // refreshed below.
                        Logger logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.WARNING, "Getting Data Locations interrupted.", ex);
                    }
                    catch (ExecutionException ex) {
                        Logger logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.SEVERE, "Failed to get Data Locations.", ex);
                    }
                    // Tells the table that record cells may have changed.
                    fireTableDataChanged();
                }
            };
            ExecutorServiceProvider.getInstance().execute(worker);
        }
        
        protected int getNumSelected() {
            int nSel = 0;
            // Counts rows whose flag is true.
            for(Boolean bSel : _selectedList) {
                if (bSel.booleanValue())
                    nSel++;
            }
            return nSel;
        }
        
        protected void clearSelected() {
            // Clears every row and the matching Mapping exchange flags together, so the table and
            // the configuration stay in step.
            for(int i=0; i<_selectedList.size(); i++) {
                _selectedList.set(i, false);
                Mapping mapping = _mappingList.get(i);
                mapping.setExchangeData(false);
            }
        }
        
        /**
         * Maps the n-th selected row (0-based) to its table row. For example, flags [false, true,
         * false, true] with selIndex 1 returns 3. An index beyond the number of selected rows
         * returns -1.
         */
        protected int getSelectedIndex(int selIndex) {
            int index = -1;
            for(int i=0; i<_selectedList.size(); i++) {
                if (_selectedList.get(i).booleanValue()) {
                    if (++index == selIndex)
                        return i;
                }
            }
            return -1;
        }
        
        protected String getDestination(int rowIndex) {
            // Joins the non-null destination cells in column order, each followed by ", ". Null
            // cells are skipped, but an empty record "" is still included.
            String strDest = "";
            for(COL col : COL.values()) {
                if (col.isDestination()) {
                    Object obj = getValueAt(rowIndex, col.ordinal());
                    if (obj != null) {
                        strDest = strDest + obj + ", ";                        
                    }
                }
            }
            // A length over 1 means at least one ", " was appended, so the last two characters are
            // trimmed. With no values the result stays "".
            if (strDest.length() > 1)
                strDest = strDest.substring(0, strDest.length() - 2);
            return strDest;
        }

        protected String getSource(int rowIndex) {
            // Same joining as getDestination(int), over the three source columns; for example
            // "dss-timeseries, <url>, <record>".
            String strSrc = "";
            for(COL col : COL.values()) {
                if (col.isSource()) {
                    Object obj = getValueAt(rowIndex, col.ordinal());
                    if (obj != null) {
                        strSrc = strSrc + obj + ", ";                        
                    }
                }
            }
            if (strSrc.length() > 1)
                strSrc = strSrc.substring(0, strSrc.length() - 2);
            return strSrc;
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // The source's parents are walked up to the first enclosing
            // DataExchangeTimeWindowPanel, which may differ from the stored panel. With no such
            // ancestor, nothing changes.
            Object obj = event.getSource();
            if (obj instanceof Container) {
                // walk up to the enclosing time window panel
                while (true)
                {
                    if (obj == null || obj instanceof DataExchangeTimeWindowPanel) 
                        break;
                    obj = ((Container) obj).getParent();
                }
                DataExchangeTimeWindowPanel timeWindowPanel = null;
                if (obj != null) {
                    timeWindowPanel = (DataExchangeTimeWindowPanel) obj;
                    // With "all times" selected, every row is reset to the FORECAST placeholders,
                    // explicit Dates included. The Mappings' TimeWindows are not touched here.
                    if (timeWindowPanel.isAllTimes()) {
                        // if times are all "ALL Values" then set all the table timewindows to the FORECAST values
                        for(int i=0; i<_startTimeList.size(); i++)
                            _startTimeList.set(i, TimeWindowName.START_TABLE_FORECAST);
                        for(int i=0; i<_endTimeList.size(); i++)
                            _endTimeList.set(i, TimeWindowName.END_TABLE_FORECAST);
                    }
                    else {
                        // entries that are "START_TABLE_EXTRACT" or "END_TABLE_EXTRACT" 
                        // are set to the FORECAST values
                        for(int i=0; i<_startTimeList.size(); i++) {
                            // Otherwise only EXTRACT placeholders become FORECAST; explicit Dates
                            // and existing FORECAST entries stay as they are.
                            if (_startTimeList.get(i) == TimeWindowName.START_TABLE_EXTRACT)
                                _startTimeList.set(i, TimeWindowName.START_TABLE_FORECAST);
                        }
                        for(int i=0; i<_endTimeList.size(); i++) {
                            if (_endTimeList.get(i) == TimeWindowName.END_TABLE_EXTRACT)
                                _endTimeList.set(i, TimeWindowName.END_TABLE_FORECAST);
                        }
                    }
                    fireTableDataChanged();
                }
            }
        }

        /**
         * This overload takes a ComponentEvent, so it is not the ActionListener callback and must
         * be called directly. A component named "start" or "end" turns that bound's FORECAST
         * placeholders into EXTRACT; any other name only refreshes the table.
         */
        public void actionPerformed(ComponentEvent event) {
            // switch the "FORECAST" entries of the named ("start" or "end") control to "EXTRACT"
            String name = event.getComponent().getName();
            if (name != null && name.equals("start")) {
                // correct the values from START_TABLE_FORECAST to START_TABLE_EXTRACT
                for(int i=0; i<_startTimeList.size(); i++) {
                    if (_startTimeList.get(i) == TimeWindowName.START_TABLE_FORECAST)
                        _startTimeList.set(i, TimeWindowName.START_TABLE_EXTRACT);
                }
            }
            else if (name != null && name.equals("end")) {
                // correct the values from END_TABLE_FORECAST to END_TABLE_EXTRACT
                for(int i=0; i<_endTimeList.size(); i++) {
                    if (_endTimeList.get(i).equals(TimeWindowName.END_TABLE_FORECAST))
                        _endTimeList.set(i, TimeWindowName.END_TABLE_EXTRACT);
                }
            }
            fireTableDataChanged();
        }

        /**
         * change the time zone of the time window in the table
         * @param timeZone
         */
        public void setTimeZone(TimeZone timeZone) {
            // change the start time
            for(int i=0; i<_startTimeList.size(); i++) {
                // Only Date entries are shifted; placeholder names stay as they are. Each date
                // goes from the current render zone back to the data zone, then into the new zone.
                Object datObj = _startTimeList.get(i);
                if (datObj != null && datObj instanceof Date) {
                    Date date = (Date)datObj;
                    date = DxForecastUtil.shiftTime(date, _renderTimeZone, _dataTimeZone);
                    date = DxForecastUtil.shiftTime(date, _dataTimeZone, timeZone);
                    _startTimeList.set(i, date);
                }
            }
            // change the end time
            for(int i=0; i<_endTimeList.size(); i++) {
                Object datObj = _endTimeList.get(i);
                if (datObj != null && datObj instanceof Date) {
                    Date date = (Date)datObj;
                    date = DxForecastUtil.shiftTime(date, _renderTimeZone, _dataTimeZone);
                    date = DxForecastUtil.shiftTime(date, _dataTimeZone, timeZone);
                    _endTimeList.set(i, date);
                }
            }
            // change members for the current data to render and edit in the new time zone
            _renderTimeZone = timeZone;
            // update the table
            fireTableDataChanged();
        }
}
