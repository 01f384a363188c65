/*
 * Builds and carries out copies of gridded DSS records between a data store and model plugin grid
 * locations. initialize keeps a DSS file manager and the forecast's run time window in shared
 * fields. readData turns each mapping into one or more exchanges. It resolves the model record
 * path, snaps the start time to the grid interval and expands ensemble collection sequences.
 * writeData takes those exchanges and finds each destination's model data location. It then walks
 * the exchange window one time step at a time, or one month at a time when no step is known, and
 * copies each grid through the source adapter or the file manager.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Interval;
import hec.data.IntervalOffset;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.MaxInterpolate;
import hec.dataexchange.services.data.ModelPluginGrids;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataAdapter;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataError;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.DSSIdentifier;
import hec.lang.ServerSecurityException;
import hec.model.IForecast;
import hec.model.RunTimeWindow;
import hec.serversuite.ServerSuiteUtil;

import hec2.model.DataLocation;
import hec2.model.GridDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.model.DssFileManagerProxy;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * readData returns an empty list when no run time window is set, but writeData reads _rtw without
 * checking it. So initialize must receive an IForecast before writeData is called.
 */
public class ModelPluginGridsDao implements BaseDataExchangeDao
{
	/**
	 * Taken from the initializer map. It stores and copies grids in writeData, and getDataAdapter
	 * returns null while it is unset.
	 */
	DssFileManager _dssFileManager = null;
	/**
	 * Run time window of the forecast given to initialize. Its step minutes are the fallback when
	 * a record path carries no step.
	 */
	RunTimeWindow _rtw = null;
    /**
     * Entries from every initialize call are merged here, and a later call replaces values under
     * the same key. readData also looks up ForecastRun and "DATALOCATION_MAP" entries from this
     * map.
     */
    private Map<Object, Object> _initializer = new HashMap<Object, Object>();
    Logger logger = Logger.getLogger(ModelPluginGridsDao.class.getName());

    @Override
	public void initialize(Map<Object, Object> initializer)
	{
		// The fields are read back from the merged map, so a manager or forecast passed in an
		// earlier call stays in effect when a later call omits it.
		_initializer.putAll(initializer);
		//	Check whether a DSS File Manager was passed in
		Object o = _initializer.get(DssFileManager.class);
		if (o instanceof DssFileManager)
			_dssFileManager = (DssFileManager)o;
		o = _initializer.get(IForecast.class);
		if (o instanceof IForecast)
		{
			IForecast forecast = (IForecast)o;
			_rtw = forecast.getRunTimeWindow();
			// The step is copied onto the window because readData and writeData fall back to
			// getTimeStepMinutes when a path gives no step.
			_rtw.setTimeStep(forecast.getTimestep(),forecast.getTimeIncrementType());//need to set time step for Gridded Data
		}
	}

    @Override
	public Map<Object, Object> getInitializer()
	{
		return _initializer;
	}

    @Override
	public boolean isValid()
	{
		// Valid only when initialize has supplied both a DSS file manager and a forecast.
		boolean tf = false;
		if (_dssFileManager != null && _rtw != null)
			tf = true;
		return tf;
	}

