/*
 * Shows the data-exchange mappings of a forecast as table rows, each with a destination endpoint,
 * a source endpoint and an editable start and end time. fillForm collects every mapping from the
 * configuration in the context map, then looks up destination record paths on a background
 * SwingWorker; its done step copies only rows with a record path, source name and source record
 * into the parallel row lists and refreshes the table. setValueAt writes edited times back into
 * each mapping's TimeWindow, shifted from the display zone to the data zone. The two
 * actionPerformed listeners and setTimeZone rewrite the time lists as the time window panel or
 * display zone changes.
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
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.heclib.util.HecTime;

import hec2.model.DataLocation;
import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;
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

/**
 * Time Series computational Plugin mappedDatas table model
 */
public class MappedDataPostTableModel extends AbstractTableModel implements ActionListener
{

	/**
	 * Zone in which mapping TimeWindow dates are stored; edited dates are shifted into it before
	 * being written to a mapping.
	 */
	private TimeZone _dataTimeZone;
	/**
	 * Zone in which dates in the start and end lists are shown; setTimeZone replaces it after
	 * re-shifting those dates.
	 */
	private TimeZone _renderTimeZone;
	/**
	 * Panel whose start and end dates decide which placeholder a row without its own time shows,
	 * and which supplies the bound for a start or end check.
	 */
	private DataExchangeTimeWindowPanel _timeWindowPanel;
	/**
	 * Column order is the declaration order, so each constant's ordinal is its table column index.
	 * Several headers repeat, e.g. "Type" and "Record" appear once for the destination group and
	 * once for the source group.
	 */
	enum COL
	{
		FORECAST_RUN( "Forecast Run" ),
		MODEL("Model"),
		ALTERNATIVE("Alternative"),
		DESTINATION_LOCATION("Location"),
		DESTINATION_PARAMETER("Parameter"),
		DESTINATION_RECORD( "Record" ),
		DESTINATION_TYPE("Type"),
		SOURCE_TYPE("Type"),
		SOURCE_NAME( "Name" ),
		SOURCE_RECORD("Record"),
		START("Start"),
		END( "End" );
		
		private final String _name;
		
		COL( String name )
		{
			_name = name;
		}
		
		/**
		 * True for the seven columns that describe the destination endpoint, FORECAST_RUN through
		 * DESTINATION_TYPE.
		 */
		public boolean isDestination()
		{
			return( this.equals( FORECAST_RUN ) || this.equals(MODEL) || this.equals( ALTERNATIVE ) || this.equals( DESTINATION_LOCATION ) || this.equals( DESTINATION_PARAMETER)  ||
				 this.equals( DESTINATION_RECORD ) || this.equals( DESTINATION_TYPE ) );
		}
		
		/**
		 * True for the three source columns; START and END belong to neither group.
		 */
		public boolean isSource()
		{
			return( this.equals( SOURCE_TYPE ) || this.equals( SOURCE_NAME )||this.equals( SOURCE_RECORD ) );
		}
		
		public String getColumnName()
		{
			return _name;
		}
		
		/**
		 * Scans values() for this constant, so the result equals its ordinal, e.g. START gives 10
		 * and END gives 11.
		 */
		public int getColumnNumber()
		{
			int nnn = -1;
			COL[] values = COL.values();
			for( int ii = 0; ii < values.length; ++ii )
			{
				if( values[ii].equals( this ) )
				{
					nnn = ii;
					break;
				}
			}
			return nnn;
		}
	}
	
	// Receives validation errors raised while editing the table
	protected interface Report
	{
		void reportError( String message, String title );
	}
	
	/**
	 * The sink may be null, in which case rejected time edits are dropped silently.
	 */
	MappedDataPostTableModel( Report sink
						    , TimeZone dataTimeZone
							, TimeZone renderTimeZone
							, DataExchangeTimeWindowPanel timeWindowPanel )
	{
		_reportTo = sink;
		_dataTimeZone = dataTimeZone;
		_renderTimeZone = renderTimeZone;
		_timeWindowPanel = timeWindowPanel;		
	}
	
	
	private Report _reportTo=null;

