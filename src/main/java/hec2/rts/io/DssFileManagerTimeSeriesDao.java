/*
 * Moves time series out of a DSS source and into a destination for a data exchange: readData turns
 * each mapping into one or more MappedDataExchange items that hold the read container, and
 * writeData stores those items into a destination DSS file. Every DSS call goes through either a
 * local DssFileManager or a remote DSSManager, and initialize picks at most one of them from the
 * initializer map. An IForecast in that map supplies the keywords that parse substitutes into file
 * names and the ensemble members used for model-plugin exchanges. initialize must run before
 * reading or writing, because each read and write branches on which manager is set.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.model.Project;

import hec.csinterface.DSSManager;
import hec.data.DataSetIllegalArgumentException;
import hec.data.IllegalTimeException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.MaxInterpolate;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataAdapter;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataError;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.TimeSeriesAdapter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.StoreOption;
import hec.io.StoreOptionFactory;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;
import hec.io.VerticalDatumContainer;
import hec.model.IForecast;
import hec.model.RunTimeWindow;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.model.DssFileManagerProxy;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.IntervalFactory;
import mil.peldaren.usace.hec.metadata.VerticalDatumException;

import rma.util.RMAIO;

@SuppressWarnings("rawtypes")
public class DssFileManagerTimeSeriesDao implements BaseDataExchangeDao {

	/**
	 * Shared logger for warnings and ensemble errors; the catch blocks in readData log under the
	 * DssFileManagerDxBroker name instead.
	 */
	private static Logger LOGGER = Logger.getLogger(DssFileManagerTimeSeriesDao.class.getName());
	/**
	 * Local DSS access; null whenever the remote manager was chosen, and the write and read
	 * branches treat null here as meaning remote.
	 */
	DssFileManager _dssFileManager = null;
	/**
	 * Accumulates every initializer passed in, so later calls overwrite matching keys but keep the
	 * others; parse and readData look the forecast up here on each call rather than caching it.
	 */
	private Map<Object, Object> _initializer = new HashMap<Object, Object>();
	/**
	 * Remote DSS access; non-null only when the initializer's DssFileManager.class entry held a
	 * DSSManager.
	 */
	private DSSManager _dssManager;
	/**
	 * Run time window taken from the forecast during initialize, with the forecast's time step and
	 * increment type applied to it.
	 */
	private RunTimeWindow _rtw;

	@Override
	public void initialize(Map<Object, Object> initializer) {
		// Entries are merged into this object's own map, so getInitializer later returns the
		// accumulated state rather than the caller's map.
		this._initializer.putAll(initializer);

		// Both manager kinds are stored under the DssFileManager.class key, and the runtime type
		// of the value decides local versus remote; clearing the other field keeps at most one
		// manager set, which every read and write branch relies on.
		Object value = _initializer.get(DssFileManager.class);
		if (value instanceof DssFileManager) {
			_dssFileManager = (DssFileManager) value;
			_dssManager = null;
		} else if (value instanceof DSSManager) {
			_dssManager = (DSSManager) value;
			_dssFileManager = null;
		}
		value = _initializer.get(IForecast.class);
		// The time step is applied to the window object returned by getRunTimeWindow, using the
		// forecast's own step and increment type.
		if (value instanceof IForecast) {
			IForecast forecast = (IForecast) value;
			this._rtw = forecast.getRunTimeWindow();
			_rtw.setTimeStep(forecast.getTimestep(), forecast.getTimeIncrementType());
		}
	}

	@Override
	public Map<Object, Object> getInitializer() {
		// Returns the live map, not a copy, so entries added through it are seen by parse and by
		// the forecast lookup in readData.
		return this._initializer;
	}

	@Override
	public boolean isValid() {
		// True when either manager is present; an initializer without a DssFileManager.class entry
		// leaves both null and this false.
		boolean valid = false;
		if (_dssFileManager != null)
			valid = true;
		else if (_dssManager != null)
			valid = true;
		return valid;
	}

	/**
	 * For each selected mapping, resolves source and destination mapped data by data store id,
	 * blanks their D parts, checks that the DSS file exists, builds a DSSIdentifier with the time
	 * window, units, type and zone, and passes it to readTimeSeries once per ensemble member, or
	 * once for a plain series. readTimeSeries appends each successful read to the returned list.
	 * Problems are recorded in the statistics model rather than thrown, and the two caught
	 * exception types end only the current mapping.
	 */
	@Override
	public List<MappedDataExchange> readData(MappingSet mappingSet, DataStore dataStoreA, DataStore dataStoreB, boolean readFromDataStoreA,
			long defaultStartTime, long defaultEndTime, TimeZone overrideTimeZone, MaxInterpolate maxInterpolate,
			DataExchangeStatisticsModel dataExchangeStatisticsModel, boolean exchangeFlaggedMappingsOnly, boolean exchangeChangedDataOnly) {
		DataStore dssDataSource;
		DataStore writeDataSource;
		// readFromDataStoreA picks which store is read; the other supplies the destination mapped
		// data.
		if (readFromDataStoreA) {
			dssDataSource = dataStoreA;
			writeDataSource = dataStoreB;
		} else {
			dssDataSource = dataStoreB;
			writeDataSource = dataStoreA;
		}

		// The capacity is only a hint: an ensemble mapping can add several items and a failed
		// mapping adds none.
		int size = mappingSet.size();
		List<MappedDataExchange> dataList = new ArrayList<MappedDataExchange>(size);

		// With either store missing, an empty list is returned and nothing is recorded in the
		// statistics model.
		if (dssDataSource == null || writeDataSource == null)
			return dataList;

		{
			MappedDataExchange timeSeriesExchange = null;
			String parsedFileName = "";
			String dssFileName = "";
			// Only a DataStoreFile supplies a path; other stores leave the name empty.
			if (dssDataSource instanceof DataStoreFile) {
				dssFileName = ((DataStoreFile) dssDataSource).getDssFilePath();
			}

			// Local paths are resolved with RMAIO and remote ones with RemoteFileParser; the
			// statistics source shows the full path only when resolution changed the name.
			if (_dssFileManager != null) {
				parsedFileName = RMAIO.parsePathName(dssFileName);
			} else if (_dssManager != null) {
				parsedFileName = RemoteFileParser.parsePathName(dssFileName);
			}
			if (!parsedFileName.equals(dssFileName)) {
				String source = dssFileName + "\n Full Path: " + parsedFileName;
				dataExchangeStatisticsModel.setSource(source);
			}

			for (int index = 0; index < size; ++index) {
				try {
					Mapping mapping = mappingSet.get(index);

					// only process mapping if exchange flag is on or we are trying to exchange all mappings in set
					if ((!exchangeFlaggedMappingsOnly) || (exchangeFlaggedMappingsOnly && mapping.isExchangeData())) {
						// The defaults apply unless the mapping's own window gives valid times,
						// and each bound falls back independently, so a window with a bad start
						// but a good end still uses its end.
						long readStartTime = defaultStartTime;
						long readEndTime = defaultEndTime;
						TimeWindow timeWindow = mapping.getTimeWindow();
						if (timeWindow != null) {
							try {
								readStartTime = timeWindow.getStartTime();
							} catch (IllegalTimeException e) {
								// use the default readStartTime
							}
							try {
								readEndTime = timeWindow.getEndTime();
							} catch (IllegalTimeException e) {
								// use the default readEndTime
							}
						}

						// Any non-null ensemble string, even an empty one, marks the mapping as an
						// ensemble; the empty string selects members from the forecast when the
						// destination is the model plugin.
						String strEnsemble = mapping.getEnsemble();
						boolean isEnsemble = (strEnsemble != null);

						// Mapped data is looked up by store id, so a mapping lacking an entry for
						// either store fails the check below.
						MappedData sourceTimeSeries = mapping.getMappedData(dssDataSource.getId());
						MappedData destTimeSeries = mapping.getMappedData(writeDataSource.getId());

						if (sourceTimeSeries == null || destTimeSeries == null) {
							// The message carries the mapping's XML so the failing mapping can be
							// identified in the statistics.
							StringBuffer sb = new StringBuffer();
							sb.append("Unable to determine read and write time series for:\n");
							sb.append(mapping.toXmlString());
							String msg = sb.toString();
							MappedDataError error = new MappedDataError(msg);
							dataExchangeStatisticsModel.add(error);
						} else {
							// An empty-message entry is added ahead of each usable mapping's
							// messages in the statistics model.
							MappedDataError error = new MappedDataError("");
							dataExchangeStatisticsModel.add(error);
							if (isEnsemble) {
								StringBuffer sb = new StringBuffer();
								sb.append("Ensemble: ");
								sb.append(sourceTimeSeries.getDataId());
								sb.append(" to ");
								sb.append(destTimeSeries.getDataId());
								String msg = sb.toString();
								error = new MappedDataError(msg);
								dataExchangeStatisticsModel.add(error);
							}

							// Step 1
							/**
							 * Make sure D Part of the DSS destination pathname is blank
							 * (except for CWMS time series ids).
							 */
							String destPath = destTimeSeries.getDataId();
							// The D part of a DSS time series path holds the block date; blanking
							// it leaves the identifier's time window to select the data, while
							// CWMS ids keep their form.
							DSSPathname dssPathName = new DSSPathname(destPath);
							if (!dssPathName.isCwmsTsId()) {
								dssPathName.setDPart("");
							}
							destPath = dssPathName.getPathname();
							// The normalized path is written back onto the destination mapped
							// data, so the mapping itself is changed.
							destTimeSeries.setDataId(destPath);

							// step 2
							/**
							 * Cache the destination time series units.
							 */
							String destUnits = destTimeSeries.getUnits();

							// Step 3
							/** Make sure DSS File exists */
							dssFileName = "";
							// The file name is recomputed for each mapping and resolved again, so
							// the DSSIdentifier below receives the resolved path.
							if (dssDataSource instanceof DataStoreFile) {
								dssFileName = ((DataStoreFile) dssDataSource).getDssFilePath();
							}
							boolean doesExist = false;
							if (_dssFileManager != null) {
								dssFileName = RMAIO.parsePathName(dssFileName);
								doesExist = _dssFileManager.doesDSSFileExist(dssFileName);
							} else if (_dssManager != null) {
								// A failed remote existence check is logged and leaves doesExist
								// false, so the mapping is reported as a missing file.
								try {
									dssFileName = RemoteFileParser.parsePathName(dssFileName);
									doesExist = _dssManager.doesDSSFileExist(dssFileName);
								} catch (RemoteException e) {
									Logger logger = Logger.getLogger(getClass().getName());
									logger.log(Level.SEVERE, "remote file existence check failed", e);
								}
							}

							// Replaces the source text set before the loop, including any
							// full-path text, with this mapping's resolved file name.
							dataExchangeStatisticsModel.setSource(dssFileName);
							if (!doesExist) {
								StringBuffer sb = new StringBuffer();
								sb.append(dssFileName);
								sb.append(" does not exist!");
								String msg = sb.toString();
								error = new MappedDataError(msg);
								dataExchangeStatisticsModel.add(error);
								// A missing file still records an exchange in the statistics, but
								// nothing is added to the returned list, so nothing is written for
								// it.
								timeSeriesExchange = new MappedDataExchange(mapping, sourceTimeSeries, destTimeSeries);
								dataExchangeStatisticsModel.add(timeSeriesExchange);
							} else {
								// step 4
								/**
								 * Blank the D Part of the source dsspath for non-CWMS paths
								 */
								String dsspath = sourceTimeSeries.getDataId();
								// The source path gets the same D part treatment as the
								// destination, and the normalized path is stored back on the
								// source mapped data.
								dssPathName = new DSSPathname(dsspath);
								if (!dssPathName.isCwmsTsId()) {
									dssPathName.setDPart("");
								}
								dsspath = dssPathName.getPathname();
								sourceTimeSeries.setDataId(dsspath);

								// step 5
								/**
								 * Determine the type and time zone of the source time series
								 */
								String dssType = ((Idss_timeseries)sourceTimeSeries).getType();
								// Without a zone on the source series, the current project's time
								// zone is used.
								String strTimeZone = ((Idss_timeseries)sourceTimeSeries).getTimeZone();
								TimeZone timeZone = null;
								if (strTimeZone != null) {
									timeZone = TimeZone.getTimeZone(strTimeZone);
								} else {
									timeZone = Project.getCurrentProject().getTimeZone();
								}

								// The cleared calendar, set to the source zone, turns the epoch
								// millisecond bounds into HecTime values in that zone; the same
								// calendar goes to readTimeSeries, which may re-zone it.
								Calendar cal = Calendar.getInstance();
								cal.clear();
								cal.setTimeZone(timeZone);
								cal.setTimeInMillis(readStartTime);
								HecTime startHecTime = new HecTime(cal);
								cal.setTimeInMillis(readEndTime);
								HecTime endHecTime = new HecTime(cal);
								DSSIdentifier dssId = new DSSIdentifier(dssFileName, dsspath);
								dssId.setTimeWindow(startHecTime, endHecTime);
								// The destination units cached in step 2 travel with the
								// identifier into each read.
								dssId.setUnits(destUnits);
								dssId.setType(dssType);
								dssId.setTimeZoneID(timeZone.getID());
								// step 6
								/**
								 * Handle ensemble time series
								 */
								if (isEnsemble) {
									/** Get ensemble members */
									String[] colSeqs = null;
									// Members come from an explicit member string, from every
									// collection sequence in the file when the string contains
									// "*", or, for an empty string, from the forecast's ensemble
									// runs when writing to the model plugin; any other empty case
									// leaves colSeqs null and reports no members.
									if (!strEnsemble.isEmpty()) {
										if (strEnsemble.contains("*")) {
											// The proxy argument is true exactly when no local
											// manager is set.
											colSeqs = MasterServerUtils.getAllCollectionSequences(dssId, new DssFileManagerProxy(_dssFileManager == null));
										} else {
											// Each member number becomes the collection sequence
											// used in the path.
											int[] ensembles = EnsembleForecastRun.getEnsembleMemberSet(strEnsemble);
											colSeqs = new String[ensembles.length];
											for (int i = 0; i < ensembles.length; ++i) {
												colSeqs[i] = DSSPathname.getCollectionSequence(ensembles[i]);
											}
										}
									} else if (writeDataSource.getDatabaseName().equals("model-plugin")) {
										// Without a forecast the error is recorded and continue
										// moves straight to the next mapping.
										IForecast forecast = (IForecast) getInitializer().get(IForecast.class);
										if (forecast == null) {
											error = new MappedDataError("Model plugin time series data exchange requires a defined forecast");
											dataExchangeStatisticsModel.add(error);
											String msg = "Error reading time series.";
											LOGGER.log(Level.FINER, msg, error);
											continue;
										}

										List<ForecastRun> forecastRuns = forecast.getForecastRuns();
										// The set merges members shared by several runs; the
										// resulting array has no defined order.
										Set<String> ensembleSet = new HashSet<>();
										boolean bAll = false;
										// The loop stops at the first run asking for "*", since
										// every member is then read from the file, and
										// non-ensemble runs are skipped; runs with members 1, 2, 3
										// and 2, 3, 4 give four sequences.
										for (int i = 0; i < forecastRuns.size() && !bAll; ++i) {
											ForecastRun forecastRun = forecastRuns.get(i);
											if (forecastRun instanceof EnsembleForecastRun) {
												EnsembleForecastRun ensembleForecastRun = (EnsembleForecastRun) forecastRun;
												if (ensembleForecastRun.getEnsembleMembers().contains("*")) {
													bAll = true;
												} else {
													int[] ensembles = ensembleForecastRun.getEnsembleMemberSet();
													for (int j = 0; j < ensembles.length; ++j) {
														ensembleSet.add(DSSPathname.getCollectionSequence(ensembles[j]));
													}
												}
											}
										}
										if (bAll) {
											colSeqs = MasterServerUtils.getAllCollectionSequences(dssId, new DssFileManagerProxy(_dssFileManager == null));
										} else {
											colSeqs = ensembleSet.toArray(new String[ensembleSet.size()]);
										}
									}
									// Each member gets its own copies of the mapped data; the
									// destination path always takes the member's sequence, but the
									// source path only does when it already had one, and the
									// reused dssId carries any window or zone change
									// readTimeSeries makes into later members.
									if (colSeqs != null) {
										for (String colSeq : colSeqs) {
											String seq = dssPathName.getCollectionSequence();
											if (seq != null) {
												dssPathName.setCollectionSequence(colSeq);
											}
											dsspath = dssPathName.getPathname();

											MappedData sourceTimeSeriesEnsemble = (MappedData) sourceTimeSeries.copy();
											MappedData destTimeSeriesEnsemble = (MappedData) destTimeSeries.copy();
											destPath = destTimeSeriesEnsemble.getDataId();
											DSSPathname destPathName = new DSSPathname(destPath);
											destPathName.setCollectionSequence(colSeq);
											destTimeSeriesEnsemble.setDataId(destPathName.getPathname());
											sourceTimeSeriesEnsemble.setDataId(dsspath);
											dssId.setDSSPath(dsspath);
											// Step 7
											/**
											 * Get the TimeSeriesContainer
											 */

											readTimeSeries(dssId, timeZone, cal, readStartTime, readEndTime, dataExchangeStatisticsModel, mapping,
													sourceTimeSeriesEnsemble, destTimeSeriesEnsemble, dataList);
										}
										// An empty member array leaves the loop without reads, so
										// it is reported after the loop.
										if (colSeqs.length == 0) {
											error = new MappedDataError("no ensemble members found");
											dataExchangeStatisticsModel.add(error);
										}
									} else {
										error = new MappedDataError("no ensemble members found");
										dataExchangeStatisticsModel.add(error);
									}
								} else {
									// Step 7
									/**
									 * Get the TimeSeriesContainer
									 */
									readTimeSeries(dssId, timeZone, cal, readStartTime, readEndTime, dataExchangeStatisticsModel, mapping,
											sourceTimeSeries, destTimeSeries, dataList);
								}
							}
						}
					}
				} catch (DataExchangeXmlException e) {
					// The error is recorded, and the loop goes on with the next mapping.
					MappedDataError error = new MappedDataError(e);
					dataExchangeStatisticsModel.add(error);
					String msg = "Error reading time series.";
					Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
					logger.log(Level.FINER, msg, e);
				} catch (IllegalArgumentException e) {
					MappedDataError error = new MappedDataError(e);
					dataExchangeStatisticsModel.add(error);
					String msg = "Error reading time series.";
					Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());
					logger.log(Level.FINER, msg, e);
				}
			}
			return dataList;
		}
	}

	@Override
	public DataAdapter getDataAdapter() {
		// Returns a new TsContainerAdapter on each call.
		return new TsContainerAdapter();
	}

	/**
	 * Chooses the destination store and its reference, builds store options from that reference,
	 * sets the destination text, then sends each exchange to writeDss or writeMixedType. Each item
	 * that stores successfully is flagged through setDataWritten; an empty destination path writes
	 * nothing.
	 */
	@Override
	public void writeData(DataAdapter sourceDataAdapter, List<MappedDataExchange> dataList, MaxInterpolate maxInterpolate,
			DataStore dataStoreA, DataStore dataStoreB, boolean readFromDataStoreA,
			DataExchangeStatisticsModel dataExchangeStatisticsModel) {
		TimeSeriesAdapter sourceTimeSeriesAdapter = null;
		if (sourceDataAdapter instanceof TimeSeriesAdapter) {
			sourceTimeSeriesAdapter = (TimeSeriesAdapter) sourceDataAdapter;
		}

		// These defaults hold when reading from B: A is the destination and data store ref A
		// supplies the store rules.
		DataStore destDataStore = dataStoreA;
		DataStore srcDataStore = dataStoreB;
		DataStoreRef dataStoreRef;
		if (readFromDataStoreA) {
			destDataStore = dataStoreB;
			srcDataStore = dataStoreA;
			dataStoreRef = dataExchangeStatisticsModel.getDataExchangeSet().getDataStoreRefB();
		} else {
			dataStoreRef = dataExchangeStatisticsModel.getDataExchangeSet().getDataStoreRefA();
		}

		// Regular, irregular and override store rules come from the destination data store reference.
		StoreOption storeOption = StoreOptionFactory.getInstance();
		String regRule = dataStoreRef.getStoreRule("dss-regular-ts-store-rule");
		storeOption.setRegular(regRule);
		String irregRule = dataStoreRef.getStoreRule("dss-irregular-ts-store-rule");
		storeOption.setIrregular(irregRule);
		String override = dataStoreRef.getStoreRule("ts-override-protection");
		storeOption.setOverride(override);

		// the path could be local or remote
		String dssFileName = destDataStore.toString();
		String parsedFileName = "";
		if (_dssFileManager != null) {
			parsedFileName = RMAIO.parsePathName(dssFileName);
		} else if (_dssManager != null) {
			parsedFileName = RemoteFileParser.parsePathName(dssFileName);
		}
		// Keywords are substituted after path resolution, and the destination text is set only
		// when either step changed the name.
		parsedFileName = this.parse(parsedFileName);
		if (!parsedFileName.equals(dssFileName)) {
			String destination = dssFileName + "\n Full Path: " + parsedFileName;
			dataExchangeStatisticsModel.setDestination(destination);
		}

		// The destination must be a DataStoreFile; an empty path returns before any item is
		// written.
		dssFileName = ((DataStoreFile) destDataStore).getDssFilePath();

		if (dssFileName.isEmpty()) {
			return;
		}

		int size = dataList.size();

		for (int index = 0; index < size; ++index) {
			MappedDataExchange timeSeriesExchange = dataList.get(index);
			MappedData destTimeSeries = timeSeriesExchange.getDestinationTimeSeries();
			MappedData sourceTimeSeries = timeSeriesExchange.getSourceTimeSeries();

			// Dispatch cases: a DSS source goes to writeDss, a model plugin source with a DSS
			// destination goes to writeDss, a model plugin source with any other destination goes
			// to writeMixedType, and any other source goes to writeMixedType.
			if (!(sourceTimeSeries instanceof Idss_timeseries) && !(sourceTimeSeries instanceof ModelPluginTimeSeries && (destTimeSeries instanceof Idss_timeseries))) {
				// other sources are converted through the source adapter
				writeMixedType(timeSeriesExchange, sourceTimeSeriesAdapter, sourceTimeSeries, destDataStore, destTimeSeries, storeOption);
			} else {
				// DSS sources, or model plugin sources written to DSS destinations
				writeDss(timeSeriesExchange, sourceTimeSeriesAdapter, sourceTimeSeries, destDataStore, destTimeSeries, storeOption);
			}
		}
	}

	/** Write a DSS-typed time series into the destination DSS data store */
	private void writeDss(MappedDataExchange timeSeriesExchange, TimeSeriesAdapter sourceDataAdapter,
			MappedData sourceTimeSeries, DataStore destDataStore, MappedData destTimeSeries, StoreOption storeOption) {
		TimeSeriesContainer timeSeriesContainer = null;

		// An exchange without data is skipped and stays not written.
		Serializable data = timeSeriesExchange.getData();
		if (data == null)
			return;

		// Step 1 get time series main body
		String srcUnits = null;
		// Fixed label used only in the log messages below.
		String srcFileName = "forecast.dss";
		Object container; // TimeSeriesContainer;
		// A container read by readData is used as is, so the unit, zone and file name changes
		// below are made on the exchange's own data object.
		if (data instanceof TimeSeriesContainer) {
			container = (TimeSeriesContainer) data;
			srcUnits = ((TimeSeriesContainer) container).units;
		} else {
			// Other data is rebuilt through the adapter; null times or values end the write
			// without storing anything.
			long[] times = sourceDataAdapter.getLongTimes(data);
			double[] values = sourceDataAdapter.getValues(data);
			srcUnits = sourceDataAdapter.getUnits(data);

			if (times == null || values == null)
				return;

			Serializable vertData = sourceDataAdapter.getVerticalDatumContainer(data);
			// With a zero offset the millisecond times are converted without a zone shift, and the
			// new container has no zone, so the zone step below only labels it with the
			// destination zone.
			int minutesTimezoneOffset = 0;
			if (vertData instanceof VerticalDatumContainer) {
				container = new TimeSeriesContainerVertDatum();
				try {
					((TimeSeriesContainerVertDatum) container).setVerticalDatumContainer((VerticalDatumContainer) vertData);
				} catch (VerticalDatumException e) {
					LOGGER.log(Level.WARNING, "Unable to set vertical datum.", e);
				}
			} else {
				container = new TimeSeriesContainer();
			}
			((TimeSeriesContainer) container).values = values;
			((TimeSeriesContainer) container).times = new int[times.length];
			HecTime hecTime = new HecTime();
			for (int j = 0; j < times.length; ++j) {
				hecTime.setTimeInMillis(times[j], minutesTimezoneOffset);
				((TimeSeriesContainer) container).times[j] = hecTime.value();
			}
			((TimeSeriesContainer) container).numberValues = times.length;
			// An empty series keeps its default start and end, with numberValues set to zero.
			if (times.length > 0) {
				((TimeSeriesContainer) container).startTime = ((TimeSeriesContainer) container).times[0];
				((TimeSeriesContainer) container).endTime = ((TimeSeriesContainer) container).times[times.length - 1];
			}
		}

		// Step 2 get destination information from the data store and time series mapping
		String dssFileName = ((DataStoreFile) destDataStore).getDssFilePath();
		String dsspath = destTimeSeries.getDataId();
		String dssType = ((Idss_timeseries) destTimeSeries).getType();
		String strTimeZone = ((Idss_timeseries) destTimeSeries).getTimeZone();
		// The project's unit system is needed only if the destination units must be taken from the
		// C part.
		int watershedUnitSystem = Project.getCurrentProject().getUnitSystem();
		// A destination without its own zone uses the current project's zone.
		if (strTimeZone == null) {
			TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
			strTimeZone = watershedTimeZone.getID();
		}
		DSSPathname src = new DSSPathname(sourceTimeSeries.getDataId());
		DSSPathname dst = new DSSPathname(dsspath);

		// E parts are upper-cased and trimmed before being matched by DSS interval name.
		String srcEpart = src.ePart().toUpperCase().trim();
		String dstEpart = dst.ePart().toUpperCase().trim();

		Optional<Interval> sourceInterval = IntervalFactory.findAnyDss(IntervalFactory.equalsName(srcEpart));
		Optional<Interval> destinationInterval = IntervalFactory.findAnyDss(IntervalFactory.equalsName(dstEpart));
		// Interpolation runs only when both intervals are known, the destination is regular, the
		// two differ and the container has values; irregular destinations are left as is.
		if (destinationInterval.isPresent() && sourceInterval.isPresent()) {
			// only interpolate to regular interval time series
			if (destinationInterval.get().isRegular() && !destinationInterval.get().equals(sourceInterval.get()) && ((TimeSeriesContainer) container).numberValues > 0) {
				try {
					// For a 15MIN source posted to a 1HOUR path, the series is rebuilt at 1HOUR;
					// on failure the error is logged and the uninterpolated container is written.
					TimeSeriesMath tsMath = new TimeSeriesMath((TimeSeriesContainer) container);
					tsMath = (TimeSeriesMath) tsMath.interpolateDataAtRegularInterval(dstEpart, "");
					container = tsMath.getContainer();
				} catch (HecMathException e) {
					Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.SEVERE, "ERROR:  Failed converting time interval for " + dst.pathname(), e);
				}
			}
		}

		((TimeSeriesContainer) container).fileName = dssFileName;
		((TimeSeriesContainer) container).fullName = dsspath;
		// With no destination type, the container keeps the type it already had.
		if (dssType != null) {
			((TimeSeriesContainer) container).type = dssType;
		}
		// set time zone with or without convert
		if (strTimeZone != null) {
			// An unlabeled container is just labeled, a zone with different rules triggers
			// convertTimeZone, and a zone with the same rules only relabels; GMT data posted to a
			// UTC path is relabeled without shifting times.
			if (((TimeSeriesContainer) container).timeZoneID == null) {
				((TimeSeriesContainer) container).timeZoneID = strTimeZone;
			} else if (!TimeZone.getTimeZone(((TimeSeriesContainer) container).timeZoneID).hasSameRules(TimeZone.getTimeZone(strTimeZone))) {
				((TimeSeriesContainer) container).convertTimeZone(TimeZone.getTimeZone(strTimeZone));
			}
			((TimeSeriesContainer) container).timeZoneID = strTimeZone;
		}

		String dstUnits = destTimeSeries.getUnits();

		// Missing destination units are derived from the C part for the project's unit system; an
		// unrecognized parameter falls back to the source units.
		if (dstUnits == null) {
			// Step 3 determine dstUnits from record C-part
			String cPart = dst.getCPart();
			String message = "Post from " + srcFileName + ":" + src + " to " + dssFileName + ":" + dsspath + ". "
					+ "No destination unit found. Determining destination unit from destination record C-part " + cPart;
			LOGGER.log(Level.WARNING, message);
			Parameter dstParameter = null;
			try {
				dstParameter = new Parameter(cPart);
				dstUnits = dstParameter.getUnitsStringForSystem(watershedUnitSystem);
			} catch (DataSetIllegalArgumentException e) {
				message = "Post from " + srcFileName + ":" + src + " to " + dssFileName + ":" + dsspath + ". "
						+ "Unrecognized parameter: " + cPart + " in " + dsspath + ". Unable to determine destination units, using source units " + srcUnits + " instead.";
				LOGGER.log(Level.WARNING, message);
				dstUnits = srcUnits;
			}
		}
		// Values are converted only when both units are known and convertible; otherwise, or if
		// conversion fails, the values stay unchanged and the container keeps the source units
		// label.
		if (srcUnits != null && dstUnits != null && Units.canConvertBetweenUnits(srcUnits, dstUnits)) {
			try {
				Units.convertUnits(((TimeSeriesContainer) container).values, srcUnits, dstUnits);
				((TimeSeriesContainer) container).units = dstUnits;
			} catch (UnitsConversionException e) {
				LOGGER.log(Level.WARNING, "Unable to convert units from from: " + srcUnits + " to: " + dstUnits, e);
				((TimeSeriesContainer) container).units = srcUnits;
			}
		} else {
			((TimeSeriesContainer) container).units = srcUnits;
		}
		// Vertical datum units follow dstUnits even when the value conversion fell back to the
		// source units.
		if (container instanceof TimeSeriesContainerVertDatum && dstUnits != null) {
			((TimeSeriesContainerVertDatum) container).convertVerticalDatumUnits(dstUnits);
		}

		// Step 4 write the time series
		int write = 0;

		// Remote writes replace a leading $CWMS_HOME with the server suite home, substitute
		// keywords, and pass only the regular and irregular store rules; local writes resolve the
		// path with RMAIO, substitute keywords, and pass the whole StoreOption, including the
		// override rule.
		if (_dssManager != null) { // remote DSS
			try {
				if (((TimeSeriesContainer) container).fileName.startsWith("$CWMS_HOME")) {
					String cwmsHome = ServerSuiteUtil.getCWMSHome();
					((TimeSeriesContainer) container).fileName = ((TimeSeriesContainer) container).fileName.replace("$CWMS_HOME", cwmsHome);
				}
				((TimeSeriesContainer) container).fileName = this.parse(((TimeSeriesContainer) container).fileName);
				write = _dssManager.writeTS((TimeSeriesContainer) container,  storeOption.getRegular(), storeOption.getIrregular());
			} catch (RemoteException e) {
				Logger logger = Logger.getLogger(getClass().getName());
				logger.log(Level.SEVERE, "remote write failed", e);
				write = -1;
			}
		} else {
			// local DSS
			((TimeSeriesContainer) container).fileName = RMAIO.parsePathName(((TimeSeriesContainer) container).fileName);
			((TimeSeriesContainer) container).fileName = this.parse(((TimeSeriesContainer) container).fileName);
			write = _dssFileManager.writeTS((TimeSeriesContainer) container, storeOption);
		}
		// A return of 0 from writeTS means success. A failed remote call sets write to a non-zero value.
		if (write == 0) {
			timeSeriesExchange.setDataWritten(true);
		}
	}

	/**
	 * Write a time series read through the source adapter into the destination DSS data store
	 */
	private void writeMixedType(MappedDataExchange timeSeriesExchange, TimeSeriesAdapter sourceDataAdapter,
			MappedData sourceTimeSeries, DataStore destDataStore, MappedData destTimeSeries, StoreOption storeOption) {
		// Step 1 get time series main body
		Serializable data = timeSeriesExchange.getData();
		// An exchange without data is skipped and stays not written.
		if (data == null)
			return;

		Serializable vertData = sourceDataAdapter.getVerticalDatumContainer(data);
		sourceDataAdapter.getId(data);

		long[] times = sourceDataAdapter.getLongTimes(data);
		double[] values = sourceDataAdapter.getValues(data);
		String srcUnits = sourceDataAdapter.getUnits(data);
		// Quality flags are carried into the container here, unlike in writeDss.
		int[] intQuality = sourceDataAdapter.getQuality(data);
		if (times == null || values == null)
			return;

		Object container;
		if (vertData instanceof VerticalDatumContainer) {
			container = new TimeSeriesContainerVertDatum();
			try {
				((TimeSeriesContainerVertDatum) container).setVerticalDatumContainer((VerticalDatumContainer) vertData);
			} catch (VerticalDatumException e) {
				LOGGER.log(Level.WARNING, "Unable to set vertical datum.", e);
			}
		} else {
			container = new TimeSeriesContainer();
		}

		// A zero offset with a UTC label treats the adapter's times as UTC, so a destination zone
		// such as America/Chicago makes the zone step below shift the times off UTC.
		int minutesTimezoneOffset = 0;

		((TimeSeriesContainer) container).timeZoneID = TimeZone.getTimeZone("UTC").getID();

		((TimeSeriesContainer) container).values = values;
		((TimeSeriesContainer) container).times = new int[times.length];
		((TimeSeriesContainer) container).quality = intQuality;
		HecTime hecTime = new HecTime();

		for (int j = 0; j < times.length; j++) {
			hecTime.setTimeInMillis(times[j], minutesTimezoneOffset);
			((TimeSeriesContainer) container).times[j] = hecTime.value();
		}

		if (times.length > 0) {
			((TimeSeriesContainer) container).startTime = ((TimeSeriesContainer) container).times[0];
			((TimeSeriesContainer) container).endTime = ((TimeSeriesContainer) container).times[((TimeSeriesContainer) container).times.length - 1];
		}
		((TimeSeriesContainer) container).numberValues = times.length;

		// Step 2 get destination information from the data store and time series mapping
		String dssFileName = ((DataStoreFile) destDataStore).getDssFilePath();
		String dsspath = destTimeSeries.getDataId();
		DSSPathname dst = new DSSPathname(dsspath);

		((Idss_timeseries) destTimeSeries).getType();
		// A destination without its own zone uses the current project's zone.
		String strTimeZone = ((Idss_timeseries) destTimeSeries).getTimeZone();
		if (strTimeZone == null) {
			TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
			strTimeZone = watershedTimeZone.getID();
		}
		// Units come from the destination's DSS view; null triggers the two fallbacks below.
		String dstUnits = ((Idss_timeseries) destTimeSeries).getUnits();

		((TimeSeriesContainer) container).type = sourceDataAdapter.getDssType(data);
		((TimeSeriesContainer) container).interval = sourceDataAdapter.getIntervalMinutes(data);
		((TimeSeriesContainer) container).fileName = dssFileName;
		((TimeSeriesContainer) container).fullName = dsspath;

		// set time zone with or without convert
		if (strTimeZone != null) {
			// Since the container is already labeled UTC, only a destination zone with rules
			// different from UTC converts times; UTC or GMT destinations are just relabeled.
			if (((TimeSeriesContainer) container).timeZoneID == null) {
				((TimeSeriesContainer) container).timeZoneID = strTimeZone;
			} else if (!TimeZone.getTimeZone(((TimeSeriesContainer) container).timeZoneID).hasSameRules(TimeZone.getTimeZone(strTimeZone))) {
				((TimeSeriesContainer) container).convertTimeZone(TimeZone.getTimeZone(strTimeZone));
			}
			((TimeSeriesContainer) container).timeZoneID = strTimeZone;
		}

		int watershedUnitSystem = Project.getCurrentProject().getUnitSystem();

		// An unrecognized C part is ignored here and leaves dstUnits null for the next fallback.
		if (dstUnits == null) {
			// Step 3 determine destination units from the dsspath C-part
			String cPart = dst.getCPart();
			Parameter dstParameter = null;
			try {
				dstParameter = new Parameter(cPart);
				dstUnits = dstParameter.getUnitsStringForSystem(watershedUnitSystem);
			} catch (DataSetIllegalArgumentException e) {
			}
		}

		// As a last resort, Units is asked for the units of the project's unit system that match
		// the source units; if this fails, dstUnits stays null.
		if (dstUnits == null) {
			try {
				dstUnits = Units.getUnitsInUnitSystem(Units.getUnitsStringForUnitsId(Project.getCurrentProject().getUnitSystem()), srcUnits);
			} catch (UnitsConversionException e) {
				LOGGER.log(Level.WARNING, "Unable to convert units from from: " + srcUnits + " to: " + dstUnits, e);
			}
		}

		// Values are converted only when both units are known and convertible; otherwise the
		// values stay unchanged and the container keeps the source units label.
		if (srcUnits != null && dstUnits != null && Units.canConvertBetweenUnits(srcUnits, dstUnits)) {
			try {
				Units.convertUnits(((TimeSeriesContainer) container).values, srcUnits, dstUnits);
				((TimeSeriesContainer) container).units = dstUnits;
			} catch (UnitsConversionException e) {
				LOGGER.log(Level.WARNING, "Unable to convert units from from: " + srcUnits + " to: " + dstUnits, e);
				((TimeSeriesContainer) container).units = srcUnits;
			}
		} else {
			((TimeSeriesContainer) container).units = srcUnits;
		}

		if (container instanceof TimeSeriesContainerVertDatum && dstUnits != null) {
			((TimeSeriesContainerVertDatum) container).convertVerticalDatumUnits(dstUnits);
		}
		
		// Interpolate series to match destination interval if needed
		String dstEpart = dst.ePart().toUpperCase().trim();
		Optional<Interval> sourceInterval = IntervalFactory.findAny(IntervalFactory.equalsMinutes(sourceDataAdapter.getIntervalMinutes(data)));
		Optional<Interval> destinationInterval = IntervalFactory.findAnyDss(IntervalFactory.equalsName(dstEpart));
		if (destinationInterval.isPresent() && sourceInterval.isPresent()) {
			// only interpolate to regular interval time series
			if (destinationInterval.get().isRegular() && !destinationInterval.get().equals(sourceInterval.get()) && ((TimeSeriesContainer) container).numberValues > 0) {
				try {
					TimeSeriesMath tsMath = new TimeSeriesMath((TimeSeriesContainer) container);
					tsMath = (TimeSeriesMath) tsMath.interpolateDataAtRegularInterval(dstEpart, "");
					container = tsMath.getContainer();
				} catch (HecMathException e) {
					Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.SEVERE, "ERROR:  Failed converting time interval for " + dst.pathname(), e);
				}
			}
		}
		
		// Step 4 write the time series
		int write = 0;
		// The same remote and local write rules as in writeDss apply.
		if (_dssManager != null) { // remote DSS
			try {
				if (((TimeSeriesContainer) container).fileName.startsWith("$CWMS_HOME")) {
					String cwmsHome = ServerSuiteUtil.getCWMSHome();
					((TimeSeriesContainer) container).fileName = ((TimeSeriesContainer) container).fileName.replace("$CWMS_HOME", cwmsHome);
				}
				((TimeSeriesContainer) container).fileName = this.parse(((TimeSeriesContainer) container).fileName);
				write = _dssManager.writeTS((TimeSeriesContainer) container,  storeOption.getRegular(), storeOption.getIrregular());
			} catch (RemoteException e) {
				Logger logger = Logger.getLogger(getClass().getName());
				logger.log(Level.SEVERE, "remote write failed", e);
				write = -1;
			}
		} else {
			// local DSS
			((TimeSeriesContainer) container).fileName = RMAIO.parsePathName(((TimeSeriesContainer) container).fileName);
			((TimeSeriesContainer) container).fileName = this.parse(((TimeSeriesContainer) container).fileName);
			write = _dssFileManager.writeTS((TimeSeriesContainer) container, storeOption);
		}
		// A zero status marks the exchange written; the remote failure path sets minus one, so the
		// flag stays unset.
		if (write == 0) {
			timeSeriesExchange.setDataWritten(true);
		}
	}

	/**
	 * Checks that the record exists, reads it, rereads it in the record's own zone when that zone
	 * differs from the requested one, then reads again keeping missing values. The two counts give
	 * present and missed values on a new exchange, which is added to the statistics and, when data
	 * was read, to dataList. Any failure returns early without adding to dataList.
	 */
	private void readTimeSeries(DSSIdentifier dssId, TimeZone timeZone, Calendar cal, long readStartTime, long readEndTime,
			DataExchangeStatisticsModel dataExchangeStatisticsModel, Mapping mapping, MappedData sourceTimeSeries, MappedData destTimeSeries, List dataList) {
		// First read without missing values to count existing ones, then read all values
		boolean removeMissing = false;
		TimeSeriesContainer readTS = null;
		if (_dssManager != null) {
			try {
				// A missing pathname is reported and nothing is added for this member or mapping.
				if (!_dssManager.exists(dssId)) {
					StringBuffer sb = new StringBuffer();
					sb.append("Pathname: ");
					sb.append(dssId.getDSSPath());
					sb.append(" does not exist in File\n");
					sb.append(dssId.getFileName());
					sb.append("!");
					String msg = sb.toString();
					MappedDataError error = new MappedDataError(msg);
					error.toString();
					dataExchangeStatisticsModel.add(error);
					return;
				}
				// Remote read failures are logged only; no error entry reaches the statistics
				// model.
				readTS = _dssManager.readTS(dssId, true);
			} catch (RemoteException | FileNotFoundException e) {
				Logger logger = Logger.getLogger(getClass().getName());
				logger.log(Level.SEVERE, "remote read failed", e);
				return;
			}
		} else {
			if (!_dssFileManager.exists(dssId)) {
				StringBuffer sb = new StringBuffer();
				sb.append("Pathname: ");
				sb.append(dssId.getDSSPath());
				sb.append(" does not exist in File\n");
				sb.append(dssId.getFileName());
				sb.append("!");
				String msg = sb.toString();
				MappedDataError error = new MappedDataError(msg);
				dataExchangeStatisticsModel.add(error);
				return;
			}

			readTS = _dssFileManager.readTS(dssId, true);
		}

		// A blank zone id is treated the same as no zone.
		if (readTS.timeZoneID != null) {
			readTS.timeZoneID = readTS.timeZoneID.trim();
			if (readTS.timeZoneID.isEmpty()) {
				readTS.timeZoneID = null;
			}
		}

		// When the record's zone rules differ, the window is rebuilt in the record's zone and
		// reread; a start of 12:00 UTC against a record at UTC-6 becomes 06:00. This changes the
		// caller's calendar and dssId as well.
		if (null != readTS.timeZoneID) {
			TimeZone zone = TimeZone.getTimeZone(readTS.timeZoneID);
			if (!zone.hasSameRules(timeZone)) {

				// Initialize the calendar from the time window
				cal.setTimeZone(zone);
				cal.setTimeInMillis(readStartTime);
				HecTime startHecTime = new HecTime(cal);
				startHecTime.value();
				cal.setTimeInMillis(readEndTime);
				HecTime endHecTime = new HecTime(cal);
				dssId.setTimeWindow(startHecTime, endHecTime);
				dssId.setTimeZoneID(zone.getID());
				if (_dssManager != null) {
					try {
						readTS = _dssManager.readTS(dssId, true);

					} catch (RemoteException | FileNotFoundException e) {
						Logger logger = Logger.getLogger(getClass().getName());
						logger.log(Level.SEVERE, "remote read failed", e);
						return;
					}
				} else {
					readTS = _dssFileManager.readTS(dssId, true);
				}
			}
		}

		// A null read ends here without recording an exchange.
		if (readTS == null)
			return;
		// The count from the read that drops missing values is the number of values present.
		int existValues = readTS.numberValues;
		if (_dssManager != null) {
			try {
				// Rereads with the identifier as possibly re-zoned above, this time keeping
				// missing values.
				readTS = _dssManager.readTS(dssId, removeMissing);
			} catch (RemoteException | FileNotFoundException e) {
				Logger logger = Logger.getLogger(getClass().getName());
				logger.log(Level.SEVERE, "remote read failed", e);
				return;
			}
		} else {
			readTS = _dssFileManager.readTS(dssId, removeMissing);
		}
		
		if (readTS != null && readTS.timeZoneID != null) {
			readTS.timeZoneID = readTS.timeZoneID.trim();
			if (readTS.timeZoneID.isEmpty()) {
				readTS.timeZoneID = null;
			}
		}

		// With 24 hourly slots of which 20 hold data, the exchange gets a count of 20 and 4
		// missed.
		int allValues = readTS == null ? 0 : readTS.numberValues;

		try {
			// The exchange is added to the statistics even when the second read returned null, but
			// only an exchange with data is added to dataList.
			MappedDataExchange timeSeriesExchange = new MappedDataExchange(mapping, sourceTimeSeries, destTimeSeries);
			dataExchangeStatisticsModel.add(timeSeriesExchange);

			if (readTS != null) {
				timeSeriesExchange.setData(readTS);
				timeSeriesExchange.setValueCount(existValues);
				timeSeriesExchange.setValueMissed(allValues - existValues);
				dataList.add(timeSeriesExchange);
			}
		} catch (DataExchangeXmlException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses fileName replacing keywords with values
	 *
	 * @param fileName - name of file with keywords
	 * @return forecastFileName - name of file modified to replace keywords with values
	 */
	private String parse(String fileName) {
		// Forecast keywords are replaced only when a forecast was supplied in the initializer.
		IForecast forecast = (IForecast) this.getInitializer().get(IForecast.class);
		if (forecast != null) {
			String forecastTime = forecast.getRunTimeWindow().getStartTimeString();
			// Spaces in the start time string become hyphens so the time can sit inside a file
			// name.
			forecastTime = forecastTime.replaceAll(" ", "-");
			fileName = fileName.replace("$FORECAST_TIME$", forecastTime);
			fileName = fileName.replace("$FORECAST$", forecast.getName());
		}
		HecTime hecTime = new HecTime();
		// $CURRENT_TIME$ uses the clock at each call, so separate writes in one exchange can get
		// different values if the minute changes between them.
		hecTime.setCurrent();
		String curDate = HecTime.juldat(hecTime.julian(), 4);
		String curTime = hecTime.hourMinutes();
		// The current time is built as the formatted date, a hyphen, then the hour and minutes.
		curTime = curDate + "-" + curTime;
		fileName = fileName.replace("$CURRENT_TIME$", curTime);
		
		return fileName;
	}
}