	@Override
	public List<MappedDataExchange> readData(MappingSet mappingSet,
							 DataStore dataStoreA,
							 DataStore dataStoreB,
							 boolean readFromDataStoreA,
							 long defaultStartTime,
							 long defaultEndTime,
							 TimeZone overrideTimeZone,
							 MaxInterpolate maxInterpolate,
							 DataExchangeStatisticsModel dataExchangeStatisticsModel,
							 boolean exchangeFlaggedMappingsOnly,
							 boolean exchangeChangedDataOnly)
	{
		// Passed as the HecTime offset for both window ends, so the requested times are used as
		// given.
		int offset = 0;//gridded data don't use offset
    	List<MappedDataExchange> dataList = new ArrayList<MappedDataExchange>();
    	// Without a window there is no default step, so one error is recorded and nothing is
    	// exchanged.
    	if(_rtw == null)
    	{
			MappedDataError error = new MappedDataError("No runtime window for forecast.");
			dataExchangeStatisticsModel.add(error);
	        String msg = "Error no runtime windwo specified for forecast.";
            Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
            logger.log(Level.FINER, msg);
    		return dataList;
    	}

    	int tsMinutes = _rtw.getTimeStepMinutes();
    	IForecast forecast = (IForecast)getInitializer().get(IForecast.class);
		DataExchangeSet dataExchangeSet = dataExchangeStatisticsModel.getDataExchangeSet();
		// A non-null override version rewrites the destination F part below. A non-null ensemble
		// selector expands each record into one exchange per collection sequence.
		String overrideVersion = dataExchangeSet.getOverrideVersion();
		String exchangeEnsemble = dataExchangeSet.getEnsemble();

		/*
		* Determine Data Source and Destination.
		*/
		DataStore dssDataSource = null;
		DataStore dssDataDestination = null;

		// The flag chooses the direction; the store not read from becomes the destination.
		if (readFromDataStoreA)
    	{
    		dssDataSource = dataStoreA;
    		dssDataDestination = dataStoreB;
    	}
    	else
    	{
    		dssDataSource = dataStoreB;
    		dssDataDestination = dataStoreA;
    	}

		if (dssDataSource == null)
			return dataList;

		// For grid-file stores the URL is a directory, and the store parameter is appended after a
		// slash is ensured. For example, "grids" with parameter "precip" becomes "grids/precip".
		String fullDbDir = dssDataSource.getUrl();
		if (dssDataSource instanceof DataStoreGridFiles)
		{
			if (fullDbDir.charAt(fullDbDir.length()-1) != "/".charAt(0))
				fullDbDir += "/";
			fullDbDir += ((DataStoreGridFiles)dssDataSource).getParameter();
		}
		int size = mappingSet.size();
		for ( int ii=0;ii < size;ii++)
    	{
    		try
    		{
        		Mapping mapping = mappingSet.get(ii);
				// When only flagged mappings are exchanged, mappings without the exchange flag
				// yield no exchange.
				if (exchangeFlaggedMappingsOnly && !mapping.isExchangeData())
					continue;
				String ensemble = mapping.getEnsemble();

    			MappedData sourceGriddedData = mapping.getMappedData(dssDataSource.getId());
    			// Only ModelPluginGrids source data produces exchanges; any other mapped data type
    			// is passed over silently.
    			if(sourceGriddedData != null && sourceGriddedData instanceof ModelPluginGrids)
    			{
	    			MappedData destGriddedData = mapping.getMappedData(dssDataDestination.getId());
	    			String dsspath = sourceGriddedData.getDataId();

					// The run comes from the initializer, or else from the active run on the
					// browser frame's forecast tab. With no run, dsspath keeps the stored data ID.
					ForecastRun run =  (ForecastRun) getInitializer().get(ForecastRun.class);
					if (run == null)
					{
						RtsFrame frame = RTS.getBrowserFrame();
						if (frame != null)
							run = frame.getForecastTab().getActiveForecastRun();
					}
					if (run != null)
					{
						ModelPluginGrids modelPluginGrids = (ModelPluginGrids)sourceGriddedData;
						String storedDsspath = modelPluginGrids.getPathname();

						List<String> pluginList = new ArrayList<String>();
						List<String> alternativeList = new ArrayList<String>();
						List<String> locationList = new ArrayList<String>();
						List<String> parameterList = new ArrayList<String>();
						// Fills four parallel lists from the stored locations; only the
						// alternative names are used below, to match the run's model alternatives.
						modelPluginGrids.getDataLocations(pluginList, alternativeList, locationList, parameterList);

						List<ModelAlternative> modAlts = run.getModelAlternatives();
						Map dataLocationMap = (Map) getInitializer().get("DATALOCATION_MAP");
						// Resolves the model's record path for this grid entry in direction 1. An
						// empty result means no model in the run has it, so an error is recorded
						// and the mapping is skipped.
						dsspath = ModelDataLocationUtil.getModelDataLocations(dataLocationMap, run, modelPluginGrids, 1);

						if (dsspath.isEmpty())
						{
							// D and E parts are cleared so the message names the record without
							// its time window.
							DSSPathname dssPathname = new DSSPathname(storedDsspath);
							dssPathname.setDPart("");
							dssPathname.setEPart("");
							MappedDataError error = new MappedDataError("No Model found for record: " + dssPathname.getPathname());
							dataExchangeStatisticsModel.add(error);
							String msg = "Error reading gridded data.";
							Logger logger = Logger.getLogger(ModelPluginGridsDao.class.getName());
							logger.log(Level.FINER, msg);
							continue;
						}
						else
						{
							String fPart = null;
							// Each run alternative named in the alternative list rewrites dsspath
							// with that alternative's F part, so with several matches the last one
							// decides the path.
							for (ModelAlternative modAlt : modAlts)
							{
								if (modAlt == null)
									continue;
								if (alternativeList.contains(modAlt.getName()))
								{
									if (overrideVersion != null)
									{
										// The substituted F part is built from the override
										// version, the alternative's F part, the run name and the
										// window start. It is applied to the destination further
										// down.
										fPart = ModelDataLocationUtil.versionSubstitution(overrideVersion, run.getFPart(modAlt), run.getName(), _rtw.getStartTime().getJavaDate(0));
									}


									// A mapping with an ensemble pairs only with an ensemble run,
									// and a mapping without one only with a plain run; a
									// mismatched alternative leaves the path unchanged.
									if (ensemble != null)
									{
										if (!(run instanceof EnsembleForecastRun))
										{
											continue;
										}
									}
									else
									{
										if (run instanceof EnsembleForecastRun)
										{
											continue;
										}
									}
									// The collection sequence is read from the resolved path
									// before rebuilding and set again on the new pathname, so it
									// carries through the F part change.
									String colSeq = DSSPathname.getCollectionSequence(dsspath);
									DSSPathname pathname = new DSSPathname(dsspath);
									pathname.setFPart(run.getFPart(modAlt));
									if (colSeq != null)
										pathname.setCollectionSequence(colSeq);
									dsspath = pathname.getPathname();

									// This changes the mapping's own destination data ID, so the
									// new F part is what later exchanges and writeData see.
									if (fPart != null)
									{
										String destPath = destGriddedData.getDataId();
										DSSPathname destPathname = new DSSPathname(destPath);
										destPathname.setFPart(fPart);
										destGriddedData.setDataId(destPathname.getPathname());
									}
								}
							}
						}
					}
					// The resolved model path replaces the source data ID on the mapping's mapped
					// data, so the exchanges built below read from it.
					sourceGriddedData.setDataId(dsspath);
					sourceGriddedData.getDataId();

					HecTime startTime = new HecTime(new Date(defaultStartTime), offset);
	    			HecTime endTime = new HecTime(new Date(defaultEndTime), offset);
	    			// Step and minute offset come from the destination path's D and E parts
	    			// through getTimeStep and getTimeOffset.
	    			int timeStep = getTimeStep(destGriddedData.getDataId());
	    			int timeGridOffset = getTimeOffset(destGriddedData.getDataId());
	    			long newStart = startTime.getTimeInMillis();
					try {
						// A destination path with no step falls back to the run time window's
						// step.
						if(timeStep == 0)
							timeStep = tsMinutes;
						// The offset is brought below the step by repeated subtraction. For
						// example, a 15 minute step with a D part at minute 40 gives 40, then 25,
						// then 10.
						if(timeStep > 0 && timeGridOffset >= timeStep)
						{
							while(timeGridOffset >= timeStep)
								timeGridOffset -= timeStep;
						}
                        // The requested start is moved back to the grid interval boundary in UTC,
                        // with offset and step given in seconds. For example, a 60 minute step and
                        // offset 0 turn a 10:20 start into 10:00.
                        newStart = Interval.getTimeOnPreviousInterval(startTime.getTimeInMillis(), new Interval(timeStep), new IntervalOffset(timeGridOffset * 60, timeStep*60), TimeZone.getTimeZone("UTC"));
					} catch (DataSetIllegalArgumentException e1) {
						e1.printStackTrace();
					}
					// If getTimeOnPreviousInterval throws, newStart keeps the requested start and
					// the start time is left at that value.
					startTime.setTimeInMillis(newStart);

					String[] colSeqs = null;

	    			DSSPathname srcPath = new DSSPathname(dsspath);
					// A selector containing "*" lists the collection sequences present in the
					// source file. Any other selector is parsed into member numbers, each
					// converted to its sequence. A null result falls through to a single exchange.
					if (exchangeEnsemble != null)//TODO figure out how to insert ensemble if there is one
					{
						DSSIdentifier dssId = new DSSIdentifier(fullDbDir, dsspath);
						if (exchangeEnsemble.contains("*"))
						{
							DssFileManagerProxy proxy = new DssFileManagerProxy(false);
							colSeqs = MasterServerUtils.getCollectionSequenceList(dssId, proxy);
						}
						else
						{
							int[] ensembles = EnsembleForecastRun.getEnsembleMemberSet(exchangeEnsemble);
							if (ensembles != null)
							{
								colSeqs = new String[ensembles.length];
								for(int i = 0; i < ensembles.length; i++)
									colSeqs[i] = DSSPathname.getCollectionSequence(ensembles[i]);
							}
						}
					}

					// Without collection sequences, one exchange carries a DSSIdentifier that
					// spans the aligned start to the requested end.
					if (colSeqs == null)
					{
						/**
						 * Read the record
						 */
						MappedDataExchange gridExchange = new MappedDataExchange(mapping, sourceGriddedData, destGriddedData);

						DSSIdentifier dssFrom = new DSSIdentifier(fullDbDir, dsspath);
						dssFrom.setFileName(fullDbDir);
						dssFrom.setStartTime(startTime);
						dssFrom.setEndTime(endTime);
						gridExchange.setData(dssFrom);
						dataList.add(gridExchange);
					}
					else
					{
						// Each sequence gets copies of the source and destination data, so every
						// exchange holds its own destination ID. The destination path takes that
						// sequence.
						for (int i = 0; i < colSeqs.length; i++)
						{
							MappedData colDest = (MappedData) destGriddedData.copy();
							MappedData colSrc = (MappedData) sourceGriddedData.copy();
							String destPath = destGriddedData.getDataId();
							DSSPathname destPathname = new DSSPathname(destPath);
							destPathname.setCollectionSequence(colSeqs[i]);
							colDest.setDataId(destPathname.getPathname());
							MappedDataExchange gridExchange = new MappedDataExchange(mapping, colSrc, colDest);

							// srcPath is reused across iterations, and its sequence is replaced
							// only when the resolved source path already had one. Otherwise every
							// exchange reads the same source record.
							String colSeq = srcPath.getCollectionSequence();
							if (colSeq != null)
								srcPath.setCollectionSequence(colSeqs[i]);
							DSSIdentifier dssFrom = new DSSIdentifier(fullDbDir, srcPath.getPathname());
							dssFrom.setFileName(fullDbDir);
							dssFrom.setStartTime(startTime);
							dssFrom.setEndTime(endTime);
							gridExchange.setData(dssFrom);
							dataList.add(gridExchange);
						}
					}
    			}
    		}
    		catch(DataExchangeXmlException | RemoteException e)
    		{
    			MappedDataError error = new MappedDataError(e);
    			dataExchangeStatisticsModel.add(error);
    	        String msg = "Error reading gridded data.";
    	        Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
    	        logger.log(Level.FINER, msg, e);
    		}
    	}
    	return dataList;
	}