	/**
	 * These five lists run in parallel: index i of each refers to the same table row, so they must
	 * be added to, cleared and filtered together.
	 */
	private List<Mapping> _mappingList = new ArrayList<Mapping>();
	private List<String> _recordList = new ArrayList<String>();
	/**
	 * Each entry is either a Date in the render zone or a TimeWindowName placeholder telling the
	 * row to follow the forecast or the extract window.
	 */
	private List<Object> _startTimeList = new ArrayList<Object>();
	private List<Object> _endTimeList = new ArrayList<Object>();
	/**
	 * Mirrors each mapping's exchange-data flag; the setSelected and clearSelected methods update
	 * both together.
	 */
	private List<Boolean> _selectedList = new ArrayList<Boolean>();
	private Map<Object, Object> _contextMap;
	private DataExchangeConfiguration _configuration;
	private Date _defaultStart = null;
	private Date _defaultEnd = null;

	@Override
	public int getRowCount()
	{
		return _mappingList.size();
	}

	@Override
	public int getColumnCount()
	{
		COL[] values = COL.values();
		return values.length;
	}
	
	public Map<ModelPluginTimeSeries, DataLocation>  getRecord( List<ModelPluginTimeSeries> modelPluginTimeSeriesList )
	{
		
		return null;
	}

	@Override
	public void setValueAt( Object aValue, int rowIndex, int columnIndex )
	{
		// Out-of-range rows are ignored rather than thrown on.
		if (rowIndex < 0 || rowIndex >= _startTimeList.size()) return;
		switch( COL.values()[columnIndex] )
		{
			
			case START:
			   // A Date is only accepted if it is strictly before the row's end, taken from the
			   // row when it holds a Date and otherwise from the panel.
			   if (aValue!=null && aValue instanceof Date)
			   {
			      Date start = (Date)aValue;
			      Date end;
			      if (_endTimeList.get(rowIndex) instanceof Date)
			      {
			    	  end = (Date)_endTimeList.get(rowIndex);
			      }
			      else 
			      {
			    	  end = _timeWindowPanel.getEnd();
			      }
			      // Equal times are rejected, e.g. end 12:00 and a new start of 12:00 fails the
			      // strict comparison and reports an error instead of storing.
			      if (end != null && start.getTime() < end.getTime())
			      {
			         _startTimeList.set(rowIndex, aValue);
			         Mapping mapping = _mappingList.get(rowIndex);
			         TimeWindow timeWindow = mapping.getTimeWindow();
			         if (timeWindow == null)
			           timeWindow = mapping.newTimeWindow();
			         // The list keeps the date as shown, while the mapping receives it shifted
			         // from the render zone into the data zone.
			         timeWindow.setStartDate(DxForecastUtil.shiftTime(start, _renderTimeZone, _dataTimeZone));   
			      }
			      else
			      {
                    if (_reportTo != null)
			        	_reportTo.reportError("Start date must be before end date", "Time Window Error");
			      }
			   }
			   else
			   {
			      // Any non-Date value removes the mapping's own start, so it falls back to a
			      // window; only a null value also resets the list entry, other values leave it
			      // unchanged.
			      Mapping mapping = _mappingList.get(rowIndex);
			      TimeWindow timeWindow = mapping.getTimeWindow();
			      if (timeWindow == null)
			         timeWindow = mapping.newTimeWindow();
			      timeWindow.setStartDate(null);  
			      // Null picks the forecast placeholder when the panel has no start date and the
			      // extract placeholder when it has one.
			      if (aValue == null)
			      {
			    	  if (_timeWindowPanel.getStartDate() == null)
			    		  _startTimeList.set(rowIndex, DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_FORECAST);
			    	  else
			        	  _startTimeList.set(rowIndex, DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_EXTRACT);
			      }
			   }

			   break;
			case END:
		       // Mirrors START: an end is stored only if strictly after the row's start or, for a
		       // placeholder row, the panel's start.
		       if (aValue!=null && aValue instanceof Date)
			   {
			      Date end = (Date)aValue;
			      Date start = null;
			      if (_startTimeList.get(rowIndex) instanceof Date)
			      {
			    	  start = (Date)_startTimeList.get(rowIndex);
			      }
			      else 
			      {
			    	  start = _timeWindowPanel.getStart();
			      }
			      // If no start can be found the edit is rejected as well, since start stays null.
			      if (start != null && end.getTime() > start.getTime())
			      {
			         _endTimeList.set(rowIndex, aValue);
			         Mapping mapping = _mappingList.get(rowIndex);
			         TimeWindow timeWindow = mapping.getTimeWindow();
			         if (timeWindow == null)
			           timeWindow = mapping.newTimeWindow();
			         timeWindow.setEndDate(DxForecastUtil.shiftTime(end, _renderTimeZone, _dataTimeZone));   
			      }
			      else
			      {
	                if (_reportTo != null)
				        _reportTo.reportError("End date must be after start date", "Time Window Error");			    	  
			      }
			   }
			   else
			   {
			      Mapping mapping = _mappingList.get(rowIndex);
			      TimeWindow timeWindow = mapping.getTimeWindow();
			      if (timeWindow == null)
			         timeWindow = mapping.newTimeWindow();
			      timeWindow.setEndDate(null);  
			      if (aValue == null)
			      {
			    	  if (_timeWindowPanel.getEndDate() == null)
			    		  _endTimeList.set(rowIndex, DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_FORECAST);
			    	  else
			        	  _endTimeList.set(rowIndex, DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_EXTRACT);
			      }
			   }
			   break;
		}
	}


