package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;
import com.rma.util.XMLUtilities;

import hec.chart.HistogramWeightProvider;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.util.ProgressDialog;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.stratification.WeightedSample;
import hec2.wat.plugin.stratification.WeightedSampleContainer;
import hec2.wat.util.WatI18n;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Tracks {@link OutputVariableImpl} data through a compute and provides persistence
 *
 * @param <V>
 */
public class OutputTracker<V extends OutputVariableImpl> extends PairedDataTracker<V> implements Serializable, HistogramWeightProvider {

    private static final long serialVersionUID = -5785716793067795697L;
    public static final Logger logger = Logger.getLogger(OutputTracker.class.getName());

    private static final String TYPE = "Output Variable";
    private static final String PLOTTINGPOSITION = "PlottingPosition";

    protected List<List<V>> _freqVarListList = new ArrayList<List<V>>();

    /**
     * avoid logging the same values twice in the case of multi-run windows
     */
    private List<List<Integer>> _lastTrackedLifecycle = new ArrayList<List<Integer>>();
    private List<Integer> _realizationStartsAt = new ArrayList<Integer>();
    private transient List<PropertyChangeListener> _propertyListeners = new ArrayList<PropertyChangeListener>();
    private boolean _canceled;
    private Map<String, RunTimeWindow> _timeWindowMap = new HashMap<String, RunTimeWindow>();
    private FrmSimulation _frmSim;
    private boolean _useDefaultFreqMethod;
    private double[] _frequencies;

    /**
     * System Property name to control whether the curve limit check is skipped.
     */
    public static final String NO_CURVE_LIMIT_PROP = "noCurveLimit";
    
    /**
     * System Property name for overriding the curve limit. 
     * If a value is set via the system properties, that value will be used instead.
     */
    public static final String CURVE_LIMIT_PROP = "CurveLimit";

    public static final String LABEL_FREQ_THIN = "Frequency Thin";

    private static boolean noCurveLimit = false;
    private static int CURVE_LIMIT = 100;

    private String LIFECYCLE_EVENT_NUMBER_PATHNAME = "//All Models/Event Count//Count//";

    private PairedDataContainer _lifecycleEventCountPairedDataContainer;

    private WeightedSample.PlottingPosition _plottingPositionMethod = WeightedSample.PlottingPosition.WEIBULL;

    static {
        checkForOverrides();
    }
    

    /**
     * Constructs an Output Tracker
     */
    public OutputTracker(FrmSimulation frmSim) {
        super();
        _frmSim = frmSim;
    }

    /**
     * Considers {@link #noCurveLimit} and {@link #CURVE_LIMIT} system property values.
     */
    public static void checkForOverrides() {
        noCurveLimit = Boolean.getBoolean(NO_CURVE_LIMIT_PROP);
        if (Heclib.getLibraryVersion() >= 7) {
            // curve limit is not relevant for dss 7
            noCurveLimit = true;
        }
        
        CURVE_LIMIT = Integer.getInteger(CURVE_LIMIT_PROP, CURVE_LIMIT);
    }

