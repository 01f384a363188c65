/*
 * Runs a nested compute of realizations, lifecycles and events on top of WatSimulation.
 * computeRealizations steps through lifecycle indices, and computeRealization computes the
 * hydrologic event alternative to get an event list, then runs the base model sequence once per
 * event. getOptionsForNextCompute gives each compute its event-specific folders, DSS file, F-part,
 * random numbers and time window. The counters _currentRealization, _currentLifecycle and
 * _currentEvent are shared by the naming, logging and progress methods. Tracker slot 0 holds the
 * hydrologic alternative and slot i+1 the i-th model; computeInit must run before the loop, and
 * computeFinally shuts the pool down and squeezes DSS files.
 */
package hec2.wat.model;

import com.rma.client.Console;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.model.RealizationComputable;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.intContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.progress.FrmComputeProgressHandler;
import hec2.wat.model.progress.FrmComputeProgressListener;
import hec2.wat.model.progress.PluginProgressAdapter;
import hec2.rts.skiprules.model.ModelAltRef;
import hec2.rts.skiprules.model.ModelAltRefList;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.wat.model.skipRules.SkipRulesContainer;
import hec2.wat.model.tracking.AbstractTrackableVariable;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceTracker;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.FrequencyCurveWeights;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagTracker;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.simulationcompute.DistributedComputeEngine;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;
import hec2.wat.plugin.stratification.WeightedSample;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Realization, lifecycle and event numbers are zero-based in fields and loops and one-based in
 * folder names, F-parts and progress text.
 */
public class FrmSimulation extends WatSimulation implements RealizationComputable {
    /**
     * Element name used to save the output tracker data
     */
    public static final String OUTPUT_TRACKER = "OutputTracker";
    /**
     * Values of _specifiedComputeType. Only SPECIFIED_BY_EVENT is tested in this class: it routes
     * shouldRunSelectedEvents, buildSimOptions and computeRealization to the per-event recompute
     * set, and any other value leaves the lifecycle-based path in effect.
     */
    public static final int SPECIFIED_BY_LIFECYCLE = 0;
    public static final int SPECIFIED_BY_EVENT = 1;
    public static final int RUN_ALL_REALIZATIONS = 2;
    private static final Logger logger = Logger.getLogger(FrmSimulation.class.getName());

    /**
     * Resolved once when the class loads and returned by getTitle; getManagerType looks the same
     * key up again on every call.
     */
    private static final String TITLE = WatI18n.getI18n("ManagerType.FrmSimulation").getText();
    /**
     * list of events for this simulation
     */
    private List<RunTimeWindow> _eventList = new ArrayList<RunTimeWindow>();
    /**
     * Current event time window that's being computed
     */
    private RunTimeWindow _currentEventTimeWindow = null;
    /**
     * keeps track of the convergence variables
     */
    private ConvergenceTracker _convTracker = new ConvergenceTracker();
    /**
     * keeps track of the save flag variables
     */
    private SaveFlagTracker _saveTracker;
    /**
     * keeps track of the output variables
     */
    private OutputTracker _outputTracker = new OutputTracker(this);
    /**
     * keeps track of the latest time window and the writing of the time window dss file.
     */
    private TimeWindowTracker _timeWindowTracker = new TimeWindowTracker();
    /**
     * Number of simulated realizations
     */
    protected int _numberRealizations = 1;
    /**
     * Number of life cycles within the realization
     */
    protected int _numberLifeCycles = 1;
    /**
     * Last life cycle computed
     */
    protected int _lastLifeCycleComputed = 0;
    /**
     * Should save the results of the computed Realizations & Events?
     */
    private transient boolean _shouldSaveResults = false;
    /**
     * Both flags are transient but still persisted: saveData writes them as the SaveEventFolders
     * and SaveLifecycleDssFiles attributes, and loadDocument reads them back. Together with
     * _shouldSaveResults they decide whether computeRealizations and computeRealization queue
     * result folders for deletion.
     */
    private transient boolean _shouldSaveEventFolders;
    private transient boolean _shouldSaveLifecycleDssFiles = true;
    /**
     * Tracks the last life cycle computed, zero based
     */
    protected transient int _currentLifecycle;
    /**
     * Tracks the last realization computed, zero based
     */
    protected transient int _currentRealization;
    //First lifecycle of the current compute run
    protected transient int _initialLifeCycle;
    /**
     * Stores which realization, within the series of realizations, to start checking for convergence
     */
    private int _minRealizationConvergence = 0;
    /**
     * Hydrologic event alternative, computed at the start of every lifecycle; its ComputeOptions
     * return the event list. It is kept apart from the base model list and put at index 0 by
     * getAllModelAlternativeList and its relatives, which is why tracker slot 0 belongs to it.
     */
    private ModelAlternative _hsAlternative = null;
    /**
     * Set by getConvFlag at the start of computeRealizations; when true, prepareToCompute,
     * handleSuccessfulCompute and saveResults also drive the convergence tracker.
     */
    private boolean conv;
    /**
     * Set by saveResults once the convergence tracker reports convergence; it ends the lifecycle
     * loop in computeRealizations and makes shouldStopComputing return true.
     */
    private boolean converged;
    /**
     * Zero-based index into _eventList of the event being computed; one is added wherever it
     * becomes a folder name, an F-part sequence or a progress number.
     */
    private int _currentEvent;
    /**
     * Selected stored results. When non-null they redirect getSimulationDssFile (outside a
     * compute), getRunDirectory, needToCompute and getSelectedLogFile to that result's lifecycle
     * and event.
     */
    private SimulationEvent _simulationResults;
    /**
     * Zero-based lifecycle indices chosen for a partial recompute. A non-empty list turns
     * shouldRunSelectedLifeCycles on, which keeps saveResults from moving the resume point.
     */
    private List<Integer> _specifiedLifeCyclesToRunList = new ArrayList<Integer>();
    /**
     * Keeps track of failed model computes for this simulation
     */
    private FailedModelComputeTracker _failedComputeTracker;
    /**
     * Compute times per alternative, keyed by lifecycle and event. They are saved and loaded with
     * each alternative's XML element and read by getLastComputeTime and needToCompute.
     */
    private FrmComputeTimeCatalog _modelAltComputeTimeCatalog = new FrmComputeTimeCatalog();
    /**
     * Defaults differ from loading: a document without StopOnError loads false, although a new
     * object starts with true.
     */
    private boolean _stopOnError = true;
    private boolean _stopEventOnError = true;
    /**
     * Length of a realization in years. calcRealizationYearCnt divides it by the years in one
     * simulation window to get the lifecycles per realization, for example 500 / 50 = 10.
     */
    private int _yearsInRealization = 500;
    private boolean _outputVarOptional = false;
    /**
     * Static, so every instance shares one pool. computeInit replaces it with a new cached pool,
     * computeFinally shuts it down, and deleteUnflaggedResultsDir submits to whichever pool is
     * current.
     */
    private static ExecutorService _threadExecutor = null;
    private RandomNumberGenerator _randomNumbers;
    /**
     * Insertion order is kept, so the UserSeed elements in saveData come out in the order the
     * seeds were added. Keys are the alternative objects, so lookups depend on ModelAlternative
     * equality.
     */
    private Map<ModelAlternative, Long> _userSeeds = new LinkedHashMap<>();
    private boolean _useUserSeeds;
    /**
     * Number of years in a single simulation
     */
    private transient int _yearsPerSim;
    /**
     * Number of simulations within a single realization
     */
    private transient int _realizationYearCnt;
    /**
     * Seeds handed to the random number generator by computeInit and getRandomNumberGenerator;
     * each one is persisted as an attribute.
     */
    private int _realizationSeed;
    private int _lifeCycleSeed;
    private int _eventSeed;
    /**
     * Reset to 0 when a lifecycle starts a new realization and incremented on every other
     * lifecycle in computeRealization.
     */
    private transient int _realizationEventNumber;
    private transient SkipRulesContainer _skipRules = new SkipRulesContainer();
    /**
     * Last path returned by getLogFile. startingNextLifecycle compares it with a fresh path to
     * decide whether the progress handler needs a new log file.
     */
    private transient String _lastLogFile;
    /**
     * DSS file of the lifecycle being computed, set by getOptionsForNextCompute. It is queued for
     * squeezing at the end of the lifecycle and at the end of computeRealizations, and it is the
     * fallback file for background deletion.
     */
    private transient String _currentLifeCycleDssFilename;
    /**
     * List of Strings used to filter the output variable paths that should be kept
     */
    private List<String> _keepOutputFilters;
    private boolean _useKeepOutputFilters;
    /**
     * When set, a failure to load convergence results in getConvFlag cancels the compute.
     */
    private boolean _calcConvergence;
    /**
     * Map holds the names of plugins that should have their worker threads restarted at the end of each lifecycle, if the plugin is a
     * RestartableComputePlugin
     */
    private Map<String, Boolean> _pluginsToRestart = new HashMap<String, Boolean>();
    /**
     * Restart policy: once one alternative has failed _numErrorsToRestart times in a row and fewer
     * than _maxNumTimesToRestart restarts have happened, updateModelFailureMap cancels the compute
     * and restarts the application.
     */
    private boolean _restartWatOnError;
    private int _numErrorsToRestart = 3;
    private int _maxNumTimesToRestart = 3;
    /**
     * Map used to determine the number of errors, if any, occur for a model
     */
    private Map<ModelAlternative, intContainer> _modelFailureMap = new HashMap<ModelAlternative, intContainer>();
    /**
     * When set, getOptionsForNextCompute passes it on, initializeStratification builds
     * frequency-curve weights, and canCompute rejects the Weibull plotting position.
     */
    private boolean _useStratifiedSampling;
    private int _specifiedComputeType;
    /**
     * Lifecycle-to-event selection used when _specifiedComputeType is SPECIFIED_BY_EVENT.
     */
    private RecomputeEventsSet _specifiedEventsSet;
    private FrequencyCurveWeights _frequencyCurveWeights = new FrequencyCurveWeights();

    /**
     * The progress handler is wrapped first, so the failed-compute tracker and plugin adapter
     * registered next are attached to the wrapper, which getComputeProgressListener casts back.
     */
    public FrmSimulation() {
        //wrap the current progress handler in an FrmComputeProgressHandler
        cph = new FrmComputeProgressHandler(cph);
        _failedComputeTracker = new FailedModelComputeTracker(this);
        cph.addComputeCompleteListener(_failedComputeTracker);
        _saveTracker = new SaveFlagTracker(this);
        PluginProgressAdapter pluginAdapter = new PluginProgressAdapter(this);
        cph.addComputeListener(pluginAdapter);
    }

    /*
     * cph is a protected property of the WatSimulation class.  Since it's converted 
     * to an FrmComputeProgressHandler, I want to be sure and call any methods on this
     * subclass and not the super class.
     */
    @Override
    public FrmComputeProgressListener getComputeProgressListener() {
        // The cast relies on cph holding an FrmComputeProgressHandler, which the constructor and
        // clone both install.
        return (FrmComputeProgressListener) cph;
    }

    @Override
    protected boolean getComputeDownstreamAnyway() {
        return true;
    }