	@Override
	public String getColumnName(int column)
	{
		// Out-of-range columns give null instead of an exception.
		if( column < 0 ) return null;
		
		COL[] values = COL.values();
		if( column >= values.length) return null;
		
		return values[ column ].getColumnName();
	}


	@Override
	public boolean isCellEditable( int rowIndex, int colIndex )
	{
		// Only the two time columns can be edited; all other cells come from the mapping.
		COL colValue = COL.values()[colIndex];
		return( colValue == COL.START || colValue == COL.END );
	}
	
	/**
	 * Picks the destination endpoint by data store id in fixed priority: A as model plugin, B as
	 * model plugin, A as forecast DSS, B as forecast DSS. For A "forecast-dss" and B
	 * "forecast-model-plugin", B wins because the plugin checks run first; null when neither id
	 * matches or the mapping cannot be read.
	 */
	private MappedData getDestination( Mapping mapping )
	{
		 try
	    {
		 MappedData mappedDataA = mapping.getMappedDataA();
		 MappedData mappedDataB = mapping.getMappedDataB();
		 String dataStoreIdA = mappedDataA.getDataStoreId();
		 String dataStoreIdB = mappedDataB.getDataStoreId();
			 	 
		  if (dataStoreIdA.equals("forecast-model-plugin"))
			 return mappedDataA;
		  else if (dataStoreIdB.equals("forecast-model-plugin"))
			 return mappedDataB;
		  else if (dataStoreIdA.equals("forecast-dss"))
			 return mappedDataA;
		  else if (dataStoreIdB.equals("forecast-dss"))
			 return mappedDataB;
		  else 
			 return null;  
		}	  	   
		catch (DataExchangeXmlException ex)
		{
	      Logger logger = Logger.getLogger(this.getClass().getName());
	      logger.log(Level.SEVERE, "destination data not found for mapping "+mapping.getElementName()+".", ex);
	      return null;
		}
	}
	
	/**
	 * Returns the endpoint opposite the one getDestination chooses, by the same priority, so a
	 * mapping's source and destination are never the same object.
	 */
	private MappedData getSource( Mapping mapping )
	{
		 try
	    {
		 MappedData mappedDataA = mapping.getMappedDataA();
		 MappedData mappedDataB = mapping.getMappedDataB();
		 String dataStoreIdA = mappedDataA.getDataStoreId();
		 String dataStoreIdB = mappedDataB.getDataStoreId();
			 //if not forecast-model-plugin, then return the other endpoint
			 	 
		  if (dataStoreIdA.equals("forecast-model-plugin"))
			 return mappedDataB;
		  else if (dataStoreIdB.equals("forecast-model-plugin"))
			 return mappedDataA;
		  else if (dataStoreIdA.equals("forecast-dss"))
			 return mappedDataB;
		  else if (dataStoreIdB.equals("forecast-dss"))
			 return mappedDataA;
		  else 
			 return null;  
		}	  	   
		catch (DataExchangeXmlException ex)
		{
	      Logger logger = Logger.getLogger(this.getClass().getName());
	      logger.log(Level.SEVERE, "source data not found for mapping "+mapping.getElementName()+".", ex);
	      return null;
		}
	}
	


	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		// Rows past the list end give null, e.g. while fillForm's worker has not yet filled the
		// lists.
		if (rowIndex < 0 || rowIndex >= _mappingList.size()) return null;
		
