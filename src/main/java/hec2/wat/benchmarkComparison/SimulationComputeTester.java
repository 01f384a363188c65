/*
 * Reads an XML test plan of studies and their simulations, opens each study as the current
 * project, optionally recomputes each simulation, and compares its DSS output with reference DSS
 * files. The comparison results are kept per simulation name. testSimulations drives the run:
 * loadConfigFile fills _testingEntries, then for each entry openWatershed runs before
 * computeSimulations, which calls compareResults for every simulation it finds. _entry is shared
 * state, because compareResults reads the current entry's pathnames and tolerances, so it must be
 * set before any comparison. setConfigFilename must be called before testSimulations.
 */
package hec2.wat.benchmarkComparison;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.editors.ComputeProgressLogger;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.hecmath.DataSetResults;
import hec.hecmath.DssCompare;
import hec.io.DSSIdentifier;
import hec.model.RunTimeWindow;
import hec.ui.ProgressListener;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.model.WatSimulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.DoubleArray;
import rma.util.RMAIO;

public class SimulationComputeTester {

	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	private String _filename;
	private List<SimulationComputeTest> _testingEntries;
	/**
	 * Set from the static project listener and polled by openWatershed; reset to false before each
	 * open.
	 */
	private boolean _projectOpened;
	private boolean _exitWhenDone;
	/**
	 * The study being processed; compareResults reads its pathnames and tolerances.
	 */
	private SimulationComputeTest _entry;
	private boolean _computeFirst;
	/**
	 * Keyed by simulation name, so a later simulation with the same name replaces the earlier
	 * result.
	 */
	private Map<String, DataSetResults> _results;
	private ProgressListener _progressListener;
	/**
	 * The config file name without its extension; it is passed on to locate the reference DSS
	 * files.
	 */
	private String _testPlanName;

	/**
	 * With exitWhenDone, testSimulations closes the browser in its finally block, even after a
	 * failure or exception. With computeFirst false, existing outputs are compared without
	 * recomputing.
	 */
	public SimulationComputeTester(boolean exitWhenDone, boolean computeFirst, ProgressListener progressListener) {
		_testingEntries = new ArrayList<SimulationComputeTest>();
		_results = new HashMap<String, DataSetResults>();
		_progressListener = progressListener;
		_exitWhenDone = exitWhenDone;
		_computeFirst = computeFirst;
	}

	public void setConfigFilename(String filename) {
		_filename = filename;
	}

	/**
	 * Stops at the first study that fails to open, or the first study whose computeSimulations
	 * returns false, so later studies are not run. Returns true only when the config loads and
	 * every study passes.
	 */
	public boolean testSimulations() {
		try {

			if (!loadConfigFile()) {
				return false;
			}

			for (int i = 0; i < _testingEntries.size(); i++) {
				_entry = _testingEntries.get(i);

				if (!openWatershed(_entry)) {
					return false;
				}

				if (!computeSimulations(_entry)) {
					return false;
				}

			}
		} finally {
		if (_exitWhenDone) {
			Browser.getBrowserFrame().exitBrowserAction();
		}
		}

		return true;
	}

	/**
	 * For an FrmSimulation, the simulation DSS file is the first configured pathname's dssFile
	 * resolved against the simulation, or the top simulation DSS file when none is configured.
	 * Lifecycles come from the event set or the lifecycle list, depending on the compute type. For
	 * any other compute type they stay null, which leaves pathnames and tolerances unchanged.
	 */
	private DataSetResults compareResults(WatSimulation sim) {
		Project proj = Project.getCurrentProject();
		DssCompare compare = new DssCompare(proj.getName(), sim.getName());
		compare.setProgressListener(_progressListener);
		String referenceFile;
		String simulationDssFile;

		String[] pathnames = _entry.getPathnames();
		double[] tolerances = _entry.getTolerances();

		if (sim instanceof FrmSimulation) {
			FrmSimulation frmSim = (FrmSimulation) sim;
			referenceFile = ComputeConfigFileUtils.getReferenceTopDssFile(frmSim, _testPlanName);
			simulationDssFile = _entry.getSimulationFile(frmSim);
			if (simulationDssFile == null) {
				simulationDssFile = frmSim.getTopSimultionDssFile();
			}

			int computeType = frmSim.getSpecifiedComputeType();
			List<Integer> lifeCycles = null;
			if (computeType == FrmSimulation.SPECIFIED_BY_EVENT) {
				RecomputeEventsSet events = frmSim.getSpecifiedEventsToRun();
				lifeCycles = events.getLifecycleList();
			} else if (computeType == FrmSimulation.SPECIFIED_BY_LIFECYCLE) {
				lifeCycles = frmSim.getSpecifiedLifeCyclesToRun();
			}

			// Must run before pathnames is replaced on the next line, because it reads the
			// unexpanded pathnames to count the entries per collection.
			tolerances = updateTolerancesForFra(pathnames, tolerances, lifeCycles);
			pathnames = updatePathnamesForFra(pathnames, lifeCycles);

		} else {
			referenceFile = ComputeConfigFileUtils.getReferenceDssFile(sim, _testPlanName);
			simulationDssFile = sim.getSimulationDssFile();
		}
		String dssCompareOutputFile = getDssCompareOutputFile(sim);

		RunTimeWindow rtw = sim.getRunTimeWindow();

		return compare.getDataSetResults(simulationDssFile, referenceFile, rtw.getStartTimeString(), rtw.getEndTimeString(),
				dssCompareOutputFile, pathnames, tolerances);

	}