    @Override
    public OutputTracker<V> clone() {
        OutputTracker<V> outTracker = (OutputTracker<V>) super.clone();
        outTracker._freqVarListList = varListListDeepClone(_freqVarListList);
        return outTracker;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public void setCanceled(boolean canceled) {
        this._canceled = canceled;
    }

    /**
     * Tracks all output variables for a specific ProgramOrderItem and
     * alternative
     *
     * @param lifecycleNum
     * @param modelNum
     * @param poi
     * @param mAlt
     */
    @Override
    public void track(int lifecycleNum, int modelNum, ProgramOrderItem poi, ModelAlternative mAlt) {
        ComputeOptions modelAltCO = mAlt.getComputeOptions();
        if (modelAltCO instanceof hec2.wat.model.ComputeOptions) {
            hec2.wat.model.ComputeOptions co = (hec2.wat.model.ComputeOptions) modelAltCO;

            int currentEventNumber = co.getCurrentEventNumber();
            int currentLifecycleNumber = co.getCurrentLifecycleNumber();
            int currentRealizationIdx = co.getCurrentRealizationNumber();

            int computedReal = getRealizationForLifecycle(currentLifecycleNumber - 1);
            if (logger.isLoggable(Level.FINE)) {
                if (computedReal != currentRealizationIdx) {
                    logger.log(Level.FINE, "Current realization from co {0}, did not match the previously computed {1}.", new Object[]{currentRealizationIdx, computedReal});
                }
            }

            boolean okToTrack = havePluginComputeVariables(modelNum, poi, mAlt, lifecycleNum);

            int eventListSize = 0;
            List<RunTimeWindow> eventList = co.getEventList();
            if (eventList != null && !eventList.isEmpty()) {
                eventListSize = eventList.size();
            }
            if (okToTrack) {
                List<V> varList = getVariablesToTrack(modelNum, poi, mAlt);
                if (varList != null && !varList.isEmpty()) {
                    for (int j = 0; j < varList.size(); j++) {
                        V v = varList.get(j);
                        trackVariable(v, currentRealizationIdx, currentLifecycleNumber, modelNum, eventListSize, currentEventNumber);
                    }
                }
            } else {
                // plugin failed to compute the output variables.
                logger.fine("Plugin " + poi + " failed to compute Output Variables");
            }
        }
    }

    public void trackLifecycleEventCount(int lifecycle, int numberOfEvents) {
        PairedDataContainer pdc = getLifeCycleEventCountPairedDataContainer();
        
        int realization = _frmSim.getRealizationForLifeCycle(lifecycle - 1);
        
        // Curves hold lifecycles within one realization, so the row is the lifecycle's offset from
        // the realization's first lifecycle. Example: 20 lifecycles over 4 realizations gives 5
        // per realization; lifecycle 12 in realization 2 maps to row 12 - 2*5 - 1 = 1.
        int lifecycleIndex = lifecycle - (realization * (_frmSim.getNumberLifeCycles() / _frmSim.getNumberRealizations())) - 1;
        // Rows are lifecycles within a realization and columns are realizations. The stored value
        // is one less than the count passed in.
        pdc.yOrdinates[lifecycleIndex][realization] = numberOfEvents - 1;
        pdc.fileName = _frmSim.getTopSimultionDssFile();
        writeDataContainer(pdc);
    }

    public PairedDataContainer getLifeCycleEventCountPairedDataContainer() {
        if (_lifecycleEventCountPairedDataContainer == null) {
            loadLifeCycleEventCountPairedDataContainer();
        }
        // A record read from the file is discarded and rebuilt empty whenever its shape no longer
        // matches the simulation's current realization and lifecycle counts. Rebuilding wipes any
        // counts stored earlier.
        if (_lifecycleEventCountPairedDataContainer == null || _lifecycleEventCountPairedDataContainer.xOrdinates == null
                || _lifecycleEventCountPairedDataContainer.yOrdinates == null || (_frmSim.getNumberRealizations() != _lifecycleEventCountPairedDataContainer.xOrdinates.length)
                || ((_frmSim.getNumberLifeCycles() / _frmSim.getNumberRealizations()) != _lifecycleEventCountPairedDataContainer.yOrdinates.length)) {
            initializeLifeCycleEventCountPairedDataContainer();
        }
        return _lifecycleEventCountPairedDataContainer;
    }

    private void loadLifeCycleEventCountPairedDataContainer() {
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(_frmSim.getTopSimultionDssFile());
        dssId.setDSSPath(getPathnameForEventCountInfo());

        _lifecycleEventCountPairedDataContainer = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
    }

    private void initializeLifeCycleEventCountPairedDataContainer() {
        String eventCountPathname = getPathnameForEventCountInfo();

        _lifecycleEventCountPairedDataContainer = new PairedDataContainer();
        _lifecycleEventCountPairedDataContainer.fileName = _frmSim.getTopSimultionDssFile();
        _lifecycleEventCountPairedDataContainer.fullName = eventCountPathname;
        _lifecycleEventCountPairedDataContainer.numberOrdinates = _frmSim.getNumberRealizations();
        // Integer division, so lifecycles that do not divide evenly among realizations get no row
        // of their own.
        _lifecycleEventCountPairedDataContainer.numberCurves = _frmSim.getNumberLifeCycles() / _frmSim.getNumberRealizations();
        _lifecycleEventCountPairedDataContainer.xOrdinates = new double[_lifecycleEventCountPairedDataContainer.numberOrdinates];
        _lifecycleEventCountPairedDataContainer.yOrdinates = new double[_lifecycleEventCountPairedDataContainer.numberCurves][_lifecycleEventCountPairedDataContainer.numberOrdinates];

        for (int i = 0; i < _lifecycleEventCountPairedDataContainer.xOrdinates.length; i++) {
            // Realizations are labelled one-based on the x axis: 1, 2, 3 and so on.
            _lifecycleEventCountPairedDataContainer.xOrdinates[i] = i + 1;
        }

        String lifecycleLbl = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
        _lifecycleEventCountPairedDataContainer.labels = new String[_lifecycleEventCountPairedDataContainer.numberCurves];
        for (int i = 0; i < _lifecycleEventCountPairedDataContainer.labels.length; i++) {
            _lifecycleEventCountPairedDataContainer.labels[i] = lifecycleLbl + " " + (i + 1);
        }
        _lifecycleEventCountPairedDataContainer.labelsUsed = true;
        _lifecycleEventCountPairedDataContainer.xparameter = WatI18n.getI18n("FRM.RealizationTxt").getText();
        // The empty record is written at once, so readers find a container of the expected shape
        // even before any counts are tracked.
        writeDataContainer(_lifecycleEventCountPairedDataContainer);
    }

    private String getPathnameForEventCountInfo() {

        DSSPathname pathname = new DSSPathname(LIFECYCLE_EVENT_NUMBER_PATHNAME);

        pathname.setAPart(_frmSim.getName());
        pathname.setFPart(_frmSim.getFPart());
        return pathname.getPathname();
    }

    /**
     * Tracks a specific {@link OutputVariableImpl}
     *
     * @param v
     * @param currentRealizationIdx
     * @param currentLifecycleNumber
     * @param modelNum
     * @param eventListSize
     * @param currentEventNumber
     */
    private void trackVariable(V v, int currentRealizationIdx, int currentLifecycleNumber, int modelNum, int eventListSize, int currentEventNumber) {
        PairedDataContainer pdc = v.getPairedDataContainer();
        DSSPathname pathname = new DSSPathname(pdc.fullName);
        DSSPathname builtPathname = (DSSPathname) pathname.clone();
        // The built pathname carries the current realization as its collection sequence. When it
        // differs from the stored name, the variable has moved to a new realization.
        builtPathname.setCollectionSequence(currentRealizationIdx);

        // The curve number is the lifecycle's zero-based offset from the first lifecycle of its
        // realization.
        int curveNumber = getCurveNumber(currentLifecycleNumber - 1); // it's assumed 0 based variable time series

        // check for loaded
        boolean needsToBeLoaded = !pathname.toString().equals(builtPathname.toString());
        // Only a variable that already pointed at some realization has data worth writing before
        // switching. A first-time pathname with no collection sequence is switched without saving.
        boolean needsToBeSaved = pathname.getCollectionSequence() != null && needsToBeLoaded;

        if (needsToBeLoaded) {
            if (needsToBeSaved) {
                V freqVar = getFreqVarForOutputVar(v, modelNum);
                // Flushes the previous realization's data to its own record before the container
                // is repointed below. Doing it after the repoint would write the old data under
                // the new name.
                saveVariable(v, freqVar);
            }
            pdc.fullName = builtPathname.pathname();

	    	// build labels
            String lifecycleLbl = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
            // Example: lifecycle 7 at curve 2 gives a first label of 5, so the labels read "5, 6,
            // 7" for curves 0, 1 and 2.
            int firstLabelNumber = currentLifecycleNumber - curveNumber;
            
            enlargeLabels(pdc, lifecycleLbl, firstLabelNumber);
            
            // Loads the new realization's record up to the last event index, which is zero-based.
            v.loadPDC(eventListSize - 1);
        }

        if (v.isScalarVariable()) {
            PairedDataContainer.ensureXOrdCapacity(pdc, eventListSize);
            // Events are one-based, so event n occupies index n - 1, and its x value is the event
            // number itself.
            pdc.xOrdinates[currentEventNumber - 1] = currentEventNumber;

            if (logger.isLoggable(Level.FINEST)) {
                String debugMessage = getDebugMessage(v, currentRealizationIdx, currentLifecycleNumber, currentEventNumber, curveNumber);
                logger.log(Level.FINEST, debugMessage);
            }
            // Capacity is grown before the write, because the curve index can exceed the curves
            // loaded so far.
            PairedDataContainer.ensureCurveCapacity(pdc, curveNumber, eventListSize);
            Double value = v.getValue();
            pdc.yOrdinates[curveNumber][currentEventNumber - 1] = value;
            // Keeps the ordinate count as the highest event seen. An earlier event arriving later
            // never shrinks it.
            pdc.numberOrdinates = Math.max(pdc.numberOrdinates, currentEventNumber);
        }
    }

    /**
     * creates a pretty descriptive value for Double object useful for debug statements.
     * @param vObj
     * @return 
     */
    private static String describeValue(Double vObj) {
        String retval = "null";
        if (vObj != null) {
            double d = vObj;
            if (Double.isNaN(d)) {
                retval = "Double.NaN";
            } else if (d == -3.4028234663852886E38) {
                retval = "HEC_UNDEFINED_DOUBLE";
            } else if (d == Double.NEGATIVE_INFINITY) {
                retval = "UNDEF_DOUBLE";
            } else if (d == -901.0) {
                retval = "MISSING_DOUBLE";
            } else if (d == Double.POSITIVE_INFINITY) {
                retval = "Double.POSITIVE_INFINITY";
            } else if (d == Double.NEGATIVE_INFINITY) {
                retval = "Double.NEGATIVE_INFINITY";
            } else {
                retval = Double.toString(d);
            }
        }
        return retval;
    }

    /**
     * Constructs a nice message for debugging
     *
     * @param v
     * @param currentRealizationNumber
     * @param currentLifecycleNumber
     * @param currentEventNumber
     * @param curveNumber
     * @return
     */
    private String getDebugMessage(V v, int currentRealizationNumber, int currentLifecycleNumber, int currentEventNumber, int curveNumber) {

        // Realization is shown one-based. The lifecycle and event numbers are already one-based.
        String start = String.format("Realization:%1$d, Lifecycle:%2$d, Event:%3$d", (currentRealizationNumber + 1), currentLifecycleNumber, currentEventNumber);
        String debugMessage;
        if (v == null) {
            debugMessage = ", Variable:null";
        } else {
            String messageFormat = ", Plugin:%1$s, Variable:%2$s, yOrdinates[%3$d][%4$d]=%5$s";
            debugMessage = String.format(messageFormat, v.getPlugin(), v.getName(), curveNumber, currentEventNumber - 1, describeValue(v.getValue()));
        }
        return start + debugMessage;
    }

    @Override
    public void loadVariable(WatSimulation sim, int end, ModelAlternative mAlt, List<V> cvList, int j) {
        V var = cvList.get(j);
        loadVariable(var, sim, mAlt, end);
    }

    /**
     * Ensures that the specified {@code var} has the association to the proper
     * dss location and loads the data out of the dss file.
     *
     * @param var The variable in which to load it's data
     * @param sim The simulation which contains the variable.
     * @param mAlt The ModelAlternative that created the variable
     * @param end The position within the dss file to load up to.
     */
    @SuppressWarnings("unchecked")
    public static void loadVariable(OutputVariableImpl var, WatSimulation sim, ModelAlternative mAlt, int end) {
        if (var.isScalarVariable()) {

            PairedDataContainer pdc = var.getPairedDataContainer();
            if (pdc == null) {
                pdc = new PairedDataContainer();
            }
            // An empty file name is treated the same as a missing one.
            if (pdc.fileName == null || "".equals(pdc.fileName)) {
                // default to the same dss file as the simulation
                pdc.fileName = sim.getSimulationDssFile();
            }

            DSSPathname dssPath = null;
            // pathname might be null or might have been supplied by the Plugin already.
            if (pdc.fullName != null && !"".equals(pdc.fullName)) {
                dssPath = new DSSPathname(pdc.fullName);
            } else {
                dssPath = buildDSSPathname(sim, mAlt, var, TYPE);
                pdc.fullName = dssPath.getPathname();
            }

            if (pdc.xparameter == null || "".equals(pdc.xparameter)) {
                pdc.xparameter = "Event";
            }

            pdc.location = var.getName();
            pdc.yparameter = var.getParameterAsString(true);

            if (pdc.yunits == null || "".equals(pdc.yunits)) {
                pdc.yunits = var.getUnits();
            }

            if ((pdc.ytype == null || "".equals(pdc.ytype)) && !var.isParameterUndefined()) {
                pdc.ytype = var.getParameterAsString();
            }

            // begin with a single label
            if (pdc.labels == null || pdc.labels.length < 1 || pdc.labels[0] == null || pdc.labels[0].isEmpty()) {
                String lifecycleLbl = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
                int firstCurveInRealization = getFirstLifecycle(dssPath, sim);
                // Label numbers are one-based, so lifecycle index 0 becomes "… 1".
                pdc.labels = new String[]{lifecycleLbl + " " + (firstCurveInRealization + 1)};
            }
            pdc.labelsUsed = true;
            var.loadPDC(end);
        }
    }

    /**
     * Internally uses {@link #binarySearch(int, int, FrmSimulation, java.lang.Integer) a binary search}
     * to find the lifecycle index of the first lifecycle in this collection sequence.
     * @param dssPath
     * @param sim
     * @return
     */
    private static int getFirstLifecycle(DSSPathname dssPath, WatSimulation sim) {
        int firstLCInReal = 0; // if no collection sequence, implies zero.
        if (dssPath != null) {
            String collectionSequence = dssPath.getCollectionSequence();
            if (collectionSequence != null && !collectionSequence.isEmpty()) {
                try {
                    Integer realizationIdx = Integer.valueOf(collectionSequence);
                    // Realization 0 always starts at lifecycle 0, so no search is needed.
                    if (realizationIdx == 0) {
                        firstLCInReal = 0;
                    } else if (sim instanceof FrmSimulation) {
                        FrmSimulation frmSim = (FrmSimulation) sim;
                        firstLCInReal = findFirstLifecycleInRealization(frmSim, realizationIdx);
                    }
                } catch (NumberFormatException e) {
                    // A collection sequence that is not numeric leaves the first lifecycle at 0.
                    logger.log(Level.INFO, "Could not calculate label name from collection sequence.", e);
                }
            }
        }
        return firstLCInReal;
    }

    /**
     * Uses exponential jumps and a binary search to find the first lifecycle in this realizationIdx. 
     * Assumes that the lifecycle call {@code frmSim.getRealizationForLifeCycle(lifecycle-1)} is a fast call.
     * Assumes that the lifecycles in a realization are contiguous. (not splintered for non-events)
     * @param frmSim
     * @param realizationIdx
     * @return the index of the first lifecycle in the first realizationIdx, or -1 if the realization could not be found.
     */
    private static int findFirstLifecycleInRealization(FrmSimulation frmSim, Integer realizationIdx) {
        int retval = -1;
        int query = 1;
        // Doubling from 1 overshoots the realization, so the search below works on the range
        // [query/2, query].
        query = exponentialEstimate(frmSim, query, realizationIdx);
        if (query < Integer.MAX_VALUE) {
            query = binarySearch(query / 2, query, frmSim, realizationIdx);
        }
        // we know at this point that query is not a part of fromRealizationIdx
        // subtract one and determine if it is in the realization. If so, decrement again.
        if (query >= 0 && query < Integer.MAX_VALUE) {
            // Indexes are offset by one here, unlike in the search above, which passes the raw
            // query.
            int queryRealization = frmSim.getRealizationForLifeCycle(query - 1);
            while (queryRealization == realizationIdx) {
                query--;
                queryRealization = frmSim.getRealizationForLifeCycle(query - 1);
            }
            retval = query;
        }
        return retval;
    }

    /**
     * doubling query value until it is past realizationIdx or hits a maximum
     * value.
     *
     * @param frmSim
     * @param query
     * @param realizationIdx
     * @return
     */
    public static int exponentialEstimate(FrmSimulation frmSim, int query, Integer realizationIdx) {
        int queryRealization = frmSim.getRealizationForLifeCycle(query);
        while (queryRealization < realizationIdx) {
            query = query * 2;
            // An int can never exceed Integer.MAX_VALUE, so this only stops at exactly that value.
            // Further doubling overflows to negative numbers.
            if (query >= Integer.MAX_VALUE) {
                break;
            }
            queryRealization = frmSim.getRealizationForLifeCycle(query);
        }
        return query;
    }

    /**
     * Binary search that assumes that lifecycle numbers above the realization
     * index, are themselves above the index in the list.
     *
     * @param low
     * @param high
     * @param frmSim
     * @param realizationIdx
     * @return the query of the first lifecycle in this realizationIdx or -1 if
     * not
     */
    public static int binarySearch(int low, int high, FrmSimulation frmSim, Integer realizationIdx) {
        while (low <= high) {
            // Returns any lifecycle whose realization matches, not necessarily the first one. The
            // caller walks back to the first.
            int mid = (low + high) / 2;
            int queryRealization = frmSim.getRealizationForLifeCycle(mid);

            if (queryRealization > realizationIdx) {
                high = mid - 1;
            } else if (queryRealization >= realizationIdx) {
                return mid;
            } else {
                low = mid + 1;
            }
        }
        return -1;
    }

    public static String removeCollectionPart(String fpart) {
        String retval = fpart;
        if (fpart != null && !fpart.isEmpty()) {
            // Only an F part of the form "C:<seq>|rest" is stripped, which leaves "rest". Any
            // other value is returned unchanged.
            if (fpart.startsWith("C:") && fpart.contains("|")) {
                retval = fpart.substring(fpart.indexOf('|') + 1);
            }
        }
        return retval;
    }

    public static String getFPart(PairedDataVariable var) {
        String fpart = "";
        if (var != null) {
            PairedDataContainer pdc = var.getPairedDataContainer();
            if (pdc != null && pdc.fullName != null && !pdc.fullName.isEmpty()) {
                DSSPathname pathname = new DSSPathname(pdc.fullName);
                fpart = pathname.getFPart();
            }
        }
        return fpart;
    }

    /**
     * Gets the frequency variables with all the persistence information
     *
     * @return
     */
    public List<List<V>> getFreqVarListList() {
        return _freqVarListList;
    }

    public List<V> getFreqVarList(int modelNum) {
        List<V> freqVarList = null;
        if (_freqVarListList != null) {
            // Throws IndexOutOfBoundsException when no list exists for modelNum.
            freqVarList = _freqVarListList.get(modelNum);
        }
        return freqVarList;
    }

    /**
     * Almost an inverse of getVariablesToTrack() such that it collects the
     * corresponding matching frequency curve OutputVariableImpl for a specific
     * output variable.
     *
     * @param var
     * @return
     */
    public V getFreqVarForOutputVar(V var, int modelNum) {

        if (var == null) {
            return null;
        }

        List<V> freqVarList = getFreqVarList(modelNum);
        V foundFreqVar = null;
        if (freqVarList != null) {
            for (int k = 0; k < freqVarList.size(); k++) {
                V fVar = freqVarList.get(k);
                // A match needs both the same name and the same parameter string. The first match
                // wins.
                if (fVar.getName() != null && fVar.getName().equals(var.getName())) {
                    if (fVar.getParameterAsString().equals(var.getParameterAsString())) {
                        foundFreqVar = fVar;
                        break;
                    }
                }
            }
        }

        return foundFreqVar;
    }

    /**
     * Returns, for each model, the paired data variables of the given lists.
     *
     * @return the non-excluded variables for each model.
     */
    private List<List<V>> getNonExcluded(List<List<V>> availVariables) {
        List<List<V>> retval = null;
        if (availVariables != null) {
            retval = new ArrayList<List<V>>(availVariables.size());
            for (int i = 0; i < availVariables.size(); i++) {
                List<V> avail = availVariables.get(i);
                // Nothing is excluded here, so this only filters down to PairedDataVariable
                // instances.
                List<V> listToExcludeForModel = Collections.emptyList();
                List<V> nonExcluded = getNonExcluded(listToExcludeForModel, avail);
                retval.add(nonExcluded);
            }
        }
        return retval;
    }

    public List<List<V>> getVariablesToTrack() {
        List<List<V>> availVariables = getVarListList();
        return getNonExcluded(availVariables);
    } 
    
    protected List<V> getNonExcluded(ProgramOrderItem poi, ModelAlternative mAlt, List<V> varsToExclude) {
        List<V> varList = new ArrayList<V>();
        OutputPlugin outputPlugin = getPlugin(poi);
        if (outputPlugin != null) {
            try {
                List<OutputVariable> availOutputVariables = outputPlugin.getAvailOutputVariables(mAlt);
                varList = getNonExcluded(varsToExclude, availOutputVariables);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Exception encountered trying to retrieve the available output variables from:" + outputPlugin + " modelAlt:" + mAlt, e);
            }
        }
        return varList;
    }

    protected List<V> getNonExcluded(List<V> varsToExclude, List<? extends OutputVariable> availOutputVariables) {
        List<V> varList = new ArrayList<V>();
        if (availOutputVariables != null && !availOutputVariables.isEmpty()) {
            for (OutputVariable outputVariable : availOutputVariables) {
                // Relies on equals of the variables to decide what is excluded.
                if (varsToExclude != null && varsToExclude.contains(outputVariable)) {
                    continue;
                }
                if (outputVariable instanceof PairedDataVariable) {
                    PairedDataVariable pdv = (PairedDataVariable) outputVariable;
                    // Unchecked cast: every PairedDataVariable is assumed to be a V.
                    varList.add((V) pdv);
                }
            }
        }
        return varList;
    }

    /**
     * Informs the plugin to compute the output variables.
     *
     * @param modelNum
     * @param poi
     * @param mAlt
     * @param lifecycleNum
     * @return true if the variables were successfully computed for this ProgramOrderItem
     */
    private boolean havePluginComputeVariables(int modelNum, ProgramOrderItem poi, ModelAlternative mAlt, int lifecycleNum) {
        boolean retval = false;
        if (poi != null) {

            List<V> varList = getVariablesToTrack(modelNum, poi, mAlt);
            // Marks the variables as tracked for this lifecycle before computing. This keeps
            // clearVariable from wiping values when a multi-window run calls again within the same
            // lifecycle.
            setAlreadyTracked(modelNum, lifecycleNum, varList);

            OutputPlugin outputPlugin = getPlugin(poi);
            if (outputPlugin == null) {
                // Plugins that are not OutputPlugins have nothing to compute, so tracking
                // proceeds.
                retval = true; // plugins that don't produce curves should track their variables
            } else if (varList != null && !varList.isEmpty()) {
                List<OutputVariable> outputVars = new ArrayList<OutputVariable>(varList);
                // set the seasonal time window
                RunTimeWindow seasonalRtw = getTimeWindowFor(mAlt);
                RunTimeWindow origRtw = mAlt.getRunTimeWindow();
                if (seasonalRtw != null) {
                    // The seasonal window is swapped in only for the length of the compute. The
                    // original is restored afterwards.
                    setRunTimeWindowForlModelAlternative(mAlt, seasonalRtw, origRtw);
                }
                try {
                    retval = outputPlugin.computeOutputVariables(outputVars, mAlt);
                    if (!retval) {
                        logger.info("Plugin " + poi + " failed to compute Output Variables");
                    }

                    if (seasonalRtw != null) { // set the time window back!
                        // If computeOutputVariables throws, this line is skipped and the model
                        // alternative keeps the seasonal window.
                        mAlt.setRunTimeWindow(origRtw);
                    }
                    // The list is refilled from whatever the plugin returned. Entries that are not
                    // PairedDataVariable are dropped with a warning.
                    varList.clear();
                    for (OutputVariable outputVariable : outputVars) {
                        if (outputVariable instanceof PairedDataVariable) {
                            PairedDataVariable pdv = (PairedDataVariable) outputVariable;
                            varList.add((V) pdv);
                        } else {
                            Logger.getLogger(OutputTracker.class.getName()).log(Level.WARNING, "OutputVariable returned from OutputPlugin computeOutputVariables does not appear to be the correct type.");
                        }
                    }

                } catch (Exception e) {
                    logger.log(Level.WARNING, "The following Exception was encountered while computing OutputVariables:" + outputVars + " for plugin:" + outputPlugin + " model:" + mAlt, e);
                    retval = false;
                }
            } else {
                retval = true; // return value should be true until a failure is encountered
            }
        }
        return retval;
    }

    /**
     * Assumes that seasonalTimeRtw represents some month and day of a year and
     * will attempt to set the years to the same years as origRtw.
     *
     * @param mAlt
     * @param seasonalRtw
     * @param origRtw
     */
    private void setRunTimeWindowForlModelAlternative(ModelAlternative mAlt, RunTimeWindow seasonalRtw, RunTimeWindow origRtw) {
        HecTime origStart = origRtw.getStartTime();
        HecTime seasonalStart = seasonalRtw.getStartTime();
        // The start may be pushed to the next year so that it does not fall before the original
        // start. The end is never shifted.
        HecTime start = updateSeasonalDate(origStart, seasonalStart, true, false);

        HecTime origEnd = origRtw.getEndTime();
        HecTime seasonalEnd = seasonalRtw.getEndTime();
        HecTime end = updateSeasonalDate(origEnd, seasonalEnd, false, false);
        RunTimeWindow rtw = new RunTimeWindow();
        rtw.setStartTime(start);
        rtw.setEndTime(end);
        if (_frmSim != null) {
            _frmSim.addComputeMessage("Using Seasonal Time Window of " + rtw + " for " + mAlt);
        }
        mAlt.setRunTimeWindow(rtw);
    }

    /**
     * Replaces the year portion of seasonal with the year for orig.
     *
     * @param orig
     * @param seasonal
     * @param incrementYear
     * @return
     */
    private HecTime updateSeasonalDate(HecTime orig, HecTime seasonal, boolean isStartTime,boolean incrementYear) {
        int year = orig.year();
        if (incrementYear) {
            year = year + 1;
        }
        String yearStr = String.valueOf(year);
        String date = seasonal.date(4);
        // Keeps the day and month "DDMon" and appends the original's year, for example "15Mar"
        // plus 2001 gives "15Mar2001". Shorter date strings are passed through unchanged.
        if (date.length() >= 5) {
            date = date.substring(0, 5); // keep first five characters. 
            date = date.concat(yearStr); // 'DDMonYYYY'
        }
        String time = seasonal.time();
        time = RMAIO.removeChar(time, ':'); // should result in HECTIME textual time HHMM
        HecTime newTime = new HecTime(date, time);
        // Recurses at most once, because the second call has incrementYear set, and the check only
        // compares against orig.
        if (isStartTime && newTime.lessThan(orig)) {
            // Increment the year, and retry.
            return updateSeasonalDate(orig, seasonal, isStartTime, true);
        }
        return newTime;
    }

    private OutputPlugin getPlugin(ProgramOrderItem poi) {

        OutputPlugin outputPlugin = null;

        if (poi != null) {
            // get instance of the plugin
            SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
            if (swp instanceof OutputPlugin) {
                outputPlugin = (OutputPlugin) swp;
            }
        }
        return outputPlugin;
    }

    @Override
    protected void clearVariable(int lifecycle, int idx, int j, V trackableVar) {
        if (trackableVar != null) {
            // Values already logged for this lifecycle are kept, so the variable is not cleared
            // twice within a multi-window lifecycle.
            if (haveAlreadyTracked(lifecycle, idx, j)) {
                // means already logged for this lifecycle.
            } else {
                trackableVar.clear();
            }
        }
    }

    private boolean haveAlreadyTracked(Integer lifecycle, int idx, int j) {
        boolean haveTrackedThisLifecycle = false;
        // Here idx indexes the model and j indexes the variable within that model.
        if (lifecycle != null && idx < _lastTrackedLifecycle.size()) {
            List<Integer> list = _lastTrackedLifecycle.get(idx);
            if (null != list && list.size() > j) {
                Integer lastLifecycle = list.get(j);
                haveTrackedThisLifecycle = lifecycle.equals(lastLifecycle);
            }
        }
        return haveTrackedThisLifecycle;
    }

    private void setAlreadyTracked(int modelNum, Integer lifecycle, List<V> varList) {
        while (modelNum >= _lastTrackedLifecycle.size()) {
            // Pads with empty lists so that modelNum is a valid index.
            _lastTrackedLifecycle.add(new ArrayList());
        }
        List<Integer> lifecyclePerVar = _lastTrackedLifecycle.get(modelNum);
        if (lifecyclePerVar == null) {
            lifecyclePerVar = new ArrayList();
            _lastTrackedLifecycle.set(modelNum, lifecyclePerVar);
        }
        // Replaces the previous entries, so one entry is stored per variable, all holding this
        // lifecycle.
        lifecyclePerVar.clear();
        if (varList != null && !varList.isEmpty()) {
            for (int i = 0; i < varList.size(); i++) {
                lifecyclePerVar.add(lifecycle);
            }
        }
    }

    public boolean saveFreqVarListData(int idx, Element freqElems) {
        boolean retval = false;
        if (_freqVarListList != null && _freqVarListList.size() > idx) {
            List<V> freqList = _freqVarListList.get(idx);
            if (freqList != null && !freqList.isEmpty()) {
                for (int j = 0; j < freqList.size(); j++) {
                    Object obj = freqList.get(j);
                    if (obj instanceof PairedDataVariable) {
                        V trackableVar = freqList.get(j);
                        saveVarData(freqElems, trackableVar, j);
                    } else {
                        logger.fine("Non PairedDataVariable");
                    }
                }
                // True only when at least one frequency variable existed. A list of non-paired
                // entries still returns true.
                retval = true;
            }
        }
        return retval;
    }

    public boolean loadFreqVarListData(int idx, Element freqElems) {
        List<V> freqList = loadVarList(idx, freqElems);
        // ensure the variable knows that it is a frequency variable.
        for (V var : freqList) {
            var.setHasFrequency(true);
        }
        if (_freqVarListList.size() > idx) {
            // Replaces the entry at idx. When idx is beyond the current size, add throws
            // IndexOutOfBoundsException.
            _freqVarListList.remove(idx);
        }
        _freqVarListList.add(idx, freqList);

        return true;
    }

    @Override
    public boolean loadRealizations(WatSimulation sim, int end) {
        setVarListList(getVariablesToTrack());
        
        if (_varListList == null) {
            return false;
        }

        List<ModelAlternative> mAltList = sim.getAllModelAlternativeList();
        // Every tracked model list needs a matching model alternative.
        if (mAltList == null || mAltList.size() < _varListList.size()) {
            return false;
        } else {
            if (_realizationStartsAt.isEmpty()) {
                // The lifecycle-to-realization mapping is built only once. Later calls reuse it
                // even if end changes.
                initializeLifecycleMapping(sim, end);
            }

            boolean shouldContinue = true;
            for (int i = 0; i < _varListList.size() && shouldContinue; i++) {
                shouldContinue = loadTrackableVariableList(sim, end, mAltList, i);
            }
            return shouldContinue;
        }
    }

    private int getRealizationForLifecycle(int lifecycle) {
        int retval = 0;
        // Linear scan for the last realization whose start is at or before the lifecycle. With an
        // empty mapping it returns 0.
        while (_realizationStartsAt.size() > retval + 1 && _realizationStartsAt.get(retval + 1) <= lifecycle) {
            retval++;
        }
        return retval;
    }

    public int getCurveNumber(int lifecycle) {
        int realizationForLifecycle = getRealizationForLifecycle(lifecycle);
        // Throws when the mapping is empty, or when a realization slot was padded with null.
        int startsAt = _realizationStartsAt.get(realizationForLifecycle);
        return lifecycle - startsAt;
    }

    public void initializeLifecycleMapping(WatSimulation sim, int lastLifecycle) {
        if (sim instanceof FrmSimulation) {
            FrmSimulation frmsim = (FrmSimulation) sim;
            int currentRealization = -1;
            // The bound is inclusive, so lifecycle lastLifecycle itself is mapped.
            for (int i = 0; i <= lastLifecycle; i++) {
                int lfReal = frmsim.getRealizationForLifeCycle(i);
                if (lfReal != currentRealization) {
                    // the realization has changed, set the starting lifecycle number
                    currentRealization = lfReal;
                    while (_realizationStartsAt.size() < (currentRealization + 1)) {
                        // Pads with null for realizations skipped over, keeping indexes aligned
                        // with realization numbers.
                        _realizationStartsAt.add(null);
                    }
                    _realizationStartsAt.set(currentRealization, i);
                }
            }
        }
    }

    public void setFreqVarListList(List<List<V>> freqListList) {
        this._freqVarListList = freqListList;
    }

    /**
     * After the lifecycle is complete, the tracker should store its variables
     *
     * @return
     */
    @Override
    public boolean saveRealizations() {
        // The system properties are re-read before each save, so changes take effect without a
        // restart.
        checkForOverrides();
        if (!checkPlottingPositions()) {
            return false;
        }
        
        List<ModelAlternative> models = _frmSim.getAllModelAlternativeList();

        List<List<V>> varListList = getVarListList();
        if (varListList == null) {
            return false;
        }

        // The loop stops at the shorter of the variable lists and the model alternatives.
        for (int i = 0; i < varListList.size() && i < models.size(); i++) {
            ModelAlternative modelAlt = models.get(i);
            List<V> variablesForModel = varListList.get(i);
            if (variablesForModel != null) {
                for (int j = 0; j < variablesForModel.size(); j++) {
                    V v = variablesForModel.get(j);
                    V freqVar = getFreqVarForOutputVar(v, i);
                    // Passing false keeps any built pathname without forcing collection sequence
                    // 0.
                    resetFilenameOnOutputVariable(modelAlt, v, false);
                    saveVariable(v, freqVar);
                }
            }
        }
        return true;
    }

    private void resetFilenameOnOutputVariable(ModelAlternative modelAlt, V v, boolean setCollectionSequenceToZero) {
        // restore the file name since it was resued while retrieving realization data.
        PairedDataContainer pdc = v.getPairedDataContainer();
        if (pdc.fileName == null || pdc.fileName.isEmpty()) {
            String runDir = _frmSim.getSimulationDirectory();
            runDir = runDir.concat(RMAIO.userNameToFileName(_frmSim.getName())).concat(".dss");
            pdc.fileName = runDir;
        }
        if (pdc.fullName == null || pdc.fullName.isEmpty()) {
            // this should already be predefined
            DSSPathname path = buildDSSPathname(_frmSim, modelAlt, (PairedDataVariable) v);
            if (setCollectionSequenceToZero) {
                // The recompute path anchors newly built pathnames at realization 0.
                path.setCollectionSequence(0);
            }
            pdc.fullName = path.getPathname();
        }
    }

    /**
     * Deletes the existing frequency records from the simulation dss file, then recomputes the frequency curves
     * of all output variables and saves them into the dss file.
     * When {@code dlg} is given the work runs through the dialog, otherwise it runs on the calling thread.
     * @param dlg
     * @return {@code false} if the plotting positions are invalid or there are no variables, otherwise {@code true}.
     */
    public boolean recomputeAndSaveAllFrequencyCurvesForAllVariables(final ProgressDialog dlg) {
        checkForOverrides();
        if (!checkPlottingPositions()) {
            return false;
        }
        
        final List<ModelAlternative> models = _frmSim.getAllModelAlternativeList();

        final List<List<V>> varListList = getVarListList();
        if (varListList == null) {
            return false;
        }


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long dTime = 0L;
                int cnt = 0;
                long t1 = System.currentTimeMillis();

                String msg = WatI18n.getI18n("RecomputeOutputVarsAction.Msg.CollectingDssPaths").getText();
                if (dlg != null) {
                    dlg.setStatusMessage(msg);
                } else {
                    _frmSim.addComputeMessage(msg);
                }
                DSSIdentifier dssId = new DSSIdentifier(_frmSim.getSimulationDssFile());
                // Matches every frequency record (parameter "Probability-*", D part "Frequency*")
                // in the simulation file. All of them are deleted below.
                Vector allPaths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, "*", "*", "Probability-*", "Frequency*", "*", "*");
                // Nothing is deleted when the dialog is canceled here.
                if (dlg != null && dlg.canceled()) {
                    dlg.setVisible(false);
                    dlg.setVisible(false);
                    return;
                }
                msg = WatI18n.getI18n("RecomputeOutputVarsAction.Msg.Deleting").format(allPaths.size());
                if (dlg != null) {
                    dlg.setStatusMessage(msg);
                } else {
                    _frmSim.addComputeMessage(msg);
                }
                // remove the old frequency paired data values
                DssFileManagerImpl.getDssFileManager().delete(_frmSim.getSimulationDssFile(), allPaths);

                long t2 = System.currentTimeMillis();
                dTime = t2 - t1;

                long cTime = 0L;
                long sTime = 0L;
                double increment = 1;
                if (dlg != null) {
                    dlg.setCurrentValue(0);
                } else {
                    _frmSim.setComputePosition(0);
                    // The per-variable increment is sized from the frequency lists. The loop
                    // below, however, walks the output variable lists.
                    List freqLists = getFreqVarListList();
                    for (int i = 0; i < freqLists.size(); i++) {
                        List modelFreqList = (List) freqLists.get(i);
                        if (modelFreqList != null) {
                            cnt += modelFreqList.size();
                        }
                    }
                    if (cnt > 0) {
                        // Example: 40 frequency variables give an increment of 2.5 percent per
                        // variable.
                        increment = 100.0 / cnt;
                    }
                }
                cnt = 0;
                double dCnt = 0;
                for (int i = 0; i < varListList.size(); i++) {
                    // Assumes there is a model alternative for each variable list, otherwise get
                    // throws.
                    ModelAlternative modelAlt = models.get(i);
                    List<V> variablesForModel = varListList.get(i);

                    if (variablesForModel != null) {

                        // Cancellation is checked before each variable. Variables already saved
                        // stay saved.
                        for (int j = 0; j < variablesForModel.size() && !isCanceled(dlg); j++) {
                            cnt++;
                            t1 = System.currentTimeMillis();
                            V v = variablesForModel.get(j);

                            // restore the file name since it was resued while retrieving realization data.
                            resetFilenameOnOutputVariable(modelAlt, v, true);

                            msg = "Computing output variable frequency curve " + (j + 1) + "/" + variablesForModel.size();
                            if (dlg != null) {
                                dlg.setCurrentValue(cnt);
                                dlg.setStatusMessage(msg);
                            } else {
                                _frmSim.addComputeMessage(_frmSim.getName() + ":" + modelAlt.getProgram() + "-" + modelAlt.getName() + ":" + "Computing output variable frequency curve " + (j + 1) + "/" + variablesForModel.size());
                                dCnt += increment;
                                _frmSim.setModelPosition((int) dCnt);
                            }

                            V freqVar = getFreqVarForOutputVar(v, i);
                            t2 = System.currentTimeMillis();
                            cTime += (t2 - t1);

                            if (freqVar != null) {

                                t1 = System.currentTimeMillis();
                                msg = WatI18n.getI18n("RecomputeOutputVarsAction.Msg.Saving").format(v);
                                if (dlg != null) {
                                    dlg.setStatusMessage(msg);
                                } else {
                                    _frmSim.addComputeMessage(msg);
                                }
                                // Variables with no matching frequency variable are skipped
                                // without a message.
                                saveAllFrequencyCurvesForAllRealizationsForSingleVariable(v, freqVar);
                                t2 = System.currentTimeMillis();
                                sTime += (t2 - t1);
                            }
                        }
                    }
                }

                System.out.println("run:");
                logger.log(Level.INFO, "Time to compute frequency curves:" + cTime + " ms");
                logger.log(Level.INFO, "Time to delete frequency curves:" + dTime + " ms");
                logger.log(Level.INFO, "Time to save frequency curves:" + sTime + " ms");

                if (dlg != null) {
                    dlg.setVisible(false);
                    dlg.setVisible(false);
                }
            }
        };
        if (dlg != null) {
            dlg.setRunnable(runnable);
            dlg.setVisible(true);
        } else {
            // run it here and wait.
            runnable.run();
        }


        // Returns true even when the work was canceled. With a dialog, the work may not have
        // finished yet.
        return true; // success


    }

    protected boolean isCanceled(ProgressDialog dlg) {
        if (dlg != null) {
            return dlg.canceled();
        }
        // With no dialog, cancellation comes from the simulation's stop flag.
        return _frmSim.shouldStopComputing(true);
    }

    public boolean checkPlottingPositions() {
        // Weibull plotting positions are rejected under stratified sampling. Both save paths stop
        // before writing anything.
        if (_frmSim.useStratifiedSampling() && WeightedSample.PlottingPosition.WEIBULL.equals(_plottingPositionMethod)) {
            logger.log(Level.SEVERE, WatI18n.getI18n("Stratified.InvalidPlotPositions").getText());
            return false;
        }
        return true;
    }

    @Override
    public DSSPathname buildDSSPathname(WatSimulation sim, ModelAlternative mAlt, PairedDataVariable pairedVar) {
        return buildDSSPathname(sim, mAlt, pairedVar, getType());
    }

    /**
     * Build DSS Pathname with provided attributes.
     *
     * @param sim
     * @param mAlt
     * @param pairedVar
     * @param dpart
     * @return
     */
    @SuppressWarnings("deprecation")
    public static DSSPathname buildDSSPathname(WatSimulation sim, ModelAlternative mAlt, PairedDataVariable pairedVar, String dpart) {
        DSSPathname pathname = new DSSPathname();
        pathname.setAPart(sim.getName());
        pathname.setBPart(mAlt.getProgram() + "-" + mAlt.getName());
        // For example, a "Flow" parameter gives a C part of "Event-Flow".
        pathname.setCPart("Event-" + pairedVar.getParameterAsString());
        pathname.setDPart(dpart);
        pathname.setEPart(pairedVar.getName());

        // A non-empty F part in the model alternative's compute options overrides the
        // simulation's.
        pathname.setFPart(buildFPart(sim.getFPart(), mAlt));
        return pathname;
    }

    @SuppressWarnings("deprecation")
    protected void saveVariable(V outputVariable, V frequencyVariable) {
        PairedDataContainer pdc = outputVariable.getPairedDataContainer();
        if (pdc.fileName == null || pdc.fileName.isEmpty()) {
            pdc.fileName = _dssFileName;
        }

        if (pdc.fullName != null && !pdc.fullName.isEmpty()) {
            // Over the limit, the output record is not written, but the frequency save below can
            // still run.
            if(!noCurveLimit && pdc.numberCurves > CURVE_LIMIT){
                logger.log(Level.WARNING,"Some versions of DSS can only handle {0} curves. "
                        + "This OutputVariable, \"{1}\", appears to have {2}. DSS write is being skipped. "
                        + " This check can be disabled by setting the property {3}=true, or by increasing the curve limit via the property {4}", 
                        new Object[]{CURVE_LIMIT,outputVariable.getName(),pdc.numberCurves,NO_CURVE_LIMIT_PROP,CURVE_LIMIT_PROP});
            }else{
                // Pads the curves out to the ordinate count, and gives labels for every curve
                // before the write.
                PairedDataContainer.ensureCurvesCapacity(pdc,pdc.numberOrdinates);
                ensureLabelsCapacity(pdc);
                int zeroOnSuccess = writeDataContainer(pdc);
                if (zeroOnSuccess != 0) {
                    _frmSim.addWarningMessage("Failed to save PD Output Variable " + outputVariable + " to " + pdc.fileName + ":" + pdc.fullName + " rv=" + zeroOnSuccess);
                }
            }


            // Per-realization frequency curves are written on every save only when this system
            // property is true.
            if (Boolean.getBoolean("FreqCurve.SaveAtRealization")) {
                // now do a frequency curve for the single PairedDataContainer, not all the paired data containers.
                saveAllFrequencyCurvesForSingleRealizationForSingleVariable(frequencyVariable, outputVariable);
            }

        } else {
            logger.fine("fullName was null or empty.");
        }
    }

    /**
     * Saves all the realization frequency curves for a single variable, then the cross-realization frequency curve for that variable.
     *
     * @param outputVariable
     * @param frequencyVariable
     */
    private void saveAllFrequencyCurvesForAllRealizationsForSingleVariable(V outputVariable, V frequencyVariable) {
        Map<Integer, PairedDataContainer> pdcMap = getRealizationPairedDataContainersForVariable(outputVariable);
        // Every realization container in the map is passed in explicitly on each loop pass, so the
        // frequency variable's container is replaced on each iteration.
        frequencyVariable.setPairedDataContainer(outputVariable.getPairedDataContainer());
        for (Map.Entry<Integer, PairedDataContainer> entry : pdcMap.entrySet()) {
            frequencyVariable.setPairedDataContainer(entry.getValue());
            saveRealizationOnlyFrequencyCurveForSingleRealizationSingleVariable(frequencyVariable.getPairedDataContainer(), entry.getValue(), entry.getKey());
        }
        double[] frequencies = null;
        // User frequencies are used only when the default method is switched off. A null array
        // still falls back to the default thinning.
        if (!_useDefaultFreqMethod) {
            frequencies = _frequencies;
        }

        saveConfidenceBoundsAndFullFrequencyCurveForSingleVariable(pdcMap, frequencyVariable, frequencies);
    }

    /**
     * Saves a frequency curve for just the output variable supplied and the 95th and 5th percentile frequency curves.
     * @param frequencyVariable
     * @param outputVariable
     */
    @SuppressWarnings("deprecation")
    protected void saveAllFrequencyCurvesForSingleRealizationForSingleVariable(V frequencyVariable, V outputVariable) {
        if (outputVariable == null || frequencyVariable == null) {
            return; // nothing to do.
        }
        PairedDataContainer outPdc = outputVariable.getPairedDataContainer();
        if (outPdc == null || outPdc.fullName == null) {
            return; // nothing to do.
        }

        // ensure the frequencyVariable's pairedDataContainer is as expected.
        frequencyVariable.setPairedDataContainer(outPdc);

        // Save the realization only frequency curve for just this datacontainer
        if (DSSPathname.getCollectionSequence(outPdc.fullName) != null) {
            // The realization index is taken from the collection sequence and must be numeric.
            saveRealizationOnlyFrequencyCurveForSingleRealizationSingleVariable(frequencyVariable.getPairedDataContainer(), outPdc, Integer.valueOf(DSSPathname.getCollectionSequence(outPdc.fullName)));
        }

        // Search through the data container list getting all points and weights so we can both plots all realizations on one frequency curve,
        // and so we can compute our upper and lower bounds like we do for the other operations.
        saveConfidenceBoundsAndFullFrequencyCurveForSingleVariable(getRealizationPairedDataContainersForVariable(outputVariable), frequencyVariable, null);
    }

    /**
     * 
     * Saves the confidence bounds (5th and 95th percentiles), and the full rank-ordered set for the given {@code dataContainers}.
     * 
     * @param dataContainers a mapping between the realization index and the realization data
     * @param frequencyVar the variable holding the frequency paired data containers.
     * @param freq Holds the probabilities specified by the user for which frequencies should be saved. 
     * If <code>null</code> then the default frequency curve generation method is used.
     */
    private void saveConfidenceBoundsAndFullFrequencyCurveForSingleVariable(Map<Integer, PairedDataContainer> dataContainers, V frequencyVar, double[] freq) {
        WeightedSampleContainer sampleList = getAllDataNecessaryToComputeAllFrequencyCurves(dataContainers);
        saveVariableFrequencyConfidenceBounds(frequencyVar, sampleList);
        saveVariableFrequencyFull(frequencyVar, sampleList,freq);
    }

    /**
     * 
     * Collects all realization paired data containers for a single variable in an associative list that maps realization to
     * paired data containers.
     * 
     * @param outputVariable The variable for which the realization paired data containers are to be sought.
     * @return
     */
    private Map<Integer, PairedDataContainer> getRealizationPairedDataContainersForVariable(V outputVariable) {
        String collectionSequence;
        Map<Integer, PairedDataContainer> pdcMap = new HashMap<Integer, PairedDataContainer>();
        List<PairedDataContainer> list = outputVariable.getAllPairedDataList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PairedDataContainer outPdc = list.get(i);
            collectionSequence = DSSPathname.getCollectionSequence(outPdc.fullName);
            if (collectionSequence != null) {
                // Containers without a collection sequence are left out. A repeated sequence keeps
                // the last container.
                pdcMap.put(Integer.valueOf(collectionSequence), outPdc);
            }
        }
        return pdcMap;
    }

    protected void saveRealizationOnlyFrequencyCurveForSingleRealizationSingleVariable(PairedDataContainer freqPdc, PairedDataContainer outPdc, int realization) {
        computeFrequencyCurveForRealization(freqPdc, outPdc, realization);
        // Realization labels are one-based, so index 0 becomes "Realization 1".
        realization = realization + 1; // one-based names

        freqPdc.labels = new String[]{"Realization ".concat(String.valueOf(realization))};

        int zeroOnSuccess = writeDataContainer(freqPdc);
        if (zeroOnSuccess != 0) {
            _frmSim.addWarningMessage("Failed to save PD Output Variable Frequency to " + outPdc.fileName + ":" + outPdc.fullName + " rv=" + zeroOnSuccess);
        }
    }
    
    /**
     * Loads data from dss for each datacontainer in the {@code pdcMap} generating a new {@link WeightedSampleContainer} by calling
     * {@link #getRealizationFrequencyCurve(hec.io.PairedDataContainer, int) } for a single realization.
     * @param pdcMap
     * @return
     */
    protected WeightedSampleContainer getAllDataNecessaryToComputeAllFrequencyCurves(Map<Integer, PairedDataContainer> pdcMap) {
        WeightedSampleContainer sampleContainer = new WeightedSampleContainer(_plottingPositionMethod);
        int pdcMapSize = pdcMap.size();
        // The realization of the lifecycle one past the last is used as the count, raised to at
        // least the number of stored records.
        int numberOfRealizations = _frmSim.getRealizationForLifeCycle(_frmSim.getNumberLifeCycles());
        if(numberOfRealizations < pdcMapSize){
            numberOfRealizations = pdcMapSize;
        }
        for (int i = 0; i < numberOfRealizations; i++) {
            PairedDataContainer pdc;
            if(pdcMap.containsKey(i)){
                pdc = loadPdc(pdcMap.get(i));
            }else{
                // Realizations with no stored record still add a sample, so every realization
                // counts in the cross-realization bounds.
                pdc = null;
            }
            WeightedSample realizationSample = getRealizationFrequencyCurve(pdc, i);
            sampleContainer.add(realizationSample);
        }
        return sampleContainer;
    }

    protected void computeFrequencyCurveForRealization(PairedDataContainer freqPdc, PairedDataContainer outPdc, int realization) {
        WeightedSample sample = getRealizationFrequencyCurve(outPdc, realization);
        freqPdc.numberCurves = 1;
        freqPdc.xOrdinates = sample.getPlottingPositions();
        freqPdc.yOrdinates = new double[][]{sample.getValueArray()};
        freqPdc.numberOrdinates = freqPdc.xOrdinates.length;
        freqPdc.xparameter = "Probability";
        freqPdc.labelsUsed = true;
        // The label is filled in by the caller.
        freqPdc.labels = new String[1];
    }

    /**
     * Loops through the lifecycles of a realization and normalizes the data for building the realization frequency curve.
     * @param pdc presumably this {@link PairedDataContainer} represents a realization. This may be null, or it may not have any value records.
     * @param realizationIndex the 0 based index of the realization
     * @return
     */
    private WeightedSample getRealizationFrequencyCurve(PairedDataContainer pdc, int realizationIndex) {
        WeightedSampleContainer realizationContainer = new WeightedSampleContainer(_plottingPositionMethod);
        
        // how many lifecycles have been calculated vs. how many are supposed to be calculated.
        int lifecyclesPerRealization = _frmSim.getLifecycleCount() / _frmSim.getNumberRealizations();
        // Integer division. Example: 500 years over 5 lifecycles gives 100 events per lifecycle.
        // Zero lifecycles per realization would divide by zero.
        int yearsPerLifecycle = _frmSim.getYearsInRealization() / lifecyclesPerRealization;
        
        // A container with no ordinates is treated the same as a missing one.
        boolean recordExists = pdc != null && pdc.numberOrdinates > 0;
        
        int numberOfComputedLifecycles = 0;
        if(recordExists){
            numberOfComputedLifecycles = getNumberOfComputedLifecycles(pdc);
        }
        
        for (int j = 0; j < lifecyclesPerRealization; j++) {
            // The stored event count is corrected against the lifecycles that actually hold data.
            int numberOfComputedEvents = getNumberOfComputedEvents(realizationIndex, j, yearsPerLifecycle, numberOfComputedLifecycles);
            addLifecycleSampleToTheRealizationSampleContainer(pdc, realizationContainer, yearsPerLifecycle, recordExists, j, numberOfComputedEvents);
        }
        return realizationContainer.getCombinedSample();
    }

    /**
     * Counts the lifecycles (curves) that have at least one valid value.
     * @param pdc
     * @return
     */
    private int getNumberOfComputedLifecycles(PairedDataContainer pdc) {
        int nLifecycles = 0;
        for (int i = 0; i < pdc.numberCurves; i++) {
            if(curveHasAtLeastOneValidValue(pdc.yOrdinates[i])){
                nLifecycles++;
            }
        }
        return nLifecycles;
    }

    private boolean curveHasAtLeastOneValidValue(double[] values) {
        boolean retval = false;
        for (double val : values) {
            if(RMAConst.isValidValue(val)){
                retval = true;
                break;
            }
        }
        return retval;
    }

    /**
     * 
     * @param pdc
     * @param realizationContainer
     * @param yearsPerLifecycle
     * @param recordExists
     * @param j The zero based index of the lifecycle
     * @param numberOfComputedEvents
     */
    private void addLifecycleSampleToTheRealizationSampleContainer(PairedDataContainer pdc, WeightedSampleContainer realizationContainer, int yearsPerLifecycle, boolean recordExists, int j, int numberOfComputedEvents) {
        double[] yOrds = null;
        // Lifecycles beyond the stored curves are treated as missing.
        if (recordExists && pdc.yOrdinates.length > j) {
            yOrds = getOrdinatesFilledWithToExpectedSize(yearsPerLifecycle, pdc.yOrdinates[j]);
        } else {
            // the lifecycle is still missing, fill yOrds with undefined. - only if we have 'events' to predict values for.
            if(yearsPerLifecycle <= numberOfComputedEvents){
                yOrds = new double[yearsPerLifecycle];
                Arrays.fill(yOrds, -3.4028234663852886E38);
            }
        }
        if(yOrds != null){
            double[] weights = new double[yOrds.length];
            for (int i = 0; i < weights.length; i++) {
                // Weights are assigned by position within the lifecycle, and position i is used as
                // the event number.
                weights[i] = getStratificationWeight(i);
            }
            WeightedSample lifecycleSample = new WeightedSample(yOrds, weights, _plottingPositionMethod);//This is the realizations lifecycle sample.
            // The sample size is the computed event count, not the length of the padded array.
            lifecycleSample.setFrequencyCurveSampleSize(numberOfComputedEvents);
            realizationContainer.add(lifecycleSample);
        }
    }

    /**
     * This is being implemented because of two conditions where we lifecycle events count data can be bad.
     * If the stored event count is greater than the years per lifecycle, it is capped at the years per lifecycle.
     * Second, if there is zero events and we KNOW that there is data in the database we assume that the database event count was 
     * not properly written and we stil try to calculate. 
     * @param numberOfLifecyclesInTheOutputVariable
     * @param yearsPerLifecycle
     * @param lifecycle
     * @param numberOfComputedEvents
     * @return 
     */
    private int correctNumberOfEventsForBackwardsCompatibilityAndMultipleEventsPerYear(int numberOfLifecyclesInTheOutputVariable,
                                                                                       int yearsPerLifecycle, int lifecycle, int numberOfComputedEvents) {

        // A zero count while the output holds more lifecycles than this index means the count was
        // never written, so all years are assumed.
        if(numberOfComputedEvents == 0 && numberOfLifecyclesInTheOutputVariable > lifecycle){
            // if we have a cached record count of zero
            // and there is a huge rec count of uninitialized values.
            // it must be a BWC issue.
            // fail over to expecting all events in this lifecycle.
            // there could be undefined values mixed in, in this case.
            numberOfComputedEvents = yearsPerLifecycle;
        }
        if(yearsPerLifecycle < numberOfComputedEvents){
            // of course this is an excess of events. We chop it off.
            numberOfComputedEvents = yearsPerLifecycle;
        }
        return numberOfComputedEvents;
    }

    private int getNumberOfComputedEvents(int realizationIndex, int lifecycleIndex, int yearsPerLifecycle, int numberOfLifecyclesInTheOutputVariable) {
        int retval = 0;
        
        PairedDataContainer pdc = getLifeCycleEventCountPairedDataContainer();
        // The record is indexed by lifecycle row, then by realization column. Any index out of
        // range reads as 0.
        if(pdc.yOrdinates.length > lifecycleIndex && pdc.yOrdinates.length > 0 
                && pdc.yOrdinates[0].length > realizationIndex){
            // Truncates the stored double to an int.
            retval = (int) pdc.yOrdinates[lifecycleIndex][realizationIndex];
        }
        retval = correctNumberOfEventsForBackwardsCompatibilityAndMultipleEventsPerYear(numberOfLifecyclesInTheOutputVariable,yearsPerLifecycle, lifecycleIndex, retval);
        return retval;
    }

    /**
     * Specifically called from {@link #getAllDataNecessaryToComputeAllFrequencyCurves(java.util.Map) }
     * @param pdc
     * @return
     */
    protected PairedDataContainer loadPdc(PairedDataContainer pdc) {
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(pdc.fileName);
        dssId.setDSSPath(pdc.fullName);
        // get the data from dss
        return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
    }
    
    private double[] getOrdinatesFilledWithToExpectedSize(int yearsPerLifecycle, double[] yOrdinates) {
        double[] retval;
        // The result is at least yearsPerLifecycle long. Slots the data does not fill stay
        // undefined.
        if (yearsPerLifecycle > yOrdinates.length) {
            // make the retval a little bigger
            retval = new double[yearsPerLifecycle];
        } else {
            retval = new double[yOrdinates.length];
        }
        Arrays.fill(retval, -3.4028234663852886E38);
        for (int j = 0; j < retval.length; j++) {
            if (j < yOrdinates.length) {
                retval[j] = yOrdinates[j];
            } else {
                break;
            }
        }
        return retval;
    }
    /**
     * Saves the 5th and 95th percentile (0.05 and 0.95) on this variable's frequency curve pathname
     * 
     * @param vv Variable to save frequencies for.
     * @param sampleContainer The samples to compute percentile curves for.
     */
    private void saveVariableFrequencyConfidenceBounds(V vv, WeightedSampleContainer sampleContainer) {
        // 5 and 95 percentile bounds (90% of the data is inside these bounds)
        PairedDataContainer freqPdc05 = vv.get05FrequencyPairedData();
        PairedDataContainer freqPdc95 = vv.get95FrequencyPairedData();
        
        
        double[] xOrdinates = sampleContainer.getPlottingPositions();
        // The plotting positions serve as the x values for both percentile curves.
        double[][] quantiles = sampleContainer.getCrossSampleQuantileArrays(xOrdinates, new double[]{0.05,0.95});
        
        // write the first bound
        saveFrequencyPairedDataContainer(freqPdc05, xOrdinates, quantiles[0], "Percentile 5");

        // write the second bound
        saveFrequencyPairedDataContainer(freqPdc95, xOrdinates, quantiles[1], "Percentile 95");
    }

    private void saveFrequencyPairedDataContainer(PairedDataContainer pdc, double[] xOrdinates, double[] yOrdinates, String label) {
        pdc.numberOrdinates = xOrdinates.length;
        pdc.numberCurves = 1;
        pdc.xOrdinates = xOrdinates;
        pdc.yOrdinates = new double[][]{yOrdinates};
        pdc.xparameter = "Probability";
        pdc.labelsUsed = true;
        pdc.labels = new String[1];
        pdc.labels[0] = label;

        int zeroOnSuccess = writeDataContainer(pdc);
        if (zeroOnSuccess != 0) {
            _frmSim.addWarningMessage("Failed to save PD Output Variable Frequency to " + pdc.fileName + ":" + pdc.fullName + " rv=" + zeroOnSuccess);
        }
    }

    /**
     * This can be stubbed out for testing.
     * @param dc
     * @return
     */
    protected int writeDataContainer(DataContainer dc) {
       return DssFileManagerImpl.getDssFileManager().write(dc);
    }

    protected void saveVariableFrequencyFull(V vv, WeightedSampleContainer sampleContainer,double[] userSpecifiedFrequencies) {
        PairedDataContainer freqPdc = vv.getFullFrequencyPairedData();
        // n is the number of points kept per thinning interval before the step between kept points
        // doubles.
        int n = 20000;
        WeightedSample fullCurve = sampleContainer.getCombinedSample();
        // Nothing is written when there are no samples, so earlier records stay in place.
        if (fullCurve.size() > 0) {// must have at least one realization.
            saveFrequencyPairedDataContainer(freqPdc, fullCurve.getPlottingPositions(), fullCurve.getValueArray(), "All Realizations");
            computeAndSaveThinnedSample(freqPdc, userSpecifiedFrequencies,n, fullCurve);
        }
    }

    private void computeAndSaveThinnedSample(PairedDataContainer freqPdc, double[] userSpecifiedFrequencies,int n, WeightedSample fullCurve) {
        // save the thin frequency curve.
        PairedDataContainer thinFreqPdc = new PairedDataContainer();
        freqPdc.clone(thinFreqPdc);
        // The only change we need to make from freqPdc
        DSSPathname pathname = new DSSPathname(thinFreqPdc.fullName);
        pathname.setDPart(LABEL_FREQ_THIN);
        // Only the D part changes, so the thinned record sits beside the full one.
        thinFreqPdc.fullName = pathname.getPathname(true);
        thinFreqPdc.numberCurves = 1;
        
        double[] xOrdinates;
        double[] yOrdinates;
        
        if(userSpecifiedFrequencies == null) {
            xOrdinates = thinWithGeometricSeries(freqPdc.xOrdinates, n);
            yOrdinates = thinWithGeometricSeries(freqPdc.yOrdinates[0], n);
        } else {// user specified frequency values for the thinned portion. 
            // Sorts the caller's array in place. Only the copy below is scaled.
            Arrays.sort(userSpecifiedFrequencies);
            double[] probabilities = Arrays.copyOf(userSpecifiedFrequencies, userSpecifiedFrequencies.length);//copy it so we don't modify the original
            for(int i=0;i<probabilities.length;i++) {
                // User values are percents. Example: 1.0 becomes a probability of 0.01.
                probabilities[i] = probabilities[i]/100.0; // convert to probability
            }
            xOrdinates = probabilities;// the possible frequencies specified by the user
            yOrdinates = fullCurve.getQuantileValues(probabilities);
        }
        
        
        saveFrequencyPairedDataContainer(thinFreqPdc, xOrdinates, yOrdinates, "All Realizations");
    }

    /**
     * Thins the curve returning an array for the sole purpose of saving a smaller dss record for plotting purposes.<br/>
     * NOTE that duplicated values may be present between the first and last part of the first interval where the frequency
     * ({@code 2^i}) is one. <br/>
     * This results in a few repeated values (0 through n) and (total-n, total) A thin spot at the middle of a curve might
     * occasionally be created, but this adds a missing-value break in the dss record for charting, and modifying this to be
     * more perfect might not be worth the complexity. It does ensure through being eager that the two "wings" of this result
     * are well formed.
     * @param fullData
     * @param n
     * @return 
     */
    public static double[] thinWithGeometricSeries(double[] fullData, int n) {
        if (!isSorted(fullData)) {
            throw new IllegalArgumentException("Dataset must be sorted in ascending order before being thinned");
        }
        List<Double> thinnedList = new ArrayList<Double>(fullData.length / 2); //List is more efficient if initialized with about the number of elements it will hold, so put all the values from the first half of the curve in it
        for (int i = 0; i < fullData.length / 2; i++) { //Iterate upwards from i=0 and downwards from i=fullData.length-1, until the midpoint of the dataset
            // Example with n = 3: indexes 0–2 step 1, indexes 3–5 step 2, indexes 6–8 step 4, and
            // so on. Points thin out towards the middle.
            int interval = i / n;
            int gap = (int) Math.pow(2, interval); //Closest power of 2, rounded down
            int indexWithinInterval = i - interval * n + 1; //The +1 allows indexWithinInterval to be a multiple of gap when i is a multiple of n, for better connectivity between intervals
            if (indexWithinInterval % gap == 0) { //Keep if indexWithinInterval is a multiple of 2^(interval)
                // Inserting at the centre keeps low-end values on the left and high-end values on
                // the right, so the result keeps the input order.
                thinnedList.add(thinnedList.size() / 2, fullData[fullData.length - i - 1]);//Keep first and last values included.
                thinnedList.add(thinnedList.size() / 2, fullData[i]);
            }
        }
        //For odd length datasets, do midpoint(s) too
        int[] midPointChecks;
        // Index length/2 + 1 was already visited by the high-end loop. The contains check below
        // avoids adding it twice.
        if (fullData.length % 2 != 0) {//If it's an odd length, check the middle value and the next value above/below it
            midPointChecks = new int[]{fullData.length / 2, fullData.length / 2 + 1};
        } else {
            midPointChecks = new int[]{fullData.length / 2};
        }
        for (int i : midPointChecks) {
            if (i >= fullData.length) {
                continue; // a single value dataset has no value above its midpoint
            }
            int interval = i / n;
            int gap = (int) Math.pow(2, interval); //Closest power of 2, rounded down
            int indexWithinInterval = i - interval * n + 1; //The +1 allows indexWithinInterval to be a multiple of gap when i is a multiple of n, for better connectivity between intervals
            if (indexWithinInterval % gap == 0) { //Keep if indexWithinInterval is a multiple of 2^(interval)
                // The check compares values, so an equal value elsewhere also blocks the midpoint.
                if (!thinnedList.contains(fullData[i])) {//only include the middle if it (or a duplicate) isn't already included
                    thinnedList.add(thinnedList.size() / 2, fullData[i]);
                }
            }
        }
        double[] retval = new double[thinnedList.size()];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = thinnedList.get(i);
        }
        return retval;
    }


    /**
     * Determines if data is descending or ascending.
     * @param data
     * @return 
     */
    private static boolean isSorted(double[] data) {
        // Null or empty data counts as unsorted, so thinning throws on it.
        if (data == null || data.length == 0) {
            return false;
        } else {
            boolean descend = true;
            for (int i = 0; i < data.length - 1; i++) {
                if (data[i] < data[i + 1]) {
                    descend = false;
                    break;
                }
            }
            // Descending data also passes, despite the exception message. Constant data passes as
            // both.
            if (descend) {
                return true;
            }
            boolean ascend = true;
            for (int i = 0; i < data.length - 1; i++) {
                if (data[i] > data[i + 1]) {
                    ascend = false;
                    break;
                }
            }
            if (ascend) {
                return true;
            }
        }
        return false;
    }

    private static String buildFPart(String fpart, ModelAlternative mAlt) {
        if (mAlt != null) {
            ComputeOptions co = mAlt.getComputeOptions();
            if (co != null) {
                String coFPart = co.getFpart();
                if (coFPart != null && !coFPart.isEmpty()) {
                    fpart = coFPart; // override.
                }
            }
        }
        return fpart;
    }

    @Override
    protected boolean loadTrackableVariableList(WatSimulation sim, int end, List<ModelAlternative> mAltList, int i) {
        ModelAlternative mAlt = mAltList.get(i);

        if (mAlt == null) {
            return false;
        }

        if (_varListList.size() > i) {
            List<V> trackableVars = _varListList.get(i);
            if (trackableVars != null) {
                for (int j = 0; j < trackableVars.size(); j++) {
                    loadVariable(sim, end, mAlt, trackableVars, j);
                }
            }
        }
        if (_freqVarListList.size() > i) {
            List<V> freqVars = _freqVarListList.get(i);
            if (freqVars != null) {
                for (int j = 0; j < freqVars.size(); j++) {
                    loadVariable(sim, end, mAlt, freqVars, j);
                }
            }
        }
        return true;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            _propertyListeners.add(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _propertyListeners.remove(listener);
    }

    public RunTimeWindow getTimeWindowFor(ModelAlternative modelAlt) {
        if (modelAlt == null) {
            return null;
        }
        return _timeWindowMap.get(modelAlt.getName());
    }

    public void setTimeWindowFor(ModelAlternative modelAlt, RunTimeWindow rtw) {
        if (modelAlt == null) {
            return;
        }

        if (rtw != null) {
            _timeWindowMap.put(modelAlt.getName(), rtw);
        } else {
            _timeWindowMap.remove(modelAlt.getName());
        }
    }

    public boolean hasModelAltTimeWindows() {
        return _timeWindowMap.size() > 0;
    }

    public void saveModelAltTimeWindows(Element parentElem) {
        // save the map
        Set<Map.Entry<String, RunTimeWindow>> entries = _timeWindowMap.entrySet();
        Iterator<Map.Entry<String, RunTimeWindow>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, RunTimeWindow> next = iter.next();
            Element elem = new Element("TimeWindowEntry");
            parentElem.addContent(elem);

            Element modelAltElem = new Element("ModelAlternative");
            elem.addContent(modelAltElem);
            modelAltElem.setText(next.getKey());

            RunTimeWindow rtw = next.getValue();

            Element startElem = new Element("Start");
            elem.addContent(startElem);
            startElem.setText(rtw.getStartTime().dateAndTime(4));

            Element endElem = new Element("End");
            elem.addContent(endElem);
            endElem.setText(rtw.getEndTime().dateAndTime(4));
        }
    }
    
    public void savePlottingPositions(Element elem) {
         elem.setAttribute(PLOTTINGPOSITION, _plottingPositionMethod.name());
    }

    public void loadModelAltTimeWindows(Element elem) {

        // Entries from earlier loads are dropped. Missing Start or End elements cause a
        // NullPointerException.
        _timeWindowMap.clear(); // remove loaded only entries

        List<?> kids = elem.getChildren();
        for (int i = 0; i < kids.size(); i++) {
            Element kid = (Element) kids.get(i);
            if ("TimeWindowEntry".equals(kid.getName())) {
                Element mAltElem = kid.getChild("ModelAlternative");
                if (mAltElem != null) {
                    String maltName = mAltElem.getText();
                    Element startElem = kid.getChild("Start");
                    String startStr = startElem.getText();
                    HecTime start = new HecTime();
                    start.set(startStr);
                    Element endElem = kid.getChild("End");
                    String endStr = endElem.getText();
                    HecTime end = new HecTime();
                    end.set(endStr);
                    RunTimeWindow rtw = new RunTimeWindow();
                    rtw.setStartTime(start);
                    rtw.setEndTime(end);
                    _timeWindowMap.put(maltName, rtw);
                }
            }
        }
    }
    
    public void loadPlottingPositions(Element elem) {
        String plotPosition = elem.getAttributeValue(PLOTTINGPOSITION);
        if (plotPosition != null) {
            // Throws IllegalArgumentException when the stored name is not a known constant.
            _plottingPositionMethod = WeightedSample.PlottingPosition.valueOf(plotPosition);
        }
    }

    /**
     * Makes sure that there exists a string for each curve.
     * @param pdc 
     */
    public static void ensureLabelsCapacity(PairedDataContainer pdc) {
        if (pdc.labelsUsed) {
            int firstLabelNumber = 1;
            String label = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
            // get the number part of the label; count starts at 1.
            if (pdc.labels != null && pdc.labels.length > 0 && pdc.labels[0] != null && !pdc.labels[0].isEmpty()) {
                // Splits on the label text followed by a space. For example, "Lifecycle 6" becomes
                // the parts "" and "6", so numbering resumes at 6.
                String[] parts = pdc.labels[0].split(label + " ");
                if (parts != null && parts.length > 1) {
                    try {
                        firstLabelNumber = Integer.valueOf(parts[1].trim());
                    } catch (NumberFormatException e) {
                        logger.fine("Could not parse label number from existing label:" + pdc.labels[0]);
                    }
                }
            }
            enlargeLabels(pdc, label, firstLabelNumber);
        }
    }

    /**
     * Populates {@code pdc.labels} with Strings of the format <code>label + " " + (firstLabelNumber + i)</code>
     * for each index i, to populate the labels array.
     * @param pdc
     * @param label
     * @param firstLabelNumber
     */
    public static void enlargeLabels(PairedDataContainer pdc, String label, int firstLabelNumber) {
        // At least one label is always allocated, even when there are zero curves.
        int numberToAllocate = Math.max(1, pdc.numberCurves);
        pdc.labels = new String[numberToAllocate];
        for (int i = 0; i < pdc.labels.length; i++) {
             pdc.labels[i] = label + " " + (firstLabelNumber + i);
        }
    }

    @Override
    protected PairedDataContainer loadOrCreatePairedDataContainer(WatSimulation sim, int end, DSSPathname pathname, String varName, String units, int paramId) {
        return super.loadOrCreatePairedDataContainer(sim, end, pathname, varName, units, paramId);
    }

    public boolean useDefaultFreqMethod() {
        return _useDefaultFreqMethod;
    }

    public double[] getFrequencyValues() {
        return _frequencies;
    }

    /**
     * Stores whether the default curve frequencies should be used when recomputing frequency curves
     * @param useDefault 
     */
    public void setUseDefaultFreqMethod(boolean useDefault) {
        _useDefaultFreqMethod = useDefault;
    }

    /**
     * Stores array of frequency values to be used when re-computing frequency curves.
     * @param frequencies 
     */
    public void setFrequencyValues(double[] frequencies) {
        _frequencies = frequencies;
    }

    public void saveFrequencyInfo(Element trackerElem) {
        XMLUtilities.saveChildElement(trackerElem, "UseDefaultFreqMethod", _useDefaultFreqMethod);
        if(_frequencies != null) {
            Element frequenciesElem = new Element("Frequencies");
            trackerElem.addContent(frequenciesElem);
            XMLUtilities.createArrayElements(frequenciesElem, _frequencies);
        }
    }

    public void loadFrequencyInfo(Element trackerElem) {
        _useDefaultFreqMethod = XMLUtilities.getChildElementAsBoolean(trackerElem, "UseDefaultFreqMethod", _useDefaultFreqMethod);
        Element frequenciesElem = trackerElem.getChild("Frequencies");
        if(frequenciesElem != null) {
            _frequencies = XMLUtilities.getDoubleArrayElements(frequenciesElem);
        }
    }

    /**
     * Returns the frequency curve weight of the event when stratified sampling is used, otherwise 1.
     * @param eventNumber
     * @return 
     */
    public double getStratificationWeight(int eventNumber) {
        if(_frmSim != null && _frmSim.useStratifiedSampling()) {
            return _frmSim.getFrequencyCurveWeights().getFrequencyCurveWeight(eventNumber);
        }else {
            return 1;
        }
    }

    public WeightedSample.PlottingPosition getPlottingPositionMethod() {
        return _plottingPositionMethod;
    }

    public void setPlottingPositionMethod(WeightedSample.PlottingPosition plotPosition) {
        _plottingPositionMethod = plotPosition;
    }
    
    public double getWeight(int index,int datasetLength) {
        double retval;
        if(_frmSim.useStratifiedSampling()) {
            // The denominator is the dataset length divided by the number of weights, plus the
            // first (length mod count) weights. Example: 10 values and 4 weights give 2.5 + w0 +
            // w1.
            double denominator = (double) datasetLength/_frmSim.getFrequencyCurveWeights().size();
            for(int i=0;i<datasetLength % _frmSim.getFrequencyCurveWeights().size();i++) {
                denominator +=getStratificationWeight(i); //addition of the ith (index 0) through (datasetLength % _frmSim.getFrequencyCurveWeights().size()-1) weight added once each
            }
            retval = getStratificationWeight(index)/denominator;
        }else {
            // Without stratification, every value has an equal weight of 1/n.
            retval = 1.0/datasetLength;
        }
        return retval;
    }
}