    /**
     * Records the failure against the current alternative, which may cancel the compute and
     * restart the application, and flags an event error when stop-event-on-error is set. The
     * result is the inverse of shouldStopOnError(): false when the whole compute should stop, true
     * otherwise.
     */
    @Override
    protected boolean handleFailedCompute() {
        updateModelFailureMap(_currentComputeAlt, false);
        if (shouldStopEventOnError()) {
            _hasComputeError = true;
        }
        if (shouldStopOnError()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Counts consecutive failures per alternative; a success removes the entry, so the count
     * starts over. With _numErrorsToRestart = 3, the first failure creates the counter at 1, and
     * later failures raise it to 2 and then 3. On the third, if restarts are enabled and
     * getCurrentRestartCount() is below _maxNumTimesToRestart, the compute is cancelled and the
     * application restarted. A null alternative is ignored. The parameter shadows the inherited
     * field of the same name.
     */
    private void updateModelFailureMap(ModelAlternative _currentComputeAlt, boolean computeSuccess) {
        if (_currentComputeAlt == null) {
            return;
        }
        if (computeSuccess == false) {
            //keep track of how many times the Model keeps failing
            intContainer ic = _modelFailureMap.get(_currentComputeAlt);
            if (ic == null) {
                ic = new intContainer(1);
                _modelFailureMap.put(_currentComputeAlt, ic);
            } else {
                ic.value++;
            }
            /*
             * if this model has failure error X times and we haven't restarted WAT Y times then
             */
            if (shouldRestartWatOnError() && ic.value >= _numErrorsToRestart && getCurrentRestartCount() < _maxNumTimesToRestart) {
                //cancel compute and restart WAT so we can start fresh
                cancelCompute();
                restartWat();
            }

        } else {
            //reset the failure count for this model since it was successful
            _modelFailureMap.remove(_currentComputeAlt);
        }
    }

    @Override
    protected boolean isFrmSimulation() {
        return true;
    }

    /**
     * Starts from the base options and rewrites them for the current event. Counters are
     * zero-based and names one-based: with _currentLifecycle 4, _currentEvent 2 and 10 lifecycles
     * per realization, lifecycle is 5, event is 3 and the realization index is 0, named 1. The run
     * folder gets '<realization> 1/<lifecycle> 5/event 3/' inserted before the plugin folder. The
     * DSS file moves into '<realization> 1/<lifecycle> 5/' beside the simulation file.
     */
    @Override
    public ComputeOptions getOptionsForNextCompute(ModelAlternative alt, RunTimeWindow rtw, WatPlugin plugin) {
        ComputeOptions co = super.getOptionsForNextCompute(alt, rtw, plugin);
        int event = _currentEvent + 1;
        int lifeCycle = _currentLifecycle + 1;
        boolean isNewRealization = isNewRealization(lifeCycle);
        String lifeCycleName = buildLifecycleName(lifeCycle);
        int realization = getRealizationForLifeCycle(_currentLifecycle);
        String realizationName = buildRealizationName(realization);
        String newRunDirectory = buildRunDirectory(co.getRunDirectory(), lifeCycleName, event, plugin.getName(), realizationName);
        addLogMessage("Event " + event + " folder is " + newRunDirectory);
        co.setRunDirectory(newRunDirectory);
        _currentLifeCycleDssFilename = buildDssFilename(realizationName + lifeCycleName, getSimulationDssFile());
        // The lifecycle DSS file is brought to version 7 or 6 to match shouldDSSFilesBe7() before
        // its name is handed to the model.
        if (shouldDSSFilesBe7()) {
            ensureSimulationDssFileIs7(_currentLifeCycleDssFilename);
        } else {
            ensureSimulationDssFileIs6(_currentLifeCycleDssFilename);
        }
        co.setDssFilename(_currentLifeCycleDssFilename);
        // The one-based event number becomes the collection sequence of the F-part, so each event
        // writes under its own sequence.
        co.setFpart(buildDSSCollectionFPart(co.getFpart(), event));
        addLogMessage("Event " + event + " F-Part is " + co.getFpart());
        co.setIsFrmCompute(true);
        co.setIsUseStratifiedSampling(_useStratifiedSampling);
        co.setYearsInLifeCycle(_yearsInRealization);
        co.setNumberLifecycles(getNumberLifeCycles());
        co.setCurrentRealizationNumber(realization);
        co.setCurrentLifecycleNumber(lifeCycle);
        co.setInitialLifecycleNumber(getInitialLifeCycle() + 1);
        co.setCurrentEventNumber(event);
        co.setSpecifiedLifeCyclesToRunList(_specifiedLifeCyclesToRunList);
        co.setEventList(_eventList);
        // Random numbers are drawn per event, lifecycle and realization for this alternative from
        // the generator built in computeInit. If _randomNumbers is still null (neither computeInit
        // nor getRandomNumberGenerator has run), this call throws.
        double ecr = _randomNumbers.nextEventRandom(_currentEvent, alt);
        co.setEventRandom(ecr);
        double lcr = _randomNumbers.nextLifeCycleRandom(_currentLifecycle, alt);
        co.setLifeCycleRandom(lcr);
        double rcr = _randomNumbers.nextRealizationRandom(_currentRealization, alt);
        co.setRealizationRandom(rcr);
        // The new-lifecycle flag is true when _currentLifecycle is a multiple of the lifecycles
        // per realization, that is, for the first lifecycle of each realization.
        co.setIsNewLifecycle(isNewRealization);
        // Done last, so the event time window replaces the window the base options carry.
        updateTimeWindow(alt, co);
        return co;
    }

    /**
     * Empty, so the base adjustment from the analysis window does nothing here; the two-argument
     * overload below applies the event window instead.
     */
    @Override
    protected void updateTimeWindow(ModelAlternative alt, RunTimeWindow rtw, ComputeOptions co) {
        //in frmSimulation, modify it based on the events
    }

    /**
     * Makes the current event the simulation window, lets the time-window manager modify it for
     * this alternative's program order item, and stores the result in the options. A window that
     * differs from the event is reported as a compute message. A null result leaves the options'
     * window unchanged. With an empty event list the simulation window is set to null.
     */
    protected void updateTimeWindow(ModelAlternative alt, ComputeOptions co) {
        RunTimeWindow eventWindow = getEventTimeWindow();
        _timeWindowManager.setSimWindow(eventWindow);
        ProgramOrderItem poi = getProgramOrderItem(alt);
        RunTimeWindow rtw2 = _timeWindowManager.getModifiedWindow(poi, alt);
        if (rtw2 != null) {
            if (!rtw2.equals(eventWindow)) {
                String msg = WatI18n.getI18n("Compute.TwaTimeWindow").format(new Object[]{alt, rtw2});
                addComputeMessage(msg);
            }
            co.setRunTimeWindow(rtw2);
        }
    }

    /**
     * Turns a zero-based realization index into a one-based folder name with a trailing separator,
     * adding a space after the localized word when it lacks one; index 0 gives '<word> 1' plus the
     * separator.
     */
    public static String buildRealizationName(int realization) {
        String realizationTxt = WatI18n.getI18n("FRM.RealizationTxt").getText();
        if (!realizationTxt.endsWith(" ")) {
            realizationTxt = realizationTxt.concat(" ");
        }
        String realizationName = realizationTxt + (realization + 1) + RmaFile.separator;
        return realizationName;
    }

    /**
     * Unlike buildRealizationName, the number is used as given, so callers pass the one-based
     * lifecycle; 5 gives '<word> 5' plus the separator.
     */
    public static String buildLifecycleName(int lifeCycle) {
        String lifecycleTxt = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
        if (!lifecycleTxt.endsWith(" ")) {
            lifecycleTxt = lifecycleTxt.concat(" ");
        }
        String lifeCycleName = lifecycleTxt + lifeCycle + RmaFile.separator;
        return lifeCycleName;
    }

    /**
     * Tests _currentLifecycle: true when that zero-based lifecycle is a multiple of
     * _realizationYearCnt. With 10 lifecycles per realization, lifecycles 0, 10 and 20 start
     * realizations. A count of 0, before calcRealizationYearCnt has set it or when the window
     * yields no years, gives false.
     */
    private boolean isNewRealization(int currentRealization) {
        boolean isNew = false;

        if (_realizationYearCnt != 0) {
            int rem = _currentLifecycle % _realizationYearCnt;
            isNew = (0 == rem);
        }
        return isNew;
    }

    /**
     * Inserts '<realization><lifecycle>event N/' just before the last occurrence of the plugin
     * name. For example, '/sims/S1/P' with plugin 'P' first gains a trailing separator and then
     * becomes '/sims/S1/<realization> 1/<lifecycle> 5/event 3/P/'. The directory must contain the
     * plugin name; otherwise lastIndexOf gives -1 and substring throws.
     */
    public static String buildRunDirectory(String runDirectory, String lifeCycleName, int eventNumber, String pluginName, String realizationName) {
        String simulationDirectory = runDirectory;
        if (!simulationDirectory.endsWith(RmaFile.separator)) {
            simulationDirectory = simulationDirectory + RmaFile.separator;
        }
        int indexOf = simulationDirectory.lastIndexOf(pluginName);
        String subString = realizationName + lifeCycleName + "event " + eventNumber + RmaFile.separator;
        simulationDirectory = simulationDirectory.substring(0, indexOf) + subString + simulationDirectory.substring(indexOf);
        return simulationDirectory;
    }

    /**
     * Inserts the given relative folders after the last separator, before the base name:
     * '/sims/S1.dss' with '<realization> 1/<lifecycle> 5/' becomes '/sims/<realization>
     * 1/<lifecycle> 5/S1.dss'. Without a separator the insertion point is 0, so the folders become
     * a prefix.
     */
    public static String buildDssFilename(String realizationName, String dssFilename) {
        int insertionPoint = dssFilename.lastIndexOf(RmaFile.separator) + 1;
        String newDssFilename = dssFilename.substring(0, insertionPoint) + realizationName + dssFilename.substring(insertionPoint);
        return newDssFilename;
    }

    /**
     * Returns the path to the life cycle DSS file.
     *
     * @return String
     */
    @Override
    public String getSimulationDssFile() {
        // Only when a stored result is selected and no compute is running does the path point into
        // that result's lifecycle folder, named from the simulation name plus '.dss'. A result
        // without a lifecycle path, or any compute in progress, falls back to the base file.
        if (_simulationResults != null && !_computingSimulation) {
            String runDir = _simulationResults.getLifeCyclePath();
            if (runDir == null) {
                return super.getSimulationDssFile();
            }
            runDir = RMAIO.concatPath(runDir, RMAIO.userNameToFileName(getName()).concat(".dss"));
            return runDir;
        }
        return super.getSimulationDssFile();
    }

    /**
     * Rebuilds, for the current counters, the same lifecycle file that getOptionsForNextCompute
     * assigns. Outside a compute with a result selected, getSimulationDssFile changes the base
     * path it is built on.
     */
    public String getLifecycleDssFile() {
        int lifeCycle = _currentLifecycle + 1;
        String lifeCycleName = buildLifecycleName(lifeCycle);
        int realization = getRealizationForLifeCycle(_currentLifecycle);
        String realizationName = buildRealizationName(realization);
        String lifecycleDssFile = buildDssFilename(realizationName + lifeCycleName, getSimulationDssFile());
        return lifecycleDssFile;
    }

    /**
     * Returns DSS filename directly set by wat. Should always be the level 1 file, ex Simulation 2.dss. Use getSimulationDssFile to get
     * the lifeCycle level dss files that are set using the Lifecycle/Realization logic
     *
     * @return String name of the dss file directly set by wat
     */
    @Override
    public String getTopSimultionDssFile() {
        return super.getSimulationDssFile();
    }

    /**
     * Parses a pathname whose A to E parts are empty, so only the F-part is set, then applies the
     * collection sequence and returns the updated F-part.
     */
    public static String buildDSSCollectionFPart(String fpart, int value) {
        DSSPathname dp = new DSSPathname("//////" + fpart);
        dp.setCollectionSequence(value);
        return dp.getFPart();
    }

    /**
     * Null when no events exist; otherwise _currentEvent must lie inside the list.
     */
    private RunTimeWindow getEventTimeWindow() {
        RunTimeWindow retval = null;
        if (_eventList != null && !_eventList.isEmpty()) {
            retval = _eventList.get(_currentEvent);
        }
        return retval;
    }

    /**
     * Method called when the computing thread is starting the next lifecycle
     *
     * @param c lifecycle that's about to be computed.
     *
     */
    @Override
    protected void startingNextLifecycle(int c) {
        addComputeMessage(WatI18n.getI18n("Compute.Model.Frm").format(String.valueOf(c + 1)));
        super.startingNextLifecycle(c);
        if (_currentLifecycle != c) {
            _currentEvent = 0;
        }
        _currentLifecycle = c;
        if (c > 0) {
            addComputeMessage("");
            addComputeMessage("");
            addComputeMessage("");
        }
        setRealizationPosition(c + 1);
        int lifeCycle = _currentLifecycle + 1;
        boolean isNewRealization = isNewRealization(lifeCycle);

        int realizationMapping = getRealizationForLifeCycle(c);
        if (realizationMapping != _currentRealization || isNewRealization) {
            addComputeMessage(">>>Starting next Realization " + (realizationMapping + 1) + "<<<");
        }
        _currentRealization = realizationMapping;

        // getLogFile also records _lastLogFile, so a new log file is started only when the path
        // actually changes.
        if (!rma.util.RMAIO.pathsEqual(_lastLogFile, getLogFile())) {
            cph.newLogFile();
        }
    }

    /**
     * Recomputes the lifecycles per realization from the run window, raises it to at least 1 and
     * uses floor division. With 500 years per realization and 50-year windows the count is 10, so
     * lifecycle 23 maps to realization 2. A count of 0 maps each lifecycle to its own realization.
     */
    public int getRealizationForLifeCycle(int lifecycle) {
        calcRealizationYearCnt();
        int cnt = _realizationYearCnt;
        if (cnt < 1) {
            cnt = 1;
        }
        return lifecycle / cnt;
    }

    @Override
    public String getManagerType() {
        return WatI18n.getI18n("ManagerType.FrmSimulation").getText();
    }

    /**
     * Logs which alternative failed and reports a failed model compute to the progress listener,
     * together with the current realization, lifecycle, event and event window.
     */
    @Override
    protected void handleFailedPluginCompute(final ModelAlternative alt) {
        addComputeMessage("Computing " + alt.getProgram() + " " + alt.getName());
        addComputeMessage("FPart=" + alt.getFpart());

        addErrorMessage(WatI18n.getI18n("Compute.ModelComputeFailed").format(new Object[]{alt.getProgram(), alt.getName()}));
        modelComputeComplete(alt.getProgram(), false);
    }

    /**
     * Reports a successful model compute to the progress listener after the base handling.
     */
    @Override
    protected void handleSuccessfulPluginCompute(ModelAlternative alt) {
        super.handleSuccessfulPluginCompute(alt);
        modelComputeComplete(alt.getProgram(), true);
    }

    /**
     * Returns clones of the matching alternatives, each given fresh options with the simulation
     * name, its F-part and the simulation directory; the hydrologic alternative comes first when
     * its program matches. Program names match without regard to case, and a null or empty name
     * gives an empty list.
     */
    @Override
    public List<ModelAlternative> getModelAlternatives(String pluginName) {
        List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();
        if (pluginName == null || pluginName.length() == 0) {
            return modelAlts;
        }
        updateModelAlternatives();
        ModelAlternative halt = getHydroAlt();
        if (halt != null) {
            if (pluginName.equalsIgnoreCase(halt.getProgram())) {
                ComputeOptions co = new ComputeOptions();
                co.setSimulationName(getName());
                co.setFpart(getFPart(halt));
                co.setRunDirectory(getSimulationDirectory());
                ModelAlternative halt2 = halt.clone();
                halt2.setComputeOptions(co);
                halt2.setVariantName(getVariantName());
                modelAlts.add(halt2);
            }
        }
        List<ModelAlternative> modelAltList = getModelAlternativeList();
        for (ModelAlternative modelAlt : modelAltList) {
            if (pluginName.equalsIgnoreCase(modelAlt.getProgram())) {
                ModelAlternative modelAlt2 = modelAlt.clone();
                ComputeOptions co = new ComputeOptions();
                co.setSimulationName(getName());
                co.setFpart(getFPart(modelAlt));
                co.setRunDirectory(getSimulationDirectory());
                modelAlt2.setComputeOptions(co);
                modelAlt2.setVariantName(getVariantName());
                modelAlts.add(modelAlt2);
            }
        }
        return modelAlts;
    }

    /**
     * The hydrologic alternative is put at index 0 so that, when it is set, list positions line up
     * with the tracker slots: 0 for it and i+1 for the i-th model.
     */
    @Override
    public List<ModelAlternative> getAllModelAlternativeList() {
        List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();
        List<ModelAlternative> allModelAlternativeList = super.getAllModelAlternativeList();
        if (allModelAlternativeList != null) {
            modelAlts.addAll(allModelAlternativeList);
        }
        if (_hsAlternative != null) {
            modelAlts.add(0, _hsAlternative);
        }
        return modelAlts;
    }

    /**
     * Same order as getAllModelAlternativeList, with the hydrologic alternative cloned as well.
     */
    @Override
    protected List<ModelAlternative> getClonedAllModelAlternativeList() {
        List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();
        List<ModelAlternative> allModelAlternativeList = super.getClonedAllModelAlternativeList();
        if (allModelAlternativeList != null) {
            modelAlts.addAll(allModelAlternativeList);
        }
        if (_hsAlternative != null) {
            modelAlts.add(0, _hsAlternative.clone());
        }
        return modelAlts;
    }

    /**
     * The hydrologic plugin's program order item goes first, matching the alternative order. It is
     * left out when no plugin is registered for the program, which shifts every later position by
     * one relative to the alternative list.
     */
    @Override
    public List<ProgramOrderItem> getAllProgramOrderItemList() {
        List<ProgramOrderItem> list = new ArrayList<ProgramOrderItem>();
        List<ProgramOrderItem> allProgramOrderItemList = super.getAllProgramOrderItemList();
        if (null != allProgramOrderItemList) {
            list.addAll(allProgramOrderItemList);
        }
        if (_hsAlternative != null) {
            WatPlugin watPlugin = getWatPlugin(_hsAlternative);
            if (watPlugin != null) {
                ProgramOrderItem hsPoi = watPlugin.getProgramOrderItem();
                list.add(0, hsPoi);
            }
        }

        return list;
    }

    public ModelComputeTracker getModelComputeTracker() {
        return _failedComputeTracker;
    }

    /**
     * Do NOT use this method to update the model computer tracker unless it's being reloaded from a file
     *
     * @param tracker
     */
    public void setModelComputeTracker(FailedModelComputeTracker tracker) {
        if (_failedComputeTracker != null) {
            cph.removeComputeCompleteListener(_failedComputeTracker);
        }
        _failedComputeTracker = tracker;
        cph.addComputeCompleteListener(_failedComputeTracker);
    }

    public int getNumberRealizations() {
        return _numberRealizations;
    }

    public int getNumberLifeCycles() {
        return _numberLifeCycles;
    }

    public int getInitialLifeCycle() {
        return _initialLifeCycle;
    }

    /**
     * Clears all trackers before reading, so nothing from a previously loaded document survives. A
     * missing attribute keeps the current value, except StopOnError and OutputVarsOptional, which
     * become false, and YearsInRealization, handled below. Returns false for a null document or
     * one without a root element.
     */
    @Override
    protected boolean loadDocument(Document doc) {
        _convTracker.clear();
        _saveTracker.clear();
        _outputTracker.clear();
        _timeWindowTracker.clear();

        if (doc != null) {
            boolean retval;
            Element root = doc.getRootElement();
            if (root != null) {
                _hsAlternative = loadHydroEventAlternative(root.getChild("HydrologicEventAlt"));
                retval = super.loadDocument(doc);
                setOutputVariablesOptional(XMLUtilities.getAttributeValueAsBoolean(root, "OutputVarsOptional", false));
                setStopOnError(XMLUtilities.getAttributeValueAsBoolean(root, "StopOnError", false));
                setStopEventOnError(XMLUtilities.getAttributeValueAsBoolean(root, "StopEventOnError", _stopEventOnError));
                setSaveRealizationResults(XMLUtilities.getAttributeValueAsBoolean(root, "SaveRealizationResults", _shouldSaveResults));
                setSaveEventFolders(XMLUtilities.getAttributeValueAsBoolean(root, "SaveEventFolders", _shouldSaveEventFolders));
                setSaveLifeCycleDssFiles(XMLUtilities.getAttributeValueAsBoolean(root, "SaveLifecycleDssFiles", _shouldSaveLifecycleDssFiles));
                // The lifecycle count is set before the resume point because
                // setLastLifeCycleComputed checks the point against it.
                setNumberRealizations(XMLUtilities.getAttributeValueAsInt(root, "NumRealizations", getNumberRealizations()));
                setNumberLifeCycles(XMLUtilities.getAttributeValueAsInt(root, "NumLifeCycles", getNumberLifeCycles()));
                setLastLifeCycleComputed(XMLUtilities.getAttributeValueAsInt(root, "LastRealization", getLastLifeCycleComputed()));
                _minRealizationConvergence = XMLUtilities.getAttributeValueAsInt(root, "MinConvergenceRealization", _minRealizationConvergence);
                // Falls back to the older YearsInLifeCycle attribute; when neither attribute
                // exists the value stays -1.
                _yearsInRealization = XMLUtilities.getAttributeValueAsInt(root, "YearsInRealization", -1);
                if (_yearsInRealization == -1) {
                    _yearsInRealization = XMLUtilities.getAttributeValueAsInt(root, "YearsInLifeCycle", _yearsInRealization);
                }
                _hsAlternative = loadHydroEventAlternative(root.getChild("HydrologicEventAlt"));
                _lifeCycleSeed = XMLUtilities.getAttributeValueAsInt(root, "LifecycleSeed", _lifeCycleSeed);
                _eventSeed = XMLUtilities.getAttributeValueAsInt(root, "EventSeed", _eventSeed);
                _realizationSeed = XMLUtilities.getAttributeValueAsInt(root, "RealizationSeed", _realizationSeed);
                _calcConvergence = XMLUtilities.getAttributeValueAsBoolean(root, "CalcConvergence", _calcConvergence);
                _useStratifiedSampling = XMLUtilities.getChildElementAsBoolean(root, "UseStratifiedSampling", _useStratifiedSampling);
                Element restartElem = root.getChild("RestartWatOnError");
                if (restartElem != null) {
                    _restartWatOnError = XMLUtilities.getContentAsBoolean(restartElem, _restartWatOnError);
                    _numErrorsToRestart = XMLUtilities.getChildElementAsInt(restartElem, "NumErrorsToRestart", _numErrorsToRestart);
                    _maxNumTimesToRestart = XMLUtilities.getChildElementAsInt(restartElem, "MaxTimesToRestart", _maxNumTimesToRestart);
                }
                Element simEventElem = root.getChild("SimulationEvent");
                if (simEventElem != null) {
                    SimulationEvent se = new SimulationEvent(this);
                    se.loadData(simEventElem);
                    _simulationResults = se;
                }
                // Skip rules and failed-compute data are loaded after the base document.
                // Frequency-curve weights are read from the top-level simulation DSS file, not
                // from a lifecycle file.
                _skipRules.loadData(root);
                _failedComputeTracker.loadData();
                _frequencyCurveWeights.load(root, getTopSimultionDssFile() , getName(), getFPart());
                Element elem = root.getChild(OUTPUT_TRACKER);
                if (elem != null) {
                    _outputTracker.loadFrequencyInfo(elem);
                    _outputTracker.loadModelAltTimeWindows(elem);
                    _outputTracker.loadPlottingPositions(elem);
                }
                elem = root.getChild("KeepOutputFilters");
                if (elem != null) {
                    List<Element> kids = elem.getChildren();
                    _useKeepOutputFilters = XMLUtilities.getAttributeValueAsBoolean(elem, "Enabled", _useKeepOutputFilters);
                    _keepOutputFilters = new ArrayList<String>(kids.size());
                    for (Element kid : kids) {
                        String filter = kid.getText();
                        _keepOutputFilters.add(filter);
                    }
                }
                // The current format stores every plugin with an Enabled attribute. The older
                // RestartPlugins element lists only the plugins to restart, so each child found
                // there is taken as enabled.
                _pluginsToRestart.clear();
                Element restartPluginsElem = root.getChild("RestartPluginsState");
                if (restartPluginsElem != null) {
                    List kids = restartPluginsElem.getChildren();
                    for (Object kid : kids) {
                        if (kid instanceof Element) {
                            Element child = (Element) kid;
                            boolean enabled = XMLUtilities.getAttributeValueAsBoolean(child, "Enabled", false);
                            _pluginsToRestart.put(child.getName(), enabled);
                        }
                    }
                } else //try to load legacy data where only restarted plugins were saved
                {
                    restartPluginsElem = root.getChild("RestartPlugins");
                    if (restartPluginsElem != null) {
                        List<?> kids = restartPluginsElem.getChildren();
                        for (Object kid : kids) {
                            if (kid instanceof Element) {
                                Element child = (Element) kid;
                                _pluginsToRestart.put(child.getName(), true);
                            }
                        }
                    }
                }
                Element editUserSeedElem = root.getChild("EditUserSeedsAllowed");
                if (editUserSeedElem != null) {
                    _useUserSeeds = Boolean.parseBoolean(editUserSeedElem.getText());
                }
                // Each saved seed is matched by name among the clones that getModelAlternatives
                // returns for its program, and the clone becomes the map key. A seed whose name
                // matches none is dropped. The existing map is replaced only when the element is
                // present.
                Element userSeedElem = root.getChild("UserSeeds");
                if (userSeedElem != null) {
                    _userSeeds.clear();
                    List<?> kids = userSeedElem.getChildren();
                    for (Object kid : kids) {
                        if (kid instanceof Element) {
                            Element child = (Element) kid;
                            String modelAltName = child.getAttributeValue("ModelAlternative");
                            String program = child.getAttributeValue("Program");
                            List<ModelAlternative> modelAlts = getModelAlternatives(program);
                            for (ModelAlternative malt : modelAlts) {
                                if (modelAltName.equals(malt.getName())) {
                                    long seed = XMLUtilities.getAttributeValueAsLong(child, "Seed", 0);
                                    _userSeeds.put(malt, seed);
                                }
                            }
                        }
                    }
                }
            } else {
                retval = false;
                System.out.println("loadDocument:no root element");
            }
            return retval;
        } else {
            return false;
        }
    }

    /**
     * Null when the wrapper element or its ModelAlternative child is missing.
     */
    private ModelAlternative loadHydroEventAlternative(Element child) {
        ModelAlternative malt = null;
        if (child != null) {
            Element hydroElement = child.getChild("ModelAlternative");
            if (hydroElement != null) {
                malt = loadModel(hydroElement);
            }
        }
        return malt;
    }

    /**
     * Writes the attribute names that loadDocument reads. LastRealization is written only when
     * positive, so a document saved at 0 loads whatever the object already holds. An OutputTracker
     * element and a RestartPluginsState element are added even when empty. Stratification weights
     * are also written to the top-level DSS file.
     */
    @Override
    protected boolean saveData(Element elem) {
        boolean retval = super.saveData(elem);

        elem.setAttribute("StopOnError", String.valueOf(_stopOnError));
        elem.setAttribute("StopEventOnError", String.valueOf(_stopEventOnError));
        elem.setAttribute("OutputVarsOptional", String.valueOf(_outputVarOptional));
        elem.setAttribute("SaveRealizationResults", String.valueOf(_shouldSaveResults));
        elem.setAttribute("SaveEventFolders", String.valueOf(_shouldSaveEventFolders));
        elem.setAttribute("SaveLifecycleDssFiles", String.valueOf(_shouldSaveLifecycleDssFiles));
        elem.setAttribute("NumRealizations", String.valueOf(_numberRealizations));
        elem.setAttribute("NumLifeCycles", String.valueOf(_numberLifeCycles));
        elem.setAttribute("YearsInRealization", String.valueOf(_yearsInRealization));
        elem.setAttribute("LifecycleSeed", String.valueOf(_lifeCycleSeed));
        elem.setAttribute("EventSeed", String.valueOf(_eventSeed));
        elem.setAttribute("RealizationSeed", String.valueOf(_realizationSeed));
        elem.setAttribute("CalcConvergence", String.valueOf(_calcConvergence));
        Element restartElem = new Element("RestartWatOnError");
        restartElem.setText(String.valueOf(_restartWatOnError));
        elem.addContent(restartElem);
        XMLUtilities.addChildContent(restartElem, "NumErrorsToRestart", _numErrorsToRestart);
        XMLUtilities.addChildContent(restartElem, "MaxTimesToRestart", _maxNumTimesToRestart);

        XMLUtilities.addChildContent(elem, "UseStratifiedSampling", _useStratifiedSampling);

        if (getLastLifeCycleComputed() > 0) {
            elem.setAttribute("LastRealization", String.valueOf(getLastLifeCycleComputed()));
        }
        elem.setAttribute("MinConvergenceRealization", String.valueOf(_minRealizationConvergence));
        if (_simulationResults != null) {
            _simulationResults.saveData(elem);
        }
        if (_skipRules != null && !_skipRules.isEmpty()) {
            _skipRules.saveData(elem);
        }
        Element outputTimeMods = new Element(OUTPUT_TRACKER);
        elem.addContent(outputTimeMods);
        if (_outputTracker.hasModelAltTimeWindows()) {
            _outputTracker.saveModelAltTimeWindows(outputTimeMods);
        }
        _outputTracker.savePlottingPositions(outputTimeMods);
        _outputTracker.saveFrequencyInfo(outputTimeMods);
        if (_keepOutputFilters != null && _keepOutputFilters.size() > 0) {
            Element keepElem = new Element("KeepOutputFilters");
            elem.addContent(keepElem);
            keepElem.setAttribute("Enabled", String.valueOf(_useKeepOutputFilters));
            for (String keepOutputFilter : _keepOutputFilters) {
                Element filterElem = new Element("Filter");
                filterElem.setText(keepOutputFilter);
                keepElem.addContent(filterElem);
            }
        }
        Element restartPluginsElem = new Element("RestartPluginsState");
        elem.addContent(restartPluginsElem);
        Set<String> keys = _pluginsToRestart.keySet();
        for (String pluginName : keys) {
            Boolean val = _pluginsToRestart.get(pluginName);
            Element pelem = new Element(pluginName);
            pelem.setAttribute("Enabled", val.toString());
            restartPluginsElem.addContent(pelem);
        }
        Element editUserSeedElem = new Element("EditUserSeedsAllowed");
        editUserSeedElem.setText(String.valueOf(useUserSeeds()));
        elem.addContent(editUserSeedElem);
        if (!_userSeeds.isEmpty()) {
            Element userSeedElem = new Element("UserSeeds");
            elem.addContent(userSeedElem);
            Set<Map.Entry<ModelAlternative, Long>> eSet = _userSeeds.entrySet();
            for (Map.Entry<ModelAlternative, Long> item : eSet) {
                Element itemElem = new Element("UserSeed");
                itemElem.setAttribute("ModelAlternative", item.getKey().getName());
                itemElem.setAttribute("Program", item.getKey().getProgram());
                itemElem.setAttribute("Seed", String.valueOf(item.getValue()));
                userSeedElem.addContent(itemElem);
            }
        }
        _frequencyCurveWeights.saveStratificationWeights(getTopSimultionDssFile() , getName(), getFPart());
        return retval;
    }

    /**
     * The hydrologic alternative is stored beside the models element, under HydrologicEventAlt,
     * and its variable lists are written at index -1, which saveListItemToIndex shifts to slot 0.
     * The plugin comes from the first program order item, which getAllProgramOrderItemList fills
     * with the hydrologic plugin's item when one is registered.
     */
    @Override
    protected void saveModelAlternatives(Element modelsElem, WatSimulationContainer parent) {
        super.saveModelAlternatives(modelsElem, parent);
        if (_hsAlternative != null) {
            Element elem = modelsElem.getParentElement();
            Element hydro = new Element("HydrologicEventAlt");
            Element modelAlt = new Element("ModelAlternative");
            saveModelAlternative(modelAlt, _hsAlternative);
            hydro.addContent(modelAlt);
            elem.addContent(hydro);
            List<ProgramOrderItem> pois = getAllProgramOrderItemList();
            boolean saveVar;
            if (pois == null) {
                saveVar = false;
            } else {
                saveVar = pois.size() > 0;
            }
            if (saveVar) {
                ProgramOrderItem poi = pois.get(0);
                if (poi != null) {
                    SimpleWatPlugin plugin = WatPluginManager.getPlugin(poi.getName());
                    saveListItemToIndex(modelAlt, -1, plugin);
                }
            }
        }
    }

    /**
     * Compute times are written into each alternative's own element, so the catalog stays with the
     * alternatives on disk.
     */
    @Override
    protected void saveModelAlternative(Element child, ModelAlternative mr) {
        super.saveModelAlternative(child, mr);
        _modelAltComputeTimeCatalog.saveModelAlternativeComputeTimes(child, mr);
    }

    /**
     * Compute times are read back from the same element, so the catalog is rebuilt as each
     * alternative loads.
     */
    @Override
    protected hec2.plugin.model.ModelAlternative loadModel(Element child) {
        hec2.plugin.model.ModelAlternative modelAlternative = super.loadModel(child);
        _modelAltComputeTimeCatalog.loadModelAlternativeComputeTimes(child, modelAlternative);

        return modelAlternative;
    }

    public void setNumberRealizations(int numberRealizations) {
        _numberRealizations = numberRealizations;
    }

    /**
     * A resume point at or beyond the new count is reset to 0, so the next full run starts from
     * the first lifecycle.
     */
    public void setNumberLifeCycles(int numberLifecycles) {
        _numberLifeCycles = numberLifecycles;
        if (_lastLifeCycleComputed >= _numberLifeCycles) {
            _lastLifeCycleComputed = 0;
        }
    }

    /**
     * With 10 lifecycles, 10 itself is accepted here, but a later setNumberLifeCycles(10) resets
     * it, and createIntegerList(10, 10) yields no lifecycles to run.
     */
    public void setLastLifeCycleComputed(int last) {
        // The resume point is checked against the number of lifecycles. Values outside
        // 0..lifecycles are reset to 0.
        if (last <= getNumberLifeCycles() && last >= 0) {
            _lastLifeCycleComputed = last;
        } else {
            _lastLifeCycleComputed = 0;
        }
    }

    public int getLastLifeCycleComputed() {
        return _lastLifeCycleComputed;
    }

    /**
     * Looks up the time stored by setLastComputeTime for the current lifecycle and event; returns
     * null for a null alternative or when nothing is stored.
     */
    @Override
    public HecTime getLastComputeTime(ModelAlternative malt) {
        HecTime time = null;
        if (malt != null) {
            time = _modelAltComputeTimeCatalog.getComputeTime(malt, Integer.valueOf(_currentLifecycle),
                    Integer.valueOf(_currentEvent));
        }
        return time;
    }

    /**
     * Alternatives whose plugin is not a WatPlugin are recomputed. With a stored result selected,
     * the catalog time for that result's lifecycle and event is passed to the plugin to decide; a
     * missing time, or the very object held in _needToComputeTime, forces a compute. The time-zone
     * offset only formats the printed time. Without a selected result the base rule applies.
     */
    @Override
    public boolean needToCompute(ModelAlternative malt) {
        SimpleWatPlugin bplugin = WatPluginManager.getPlugin(malt.getProgram());
        if (bplugin instanceof WatPlugin == false) {
            return true;
        }
        WatPlugin plugin = (WatPlugin) bplugin;
        if (_simulationResults != null) {
            HecTime time = _modelAltComputeTimeCatalog.getComputeTime(malt, _simulationResults.getLifecycleName(),
                    _simulationResults.getEventName());
            if (time != null && time != _needToComputeTime) {

                TimeZone tz = TimeZone.getDefault();
                int offsetMinutes = tz.getRawOffset();
                offsetMinutes = offsetMinutes / (1000 * 60);
                System.out.println("needToCompute:last compute time is " + time.getJavaDate(offsetMinutes));
                malt.setSimulationName(getName());
                if (plugin.needToCompute(malt, time)) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        } else {
            return super.needToCompute(malt);
        }
    }

    /**
     * True whenever a non-empty lifecycle selection is stored, regardless of
     * _specifiedComputeType.
     */
    public boolean shouldRunSelectedLifeCycles() {
        return (_specifiedLifeCyclesToRunList != null && !_specifiedLifeCyclesToRunList.isEmpty());
    }

    /**
     * Requires event mode and a non-empty event set.
     */
    public boolean shouldRunSelectedEvents() {
        return (_specifiedComputeType == SPECIFIED_BY_EVENT && _specifiedEventsSet != null && !_specifiedEventsSet.isEmpty());
    }

    /**
     * Timed as save-flag writing. The resume point moves only in full runs, so recomputing chosen
     * lifecycles leaves it alone. Convergence results are stored only when convergence is enabled
     * and computeStatus is 0, and tested only from lifecycle _minRealizationConvergence onward; a
     * positive test sets converged, which ends the lifecycle loop.
     */
    @Override
    public void saveResults(int c, int computeStatus) {
        _timingCollector.startLifecycleTimer(this.getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_WRITE, null);
        if (!shouldRunSelectedLifeCycles()) {
            setLastLifeCycleComputed(c);
        }
        if (conv && computeStatus == 0) {
            _convTracker.saveRealizations();
            if (c >= _minRealizationConvergence) {
                converged = _convTracker.hasConverged();
                if (converged) {
                    addComputeMessage(WatI18n.getI18n("Compute.SimConverged").getText());
                }
            }
        }
        _saveTracker.saveRealizations();
        _timingCollector.stopLifecycleTimer(this.getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_WRITE, null);
    }

    /**
     * Does nothing when the system property FrmSimulation.KeepAllResults is true. The DSS file,
     * taken from the hydrologic alternative's options or else the current lifecycle file, is
     * captured before submitting, because those fields change as the next lifecycle starts. The
     * work runs on the shared pool, so computeInit must have created it. computeRealizations
     * passes -1 as the event and computeRealization passes the event index.
     */
    private void deleteUnflaggedResultsDir(final int currentLifeCycle, final int currentEvent, final boolean saveLifecycleDssOnly) {
        if (!Boolean.getBoolean("FrmSimulation.KeepAllResults")) {
            hec2.plugin.model.ComputeOptions co = _hsAlternative != null ? _hsAlternative.getComputeOptions() : null;
            final String dssFilename = co != null ? co.getDssFilename() : _currentLifeCycleDssFilename;
            //delete in the background on the simulation's thread pool
            _threadExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // A copy of the interesting-events set is handed to the deletion, so it works
                    // on a snapshot.
                    Set<Integer>  interestingEvents = _saveTracker.getInterestingEventsSet();
                    Set<Integer>  copy = new HashSet<Integer>(interestingEvents);
                    _saveTracker.deleteUnflaggedDir(currentLifeCycle, currentEvent, dssFilename,
                            getProgramOrderItemList(), copy, saveLifecycleDssOnly);
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    public void setSaveRealizationResults(boolean shouldSaveResults) {
        _shouldSaveResults = shouldSaveResults;
    }

    public boolean shouldSaveRealizationResults() {
        return _shouldSaveResults;
    }

    /**
     * Creates the generator on first use and refreshes its alternatives and seeds on every call,
     * so callers see the current settings.
     */
    public RandomNumberGenerator getRandomNumberGenerator() {
        if (_randomNumbers == null) {
            _randomNumbers = new RandomNumberGenerator(getProject().getName());
        }
        _randomNumbers.setModelAlternatives(getAllModelAlternativeList());
        _randomNumbers.setEventSeed(_eventSeed);
        _randomNumbers.setLifeCycleSeed(_lifeCycleSeed);
        _randomNumbers.setRealizationSeed(_realizationSeed);
        return _randomNumbers;
    }

    /**
     * Called prior to the compute to set up the simulation.
     *
     * @return true if init successful otherwise false.
     */
    @Override
    protected boolean computeInit() {
        if (!super.computeInit()) {
            return false;
        }
        //an existing simulation dss file must be version 7 when the library supports it
        int ver = Heclib.getLibraryVersion();
        if (ver >= 7 && ver != 60000) {
            String file = getSimulationDssFile();
            if (FileManagerImpl.getFileManager().fileExists(file)) {
                int version = HecDataManager.getDssFileVersion(file);
                if (version < 7) {
                    String msg = WatI18n.getI18n("Compute.SimDssFileOldVersion").format(file);
                    addErrorMessage(msg);
                    return false;
                }
            }
        }
        updateOutputVariables();
        // The counters restart for each compute; a _currentRealization of -1 makes the first
        // lifecycle announce a new realization.
        _realizationEventNumber = 0;
        _currentLifecycle = 0;
        _currentRealization = -1;
        _currentEvent = 0;
        // A full run clears every recorded failure. A lifecycle or event recompute clears only the
        // entries it is about to redo and keeps the rest.
        if (!shouldRunSelectedLifeCycles() && !shouldRunSelectedEvents()) {
            _failedComputeTracker.clear();
        }
        if (shouldRunSelectedLifeCycles()) {
            for (int i = 0; i < _specifiedLifeCyclesToRunList.size(); i++) {
                _failedComputeTracker.clearLifecycle(_specifiedLifeCyclesToRunList.get(i));
            }
        } else if (shouldRunSelectedEvents()) {
            List<Integer> lifecycles = _specifiedEventsSet.getLifecycleList();
            for (int i = 0; i < lifecycles.size(); i++) {
                int lifecycle = lifecycles.get(i);
                List<Integer> events = _specifiedEventsSet.getEventListForLifecycle(lifecycle);
                for (int j = 0; j < events.size(); j++) {
                    _failedComputeTracker.clearEvent(lifecycle, events.get(j));
                }
            }
        }
        _modelFailureMap.clear();
        // A new pool for each compute, shut down again by computeFinally.
        _threadExecutor = Executors.newCachedThreadPool();

        _timeWindowTracker.init(getSimulationDssFile(), getName());

        //Track the number of years per realization
        calcRealizationYearCnt();

        //Create a new Random Number Generator to track the life cycles
        //Put a seed in here so that it's repeatable
        _randomNumbers = new RandomNumberGenerator(getProject().getName());
        _randomNumbers.setEventSeed(_eventSeed);
        _randomNumbers.setLifeCycleSeed(_lifeCycleSeed);
        _randomNumbers.setRealizationSeed(_realizationSeed);
        if (useUserSeeds()) {
            _randomNumbers.setUserSeeds(getUserSeeds());
        } else {
            _randomNumbers.setUserSeeds(null);
        }
        // The hydrologic alternative is placed first, matching the slot order used elsewhere,
        // before the generator prepares numbers for all realizations and lifecycles.
        List<ModelAlternative> modelAlts = getModelAlternativeList();
        List<ModelAlternative> allModelAlts = new ArrayList<ModelAlternative>(modelAlts.size() + 1);
        ModelAlternative hsAlt = getHydroAlt();
        if (hsAlt != null) {
            allModelAlts.add(hsAlt);
        }
        allModelAlts.addAll(modelAlts);
        _randomNumbers.initCompute(allModelAlts, _numberRealizations, _numberLifeCycles, getSimulationDssFile(), getName(), getFPart());

        // Listeners are cleared here and cph is added again below, so repeated computes do not
        // stack registrations.
        _skipRules.clearComputeListeners();
        if (_useKeepOutputFilters) {
            _saveTracker.setKeepOutputFilters(_keepOutputFilters);
        } else {
            _saveTracker.setKeepOutputFilters(null);
        }

        //Link up the plugins that should be set to restart their threads at the end of
        //each lifecycle.
        List<String> tempList = new ArrayList<>();
        // Every restartable plugin in the program order is told whether to restart at the end of
        // each lifecycle; plugins missing from the map or disabled in it get false.
        Set<String> keys = _pluginsToRestart.keySet();
        for (String plugin : keys) {
            Boolean restart = _pluginsToRestart.get(plugin);
            if (restart) {
                tempList.add(plugin);
            }
        }
        List<ProgramOrderItem> poList = getAllProgramOrderItemList();
        for (ProgramOrderItem po : poList) {
            SimpleWatPlugin plugin = WatPluginManager.getPlugin(po.getName());
            if (plugin instanceof RestartableComputePlugin) {
                String name = plugin.getName();
                boolean restart = tempList.contains(name);
                ((RestartableComputePlugin) plugin).setRestartAtEndOfLifeCycle(restart);
                if (restart) {
                    tempList.remove(name);
                }
            }
        }
        _skipRules.addComputeListener(cph);

        initializeStratification();
        return true;
    }

    /**
     * Weights are built only when there is a hydrologic event alternative, stratified sampling is
     * on and the plugin exists; otherwise any stale stratification record is deleted.
     */
    private void initializeStratification() {
        // Stratification options come from the base getOptionsForNextCompute over the
        // analysis-period window, so they carry none of the per-event changes made by this class's
        // override.
        WatPlugin plugin = _hsAlternative == null ? null : (WatPlugin) WatPluginManager.getPlugin(_hsAlternative.getProgram());
        if (useStratifiedSampling() && plugin != null) {
            _frequencyCurveWeights.initializeStratificationWeights(_hsAlternative, getTopSimultionDssFile(), getName(), getFPart(), super.getOptionsForNextCompute(_hsAlternative, getContainerParent().getAnalysisPeriod().getRunTimeWindow(), plugin));
        } else {
            _frequencyCurveWeights.deleteStratificationRecord(getTopSimultionDssFile(), getFPart(), getName());
        }
    }

    public FrequencyCurveWeights getFrequencyCurveWeights() {
        return _frequencyCurveWeights;
    }

    @Override
    public int getLifecycleCount() {
        return getNumberLifeCycles();
    }

    /**
     * Sets the number of lifecycles within each realization.
     *
     */
    public void calcRealizationYearCnt() {
        RunTimeWindow rtw = getRunTimeWindow();
        setYearsPerSim(rtw.getStartTime(), rtw.getEndTime());
        if (getYearsPerSim() > 0) {
            double d = (double) _yearsInRealization / _yearsPerSim;
            long l = Math.round(d);
            _realizationYearCnt = (int) l;
        }
    }

    /**
     * Always version 7 here, independent of shouldDSSFilesBe7().
     */
    @Override
    protected void createSimulationDssFile() {
        String file = getSimulationDssFile();
        ensureSimulationDssFileIs7(file);
    }

    /**
     * Calculates the number of years between the two times if both are defined
     *
     * @param simStartTime HecTime representing start
     * @param simEndTime HecTime representing end
     * @return 0 if the times aren't valid, simulation period otherwise
     */
    public static int calculateNumberOfYears(HecTime simStartTime, HecTime simEndTime) {
        int years = 0;
        if (simStartTime != null && simEndTime != null) {
            RunTimeWindow rtw = new RunTimeWindow(simStartTime, simEndTime, null);
            years = rtw.getNumberOfYears();
        }
        return years;
    }

    private boolean isMultiYear() {
        if (getYearsPerSim() > 0) {
            return true;
        }
        return false;
    }

    private void setYearsPerSim(HecTime simStartTime, HecTime simEndTime) {
        setYearsPerSim(calculateNumberOfYears(simStartTime, simEndTime));
    }

    private void setYearsPerSim(int years) {
        _yearsPerSim = years;
    }

    private int getYearsPerSim() {
        return _yearsPerSim;
    }

    /**
     * Called after compute has finished/cancelled/errored/etc. Clean up all your loose ends.
     */
    @Override
    protected void computeFinally() {
        super.computeFinally();
        _initialLifeCycle = 0;
        _currentLifecycle = 0;
        _failedComputeTracker.saveData();
        nicelyShutdown(_threadExecutor, 30 * 1000);
        _timeWindowTracker.write();

        _skipRules.clearComputeListeners();
        if (!Boolean.getBoolean("FreqCurve.SaveAtRealization")) {
            setStatusMessage("Computing Frequency Curves....");
            _outputTracker.recomputeAndSaveAllFrequencyCurvesForAllVariables(null);
        }
        _outputTracker.releasePDCArrays();
        String simDssFile = getSimulationDssFile();
        queueForSqueeze(simDssFile);
        squeezeDssFiles();
        //close all files
        HecDataManager.closeAllFiles();
    }

    /**
     * Also persists the failed-compute tracker alongside the base data.
     */
    @Override
    public boolean saveData() {
        boolean retval = super.saveData();
        if (_failedComputeTracker != null) {
            _failedComputeTracker.saveData();
        }
        return retval;
    }

    /**
     * The awaitTermination ensures all your runnables complete successfully, or it times out.
     *
     * @param executor
     * @param millisToWait timeout length to wait.
     */
    protected void nicelyShutdown(ExecutorService executor, long millisToWait) {
        if (executor != null) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(millisToWait, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                    if (!executor.awaitTermination(millisToWait, TimeUnit.MILLISECONDS)) {
                        addWarningMessage("Thread pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Called immediately before its computeModel() method is called.Gives plugin a chance to set itself up before calling computeModel.
     */
    @Override
    protected void prepareToCompute(ModelAlternative alt, int c, int modelIndex, ProgramOrderItem poi) {
        super.prepareToCompute(alt, c, modelIndex, poi);
        // The convergence tracker is cleared only when convergence is being calculated. The save
        // and output trackers are always cleared. Slot 0 belongs to the hydrologic alternative.
        if (conv) {
            //only reset the convergence tracker if we are doing convergence calculations
            _convTracker.clear(c, modelIndex + 1, poi, alt);
        }
        _saveTracker.clear(c, modelIndex + 1, poi, alt);
        _outputTracker.clear(c, modelIndex + 1, poi, alt);
    }

    @Override
    protected void handleSuccessfulCompute(ModelAlternative alt, int lifeCycleNum, int modelIndex, ProgramOrderItem poi) {
        super.handleSuccessfulCompute(alt, lifeCycleNum, modelIndex, poi);
        if (conv) {
            addComputeMessage("Checking Convergence.... ");
            _convTracker.track(lifeCycleNum, modelIndex + 1, poi, alt);
        }
        _timingCollector.startLifecycleTimer(this.getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_COMPUTE, null);
        addComputeMessage("Saving Variables.... ");
        _saveTracker.track(lifeCycleNum, modelIndex + 1, poi, alt, _currentEvent);
        _timingCollector.stopLifecycleTimer(this.getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_COMPUTE, null);
        _timingCollector.startLifecycleTimer(this.getCurrentEvent(), TimingCollectorLifecycleType.OUTPUT_VARIABLE_COMPUTE, null);
        _outputTracker.track(lifeCycleNum, modelIndex + 1, poi, alt);
        _timingCollector.stopLifecycleTimer(this.getCurrentEvent(), TimingCollectorLifecycleType.OUTPUT_VARIABLE_COMPUTE, null);

        updateModelFailureMap(alt, true);

    }

    /**
     * Method used to save the current date/time to the alternative as the last date/time the alternative was computed
     *
     */
    @Override
    protected void setLastComputeTime(ModelAlternative malt) {
        super.setLastComputeTime(malt);
        HecTime time = new HecTime();
        time.setTimeGranularity(0);
        time.setCurrent();
        _modelAltComputeTimeCatalog.setComputeTime(time, malt, _currentLifecycle, _currentEvent);
    }

    @Override
    protected void handleCompletedComputeModel(boolean success) {
        updateModelFailureMap(_currentComputeAlt, success);
    }

    /**
     * Saves the console log under a suffix numbered one past the restart count, records restart
     * information, writes the simulation state and then the project, and only after all of that
     * exits the browser.
     */
    private void restartWat() {
        System.out.println("restartWat:restarting WAT because of too many compute failures. ");
        Console.getConsole().saveLogFile("." + String.valueOf(getCurrentRestartCount() + 1));
        WAT.getWAT().saveRestartInfo(this);
        saveData(); //need to update the state file with all the latest and greatest changes before closing down WAT
        WAT.getBrowserFrame().saveProjectAction();
        WAT.getBrowserFrame().exitBrowserAction(999);

    }

    protected void handleCompletedComputeModel() {
    }

    @Override
    public FrmSimulation clone() throws CloneNotSupportedException {
        FrmSimulation sim = (FrmSimulation) super.clone();
        // a copy of the progress handler (its listeners kept) whose plug-in adapter and failed-compute
        // tracker are the clone's, since the table editor's clone of a new simulation is the one computed
        sim.cph = new FrmComputeProgressHandler(cph);
        for (ComputeProgressListener cpl : cph.getListeners()) {
            if (cpl instanceof PluginProgressAdapter) {
                sim.cph.removeComputeProgressListener(cpl);
            }
        }
        sim.cph.addComputeListener(new PluginProgressAdapter(sim));
        sim.setModelComputeTracker(new FailedModelComputeTracker(sim));
        if (_convTracker != null) {
            sim.setConvergenceTracker((ConvergenceTracker) _convTracker.clone());
        }
        if (_saveTracker != null) {
            sim.setSaveTracker((SaveFlagTracker) _saveTracker.clone());
        }
        if (_outputTracker != null) {
            sim.setOutputTracker(_outputTracker.clone());
        }
        return sim;
    }

    /**
     * Loads the model alternatives from the Project Data file.
     *
     * @param root starting point for loading
     * @param loadVar indicates whether the variables need to be loaded.
     * @param pois ProgramOrder that stores the variable lists.
     */
    @Override
    protected void loadModelAlternatives(Element root, boolean loadVar, List<ProgramOrderItem> pois) {
        List<ProgramOrderItem> allPois = getAllProgramOrderItemList();
        Element hydro = root.getChild("HydrologicEventAlt");
        if (hydro != null) {
            Element child = hydro.getChild("ModelAlternative");
            _hsAlternative = loadModel(child);
            if (loadVar && 0 < allPois.size()) {
                ProgramOrderItem poi = allPois.get(0);
                if (poi != null) {
                    loadListItemAtIndex(-1, child);
                }
            }
        }

        super.loadModelAlternatives(root, loadVar, pois);
    }

    /**
     * Loads the variable lists from the Project Data file.
     *
     * @param programOrder
     */
    @Override
    public void loadVariableListData(ProgramOrder programOrder) {
        loadListItemAtIndex(-1, null);
        super.loadVariableListData(programOrder);
    }

    @Override
    protected void loadListItemAtIndex(int i, Element child) {
        super.loadListItemAtIndex(i + 1, child);
        Element cvElems = null;
        if (child != null) {
            cvElems = child.getChild("ConvergenceVariables");
        }
        _convTracker.loadVarListData(i + 1, cvElems);
        Element sfElems = null;
        if (child != null) {
            sfElems = child.getChild("SaveFlagVariables");
        }
        _saveTracker.loadVarListData(i + 1, sfElems);
        Element outElems = null;
        Element freqElems = null;
        if (child != null) {
            outElems = child.getChild("OutputVariables");
            freqElems = child.getChild("FrequencyOutputVariables");
        }
        _outputTracker.loadVarListData(i + 1, outElems);
        _outputTracker.loadFreqVarListData(i + 1, freqElems);
    }

    @Override
    protected void saveListItemToIndex(Element child, int i, SimpleWatPlugin plugin) {
        super.saveListItemToIndex(child, i + 1, plugin);

        if (plugin instanceof ConvergencePlugin) {
            Element cvElems = new Element("ConvergenceVariables");
            if (_convTracker.saveVarListData(i + 1, cvElems)) {
                child.addContent(cvElems);
            }
        }
        if (plugin instanceof SaveFlagPlugin) {
            Element sfElems = new Element("SaveFlagVariables");
            if (_saveTracker.saveVarListData(i + 1, sfElems)) {
                child.addContent(sfElems);
            }
        }
        if (plugin instanceof OutputPlugin) {
            Element outputElems = new Element("OutputVariables");
            if (_outputTracker.saveVarListData(i + 1, outputElems)) {
                child.addContent(outputElems);
            }
            Element freqElems = new Element("FrequencyOutputVariables");
            if (_outputTracker.saveFreqVarListData(i + 1, freqElems)) {
                child.addContent(freqElems);
            }
        }
    }

    public ConvergenceTracker getConvergenceTracker() {
        return _convTracker;
    }

    public OutputTracker getOutputTracker() {
        return _outputTracker;
    }

    public void setConvergenceTracker(ConvergenceTracker convTracker) {
        _convTracker = convTracker;
    }

    public void setSaveTracker(SaveFlagTracker saveTracker) {
        _saveTracker = saveTracker;
    }

    private void setOutputTracker(OutputTracker outputTracker) {
        _outputTracker = outputTracker;
    }

    public String getSetupWarnings() {
        StringBuilder warningMessages = new StringBuilder();
        boolean hasWarnings = false;
        if (hasWarnings) {
            return warningMessages.toString();
        }
        return null;
    }

    /**
     * Returns null when the simulation can compute; otherwise it returns the header text followed
     * by one line per problem. Alternatives named Untitled do not count as selected. Errors
     * include a missing program order, no usable model together with no hydrologic alternative,
     * missing convergence variables in the cases below, missing or invalid output variables unless
     * those are optional, and stratified sampling combined with Weibull plotting positions.
     */
    public String canCompute() {
        StringBuilder builder = new StringBuilder();
        String msg = WatI18n.getI18n("FrmSim.Msg.HaveComputeErrors").getText();
        builder.append(msg);
        List<ProgramOrderItem> pois = getProgramOrderItemList();
        boolean haveError = false;
        if (pois == null || pois.isEmpty()) //Doesn't matter if these are running or not
        {
            builder.append("\n");
            msg = WatI18n.getI18n("FrmSim.Msg.NoProgramOrder").getText();
            builder.append(msg);
            haveError = true;
        }

        List<ModelAlternative> modelAlts = getModelAlternativeList();
        boolean foundModelAlt = false;
        if (modelAlts == null || modelAlts.isEmpty()) //Doesn't matter if these are running or not
        {
            if (_hsAlternative == null) {
                //Hydrologic Event Alt is an optional item, but necessary if modelAlts isn't defined
                builder.append("\n");
                msg = WatI18n.getI18n("FrmSim.Msg.NoModelAlternatives").getText();
                builder.append(msg);
                haveError = true;
            }
        } else {
            for (ModelAlternative modelAlt : modelAlts) {
                if (modelAlt != null && !"Untitled".equals(modelAlt.getName())) {
                    foundModelAlt = true;
                    break;
                }
            }

            if (!foundModelAlt && _hsAlternative == null) {
                //Hydrologic Event Alt is an optional item, but necessary if modelAlts isn't defined
                builder.append("\n");
                msg = WatI18n.getI18n("FrmSim.Msg.NoModelAlternatives").getText();
                builder.append(msg);
                haveError = true;
            }
        }

        List<List<ConvergenceVariable>> list = _convTracker.getVarListList();
        // A missing list, or an empty one with no named model, is reported. It counts as an error
        // when convergence is calculated or when the NoComputeConvergenceCheck property is not
        // set.
        if (list == null || (list.isEmpty() && !foundModelAlt)) {
            builder.append("\n");
            msg = WatI18n.getI18n("Compute.NoConvergenceData").getText();
            builder.append(msg);
            System.out.println("canCompute:no convergence variables");
            if (_calcConvergence || !Boolean.getBoolean("NoComputeConvergenceCheck")) { //setting this flag turns off this checking
                haveError = true;
            }
        } else {
            boolean found = false;
            for (List<ConvergenceVariable> convergenceVariables : list) {
                if (convergenceVariables != null && !convergenceVariables.isEmpty()) {
                    found = true;
                    break;
                }
            }
            if (!found && _hsAlternative == null && !foundModelAlt) {
                System.out.println("canCompute:no convergence variables in any of the ConvergenceVariable lists " + list);
                builder.append("\n");
                msg = WatI18n.getI18n("Compute.NoConvergenceData").getText();
                builder.append(msg);
                haveError = true;
            }
        }
        if (!shouldOutputVariablesBeOptional()) {
            boolean outputError = canComputeOutputVariables(builder);
            haveError = (haveError || outputError);
        }
        // setUseStratifiedSampling also swaps Weibull for Hazen when it turns sampling on.
        if (useStratifiedSampling() && WeightedSample.PlottingPosition.WEIBULL.equals(getOutputTracker().getPlottingPositionMethod())) {
            haveError = true;
            builder.append("\n");
            builder.append(WatI18n.getI18n("Stratified.InvalidPlotPositions").getText());
        }
        if (haveError) {
            String errorstr = builder.toString();
            return errorstr;
        } else {
            return null;
        }
    }

    /**
     * Appends to builder and returns true on error. Either no output variable is selected
     * anywhere, or some selected variable is not offered by its alternative's plugin, in which
     * case each one is listed as plugin-variable.
     */
    public boolean canComputeOutputVariables(StringBuilder builder) {
        boolean outputHasError = false;
        String msg;
        boolean found = hasAnOutputVariable();
        if (!found) {
            System.out.println("canCompute:no output variables in any of the OutputVariable lists "
                    + _outputTracker.getVarListList());
            builder.append("\n");
            msg = WatI18n.getI18n("Compute.NoOutputVariable").getText();
            builder.append(msg);
            outputHasError = true;
        } else {
            List<OutputVariable> invalidOVs = checkOutputVariablesValid();
            if (!invalidOVs.isEmpty()) {
                System.out.println("canCompute:invalid output variables selected " + _outputTracker.getVarListList());
                builder.append("\n");
                msg = WatI18n.getI18n("Compute.InvalidOutputVariable").getText();
                builder.append(msg);
                builder.append("\n");
                for (OutputVariable ov : invalidOVs) {
                    String plugin;
                    if (ov instanceof AbstractTrackableVariable) {
                        plugin = ((AbstractTrackableVariable) ov).getPlugin();
                    } else {
                        plugin = "";
                    }
                    System.out.println("canComputeOutputVariables:" + plugin + "-" + ov.toString());
                    builder.append("  ").append(plugin).append("-").append(ov.toString()).append("\n");
                }
                msg = WatI18n.getI18n("Compute.CorrectInvalidOutputVarSelection").getText();
                builder.append(msg);
                outputHasError = true;
            }
        }
        return outputHasError;
    }

    /**
     * Checks the selected output variables in the _outputTracker to ensure those variables are valid options
     *
     * @return List of invalid output variables. An empty list is returned if there are no invalid variables
     */
    private List<OutputVariable> checkOutputVariablesValid() {
        List<List<OutputVariable>> ovListList = _outputTracker.getVarListList();
        List<ModelAlternative> modelAlts = getAllModelAlternativeList();
        List<OutputVariable> invalidOVs = new ArrayList<OutputVariable>();
        if (ovListList != null && !ovListList.isEmpty()) {
            // Index i of the variable lists is matched to index i of getAllModelAlternativeList.
            // Lists past the end of the alternatives, null alternatives, plugins that do not offer
            // output variables, and alternatives excluded by skip rules are not checked.
            for (int i = 0; i < ovListList.size(); i++) {
                List<OutputVariable> ovList = ovListList.get(i);
                if (ovList != null && !ovList.isEmpty()) {
                    if (i >= modelAlts.size()) {
                        //no model alternative selected for this varList
                        continue;
                    }
                    ModelAlternative modelAlt = modelAlts.get(i);
                    if (modelAlt == null) {
                        continue;
                    }
                    String program = modelAlt.getProgram();
                    WatPlugin plugin = (WatPlugin) WatPluginManager.getPlugin(program);
                    if (plugin instanceof OutputPlugin) {
                        OutputPlugin oPlugin = (OutputPlugin) plugin;
                        if (shouldSkipModel(modelAlt)) {
                            //We're skipping this alternative
                            continue;
                        }
                        List<OutputVariable> altOVs = oPlugin.getAvailOutputVariables(modelAlt);
                        List<OutputVariable> badOVs = checkOutputVariablesValid(altOVs, ovList);
                        if (badOVs != null && !badOVs.isEmpty()) {
                            invalidOVs.addAll(badOVs);
                        }
                    }
                }
            }
        }
        return invalidOVs;
    }

    /**
     * Names are compared as toString() text, ignoring case, and null entries on either side are
     * ignored. A selected 'Flow' passes when the plugin offers 'FLOW', while 'Stage' against only
     * 'FLOW' is returned as invalid.
     */
    private static List<OutputVariable> checkOutputVariablesValid(List<OutputVariable> altOVs, List<OutputVariable> selectedOVs) {
        List<OutputVariable> invalidOVs = new ArrayList<OutputVariable>();
        for (OutputVariable ov : selectedOVs) {
            if (ov == null) {
                continue;
            }
            String ovName = ov.toString();
            boolean found = false;
            for (OutputVariable altOv : altOVs) {
                if (altOv == null) {
                    continue;
                }
                String altOvName = altOv.toString();
                if (ovName.equalsIgnoreCase(altOvName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                invalidOVs.add(ov);
            }
        }
        return invalidOVs;
    }

    /**
     * Checks the _outputTracker variable lists to see if any variables have been defined.
     *
     * @return false if there are no output variables in any of the OutputTracker lists, true otherwise
     */
    public boolean hasAnOutputVariable() {
        boolean found = false;
        List<List<OutputVariable>> sfListList = _outputTracker.getVarListList();
        if (sfListList != null && !sfListList.isEmpty()) {
            for (List<OutputVariable> list : sfListList) {
                if (list != null && !list.isEmpty()) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    @Override
    protected boolean getConvFlag(int end, List<ProgramOrderItem> pois) {
        boolean convFlag = false;
        if (pois != null) {
            List<List<ConvergenceVariable>> cvListList = _convTracker.getVarListList();
            if (pois.size() == cvListList.size()) {
                //there are variables defined so we can convergence and save flags
                if (_convTracker.getNumVars() != 0) {
                    convFlag = _convTracker.loadRealizations(this, end);
                }
            } else {
                System.out.println("pois size did not match cvListList.size");
            }
        }
        //If we are calculating convergence and the convergence flag isn't set and
        //there is a valid model alternative then the simulation should stop because
        //we couldn't load compute output results that are necessary to determine convergence.
        if (_calcConvergence && !convFlag && haveModelAlternatives()) {
            addErrorMessage(WatI18n.getI18n("Compute.NoConvergenceData").getText());
            computeComplete(false);
            _computeCanceled = true;
        }
        return convFlag;
    }

    /**
     * True as soon as one non-null alternative has a name other than Untitled.
     */
    public boolean haveModelAlternatives() {
        List<ModelAlternative> modelAlts = getModelAlternativeList();
        boolean foundModelAlt = false;
        if (modelAlts != null && !modelAlts.isEmpty()) {
            for (ModelAlternative modelAlt : modelAlts) {
                if (modelAlt != null && !"Untitled".equals(modelAlt.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads stored save-flag results up to lifecycle end, under the same one-list-per-item rule as
     * getConvFlag; a mismatch is only logged.
     */
    private void getSaveFlag(int end, List<ProgramOrderItem> pois) {
        if (pois != null) {
            List<List<SaveFlagVariable>> sfListList = _saveTracker.getVarListList();
            if (pois.size() == sfListList.size()) {
                //there are variables defined so we can load output vars and save flags
                if (_saveTracker.getNumVars() != 0) {
                    _saveTracker.loadRealizations(this, end);
                }
            } else {
                logger.log(Level.FINER, "pois size did not match sfListList.size :{0}!={1}", new Object[]{pois.size(), sfListList.size()});
            }
        }
    }

    /**
     * Loads stored output-variable results up to lifecycle end when the list counts match, and
     * times the load.
     */
    private void getOutputFlag(int end, List<ProgramOrderItem> pois) {
        if (pois != null) {
            List<List<OutputVariable>> ovListList = _outputTracker.getVarListList();
            if (pois.size() == ovListList.size()) {
                addComputeMessage("Retrieving Output Variables...");
                _timingCollector.startTotalTimer(TimingCollectorTotalType.OUTPUT_VARIABLE_LOAD);
                _outputTracker.loadRealizations(this, end);
                _timingCollector.stopTotalTimer(TimingCollectorTotalType.OUTPUT_VARIABLE_LOAD);
            } else {
                logger.log(Level.FINER, "pois size did not match ovListList.size :{0}!={1}", new Object[]{pois.size(), ovListList.size()});
            }
        }
    }

    @Override
    protected boolean computeRealizations(List<ModelAlternative> models, List<Integer> lifecyclesToRun, List<ProgramOrderItem> pois) {
        boolean retval = false;
        if (lifecyclesToRun == null || lifecyclesToRun.isEmpty()) {
            return retval;
        }
        int end = lifecyclesToRun.get(lifecyclesToRun.size() - 1);
        pois = getProgramOrderItemList();
        List<ProgramOrderItem> allPois = getAllProgramOrderItemList();
        conv = getConvFlag(end, allPois);
        converged = false;
        getSaveFlag(end, allPois);
        getOutputFlag(end, allPois);
        retval = true;
        int lastRealization = -1;
        int lifecycleIdx = 0;
        //We also need to check for the realization error here because we could go from one realization to the next within this while loop.
        while (!lifecyclesToRun.isEmpty() && !_computeCanceled && !converged && !_realizationsError) {
            int c = lifecyclesToRun.get(0);
            _timingCollector.setLifecycle(c, 1);
            _timingCollector.startComputeTimer(c, TimingCollectorComputeType.LIFECYCLE, null);
            retval = computeRealization(c, models, retval, pois);
            _timingCollector.stopComputeTimer(c, TimingCollectorComputeType.LIFECYCLE, null);

            //We need to close all of the data before trying to delete out from underneath it.
            HecDataManager.closeAllFiles();
            // Event folders are kept when _shouldSaveEventFolders is set. Otherwise the
            // lifecycle's unflagged results are queued for deletion when results are saved or the
            // lifecycle succeeded.
            if (_shouldSaveResults) {
                if (_shouldSaveEventFolders) {
                    System.out.println("shouldSaveResults box was checked, not deleting result directory for Lifecycle " + (c + 1));
                } else {
                    deleteUnflaggedResultsDir(c, -1, _shouldSaveLifecycleDssFiles);
                }

            } else if (retval) {
                if (_shouldSaveEventFolders) {
                    System.out.println("shouldSaveResults box was checked, not deleting result directory for Lifecycle " + (c + 1));
                } else {
                    deleteUnflaggedResultsDir(c, -1, _shouldSaveLifecycleDssFiles);
                }
            }

            lifecyclesToRun.remove(0);
            lastRealization = getRealizationForLifeCycle(c);

            //Examine the current lifecycle to see if it's part of the same realization as the next lifecycle
            //If not It's the end of the realization so squeeze the dss file as we need to reduce the number 
            //of records within the dss file
            boolean nextIsDifferentRealization = (lastRealization != getRealizationForLifeCycle(c + 1));
            if (nextIsDifferentRealization) {
                realizationComputeComplete(lastRealization, retval);
            }
            // A failed lifecycle under stop-on-error completes the compute as failed and leaves
            // the remaining lifecycles in the list.
            if (shouldStopOnError() && !retval) {
                computeComplete(false);
                break;
            }
            lifecycleIdx++;
        }

        //We need to make sure there aren't any leftover dss files for the last 
        //computed lifecycle that need to be compressed.
        if (_currentLifeCycleDssFilename != null) {
            queueForSqueeze(_currentLifeCycleDssFilename);
        }

        return retval;
    }

    /**
     * Copies settings from another simulation, then gives this one clones of that simulation's
     * three trackers.
     */
    public void set(FrmSimulation sim) {
        super.set(sim);
        if (sim.getConvergenceTracker() != null) {
            setConvergenceTracker((ConvergenceTracker) sim.getConvergenceTracker().clone());
        }
        if (sim.getSaveTracker() != null) {
            setSaveTracker((SaveFlagTracker) sim.getSaveTracker().clone());
        }
        if (sim.getOutputTracker() != null) {
            setOutputTracker(sim.getOutputTracker().clone());
        }


    }

    public SaveFlagTracker getSaveTracker() {
        return _saveTracker;
    }

    public void setNumRealizationsBeforeConverging(int convergeRealization) {
        _minRealizationConvergence = convergeRealization;
    }

    public int getNumRealizationsBeforeConverging() {
        return _minRealizationConvergence;
    }

    /**
     * Builds a single options entry: from the event set for an event recompute, and otherwise from
     * getLifeCyclesToRun, which also sets _initialLifeCycle.
     */
    @Override
    protected List<WatSimOptions> buildSimOptions() {
        //We can change the simulation and pass different options to the computer here
        ArrayList<WatSimOptions> arrayList = new ArrayList<>();

        Project project = getProject();
        WatSimOptions frmSO;
        FrmSimOptions fSO;
        if (_specifiedComputeType == SPECIFIED_BY_EVENT) {
            fSO = new FrmSimOptions(_specifiedEventsSet, project.getProjectDirectory(), project.getProjectFile().getPath(), getName());
            frmSO = fSO;
        } else {
            List<Integer> lifecyclesToRun = getLifeCyclesToRun();
            fSO = new FrmSimOptions(lifecyclesToRun, project.getProjectDirectory(), project.getProjectFile().getPath(), getName());
            frmSO = fSO;
        }
        arrayList.add(frmSO);

        return arrayList;
    }

    @Override
    public int getCurrentEvent() {
        return _currentEvent;
    }

    /**
     * Overrides method in superclass to compute events for a given realization.
     */
    @Override
    protected boolean computeRealization(int c, List<ModelAlternative> models, boolean retval, List<ProgramOrderItem> pois) {

        if (isNewRealization(_currentLifecycle)) {
            _realizationEventNumber = 0;
        } else {
            _realizationEventNumber++;
        }
        _modelHasComputedSet.clear();
        if (_hsAlternative == null) {
            // whoa, we don't have a hydrologic event alternative to compute.
            String msg = WatI18n.getI18n("FrmSim.Msg.NoHydroEventAltSelected").getText();
            addWarningMessage(msg);
            return super.computeRealization(c, models, retval, pois);
        }

        _eventList.clear();
        //Reset the text message value at the beginning of each lifecycle run.
        cph.clearMessageText();

        _timingCollector.startComputeTimer(c, TimingCollectorComputeType.OUTPUT_TRACKER_INIT, null);
        // The output tracker is mapped to this lifecycle before the hydrologic compute whose
        // outputs are tracked below.
        _outputTracker.initializeLifecycleMapping(this, c);
        _timingCollector.stopComputeTimer(c, TimingCollectorComputeType.OUTPUT_TRACKER_INIT, null);

        //synchronous compute of upstream event simulation(s)
        startingNextLifecycle(c);
        ensureLifecycleDssFileExists();

        _timingCollector.startComputeTimer(c, TimingCollectorComputeType.EVENT_GENERATOR, null);
        int rv = computeModel(_hsAlternative, true, false);
        _timingCollector.stopComputeTimer(c, TimingCollectorComputeType.EVENT_GENERATOR, null);

        if (rv == COMPUTE_FAILED) {
            //Hydrological and Statistical Package failed compute. Return false;
            return false;
        }
        //Save the time window for each  event to OutputTracker.
        ProgramOrderItem hsPoi = getAllProgramOrderItemList().get(0);
        // The hydrologic options carry the generated event list and the one-based lifecycle
        // number.
        ComputeOptions hsCO = (ComputeOptions) _hsAlternative.getComputeOptions();

        _eventList = hsCO.getEventList();
        if (_eventList != null && !_eventList.isEmpty()) {
            //Needed for the in-memory PDCs that are in the Output tracker
            int eventCnt = _eventList.size() + 1;
            // Event numbers run from 1 to the event count, so eventCnt is one past the last. With
            // 3 events, 4 is registered and the hydrologic outputs are tracked in slot 0 for
            // events 1, 2 and 3.
            _outputTracker.trackLifecycleEventCount(hsCO.getCurrentLifecycleNumber(), eventCnt);
            _timingCollector.increaseMaxEvents(_eventList.size());
            for (int i = 1; i < eventCnt; i++) {
                //track during iteration instead of storing them all in a list,
                //hopefully saving some memory at the risk of speed

                hsCO.setCurrentEventNumber(i);
                _outputTracker.track(c, 0, hsPoi, _hsAlternative);
            }
            for (int i = 0; i < _eventList.size(); i++) {
                addLogMessage("  Event " + (i + 1) + ":" + _eventList.get(i));
            }
            addLogMessage("");
        } else {
            String msg = WatI18n.getI18n("FrmSim.Msg.NoHydroEventsGenerated").format(_hsAlternative);
            addWarningMessage(msg);
            // An empty list makes the event loop run zero times, while the lifecycle is still
            // reported and saved.
            _eventList = new ArrayList<RunTimeWindow>();
        }

        // Random numbers for every event of this lifecycle are generated once, before the event
        // loop, so each event's options can draw from them.
        _timingCollector.startComputeTimer(c, TimingCollectorComputeType.RANDOM_NUMBER_GENERATE, null);
        //Calculate the random numbers for the current lifecycle
        _randomNumbers.createEventRandomNumbers(getModelAlternativeList(), _currentLifecycle,
                _eventList.size(), getName(), getFPart(), getSimulationDssFile());
        _timingCollector.stopComputeTimer(c, TimingCollectorComputeType.RANDOM_NUMBER_GENERATE, null);
        long memoryUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        memoryUsed = memoryUsed / 1024 / 1024;
        addLogMessage("Total Memory Used: " + memoryUsed + " MB");

        // For an event recompute, this holds the zero-based event indices chosen for this
        // lifecycle; an empty selection runs every event.
        List<Integer> specifiedEventsToRun = null;
        if (_specifiedComputeType == SPECIFIED_BY_EVENT) {
            specifiedEventsToRun = _specifiedEventsSet.getEventListForLifecycle(_currentLifecycle);
            if (specifiedEventsToRun.isEmpty()) {
                specifiedEventsToRun = null;
            } else {
                addLogMessage("For Lifecycle " + c + " Running Events " + specifiedEventsToRun);
            }
        }
        // Stops early on cancel; events outside the selection are skipped with a log line.
        for (int currentEvent = 0; currentEvent < _eventList.size() && !_computeCanceled; currentEvent++) {
            if (specifiedEventsToRun != null && !specifiedEventsToRun.contains(currentEvent)) {
                addLogMessage("Event " + currentEvent + " not in specified event list. Skipping");
                continue;
            }
            resetModelsSkipped(); //clear out skipped models for next event compute 
            _currentEvent = currentEvent;
            _currentEventTimeWindow = _eventList.get(currentEvent);
            addComputeMessage("\n");
            addComputeMessage("\n");
            addComputeMessage("===========================\n");
            String msg = WatI18n.getI18n("FrmSim.Msg.RealizationEvent").format(new Object[]{c + 1, _currentEvent + 1});
            addComputeMessage(msg);
            //set the event run time window
            msg = WatI18n.getI18n("FrmSim.Msg.EventTimeWindow").format(new Object[]{_currentEvent + 1, _eventList.get(_currentEvent)});
            addComputeMessage(msg);
            // Each event runs the full base model sequence with _currentEvent set, which
            // getOptionsForNextCompute and getFPart read.
            retval = super.computeRealization(c, models, retval, pois);
            eventComputeComplete(currentEvent, retval);
            // Under stop-on-error a failed event ends the event loop; the lifecycle is still
            // reported and saved afterwards.
            if (shouldStopOnError() && !retval) {
                break;
            }
            // Per-event cleanup runs only when no save-flag variables exist, and then unless
            // results are saved with event folders kept: with results not saved it deletes, with
            // results saved and folders not kept it deletes, and with both set it keeps
            // everything.
            if (_saveTracker.getNumVars() == 0 && (!_shouldSaveResults || _shouldSaveResults && !_shouldSaveEventFolders)) {
                this.deleteUnflaggedResultsDir(c, currentEvent, _shouldSaveLifecycleDssFiles);
            }
        }
        // lifecycleComputeComplete also queues the lifecycle DSS file for squeezing.
        lifecycleComputeComplete(_currentLifecycle, retval);
        _timingCollector.startComputeTimer(c, TimingCollectorComputeType.OUTPUT_VARIABLE_WRITE, null);
        _outputTracker.saveRealizations();
        _timingCollector.stopComputeTimer(c, TimingCollectorComputeType.OUTPUT_VARIABLE_WRITE, null);

        return retval;
    }

    /**
     * Creates an empty lifecycle DSS file by opening and closing it when none exists yet, before
     * any model computes in that lifecycle.
     */
    private void ensureLifecycleDssFileExists() {
        String dssFile = getLifecycleDssFile();
        if (!FileManagerImpl.getFileManager().getFile(dssFile).exists()) {
            HecDataManager mgr = new HecDataManager();
            mgr.setDSSFileName(dssFile, false, 6);
            mgr.open();
            mgr.close();
        }
    }

    /**
     * Method used to check the model to see if we should skip it or not
     *
     * @param alt The ModelAlternative to check
     * @return the result of evaluating the skip rules for this model alternative
     */
    @Override
    protected boolean preComputeModelCheck(ModelAlternative alt) {
        return evaluateSkipRulesFor(alt);
    }

    /**
     * Method used to determine if the current model alternative should be skipped
     *
     * @param alt ModelAlternative to check
     * @return true if the model alternative should be skipped
     *
     */
    @Override
    protected boolean shouldSkipModel(ModelAlternative alt) {
        ModelAltRef ref = new ModelAltRef(alt.getName(), alt.getProgram());
        boolean rv = _skipRules.isSkippedModel(ref);
        if (rv) {
            addComputeMessage("*****Skipping " + alt + " because of previous SkipRule marked it to skip");
            return rv;
        } else {
            return shouldSkipModelAlternative(alt);
        }
    }

    public void eventComputeComplete(int currentEvent, boolean successful) {
        getComputeProgressListener().eventComputeComplete(currentEvent, successful);
    }

    /**
     * Reports the lifecycle and queues its DSS file for squeezing when one has been assigned.
     */
    public void lifecycleComputeComplete(int currentLifeCycle, boolean success) {
        getComputeProgressListener().lifecycleComputeComplete(currentLifeCycle, success);

        String lifecycleDss = getCurrentLifeCycleDssFilename();
        if (lifecycleDss != null) {
            queueForSqueeze(lifecycleDss);
        }
    }

    /**
     * Reports the realization and queues the simulation DSS file for squeezing;
     * computeRealizations calls it at realization boundaries.
     */
    public void realizationComputeComplete(int currentRealization, boolean success) {
        getComputeProgressListener().realizationComputeComplete(currentRealization, success);
        String simulationDss = getSimulationDssFile();
        if (null != simulationDss) {
            queueForSqueeze(simulationDss);
        }
    }

    /**
     * Fills in the current counters and event window for the progress report.
     */
    private void modelComputeComplete(String modelProgram, boolean successful) {
        modelComputeComplete(_currentRealization, _currentLifecycle, _currentEvent, modelProgram, _currentEventTimeWindow, successful);
    }

    public void modelComputeComplete(int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw, boolean successful) {
        getComputeProgressListener().modelComputeComplete(realization, lifecycle, eventNum, modelProgram, rtw, successful);
    }

    public void clearMessageText() {
        cph.clearMessageText();
    }

    public void newLogFile() {
        cph.newLogFile();
    }

    public void setHydroAlt(ModelAlternative selectedItem) {
        _hsAlternative = selectedItem;
    }

    public ModelAlternative getHydroAlt() {
        return _hsAlternative;
    }

    public void setCurrentResults(SimulationEvent event) {
        _simulationResults = event;
    }

    public SimulationEvent getCurrentResults() {
        return _simulationResults;
    }

    /**
     * With a stored result selected, the run directory is that result's event folder.
     */
    @Override
    public String getRunDirectory() {
        if (_simulationResults != null) {
            return _simulationResults.getEventPath();
        } else {
            return getSimulationDirectory();
        }
    }

    /**
     * Returns a list of lifecycles that need to be run
     *
     * @return
     */
    @Override
    public List<Integer> getLifeCyclesToRun() {
        if (shouldRunSelectedEvents()) {
            List<Integer> lifecycleList = new ArrayList<>();
            lifecycleList.addAll(_specifiedEventsSet.getLifecycleList());
            if (lifecycleList.isEmpty()) {
                _initialLifeCycle = 0;
            } else {
                _initialLifeCycle = lifecycleList.get(0);
            }
            return lifecycleList;
        } else if (shouldRunSelectedLifeCycles()) {
            if (_specifiedLifeCyclesToRunList.size() > 0) {
                _initialLifeCycle = _specifiedLifeCyclesToRunList.get(0);
            } else {
                _initialLifeCycle = 0;
            }
            return _specifiedLifeCyclesToRunList;
        } else {
            return createIntegerList(getLastLifeCycleComputed(), getNumberLifeCycles());
        }
    }

    /**
     * Half-open range: createIntegerList(3, 10) gives 3 to 9 and sets _initialLifeCycle to 3. A
     * negative start, or a last not above start, gives an empty list and leaves _initialLifeCycle
     * as it was.
     */
    private List<Integer> createIntegerList(int start, int last) {
        ArrayList<Integer> list = new ArrayList<>();
        if (start >= 0 && last > start) {
            _initialLifeCycle = start;
            for (int i = start; i < last; i++) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setSpecifiedLifeCyclesToRun(List<Integer> lifeCyclesToCompute) {
        _specifiedComputeType = SPECIFIED_BY_LIFECYCLE;
        _specifiedLifeCyclesToRunList = lifeCyclesToCompute;
    }

    public List<Integer> getSpecifiedLifeCyclesToRun() {
        return _specifiedLifeCyclesToRunList;
    }

    public void setSpecifiedEventsToRun(RecomputeEventsSet eventsSet) {
        _specifiedComputeType = SPECIFIED_BY_EVENT;
        _specifiedEventsSet = eventsSet;
    }

    public RecomputeEventsSet getSpecifiedEventsToRun() {
        return _specifiedEventsSet;
    }

    public void setSpecifiedComputeType(int computeType) {
        _specifiedComputeType = computeType;
    }

    public int getSpecifiedComputeType() {
        return _specifiedComputeType;
    }

    public boolean shouldStopOnError() {
        return _stopOnError;
    }

    public void setStopOnError(boolean shouldStopOnError) {
        _stopOnError = shouldStopOnError;
    }

    public boolean shouldOutputVariablesBeOptional() {
        return _outputVarOptional;
    }

    public void setOutputVariablesOptional(boolean isOptional) {
        _outputVarOptional = isOptional;
    }

    public boolean shouldStopEventOnError() {
        return _stopEventOnError;
    }

    public void setStopEventOnError(boolean shouldStopEventOnError) {
        _stopEventOnError = shouldStopEventOnError;
    }

    public void setYearsInRealization(int years) {
        _yearsInRealization = years;
    }

    public int getYearsInRealization() {
        return _yearsInRealization;
    }

    public void setLifeCycleSeed(int seed) {
        _lifeCycleSeed = seed;
    }

    public void setRealizationSeed(int seed) {
        _realizationSeed = seed;
    }

    public int getLifeCycleSeed() {
        return _lifeCycleSeed;
    }

    public int getRealizationSeed() {
        return _realizationSeed;
    }

    /**
     * Under stop-on-error with failures, completes the compute as failed and stops. Otherwise it
     * stops when converged or when the base rule says so.
     */
    @Override
    public boolean shouldStopComputing(boolean zeroFailures) {
        //If we are stopping on Error and we have errors return true
        boolean retval = false;
        if (shouldStopOnError() && !zeroFailures) {
            computeComplete(false);
            retval = true;
        } else {
            retval = hasConverged() || super.shouldStopComputing(zeroFailures);
        }

        return retval;
    }

    protected boolean hasConverged() {
        return converged;
    }

    public void setEventSeed(int seed) {
        _eventSeed = seed;
    }

    public int getEventSeed() {
        return _eventSeed;
    }

    /**
     * Needs a non-null model with a non-empty name, or a hydrologic alternative, plus a defined
     * start and end on the analysis-period event's window, or else on the analysis period. Unlike
     * canCompute, a name of Untitled counts here.
     */
    @Override
    public boolean isComputable() {
        List<ModelAlternative> models = getModelAlternativeList();
        if (models.isEmpty() && _hsAlternative == null) {
            return false;
        }

        boolean foundAlt = false;
        for (ModelAlternative alt : models) {
            if (alt != null) {
                if (alt.getName() != null && alt.getName().length() > 0) {
                    foundAlt = true;
                }
            }
        }

        if (!foundAlt && _hsAlternative == null) {
            //we need a model or a hydro alt
            return false;
        }
        WatAnalysisPeriod ap = getContainerParent().getAnalysisPeriod();
        RunTimeWindow rtw;
        if (getAnalysisPeriodEvent() != null) {
            rtw = getAnalysisPeriodEvent().getRunTimeWindow();
        } else if (ap != null) {
            rtw = ap.getRunTimeWindow();
        } else {
            //we don't have an analysis period so we're not computable
            return false;
        }
        if (rtw.getStartTime().isDefined() && rtw.getEndTime().isDefined()) {
            return true;
        }
        //analysis period not defined so we can't compute
        return false;
    }

    /**
     * Looks the rules up by 'program:name' and stores an empty table on first access, so reading
     * creates an entry; a null alternative returns null.
     */
    public SkipRuleTable getSkipRulesFor(ModelAlternative modelAlt) {
        if (modelAlt == null) {
            return null;
        }
        String key = getModelAltString(modelAlt);
        SkipRuleTable rules = _skipRules.get(key);
        if (rules == null) {
            rules = new SkipRuleTable();
            _skipRules.put(key, rules);
        }
        return rules;
    }

    /**
     * Null arguments are ignored; otherwise the table replaces any existing one for that key.
     */
    public void setSkipRulesFor(ModelAlternative mAlt, SkipRuleTable rules) {
        if (mAlt == null || rules == null) {
            return;
        }
        String key = getModelAltString(mAlt);
        _skipRules.put(key, rules);
    }

    public void resetModelsSkipped() {
        _skipRules.resetModelsSkipped();
    }

    /**
     * A null alternative returns false; otherwise the rules stored for 'program:name' are
     * evaluated against this simulation.
     */
    public boolean evaluateSkipRulesFor(ModelAlternative modelAlt) {
        if (modelAlt == null) {
            return false;
        }
        String key = getModelAltString(modelAlt);
        return _skipRules.evaluate(this, key);
    }

    public ModelAltRefList getModelsSkipped() {
        return _skipRules.getModelsSkipped();
    }

    /**
     * Key format used for skip rules: an alternative named A in program P gives 'P:A'.
     */
    private String getModelAltString(ModelAlternative modelAlt) {
        if (modelAlt == null) {
            return null;
        }
        return modelAlt.getProgram() + ":" + modelAlt.getName();
    }

    /**
     * The distributed engine supplies its own path. Otherwise the path comes from the selected
     * result's one-based lifecycle number, or from getLogFile when no result is selected. It is
     * the simulation folder, then the realization and lifecycle folders, then the simulation name
     * plus the localized extension. With 10 lifecycles per realization, lifecycle 12 maps through
     * index 11 to realization index 1, named 2.
     */
    @Override
    public String getSelectedLogFile() {
        SimulationComputeEngine computeEngine = getComputeEngine();
        String logFilePath;
        if (computeEngine instanceof DistributedComputeEngine) {
            DistributedComputeEngine dce = (DistributedComputeEngine) computeEngine;
            logFilePath = dce.getLogFile(this);
        } else {
            SimulationEvent results = getCurrentResults();
            if (results == null) {
                return getLogFile();
            }
            int lifeCycle = results.getLifecycleNumber();
            String lifeCycleName = buildLifecycleName(lifeCycle);
            int realization = 0;
            if (lifeCycle - 1 > 0) {
                realization = getRealizationForLifeCycle(lifeCycle - 1);
            }
            String realizationName = buildRealizationName(realization);
            logFilePath = getSimulationDirectory();
            logFilePath = RMAIO.concatPath(logFilePath, realizationName);
            logFilePath = RMAIO.concatPath(logFilePath, lifeCycleName);
            logFilePath = RMAIO.concatPath(logFilePath, RMAIO.userNameToFileName(getName()));
            logFilePath = logFilePath.concat(WatI18n.getI18n("LogFile.Extension").getText());

        }
        return logFilePath;
    }

    /**
     * Overrides the super method to get the current Realization number when ProgressListeners ask what the current Log File is. Get the
     * full path + name of the log file. This is used by ProgressListeners to choose a filename to store ComputeTracker data.
     */
    @Override
    public String getLogFile() {
        String logFilePath = null;
        SimulationComputeEngine computeEngine = getComputeEngine();
        if (computeEngine instanceof DistributedComputeEngine) {
            DistributedComputeEngine dce = (DistributedComputeEngine) computeEngine;
            logFilePath = dce.getLogFile(this);
        } else {
            // Without the distributed engine the path follows the current lifecycle, built like
            // getSelectedLogFile, and is remembered in _lastLogFile for startingNextLifecycle.
            int lifeCycle = _currentLifecycle + 1;
            if (shouldRunSelectedLifeCycles()) {
                if (!_specifiedLifeCyclesToRunList.contains(_currentLifecycle)) {
                    //If the current lifecycle is zero and not in the list, use the first lifecycle
                    //in the list for the log file name instead.
                    if (_currentLifecycle == 0) {
                        //special case where we need to use the first index
                        lifeCycle = _specifiedLifeCyclesToRunList.get(0);
                        lifeCycle = lifeCycle + 1;
                    }
                }
            }

            String lifeCycleName = buildLifecycleName(lifeCycle);
            int realization = 0;
            if (lifeCycle - 1 > 0) {
                realization = getRealizationForLifeCycle(lifeCycle - 1);
            }
            String realizationName = buildRealizationName(realization);
            logFilePath = getSimulationDirectory();
            logFilePath = RMAIO.concatPath(logFilePath, realizationName);
            logFilePath = RMAIO.concatPath(logFilePath, lifeCycleName);
            logFilePath = RMAIO.concatPath(logFilePath, RMAIO.userNameToFileName(getName()));
            logFilePath = logFilePath.concat(WatI18n.getI18n("LogFile.Extension").getText());

        }
        _lastLogFile = logFilePath;
        return logFilePath;
    }

    /**
     * The base log file, without the realization and lifecycle folders.
     */
    public String getBaseLogFile() {
        return super.getLogFile();
    }

    public String getCurrentLifeCycleDssFilename() {
        return _currentLifeCycleDssFilename;
    }

    public List<String> getKeepOutputFilters() {
        return _keepOutputFilters;
    }

    /**
     * Stores a copy of the filters; null clears them.
     */
    public void setKeepOutputFilters(List<String> filters) {
        if (filters == null) {
            _keepOutputFilters = null;
            return;
        }
        _keepOutputFilters = new ArrayList<>();
        _keepOutputFilters.addAll(filters);
    }

    public void setUseKeepOutputFilters(boolean enabled) {
        _useKeepOutputFilters = enabled;
    }

    public boolean useKeepOutputFilters() {
        return _useKeepOutputFilters;
    }

    public void setSaveEventFolders(boolean saveEventFolders) {
        _shouldSaveEventFolders = saveEventFolders;
    }

    public void setSaveLifeCycleDssFiles(boolean saveLifecycleDssFiles) {
        _shouldSaveLifecycleDssFiles = saveLifecycleDssFiles;
    }

    public boolean shouldSaveEventFolders() {
        return _shouldSaveEventFolders;
    }

    public boolean shouldSaveLifecycleDssFiles() {
        return _shouldSaveLifecycleDssFiles;
    }

    /**
     * Sets the three zero-based counters directly, which changes what getLifecycleDssFile,
     * getLogFile and, during a compute, getFPart return.
     */
    public void setRleValues(int realization, int lifecycle, int event) {
        _currentRealization = realization;
        _currentLifecycle = lifecycle;
        _currentEvent = event;
    }

    /**
     * computeInit resets the counters, so they are saved and restored around it. The hydrologic
     * alternative is computed first so its event list is available, and a failure there returns
     * false before the model runs.
     */
    @Override
    public boolean calibrateModel(ModelAlternative modelAlt) {
        int currentLifecycle = _currentLifecycle;
        int currentRealization = _currentRealization;
        int currentEvent = _currentEvent;
        computeInit();
        _currentLifecycle = currentLifecycle;
        _currentRealization = currentRealization;
        _currentEvent = currentEvent;
        if (_hsAlternative != null) {
            int rv = computeModel(_hsAlternative, true, false);
            if (rv == COMPUTE_FAILED) {
                return false;
            } else {
                ComputeOptions hsCO = (ComputeOptions) _hsAlternative.getComputeOptions();
                _eventList = hsCO.getEventList();
            }
        }
        int rv = computeModel(modelAlt, true, false, true);
        if (rv == COMPUTE_FAILED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the entries; null leaves the map empty.
     */
    public void setUserSeeds(Map<ModelAlternative, Long> userSeeds) {
        _userSeeds.clear();
        if (userSeeds != null) {
            _userSeeds.putAll(userSeeds);
        }
    }

    public Map<ModelAlternative, Long> getUserSeeds() {
        return _userSeeds;
    }

    public void setUseUserSeeds(boolean useUserSeeds) {
        _useUserSeeds = useUserSeeds;
    }

    public boolean useUserSeeds() {
        return _useUserSeeds;
    }

    public void setCalcConvergence(boolean calcConvergence) {
        _calcConvergence = calcConvergence;
    }

    public boolean shouldCalcConvergence() {
        return _calcConvergence;
    }

    public Map<String, Boolean> getPluginsToRestart() {
        return _pluginsToRestart;
    }

    public void setPluginsToRestart(Map<String, Boolean> plugins) {
        _pluginsToRestart.clear();
        if (plugins != null) {
            _pluginsToRestart.putAll(plugins);
        }
    }

    public boolean shouldRestartWatOnError() {
        return _restartWatOnError;
    }

    public int getMaxNumTimesToRestart() {
        return _maxNumTimesToRestart;
    }

    public void setNumErrorsToRestart(int numErrorsToRestart) {
        _numErrorsToRestart = numErrorsToRestart;
    }

    public int getNumErrorsToRestart() {
        return _numErrorsToRestart;
    }

    public void setRestartWatOnError(boolean restartWat) {
        _restartWatOnError = restartWat;
    }

    public void setMaxNumTimesToRestart(int maxNumTimesToRestart) {
        _maxNumTimesToRestart = maxNumTimesToRestart;
    }

    /**
     * Shuts down every plugin that is enabled in the map and supports restarting; other plugins
     * are left alone.
     */
    public void shutdownRestartablePlugins() {
        if (_pluginsToRestart != null && !_pluginsToRestart.isEmpty()) {
            Set<String> keys = _pluginsToRestart.keySet();
            for (String pluginName : keys) {
                Boolean restart = _pluginsToRestart.get(pluginName);
                if (restart) {
                    SimpleWatPlugin plugin = WatPluginManager.getPlugin(pluginName);
                    if (plugin instanceof RestartableComputePlugin) {
                        ((RestartableComputePlugin) plugin).shutdownNow();
                    }
                }
            }
        }
    }

    public boolean useStratifiedSampling() {
        return _useStratifiedSampling;
    }

    /**
     * Turning sampling on with Weibull plotting positions switches the method to Hazen, because
     * canCompute rejects that combination.
     */
    public void setUseStratifiedSampling(boolean useSS) {
        _useStratifiedSampling = useSS;
        if (_useStratifiedSampling && WeightedSample.PlottingPosition.WEIBULL.equals(_outputTracker.getPlottingPositionMethod())) {
            _outputTracker.setPlottingPositionMethod(WeightedSample.PlottingPosition.HAZEN);
        }
    }

    @Override
    public String getSimulationType() {
        return WatI18n.getI18n("Simulation.Type.FRA").getText();
    }

    /**
     * During a compute the F-part carries the one-based event number as its collection sequence;
     * otherwise it is the base F-part.
     */
    @Override
    public String getFPart() {
        String fpart = super.getFPart();
        if (_computingSimulation) {
            fpart = buildDSSCollectionFPart(fpart, _currentEvent + 1);
        }
        return fpart;
    }

    /**
     * Points every output and frequency variable at the top-level simulation DSS file and marks
     * the simulation modified; computeInit calls it before resetting the counters.
     */
    public void updateOutputVariables() {
        List<List<OutputVariable>> outputVarsList = getOutputTracker().getVarListList();
        setDssFileInVars(outputVarsList);
        List<List<OutputVariable>> freqVarsList = getOutputTracker().getFreqVarListList();
        setDssFileInVars(freqVarsList);
        setModified(true);
    }

    /**
     * Takes the full dss file name and sets it, along with the paired data path, on the Output and Frequency Output variables.
     *
     */
    private void setDssFileInVars(List<List<OutputVariable>> varsList) {
        if (varsList != null) {
            String dssFile = getTopSimultionDssFile();
            List<ModelAlternative> modelAlts = getAllModelAlternativeList();
            // Variable list o belongs to alternative o of getAllModelAlternativeList, with the
            // hydrologic one first. More lists than alternatives makes get throw.
            for (int o = 0; o < varsList.size(); o++) {
                List<OutputVariable> outputVars = varsList.get(o);
                ModelAlternative modelAlt = modelAlts.get(o);
                if (outputVars != null) {
                    for (int i = 0; i < outputVars.size(); i++) {
                        OutputVariable ov = outputVars.get(i);
                        if (ov instanceof OutputVariableImpl) {
                            OutputVariableImpl ovi = (OutputVariableImpl) ov;
                            DSSPathname pathname = _outputTracker.buildDSSPathname(this, modelAlt, ovi);
                            ovi.setPairedDataDssFile(dssFile);
                            ovi.setPairedDatatDssPath(pathname.getPathname());
                        }
                    }
                }
            }
        }
    }

}