	// repeats each collection pathname's tolerance once per lifecycle, matching updatePathnamesForFra
	private static double[] updateTolerancesForFra(String[] pathnames, double[] tolerances, List<Integer> lifeCycles) {
		// Example: pathnames [collection C, plain P], tolerances [0.01, 0.5] and lifecycles [3, 7]
		// give [0.01, 0.01, 0.5], one slot for each pathname that updatePathnamesForFra produces.
		if (lifeCycles == null) {
			return tolerances;
		}
		DSSPathname pathname = new DSSPathname();
		DoubleArray newTolerances = new DoubleArray();
		for (int i = 0; i < pathnames.length; i++) {
			pathname.setPathnameParts(pathnames[i]);
			int count = DSSPathname.isaCollectionPath(pathname.getPathname()) ? lifeCycles.size() : 1;
			for (int l = 0; l < count; l++) {
				newTolerances.add(tolerances[i]);
			}
		}
		return newTolerances.toArray();
	}

	// expands collection pathnames into one pathname per lifecycle
	private static String[] updatePathnamesForFra(String[] pathnames, List<Integer> lifeCycles) {
		DSSPathname pathname = new DSSPathname();
		if (lifeCycles == null) {
			return pathnames;
		}

		// Only a capacity hint; the list grows when needed.
		List<String> newPathnames = new ArrayList<>(pathnames.length * lifeCycles.size());

		for (int i = 0; i < pathnames.length; i++) {
			pathname.setPathnameParts(pathnames[i]);
			if (DSSPathname.isaCollectionPath(pathname.getPathname())) {
				for (int l = 0; l < lifeCycles.size(); l++) {
					// Resets from the original string each pass so the previous lifecycle's
					// sequence is not carried over. The expanded pathnames follow lifecycle order,
					// which keeps them aligned with the tolerances.
					pathname.setPathname(pathnames[i]);
					pathname.setCollectionSequence(lifeCycles.get(l));
					newPathnames.add(pathname.getPathnameParts());
				}
			} else {
				newPathnames.add(pathnames[i]);
			}
		}

		String[] arr = new String[newPathnames.size()];

		return newPathnames.toArray(arr);
	}

	/**
	 * Written in the project directory as the simulation name plus ".CompareOutput";
	 * compareResults passes it to DssCompare.
	 */
	public static String getDssCompareOutputFile(WatSimulation sim) {
		return RMAIO.concatPath(sim.getProject().getProjectDirectory(), sim.getName() + ".CompareOutput");
	}

	/**
	 * A simulation that is not found is logged and skipped, and it does not make the method return
	 * false. Only a failed compute does.
	 */
	private boolean computeSimulations(SimulationComputeTest entry) {
		Project prj = Project.getCurrentProject();
		List<SimEntry> sims = entry.getSimulationEntries();

		boolean allReturnValues = true;

		for (int i = 0; i < sims.size(); i++) {
			SimEntry simEntry = sims.get(i);
			String name = simEntry.simName;
			String cls = simEntry.simClass;

			WatSimulation sim = (WatSimulation) prj.getManager(name, cls);

			if (sim == null) {
				LOGGER.atWarning().log("computeSimulations:failed to find Simulation " + simEntry);
			} else {
				if (sim instanceof FrmSimulation) {
					// The entry's type is always pushed onto the simulation: 0 also sets
					// lifecycles, 1 also sets events, and any other value, such as the default 2,
					// sets only the type.
					int computeType = simEntry.getSpecifiedComputeType();
					((FrmSimulation) sim).setSpecifiedComputeType(computeType);
					switch (computeType) {

					case 0:
						((FrmSimulation) sim).setSpecifiedLifeCyclesToRun(simEntry.getLifeCyclesToRun());
						break;
					case 1:
						((FrmSimulation) sim).setSpecifiedEventsToRun(simEntry.getEventsToRun());
						break;
					default:
						break;
					}

				}

				if (_computeFirst) {
					ComputeProgressListener listener = new SimComputeProgressListener(sim);
					SimulationComputeLogger logger = new SimulationComputeLogger(sim);
					sim.addComputeListener(logger);
					sim.addComputeListener(listener);

					// Forces a full recompute instead of reusing earlier results.
					sim.setRecomputeAll(true);

					LOGGER.atInfo().log("computeSimulations:computing simulation " + sim.getName());

					// Results are compared even when the compute fails; the failure only changes
					// the return value.
					boolean rv = sim.compute();
					if (!rv) {
						allReturnValues = false;
					}
					_results.put(sim.getName(), compareResults(sim));
				} else {
					_results.put(sim.getName(), compareResults(sim));
				}
			}

		}

		return allReturnValues;
	}