	private void ensureDss6ForecastDssFile(String filename)
	{
		// Boolean.getBoolean reads the system property, so setting DSS.Use7 to true leaves version
		// selection alone.
		if (Boolean.getBoolean("DSS.Use7"))
			return;
		if (Heclib.getLibraryVersion() >= 7)
		{
			// With a version 7 library, the version is switched to 6 just while the file is
			// opened, so a file created here is version 6. The version is then set back to 7.
			Heclib.zset("DSSV", "", 6);
			new HecDataManager(filename);//This will create the file if it does not already exist.
			HecDataManager.setProgramName("CWMS");
			Heclib.zset("DSSV", "", 7);
		}
	}


	/**
	 * Writes a list of MappedDataExchanges to a dss file based on the matched mappings
	 */
	@Override
	public void writeData(DataAdapter sourceDataAdapter,
						  List<MappedDataExchange> dataList,
						  MaxInterpolate maxInterpolate,
						  DataStore dataStoreA,
						  DataStore dataStoreB,
						  boolean readFromDataStoreA,
						  DataExchangeStatisticsModel dataExchangeStatisticsModel)
	{
		// Initial step minutes; each exchange below recomputes tsMinutes before its copy loop.
		int tsMinutes = _rtw.getTimeStepMinutes();
		DataStore modelPluginDataStore;
		DataStore destDataStore;
		DataStore srcDataStore;

		if (readFromDataStoreA)
		{
			destDataStore = dataStoreB;
			srcDataStore = dataStoreA;
		}
		else
		{
			destDataStore = dataStoreA;
			srcDataStore = dataStoreB;
		}
		// The destination is the model plugin side, and its mapped data are resolved to model data
		// locations by getDataMap.
		modelPluginDataStore = destDataStore;

		IForecast forecast = (IForecast)getInitializer().get(IForecast.class);
		if (forecast == null)
		{
			MappedDataError error = new MappedDataError("Model plugin time series data exchange requires a defined forecast");
			dataExchangeStatisticsModel.add(error);
	        String msg = "Error reading time series.";
	        logger.log(Level.FINER, msg, error);
	        return;
		}

		String fullDbDir = destDataStore.getUrl();
		// Given the store URL before the grid-file parameter is appended below.
		ensureDss6ForecastDssFile(fullDbDir);
		if (destDataStore instanceof DataStoreGridFiles)
		{
			if (fullDbDir.charAt(fullDbDir.length()-1) != "/".charAt(0))
				fullDbDir += "/";
			fullDbDir += ((DataStoreGridFiles)destDataStore).getParameter();
		}
		// With no destination path nothing is written and no statistic is added.
		if (fullDbDir.isEmpty())
			return;

		/**
		 * Collect the mappings and look up their model data locations
		 */
		List<Mapping> mappings = new ArrayList<Mapping>();
		// All mappings are gathered first so data locations are resolved in one call for the whole
		// list, in direction 0.
		int size = dataList.size();
		for (int ii = 0; ii < size; ii++)
		{
			MappedDataExchange gridExchange = dataList.get(ii);
			Mapping mapping = gridExchange.getMapping();
			mappings.add(mapping);
		}
		Map<ModelPluginMappedData, DataLocation> dataMap = getDataMap(modelPluginDataStore, mappings, forecast, dataExchangeStatisticsModel, 0);

		// Exchanges built from one mapping sit next to each other in the list, so the ensemble
		// message is added once per run of the same mapping.
		Mapping oldMapping = null;
		for (MappedDataExchange griddedExchange : dataList)
		{
			Mapping mapping = griddedExchange.getMapping();
			if (mapping != oldMapping)
			{
				oldMapping = mapping;
				if (mapping.getEnsemble() != null)
				{
					MappedDataError error = new MappedDataError("");
					dataExchangeStatisticsModel.add(error);
					try
					{
						MappedData sourceGriddedData = mapping.getMappedData(srcDataStore.getId());
						MappedData destGriddedData = mapping.getMappedData(destDataStore.getId());
						StringBuffer sb = new StringBuffer();
						sb.append("Ensemble: ");
						sb.append(sourceGriddedData.getDataId());
						sb.append(" to ");
						sb.append(destGriddedData.getDataId());
						String msg = sb.toString();
						error = new MappedDataError(msg);
						dataExchangeStatisticsModel.add(error);
					}
					catch (DataExchangeXmlException e)
					{
						e.printStackTrace();
					}
				}
			}

			/**
			 * Clean up source and destination DataIds
			 */
			MappedData sourceData = griddedExchange.getSourceTimeSeries();
			// D and E parts are cleared on the source data ID so the mapping keeps a time-free
			// path.
			DSSPathname pathname = new DSSPathname(sourceData.getDataId());
			pathname.setDPart("");
			pathname.setEPart("");
			sourceData.setDataId(pathname.getPathname());

			MappedData destData = griddedExchange.getDestinationTimeSeries();
			// Destinations that are not ModelPluginGrids are skipped with no statistics.
			if (!(destData instanceof ModelPluginGrids))continue;
			ModelPluginGrids modelPluginGrids = (ModelPluginGrids)destData;

			int timeStepDest = getTimeStep(modelPluginGrids.getDataId());
			int timeStepSrc = getTimeStep(griddedExchange.getSourceTimeSeries().getDataId());
			int timeStep = 0;
			// Steps come from the D to E span of each path. A 60 minute destination and a 15
			// minute source warn and use 15; a destination of 0 and a source of 60 give 60. Both 0
			// gives 0, which selects the month-by-month catalog copy.
			if(timeStepDest > 0 && timeStepSrc > 0 && timeStepDest != timeStepSrc)
			{
				String message = "Source and Destination Time Steps are different!\n";
				message += "Source Time Step: " + Integer.toString(timeStepSrc) + "\n";
				message += "Destination Time Step: " + Integer.toString(timeStepDest) + "\n";
				message += "Using Source Time Step " + Integer.toString(timeStepSrc);
				Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
		        logger.log(Level.WARNING, message);
		        timeStep = timeStepSrc;

			}
			else if (timeStepDest > 0)
					timeStep = timeStepDest;
			else if (timeStepSrc > 0)
					timeStep = timeStepSrc;
			else
			{
				String message = "Could not determine timestep from record!\n";
				Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
		        logger.log(Level.WARNING, message);
		        timeStep = 0;
			}
			// The window increment follows the destination step whenever the destination path has
			// one, even when the source step was chosen above, and otherwise the run time window step.
			tsMinutes = (timeStepDest > 0) ? timeStepDest : _rtw.getTimeStepMinutes();

			pathname = new DSSPathname(modelPluginGrids.getDataId());
			pathname.setDPart("");
			pathname.setEPart("");
			// The time-free destination path is stored on the grid data; the D and E parts are set
			// per record later.
			modelPluginGrids.setPathname(pathname.getPathname());

			String dataId = "";
			// Without a model plugin ID, the stored pathname is the write target and no model
			// lookup is made.
			if (modelPluginGrids.getModelPluginId() == null)
			{
				dataId = modelPluginGrids.getPathname();
			}
			else
			{
				/**
				 * Retrieve desired data location records from model.
				 */
				DataLocation dataLocation = dataMap.get(griddedExchange.getDestinationTimeSeries());
				// No location for this destination means there is no model record to write, so an
				// error holding the mapping's XML is recorded.
				if (dataLocation == null)
				{
					StringBuffer sb = new StringBuffer();
					sb.append("Unable to determine model time series record for:\n");
					try
					{
						sb.append(mapping.toXmlString());
					}
					catch (DataExchangeXmlException e)
					{
						e.printStackTrace();
					}
					String msg = sb.toString();
					MappedDataError error = new MappedDataError(msg);
					dataExchangeStatisticsModel.add(error);
					continue;//don't write data
				}
				dataId = dataLocation.getDssPath();
				// A grid data location with a positive step overrides both the copy step and the
				// window increment chosen above.
				if(dataLocation instanceof GridDataLocation)
				{
					GridDataLocation gridDataLocation = (GridDataLocation)dataLocation;
					timeStepDest = gridDataLocation.getTimeStepInMinutes();
					if(timeStepDest > 0)
					{
						tsMinutes = timeStepDest;
						timeStep = timeStepDest;
					}
				}
			}

			// The file name given here is replaced on each pass of the loop below.
			DSSIdentifier dssTo = new DSSIdentifier(destDataStore.getUrl(), dataId);

			/**
			 * Read the record
			 */
			Serializable dataFrom = griddedExchange.getData();
			int nExchanged = 0;
			int nMissed = 0;

			// The exchange's data is read as the DSSIdentifier built in readData; its start and
			// end bound the copy loop.
			DSSIdentifier dssFrom = (DSSIdentifier)dataFrom;
			long lStartTime = dssFrom.getStartTime().getTimeInMillis();
	    	long lEndTime = dssFrom.getEndTime().getTimeInMillis();
	    	// Kept before the loop because dssFrom's file name is overwritten on every pass.
	    	String fullFromDbDir = dssFrom.getFileName();
	    	while(lStartTime <= lEndTime)//Read one time step, or without a time step one month, at a time
	    	{
	    		HecTime startTime = new HecTime(new Date(lStartTime), 0);
				// The end of each window is one step past its start.
				HecTime endTime = new HecTime(new Date(lStartTime+((long)tsMinutes*60*1000)), 0);
	    		startTime.showTimeAsBeginningOfDay(true);
	    		endTime.showTimeAsBeginningOfDay(false);

	    		// A base name without a .dss extension stands for monthly files named
	    		// base.year.MM.dss. For example, month 7 is padded to "07".
	    		if (!fullFromDbDir.endsWith(".dss") && !fullFromDbDir.endsWith(".DSS"))//if not an actual file name
	    		{
					String month = String.valueOf(startTime.month());
					if (month.length() < 2)
						month = "0"+month;//pad with zero if it is only one character
					String monthFileName = fullFromDbDir+"."+startTime.year()+"."+month+".dss";
					dssFrom.setFileName(monthFileName);
	    		}
	    		else
	    		{
	    			dssFrom.setFileName(fullFromDbDir);
	    		}
	    		// The destination follows the same monthly naming, using the month of the current
	    		// window start.
	    		if (!fullDbDir.endsWith(".dss") && !fullDbDir.endsWith(".DSS"))//if not an actual file name
	    		{
					String month = String.valueOf(startTime.month());
					if (month.length() < 2)
						month = "0"+month;//pad with zero if it is only one character
					String monthFileName = fullDbDir+"."+startTime.year()+"."+month+".dss";
					dssTo.setFileName(monthFileName);
	    		}
	    		else
	    		{
	    			dssTo.setFileName(fullDbDir);
	    		}
				dssFrom.setStartTime(startTime);
				dssFrom.setEndTime(endTime);
				dssTo.setStartTime(startTime);
				dssTo.setEndTime(endTime);

				// Holds the catalogued source records chosen for the current month when no step is
				// known.
				List<String> strRecordList = new ArrayList<String>();

				// Without a step, the catalog is listed and each record is copied on its own. Only
				// records whose D-part start falls inside the exchange window and the current month are kept.
				if(timeStep == 0)//Going to need to read from file at each time so save out all records
				{
					// The catalog comes from the gridded adapter when one is supplied, otherwise
					// straight from the file through getRecords.
					Vector records = null;
					if (sourceDataAdapter != null)
					{
						records = ((GriddedDataAdapter)sourceDataAdapter).getRecords(dssFrom);
					}
					else
					{
						records = getRecords(dssFrom);
					}
					if (records != null)
					{
						for (Object obj : records)
						{
							String strRecord = obj.toString();
							DSSPathname pathName = new DSSPathname(strRecord);
							String DPart = pathName.getDPart();
							String EPart = pathName.getEPart();
							// Records with an E part are skipped. A D part of nine or more
							// characters is split at its first colon into date and time.
							if (!EPart.isEmpty())
								continue;
							HecTime hecTime = null;
							if(DPart.length() >= 9)
							{
								String[] fields = DPart.split(":", 2);
								hecTime = new HecTime();
								hecTime.setDate(fields[0]);
								if(fields.length > 1)
									hecTime.setTime(fields[1]);
							}
							if(hecTime != null)
							{
								long timeMillis = hecTime.getJavaDate(0).getTime();
								if(lStartTime <= timeMillis && lEndTime >= timeMillis && timeMillis < getNextMonthStart(lStartTime))
								{
									strRecordList.add(strRecord);
								}
							}
						}
					}
				}

				// With a known step, one record per step is copied and the loop advances by
				// tsMinutes. The month path below is skipped.
				if(timeStep > 0)
				{
					boolean bResult = false;
					// An adapter that is not a GriddedDataAdapter copies nothing and counts
					// neither a hit nor a miss.
					if(sourceDataAdapter != null)
					{
						if(sourceDataAdapter instanceof GriddedDataAdapter)
						{
							GriddedDataAdapter griddedAdapter = (GriddedDataAdapter)sourceDataAdapter;
							bResult = false;
							Vector results = null;
							try
							{
								// Get the data
								results = griddedAdapter.getGriddedData( dssFrom );
							    // Handle the data
							    if(results != null)
							    {
							    	// The adapter result holds the grid info at index 0 and the
							    	// grid at index 1. A store status above -1 counts as
							    	// exchanged.
							    	GridInfo albers = (GridInfo)results.elementAt( 0 );
							    	GridData grid = (GridData)results.elementAt( 1 );
							    	int status=-1;
							    	status = _dssFileManager.storeGriddedData(dssTo, albers, grid);
							    	bResult = (status>-1);
							    }
							}
							catch (Exception e)
							{
								System.out.println("copyGriddedRecord:Exception " + e + " in reading gridded record from " + dssTo.getFileName());
							}
							catch (Error ee)
							{
								System.out.println("copyGriddedRecord:Error " + ee + " in reading gridded record from " + dssTo.getFileName());
							}
							if (bResult)
								nExchanged++;
							else
								nMissed++;
						}
					}
					else
					{
						// Without an adapter, the file manager copies the record directly between
						// the two identifiers.
						if(_dssFileManager.copyGriddedRecord( dssTo, dssFrom ))
						{
							nExchanged++;
						}
						else
						{
							nMissed++;
						}
					}

					lStartTime += (long)tsMinutes*60*1000;//increment to the next time step
					continue;
				}

				// The month path moves the start to midnight on the first of the next month, in
				// the default time zone.
				startTime = new HecTime(new Date(lStartTime), 0);
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date(lStartTime));
				cal.add(Calendar.MONTH, 1);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				lStartTime = cal.getTime().getTime();

				// Each chosen record is copied alone. The end times are cleared and the record's D
				// and E parts are set on the destination path, so one grid is addressed per copy.
				for(String strRecord : strRecordList)
				{
					DSSPathname pathName = new DSSPathname(strRecord);
					String DPart = pathName.getDPart();
					HecTime hecTime = null;
					if(DPart.length() >= 9)
					{
						String[] fields = DPart.split(":", 2);
						hecTime = new HecTime();
						hecTime.setDate(fields[0]);
						if(fields.length > 1)
							hecTime.setTime(fields[1]);
					}

					dssFrom.setEndTime(null);
					dssFrom.setStartTime(hecTime);
					dssFrom.setDSSPath(strRecord);

					DSSPathname pathNameFrom = new DSSPathname(strRecord);
					String strDestPath = dssTo.getDSSPath();
					DSSPathname pathNameTo = new DSSPathname(strDestPath);
					pathNameTo.setDPart(pathNameFrom.getDPart());
					pathNameTo.setEPart(pathNameFrom.getEPart());
					dssTo.setDSSPath(pathNameTo.getPathname());
					dssTo.setEndTime(null);
					dssTo.setStartTime(hecTime);

					if (sourceDataAdapter != null)
					{
						if(sourceDataAdapter instanceof GriddedDataAdapter)
						{
							GriddedDataAdapter griddedAdapter = (GriddedDataAdapter)sourceDataAdapter;
							boolean bResult = false;
							Vector results = null;
							try
							{
								// Get the data
								results = griddedAdapter.getGriddedData( dssFrom );
							    // Handle the data
							    if(results != null)
							    {
							    	GridInfo gridInfo = (GridInfo)results.elementAt( 0 );
							    	GridData grid = (GridData)results.elementAt( 1 );
							    	int status=-1;
							    	// Exception display is turned off while the grid is stored and
							    	// restored afterward. A security exception leaves status at
							    	// -1, so the record counts as missed.
							    	boolean bDis = ServerSuiteUtil.getDisplayExceptions();
							    	ServerSuiteUtil.setDisplayExceptions(false);
							    	try
							    	{
							    		status = _dssFileManager.storeGriddedData(dssTo, gridInfo, grid);
							    	}
								  	catch(ServerSecurityException e)
								  	{
								  		/**
								  		 * TODO Add in logging for security exception
								  		 */
							  			bResult = false;
								  	}
							    	ServerSuiteUtil.setDisplayExceptions(bDis);
							    	bResult = (status>-1);
							    }
							}
							catch (Exception e)
							{
								System.out.println("copyGriddedRecord:Exception " + e + " in reading gridded record from " + dssTo.getFileName());
							}
							catch (Error ee)
							{
								System.out.println("copyGriddedRecord:Error " + ee + " in reading gridded record from " + dssTo.getFileName());
							}

							if (bResult)
								nExchanged++;
							else
								nMissed++;
						}
					}
					else
					{
						// Without a file manager these records are neither counted nor copied.
						if (_dssFileManager != null)
						{
							if(_dssFileManager.copyGriddedRecord( dssTo, dssFrom ))
							{
								nExchanged++;
							}
							else
							{
								// A failed copy is attempted once more before it is counted as
								// missed.
								if(_dssFileManager.copyGriddedRecord( dssTo, dssFrom ))
								{
									nExchanged++;
								}
								else
								{
									nMissed++;
								}
							}
						}
					}
				}
			}
			// Counts cover every step or record tried for this exchange and are reported through
			// the statistics model.
			griddedExchange.setDataWritten(true);
			griddedExchange.setValueCount(nExchanged);
			griddedExchange.setValueMissed(nMissed);
			dataExchangeStatisticsModel.add(griddedExchange);
		}
	}

	/**
	 * Return a map of data locations keyed on the mapped data
	 * @param modelPluginDataStore - datastore id of model locations
	 * @param mappings - list of selected mappings
	 * @param forecast - currently selected forecast
	 * @return data locations keyed on the model plugin mapped data
	 */
	private Map<ModelPluginMappedData, DataLocation> getDataMap(DataStore modelPluginDataStore,
			List<Mapping> mappings,
			IForecast forecast,
			DataExchangeStatisticsModel statistics,
			int direction)
	{
		// Mapped data on the model plugin store is gathered from each mapping. Mappings without
		// data on that store, or whose lookup throws an XML error, are left out. All locations are
		// then resolved in one call for the given direction.
		List<ModelPluginMappedData> modelPluginTimeSeriesList = new ArrayList<ModelPluginMappedData>();
		for (Mapping mapping : mappings)
		{
			try
			{
				MappedData sourceTimeSeries = mapping.getMappedData(modelPluginDataStore.getId());
				if (sourceTimeSeries == null)
					continue;
				ModelPluginMappedData modelPluginTimeSeries = (ModelPluginMappedData)sourceTimeSeries;
				modelPluginTimeSeriesList.add(modelPluginTimeSeries);
			}
			catch (DataExchangeXmlException e)
			{
			}
		}
		Map<ModelPluginMappedData, DataLocation> dataMap = ModelDataLocationUtil.getModelDataLocations(forecast, modelPluginTimeSeriesList, direction);
		return dataMap;
	}

	@Override
	public DataAdapter getDataAdapter()
	{
		// The adapter wraps the file manager, so no adapter is returned until initialize has
		// supplied one.
		if (_dssFileManager != null)
		{
			LocalGriddedDataAdapter dataAdapter = new LocalGriddedDataAdapter(_dssFileManager);
			return dataAdapter;
		}
		return null;
	}
	private int getTimeStep(String pathName)
	{
		DSSPathname dssPathName = new DSSPathname(pathName);
		String dPart = dssPathName.getDPart();
		String ePart = dssPathName.getEPart();
		HecTime timeD = new HecTime(dPart);
		HecTime timeE = new HecTime(ePart);
		// The step is the E part time minus the D part time in minutes. For example, a D part at
		// 06:00 and an E part at 07:00 give 60.
		long minInt = (timeE.getTimeInMillis() - timeD.getTimeInMillis())/60000;
		return (int)minInt;
	}
	private int getTimeOffset(String pathName)
	{
		DSSPathname dssPathName = new DSSPathname(pathName);
		String dPart = dssPathName.getDPart();
		// Returns the minute-of-hour of the D part time, used by readData as the grid offset
		// within the step.
		HecTime timeD = new HecTime(dPart);
		return timeD.minute();
	}
	private Vector getRecords(DSSIdentifier dssId)
	{
		String sourceName = dssId.getFileName();
		String dssString = dssId.getDSSPath();

		Vector v = null;
		HecDss hecDss = null;
		try
		{
			hecDss = HecDss.open(sourceName, true);
			DSSPathname pathName = new DSSPathname(dssString);
			// The catalog filter names only the non-empty A, B, C and F parts. D and E are left
			// out, so records at every time match.
			String scanString = "";
			if(!pathName.aPart().isEmpty())
				scanString+="A=" + pathName.aPart() + " ";
			if(!pathName.bPart().isEmpty())
				scanString+="B=" + pathName.bPart() + " ";
			if(!pathName.cPart().isEmpty())
				scanString+="C=" + pathName.cPart() + " ";
			if(!pathName.fPart().isEmpty())
				scanString+="F=" + pathName.fPart() + " ";
			v = hecDss.getCatalogedPathnames(scanString);
		}
		catch(Exception e)
		{
			// Any failure to open or catalog the file yields null, and the finally block still
			// closes an opened file.
			return null;
		}
		finally
		{
			if (hecDss != null)
				hecDss.close();
		}

		return v;
	}

	private static long getNextMonthStart(long timeMillis)
	{
		// Returns midnight on the first of the following month in the default time zone. A
		// mid-month time gives the 1st of the next month at 00:00, the exclusive bound for that
		// month's records.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(timeMillis));
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime().getTime();
	}
}