		Mapping mapping = _mappingList.get(rowIndex);
		//determine the destination
		MappedData destData = getDestination(mapping);
		//determine the source
		MappedData srcData = getSource(mapping);
		// Destination columns are answered according to the destination type; a column this branch
		// does not handle breaks out and is tried against the source and time columns below.
		if( destData instanceof ModelPluginTimeSeries )
		{
			ModelPluginTimeSeries modelPluginData = (ModelPluginTimeSeries)destData;
			switch( COL.values()[columnIndex] )
			{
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
			case DESTINATION_RECORD:
				// Updated in fillForm() asynchronously
				return _recordList.get(rowIndex);
			case DESTINATION_TYPE:
				return "time-series";
			default:
				break;
			}
		}
		else if( destData instanceof Idss_timeseries )
		{
			Idss_timeseries timeSeriesData = (Idss_timeseries)destData;
			switch( COL.values()[columnIndex] )
			{
			case DESTINATION_LOCATION:
				return "forecast.dss";
			case DESTINATION_RECORD:
				return timeSeriesData.getPathname();
			case DESTINATION_TYPE:
				return "dss-timeseries";
			default:
				break;
			}
		}
		
		

		// Source columns are answered the same way; for a DSS source the name is the data store's
		// URL, for a CWMS source it is the data store id.
		if( srcData instanceof Idss_timeseries )
		{
			Idss_timeseries timeSeriesData = (Idss_timeseries)srcData;
			switch( COL.values()[columnIndex] )
			{
			case SOURCE_TYPE:
				return "dss-timeseries";
			case SOURCE_NAME:
				String dataStoreId = timeSeriesData.getDataStoreId();
				String strName="";
				try
				{
					// Requires fillForm to have set the configuration; a missing data store is
					// logged and yields an empty name.
					DataStore dataStore = _configuration.getDataStore( dataStoreId );
					strName = dataStore.getUrl();
				}
				catch( DataExchangeXmlException ex )
				{
		    		 Logger logger = Logger.getLogger(this.getClass().getName());
		 		     logger.log(Level.SEVERE, "Could not find datastore for "+dataStoreId, ex);
				}
			    return strName;
			case SOURCE_RECORD:
				return srcData.getDataId();
			default:
				break;
			}
		}
		else if (srcData instanceof Icwms_timeseries)
		{
			Icwms_timeseries timeSeriesData = (Icwms_timeseries)srcData;
			switch( COL.values()[columnIndex] )
			{
				case SOURCE_TYPE:
				    return "cwms-timeseries";
				case SOURCE_NAME:
					String dataStoreId = timeSeriesData.getDataStoreId();
				    return dataStoreId;
				case SOURCE_RECORD:
					return srcData.getDataId();              
				default:
					break;
			}
		}
		
		
		// Reached for time columns and for any column the endpoint type does not supply, e.g.
		// FORECAST_RUN for a DSS destination gives null.
		switch( COL.values()[columnIndex] )
		{
			case START:
				return _startTimeList.get( rowIndex );
			case END:
				return _endTimeList.get( rowIndex );
			default:
				return null;
		}
	}
	
	/**
	 * Indexes refer to the filtered rows; each one is marked in the selection list and flagged on
	 * its mapping so it takes part in the exchange. Rows are only ever set here, never unset.
	 */
	protected void setSelected(int[] selectedRows)
	{
		for( int sel : selectedRows )
		{
			_selectedList.set( sel, true );
			Mapping mapping = _mappingList.get(sel);
			mapping.setExchangeData(true);
		}		
		
	}
	
	protected void setSelected(int selectedRow)
	{
			_selectedList.set(selectedRow, true);
			Mapping mapping = _mappingList.get(selectedRow);
			mapping.setExchangeData(true);
	}


	/**
	 * Clears the table at once, builds the new rows in local lists, and only publishes them when
	 * the background location lookup finishes, so the table stays empty until then.
	 */
	public void fillForm( final Map<Object, Object> contextMap )
	{
		_contextMap = contextMap;
		// Clearing before the worker starts means getValueAt and getRowCount see zero rows rather
		// than stale ones while the lookup runs.
		_mappingList.clear();
		_startTimeList.clear();
		_endTimeList.clear();
		_recordList.clear();
		_selectedList.clear();

		 // Temporary lists for async task
        final List<Mapping> mappingList = new ArrayList<Mapping>();
        final List<Object> startTimeList = new ArrayList<Object>();
        final List<Object> endTimeList = new ArrayList<Object>();
        final List<Boolean> selectedList = new ArrayList<Boolean>();
        final List<String> recordList = new ArrayList<String>();
        
        TimeZone tz=TimeZone.getDefault();
        int offset=tz.getRawOffset()/60000; //in minutes

		HecTime startConf = (HecTime) contextMap.get("START_TIME");
		HecTime endConf = (HecTime) contextMap.get("END_TIME");
		final Forecast forecast = (Forecast) contextMap.get( "FORECAST" );
		// Kept in a field because getValueAt and the worker's done step both need it to resolve
		// data store URLs.
		_configuration = (DataExchangeConfiguration) contextMap.get("dataexchange-configuration");		
		
		List<DataExchangeSet> dataExchangeSetList = _configuration.getDataExchangeSetList();
		for(DataExchangeSet dataExchangeSet : dataExchangeSetList)
		{
		    MappingSet mappingSet = dataExchangeSet.getMappingSet();
		    for( int i=0; i < mappingSet.size(); i++ )
		    {
		    	Mapping mapping = mappingSet.get( i );
				TimeWindow timeWindow = mapping.getTimeWindow();
				Date start=null;
				Date end=null;
				
				if (timeWindow!=null)
				{

			            try
			            {
			               // A date is read only when the time window element has that child, so a
			               // window with just a start leaves end null and the row falls back to a
			               // placeholder.
			               if(timeWindow.getElement().getChildText( "starttime" )!=null)
			               {
			                  start = timeWindow.getStartDate();
			                  start = DxForecastUtil.shiftTime(start, _dataTimeZone, _renderTimeZone);
			               }
			               if(timeWindow.getElement().getChildText( "endtime" )!=null)
			               {
			                  end = timeWindow.getEndDate();
			                  end = DxForecastUtil.shiftTime(end, _dataTimeZone, _renderTimeZone);
			               }
			            }
			            catch (IllegalTimeException ex)
			            {
			   		         Logger logger = Logger.getLogger(this.getClass().getName());
			   	             logger.log(Level.SEVERE, "Could not get start and end time for Time Window", ex);
			            }
				}
		        
				mappingList.add(mapping);
		        // Placeholder, filled in once the model data locations are retrieved
		        recordList.add("");  
		        // A row without its own start follows the panel: forecast placeholder when the
		        // panel has no start date, extract placeholder when it has one.
		        if (start != null)
		           startTimeList.add(start);
		        else if (_timeWindowPanel.getStartDate() == null)
		        	startTimeList.add(DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_FORECAST);
		        else
		        	startTimeList.add(DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_EXTRACT);

		        if (end != null)
		           endTimeList.add(end);
		        else if (_timeWindowPanel.getEndDate() == null)
		           endTimeList.add(DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_FORECAST);
		        else
		           endTimeList.add(DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_EXTRACT);
		        
		        // The initial selection comes from the mapping's own exchange-data flag.
		        boolean bSel = mapping.isExchangeData();
		        selectedList.add(bSel);
		    }
		}
		// Only model plugin destinations need a record path lookup; DSS destinations show their
		// pathname directly.
		final List<ModelPluginMappedData> modelList = new ArrayList<ModelPluginMappedData>();
		for (Mapping mapping : mappingList)
		{
			MappedData mappedData = getDestination(mapping);
			if (mappedData instanceof ModelPluginTimeSeries)
				modelList.add((ModelPluginTimeSeries) mappedData);
		}
		// Look up the model data locations in the background
		SwingWorker<Map<ModelPluginMappedData, DataLocation>, Void> worker = new SwingWorker<Map<ModelPluginMappedData, DataLocation>, Void>()
		{
			@Override
			protected Map<ModelPluginMappedData, DataLocation> doInBackground() throws Exception
			{
                // Runs off the event thread, since looking up model data locations may be slow.
                Map<ModelPluginMappedData, DataLocation> modelLocationMap = ModelDataLocationUtil.getModelDataLocations(forecast, modelList, 1);
                return modelLocationMap;
            }
			
			@Override
			protected void done()
			{
				// Fill in the remainder of the table data
				try
				{
					// get rethrows any failure of the lookup as ExecutionException; in that case
					// no record paths are filled and every row is dropped below.
					Map<ModelPluginMappedData, DataLocation> modelLocationMap = get();
					for (int i=0; i<mappingList.size(); i++)
					{
						MappedData mappedData = getDestination(mappingList.get(i));
						if (mappedData instanceof ModelPluginTimeSeries)
						{
							DataLocation location = modelLocationMap.get((ModelPluginTimeSeries)mappedData);
							if (location != null)
								recordList.set(i, location.getDssPath());
						}
					}
				}
				catch( InterruptedException ex )
				{
				     Logger logger = Logger.getLogger( this.getClass().getName() );
				     logger.log(Level.WARNING, "Getting Data Locations interrupted.", ex);
				}
				catch (ExecutionException ex)
				{
				     Logger logger = Logger.getLogger( this.getClass().getName() );
				     logger.log(Level.SEVERE, "Failed to get Data Locations.", ex);
				}
				// Filters the collected rows: a row is kept only when its record path, source name
				// and source record are all non-empty.
				for (int i=0; i<recordList.size(); i++)
				{
					Mapping mapping = mappingList.get(i);
					MappedData srcData = getSource(mapping);
					String locationId="";
			    	String record="";
					if( srcData instanceof Idss_timeseries )
					{
						Idss_timeseries timeSeriesData = (Idss_timeseries)srcData;
						String dataStoreId = timeSeriesData.getDataStoreId();
						String strName="";
						try
						{
							DataStore dataStore = _configuration.getDataStore( dataStoreId );
							strName = dataStore.getUrl();
						}
						catch( DataExchangeXmlException ex )
						{
				    		 Logger logger = Logger.getLogger(this.getClass().getName());
				 		     logger.log(Level.SEVERE, "Could not find datastore for "+dataStoreId, ex);
						}
						locationId = strName;
						record = srcData.getDataId();
					}
					else if (srcData instanceof Icwms_timeseries)
					{
						Icwms_timeseries timeSeriesData = (Icwms_timeseries)srcData;
						locationId = timeSeriesData.getDataStoreId();
						record = srcData.getDataId();
					}
					// Add to the table model if have valid data
					if (!recordList.get(i).isEmpty() && !locationId.isEmpty() && !record.isEmpty())
					{
						_recordList.add(recordList.get(i));
						_mappingList.add(mappingList.get(i));
						_startTimeList.add(startTimeList.get(i));
						_endTimeList.add(endTimeList.get(i));
						_selectedList.add(selectedList.get(i));
					}
				}
				// Done runs on the Swing event thread, so the row lists change and the table is
				// notified in one step.
				fireTableDataChanged();
			}
		};
		// The worker is handed to the shared executor rather than started with execute(), so it
		// runs on that service's threads.
		ExecutorServiceProvider.getInstance().execute(worker);
	}
	
	
	/**
	 * Counts true entries, e.g. [true, false, true] gives 2.
	 */
	protected int getNumSelected()
	{
		int nSel=0;
		for (Boolean bSel : _selectedList)
			if (bSel)
				nSel++;
		
		return( nSel );
	}
	
	protected void clearSelected()
	{
		for (int i=0; i<_selectedList.size(); i++)
		{
			_selectedList.set(i,false);
			Mapping mapping = _mappingList.get(i);
			mapping.setExchangeData(false);
		}	
		
	}
	
	/**
	 * Maps the n-th selected row, counting from 0, to its row index: for selections [false, true,
	 * false, true], selIndex 1 returns 3, and a selIndex past the last selected row returns -1.
	 */
	protected int getSelectedIndex(int selIndex)
	{
		int index=-1;
		for (int i=0; i<_selectedList.size(); i++)
		{
			if (_selectedList.get(i))
			{
				index++;
				if (index == selIndex)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Joins the non-null values of the destination columns with ", ", e.g. a DSS destination gives
	 * "forecast.dss, <pathname>, dss-timeseries".
	 */
	protected String getSource(int rowIndex)
	{
		String strDest="";
		for (COL col : COL.values() )
		{
			if (col.isDestination())
			{
				Object obj = getValueAt(rowIndex, col.ordinal());
				if (obj != null)
					strDest+=obj+", ";
			}
		}
		// Drops the trailing ", " left by the loop, so "A, B, " becomes "A, B"; an empty string
		// stays empty.
		if (strDest.length() > 1)
			strDest = strDest.substring(0, strDest.length()-2);
		
		return strDest;
	}
	
	/**
	 * Joins the non-null values of the source columns with ", ", trimmed the same way.
	 */
	protected String getDestination(int rowIndex)
	{
		String strSrc="";
		for (COL col : COL.values() )
		{
			if (col.isSource())
			{
				Object obj = getValueAt(rowIndex, col.ordinal());
				if (obj != null)
					strSrc+=obj+", ";
			}
		}
		if (strSrc.length() > 1)
			strSrc = strSrc.substring(0, strSrc.length()-2);
		
		return strSrc;
	}
	
	// All Time Windows listener
	public void actionPerformed(ActionEvent event)
	{
		// The event comes from a control inside the time window panel, so the parent chain is
		// walked up until the panel is found; events from elsewhere are ignored.
		Object obj = event.getSource();
		if (obj instanceof Container)
		{
			while( obj != null && !(obj instanceof DataExchangeTimeWindowPanel) )
				obj = ((Container)obj).getParent();
			DataExchangeTimeWindowPanel timeWindowPanel = null;
			if (obj != null)
			{
				timeWindowPanel = (DataExchangeTimeWindowPanel)obj;
				// With all times selected, every row, including rows with their own dates, is
				// reset to the forecast placeholders.
				if (timeWindowPanel.isAllTimes())
				{
					for (int i=0; i<_startTimeList.size(); i++)
						_startTimeList.set(i,DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_FORECAST);
					for (int i=0; i<_endTimeList.size(); i++)
						_endTimeList.set(i,DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_FORECAST);					
				}
				else
				{
					// Otherwise only extract placeholders fall back to forecast placeholders, and
					// explicit dates are kept.
					for (int i=0; i<_startTimeList.size(); i++)
						if (_startTimeList.get(i)==DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_EXTRACT)
							_startTimeList.set(i,DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_FORECAST);
					for (int i=0; i<_endTimeList.size(); i++)
						if (_endTimeList.get(i)==DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_EXTRACT)
							_endTimeList.set(i,DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_FORECAST);					
				}
				fireTableDataChanged();
			}
		}				
	}
	
	
	// Single Time Window listener
	public void actionPerformed(ComponentEvent e) 
	{
		// Component named "start" or "end" switches that column's forecast placeholders to extract
		// placeholders; the table refreshes even for other names.
		String name = e.getComponent().getName();
		if (name != null && name.equals("start"))
		{
			for (int i=0; i<_startTimeList.size(); i++)
				if (_startTimeList.get(i)==DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_FORECAST)
					_startTimeList.set(i,DataExchangeTimeWindowPanel.TimeWindowName.START_TABLE_EXTRACT);
		}
		else if (name != null && name.equals("end"))
		{
			for (int i=0; i<_endTimeList.size(); i++)
				if (_endTimeList.get(i).equals(DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_FORECAST))
					_endTimeList.set(i,DataExchangeTimeWindowPanel.TimeWindowName.END_TABLE_EXTRACT);
		}
		fireTableDataChanged();
	}
	
	/**
	 * Each stored date is shifted back from the current render zone to the data zone, then forward
	 * to the new zone, so the instant stays the same while its display changes; placeholders are
	 * left alone.
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		for (int i=0; i<_startTimeList.size(); i++)
		{
			Object datObj = _startTimeList.get(i);
			if (datObj != null && datObj instanceof Date)
			{
			   Date date = (Date)_startTimeList.get(i);
			   //De-apply current timezone offset shift
			   date = DxForecastUtil.shiftTime(date, _renderTimeZone, _dataTimeZone);
			   //Apply new timezone shift
			   date = DxForecastUtil.shiftTime(date, _dataTimeZone, timeZone);
			   _startTimeList.set(i,date);
			}
		}
		for (int i=0; i<_endTimeList.size(); i++)
		{
			Object datObj = _endTimeList.get(i);
			if (datObj != null && datObj instanceof Date)
			{
			   Date date = (Date)_endTimeList.get(i);
			   //De-apply current timezone offset shift
			   date = DxForecastUtil.shiftTime(date, _renderTimeZone, _dataTimeZone);
			   //Apply new timezone shift
			   date = DxForecastUtil.shiftTime(date, _dataTimeZone, timeZone);
			   _endTimeList.set(i,date);
			}		
		}
		// Updated only after both lists are shifted, since the de-apply step needs the previous
		// render zone.
		_renderTimeZone = timeZone;
		fireTableDataChanged();
	}
}