	/**
	 * Reopens only when no project is open or the open project file differs from the study path.
	 */
	private boolean openWatershed(SimulationComputeTest entry) {
		String path = entry.getStudyPath();
		Project proj = Project.getCurrentProject();
		if (proj.isNoProject() || !RMAIO.pathsEqual(path, proj.getProjectFile().getAbsolutePath())) {
			return openWatershed(path);
		}
		return true;
	}

	private boolean openWatershed(String path) {
		_projectOpened = false;
		// Registered before projectOpen is called, so the opened event cannot arrive before anyone
		// is listening.
		Project.addStaticProjectListener(new ProjectAdapter() {
			public void projectOpened(ProjectEvent e) {
				_projectOpened = true;
			}
		});

		Browser.getBrowserFrame().projectOpen(path);

		try {
			// After a fixed five-second wait, the loop below polls once a second with no time
			// limit until the opened event sets the flag.
			Thread.sleep(5000);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		// wait until the project opened event has arrived
		while (!_projectOpened) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
		}
		return Project.hasOpenProject();
	}

	/**
	 * Returns false only for structural problems: an unreadable file, a root other than
	 * WatComputeTesting (case-insensitive), or a missing or empty Studies element. Studies without
	 * a Simulations child are skipped.
	 */
	private boolean loadConfigFile() {
		RmaFile file = FileManagerImpl.getFileManager().getFile(_filename);
		_testPlanName = RMAIO.getFileNameNoExtension(_filename);

		Document doc = XMLUtilities.loadDocument(file);
		if (doc == null) {
			LOGGER.atWarning().log("loadConfigFile: failed to load testing config file " + file.getAbsolutePath());
			return false;
		}
		Element root = doc.getRootElement();
		if (!"WatComputeTesting".equalsIgnoreCase(root.getName())) {
			LOGGER.atWarning().log(
					"loadConfigFile:invalid root node (" + root.getName() + ") in testing config file " + file.getAbsolutePath());
			return false;
		}

		Element watershedsElem = root.getChild("Studies");
		if (watershedsElem == null) {
			LOGGER.atWarning().log("loadConfigFile:no Studies element found in " + file.getAbsolutePath());
			return false;
		} else {
			List watersheds = watershedsElem.getChildren();
			if (watersheds.isEmpty()) {
				LOGGER.atWarning().log("loadConfigFile:no Studies defined in file " + file.getAbsolutePath());
				return false;
			} else {
				for (int i = 0; i < watersheds.size(); i++) {
					Element studyElem = (Element) watersheds.get(i);
					SimulationComputeTest sct = new SimulationComputeTest(studyElem.getAttributeValue("path"));

					Element simsElem = studyElem.getChild("Simulations");
					if (simsElem == null) {
						continue;
					} else {
						// Added before its simulations are parsed; the check after the loop
						// removes the study again if no simulation was kept.
						_testingEntries.add(sct);

						List sims = simsElem.getChildren();
						for (int s = 0; s < sims.size(); s++) {
							Element simElem = (Element) sims.get(s);
							String simName = simElem.getAttributeValue("name");
							String simCls = simElem.getAttributeValue("class");
							// Simulations are enabled unless Enabled says otherwise; disabled ones
							// and ones without a name are skipped.
							boolean enabled = XMLUtilities.getAttributeValueAsBoolean(simElem, "Enabled", true);

							if (!enabled) {
								continue;
							}

							if (simCls == null) {
								simCls = WatSimulation.class.getName();
							}

							if (simName == null) {
								continue;
							}

							SimEntry entry = sct.addSimulation(simName, simCls);
							// -1 means the attribute is absent, which leaves SimEntry's default
							// type of 2.
							int computeType = XMLUtilities.getAttributeValueAsInt(simElem, "computeType", -1);
							if (computeType != -1) {
								entry.setSpecifiedComputeType(computeType);
							}

							switch (computeType) {
							case 0:
								Element lcsElem = simElem.getChild("LifecyclesToRun");
								// A lifecycle type with no LifecyclesToRun element falls back to
								// type 2. Lifecycle values that are negative or unparsed (-1) are
								// dropped.
								if (lcsElem == null) {
									entry.setSpecifiedComputeType(2);
								} else {
									entry.setSpecifiedComputeType(0);
									List lcKids = lcsElem.getChildren("Lifecycle");
									if (lcKids != null) {
										List<Integer> lcsToRun = new ArrayList<Integer>(lcKids.size());
										if (lcsToRun != null) {
											for (int l = 0; l < lcKids.size(); l++) {
												Element lcChild = (Element) lcKids.get(l);
												int lc = XMLUtilities.getContentAsInt(lcChild, -1);
												if (lc > -1) {
													lcsToRun.add(lc);
												}
											}
											entry.setLifeCyclesToRun(lcsToRun);
										}
									}
								}
								break;
							case 1:
								Element allEventsNode = simElem.getChild("EventsToRun");
								if (allEventsNode == null) {
									entry.setSpecifiedComputeType(2);
								} else {
									RecomputeEventsSet eventSet = new RecomputeEventsSet();
									entry.setSpecifiedComputeType(1);
									// Each Lifecycle element's own content is the lifecycle number
									// and its Event children are the event numbers; negative or
									// unparsed events are dropped.
									List lcElems = allEventsNode.getChildren("Lifecycle");
									if (lcElems != null) {
										for (int l = 0; l < lcElems.size(); l++) {
											Element lcElem = (Element) lcElems.get(l);
											int lc = XMLUtilities.getContentAsInt(lcElem, -1);
											List eventList = lcElem.getChildren("Event");
											List<Integer> events = new ArrayList<Integer>(eventList.size());
											for (int e = 0; e < eventList.size(); e++) {
												Element eventElem = (Element) eventList.get(e);
												int event = XMLUtilities.getContentAsInt(eventElem, -1);
												if (event > -1) {
													events.add(event);
												}
											}
											eventSet.addLifecycleEvents(lc, events);
										}
										entry.setEventsToRun(eventSet);

									}
								}
								break;
							default:
								break;
							}

							Element pathnamesElem = simElem.getChild("DSSPathnames");
							if (pathnamesElem != null) {
								List pathkids = pathnamesElem.getChildren();
								DSSPathname dssPathname = new DSSPathname();
								for (int p = 0; p < pathkids.size(); p++) {
									Element pathElem = (Element) pathkids.get(p);
									String pathname = pathElem.getAttributeValue("name");
									dssPathname.setPathnameParts(pathname);
									int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathname.getEPart());
									// For a time-series pathname whose D part holds a range (it
									// contains " - "), the D part is replaced with "*".
									if (interval >= 0 && dssPathname.getDPart().contains(" - ")) {
										dssPathname.setDPart("*");
										pathname = dssPathname.getPathnameParts();
									}

									// Pathnames are stored on the study, not on the simulation, so
									// every simulation in the study is compared against the same
									// list. The tolerance defaults to 0.01.
									double tolerance = XMLUtilities.getAttributeValueAsDouble(pathElem, "tolerance", 0.01);
									String dssFile = pathElem.getAttributeValue("dssFile");
									if (pathname != null) {
										sct.addPathname(dssFile, pathname, tolerance);
									}
								}
							}
						}

						if (sct.getSimulationEntries().isEmpty()) {
							_testingEntries.remove(sct);
						}
					}
				}
			}
		}

