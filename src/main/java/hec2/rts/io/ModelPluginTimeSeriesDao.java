/*
 * Moves time series between a model plugin's DSS records and another data store during a data
 * exchange. readData resolves each mapping's model-side record to one or more DSS pathnames,
 * either through the forecast run's model alternatives or through a data-location map. It reads
 * those records from the forecast's DSS file over a time window and returns MappedDataExchange
 * entries that carry the data plus present and missing value counts. writeData takes such entries,
 * builds TimeSeriesContainers in the watershed time zone, converts units and interval, and stores
 * them in forecast.dss. Both directions depend on initialize having supplied a map with a
 * DssFileManager and an IForecast, and both resolve locations through getDataMap (direction 1 for
 * reads, 0 for writes).
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.model.Project;

import hec.data.DataSetIllegalArgumentException;
import hec.data.IllegalTimeException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.MaxInterpolate;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.data.UnitsSupport;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataAdapter;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataError;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.TimeSeriesAdapter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.StoreOption;
import hec.io.StoreOptionFactory;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;
import hec.io.VerticalDatumContainer;
import hec.model.IForecast;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.model.DssFileManagerProxy;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.IntervalFactory;
import mil.peldaren.usace.hec.metadata.VerticalDatumException;

import rma.util.RMAIO;

/**
 * All state is set by initialize and shared by every later readData and writeData call on the same
 * instance.
 */
public class ModelPluginTimeSeriesDao implements BaseDataExchangeDao {

	/**
	 * Taken from the initializer under the key DssFileManager.class; every exists check, read and
	 * write goes through it, and while it is null isValid reports false.
	 */
	private DssFileManager _dssFileManager;
	/**
	 * Caller-owned map keyed by class objects and by the string "DATALOCATION_MAP"; readData and
	 * writeData look up the IForecast, ForecastRun and data-location map here on each call.
	 */
	private Map<Object, Object> _initializer;
	Logger logger = Logger.getLogger(ModelPluginTimeSeriesDao.class.getName());

