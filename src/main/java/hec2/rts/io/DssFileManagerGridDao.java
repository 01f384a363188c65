/*
 * Moves gridded DSS records from one data store to another in two passes. readData turns each
 * mapping into one or more exchange entries, each holding a DSSIdentifier with the source file,
 * path and time window; it reads no grid values. writeData walks those entries and copies grids
 * into the destination, one time step at a time or one monthly file at a time. initialize must run
 * first, because both passes need the run time window it takes from the forecast, and the manager
 * it picks (local DssFileManager or remote DSSManager) decides how grids are stored. Ensemble
 * mappings expand into one entry per collection sequence, and all messages and counts go to the
 * statistics model the caller passes in.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.model.Project;

import hec.csinterface.DSSManager;
import hec.data.DataSetIllegalArgumentException;
import hec.data.IllegalTimeException;
import hec.data.Interval;
import hec.data.IntervalOffset;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.MaxInterpolate;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataAdapter;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataError;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDss;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.ServerSecurityException;
import hec.model.IForecast;
import hec.model.RunTimeWindow;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.model.DssFileManagerProxy;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class DssFileManagerGridDao implements BaseDataExchangeDao{
	Logger logger = Logger.getLogger(DssFileManagerTimeSeriesDao.class.getName());
	/**
	 * At most one of the two managers is set at a time, because initialize clears the other
	 * whenever it assigns one.
	 */
	DssFileManager _dssFileManager = null;
	DSSManager _dssManager = null;
	/**
	 * Comes from the forecast in the initializer, and both readData and writeData read its step in
	 * minutes, so it must be set before either is called.
	 */
	RunTimeWindow _rtw = null;
	/**
	 * Gathers every entry passed to initialize, so a later call adds to or overwrites earlier keys
	 * instead of replacing the map.
	 */
	private Map<Object, Object> _initializer = new HashMap<Object, Object>();
	
	/**
	 * The manager is looked up under the DssFileManager class key and may be a local
	 * DssFileManager or a remote DSSManager. If that key holds neither, both managers keep their
	 * earlier values.
	 */
	public void initialize(Map<Object,Object> initializer) {
		_initializer.putAll(initializer);
		Object o = _initializer.get(DssFileManager.class);
		if(o instanceof DssFileManager){
			_dssFileManager = (DssFileManager) o;
			_dssManager = null;
		}
		else if(o instanceof DSSManager){
			_dssManager = (DSSManager) o;
			_dssFileManager = null;
		}
		o = _initializer.get(IForecast.class);
		if(o instanceof IForecast){
			IForecast forecast = (IForecast) o;
			_rtw = forecast.getRunTimeWindow();
			// The forecast's step is copied onto its run time window, so getTimeStepMinutes later
			// gives the forecast step.
			_rtw.setTimeStep(forecast.getTimestep(),forecast.getTimeIncrementType());
		}
	}
	public Map<Object,Object> getInitializer() {
		return _initializer;
	}
	/**
	 * Ready only when there is a manager of either kind and a run time window.
	 */
	public boolean isValid() {
		boolean tf = false;
		if((_dssFileManager != null || _dssManager != null) && _rtw != null) tf = true;
		return tf;
	}
	/**
	 * Builds one MappedDataExchange for each plain mapping and one for each ensemble member, and
	 * leaves the copying to writeData. A DataExchangeXmlException on one mapping is recorded and
	 * logged, and the loop goes on with the next mapping.
	 */
	public List<MappedDataExchange> readData(
			MappingSet mappingSet,
			DataStore dataStoreA,
			DataStore dataStoreB,
			boolean readFromDataStoreA,
			long defaultStartTime,
			long defaultEndTime,
			TimeZone overrideTimeZone, 
			MaxInterpolate maxInterpolate,
			DataExchangeStatisticsModel dataExchangeStatisticsModel,
			boolean exchangeFlaggedMappingsOnly,
			boolean exchangeChangedDataOnly) {
		
		long newStart;
		String msg;
		// offset stays 0, so the HecTime objects below are built with a zero offset.
		int timeStepDest, offset = 0, i, j;
		int timeGridOffset;
		int tsMinutes = _rtw.getTimeStepMinutes();
		MappedDataExchange gridExchange;
		MappedData sourceGriddedData, sourceGriddedDataEnsemble;
		MappedData destGriddedData, destGriddedDataEnsemble;
		List<MappedDataExchange> dataList = new ArrayList<MappedDataExchange>();
		DataStore dssDataSource;
		DataStore dssDataDestination;
		if(readFromDataStoreA) {
			dssDataSource = dataStoreA;
			dssDataDestination = dataStoreB;
		} else {
			dssDataSource = dataStoreB;
			dssDataDestination = dataStoreA;
		}
		String fullDbDir = getFullDbDir(dssDataSource);
		String [] colSeqs = null;
		// Grid-file stores keep one location per parameter, so the parameter is appended as a path
		// segment, with a slash added only when the URL lacks one; e.g. /grids with parameter
		// PRECIP gives /grids/PRECIP.
		if(dssDataSource instanceof DataStoreGridFiles){
			if(fullDbDir.charAt(fullDbDir.length()-1) != "/".charAt(0)){
				fullDbDir = fullDbDir+"/";
			}
			fullDbDir = fullDbDir+((DataStoreGridFiles)dssDataSource).getParameter();
		}
		else if(dssDataSource instanceof DataStoredssfilemanager){
			fullDbDir = ((DataStoredssfilemanager)dssDataSource).getDssFilePath();
		}
		// With a remote manager, the source shown in the statistics is server URL + ':' + path; if
		// the URL lookup throws a RemoteException, the URL part stays empty.
		if(_dssManager != null){
			String serverUrl = "";
			try{
				serverUrl = _dssManager.getServerUrl();
			}
			catch(RemoteException e){}
			fullDbDir = RemoteFileParser.parsePathName(fullDbDir);
			dataExchangeStatisticsModel.setSource(serverUrl +  ":" + fullDbDir);
		}
		else{
			fullDbDir = RMAIO.parsePathName(fullDbDir);
		}
		int size = mappingSet.size();
		for(int ii = 0; ii < size; ii++) {
			try{
				Mapping mapping = mappingSet.get(ii);
				// When only flagged mappings are exchanged, an unflagged mapping produces no entry
				// and no statistics.
				if(exchangeFlaggedMappingsOnly && !mapping.isExchangeData()) continue;
				String strEnsemble = mapping.getEnsemble();
				// A null ensemble string marks a plain mapping. An empty string still counts as an
				// ensemble, and its members are then taken from the forecast, but only for the
				// model plugin destination.
				boolean isEnsemble = strEnsemble != null;
				// set run time window for this mapping
				long readStartTime = defaultStartTime;
				long readEndTime = defaultEndTime;
				// A mapping's own time window replaces the defaults, shifted by the JVM default
				// zone's raw offset minus the project zone's raw offset. E.g. a default zone of
				// UTC (0) and a project zone at -5 h give offset1 = +5 h, so a start of 00:00
				// becomes 05:00.
				TimeWindow timeWindow = mapping.getTimeWindow();
				if(timeWindow != null) {
					new Date(defaultStartTime);
					Calendar cal = Calendar.getInstance();
					cal.clear();
					int offset1 = cal.getTimeZone().getRawOffset();
					int offset2 = Project.getCurrentProject().getTimeZone().getRawOffset();
					offset1 = offset1 - offset2;
					try {
						readStartTime = timeWindow.getStartTime();
						readStartTime = readStartTime + (long)offset1;
						
					} catch (IllegalTimeException e1) {
						// no start time set, keep the default start time
						
					}
					try {
						readEndTime = timeWindow.getEndTime();
						readEndTime = readEndTime + (long)offset1;
					} catch (IllegalTimeException e) {
						// no end time set, keep the default end time
						
					}
				}
				sourceGriddedData = mapping.getMappedData(dssDataSource.getId());
				destGriddedData = mapping.getMappedData(dssDataDestination.getId());
				String dsspath = sourceGriddedData.getDataId();
				// An empty entry goes into the statistics for every mapping processed, ahead of
				// any of its messages.
				MappedDataError error = new MappedDataError("");
				dataExchangeStatisticsModel.add(error);
				// Step and minute offset both come from the destination path; a path with an empty
				// D or E part gives step 0.
				timeStepDest = getTimeStep(destGriddedData.getDataId());
				timeGridOffset = getTimeOffset(destGriddedData.getDataId());
				HecTime startTime = new HecTime(new Date(readStartTime), offset) ;
				HecTime endTime = new HecTime(new Date(readEndTime), offset);
				newStart = -1;
				try {
					// A step of 0 falls back to the run window step. The offset is then reduced
					// below the step; e.g. step 15 and offset 40 give 40 → 25 → 10.
					if (timeStepDest == 0) timeStepDest = tsMinutes;
					if ((timeStepDest > 0) && (timeGridOffset >= timeStepDest)) {
						while(timeGridOffset >= timeStepDest) timeGridOffset -= timeStepDest;
					}
					// Snaps the start back to the previous interval boundary in UTC, so that grid
					// times line up. If this throws, the unsnapped start time is used.
					newStart = Interval.getTimeOnPreviousInterval(startTime.getTimeInMillis(), 
								new Interval(timeStepDest), 
								new IntervalOffset(timeGridOffset*60, timeStepDest*60),  
								TimeZone.getTimeZone("UTC"));
				} catch (DataSetIllegalArgumentException e) {
					e.printStackTrace();
					// If snapping fails, the start time is used as it is.
					newStart = startTime.getTimeInMillis();
				}
				HecTime newStartTime = new HecTime();
				newStartTime.setTimeInMillis(newStart);
				DSSPathname dssPathName = new DSSPathname(dsspath);
				startTime = newStartTime;
				// This identifier is what writeData later copies from; its window is the snapped
				// start through the read end.
				DSSIdentifier dssFrom = new DSSIdentifier(fullDbDir, dsspath);
				dssFrom.setFileName(fullDbDir);
				dssFrom.setStartTime(startTime);
				dssFrom.setEndTime(endTime);
				if(isEnsemble){
					colSeqs = null;
					if(!strEnsemble.isEmpty()){
						// A '*' anywhere in the string asks for every collection sequence in the
						// source, found through a proxy whose flag is true when there is no local
						// manager.
						if(strEnsemble.contains("*")){
							colSeqs = MasterServerUtils.getAllCollectionSequences(dssFrom, new DssFileManagerProxy(_dssFileManager == null));
						}
						else{
							// Otherwise the string is parsed as a member set, and each member
							// number becomes a collection sequence.
							int [] ensembles = EnsembleForecastRun.getEnsembleMemberSet(strEnsemble);
							colSeqs = new String [ensembles.length];
							for(i=0; i<ensembles.length; ++i)  colSeqs[i] = DSSPathname.getCollectionSequence(ensembles[i]);
						}
					}
					else if(dssDataDestination.getDatabaseName().equals("model-plugin")){
						IForecast forecast = (IForecast)getInitializer().get(IForecast.class);
						if(forecast == null){
							error = new MappedDataError("Model plugin time series data exchange requires a defined forecast");
							dataExchangeStatisticsModel.add(error);
							msg = "Error reading time series.";
							logger.log(Level.FINER, msg, error);
							// Without a forecast, the error is recorded and the mapping is
							// skipped.
							continue;
						}
						List<ForecastRun> forecastRuns = forecast.getForecastRuns();
						Set<String> ensembleSet = new HashSet<String>();
						boolean bAll = false;
						for(i=0; i<forecastRuns.size() && !bAll; ++i){
							ForecastRun forecastRun = forecastRuns.get(i);
							if(forecastRun instanceof EnsembleForecastRun){
								EnsembleForecastRun ensembleForecastRun = (EnsembleForecastRun)forecastRun;
								if(ensembleForecastRun.getEnsembleMembers().contains("*")) bAll = true;
								else{
									int [] ensembles = ensembleForecastRun.getEnsembleMemberSet();
									for(j=0; j<ensembles.length; ++j){
										ensembleSet.add(DSSPathname.getCollectionSequence(ensembles[j]));
									}
								}
							}
						}
						if(bAll)	colSeqs = MasterServerUtils.getAllCollectionSequences(dssFrom, new DssFileManagerProxy(_dssFileManager == null));
						else colSeqs = ensembleSet.toArray(new String[ensembleSet.size()]);
					}
					// colSeqs stays null when the string is empty and the destination is not the
					// model plugin, and that case is reported as no members found.
					if(colSeqs != null){
						for(String colSeq : colSeqs){
							// Each member gets its own identifier, because every entry keeps the
							// one it is given.
							dssFrom = new DSSIdentifier(fullDbDir, dsspath);
							dssFrom.setFileName(fullDbDir);
							dssFrom.setStartTime(startTime);
							dssFrom.setEndTime(endTime);
							// The source path's sequence is replaced only if it already has one;
							// otherwise every member reads the same source path. The destination
							// path always gets the member's sequence.
							String seq = dssPathName.getCollectionSequence();
							if(seq != null) dssPathName.setCollectionSequence(colSeq);
							dsspath = dssPathName.getPathname();
							dssFrom.setDSSPath(dsspath);
							sourceGriddedDataEnsemble = (MappedData) sourceGriddedData.copy();
							destGriddedDataEnsemble = (MappedData) destGriddedData.copy();
							String destPath = destGriddedDataEnsemble.getDataId();
							DSSPathname destPathName= new DSSPathname(destPath);
							destPathName.setCollectionSequence(colSeq);
							destGriddedDataEnsemble.setDataId(destPathName.getPathname());
							sourceGriddedDataEnsemble.setDataId(dsspath);
							gridExchange = new MappedDataExchange(mapping, sourceGriddedDataEnsemble, destGriddedDataEnsemble);
							gridExchange.setData(dssFrom);
							dataList.add(gridExchange);
						}
						// An empty member list, e.g. a '*' search that finds nothing, records the
						// same two messages as a null list.
						if(colSeqs.length == 0){
							StringBuilder sb = new StringBuilder();
							sb.append("Ensemble: ");
							sb.append(sourceGriddedData.getDataId());
							sb.append(" to ");
							sb.append(destGriddedData.getDataId());
							msg = sb.toString();
							error = new MappedDataError(msg);
							dataExchangeStatisticsModel.add(error);
							error = new MappedDataError("no ensemble members found");
							dataExchangeStatisticsModel.add(error);
						}
					}
					else{
						StringBuffer sb = new StringBuffer();
						sb.append("Ensemble: ");
						sb.append(sourceGriddedData.getDataId());
						sb.append(" to ");
						sb.append(destGriddedData.getDataId());
						msg = sb.toString();
						error = new MappedDataError(msg);
						dataExchangeStatisticsModel.add(error);
						error = new MappedDataError("no ensemble members found");
						dataExchangeStatisticsModel.add(error);
					}
				}
				else{
					// A plain mapping becomes exactly one entry with the identifier built above.
					gridExchange = new MappedDataExchange(mapping, sourceGriddedData, destGriddedData);
					gridExchange.setData(dssFrom);
					dataList.add(gridExchange);
				}
			} catch(DataExchangeXmlException e){
				MappedDataError error = new MappedDataError(e);
				dataExchangeStatisticsModel.add(error);
				msg = "Error reading gridded data.";
				Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
				logger.log(Level.FINER, msg, e);
			}
		}
		return dataList;
	}
	protected String getFullDbDir(DataStore dssDataSource){
		return dssDataSource.getUrl();
	}
	/**
	 * Copies each entry's grids into the destination store. When an adapter is given, the grid is
	 * read through it and stored through whichever manager is set. With no adapter and a local
	 * manager, a direct record copy is made. Copied and missed counts are set on the entry, which
	 * is then added to the statistics. Entries whose data is not a DSSIdentifier are left
	 * unwritten and unrecorded.
	 */
	public void writeData(DataAdapter sourceDataAdapter,
			List<MappedDataExchange> dataList,
			MaxInterpolate maxInterpolate, 
			DataStore dataStoreA,
			DataStore dataStoreB,
			boolean readFromDataStoreA,
			DataExchangeStatisticsModel dataExchangeStatisticsModel) {
		
		int timeStepDest, timeStepSrc, timeStep;
		String msg;
		int tsMinutes = _rtw.getTimeStepMinutes();
		MappedData sourceGriddedData;
		MappedData destGriddedData;
		DataStore destDataStore;
		DataStore srcDataStore;
		if(readFromDataStoreA) {
			destDataStore = dataStoreB;
			srcDataStore = dataStoreA;
		} else {
			srcDataStore = dataStoreB;
			destDataStore = dataStoreA;
		}
		String fullDbDir = destDataStore.getUrl();
		if(destDataStore instanceof DataStoreGridFiles){
			if(fullDbDir.charAt(fullDbDir.length()-1) != "/".charAt(0)){
				fullDbDir = fullDbDir+"/";
			}
			fullDbDir = fullDbDir+((DataStoreGridFiles)destDataStore).getParameter();
		}
		else if(destDataStore instanceof DataStoredssfilemanager){
			fullDbDir = ((DataStoredssfilemanager)destDataStore).getDssFilePath();
		}
		// An empty destination path ends the write without recording anything.
		if(fullDbDir.isEmpty()) return;
		Mapping oldMapping = null;
		for(MappedDataExchange griddedExchange : dataList){
			Mapping mapping = griddedExchange.getMapping();
			// readData emits one ensemble mapping's entries in a row, so the header messages are
			// added once per run of entries with the same mapping, compared by identity.
			if(mapping != oldMapping) {
				oldMapping = mapping;
				if(mapping.getEnsemble() != null ){
					MappedDataError error = new MappedDataError("");
					dataExchangeStatisticsModel.add(error);
					try {
						sourceGriddedData = mapping.getMappedData(srcDataStore.getId());
						destGriddedData = mapping.getMappedData(destDataStore.getId());
						StringBuilder sb = new StringBuilder();
						sb.append("Ensemble: ");
						sb.append(sourceGriddedData.getDataId());
						sb.append(" to ");
						sb.append(destGriddedData.getDataId());
						msg = sb.toString();
						error = new MappedDataError(msg);
						dataExchangeStatisticsModel.add(error);
					} catch (DataExchangeXmlException e) {
						e.printStackTrace();
					}
				}
			}
			String dataId = griddedExchange.getDestinationTimeSeries().getDataId();
			timeStepDest = getTimeStep(dataId);
			timeStepSrc = getTimeStep(griddedExchange.getSourceTimeSeries().getDataId());
			timeStep = 0;
			// Step 0 means unknown. When both steps are known but differ, the source step is used;
			// e.g. source 60 and destination 15 give 60. When neither is known, month mode scans
			// the catalog instead.
			if ((timeStepDest > 0) && (timeStepSrc > 0) && (timeStepDest != timeStepSrc)) {
				String message = "Source and Destination Time Steps are different!\n";
				message += "Source Time Step: " + Integer.toString(timeStepSrc) + "\n";
				message += "Destination Time Step: " + Integer.toString(timeStepDest) + "\n";
				message += "Using Source Time Step " + Integer.toString(timeStepSrc);
				Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
				logger.log(Level.WARNING, message);
				timeStep = timeStepSrc;
			} else if(timeStepDest > 0){
				timeStep = timeStepDest;
			} else if (timeStepSrc > 0) {
				timeStep = timeStepSrc;
			} else {
				String message = "Could not determine timestep from record!\n";
				Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
				logger.log(Level.WARNING, message);
				timeStep = 0;
			}
			// The stepping increment is the destination step when known, else the run window step,
			// so it can differ from timeStep, which only chooses between step mode and month mode.
			tsMinutes = (timeStepDest > 0) ? timeStepDest : _rtw.getTimeStepMinutes();
			// D and E parts are blanked on both stored paths, and time is carried by the
			// identifiers' windows instead. In month mode each record's own D and E parts are put
			// back on the destination path.
			DSSPathname pathname = new DSSPathname(griddedExchange.getDestinationTimeSeries().getDataId());
			pathname.setDPart("");
			pathname.setEPart("");
			griddedExchange.getDestinationTimeSeries().setDataId(pathname.getPathname());
			pathname = new DSSPathname(griddedExchange.getSourceTimeSeries().getDataId());
			pathname.setDPart("");
			pathname.setEPart("");
			griddedExchange.getSourceTimeSeries().setDataId(pathname.getPathname());
			// Its file name is replaced at each step below, using fullDbDir.
			DSSIdentifier dssTo = new DSSIdentifier(destDataStore.getUrl(), griddedExchange.getDestinationTimeSeries().getDataId());
			Serializable dataFrom = griddedExchange.getData();
			int nExchanged = 0;
			int nMissed = 0;
			if(dataFrom instanceof DSSIdentifier){
				DSSIdentifier dssFrom = (DSSIdentifier)dataFrom;
				dssFrom.setDSSPath(griddedExchange.getSourceTimeSeries().getDataId());
				// The window set in readData bounds the stepping loop.
				long lStartTime = dssFrom.getStartTime().getTimeInMillis(); 
				long lEndTime = dssFrom.getEndTime().getTimeInMillis(); 
				String fullFromDbDir = dssFrom.getFileName();
				// Every branch must advance lStartTime, otherwise this loop never ends. The
				// adapter branch that is neither GriddedDataAdapter nor null does not advance it.
				while(lStartTime <= lEndTime){			// step by one time step, or by one month when the time step is unknown
					HecTime startTime = new HecTime(new Date(lStartTime), 0) ;
					// Each step spans start to start plus tsMinutes; e.g. 60 minutes from 06:00
					// ends at 07:00.
					HecTime endTime = new HecTime(new Date(lStartTime + (tsMinutes*60L*1000)), 0);
					startTime.showTimeAsBeginningOfDay(true);
					endTime.showTimeAsBeginningOfDay(false);
					// A name that does not end in .dss is the base of monthly files named
					// base.year.MM.dss, with a two-digit month taken from the step's start; e.g.
					// month 3 gives base.YYYY.03.dss.
					if(fullFromDbDir.endsWith(".dss") || fullFromDbDir.endsWith(".DSS")){
						dssFrom.setFileName(fullFromDbDir);
						
					}
					else{
						StringBuilder month = new StringBuilder(String.valueOf(startTime.month()));
						if(month.length() < 2) month.insert(0, '0');
						String monthFileName = fullFromDbDir + "." + startTime.year() + "." + month + ".dss";
						dssFrom.setFileName(monthFileName);

					}
					List<String> strRecordList = new ArrayList<String>();
					// With no known step, the catalog is scanned for undated-E-part records whose
					// D-part time falls inside the window and the current month. Only D parts of at least 9
					// characters are parsed as dates.
					if(timeStep == 0){
						Vector records = null;
						// In month mode the catalog comes from the adapter, which is cast to
						// GriddedDataAdapter, or else from opening the file directly.
						if(sourceDataAdapter != null) records = ((GriddedDataAdapter)sourceDataAdapter).getRecords(dssFrom);
						else records = getRecords(dssFrom);
						if(records != null){
							Iterator it = records.iterator();
							while(it.hasNext()){
								Object obj = it.next();
								String strRecord = obj.toString();
								DSSPathname pathName = new DSSPathname(strRecord);
								String dPart = pathName.getDPart();
								String ePart = pathName.getEPart();
								String [] fields;
								// Only records with an empty E part are taken, and the D part is
								// split at its first ':' into a date and an optional time.
								if(ePart.isEmpty()){
									HecTime hecTime = null;
									if(dPart.length() >= 9){
										fields = dPart.split(":", 2);
										hecTime = new HecTime();
										hecTime.setDate(fields[0]);
										if(fields.length > 1) hecTime.setTime(fields[1]);
									}
									if(hecTime != null){
										long timeMillis = hecTime.getJavaDate(0).getTime();
										// The record must lie inside the window and before the
										// next UTC month start after lStartTime, so each month's
										// pass takes only records of its own month.
										if(lStartTime <= timeMillis && lEndTime >= timeMillis && timeMillis < getNextMonthStart(lStartTime)) strRecordList.add(strRecord);
									}
								}
							}
						}
					}
					// The destination file follows the same single-file or monthly naming, based
					// on its own path.
					if(fullDbDir.endsWith(".dss") || fullDbDir.endsWith(".DSS")){
						dssTo.setFileName(fullDbDir);
						
					}
					else{
						String month = String.valueOf(startTime.month());
						if(month.length() < 2) month = "0" + month;
						String monthFileName = fullDbDir + "." + startTime.year() + "." + month + ".dss";
						dssTo.setFileName(monthFileName);
					}
					
					// Step mode copies one grid per step, using the step window on both
					// identifiers.
					if(timeStep > 0){
						dssFrom.setStartTime(startTime);
						dssFrom.setEndTime(endTime);
						dssTo.setStartTime(startTime);
						dssTo.setEndTime(endTime);
						if(sourceDataAdapter != null){
							if(sourceDataAdapter instanceof GriddedDataAdapter){
								GriddedDataAdapter griddedAdapter = (GriddedDataAdapter)sourceDataAdapter;
								boolean bResult = false;
								Vector results = null;
								try{
									results = griddedAdapter.getGriddedData(dssFrom);
									if(results != null){
										// The adapter's result holds the grid info at index 0 and
										// the grid data at index 1.
										GridInfo gridInfo = (GridInfo)results.elementAt(0);
										GridData grid = (GridData)results.elementAt(1);
										int status = -1;
										// Exception display is switched off around the store and
										// restored afterwards. A ServerSecurityException leaves
										// status at -1, so the step counts as missed.
										boolean bDis = ServerSuiteUtil.getDisplayExceptions();
										ServerSuiteUtil.setDisplayExceptions(false);
										try{
											if(_dssManager != null){
												status = _dssManager.storeGriddedData(dssTo, gridInfo,  grid);
											}
											else{
												status = _dssFileManager.storeGriddedData(dssTo, gridInfo,  grid);
											}
										}
										catch(ServerSecurityException e){
											bResult = false;
										}
										ServerSuiteUtil.setDisplayExceptions(bDis);
										// Any negative status counts as a miss.
										bResult = status > -1;
									}
								}
								catch(Exception e){
									System.out.println("copyGriddedRecord:Exception " + e + " in reading gridded record from " + dssTo.getFileName());
								}
								catch(Error ee){
									System.out.println("copyGriddedRecord:Error " + ee + " in reading gridded record from " + dssTo.getFileName());
								}
								if(bResult) nExchanged++;
								else nMissed++;
								lStartTime += (tsMinutes*60L*1000);
							}
						}
						else if(_dssFileManager != null){
							// A failed copy is tried once more before the step counts as missed.
							if(_dssFileManager.copyGriddedRecord(dssTo, dssFrom)) nExchanged++;
							else if(_dssFileManager.copyGriddedRecord(dssTo, dssFrom)) nExchanged++;
							else nMissed++;
							lStartTime += (tsMinutes*60L*1000);
						}
						else lStartTime += (tsMinutes*60L*1000);
					}
					else{
						// lStartTime jumps to 00:00 UTC on the 1st of the next month, so each pass
						// handles one monthly file; e.g. the 10th at 06:00 moves to the 1st of the
						// following month.
						startTime = new HecTime(new Date(lStartTime), 0);
						Calendar cal = Calendar.getInstance();
						cal.setTimeZone(TimeZone.getTimeZone("UTC"));
						cal.setTime(new Date(lStartTime));
						cal.add(Calendar.MONTH, 1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						lStartTime = cal.getTime().getTime();
						Iterator it1 = strRecordList.iterator();
						while(it1.hasNext()){
							String strRecord = (String)it1.next();
							DSSPathname pathName = new DSSPathname(strRecord);
							String dPart = pathName.getDPart();
							String [] fields;
							HecTime hecTime = null;
							if(dPart.length() >= 9){
								fields = dPart.split(":", 2);
								hecTime = new HecTime();
								hecTime.setDate(fields[0]);
								if(fields.length > 1) hecTime.setTime(fields[1]);
							}
							
							
							// Every listed record passed the 9-character D-part check, so hecTime
							// is set here. Each record is copied as one grid at its D-part time
							// with no end time, and the destination path takes the record's D and
							// E parts.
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
							if(sourceDataAdapter != null){
								if(sourceDataAdapter instanceof GriddedDataAdapter){
									GriddedDataAdapter griddedAdapter = (GriddedDataAdapter)sourceDataAdapter;
									boolean bResult = false;
									Vector results = null;
									try{
										results = griddedAdapter.getGriddedData(dssFrom);
										if(results != null){
											GridInfo gridInfo = (GridInfo)results.elementAt(0);
											GridData grid = (GridData)results.elementAt(1);
											int status = -1;
											boolean bDis = ServerSuiteUtil.getDisplayExceptions();
											ServerSuiteUtil.setDisplayExceptions(false);
											try{
												if(_dssManager != null){
													status = _dssManager.storeGriddedData(dssTo, gridInfo,  grid);
												}
												else{
													status = _dssFileManager.storeGriddedData(dssTo, gridInfo,  grid);
												}
											}
											catch(ServerSecurityException e){
												bResult = false;
											}
											ServerSuiteUtil.setDisplayExceptions(bDis);
											bResult = status > -1;
										}
									}
									catch(Exception e){
										System.out.println("copyGriddedRecord:Exception " + e + " in reading gridded record from " + dssTo.getFileName());
									}
									catch(Error ee){
										System.out.println("copyGriddedRecord:Error " + ee + " in reading gridded record from " + dssTo.getFileName());
									}
									if(bResult) nExchanged++;
									else nMissed++;
								}
							}
							else if(_dssFileManager != null){
								if(_dssFileManager.copyGriddedRecord(dssTo, dssFrom)) nExchanged++;
								else if(_dssFileManager.copyGriddedRecord(dssTo, dssFrom)) nExchanged++;
								else nMissed++;
							}
						}
					}
				}
				// The entry is marked written even when every copy missed; the counts show the
				// outcome.
				griddedExchange.setDataWritten(true);
				griddedExchange.setValueCount(nExchanged);
				griddedExchange.setValueMissed(nMissed);
				dataExchangeStatisticsModel.add(griddedExchange);

			}
		}
	}
	/**
	 * Finds the start of the month after the given instant, in UTC. The month is added before the
	 * day is set to 1, so an instant on January 31 first lands on the last day of February and
	 * then becomes February 1 at 00:00.
	 */
	private static long getNextMonthStart(long timeMillis){
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(timeMillis);
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	/**
	 * A local manager gets a local adapter; otherwise a remote adapter is built on the remote
	 * manager, which is null if initialize found neither.
	 */
	public DataAdapter getDataAdapter(){
		if(_dssFileManager != null){
			LocalGriddedDataAdapter dataAdapter = new LocalGriddedDataAdapter(_dssFileManager);
			return dataAdapter;
		}
		RemoteGriddedDataAdapter dataAdapter = new RemoteGriddedDataAdapter(_dssManager);
		return dataAdapter;
	}
	/**
	 * Lists the catalog paths in the identifier's file that match its A, B, C and F parts. Empty
	 * parts are left out of the scan string, and D and E parts are never part of the filter. Any
	 * exception returns null, and the file is closed whenever it was opened.
	 */
	private Vector getRecords( DSSIdentifier dssId ){
		String sourceName = dssId.getFileName();
		String dssString = dssId.getDSSPath();
		HecDss hecDss = null;
		try {
			hecDss = HecDss.open(sourceName, true);
			DSSPathname pathName = new DSSPathname(dssString);
			final String APART = pathName.aPart();
			final String BPART = pathName.bPart();
			final String CPART = pathName.cPart();
			final String FPART = pathName.fPart();
			String scanString = "";
			if(!APART.isEmpty()) scanString += "A=" + APART + " ";
			if(!BPART.isEmpty()) scanString += "B=" + BPART + " ";
			if(!CPART.isEmpty()) scanString += "C=" + CPART + " ";
			if(!FPART.isEmpty()) scanString += "F=" + FPART + " ";
			return hecDss.getCatalogedPathnames(scanString);
		} catch (Exception e) {
			return null;
		} finally {
			if (hecDss != null) hecDss.close();
		}
	}
	/**
	 * Minutes from the D-part time to the E-part time; e.g. D at 06:00 and E at 07:00 on the same
	 * day give 60. Either part being empty gives 0, which callers treat as unknown.
	 */
	private int getTimeStep(String pathName){
		DSSPathname dssPathName = new DSSPathname(pathName);
		String dPart = dssPathName.getDPart();
		String ePart = dssPathName.getEPart();
		if(dPart.isEmpty()) return 0;
		if(ePart.isEmpty()) return 0;
		HecTime timeD = new HecTime(dPart);
		HecTime timeE = new HecTime(ePart);
		long minInt = (timeE.getTimeInMillis() - timeD.getTimeInMillis())/(1000*60);
		return  (int)minInt;
		
	}
	/**
	 * The minute field of the D-part time; e.g. a D time of 06:40 gives 40, which readData uses as
	 * the grid offset from the interval boundary.
	 */
	private int getTimeOffset(String pathName){
		DSSPathname dssPathName = new DSSPathname(pathName);
		String dPart = dssPathName.getDPart();
		HecTime timeD = new HecTime(dPart);
		return timeD.minute();
		
	}
}