		return true;
	}

	public Map<String, DataSetResults> getResults() {
		return _results;

	}

	/**
	 * Keeps the tolerances and pathnames as parallel lists. addPathname appends to both together,
	 * so the same index refers to the same pathname in each.
	 */
	class SimulationComputeTest {
		private String _studyPath;
		private List<SimEntry> _sims;
		private DoubleArray _tolerances;
		private List<DSSIdentifier> _pathnames;

		public SimulationComputeTest(String studyPath) {
			_sims = new ArrayList<SimEntry>();
			_tolerances = new DoubleArray();
			_pathnames = new ArrayList<DSSIdentifier>();
			_studyPath = studyPath;
		}

		/**
		 * Null when no pathname was configured; compareResults then falls back to the simulation's
		 * top DSS file.
		 */
		public String getSimulationFile(FrmSimulation frmSim) {
			if (!_pathnames.isEmpty()) {
				String filename = _pathnames.get(0).getFileName();
				return frmSim.getAbsolutePath(filename);
			}
			return null;
		}

		public double[] getTolerances() {
			return _tolerances.toArray();
		}

		public String[] getPathnames() {
			String[] pathnames = _pathnames.stream().map(e -> e.getDSSPath())
					.toArray(String[]::new);
			return pathnames;
		}

		public void addPathname(String dssFile, String pathname, double tolerance) {
			_tolerances.add(tolerance);
			_pathnames.add(new DSSIdentifier(dssFile, pathname));
		}

		public List<SimEntry> getSimulationEntries() {
			return _sims;
		}

		public SimEntry addSimulation(String simName, String simClass) {
			SimEntry entry = new SimEntry(simName, simClass);
			_sims.add(entry);
			return entry;
		}

		public String getStudyPath() {
			return _studyPath;
		}

	}

	/**
	 * computeType 0 means run the listed lifecycles, 1 means run the event set, and the default 2
	 * means neither list applies.
	 */
	class SimEntry {
		String simName;
		String simClass;
		int computeType;
		RecomputeEventsSet eventSet;
		List<Integer> lifecyclesToRun;

		public SimEntry(String name, String cls) {
			computeType = 2;
			simName = name;
			simClass = cls;
		}

		public void setLifeCyclesToRun(List<Integer> lcsToRun) {
			lifecyclesToRun = lcsToRun;
		}

		public List<Integer> getLifeCyclesToRun() {
			return lifecyclesToRun;
		}

		public void setEventsToRun(RecomputeEventsSet eSet) {
			eventSet = eSet;
		}

		public RecomputeEventsSet getEventsToRun() {
			return eventSet;
		}

		public void setSpecifiedComputeType(int cType) {
			computeType = cType;
		}

		public int getSpecifiedComputeType() {
			return computeType;
		}

		@Override
		public String toString() {
			return "Simulation:" + simName + " Type:" + simClass;
		}
	}

	/**
	 * Forwards compute messages to the shared progress listener, with a message type per kind, or
	 * logs them at info level when there is no listener.
	 */
	class SimComputeProgressListener implements ComputeProgressListener {

		private WatSimulation _sim;

		public SimComputeProgressListener(WatSimulation sim) {
			_sim = sim;
		}

		@Override
		public void computeComplete(boolean successful) {
			// Removes itself first so it handles only one completion, then runs the comparison for
			// that simulation.
			_sim.removeComputeProgressListener(this);
			compareResults(_sim);
		}

		@Override
		public void setStatusMessage(String msg) {
			if (_progressListener != null) {
				_progressListener.progress(msg, ProgressListener.MessageType.IMPORTANT);
			} else {
				LOGGER.atInfo().log("setStatusMessage:" + msg);
			}
		}

		@Override
		public void setModelPosition(int currentLocation) {
			if (_progressListener != null) {
				_progressListener.incrementProgress(currentLocation);
			} else {
				LOGGER.atInfo().log("setModelPosition:" + currentLocation);
			}
		}

		@Override
		public void addMessage(String msg) {
			if (_progressListener != null) {
				_progressListener.progress(msg, ProgressListener.MessageType.GENERAL);
			} else {
				LOGGER.atInfo().log("addMessage:" + msg);
			}
		}

		@Override
		public void addWarningMessage(String msg) {
			if (_progressListener != null) {
				_progressListener.progress(msg, ProgressListener.MessageType.WARNING);
			} else {
				LOGGER.atInfo().log("addWarningMessage:" + msg);
			}
		}

		@Override
		public void addErrorMessage(String msg) {
			if (_progressListener != null) {
				_progressListener.progress(msg, ProgressListener.MessageType.ERROR);
			} else {
				LOGGER.atInfo().log("addErrorMessage:" + msg);
			}
		}

		@Override
		public void setComputePosition(int computePosition) {
			// Positions are only logged and never reach the progress listener.
			LOGGER.atInfo().log("setComputePosition:" + computePosition );
		}

		@Override
		public void addLogMessage(String msg) {
			LOGGER.atInfo().log("addLogMessage:" + msg);
		}

		@Override
		public void addImage(String imageFile) {
		}

	}

	/**
	 * Lets the ComputeProgressLogger base report the simulation it was built with as its
	 * computable.
	 */
	class SimulationComputeLogger extends ComputeProgressLogger {
		private WatSimulation _sim;

		SimulationComputeLogger(WatSimulation sim) {
			_sim = sim;
		}

		@Override
		public Computable getComputable() {
			return _sim;
		}

	}

}