	/**
	 * {@inheritDoc}
	 */
	public void initialize(Map<Object, Object> initializer) {
		// The map is kept as given; when it has no DssFileManager under DssFileManager.class, the
		// manager field keeps its previous value, which is null on a fresh instance.
		_initializer = initializer;
		Object o = _initializer.get(DssFileManager.class);
		if (o instanceof DssFileManager) {
			_dssFileManager = (DssFileManager)o;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<Object, Object> getInitializer() {
		return _initializer;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isValid() {
		// Only the file manager is checked; a missing forecast is reported later by readData and
		// writeData as a MappedDataError.
		boolean tf = true;
		if (_dssFileManager == null) {
			tf = false;
		}
		return tf;
	}

	/**
	 * Reads the model-plugin side of each mapping and returns one exchange per record read (one
	 * per ensemble member when members are selected); problems are added to the statistics model
	 * as errors and the loop continues with the next mapping rather than failing the whole read.
	 */
	@Override
	public List<MappedDataExchange> readData(MappingSet mappingSet, DataStore dataStoreA, DataStore dataStoreB,
			boolean readFromDataStoreA, long defaultStartTimeUTC, long defaultEndTimeUTC, TimeZone overrideTimeZone,
			MaxInterpolate maxInterpolate, DataExchangeStatisticsModel dataExchangeStatisticsModel,
			boolean exchangeFlaggedMappingsOnly, boolean exchangeChangedDataOnly) {
		// Read time windows are expressed in the watershed time zone
		TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
		// One calendar, cleared and set to the watershed zone, converts every UTC millisecond
		// bound to a HecTime; any temporary zone change on it must be undone before the next
		// conversion.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTimeZone(watershedTimeZone);

		List<MappedDataExchange> dataList = new ArrayList<MappedDataExchange>();
		// A missing statistics model or initializer returns an empty list without recording any
		// error, since errors have nowhere to go.
		if (dataExchangeStatisticsModel == null || getInitializer() == null) {
			return dataList;
		}

		DataExchangeSet dataExchangeSet = dataExchangeStatisticsModel.getDataExchangeSet();
		// overrideVersion drives F part substitution per model alternative; exchangeEnsemble
		// selects which collection members are read.
		String overrideVersion = dataExchangeSet.getOverrideVersion();
		String exchangeEnsemble = dataExchangeSet.getEnsemble();

		DataStoreFile modelPluginDataStore;
		DataStore writeDataSource;
		// The store being read must be a DataStoreFile and is the model-plugin side; the other
		// store is the destination. For example readFromDataStoreA true reads A and pairs it with
		// B.
		if (readFromDataStoreA) {
			if (dataStoreA == null || !(dataStoreA instanceof DataStoreFile)) {
				MappedDataError error = new MappedDataError("Model plugin time series data exchange requires a DataStoreFile");
				dataExchangeStatisticsModel.add(error);
				String msg = "Error reading time series.";
				logger.log(Level.FINER, msg, error);
				return dataList;
			}
			modelPluginDataStore = (DataStoreFile)dataStoreA;
			writeDataSource = dataStoreB;
		} else {
			if (dataStoreB == null || !(dataStoreB instanceof DataStoreFile)) {
				MappedDataError error = new MappedDataError("Model plugin time series data exchange requires a DataStoreFile");
				dataExchangeStatisticsModel.add(error);
				String msg = "Error reading time series.";
				logger.log(Level.FINER, msg, error);
				return dataList;
			}
			modelPluginDataStore = (DataStoreFile)dataStoreB;
			writeDataSource = dataStoreA;
		}
		// The forecast supplies the directory used to turn the data store's relative DSS file path
		// into an absolute one.
		IForecast forecast = (IForecast)getInitializer().get(IForecast.class);
		if (forecast == null) {
			MappedDataError error = new MappedDataError("Model plugin time series data exchange requires a defined forecast");
			dataExchangeStatisticsModel.add(error);
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, error);
			return dataList;
		}

		// With exchangeFlaggedMappingsOnly false every mapping is kept; with it true only mappings
		// marked isExchangeData are, in their original order.
		int size = mappingSet.size();
		List<Mapping> mappings = new ArrayList<Mapping>();
		for (int ii=0; ii<size; ++ii) {
			Mapping mapping = mappingSet.get(ii);
			if (!exchangeFlaggedMappingsOnly) {
				mappings.add(mapping);
				continue;
			} else {
				if (mapping.isExchangeData()) {
					mappings.add(mapping);
				}
			}
		}

		// Built once for all kept mappings; it is consulted only for series that carry a model
		// plugin id.
		Map<ModelPluginMappedData, DataLocation> dataMap = getDataMap(modelPluginDataStore, mappings, forecast, dataExchangeStatisticsModel, 1);

		MappedDataExchange timeSeriesExchange = null;
		for (Mapping mapping : mappings) {
			try {
				String ensemble = mapping.getEnsemble();

				// Start with defaults, then override with time window, if it exists
				long readStartTimeUTC = defaultStartTimeUTC;
				long readEndTimeUTC = defaultEndTimeUTC;
        TimeWindow timeWindow = mapping.getTimeWindow();
        if (timeWindow != null) {
                try {
                  readStartTimeUTC = timeWindow.getStartTime();
                } catch (IllegalTimeException ex) {
                    // The time window will not be used
                }
                try {
                    readEndTimeUTC = timeWindow.getEndTime();
                } catch (IllegalTimeException ex) {
                    // The time window will not be used
                }
        }

				// Entries are looked up by data store id, so a mapping without an entry for either
				// store ends in the "Unable to determine read and write time series" error below.
				MappedData  sourceTimeSeries = null;
				if (modelPluginDataStore != null) {
					sourceTimeSeries = mapping.getMappedData(modelPluginDataStore.getId());
				}

				MappedData destTimeSeries = null;
				if (writeDataSource != null) {
					destTimeSeries = mapping.getMappedData(writeDataSource.getId());
				}
				// Both sides must exist and the source must be a ModelPluginTimeSeries; any other
				// combination is reported with the mapping's XML.
				if (sourceTimeSeries != null && destTimeSeries != null && (sourceTimeSeries instanceof ModelPluginTimeSeries)) {
					DSSPathname pathname = new DSSPathname(sourceTimeSeries.getDataId());
					// With the D part empty the pathname no longer fixes a block date, so the read
					// window alone selects the data.
					pathname.setDPart(""); // Let DSS decide on the D part
					sourceTimeSeries.setDataId(pathname.getPathname());
					// Passed to each DSSIdentifier so the read is requested in the destination's
					// units.
					String destUnits = destTimeSeries.getUnits();

					String dssFileName = modelPluginDataStore.getDssFilePath();
					String forecastDir = forecast.getForecastDirectory();
					dssFileName = RMAIO.makeAbsolutePath(forecastDir, dssFileName);
					ModelPluginTimeSeries modelPluginTimeSeries = (ModelPluginTimeSeries)sourceTimeSeries;

					String dssPath="";
					// Parallel lists: entry i holds a source pathname and the destination F part
					// to apply, where null keeps the destination's own F part.
					List<String> dsspathList = new ArrayList<String>();
					List<String> destFList = new ArrayList<String>();
					// Without a plugin id the record is found through the forecast run's model
					// alternatives; with one it comes from the prebuilt data map.
					if(null == modelPluginTimeSeries.getModelPluginId()){
						// No model plugin id: resolve the record through the forecast run

						ForecastRun run = (ForecastRun) getInitializer().get(ForecastRun.class);
						// Falls back to the browser frame's active forecast run; if neither source
						// gives a run the mapping is skipped without an error.
						if(run==null) {
							RtsFrame frame = RTS.getBrowserFrame();
							if(frame != null) {
								run = frame.getForecastTab().getActiveForecastRun();
								}
							}
						if(run == null)
							continue;

						String storedDsspath = modelPluginTimeSeries.getPathname();
						List<String> pluginList = new ArrayList<String>();
						List<String> alternativeList = new ArrayList<String>();
						List<String> locationList = new ArrayList<String>();
						List<String> parameterList = new ArrayList<String>();
						// Fills four parallel lists from the series' data locations; only the
						// alternative names are used below to pick matching model alternatives.
						modelPluginTimeSeries.getDataLocations(pluginList, alternativeList, locationList, parameterList);
						List<ModelAlternative> modAlts = run.getModelAlternatives();
						Map dataLocationMap = (Map)getInitializer().get("DATALOCATION_MAP");
						if(dataLocationMap ==null)
							continue;
						// An empty result means no model produced this record, which is recorded
						// as an error showing the stored pathname with its D part cleared.
						dssPath = ModelDataLocationUtil.getModelDataLocations(dataLocationMap, run, modelPluginTimeSeries, 1);
						if(dssPath.isEmpty()){
							DSSPathname dssPathname = new DSSPathname(storedDsspath);
							dssPathname.setDPart("");
							MappedDataError error = new MappedDataError("No Model found for record: " + dssPathname.getPathname());
							dataExchangeStatisticsModel.add(error);
							String msg = "Error reading data.";
							Logger logger = Logger.getLogger(ModelPluginGridsDao.class.getName());
							logger.log(Level.FINER, msg);
							continue;
						}

						// Stays null when there is no override version, so the destination F part
						// is then left unchanged.
						String fPart = null; // default to null
						for(ModelAlternative modAlt:modAlts){
							if(modAlt==null)
								continue;
							if(alternativeList.contains(modAlt.getName())){
								if(overrideVersion !=null)
									fPart = ModelDataLocationUtil.versionSubstitution(overrideVersion, run.getFPart(modAlt), run.getName(), forecast.getRunTimeWindow().getStartTime().getJavaDate(0));
								// Mappings with an ensemble only pair with ensemble runs, and
								// mappings without one only with non-ensemble runs; other
								// alternatives add nothing.
								if(ensemble !=null ? (!(run instanceof EnsembleForecastRun)): (run instanceof EnsembleForecastRun))
									continue;
								// The collection sequence is read from the located pathname before
								// the F part is set and re-applied afterwards.
								String colSeq = DSSPathname.getCollectionSequence(dssPath);
								pathname = new DSSPathname(dssPath);
								pathname.setFPart(run.getFPart(modAlt));
								if (colSeq != null) {
									pathname.setCollectionSequence(colSeq);
								}

								// One entry per matching alternative, so the same located record
								// is read once for each matching alternative's F part.
								dsspathList.add(pathname.getPathname());
								destFList.add(fPart);
								}
							}
						}
					else{
						// The lookup is keyed by the MappedData object itself; a series the
						// locator could not place is reported with the mapping's XML.
						DataLocation dataLocation = dataMap.get(modelPluginTimeSeries);
						if(dataLocation == null) {
							StringBuffer sb = new StringBuffer();
							sb.append("Unable to determine model time series record for:\n");
							sb.append(mapping.toXmlString());
							String msg = sb.toString();
							MappedDataError error = new MappedDataError(msg);
							dataExchangeStatisticsModel.add(error);
							continue;
						}
						dssPath = dataLocation.getDssPath();
						dsspathList.add(dssPath);
						destFList.add(null);
						}
					// Each resolved path starts again from the mapping's stored source and
					// destination through copy(), and the setDataId calls below edit those
					// returned objects.
					for(int i=0; i<dsspathList.size(); i++){
						destTimeSeries = (MappedData)mapping.getMappedData(writeDataSource.getId()).copy();
						sourceTimeSeries =	(MappedData)mapping.getMappedData(modelPluginDataStore.getId()).copy();
						DSSPathname destPath = new DSSPathname(destTimeSeries.getDataId());
						DSSPathname srcPath = new DSSPathname(sourceTimeSeries.getDataId());
						// The source pathname is replaced by the resolved path, while the
						// destination keeps its pathname apart from the optional F part.
						srcPath = new DSSPathname(dsspathList.get(i));
						if (destFList.get(i) !=null)
							destPath.setFPart(destFList.get(i));
						String[] colSeqs = null;
						DSSIdentifier dssId = new DSSIdentifier(dssFileName, dsspathList.get(i));
						// "*" asks the DSS file for every collection sequence present on the
						// record; any other text is parsed into member numbers, each turned into a
						// collection sequence. A null member set leaves colSeqs null, so the
						// single-read branch runs.
						if (exchangeEnsemble != null) {
							if (exchangeEnsemble.contains("*")) {
								DssFileManagerProxy proxy = new DssFileManagerProxy(false);
								colSeqs = MasterServerUtils.getCollectionSequenceList(dssId, proxy);
							} else {
								int[] ensembles = EnsembleForecastRun.getEnsembleMemberSet(exchangeEnsemble);
								if (ensembles != null) {
									colSeqs = new String[ensembles.length];
									for (int ii = 0; ii < ensembles.length; ++ii) {
										colSeqs[ii] = DSSPathname.getCollectionSequence(ensembles[ii]);
									}
								}
							}
						}

						if (colSeqs != null) {
							for (int ii = 0; ii < colSeqs.length; ++ii) {
								// The member's sequence is substituted only when the resolved path
								// already has one; a path without a sequence is read unchanged
								// once per member.
								String colSeq = srcPath.getCollectionSequence();
								if (colSeq != null) {
									srcPath.setCollectionSequence(colSeqs[ii]);
								}

								destTimeSeries.setDataId(destPath.getPathname());
								sourceTimeSeries.setDataId(srcPath.getPathname());

								dssId = new DSSIdentifier(dssFileName, srcPath.getPathname());
								// UTC bounds become HecTime values in the watershed zone before
								// the first read.
								cal.setTimeInMillis(readStartTimeUTC);
								HecTime startHecTime = new HecTime(cal);
								cal.setTimeInMillis(readEndTimeUTC);
								HecTime endHecTime = new HecTime(cal);
								dssId.setTimeWindow(startHecTime, endHecTime);
								dssId.setUnits(destUnits);

								final boolean removeMissing = false;
								TimeSeriesContainer readTS = null;

								// A missing record is reported with its pathname and file name,
								// and the member loop moves on.
								if (_dssFileManager.exists(dssId)) {

									// The first read drops missing values, so its count is the
									// number of values actually present.
									readTS = _dssFileManager.readTS(dssId, true);
									if(readTS != null) {
										// A blank zone ID is normalized to null so it counts as no
										// zone rather than an unknown one.
										if (readTS.timeZoneID != null) {
											readTS.timeZoneID = readTS.timeZoneID.trim();
											if (readTS.timeZoneID.isEmpty()) {
												readTS.timeZoneID = null;
												}
											}
										if(null != readTS.timeZoneID) {
											TimeZone zone = TimeZone.getTimeZone(readTS.timeZoneID);
											// hasSameRules compares offsets and daylight rules, so
											// a different zone ID with identical rules needs no
											// reread; otherwise the window is rebuilt in the
											// record's zone, tagged on the identifier and read
											// again.
											if(!zone.hasSameRules(watershedTimeZone)) {
												// The shared calendar's zone is set back to the
												// watershed zone once the window is rebuilt.
												cal.setTimeZone(zone);
												cal.setTimeInMillis(readStartTimeUTC);
												startHecTime = new HecTime(cal);
												cal.setTimeInMillis(readEndTimeUTC);
												endHecTime = new HecTime(cal);
												cal.setTimeZone(watershedTimeZone);
												dssId.setTimeWindow(startHecTime, endHecTime);
												dssId.setTimeZoneID(zone.getID());

												readTS = _dssFileManager.readTS(dssId, true);
												}
											}
										if (readTS == null)
											continue;
										// Counted after any zone reread, so it matches the window
										// that the second read uses.
										int existValues = readTS.numberValues;

										// The second read keeps missing slots; for example 24
										// slots with 20 present give a value count of 20 and 4
										// missed.
										readTS = _dssFileManager.readTS(dssId, removeMissing);
										if (readTS == null)
											continue;
										int allValues = readTS.numberValues;
										if (readTS.timeZoneID != null) {
											readTS.timeZoneID = readTS.timeZoneID.trim();
											if (readTS.timeZoneID.isEmpty()) {
												readTS.timeZoneID = null;
												}
											}
										if (readTS == null || readTS.numberValues <= 0)
											continue;
										// The destination takes the units the read returned, which
										// may differ from the requested destUnits.
										if (destTimeSeries instanceof UnitsSupport) {
											((UnitsSupport)destTimeSeries).setUnits(readTS.units);
										}

										if (readTS != null && readTS.numberValues > 0) {
											// destPath is reused across members and its sequence
											// is overwritten for each one, so every exchange gets
											// its own destination copy carrying that member's
											// sequence.
											MappedData colDest = (MappedData)destTimeSeries.copy();
											destPath.setCollectionSequence(colSeqs[ii]);
											colDest.setDataId(destPath.getPathname());
											timeSeriesExchange = new MappedDataExchange(mapping, sourceTimeSeries, colDest);
											// The exchange is registered with the statistics model
											// before its data and counts are filled in.
											dataExchangeStatisticsModel.add(timeSeriesExchange);
											timeSeriesExchange.setData(readTS);
											timeSeriesExchange.setValueCount(existValues);
											timeSeriesExchange.setValueMissed(allValues - existValues);
											dataList.add(timeSeriesExchange);
										}
									}
								} else {
									StringBuffer sb = new StringBuffer();
									sb.append("Pathname: ");
									sb.append(dssId.getDSSPath());
									sb.append(" does not exist in File\n");
									sb.append(dssId.getFileName());
									sb.append("!");
									String msg = sb.toString();
									MappedDataError error = new MappedDataError(msg);
									dataExchangeStatisticsModel.add(error);
								}
							}
						} else {
							// Single-read branch: the same steps as the member loop, using the
							// identifier built from the unmodified resolved path and the
							// destination pathname without a sequence change.
							destTimeSeries.setDataId(destPath.getPathname());
							sourceTimeSeries.setDataId(srcPath.getPathname());

							cal.setTimeInMillis(readStartTimeUTC);
							HecTime startHecTime = new HecTime(cal);
							cal.setTimeInMillis(readEndTimeUTC);
							HecTime endHecTime = new HecTime(cal);
							dssId.setTimeWindow(startHecTime, endHecTime);
							dssId.setUnits(destUnits);

							final boolean removeMissing = false;
							TimeSeriesContainer readTS = null;

							if (_dssFileManager.exists(dssId)) {

								readTS = _dssFileManager.readTS(dssId, true);
								if(readTS != null) {
									if (readTS.timeZoneID != null) {
										readTS.timeZoneID = readTS.timeZoneID.trim();
										if (readTS.timeZoneID.isEmpty()) {
											readTS.timeZoneID = null;
											}
										}
									if(null != readTS.timeZoneID) {
										TimeZone zone = TimeZone.getTimeZone(readTS.timeZoneID);
										if(!zone.hasSameRules(watershedTimeZone)) {
											cal.setTimeZone(zone);
											cal.setTimeInMillis(readStartTimeUTC);
											startHecTime = new HecTime(cal);
											cal.setTimeInMillis(readEndTimeUTC);
											endHecTime = new HecTime(cal);
											cal.setTimeZone(watershedTimeZone);
											dssId.setTimeWindow(startHecTime, endHecTime);
											dssId.setTimeZoneID(zone.getID());

											readTS = _dssFileManager.readTS(dssId, true);
											}
										}
									// Same count of present values as in the ensemble branch;
									// readTS is checked for null first.
									if (readTS == null)
										continue;
									int existValues = readTS.numberValues;

									readTS = _dssFileManager.readTS(dssId, removeMissing);
									if (readTS == null)
										continue;
									int allValues = readTS.numberValues;
									if (readTS.timeZoneID != null) {
										readTS.timeZoneID = readTS.timeZoneID.trim();
										if (readTS.timeZoneID.isEmpty()) {
											readTS.timeZoneID = null;
											}
										}
									if (readTS == null || readTS.numberValues <= 0)
										continue;
									if (destTimeSeries instanceof UnitsSupport) {
										((UnitsSupport)destTimeSeries).setUnits(readTS.units);
									}

									if (readTS != null && readTS.numberValues > 0) {
										timeSeriesExchange = new MappedDataExchange(mapping, sourceTimeSeries, destTimeSeries);
										dataExchangeStatisticsModel.add(timeSeriesExchange);
										timeSeriesExchange.setData(readTS);
										timeSeriesExchange.setValueCount(existValues);
										timeSeriesExchange.setValueMissed(allValues - existValues);
										dataList.add(timeSeriesExchange);
									}
								}
							} else {
								StringBuffer sb = new StringBuffer();
								sb.append("Pathname: ");
								sb.append(dssId.getDSSPath());
								sb.append(" does not exist in File\n");
								sb.append(dssId.getFileName());
								sb.append("!");
								String msg = sb.toString();
								MappedDataError error = new MappedDataError(msg);
								dataExchangeStatisticsModel.add(error);
							}
						}
					}
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append("Unable to determine read and write time series for:\n");
					sb.append(mapping.toXmlString());
					String msg = sb.toString();
					MappedDataError error = new MappedDataError(msg);
					dataExchangeStatisticsModel.add(error);
				}
			} catch (DataExchangeXmlException e) {
				MappedDataError error = new MappedDataError(e);
				dataExchangeStatisticsModel.add(error);
				String msg = "Error reading time series.";
				logger.log(Level.FINER, msg, e);
				continue;
			} catch (RemoteException e) {
				MappedDataError error = new MappedDataError(e);
				dataExchangeStatisticsModel.add(error);
				String msg = "Error reading time series.";
				logger.log(Level.FINER, msg, e);
				continue;
			}
		}
		return dataList;
	}

	/**
	 * Collects the model-plugin entries held by the given store, skipping mappings whose lookup
	 * throws or whose entry is of another type, then resolves all of them to data locations in one
	 * call.
	 */
	private Map<ModelPluginMappedData, DataLocation> getDataMap(DataStore modelPluginDataStore,
			List<Mapping> mappings, IForecast forecast, DataExchangeStatisticsModel statistics, int direction) {
		List<ModelPluginMappedData> modelPluginTimeSeriesList = new ArrayList<ModelPluginMappedData>();
		for (Mapping mapping : mappings) {
			try {
				MappedData sourceTimeSeries = mapping.getMappedData(modelPluginDataStore.getId());
				if (sourceTimeSeries != null && (sourceTimeSeries instanceof ModelPluginMappedData)) {
					ModelPluginMappedData modelPluginTimeSeries = (ModelPluginMappedData)sourceTimeSeries;
					modelPluginTimeSeriesList.add(modelPluginTimeSeries);
				}
			} catch (DataExchangeXmlException e) {
			}
		}
		Map<ModelPluginMappedData, DataLocation> dataMap = ModelDataLocationUtil.getModelDataLocations(forecast, modelPluginTimeSeriesList, direction);
		return dataMap;
	}

	/**
	 * Holds the run, model and alternative ids as one fixed triple; its fields are set only by the
	 * constructor.
	 */
	private class ModelPluginTimeSeriesRequirement {
		private String _forecastRunId;
		private String _modelId;
		private String _modelAltId;

		public ModelPluginTimeSeriesRequirement(String forecastRunId, String modelId, String modelAltId) {
			_forecastRunId = forecastRunId;
			_modelId = modelId;
			_modelAltId = modelAltId;
		}

		public String getForecastRunId() {
			return _forecastRunId;
		}

		public String getModelId() {
			return _modelId;
		}

		public String getModelAltId() {
			return _modelAltId;
		}

	}

	/**
	 * Takes a collection of time series and filters time series
	 * that are not for the given forecastRun, model, and model alternative.
	 * @param modelPluginTimeSeriesList
	 * @param forecastRunId
	 * @param modelId
	 * @param modelAltId
	 * @return Filtered time series list
	 */
	private List<ModelPluginTimeSeries> filterModelTimeSeries(List<ModelPluginTimeSeries> modelPluginTimeSeriesList, String forecastRunId,
			String modelId, String modelAltId) {
		// equals is called on the three arguments, so none may be null, while series with a null
		// id never match; kept series stay in input order.
		List<ModelPluginTimeSeries> retval = new ArrayList<ModelPluginTimeSeries>();
		for (ModelPluginTimeSeries modelPluginTimeSeries : modelPluginTimeSeriesList) {
			String mappedRunId = modelPluginTimeSeries.getRunId();
			String mappedModelPluginId = modelPluginTimeSeries.getModelPluginId();
			String mappedModelAltId = modelPluginTimeSeries.getModelAlternativeId();
			if (forecastRunId.equals(mappedRunId)) {
				if (modelId.equals(mappedModelPluginId)) {
					if (modelAltId.equals(mappedModelAltId)) {
						retval.add(modelPluginTimeSeries);
					}
				}
			}
		}
		return retval;
	}

	private void ensureDss6ForecastDssFile(String filename) {
		// Boolean.getBoolean reads a system property, so the step is skipped only when DSS.Use7 is
		// set to "true".
		if (Boolean.getBoolean("DSS.Use7")) {
			return;
		}

		// With an older library the file is left for the normal write path to open.
		if (Heclib.getLibraryVersion() >= 7) {
			// Open the file as DSS version 6, then switch the library back to version 7.
			Heclib.zset("DSSV", "", 6);
			new HecDataManager(filename);
			HecDataManager.setProgramName("CWMS");
			Heclib.zset("DSSV", "", 7);
		}
	}

	/**
	 * Writes each exchange whose destination is a ModelPluginTimeSeries into the forecast's DSS
	 * file; entries it cannot resolve are logged and skipped, and the written flag is set only on
	 * a successful store.
	 */
	@Override
	public void writeData(DataAdapter sourceDataAdapter, List<MappedDataExchange> dataList,
							MaxInterpolate maxInterpolate,
							DataStore dataStoreA, DataStore dataStoreB, boolean readFromDataStoreA,
							DataExchangeStatisticsModel dataExchangeStatisticsModel) {
		// The adapter is needed only for data that is not already a TimeSeriesContainer; such
		// entries are skipped when none is given.
		TimeSeriesAdapter timeSeriesAdapter = null;
		if (sourceDataAdapter instanceof TimeSeriesAdapter) {
			timeSeriesAdapter = (TimeSeriesAdapter)sourceDataAdapter;
		}

		// Roles are the reverse of readData: the model-plugin store is the destination, and store
		// rules come from the destination's reference. For example readFromDataStoreA true writes
		// to B and uses reference B.
		DataStore modelPluginDataStore = dataStoreA;
		DataStore srcDataStore = dataStoreB;
		DataStoreRef dataStoreRef;
		if (readFromDataStoreA ) {
			modelPluginDataStore = dataStoreB;
			srcDataStore = dataStoreA;
			dataStoreRef = dataExchangeStatisticsModel.getDataExchangeSet().getDataStoreRefB();
			} else {
			dataStoreRef = dataExchangeStatisticsModel.getDataExchangeSet().getDataStoreRefA();
		}

		// Regular, irregular and override-protection rules are taken from three named store rules
		// on the destination reference.
		StoreOption storeOption = StoreOptionFactory.getInstance();
		String regRule = dataStoreRef.getStoreRule("dss-regular-ts-store-rule");
		storeOption.setRegular(regRule);
		String irregRule = dataStoreRef.getStoreRule("dss-irregular-ts-store-rule");
		storeOption.setIrregular(irregRule);
		storeOption.setOverride(dataStoreRef.getStoreRule("ts-override-protection"));

		IForecast forecast = (IForecast)getInitializer().get(IForecast.class);
		if (forecast == null) {
			MappedDataError error = new MappedDataError("Model plugin time series data exchange requires a defined forecast");
			dataExchangeStatisticsModel.add(error);
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, error);
			return;
		}
		String forecastDir = forecast.getForecastDirectory();
		// Writes always target forecast.dss inside the forecast directory, whatever path the data
		// store names.
		String dssFileName = RMAIO.makeAbsolutePath(forecastDir, "forecast.dss");
		ensureDss6ForecastDssFile(dssFileName);

		// Zone and unit system come from the project of a Forecast; for another IForecast the unit
		// system stays 0 and is judged by isValidUnitsSystem.
		TimeZone watershedTimeZone = null;
		int watershedUnitSystem = 0;
		if(forecast instanceof Forecast){
			Forecast rtsForecast = (Forecast)forecast;
			Project project = rtsForecast.getProject();
			watershedTimeZone = project.getTimeZone();
			watershedUnitSystem = project.getUnitSystem();
		}

		// Mappings are gathered in list order so a single data-map lookup with direction 0 covers
		// all entries.
		int size = dataList.size();
		List<Mapping> mappings = new ArrayList<Mapping>();
		MappedDataExchange timeSeriesExchange;
		for (int ii=0; ii<size; ++ii) {
			timeSeriesExchange = dataList.get(ii);
			Mapping mapping = timeSeriesExchange.getMapping();
			mappings.add(mapping);
		}

		Map<ModelPluginMappedData, DataLocation> dataMap = getDataMap(modelPluginDataStore, mappings, forecast, dataExchangeStatisticsModel, 0);

		for (int ii=0; ii<size; ++ii) {
			timeSeriesExchange = dataList.get(ii);
			MappedData  sourceTimeSeries = timeSeriesExchange.getSourceTimeSeries();
			MappedData destTimeSeries = timeSeriesExchange.getDestinationTimeSeries();
			Mapping mapping = timeSeriesExchange.getMapping();
			// Entries whose destination is not a model-plugin series are passed over without any
			// message.
			if ((destTimeSeries instanceof ModelPluginTimeSeries)) {
				ModelPluginTimeSeries modelPluginTimeSeries = (ModelPluginTimeSeries)destTimeSeries;
				TimeSeriesContainer timeSeriesContainer = null;
				// need to convert from time type Calendar to time type int.
				String srcName = "";
				String srcFilename = "";

				Serializable data = timeSeriesExchange.getData();
				if (data != null) {
					String srcStrUnits;
					String srcParamName;
					if(data instanceof TimeSeriesContainer){
						timeSeriesContainer = (TimeSeriesContainer)data;
						// A container without a zone is assumed to be in watershed time; one with
						// different rules is converted in place to watershed time.
						if( timeSeriesContainer.timeZoneID == null ) {
							timeSeriesContainer.timeZoneID = watershedTimeZone.getID();
							}
						else {
							if(!TimeZone.getTimeZone(timeSeriesContainer.timeZoneID).hasSameRules(watershedTimeZone)) {
								(timeSeriesContainer).convertTimeZone(watershedTimeZone);
								}
							}
						srcStrUnits = timeSeriesContainer.units;
						srcParamName = timeSeriesContainer.getParameterName();
						srcName = timeSeriesContainer.fullName;
						srcFilename = timeSeriesContainer.fileName;
						}
					else{
						if (timeSeriesAdapter == null) {
							continue;
							}

						srcName = timeSeriesAdapter.getId(data);
						srcParamName = timeSeriesAdapter.getParameter(data);

						long[] srcTimes = timeSeriesAdapter.getLongTimes(data);
						double[] srcValues = timeSeriesAdapter.getValues(data);
						srcStrUnits = timeSeriesAdapter.getUnits(data);
						int[] srcQuality = timeSeriesAdapter.getQuality(data);
						// Null or empty times or values leave nothing to write, so the entry is
						// skipped.
						if (srcTimes == null || srcValues == null || srcTimes.length == 0 || srcValues.length == 0) {
							continue;
							}

						Serializable vertData = timeSeriesAdapter.getVerticalDatumContainer(data);
						// An adapter-supplied vertical datum yields a datum-aware container; if
						// setting it fails the warning is logged and the container is still
						// written.
						if(vertData instanceof VerticalDatumContainer){
							timeSeriesContainer = new TimeSeriesContainerVertDatum();
							try {
								((TimeSeriesContainerVertDatum)timeSeriesContainer).setVerticalDatumContainer((VerticalDatumContainer)vertData);
								}
							catch (VerticalDatumException e) {
								logger.log(Level.WARNING, "Unable to set vertical datum.", e);
								}
							}
						else{
							timeSeriesContainer = new TimeSeriesContainer();
							}

						timeSeriesContainer.numberValues = srcValues.length;
						timeSeriesContainer.values = srcValues;
						timeSeriesContainer.times = new int[srcTimes.length];
						timeSeriesContainer.quality = srcQuality;
						timeSeriesContainer.interval = timeSeriesAdapter.getIntervalMinutes(data);
						timeSeriesContainer.type =  timeSeriesAdapter.getDssType(data);
						timeSeriesContainer.timeZoneID = watershedTimeZone.getID();
						timeSeriesContainer.timeZoneRawOffset = watershedTimeZone.getRawOffset();

						// Each epoch-millisecond time is converted in the watershed zone to the
						// HecTime integer form, and the first one becomes the start time.
						Calendar cal = new GregorianCalendar(watershedTimeZone);
						HecTime hecTime = new HecTime();
						for (int jj=0; jj<srcTimes.length; ++jj) {
						        cal.setTimeInMillis(srcTimes[jj]);
							hecTime.set(cal);
							timeSeriesContainer.times[jj] = hecTime.value();
							}
						timeSeriesContainer.startTime = timeSeriesContainer.times[0];

					}

					String dsspath = "";

					// Without a plugin id the stored pathname is the target; otherwise the data
					// map must locate it or the entry is skipped with a log message.
					if(null == modelPluginTimeSeries.getModelPluginId()){
						// No model plugin id: use the stored pathname
						dsspath = modelPluginTimeSeries.getPathname();
						}
					else{
						DataLocation dataLocation = dataMap.get(modelPluginTimeSeries);
						if(dataLocation == null) {
							logger.log(Level.FINER, "Unable to determine data location for: " + modelPluginTimeSeries.getDataId());
							continue;
							}
						dsspath = dataLocation.getDssPath();
						}
					DSSPathname dstPathname = new DSSPathname(dsspath);
					// Clearing the D part lets DSS derive the block date from the data's times
					// instead of the located pathname.
					dstPathname.setDPart(""); // Let DSS decide on the D part
					dsspath = dstPathname.getPathname();
					timeSeriesContainer.fileName = dssFileName;
					timeSeriesContainer.fullName = dsspath;

					// Assign units
					if(Units.isValidUnitsSystem(watershedUnitSystem)) {
						boolean bConvertSuccess = false;
						String cPart = dstPathname.getCPart();
						Parameter dstParameter = null;
						String dstUnits = null;
						try {
							dstParameter = new Parameter(cPart);
							dstUnits = dstParameter.getUnitsStringForSystem(watershedUnitSystem); // Dest unit
							// Empty source units are only warned about, leaving bConvertSuccess
							// false so the source-parameter attempt still runs.
							if(srcStrUnits.isEmpty())
							{
								String message =
										"Extract from " + srcFilename + ":" + srcName + " to "
										+ dssFileName + ":" + dsspath + " No units defined. Using source parameter " +srcParamName + " for conversion.";
								logger.log(Level.WARNING, message);
							}
							else if(Units.canConvertBetweenUnits(srcStrUnits, dstUnits)) {
								// Values are converted in place in the container's array before
								// its units label is changed.
								Units.convertUnits(timeSeriesContainer.values, srcStrUnits, dstUnits);
                                timeSeriesContainer.units = dstUnits;
                                bConvertSuccess = true;
								}
							else{
								String message =
										"Extract from " + srcFilename + ":" + srcName + " to "
										+ dssFileName + ":" + dsspath
										+ " Cannot convert between units " + srcStrUnits + " and "
										+ dstUnits + ". Using source parameter " +srcParamName + " for conversion.";
								logger.log(Level.WARNING, message);
								}
							}
						catch(DataSetIllegalArgumentException e){
							String message =
									"Extract from " + srcFilename + ":" + srcName + " to "
									+ dssFileName + ":" + dsspath + ". Unrecognized parameter: " + cPart + " in " + dsspath
									+ ". Unable to determine extract destination units, using source parameter "
									+ srcParamName + " instead.";
							logger.log(Level.WARNING, message, e);
							}
						catch (UnitsConversionException e) {
							String message =
									"Extract from " + srcFilename + ":" + srcName + " to "
									+ dssFileName + ":" + dsspath + ". Unit conversion from " + srcStrUnits + " to "
									+ dstUnits + "failed. Using source parameter " + srcParamName + " for conversion.";
							logger.log(Level.WARNING, message, e);
							}

						// try parameter unit conversion
						if (!bConvertSuccess) {
							try {
								dstParameter = new Parameter(srcParamName);
								dstUnits = dstParameter.getUnitsStringForSystem(watershedUnitSystem); // Dest unit

								if(Units.canConvertBetweenUnits(srcStrUnits, dstUnits)) {
									Units.convertUnits(timeSeriesContainer.values, srcStrUnits, dstUnits);
									timeSeriesContainer.units = dstUnits;
									bConvertSuccess = true;
									}
								else {
									String message =
											"Cannot convert between units " + srcStrUnits + " and "
											+ dstUnits + ". Using source units " + srcStrUnits + " instead.";
									logger.log(Level.WARNING, message);
									timeSeriesContainer.units = srcStrUnits;
									}
								}
							catch(DataSetIllegalArgumentException e){
								String message =
										"Unrecognized parameter " + srcParamName + " in " + srcName
										+ ". Unable to determine extract destination units, using source units "
										+ srcStrUnits + " instead.";
								logger.log(Level.WARNING, message, e);
								timeSeriesContainer.units = srcStrUnits;
								}
							catch (UnitsConversionException e) {
								String message =
										"Unit conversion from " + srcStrUnits + " to "
										+ dstUnits + "failed. Using source units " + srcStrUnits + " instead.";
								logger.log(Level.WARNING, message, e);
								timeSeriesContainer.units = srcStrUnits;
								}
							}

						// If the container has a vertical datum, convert its units to the destination units
						if (timeSeriesContainer instanceof TimeSeriesContainerVertDatum && dstUnits != null) {
							((TimeSeriesContainerVertDatum)timeSeriesContainer).convertVerticalDatumUnits(dstUnits);
							}
						}
					else{
						// An invalid unit system skips both attempts, so the values are written
						// unconverted with source units.
						String message =
								"Extract from " + srcFilename + ":" + srcName + " to "
								+ dssFileName + ":" + dsspath
								+ ". Watershed unit system is invalid. Unable to perform unit conversion, using source units "
								+ srcStrUnits  + ".";
						logger.log(Level.WARNING, message);
						timeSeriesContainer.units = srcStrUnits;
						}

					sourceTimeSeries.getElementName();
					// The source pathname is used only for its E part; model-plugin sources are
					// resolved like destinations, and if the single-entry lookup finds nothing the
					// data id stays in use.
					DSSPathname src = new DSSPathname(sourceTimeSeries.getDataId());

					// Without a model plugin id use the stored pathname, otherwise look up the source data location.
					if(sourceTimeSeries instanceof ModelPluginTimeSeries){
						if(((ModelPluginTimeSeries) sourceTimeSeries).getModelPluginId()==null)
							src = new DSSPathname(((ModelPluginTimeSeries) sourceTimeSeries).getPathname());
						else {
							Map<ModelPluginMappedData, DataLocation> singleDataMap = getDataMap(srcDataStore, Collections.singletonList(mapping), forecast, dataExchangeStatisticsModel, 0);
							DataLocation sourceDataLocation = singleDataMap.get(sourceTimeSeries);
							if (sourceDataLocation != null)
								src = new DSSPathname(sourceDataLocation.getDssPath()); }
					}

					/* Interpolate to the destination interval when:
					 * the E part that we are trying to convert to is regular,
					 * the "to" E part does not match the "from" E part,
					 * and there is data. No need for conversion if there is no data.
					 * */

					DSSPathname dst = new DSSPathname(dsspath);
					// E parts are uppercased and trimmed before name lookup; the source uses a
					// general interval search, the destination a DSS-specific one.
					String dstEpart = dst.ePart().toUpperCase().trim();
					String srcEpart = src.ePart().toUpperCase().trim();

					Optional<Interval> sourceInterval = IntervalFactory.findAny(IntervalFactory.equalsName(srcEpart));
					Optional<Interval> destinationInterval = IntervalFactory.findAnyDss(IntervalFactory.equalsName(dstEpart));

					// For example a source E part of 15 minutes and a regular 1-hour destination
					// differ, so the data is interpolated; an unknown name on either side skips
					// interpolation.
					if (destinationInterval.isPresent() &&
                                                sourceInterval.isPresent() &&
                                                destinationInterval.get().isRegular() &&
                                                !destinationInterval.get().equals(sourceInterval.get()) &&
                                                timeSeriesContainer.numberValues > 0) {

						// On failure the container keeps its original times and is still written
						// as is.
						try {
                            TimeSeriesMath tsMath = new TimeSeriesMath(timeSeriesContainer);
							tsMath = (TimeSeriesMath) tsMath.interpolateDataAtRegularInterval(dstEpart, "");
                            timeSeriesContainer = (TimeSeriesContainer) tsMath.getContainer();
						} catch (HecMathException e) {
							logger.log(Level.WARNING,
                                    "\nERROR:  Failed converting time interval for " + dst.pathname(), e);
							}
					}

					// writeTS returns 0 on success, and only then is the exchange marked written;
					// any other status leaves the flag unset without an error entry.
					int write = _dssFileManager.writeTS(timeSeriesContainer, storeOption);
					if(write == 0) {
						timeSeriesExchange.setDataWritten(
                                true);
                    }
				}
			}
		}
	}

	@Override
	public DataAdapter getDataAdapter() {
		// Each call returns a new adapter instance.
		return new TsContainerAdapter();
	}

}
