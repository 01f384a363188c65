package hec2.wat.model;

import com.google.common.flogger.StackSize;
import com.rma.client.BrowserI18n;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.util.BidirectionalNode;
import com.rma.util.I18n;
import com.rma.util.Node;
import com.rma.util.TreeUtilities;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.map.ButtonGifStrings;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.RunTimeWindow;
import hec.model.StreamElement;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.StreamAlignAliasManager;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.plugin.timewindow.TimeWindowManagerImpl;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.progress.ComputeProgressHandler2;
import hec2.wat.model.tracking.DoneFlagPlugin;
import hec2.wat.model.tracking.FlagTracker;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.TimeWindowIntervalPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManager;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngineManagerPlugin;
import hec2.wat.services.timing.TimingCollectorServiceLookup;
import hec2.wat.util.FindFileOwners;
import hec2.wat.util.WatI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

/**
 * The Simulation contains any analysis time needed to complete a compute.
 */
@SuppressWarnings("serial")
public class WatSimulation extends AbstractManager implements Cloneable,
        Computable, MapObjectInterface2
{
    /**
     * The title of this class used for messages.
     */
    private static final String TITLE = WatI18n.getI18n("ManagerType.Simulation")
            .getText();
    /**
     * Default Logger.
     */
    private static final MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(WatSimulation.class);
    /**
     * The property used to determine if we should force DSS7.
     */
    private static final String FORCE_DSS7_BOOLEAN = "Wat.ForceDSS7";
    /**
     * the simulation computed successfully.
     */
    public static final int COMPUTE_SUCCESSFUL = 0;
    /*
     * the simulation failed to compute.
     */
    public static final int COMPUTE_FAILED = 1;
    /*
     * the simulation compute was skipped.
     */
    public static final int COMPUTE_SKIPPED = 2;
    /**
     * The MapToolSet to be used.
     */
    private transient MapToolSet _mapTools;
    /**
     * The analysis period event object.
     */
    private WatAnalysisPeriodEvent _analysisPeriodEvent;
    /**
     * The analysis period event object's name.
     */
    private String _analysisPeriodEventName;
    /**
     * List of model alternatives for this simulation.
     */
    protected List<ModelAlternative> _modelAlternativeList = new ArrayList<ModelAlternative>();
    /**
     * Tracker to track if DoneFlags are set.
     */
    private FlagTracker _doneFlagTracker = new FlagTracker();
    /**
     * The name of container parent.
     */
    private String _containerParentName;
    /**
     * The parent simulation container for this simulation.
     */
    private WatSimulationContainer _containerParent;
    /**
     * The F Part
     */
    private String _fPart;
    /**
     * Map of model alternative compute times keyed by ModelAlt.name:ModelAlt.program
     */
    private Map<String, HecTime> _modelAltComputeTimeMap = new HashMap<String, HecTime>();
    /**
     * the callback handler for this simulation compute event. You should use
     * the ComputeProgressHandler.addComputeListener to add a listener
     * that is notified of progress through the compute.(Used in
     * WatSimulationContainer).
     */
    protected transient ComputeProgressHandler2 cph = new ComputeProgressHandler2();
    /**
     * True if the simulation compute was canceled by the user.
     */
    protected transient boolean _computeCanceled;
    /**
     * The WatPlugin that is in the midst of computing.
     */
    protected transient WatPlugin _currentCompute;
    /**
     * Holds the current model Alternative that is being computed
     */
    protected ModelAlternative _currentComputeAlt;
    /**
     * The current MapIdentifier for the MapCanvas.
     */
    private transient MapIdentifier _mapId;
    /**
     * ArrayList of MapObjectInterfaces added to the MapCanvas for display and
     * rendering.
     */
    private transient List<MapObjectInterface> _mgrs;
    /**
     * True if we are computing the simulation. Is toggled on at the start of the
     * compute and off at the end of the compute.
     */
    protected transient boolean _computingSimulation;
    /**
     * true if we need to recompute everything.
     */
    private transient boolean _recomputeAll;
    /**
     * The HecTime for non-existing compute times.
     */
    protected transient HecTime _needToComputeTime;
    /**
     * Flag that indicates if this simulation has been computed.
     */
    private boolean _hasComputed;
    /**
     * Indicates if the compute produced any errors.
     */
    protected boolean _hasComputeError;
    /**
     * Lock used to controll access to compute(). DO WE REALLY NEED THIS?
     */
    protected Lock _computeLock = new ReentrantLock();
    /**
     * Holds the last ModelAlternative that needs to be computed.
     */
    private transient ModelAlternative _needToComputeAlt;
    /**
     * List of ComputeStateListeners.
     */
    private transient List<ComputeStateListener> _computeStateListenerList = new ArrayList<ComputeStateListener>();
    /**
     * The last time this simulation was checked to see if a compute is needed.
     */
    private transient long _lastNeedToComputeCheckTime;
    /**
     * The last compute value for needToCompute().
     */
    private boolean _lastNeedToComputeVal;
    /**
     * The DateTime this simulation was last computed.
     */
    private long _lastComputedDate = Long.MAX_VALUE;
    /**
     * The one who computed this simulation
     */
    private String _lastComputedBy;
    /**
     * Determines if this simulation was completed by compute frm
     */
    private boolean _isFrmSimulation;
    /**
     * Will be true if we have updated the model alternatives;
     */
    private boolean _modelAltsUpdated;
    /**
     * True if there was an error in retrieving realizations.
     */
    protected boolean _realizationsError = false;
    /**
     * List of map tools used/generated by GraphicElements
     */
    private List<ButtonGifStrings> _graphicElementMapTools = new ArrayList<ButtonGifStrings>();
    /**
     * The engine to be used to compute the simulation
     */
    private SimulationComputeEngine _computeEngine;
    /*
     * The TimeWindowManager used
     */
    protected transient TimeWindowManager _timeWindowManager = new TimeWindowManagerImpl();
    /**
     * List of GraphicElements for the model alternatives.
     */
    private transient List<GraphicElement> _graphicElements;
    /**
     * The DateTime the graphicElements were last retrieved;
     */
    private transient long _lastRetrievalTime;
    /**
     * Determines if the current GraphicElements are being retrieved.
     */
    private boolean _retrievingGraphicElements;
    /**
     * Indicates if the last call to compute model was successful.
     */
    protected transient int _lastModelComputeStatus;
    /**
     * The root node for the compute dependency tree.
     */
    private ComputeDependencyNode<ModelAlternative> _computeDependencyRoot;
    /**
     * A map of compute dependency nodes keyed on ModelAltenative.
     */
    private Map<ModelAlternative, Node<ModelAlternative>> _dependencyMap;
    /**
     * The current list of RunTimeWindows for the current Model Alternative.
     */
    private List<RunTimeWindow> _runTimeWindows;
    /**
     * The index of the current RTW in the list of RTW's.
     */
    private int _currentRtwIndex;
    /**
     * The index of the current restart count.
     */
    private int _currentRestartCnt = 0;
    /**
     * Files queued by queueForSqueeze and drained by squeezeDssFiles; every access is synchronized
     * on this set, so queueing and draining may run on different threads.
     */
    private final Set<String> filesToSqueeze = new HashSet<>();
    /**
     * Keeps track of which models have been computed in this simulation. Note, this might need to move to
     * FRA implementation.
     */
    protected transient Set<String> _modelHasComputedSet = new HashSet<String>();
    /**
     * The timing collector service.
     */
    protected TimingCollectorService _timingCollector;
    /**
     * Flag to indicate if the simulation has been set to modified in the middle of compute.
     */
    private transient boolean _queuedModifiedFlag; //Make sure this doesn't persist.
    /**
     * The last request for dirty flag made during computing. It will set the simulation modified state after
     * the compute is complete.
     */
    private boolean _queuedmodifiedState;
    /**
     * Set of ModelAlternatives which the user has designated to skip
     */
    private Set<ModelAlternative> _userSkipSet = new HashSet<ModelAlternative>();

    /**
     * Keys are "program-name" of a ModelAlternative. Only TRUE entries are written back to XML,
     * and they are consulted only when the EnableSkipModelsMenu property is set.
     */
    private Map<String, Boolean> _shouldSkipMap = new HashMap<String, Boolean>();

    /**
     * Registers the glyph class for this manager type with the map factory when the class loads,
     * so the mapping exists before any simulation is drawn.
     */
    static
    {
        MapGlyphFactory
                .addMapping(WatSimulation.class.getName(), SimulationMapGlyph.class
                .getName()); //need to do this before map is drawn.
    }

    public WatSimulation()
    {
        _mapId = new MapIdentifier();
        _mapId.setIsManager(true);
        _mapId.setMapShown(true);
        // Every new simulation starts with the engine registered as "Single-Thread Sequential"; if
        // the manager has no such engine, _computeEngine is null and compute() only logs a
        // warning.
        SimulationComputeEngineManagerPlugin plugin = SimulationComputeEngineManagerPlugin
                .getInstance();
        SimulationComputeEngineManager manager = plugin.getManager();
        setComputeEngine(manager.getComputeEngine("Single-Thread Sequential"));
    }

    /**
     * Sets the SimulationContainer that this alternative belongs to. Note this
     * doesn't add this Alternative to the SimulationContainer.
     */
    public void setSimulationContainer(WatSimulationContainer parent)
    {
        // Keeps the name as well as the reference so getContainerParent can look the container up
        // again by name after the reference is lost, for example after loading from XML.
        _containerParent = parent;
        _containerParentName = parent.getName();
    }

    public ComputeProgressListener getComputeProgressListener()
    {
        return cph;
    }

    public WatSimulationContainer getContainerParent()
    {
        // Lazily resolves the parent by name through the project. This can still return null (no
        // project, or no container with that name); callers such as computeModel and
        // getRunTimeWindow dereference the result without checking.
        if (_containerParent == null)
        {
            Project project = getProject();
            if (project != null)
            {
                _containerParent = (WatSimulationContainer) project.getManager(_containerParentName, WatSimulationContainer.class);
            }

            if (_containerParent == null)
            {
                LOGGER.atInfo().log("getContainerParent:failed to find SimulationContainer " + _containerParentName);
            }
        }
        return _containerParent;
    }

    /**
     * Returns a list of GraphicElements for the ModelAlternatives in this
     * Simulation.
     */
    public List<GraphicElement> getGraphicElements()
    {
        // Reentrancy guard. A nested call during retrieval gets the current, possibly partial or
        // null, list instead of starting a second retrieval. The flag is a plain field, so it does
        // not coordinate separate threads.
        if (_retrievingGraphicElements)
        {
            return _graphicElements; //return the current list of graphic elements.
        }
        _retrievingGraphicElements = true;
        try
        {
            // Cached result is reused for 30 seconds after the last successful build. An empty
            // cached list is always rebuilt.
            if ((_graphicElements != null) && (_graphicElements.size() > 0)
                    && (_lastRetrievalTime + 30000) > System.currentTimeMillis())
            { //reset every 30 seconds.
                return _graphicElements;
            }
            // Zeroing the time before rebuilding means an early return below leaves the cache
            // marked stale, so the next call tries again.
            _lastRetrievalTime = 0;
            if (_graphicElements != null)
            {
                _graphicElements.clear();
            }
            else
            {
                _graphicElements = new ArrayList<GraphicElement>();
            }
            List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();

            List<SimpleWatPlugin> pluginList = WatPluginManager.getPlugins();
            if (pluginList == null)
            {
                // The empty local list is returned, not _graphicElements, which was just cleared;
                // callers must not assume the two are the same list.
                return graphicElementList; //empty list.
            }
            // Map tools are rebuilt from the elements gathered below. They are cleared only after
            // the plugin check, so a missing plugin list leaves the previous tools in place.
            _graphicElementMapTools.clear();
            List<ModelAlternative> modelAlts = getClonedAllModelAlternativeList();
            if (modelAlts == null)
            {
                return graphicElementList; //empty list.
            }
            // The system property selects the sequential path, which calls each alternative's
            // plugin in turn. The plugin is cast to DisplayableWatPlugin without a check; a
            // ClassCastException there is caught and logged.
            if (Boolean.getBoolean("Simulation.OldGraphicElementRetrieve"))
            {
                long t1 = System.currentTimeMillis();
                //Use original, non-threaded version.
                for (int j = 0; j < modelAlts.size(); j++)
                {
                    ModelAlternative modelAlt = modelAlts.get(j);
                    if ((modelAlt != null) && (modelAlt.getProgram() != null))
                    {
                        SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelAlt.getProgram());
                        try
                        {
                            if (plugin != null)
                            {
                                List<GraphicElement> tempList = ((DisplayableWatPlugin) plugin).getGraphicElements(modelAlt);
                                if (tempList != null)
                                {
                                    graphicElementList.addAll(tempList);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            LOGGER.atInfo().log("getGraphicElements:error getting graphic elements from " + plugin + " Error:" + e);
                        }
                    }
                }
                long t2 = System.currentTimeMillis();
                LOGGER.atInfo().log("getGraphicElements:(old method) took " + (t2 - t1) + " ms");
            }
            else
            {
                long t1 = System.currentTimeMillis();
                /*
                 * New, threaded method. Putting model alt's per program into lists makes threading easier
                 * and much more efficient.
                 * 
                 */
                Map<String, List<ModelAlternative>> altPerProgramMap = new HashMap<String, List<ModelAlternative>>();
                // Alternatives are grouped per program so each thread handles every alternative of
                // one program. With a null program an alternative is left out entirely.
                for (int j = 0; j < modelAlts.size(); j++)
                {  //TODO only create alts whose program has a plugin.
                    ModelAlternative modelAlt = modelAlts.get(j);
                    if ((modelAlt != null) && (modelAlt.getProgram() != null))
                    {
                        List<ModelAlternative> altList = altPerProgramMap.get(modelAlt.getProgram());
                        if (altList == null)
                        {
                            altList = new ArrayList<ModelAlternative>();
                            altPerProgramMap.put(modelAlt.getProgram(), altList);
                        }
                        altList.add(modelAlt);
                    }
                }
                // Pool size is one thread per program, capped at processors + 2. For example, 10
                // programs on 4 cores gives 6 threads.
                int jobCount = altPerProgramMap.size();
                if (jobCount > (Runtime.getRuntime().availableProcessors() + 2))
                {
                    jobCount = Runtime.getRuntime().availableProcessors() + 2;
                }
                // With no alternatives the map is empty and jobCount is 0, which
                // newFixedThreadPool rejects.
                if (jobCount < 1)
                { //a fixed thread pool needs at least one thread.
                    jobCount = 1;
                }

                ExecutorService execService = Executors.newFixedThreadPool(jobCount);
                ExecutorCompletionService<List<GraphicElement>> cservice = new ExecutorCompletionService<List<GraphicElement>>(execService);
                Collection<List<ModelAlternative>> altLists = altPerProgramMap.values();
                Iterator<List<ModelAlternative>> iter = altLists.iterator();
                List<Future<List<GraphicElement>>> futures = new ArrayList<Future<List<GraphicElement>>>();
                while (iter.hasNext())
                {
                    Future<List<GraphicElement>> future = cservice.submit(new GetGraphicElementsCallable(
                            iter.next()));
                    futures.add(future);
                }
                // shutdown() lets the submitted jobs finish but accepts no new ones, so the pool
                // threads end after the last job.
                execService.shutdown();
                Iterator<Future<List<GraphicElement>>> futureIter = futures.iterator();
                while (futureIter.hasNext())
                {
                    try
                    {
                        Future<List<GraphicElement>> future = futureIter.next();
                        LOGGER.atFine().log("getGraphicElements:waiting for " + future);
                        // Each future gets its own 30-second wait, so the total can exceed 30 s
                        // with several slow programs. A timed-out job keeps running and its
                        // elements are lost for this build.
                        List<GraphicElement> gelements = future.get(30, TimeUnit.SECONDS);
                        if (gelements != null)
                        {
                            graphicElementList.addAll(gelements);
                        }
                        // A future is removed from the list only on success. A failure is logged
                        // and skipped, and the loop moves on to the next future.
                        futureIter.remove();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ExecutionException e)
                    {
                        e.printStackTrace();
                    }
                    catch (TimeoutException e)
                    {
                        LOGGER.atInfo().log("getGraphicElements:timeout waiting for graphicElements ");
                    }
                }
                long t2 = System.currentTimeMillis();
                LOGGER.atInfo().log("getGraphicElements:(new method) took " + (t2 - t1) + " ms");
            }


            long t1 = System.currentTimeMillis();
            //after all GraphicElements created, we need to look through them and see if
            //we can use 1 GraphicElement for certain types of objects - such as ReservoirElement.
            //And/Or, all elements should keep track of what they represent in the dss file.
            List<ReservoirElement> reservoirList = new ArrayList<ReservoirElement>();
            List<ReachElement> reachList = new ArrayList<ReachElement>();
            List<DiversionElement> diversionList = new ArrayList<DiversionElement>();
            List<JunctionElement> junctionList = new ArrayList<JunctionElement>();
            List<ImpactAreaElement> impactAreaList = new ArrayList<ImpactAreaElement>();
            List<XSectionElement> xsecList = new ArrayList<XSectionElement>();
            List<GraphicElement> otherList = new ArrayList<GraphicElement>();

            // Elements are sorted by type into buckets. The instanceof order matters only if a
            // class is a subtype of more than one listed type.
            int n = graphicElementList.size();
            for (int i = 0; i < n; i++)
            {
                GraphicElement ge = graphicElementList.get(i);
                ButtonGifStrings mapTool = ge.getMapTool();
                if ((mapTool != null) && (!_graphicElementMapTools.contains(mapTool)))
                {
                    //Why is this list of map tools needed? Because when the manager is selected
                    //in the contents tree, we won't know which tools to use at that point.
                    _graphicElementMapTools.add(mapTool);
                }
                if (ge instanceof ReservoirElement)
                {
                    ReservoirElement re = (ReservoirElement) ge;
                    reservoirList.add(re);
                }
                else if (ge instanceof ReachElement)
                {
                    ReachElement re = (ReachElement) ge;
                    reachList.add(re);
                }
                else if (ge instanceof DiversionElement)
                {
                    DiversionElement de = (DiversionElement) ge;
                    diversionList.add(de);
                }
                else if (ge instanceof JunctionElement)
                {
                    JunctionElement je = (JunctionElement) ge;
                    junctionList.add(je);
                }
                else if (ge instanceof ImpactAreaElement)
                { //TODO how do we handle polygon elements?
                    ImpactAreaElement iae = (ImpactAreaElement) ge;
                    impactAreaList.add(iae);
                }
                else if (ge instanceof XSectionElement)
                {
                    XSectionElement xse = (XSectionElement) ge;
                    xsecList.add(xse);
                }
                else
                {
                    otherList.add(ge);
                }
            }
            //keep one primary element per name, the others become its secondaries.
            reservoirList = sortList(reservoirList);
            junctionList = sortList(junctionList);
            diversionList = sortList(diversionList);
            reachList = sortReaches(reachList);
            impactAreaList = sortList(impactAreaList);
            //add them back in the order we want them drawn in.
            ArrayList<GraphicElement> allElements = new ArrayList<GraphicElement>(n);
            allElements.addAll(impactAreaList);
            allElements.addAll(reachList);
            allElements.addAll(reservoirList);
            allElements.addAll(diversionList);
            allElements.addAll(xsecList);
            allElements.addAll(junctionList);
            allElements.addAll(otherList);

            // The cache holds the same elements as the returned list, but in a different list
            // object.
            _graphicElements.addAll(allElements);
            _lastRetrievalTime = System.currentTimeMillis();
            LOGGER.atFine().log("getGraphicElements:sorting took " + (System.currentTimeMillis() - t1) + "ms");
            return allElements;
        }
        finally
        {
            _retrievingGraphicElements = false;
        }
    }

    /**
     * Groups elements by getName(): among duplicates, the element with the smallest getPriority()
     * becomes primary. On a tie, the first one seen wins. The result order follows HashMap
     * iteration, not the input order.
     */
    private static <T extends GraphicElement> List<T> sortList(List<T> geList)
    {
        HashMap<String, T> sortingMap = new HashMap<String, T>();
        int n = geList.size();
        for (int i = 0; i < n; i++)
        {
            T ge = geList.get(i);
            // Secondary lists are cleared first so repeated rebuilds do not pile up secondaries
            // from earlier calls.
            ge.clearSecondaryElementList();
            T geOld = sortingMap.get(ge.getName());
            if ((geOld == null) || (ge.getPriority() < geOld.getPriority()))
            {
                sortingMap.put(ge.getName(), ge);
            }
        }
        //after dup names removed, add  missing GraphicElements as secondary elements.		
        for (int i = 0; i < n; i++)
        {
            T ge = geList.get(i);
            GraphicElement primaryGe = sortingMap.get(ge.getName());
            // Identity comparison, so an equal but distinct element with the same name still
            // becomes a secondary.
            if (primaryGe != ge)
            {
                primaryGe.addSecondaryElement(ge);
            }
        }

        ArrayList<T> sortedList = new ArrayList<T>(sortingMap.values());

        return sortedList;
    }

    /*
     * Sort the reach's into stream segments based on the stream name. We
     * cannot depend on the stream alignment, as
     * multiple models may put reaches on the same stream in the same or opposite
     * direction and 2 reaches on the same stream may begin/end on the same
     * location, thus making it impossible to verify through connectivity. This
     * method creates a "primary" reach on the stream that is the summation of
     * all other reaches on the stream and adds the actual reaches as secondary
     * elements of the primary. If a stream has only 1 reach, it is still added
     * as a primary reach as we cannot rely on the stream alignment to always be
     * visible and we want the ability to toggle reach visibility on/off for all
     * models.
     */
    private List<ReachElement> sortReaches(List<ReachElement> oldReachList)
    {
        // A null alias manager, for example while the project is closing, just turns off alias
        // mapping.
        StreamAlignAliasManager aliasMgr = (StreamAlignAliasManager) Project.getCurrentProject()
                .getManager("StreamAlignAliasMgr", StreamAlignAliasManager.class);
        HashMap<String, List<ReachElement>> sortingMap = new HashMap<String, List<ReachElement>>();
        List<ReachElement> streamReachList = null;
        int n = oldReachList.size();
        StreamAlignmentIfc alignment = getStreamAlignment();
        ArrayList<ReachElement> sortedList = new ArrayList<ReachElement>();
        //sort them by stream name(s) first. At end we can go through, per stream,
        // and create primary reaches that
        //are longer and contain the upstream-most node and the downstream most
        // node.
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < n; i++)
        {
            ReachElement reach = oldReachList.get(i);
            String reachName = reach.getStreamName();
            // A reach with no stream name gets one from findReachStream, which snaps it to the
            // nearest alignment stream. If that fails, the reach is dropped from the map.
            if ((reachName == null) || (reachName.length() < 1))
            {
                messages.add(reach.getProgramName() + " Reach " + reach.getName() + " has no stream");
                LOGGER.atInfo().log("sortReaches:reach " + reach.getName() + " has no stream");
                if (!findReachStream(reach, messages))
                {
                    LOGGER.atInfo().log("WatSimulation.sortReaches: The Reach " + reach.getName() + " has no stream name");
                    messages.add("Failed to find a Stream for " + reach.getProgramName()
                            + " Reach " + reach.getName());
                    continue;
                }
                //after calling findReachStream, should have streamName from reach.
                reachName = reach.getStreamName();
            }
            if (aliasMgr != null)
            {  //aliasMgr may be null if closing project.
                //support for non-dynamic (static) stream alias.
                reachName = aliasMgr.getReachNameForAlias(alignment, reachName);
            }
            // The alias lookup may return empty; such reaches are dropped silently without a
            // message.
            if ((reachName == null) || (reachName.length() < 1))
            {
                continue;
            }
            Object obj = sortingMap.get(reachName);
            if (obj == null)
            {
                streamReachList = new ArrayList<ReachElement>();
                sortingMap.put(reachName, streamReachList);
            }
            else if (obj instanceof List<?>)
            {
                streamReachList = (List<ReachElement>) obj;
            }

            streamReachList.add(reach);
        }
        //now go through the map and create a primary reach for each stream.
        Object[] keys = sortingMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++)
        {
            String streamName = (String) keys[i];
            streamReachList = sortingMap.get(streamName);
            // Sentinels: the smallest valid downstream and largest valid upstream station win. If
            // no station is valid, the primary keeps 1.0E10 and -1.0E10 as its bounds.
            double downStation = 1.0E10, upStation = -1.0E10;
            for (int k = 0; k < streamReachList.size(); k++)
            {
                ReachElement reach = streamReachList.get(k);
                if (RMAConst.isValidValue(reach.getUpstreamStation())
                        && (reach.getUpstreamStation() > upStation))
                {
                    upStation = reach.getUpstreamStation();
                }
                if (RMAConst.isValidValue(reach.getDownstreamStation())
                        && (reach.getDownstreamStation() < downStation))
                {
                    downStation = reach.getDownstreamStation();
                }
            }
            LOGGER.atInfo().log("WatSimulation.sortReaches: " + streamName
                    + " upSta, downSta = " + upStation + "  " + downStation);
            //create this reachEle and add it to sortedList. The secondaries
            //represent the actual reaches.
            ReachElement primaryReach = new ReachElement();
            primaryReach.setName(streamName);
            primaryReach.setStreamName(streamName);
            primaryReach.setUpstreamStation(upStation);
            primaryReach.setDownstreamStation(downStation);
            primaryReach.setPriority(1);
            primaryReach.setProgramName("dummy");
            // Puts back the same list under the same key, so the map does not change.
            sortingMap.put(streamName, streamReachList);
            for (int k = 0; k < streamReachList.size(); k++)
            {
                ReachElement reach = streamReachList.get(k);
                primaryReach.addSecondaryElement(reach);
            }
            sortedList.add(primaryReach);
        }

        if (messages.size() > 0)
        {
            for (int i = 0; i < messages.size(); i++)
            {
                // All placement and failure notes go to the message taker under one heading once
                // sorting is finished.
                getMessageTaker().addMessage("Simulation Map Errors", messages.get(i));
            }
        }
        return sortedList;
    }

    // /////////////////////////////////////////////////////
    // Try to place a ReachElement that has no stream on the nearest stream
    // of the stream alignment and add a message that the Reach was placed
    // on an existing Stream. Returns false if the reach could not be placed.
    // /////////////////////////////////////////////////////
    protected boolean findReachStream(ReachElement reach, List<String> messages)
    {
        WorldLine line = reach.getLine();
        // Needs at least two points, because the first and last points give the up and down
        // stations.
        if ((line == null) || (line.pts.size() < 2))
        {
            return false;  //Cannot place this reach.
        }
        WorldPt pt1 = line.getFirstPt();
        WorldPt pt2 = line.getLastPt();
        //Now, find the stream closest to pt1, likely the upstream point.  
        StreamAlignmentIfc alignment = getStreamAlignment();
        if (alignment == null)
        {
            return false;
        }
        WorldPt wptBest = new WorldPt();
        // Only the first point is used to choose the stream. The last point is then stationed on
        // that same stream, even if it lies nearer another one.
        StreamElement elem = alignment.findNearestReach(pt1, wptBest);

        if (elem == null)
        { //couldn't find a stream.
            return false;
        }

        double station1 = elem.getStationByLocation(pt1);
        double station2 = elem.getStationByLocation(pt2);
        reach.setStreamName(elem.getName());
        reach.setUpstreamStation(station1);
        reach.setDownstreamStation(station2);
        messages.add("Placed " + reach.getProgramName() + " reach " + reach.getName()
                + " on stream " + elem.getName()
                + " at upstation " + station1 + " to downstation " + station2);
        LOGGER.atInfo().log("findReachStream:placed " + reach.getProgramName() + " reach " + reach.getName()
                + " on stream " + elem.getName()
                + " at upstation " + station1 + " downstation " + station2);
        return true;
    }

    /**
     * Find the dependent stream layout. This will be null if there is no stream
     * layout or the dependent manager list is not yet loaded.
     */
    public StreamAlignmentIfc getStreamAlignment()
    {
        // Never empty once a parent exists, but the single entry may be a null alignment, which
        // the instanceof test below skips.
        List<StreamAlignmentIfc> depMgrs = getDependentManagers();
        if (depMgrs.size() == 0)
        {
            return null;
        }
        int size = depMgrs.size();
        for (int i = 0; i < size; i++)
        {
            Object obj = depMgrs.get(i);
            if (obj instanceof StreamAlignmentIfc)
            {
                return (StreamAlignmentIfc) obj;
            }
        }
        return null;
    }

    /**
     * This method is used to read this manager from disk.
     */
    public boolean readData()
    {
        RmaFile file = getFile();
        if (file == null)
        {
            LOGGER.atWarning().log("readData: no File for Simulation");
            return false;
        }
        else if (!file.exists())
        {
            LOGGER.atWarning().log("readData:Layout File " + file.getPath() + " doesn't exist");
            return false;
        }

        LOGGER.atInfo().log("readData:reading file " + file.getPath());

        BufferedReader reader = file.getBufferedReader();
        if (reader == null)
        {
            LOGGER.atWarning().log("readData:failed to get reader for " + file.getPath());
            return false;
        }

        // External entities and external DTD loading are switched off so parsing reads only this
        // file.
        Document doc;
        try
        {
            final SAXBuilder builder = new SAXBuilder();
            //don't resolve external entities or external DTDs.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = builder.build(reader);
        }

        catch (JDOMException JDe)
        {
            LOGGER.atWarning().log("readData:JDOMException occurred reading " + file.getPath()
                    + "Error:" + JDe);
            JDe.printStackTrace();
            return false;
        }
        catch (NullPointerException NPe)
        {
            LOGGER.atWarning().log("readData:NullPointerException occurred reading " + file.getPath()
                    + "Error:" + NPe);
            NPe.printStackTrace();
            return false;
        }
        catch (IOException IOe)
        {
            LOGGER.atWarning().withCause(IOe).log("loadLayout:IOException occurred reading " + file.getPath()
                    + "Error:" + IOe);
            return false;
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (final IOException e)
            {
                // too bad, nothing we can do about it
            }
        }
        // Reached only when parsing succeeded; every catch above returns first.
        return loadDocument(doc);
    }

    /**
     * This method loads a simulation from a jdom document.
     */
    protected boolean loadDocument(Document doc)
    {
        // The list is cleared before validation, so a rejected document leaves the simulation with
        // no model alternatives.
        _modelAlternativeList.clear();
        if (doc == null)
        {
            return false;
        }
        Element root = doc.getRootElement();
        if (root == null)
        {
            LOGGER.atWarning().log("loadDocument:no root element");
            return false;
        }
        if (!"WatSimulation".equals(root.getName()))
        {
            LOGGER.atWarning().log("loadDocument:invalid XML document recieved");
            return false;
        }
        try
        {
            // Modified events are suppressed while fields are restored, so loading does not mark
            // the simulation dirty. The finally block turns them back on even on failure.
            this.setIgnoreModifiedEvents(true);

            setName(root.getAttributeValue("SimulationName"));
            String str = root.getAttributeValue("Description");
            if (str != null)
            {
                setDescription(str);
            }
            str = root.getAttributeValue("AnalysisPeriodEvent");
            if (str != null)
            {
                _analysisPeriodEventName = str;
            }
            str = root.getAttributeValue("FPart");
            if (str != null)
            {
                _fPart = str;
            }
            str = root.getAttributeValue("Parent");
            if (str != null)
            {
                _containerParentName = str;
            }
            _lastComputedBy = root.getAttributeValue("LastComputedBy");
            _isFrmSimulation = XMLUtilities.getAttributeValueAsBoolean(root,
                    "IsFrmSimulation", isFrmSimulation());
            _lastComputedDate = XMLUtilities.getAttributeValueAsLong(root,
                    "LastComputedDate", _lastComputedDate);
            // Older files without these attributes load as not computed and with no error.
            _hasComputed = XMLUtilities.getAttributeValueAsBoolean(root, "HasComputed", false); //default is false if not there.
            _hasComputeError = XMLUtilities.getAttributeValueAsBoolean(root, "ComputeError", false); //compute error, used for error notifiers

            boolean loadVar = true; //without a parent or program order items
            //we won't load variables.
            List<ProgramOrderItem> pois = null;
            // Done-flag variables are loaded per index only when the parent's program order is
            // available.
            WatSimulationContainer parent = getContainerParent();
            if (parent == null)
            {
                loadVar = false; //cannot get lifecycle data.
            }
            else
            {
                pois = getProgramOrderItemList();
                if (pois == null)
                {
                    loadVar = false; //cannot get lifecycle data.
                }
            }
            // Note: Load the done flags first as we use these in
            // loadModelAlternatives
            _doneFlagTracker.clear();

            Element timeChild = root.getChild("TimeWindowManager");
            loadTimeManager(timeChild);
            // The skip map must be rebuilt before the alternatives, since skip checks during later
            // calls read it.
            _shouldSkipMap.clear();
            Element skipModelAltElem = root.getChild("SkipModelAltCompute");
            if (skipModelAltElem != null)
            {
                loadShouldSkipMap(skipModelAltElem);
            }
            //load the model alternatives.
            loadModelAlternatives(root, loadVar, pois);
            /**
             * Load the UserSkipSet, which is a list of ModelAlternatives that the user
             * has designated to be skipped.
             */
            _userSkipSet.clear();
            Element userSkipSetElem = root.getChild("UserSkipSet");
            if (userSkipSetElem != null)
            {
                List modelAltElems = userSkipSetElem.getChildren("ModelAlternative");
                if (modelAltElems != null)
                {
                    for (int i = 0; i < modelAltElems.size(); i++)
                    {
                        Element maElem = (Element) modelAltElems.get(i);
                        String program = XMLUtilities.getChildElementAsString(maElem,
                                "Program", true, null);
                        String maName = XMLUtilities.getChildElementAsString(maElem,
                                "Name", true, null);
                        // The user-skip set is read after the alternatives so names can be
                        // resolved to loaded objects. Entries that no longer match resolve to
                        // null, and addUserSkipModelAlternative ignores them.
                        ModelAlternative modelAlt = findModelAlternative(program, maName);
                        addUserSkipModelAlternative(modelAlt);
                    }
                }
            }

            loadComputeDependencies(root.getChild("ComputeDependencies"));

            // Clears any flag raised by setters above; this runs while modified events are still
            // ignored.
            setModified(false);
        }
        finally
        {
            this.setIgnoreModifiedEvents(false);
        }
        return true;
    }

    private void loadShouldSkipMap(Element skipModelAltElem)
    {
        List kids = skipModelAltElem.getChildren();
        for (int i = 0; i < kids.size(); i++)
        {
            Element kid = (Element) kids.get(i);
            if ("SkipModelAlt".equals(kid.getName()))
            {
                // Key text is stored as found, so it must match the "program-name" form that
                // shouldSkipModelAlternative builds.
                String modelAltKey = kid.getTextTrim();
                _shouldSkipMap.put(modelAltKey, Boolean.TRUE);
            }
        }
    }

    private ModelAlternative findModelAlternative(String program,
            String maName)
    {
        if ((program != null) && (maName != null))
        {
            List<ModelAlternative> modelAlts = getModelAlternatives(program);
            for (int i = 0; i < modelAlts.size(); i++)
            {
                ModelAlternative modelAlt = modelAlts.get(i);
                if (maName.equals(modelAlt.getName()))
                {
                    return modelAlt;
                }
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    private void loadTimeManager(Element timeChild)
    {
        if (timeChild != null)
        {
            String className = timeChild.getAttributeValue("Class");
            try
            {
                // Builds the manager named in the file by reflection using a no-argument
                // constructor. On any failure the previous manager, by default
                // TimeWindowManagerImpl, is kept.
                Class<?> timeManagerClass = Class.forName(className);
                _timeWindowManager = (TimeWindowManager) timeManagerClass
                        .newInstance();
                _timeWindowManager.loadDocument(timeChild);
            }
            catch (ClassNotFoundException ex)
            {
                Logger.getLogger(WatSimulation.class
                        .getName()).log(Level.WARNING, "Caught ClassNotFoundException", ex);
            }
            catch (InstantiationException ex)
            {
                Logger.getLogger(WatSimulation.class
                        .getName()).log(Level.WARNING, "Caught InstantiationException", ex);
            }
            catch (IllegalAccessException ex)
            {
                Logger.getLogger(WatSimulation.class
                        .getName()).log(Level.WARNING, "Caught IllegalAccessException", ex);
            }
        }
    }

    /**
     * Load the ModelAlternatives from the jdom document.
     */
    protected void loadModelAlternatives(Element root, boolean loadVar, List<ProgramOrderItem> pois)
    {
        _modelAlternativeList.clear();
        Element modelsElem = root.getChild("ModelAlternatives");
        if (modelsElem != null)
        {
            List models = modelsElem.getChildren();

            for (int i = 0; i < models.size(); i++)
            {
                // read in model info, which includes currently class, program,
                // run time window, and series of dss maps.
                Element child = (Element) models.get(i);
                // Alternatives are matched to program order items only by position, so index i of
                // the XML must line up with item i.
                _modelAlternativeList.add(loadModel(child));
                // Items past the end of the program order get no done-flag data. Exceptions are
                // logged per item so one bad item does not stop loading.
                if (loadVar && (i < pois.size()))
                {
                    ProgramOrderItem poi = pois.get(i);
                    if (poi != null)
                    {
                        try
                        {
                            loadListItemAtIndex(i, child);
                        }
                        catch (Exception e)
                        {
                            LOGGER.atWarning().log("loadModelAlternatives:exception " + e);
                        }
                    }
                }
            }//end for
        }
    }

    /**
     * Create and ModelAlternative from an XML Element.
     */
    protected ModelAlternative loadModel(Element child)
    {
        ModelAlternative malt = new ModelAlternative();
        malt.loadData(child);
        if (child != null)
        {
            Element lastComputeElem = child.getChild("LastComputeTime");
            if (lastComputeElem != null)
            {
                String s = lastComputeElem.getAttributeValue("Date");
                if (s != null)
                {
                    // Compute times are keyed "name:program". Every read and write of
                    // _modelAltComputeTimeMap must use the same form.
                    _modelAltComputeTimeMap.put(malt.getName() + ":" + malt.getProgram(),
                            new HecTime(s));
                }
            }
        }
        return malt;
    }

    /**
     * Loads the data from all of the DoneFlagVariables.
     */
    public void loadVariableListData(ProgramOrder programOrder)
    {
        // The programOrder argument is not used; the count comes from the parent's program order.
        // A null Element loads empty flag data for each index.
        int size = getAllProgramOrderItemList().size();
        for (int i = 0; i < size; i++)
        {
            loadListItemAtIndex(i, null);
        }
    }

    /**
     * Loads the done flag variables for the item at index i.
     */
    protected void loadListItemAtIndex(int i, Element child)
    { //TODO this needs to move to FraSimulation
        Element dvElems = null;
        if (child != null)
        {
            dvElems = child.getChild("SkipFlagVariables");
        }
        _doneFlagTracker.loadVarListData(i, dvElems);
    }

    /**
     * Attempts to get a new "reference" ModelAlternative from the appropriate
     * plugin's getModelAlternatives method.
     */
    private ModelAlternative getModelAltFromPlugin(ModelAlternative malt)
    {
        if (malt == null)
        {
            return malt;
        }
        String program = malt.getProgram();

        SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
        if (plugin instanceof WatPlugin)
        {
            WatPlugin wplugin = (WatPlugin) plugin;
            // Alternatives are matched by name only within the plugin for the same program. If
            // nothing matches, the input alternative is returned unchanged.
            List<ModelAlternative> modelAlts = wplugin.getModelAlternatives(null);
            if (modelAlts == null)
            {
                return malt;
            }
            for (int i = 0; i < modelAlts.size(); i++)
            {
                ModelAlternative modelAlt = modelAlts.get(i);
                if ((modelAlt != null) && modelAlt.getName().equals(malt.getName()))
                {
                    return modelAlt;
                }
            }
        }
        return malt;
    }

    /**
     * Save this alternative data to disk.
     */
    public boolean saveData(RmaFile file)
    {
        if (file == null)
        {
            LOGGER.atWarning().log("WatSimulation.saveData: No file!");
            return false;
        }
        Element elem = new Element("WatSimulation");
        Document doc = new Document(elem);

        // If element building fails, nothing is written and true is still returned.
        if (saveData(elem))
        {
            BufferedWriter writer = file.getBufferedWriter();
            if (writer == null)
            {
                LOGGER.atWarning().log("saveData:failed to get writer for " + file.getPath());
                return false;
            }

            LOGGER.atInfo().log("saveData:writing " + file.getPath());

            XMLOutputter outputter = new XMLOutputter();
            outputter.setFormat(Format.getPrettyFormat());
            try
            {
                outputter.output(doc, writer);
                // Cleared only after a successful write, so a failed write leaves the simulation
                // modified.
                setModified(false);
            }
            catch (final IOException e)
            {
                LOGGER.atWarning().withCause(e).log("saveData:IOException occurred writing to " + file.getPath()
                        + " Error:" + e);
                return false;
            }
            finally
            {
                try
                {
                    writer.close();
                }
                catch (final IOException e)
                {
                    LOGGER.atWarning().log("caught IOException trying to close the writer. "
                            + e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Save data for this Alternative to the input XML Element.
     */
    protected boolean saveData(Element elem)
    {
        elem.setAttribute("SimulationName", getName());
        String str = getDescription();
        if (str != null)
        {
            elem.setAttribute("Description", str);
        }
        // If this was an event based run, tell it which analysis period event it was for
        str = getAnalysisPeriodEventName();
        if (str != null)
        {
            elem.setAttribute("AnalysisPeriodEvent", str);
        }
        // Save the FPart information
        str = getFPart();
        if (str != null)
        {
            elem.setAttribute("FPart", str);
        }
        //Save the hasComputed flag
        boolean hasComputed = hasComputed();
        elem.setAttribute("HasComputed", String.valueOf(hasComputed));
        // Save the compute error flag
        boolean computeError = hasComputeError();
        elem.setAttribute("ComputeError", String.valueOf(computeError));
        //Save the parent
        WatSimulationContainer parent = getContainerParent();
        if (parent != null)
        {
            elem.setAttribute("Parent", parent.getName());
        }
        String lastComputedBy = getComputedBy();
        if (lastComputedBy != null)
        {
            elem.setAttribute("LastComputedBy", lastComputedBy);
        }
        long lastComputedDate = getLastComputedDate();
        // Long.MAX_VALUE marks "never computed" and is not written; load then falls back to that
        // default.
        if (lastComputedDate != Long.MAX_VALUE)
        {
            elem.setAttribute("LastComputedDate", String.valueOf(lastComputedDate));
        }
        elem.setAttribute("IsFrmSimulation", String.valueOf(isFrmSimulation()));
        Element modelsElem = new Element("ModelAlternatives");
        elem.addContent(modelsElem);
        saveModelAlternatives(modelsElem, parent);
        // Only entries that are true are persisted; an explicit false is the same as having no
        // entry.
        if (!_shouldSkipMap.isEmpty())
        {
            Element skipComputeElem = new Element("SkipModelAltCompute");
            Set<Map.Entry<String, Boolean>> eset = _shouldSkipMap.entrySet();
            Iterator<Map.Entry<String, Boolean>> iter = eset.iterator();
            while (iter.hasNext())
            {
                Map.Entry<String, Boolean> next = iter.next();
                String modelAltKey = next.getKey();
                Boolean skipModelAlt = next.getValue();
                if (skipModelAlt != null && skipModelAlt)
                {
                    Element skipModelAltElem = new Element("SkipModelAlt");
                    skipModelAltElem.setText(modelAltKey);
                    skipComputeElem.addContent(skipModelAltElem);
                }
            }
            if (skipComputeElem.getContentSize() > 0)
            {
                elem.addContent(skipComputeElem);
            }
        }
        // The time window manager writes its own state into this child. Its class is presumably
        // saved as the "Class" attribute that loadTimeManager reads.
        Element child = new Element("TimeWindowManager");
        _timeWindowManager.saveData(child);
        elem.addContent(child);

        /**
         * Save the list of Model Alternatives which the user has selected to designate as "skip".
         */
        if (!_userSkipSet.isEmpty())
        {
            child = new Element("UserSkipSet");
            elem.addContent(child);
            Iterator<ModelAlternative> iter = _userSkipSet.iterator();
            while (iter.hasNext())
            {
                ModelAlternative modelAlt = iter.next();
                Element modelAltElem = new Element("ModelAlternative");
                child.addContent(modelAltElem);
                XMLUtilities.addChildContent(modelAltElem, "Program", modelAlt.getProgram());
                XMLUtilities.addChildContent(modelAltElem, "Name", modelAlt.getName());
            }
        }
        // The compute dependencies: each node of the graph (the root first) with its place and its children.
        if (_computeDependencyRoot != null)
        {
            child = new Element("ComputeDependencies");
            elem.addContent(child);
            Map<ModelAlternative, Node<ModelAlternative>> nodes = TreeUtilities.createMap(_computeDependencyRoot);
            for (Node<ModelAlternative> node : nodes.values())
            {
                ComputeDependencyNode<ModelAlternative> cnode = (ComputeDependencyNode<ModelAlternative>) node;
                Element nodeElem = new Element("Node");
                nodeElem.setAttribute("Program", cnode.getData().getProgram());
                nodeElem.setAttribute("Name", cnode.getData().getName());
                nodeElem.setAttribute("X", String.valueOf(cnode.getX()));
                nodeElem.setAttribute("Y", String.valueOf(cnode.getY()));
                List<Node<ModelAlternative>> kids = node.getChildren();
                for (Node<ModelAlternative> kid : kids)
                {
                    Element kidElem = new Element("Child");
                    kidElem.setAttribute("Program", kid.getData().getProgram());
                    kidElem.setAttribute("Name", kid.getData().getName());
                    nodeElem.addContent(kidElem);
                }
                child.addContent(nodeElem);
            }
        }
        return true;
    }

    /**
     * Rebuilds the compute dependency graph saved by saveData from the simulation's model alternatives.
     */
    private void loadComputeDependencies(Element depElem)
    {
        _computeDependencyRoot = null;
        if (depElem == null)
        {
            return;
        }
        Map<String, ComputeDependencyNode<ModelAlternative>> nodes = new HashMap<String, ComputeDependencyNode<ModelAlternative>>();
        List<?> nodeElems = depElem.getChildren("Node");
        for (Object o : nodeElems)
        {
            Element nodeElem = (Element) o;
            ModelAlternative key = new ModelAlternative();
            key.setProgram(nodeElem.getAttributeValue("Program"));
            key.setName(nodeElem.getAttributeValue("Name"));
            int idx = _modelAlternativeList.indexOf(key);
            if (idx < 0)
            {
                continue;
            }
            ModelAlternative malt = _modelAlternativeList.get(idx);
            ComputeDependencyNode<ModelAlternative> node = new ComputeDependencyNode<ModelAlternative>(malt);
            node.setLocation(XMLUtilities.getAttributeValueAsInt(nodeElem, "X", -1), XMLUtilities.getAttributeValueAsInt(nodeElem, "Y", -1));
            nodes.put(malt.getProgram() + ":" + malt.getName(), node);
            if (_computeDependencyRoot == null)
            {
                _computeDependencyRoot = node;
            }
        }
        for (Object o : nodeElems)
        {
            Element nodeElem = (Element) o;
            ComputeDependencyNode<ModelAlternative> node = nodes.get(nodeElem.getAttributeValue("Program") + ":" + nodeElem.getAttributeValue("Name"));
            for (Object k : nodeElem.getChildren("Child"))
            {
                Element kidElem = (Element) k;
                ComputeDependencyNode<ModelAlternative> kid = nodes.get(kidElem.getAttributeValue("Program") + ":" + kidElem.getAttributeValue("Name"));
                if (node != null && kid != null && !node.containsChild(kid))
                {
                    node.addChild(kid);
                }
            }
        }
    }

    /**
     * save the model alternatives to this container
     */
    protected void saveModelAlternatives(Element modelsElem,
            WatSimulationContainer parent)
    {
        List<ModelAlternative> modelAlts = getModelAlternativeList();
        int size = modelAlts.size();
        modelsElem.setAttribute("ModelAlternativeCount", String.valueOf(size));
        boolean saveVar = true; //if this container doesn't have the same number
        // of programorderitems
        //and model alternatives, we won't save variables.
        List<ProgramOrderItem> pois = getProgramOrderItemList();
        if (pois == null)
        {
            saveVar = false; //cannot get lifecycle data.
        }
        else
        {
            // Done flags are saved only when the program order and alternative counts match,
            // because loading pairs them by index.
            saveVar = pois.size() == size;
        }
        // Get all the model runs for this event
        for (int i = 0; i < size; i++)
        {
            // put this model's information in a jdom element
            ModelAlternative mr = modelAlts.get(i);
            // The element name carries the index, for example "ModelAlternative0", while loading
            // reads children in document order.
            Element child = new Element("ModelAlternative" + i);
            saveModelAlternative(child, mr);
            if (saveVar)
            {
                ProgramOrderItem poi = pois.get(i);
                if (poi != null)
                {
                    SimpleWatPlugin plugin = WatPluginManager.getPlugin(poi.getName());
                    saveListItemToIndex(child, i, plugin);
                }
            }
            modelsElem.addContent(child);
        }

    }

    protected void saveModelAlternative(Element child, ModelAlternative mr)
    {
        // Read before saveData so the default 01jan1900 time is also written for never-computed
        // alternatives.
        HecTime time = getLastComputeTime(mr);
        mr.saveData(child);
        if (time != null)
        {
            Element lastComputeElement = new Element("LastComputeTime");
            child.addContent(lastComputeElement);
            lastComputeElement.setAttribute("Date", time.dateAndTime());
        }
    }

    protected void saveListItemToIndex(Element child, int i, SimpleWatPlugin plugin)
    {
        if (plugin instanceof DoneFlagPlugin)
        {
            Element dvElems = new Element("SkipFlagVariables");
            if (_doneFlagTracker.saveVarListData(i, dvElems))
            {
                child.addContent(dvElems);
            }
        }
    }

    public void setAnalysisPeriodEvent(WatAnalysisPeriodEvent event)
    {
        _analysisPeriodEvent = event;
        // The name is reset so it cannot outlive a cleared event.
        _analysisPeriodEventName = null;
        if (_analysisPeriodEvent != null)
        {
            _analysisPeriodEventName = _analysisPeriodEvent.getName();
        }
    }

    public WatAnalysisPeriodEvent getAnalysisPeriodEvent()
    {
        if (_analysisPeriodEvent == null)
        {
            //the analysis period event wasn't defined. Get it from my parent.
            //This shouldn't ever happen but is here as a last resort.
            WatAnalysisPeriod period = getContainerParent().getAnalysisPeriod();
            _analysisPeriodEvent = period.getAnalysisPeriodEvent(getAnalysisPeriodEventName());
        }
        return _analysisPeriodEvent;
    }

    public String getAnalysisPeriodEventName()
    {
        // Keeps the stored name in sync with a renamed event and marks the simulation dirty so the
        // new name is saved. This throws when an event is set but the name is still null.
        if ((_analysisPeriodEvent != null) && !_analysisPeriodEventName.equals(_analysisPeriodEvent.getName()))
        {
            _analysisPeriodEventName = _analysisPeriodEvent.getName();
            setModified(true);
        }
        return _analysisPeriodEventName;
    }

    /**
     * Returns a clone of the list of enabled ModelAlternatives for this
     * Simulation.
     */
    protected List<ModelAlternative> getClonedModelAlternativeList()
    {
        List<ModelAlternative> l = new ArrayList<ModelAlternative>();

        for (int i = 0; i < _modelAlternativeList.size(); i++)
        {
            ModelAlternative malt = _modelAlternativeList.get(i);
            if (malt != null)
            {
                // Clones so callers, including worker threads in getGraphicElements, cannot change
                // the live alternatives. Null entries are kept as null.
                malt = malt.clone();
            }
            l.add(malt);
        }
        return l;
    }

    /**
     * Returns a clone of the list of enabled ModelAlternatives for this
     * Simulation.
     */
    protected List<ModelAlternative> getClonedAllModelAlternativeList()
    {
        return getClonedModelAlternativeList();
    }

    /**
     * Returns the current list of enabled model alternatives for this
     * SimulationContainer. An enabled model alternative is one
     * whose model has a compute plugin available. The model may or may not have
     * a ModelAlternative specified.
     */
    public List<ModelAlternative> getModelAlternativeList()
    {
        List<ModelAlternative> l = new ArrayList<ModelAlternative>();
        updateModelAlternatives();
        l.addAll(_modelAlternativeList);

        return l;
    }

    /**
     * Returns the list of all currently defined model alternatives for this
     * SimulationContainer. This is the same list as the one returned by
     * getModelAlternativeList() except that any defined ModelAlternatives are
     * included in this list WHETHER OR NOT they have a matching compute plugin
     * available. Use this method to retrieve all ModelAlternatives for display.
     * Use getModelAlternativeList() to get a list for computing.
     */
    public List<ModelAlternative> getAllModelAlternativeList()
    {
        ArrayList<ModelAlternative> retval = new ArrayList<ModelAlternative>();
        List<ModelAlternative> maltList = getModelAlternativeList();
        if (maltList != null)
        {
            retval.addAll(maltList);
        }

        return retval;
    }

    /**
     * Updates _modelAlternativeList to contain the all current
     * ModelAlternative objects from individual compute plugins.
     */
    protected void updateModelAlternatives()
    {
        // The alternatives are refreshed from their plugins only once per instance; later plugin
        // changes are not picked up.
        if (_modelAltsUpdated)
        {
            return;
        }
        for (int i = 0; i < _modelAlternativeList.size(); i++)
        {
            ModelAlternative malt = _modelAlternativeList.get(i);
            ModelAlternative pMalt = getModelAltFromPlugin(malt);
            // Copies the plugin's state into the existing object rather than replacing it, so
            // references held elsewhere, such as in skip sets or maps, stay valid.
            malt.set(pMalt);
        }
        _modelAltsUpdated = true;
    }

    public void setModeAlternativeList(List<ModelAlternative> modeAlts)
    {
        _modelAlternativeList.clear();
        if (modeAlts != null)
        {
            _modelAlternativeList.addAll(modeAlts);
        }
    }

    /**
     * @return the _doneFlagTracker
     */
    public FlagTracker getDoneFlagTracker()
    {
        return _doneFlagTracker;
    }

    /**
     * @param doneTracker
     */
    public void setDoneFlagTracker(FlagTracker doneTracker)
    {
        this._doneFlagTracker = doneTracker;
    }

    /**
     * Clones this alternative.
     */
    @Override
    public WatSimulation clone() throws CloneNotSupportedException
    {
        // super.clone shares every field. The alternatives and done flags are deep-copied; maps
        // such as compute times and skip sets stay shared with the original.
        WatSimulation sim = (WatSimulation) super.clone();
        sim._modelAlternativeList = new ArrayList<ModelAlternative>();
        for (int i = 0; i < _modelAlternativeList.size(); i++)
        {
            ModelAlternative alt = _modelAlternativeList.get(i);
            sim._modelAlternativeList.add(alt.clone());
        }
        if (_doneFlagTracker != null)
        {
            sim.setDoneFlagTracker((FlagTracker) _doneFlagTracker.clone());
        }
        return sim;
    }

    /**
     * returns true if the alternative names are the same.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof WatSimulation)
        {
            return equals((WatSimulation) obj);
        }
        return false;
    }

    /**
     * returns true if the alternative names are the same.
     */
    public boolean equals(WatSimulation sim)
    {
        if (sim == this)
        {
            return true;
        }
        if (sim == null)
        {
            return false;
        }
        // Equality and hashCode depend only on the name, so a rename changes the hash of an
        // instance already stored in a hash collection.
        return sim.getName().equals(getName());
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + getName().hashCode();
        return result;
    }

    /**
     * Copies the reference alternative's data to this alternative.
     */
    public void set(WatSimulation sim)
    {
        if ((sim == null) || (sim == this))
        {
            return;
        }
        setDescription(sim.getDescription());
        setFPart(sim.getFPart());
        //set model alternative list
        List<ModelAlternative> simModelAlternativeList = sim._modelAlternativeList;
        _modelAlternativeList.clear();
        for (int i = 0; i < simModelAlternativeList.size(); i++)
        {
            ModelAlternative simMAlt = simModelAlternativeList.get(i);
            _modelAlternativeList.add(simMAlt.clone());
        }
        FlagTracker doneFlagTracker = sim.getDoneFlagTracker();
        if (doneFlagTracker != null)
        {
            FlagTracker clone = (FlagTracker) doneFlagTracker.clone();
            setDoneFlagTracker(clone);
        }
        // Marked modified because the copied state differs from what is saved on disk.
        setModified(true);
    }

    /**
     * Implementation of Computable Interface.
     */
    @Override
    public void addComputeListener(ComputeProgressListener listener)
    {
        cph.addComputeListener(listener);
    }

    @Override
    public void removeComputeProgressListener(ComputeProgressListener listener)
    {
        cph.removeComputeProgressListener(listener);
    }

    /**
     * Runs the current compute.
     */
    public void run()
    {
        compute();
    }

    /**
     * Returns true if this is "computable" class thinks it is computable at
     * this point.
     */
    @Override
    public boolean isComputable()
    {
        //need to check all ModelAlternatives in the Simulation.
        List<ModelAlternative> models = getModelAlternativeList();
        // At least one alternative must have a non-empty name, and the run time window, from the
        // event or else the analysis period, must have a defined start and end.
        if (models.isEmpty())
        {
            return false; //cannot compute without models.
        }
        boolean foundAlt = false;
        for (int i = 0; i < models.size(); i++)
        {
            ModelAlternative alt = models.get(i);
            if ((alt != null) && (alt.getName() != null) && (alt.getName().length() > 0))
            {
                foundAlt = true;
            }
        }
        if (!foundAlt)
        {
            return false;
        }
        //Make sure run time window is valid in alt (if available) or
        // aprunwindow.
        WatSimulationContainer parent = getContainerParent();
        // Without a parent the time window check is skipped and the simulation counts as
        // computable.
        if (parent != null)
        {
            WatAnalysisPeriod ap = parent.getAnalysisPeriod();
            final RunTimeWindow rtw;
            if (_analysisPeriodEvent != null)
            {
                rtw = _analysisPeriodEvent.getRunTimeWindow();
            }
            else if (ap == null)
            {
                return false;
            }
            else
            {
                rtw = ap.getRunTimeWindow();
            }
            if (rtw == null)
            {
                return false;
            }
            if (!rtw.getStartTime().isDefined() || !rtw.getEndTime().isDefined())
            {
                return false; //cannot compute with an undefined start/end time
            }
        }

        return true;
    }

    /**
     * Returns the number of models to be computed.
     */
    @Override
    public int getModelCount()
    {
        return getModelAlternativeList().size();
    }

    /**
     * Returns the full path for the top level dss file where simulation results
     * will be stored.
     */
    public String getTopSimultionDssFile()
    {
        return getSimulationDssFile();
    }

    /**
     * Returns the full path for the dss file where simulation results will be
     * stored.
     */
    public String getSimulationDssFile()
    {
        String runDir = getSimulationDirectory();
        // The run directory always ends with a separator, so the file name is appended directly.
        String dssFile = runDir.concat(RMAIO.userNameToFileName(getName()))
                .concat(".dss");
        return dssFile;
    }

    /**
     * Determine the Simulation Directory.
     */
    public String getSimulationDirectory()
    {
        String eventName = getAnalysisPeriodEventName();
        if (eventName == null)
        {
            eventName = "";
        }

        WatSimulationContainer containerParent = getContainerParent();
        if (containerParent == null)
        {
            // An empty string without a parent makes the DSS and log paths relative names.
            return "";
        }

        String baseDirectory = getSimulationBaseDirectory();
        String alternativeName = containerParent.getAlternativeName();
        String analysisPeriodName = containerParent.getAnalysisPeriodName();

        return buildSimulationDirectory(eventName, baseDirectory, alternativeName,
                analysisPeriodName);
    }

    public String getSimulationBaseDirectory()
    {
        String simBaseDir = null;
        Project project = getProject();
        if (project != null)
        {
            simBaseDir = project.getProjectDirectory();
        }
        else
        {
            RmaFile file = getFile();
            if (file != null)
            {
                simBaseDir = RMAIO.getDirectoryFromPath(file.getPath());
            }
        }

        return simBaseDir;
    }

    public String buildSimulationDirectory(String eventName, String baseDirectory,
            String alternativeName, String analysisPeriodName)
    {
        StringBuilder simDir = new StringBuilder();
        simDir.append(baseDirectory);
        // Default layout is base/runs/alternative/period[-event]/. With the UseSimNameInRunsFolder
        // property it is base/runs/simulationName/, and the event is ignored.
        simDir.append(RmaFile.separator).append("runs");
        if (Boolean.getBoolean("UseSimNameInRunsFolder"))
        {
            simDir.append(RmaFile.separator).append(RMAIO.userNameToFileName(getName()));
        }
        else
        {
            simDir.append(RmaFile.separator).append(RMAIO.userNameToFileName(alternativeName));
            simDir.append(RmaFile.separator).append(RMAIO.userNameToFileName(analysisPeriodName));
            if (eventName.length() > 0)
            {
                simDir.append('-').append(eventName);
            }
        }
        simDir.append(RmaFile.separator);  //end with file separator char.

        return simDir.toString();
    }

    public SimulationComputeEngine getComputeEngine()
    {
        return _computeEngine;
    }

    public void setComputeEngine(SimulationComputeEngine engine)
    {
        _computeEngine = engine;
    }

    /**
     * Gets the currently selected logFile name.
     */
    public String getSelectedLogFile()
    {
        return getLogFile();
    }

    @Override
    public String getLogFile()
    {
        return getSimulationDirectory() + RMAIO.userNameToFileName(getName())
                + WatI18n.getI18n("LogFile.Extension").getText();
    }

    /**
     * Aquires the lock that controlls access to the compute* methods.
     *
     * @return boolean true if the lock was aquired.
     */
    public boolean aquireComputeLock()
    {
        // Locking is a no-op here: it always reports success, and the _computeLock field is not
        // used by these methods.
        return true;
    }

    /**
     * Releases the compute lock for this alternative.
     */
    public void releaseComputeLock()
    {
    }

    /**
     * Compute the simulation.
     */
    public boolean compute()
    {
        // Compute path through the engine: reset the flags, initialize, then let the engine run
        // the realizations. computeComplete and the state event fire even when init fails or the
        // engine is missing.
        aquireComputeLock();
        boolean realizationRetval = false;
        try
        {
            _realizationsError = false; //error is set during compute.
            _computeCanceled = false; //reset this.
            _computingSimulation = true;

            SimulationComputeEngine computeEngine = getComputeEngine();
            if (null == computeEngine)
            {
                LOGGER.atWarning().log("compute:returned computeEngine was null");
            }
            else if (computeInit())
            {
                List<WatSimOptions> options = buildSimOptions();
                LOGGER.atInfo().log("calling computeEngine.computeRealizations..." + computeEngine.getTitle());
                addComputeMessage("Simulation Time Window:");
                // Throws if the container parent or its analysis period is missing.
                RunTimeWindow rtw = getRunTimeWindow();
                addComputeMessage(" StartTime:" + rtw.getStartTimeString());
                addComputeMessage(" EndTime:" + rtw.getEndTimeString());
                addComputeMessage("");
                realizationRetval = computeEngine.computeRealizations(this, options);

            }
            computeComplete(realizationRetval);
            if (realizationRetval)
            {
                fireComputeStateChanged("ComputeCompleted");
            }
            else
            {
                fireComputeStateChanged("ComputeError");
            }

            // While _computingSimulation is true this is only queued; computeComplete has already
            // cleared it here, so it applies at once.
            setModified(true);
        }
        finally
        {
            releaseComputeLock();
        }
        return realizationRetval;
    }

    /**
     * Compute the simulation.
     */
    public boolean compute2()
    {
        // Direct compute path: save pending edits, make sure the run directory exists, then run
        // every lifecycle in order.
        _hasComputeError = false;
        List<ModelAlternative> models = getModelAlternativeList();

        getTimingCollector().startTotalTimer(TimingCollectorTotalType.TOTAL_COMPUTE);

        long startTime = System.currentTimeMillis();
        if (isModified())
        {
            // Unsaved edits are written first so the compute and the saved file agree.
            saveData();
        }
        logComputeInfo();
        String runDir = getSimulationDirectory();
        RmaFile file = FileManagerImpl.getFileManager().getFile(runDir);
        if (!file.exists())
        {
            addLogMessage("Creating run directory " + runDir);
            // Failure to create the directory is only logged; the compute still goes on.
            boolean created = file.mkdirs();
            if (!created)
            {
                addLogMessage("An error was encountered creating run directory " + runDir);
            }
        }
        List<Integer> lifecyclesToRun = getLifeCyclesToRun();
        // Returns false before the try, so computeFinally does not run and _computingSimulation
        // stays as computeInit left it when init fails.
        if (!computeInit())
        {
            return false;
        }
        List<ProgramOrderItem> pois = null;
        boolean realizationRetval = false;
        try
        {
            /*
             * Compute each realization, never going past the specified
             * final realization.
             */
            realizationRetval = computeRealizations(models, lifecyclesToRun, pois);
            // Reached only on normal completion. After an exception the current compute and
            // alternative fields keep their last values.
            _currentCompute = null;
            _currentComputeAlt = null;
            _recomputeAll = false;
        }
        catch (Exception e)
        {
            LOGGER.atWarning().withCause(e).log("compute2:Exception " + e);
        }
        catch (Error ee)
        {
            LOGGER.atWarning().withCause(ee).log("compute2:Error " + ee);
        }
        finally
        {
            // Runs computeFinally before the timing output so any queued modified state is applied
            // even after an Error.
            computeFinally(); //Note, this sets _computingSimulation to false
            getTimingCollector().stopTotalTimer(TimingCollectorTotalType.TOTAL_COMPUTE);
            long endTime = System.currentTimeMillis();
            addComputeMessage("Compute took: "
                    + getTimeDescription(startTime, endTime));
            getTimingCollector().writeLifecycleTimes();
            getTimingCollector().writeTotalTimes();
        }
        // Moves the position past the last model to mark progress as complete.
        setComputePosition(getModelCount() + 1);
        _hasComputeError = !realizationRetval;
        _hasComputed = realizationRetval;
        return realizationRetval;
    }

    private void logComputeInfo()
    {
        addLogMessage("Compute Started At " + new Date().toString());
    }

    /**
     * Initialize the compute. Returns true if the compute can continue.
     */
    protected boolean computeInit()
    {
        // Stops when any alternative that is not skipped has no matching alternative in its
        // plugin, and reports which one.
        if (!hasAllModelAlts())
        {
            return false; //Can't compute without all the modelalts.
        }
        _timingCollector = TimingCollectorServiceLookup.getTimingCollectorService();

        String fileLoc = getSimulationTimingDssFile();
        _timingCollector.setSimulation(getName(), fileLoc,
                getAllModelAlternativeList().size(), getLifecycleCount());
        // Cleared so that setModified calls during the compute can be recorded and applied by
        // computeFinally.
        _queuedModifiedFlag = false; //reset this so if something fires it during compute, we'll know.
        _computeCanceled = false; //reset this.
        _realizationsError = false;
        _computingSimulation = true;
        _timeWindowManager.setSimWindow(getRunTimeWindow());
        _runTimeWindows = null; //make sure this is set to null.
        // -1 means no event list is active, so run directories have no "event-N" level.
        _currentRtwIndex = -1; //make sure we start at -1 after a compute with no events.
        createSimulationDssFile();
        buildDependencyMap(); //use root node of computeDependencyTree
        //build a map of dependent/parent ModelAlternatives.
        buildKnownScalarDataLocationFile(); //Build file with scalar datalocations.
        //ensure simulation is correct dss version (during compute only)
        if (shouldDSSFilesBe7())
        {
            Heclib.zset("ALLV", "", 7);
        }
        else
        {
            Heclib.zset("ALLV", "", 6);
        }

        return true;
    }

    /**
     * Checks if we have all modelAlternatives that are required for this
     * simulation.
     */
    private boolean hasAllModelAlts()
    {
        List<ModelAlternative> modelAlts = getAllModelAlternativeList();
        for (int i = 0; i < modelAlts.size(); i++)
        {
            ModelAlternative modelAlt = modelAlts.get(i);
            if ((modelAlt != null) && !shouldSkipModel(modelAlt))
            {
                // An alternative that is not skipped must have a WatPlugin registered; otherwise
                // an error is reported and the compute stops.
                WatPlugin plugin = getPluginFor(modelAlt);
                if (plugin == null)
                {
                    addErrorMessage(WatI18n.getI18n("Compute.NoModelComputeFound").format(
                            modelAlt.getProgram()));
                    return false;
                }
                List<ModelAlternative> pluginModelAlts = plugin.getModelAlternatives(null);
                if (!pluginModelAlts.contains(modelAlt))
                {
                    String msg = WatI18n.getI18n("Compute.MissingModelAlt.Msg").format(modelAlt.getProgram(), modelAlt.getName());

                    addErrorMessage(msg);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return the fileLoc
     */
    private String getSimulationTimingDssFile()
    {
        // For example runs/.../Sim.dss becomes runs/.../SimTimings.dss.
        String fileLoc = getSimulationDssFile();
        fileLoc = RMAIO.concatPath(RMAIO.getDirectoryFromPath(fileLoc),
                RMAIO.getFileNameNoExtension(fileLoc));
        fileLoc = fileLoc + "Timings.dss";
        return fileLoc;
    }

    /**
     * Return the total number of lifecycles for this simulation.
     */
    public int getLifecycleCount()
    {
        return 0;
    }

    /**
     * Creates the simulation dss file. Does nothing by default.
     */
    protected void createSimulationDssFile()
    {

    }

    /**
     * builds a file that contains only the data location VALUES that are scalars
     * and whose existence is known before it is created during compute.
     */
    protected void buildKnownScalarDataLocationFile()
    {
        List<ModelAlternative> modelAlts = getAllModelAlternativeList();
        List<DataLocation> knownScalarDls = new ArrayList<DataLocation>();
        addComputeMessage("Saving known DataLocations...");
        for (int i = 0; i < modelAlts.size(); i++)
        {
            ModelAlternative modelAlt = modelAlts.get(i);
            if (modelAlt != null)
            {
                WatPlugin plugin = getPluginFor(modelAlt);
                if (plugin != null)
                {
                    // Only scalar locations known before the compute are kept. Index 1 is passed
                    // unchanged to the plugin.
                    List<DataLocation> dlList = plugin.getDataLocations(modelAlt, DataLocation.OUTPUT_LOCATIONS);
                    dlList = DataLocationUtilities.getKnownScalarDataLocations(dlList);
                    if (dlList != null)
                    {
                        knownScalarDls.addAll(dlList);
                    }
                }
                else
                {
                    addErrorMessage("No plugin found for " + modelAlt.getProgram()
                            + " " + modelAlt.getName());
                }
            }
        }
        DataLocationUtilities.saveKnownScalarDataLocations(knownScalarDls, getSimulationDirectory());
    }

    /**
     * Returns a WatPlugin given a ModelAlternative.
     */
    protected WatPlugin getPluginFor(ModelAlternative modelAlt)
    {
        if (modelAlt == null)
        {
            return null;
        }
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelAlt.getProgram());
        if (plugin instanceof WatPlugin)
        {
            return (WatPlugin) plugin;
        }
        return null;
    }

    /**
     * Creates the map of compute dependencies.
     */
    protected void buildDependencyMap()
    {
        ComputeDependencyNode<ModelAlternative> rootNode = getComputeDependencyTree();
        if (rootNode == null)
        {
            _dependencyMap = null;
            return;
        }
        // Flattens the tree into a map from alternative to node so failures can be looked up per
        // alternative.
        _dependencyMap = TreeUtilities.createMap(rootNode);
    }

    /**
     * Resets the dependency status of all nodes in the current dependency map.
     */
    protected void resetDependencyMap()
    {
        if (_dependencyMap == null)
        {
            return;
        }
        Collection<Node<ModelAlternative>> values = _dependencyMap.values();
        Iterator<Node<ModelAlternative>> iter = values.iterator();
        while (iter.hasNext())
        {
            ComputeDependencyNode<ModelAlternative> next = (ComputeDependencyNode<ModelAlternative>) iter.next();
            // Status 0 means no failure; 1 marks a failed compute, which blocks downstream
            // alternatives in checkComputeDependency.
            next.setComputeStatus(0);
        }
    }

    /**
     * Computes all of the intervals/realizations necessary for this simulation.
     */
    protected boolean computeRealizations(List<ModelAlternative> models,
            List<Integer> realizationsToRun, List<ProgramOrderItem> pois)
    {
        boolean retval = false;

        getTimingCollector().setLifecycle(0, 1);
        getTimingCollector().startLifecycleTimer(getCurrentEvent(),
                TimingCollectorLifecycleType.EVENT, null);
        // No lifecycles means the result is false. Each lifecycle is removed from the caller's
        // list, so the list is consumed.
        if ((realizationsToRun != null) && !realizationsToRun.isEmpty())
        {
            retval = true;
            // Stops between lifecycles once the compute is canceled or a realization fails.
            while (!realizationsToRun.isEmpty() && !_computeCanceled
                    && !_realizationsError)
            {
                /*
                 * Get the first event and get on with it.
                 */
                Integer realizationNum = realizationsToRun.get(0);
                // The previous result is passed in and only a failure changes it, so one failed
                // realization makes the overall result false.
                retval = computeRealization(realizationNum, models, retval, pois);
                //Remove the realization from the list
                realizationsToRun.remove(0);
            }
        }

        return retval;
    }

    public int getCurrentEvent()
    {
        return 0;
    }

    protected boolean computeRealization(int c,
            List<ModelAlternative> models, boolean retval, List<ProgramOrderItem> pois)
    {
        // Saved as failed once a model fails, so that only a compute without failures is tested
        // for convergence.
        int computeStatus = COMPUTE_SUCCESSFUL;
        startingNextLifecycle(c);
        // a failure blocks its dependants in this pass only
        resetDependencyMap();
        getTimingCollector().startLifecycleTimer(getCurrentEvent(),
                TimingCollectorLifecycleType.EVENT, null);
        // After the first successful model, the rest of the lifecycle computes downstream models
        // even when they might not need it.
        boolean computeDownstreamAnyway = getComputeDownstreamAnyway();
        for (int modelIndex = 0; modelIndex < models.size()
                && !_computeCanceled
                && !_hasComputeError; modelIndex++)
        {
            ProgramOrderItem poi = null;
            ModelAlternative alt = models.get(modelIndex);
            if (pois != null)
            {
                poi = pois.get(modelIndex);
            }
            //ModelAlternative fileName could be null and we don't want that
            if ((alt != null)
                    && !"".equals(alt.getName())
                    && (alt.getName() != null)
                    && !"Untitled".equals(alt.getName()))
            {
                I18n computeModelI18n = WatI18n.getI18n("Compute.Model");
                setStatusMessage(computeModelI18n.format(alt));
                prepareToCompute(alt, c, modelIndex, poi);
                _lastModelComputeStatus = computeModel(alt, computeDownstreamAnyway, false, false);
                // An alternative that fails blocks its descendants in the dependency tree and
                // stops further realizations.
                switch (_lastModelComputeStatus)
                {
                    case COMPUTE_SUCCESSFUL:
                        handleSuccessfulCompute(alt, c, modelIndex, poi);
                        computeDownstreamAnyway = true;
                        break;
                    case COMPUTE_FAILED:
                        computeStatus = COMPUTE_FAILED;
                        if (_dependencyMap != null)
                        {
                            ComputeDependencyNode<ModelAlternative> node = (ComputeDependencyNode<ModelAlternative>) _dependencyMap.get(alt);
                            // Throws if the alternative has no node in the map.
                            node.setComputeStatus(1);
                        }
                        retval = handleFailedCompute();
                        break;
                    case COMPUTE_SKIPPED:
                        //nothing
                        break;
                }
                /*
                 * Recompute any "run-time" windows for this model
                 * alternative and all other model alternatives that
                 * follow this alternative.
                 */
                if (_runTimeWindows != null)
                {
                    int size = _runTimeWindows.size();
                    for (int i = 0; i < size; i++)
                    {
                        _currentRtwIndex = i;
                        for (int mi = modelIndex + 1; mi < models.size()
                                && !_computeCanceled
                                && !_hasComputeError; mi++)
                        {
                            alt = models.get(mi);
                            if (pois != null)
                            {
                                poi = pois.get(mi);
                            }
                            if ((alt != null)
                                    && !"".equals(alt.getName())
                                    && (alt.getName() != null)
                                    && !"Untitled".equals(alt.getName()))
                            {
                                computeModelI18n = WatI18n.getI18n("Compute.Model");
                                setStatusMessage(computeModelI18n.format(alt));
                                // Passes modelIndex, the model that produced the events, rather
                                // than mi.
                                prepareToCompute(alt, c, modelIndex, poi);
                                _lastModelComputeStatus = computeModel(alt, computeDownstreamAnyway,
                                        false, false);
                                switch (_lastModelComputeStatus)
                                {
                                    case COMPUTE_SUCCESSFUL:
                                        handleSuccessfulCompute(alt, c, modelIndex, poi);
                                        computeDownstreamAnyway = true;
                                        break;
                                    case COMPUTE_FAILED:
                                        if (_dependencyMap != null)
                                        {
                                            ComputeDependencyNode<ModelAlternative> node = (ComputeDependencyNode<ModelAlternative>) _dependencyMap.get(alt);
                                            node.setComputeStatus(1);
                                        }
                                        retval = handleFailedCompute();
                                        break;
                                    case COMPUTE_SKIPPED:
                                        //nothing
                                        break;
                                }
                            }
                        }
                    }
                    // Moves past the end so the outer loop stops; the loop increment adds one more
                    // before the check.
                    modelIndex = models.size(); //we've gone through each RTW.
                }
            }
            //If the modelIndex is 2 that is 3 computed (0,1,2) so modelIndex+1=model computed
            setComputePosition(modelIndex + 1);
        }
        saveResults(c, computeStatus);
        getTimingCollector().stopLifecycleTimer(getCurrentEvent(),
                TimingCollectorLifecycleType.EVENT, null);
        return retval;
    }

    /**
     * This method builds the SimOptions object that is used in multithreaded
     * computes.
     */
    protected List<WatSimOptions> buildSimOptions()
    {
        String projectPath = null;
        try
        {
            // Throws if there is no project; an IOException only leaves the path null.
            projectPath = getProject().getProjectFile().getCanonicalPath();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        WatSimOptions watSO = new WatSimOptions(getProject().getProjectDirectory(),
                projectPath, getProject().getName());
        ArrayList<WatSimOptions> arrayList = new ArrayList<WatSimOptions>();
        arrayList.add(watSO);
        return arrayList;
    }

    /**
     * preform any necessary actions prior to computing. This can be a little
     * confusing. Remember realization is the same as an interval.
     */
    protected void prepareToCompute(ModelAlternative alt, int c,
            int modelIndex, ProgramOrderItem poi)
    {
    }

    /**
     * Called after successful computes.
     */
    protected void handleSuccessfulCompute(ModelAlternative alt, int c,
            int modelIndex, ProgramOrderItem poi)
    {
    }

    /**
     * Returns true if the compute is/was converging.
     */
    protected boolean getConvFlag(int end, List<ProgramOrderItem> pois)
    {
        return false;
    }

    /**
     * This guarantees a valid list
     */
    public List<ProgramOrderItem> getAllProgramOrderItemList()
    {
        ArrayList<ProgramOrderItem> retval = new ArrayList<ProgramOrderItem>();
        List<ProgramOrderItem> poiList = getProgramOrderItemList();
        if (poiList != null)
        {
            retval.addAll(poiList);
        }
        return retval;
    }

    /**
     * Returns the current list of programorderItems (and programs) for this
     * SimulationContainer, or null if there is no parent container or
     * program order.
     */
    public List<ProgramOrderItem> getProgramOrderItemList()
    {
        List<ProgramOrderItem> pois = null;
        WatSimulationContainer parent = getContainerParent();
        if (parent != null)
        {
            ProgramOrder po = parent.getProgramOrder();
            if (po != null)
            {
                pois = po.getProgramOrderItemList();
            }
        }
        return pois;
    }

    protected void computeFinally()
    {
        _computingSimulation = false;
        //the below needs to be called at the bottom of the finally so it
        //is set after _computingSimulation is set to false.
        if (_queuedModifiedFlag)
        {
            super.setModified(_queuedmodifiedState);
            _queuedModifiedFlag = false;
        }
    }

    /**
     * Save the data from this Simulation after a compute. Note, compute
     * defaults this to 0, so this should be used in the case where there is no
     * realization concept.
     */
    public void saveResults(int c, int computeStatus)
    {
    }

    protected void startingNextLifecycle(int c)
    {
        setComputePosition(0);
        _hasComputeError = false;
    }

    /**
     * Returns true if we should compute downstream models even if the last
     * upstream model didn't compute.
     */
    protected boolean getComputeDownstreamAnyway()
    {
        return _recomputeAll;
    }

    /**
     * Called when a compute fails. This sets _realizationsError = true so the
     * entire compute sequence ends.
     */
    protected boolean handleFailedCompute()
    {
        _hasComputeError = true;
        _hasComputed = false;
        fireComputeStateChanged("ComputeError");
        setModified(true);
        // Stops the remaining models (through _hasComputeError) and the remaining realizations.
        _realizationsError = true;
        return false;
    }

    /**
     * Sets the current realization position for the latest model compute.
     */
    public void setRealizationPosition(int pos)
    {
        cph.setRealizationPosition(pos);
    }

    public void addImage(String imageFile)
    {
        cph.addImage(imageFile);
    }

    /**
     * Sets the current model position. This should be from 0 to (number of
     * models * 2), as for each model, we send model compute messages for
     * initialization and postprocessing.
     */
    public void setModelPosition(int currentLocation)
    {
        cph.setModelPosition(currentLocation);
    }

    /**
     * Compute an individual model, along with any upstream model, using the
     * run time window of the analysis period event (or the analysis period).
     */
    public int computeModel(ModelAlternative alt, boolean alwaysCompute, boolean recomputeAll)
    {
        // Single-model entry point. It sets the simulation window from the event, or the analysis
        // period, before computing the model and everything upstream of it.
        setComputingModelAlt(alt);
        WatAnalysisPeriod ap = getContainerParent().getAnalysisPeriod();

        //The AnalysisPeriodEvent (if not null) is the single source of TRUTH for
        // the run time window for model linking.
        RunTimeWindow apRtw = null;
        if (getAnalysisPeriodEvent() != null)
        {
            apRtw = getAnalysisPeriodEvent().getRunTimeWindow();
        }
        if (apRtw == null)
        {
            apRtw = ap.getRunTimeWindow();
        }
        // A copy, so later changes by the time window manager do not alter the stored period
        // window.
        RunTimeWindow rtw = new RunTimeWindow(apRtw);
        _timeWindowManager.setSimWindow(rtw);
        if (!_computingSimulation)
        {
            _runTimeWindows = null;
            _currentRtwIndex = -1;
            addLogMessage("Starting compute at " + new Date());
            addComputeMessage("Start Time "
                    + rtw.getStartTime() + " End Time:" + rtw.getEndTime());
        }
        int rv = computeModel(alt, alwaysCompute, true, recomputeAll);
        // Completion is handled here only when no full simulation is running; otherwise the
        // simulation loop handles it.
        if (!_computingSimulation)
        { //handle compute complete, compute not being called from Simulation.
            handleCompletedComputeModel(rv != COMPUTE_FAILED);
        }
        return rv;
    }

    /**
     * Sets the ModelAlternative the MapPanel should display compute information
     * within.
     */
    private void setComputingModelAlt(ModelAlternative alt)
    {
        if (cph != null)
        {
            List<ComputeProgressListener> listeners = cph.getListeners();
            for (int i = 0; i < listeners.size(); i++)
            {
                if (listeners.get(i) instanceof WatComputeProgress)
                {
                    ((WatComputeProgress) listeners.get(i)).setComputingModelAlternative(alt);
                }
            }
        }
    }

    /**
     * Called just prior to computing a Model Alternative. Override this method
     * to perform any actions prior to computing a ModelAlternative. Return true
     * to allow compute to continue. Return false to stop all compute immediately.
     */
    protected boolean preComputeModelCheck(ModelAlternative alt)
    {
        return true;
    }

    /**
     * Called to see if a model should be skipped, either because its program
     * is not listed in the WAT.ProgramsToCompute property or because it was
     * marked to be skipped.
     */
    protected boolean shouldSkipModel(ModelAlternative alt)
    {
        String programsToCompute = System.getProperty("WAT.ProgramsToCompute");
        if (programsToCompute != null)
        { //only compute alts with listed
            // A comma list of program names. Entries are not trimmed, so "A, B" does not match
            // "B".
            String[] programNames = programsToCompute.split(",");
            List<String> pNamesList = Arrays.asList(programNames);
            if (!pNamesList.contains(alt.getProgram()))
            {
                return true;
            }
        }
        return shouldSkipModelAlternative(alt);
    }

    /**
     * Compute an individual model. Note: the ComputeProgressListener for _cph
     * should be notified of messages, etc. DOESN'T SHARE INFO THOUGH TO OTHER
     * THREADS!
     */
    public int computeModel(ModelAlternative alt, boolean alwaysCompute,
            boolean checkUpstreamModel, boolean recomputeAll)
    {  //set the computing model as early as possible.
        // Set first so progress listeners show this alternative even if it is rejected right away.
        setComputingModelAlt(alt);
        if (_computeCanceled)
        {
            return COMPUTE_FAILED;
        }
        if (checkUpstreamModel)
        {
            //compute the previous model first; if it fails, don't compute this one.
            int retval = computeUpstreamModel(alt, recomputeAll);
            if (COMPUTE_FAILED == retval)
            {
                return COMPUTE_FAILED;
            }
        }//compute the model in this alternative.
        try
        {
            if (_computeCanceled)
            {
                return COMPUTE_FAILED;
            }
            // User skips are checked before dependency and plugin checks, and nothing is logged
            // for them.
            if (userSaidSkip(alt))
            {
                return COMPUTE_SKIPPED;
            }
            if (!checkComputeDependency(alt))
            { //if the compute blew up above us, return.
                return COMPUTE_FAILED;
            }
            addComputeMessage(""); //add separator
            String msg = WatI18n.getI18n("Compute.ComputingModel")
                    .format(alt.getProgram(), alt);
            addComputeMessage(msg);
            WatSimulationContainer containerParent = getContainerParent();
            WatAnalysisPeriod ap = containerParent.getAnalysisPeriod();
            RunTimeWindow apRTW = null;
            if ((_runTimeWindows != null) && (_currentRtwIndex > -1))
            {
                // Indexes with _currentRtwIndex, which the event loop in computeRealization must
                // set to a valid entry before the call.
                apRTW = _runTimeWindows.get(_currentRtwIndex);
            }
            else
            {
                _currentRtwIndex = -1;//make sure we start at -1 after a compute with no events.
                if (getAnalysisPeriodEvent() != null)
                {
                    apRTW = getAnalysisPeriodEvent().getRunTimeWindow();
                }
                if (apRTW == null)
                {
                    apRTW = new RunTimeWindow(ap.getRunTimeWindow());
                }
            }
            ProgramOrderItem poi = getProgramOrderItem(alt);
            // These getters are called but their results are not used.
            containerParent.getProgramOrder();
            containerParent.getWarmupTimesteps();
            String program = alt.getProgram();
            SimpleWatPlugin bplugin = WatPluginManager.getPlugin(program);
            if (!(bplugin instanceof WatPlugin))
            {
                addErrorMessage(WatI18n.getI18n("Compute.NoModelComputeFound").format(
                        program));
                computeComplete(false);
                return COMPUTE_FAILED;
            }
            WatPlugin plugin = (WatPlugin) bplugin;
            ComputeOptions co = getOptionsForNextCompute(alt, apRTW, plugin);
            //Set the compute to force if recomputeAll is true and the plugin allows forcing. 
            co.setForceCompute(_recomputeAll);
            alt.setComputeOptions(co);
            logRTWMessage(co.getSimulationTimeWindow(), co.getRunTimeWindow(), poi, alt);
            _currentCompute = plugin;
            _currentComputeAlt = alt;
            getTimingCollector().startLifecycleTimer(getCurrentEvent(),
                    TimingCollectorLifecycleType.MODEL, alt.getProgram()
                    + ":" + alt.getName());
            if (!preComputeModelCheck(alt))
            {
                return COMPUTE_FAILED;
            }
            if (shouldSkipModel(alt))
            { //Maybe this model shouldn't be computed!?
                Object[] args = {plugin.getName(), alt};
                addComputeMessage(WatI18n.getI18n("Compute.ModelComputeSkipped").format(args));
                LOGGER.atInfo().log(WatI18n.getI18n("Compute.ModelComputeSkipped").format(args));
                if (!_computingSimulation)
                {
                }
                updateComputePosition(alt);
                return COMPUTE_SKIPPED;
            }
            plugin.setComputeListeners(cph.getListeners());
            // The plugin decides whether the model needs to run unless the caller forces it. A
            // never-computed alternative gets a 1900 time, so it is always considered old.
            if (alwaysCompute || recomputeAll || plugin.needToCompute(alt, getLastComputeTime(alt)))
            {
                boolean pluginSucceeded = false;
                try
                {
                    alt.setVariantName(getProgramOrder().getName());
                    /**
                     * Keep track of which models have computed at least once in this simulation
                     */
                    String key = alt.getProgram().concat("-").concat(alt.getName());
                    // First-time status is tracked by "program-name" for the whole lifetime of
                    // this instance; the set is not cleared between computes.
                    co.setModelFirstTime(!_modelHasComputedSet.contains(key));
                    _modelHasComputedSet.add(key);

                    addLogMessage(co.toString());
                    //MAKE DataLocationLinks now.
                    if (!sendLinkagesToModel(alt))
                    {
                        return COMPUTE_FAILED; //CANNOT COMPUTE WITH THIS ONE.
                    }
                    long t1 = System.currentTimeMillis();
                    pluginSucceeded = plugin.compute(alt);
                    addComputeMessage(getTimingMessage(alt, plugin, t1, System.currentTimeMillis()));
                    //Check to see if we have a model alternative that wants more events.
                    if (pluginSucceeded && (plugin instanceof TimeWindowIntervalPlugin))
                    {
                        List<RunTimeWindow> rtwList = co.getEventList();
                        // Event windows from TimeWindowIntervalPlugin models are ignored for FRM
                        // simulations.
                        if (rtwList != null && !rtwList.isEmpty() && !isFrmSimulation())
                        {//we have more rtw's to deal with for this alternative
                            _runTimeWindows = new ArrayList<RunTimeWindow>();
                            _runTimeWindows.addAll(rtwList);
                            addLogMessage("Time Windows Returned from " + alt + ":");
                            for (int r = 0; r < _runTimeWindows.size(); r++)
                            {
                                addLogMessage("\t" + _runTimeWindows.get(r));
                            }
                        }
                    }
                }
                catch (Exception ee)
                {
                    handleFailedPluginCompute(alt);
                    addErrorMessage("computeModel:" + plugin.getName() + " "
                            + alt.getName() + " failed. Exception:" + ee.getMessage());
                    LOGGER.atWarning().withCause(ee).log("computeModel:" + plugin.getName()
                            + " " + alt.getName() + " failed. Exception:" + ee.getMessage());
                    return COMPUTE_FAILED;
                }
                getTimingCollector().stopLifecycleTimer(getCurrentEvent(), TimingCollectorLifecycleType.MODEL,
                        alt.getProgram() + ":" + alt.getName());
                // The computed window is recorded before the success check, so it is updated even
                // for failed computes.
                _timeWindowManager.updateComputedWindow(poi, alt);
                if (!pluginSucceeded)
                {
                    handleFailedPluginCompute(alt);
                    return COMPUTE_FAILED;
                }

                handleSuccessfulPluginCompute(alt);
                // Only successful computes get the current time, which later lets needToCompute
                // compare against it.
                setLastComputeTime(alt);
                updateComputePosition(alt);
            }
            else
            {
                Object[] args = {plugin.getName(), alt};
                addComputeMessage(WatI18n.getI18n("Compute.ModelComputeSkipped").format(args));
                //debug msg
                LOGGER.atInfo().log(WatI18n.getI18n("Compute.ModelComputeSkipped").format(args));
                if (!_computingSimulation)
                {
                }
                updateComputePosition(alt);
                return COMPUTE_SKIPPED;
            }
            return COMPUTE_SUCCESSFUL;
        }
        catch (Exception e)
        {
            LOGGER.atWarning().withCause(e).log("computeModel:Exception " + e);
            setLastComputeFailedTime(alt);
            handleCompletedComputeModel(false);
            return COMPUTE_FAILED;
        }
    }

    private boolean userSaidSkip(ModelAlternative alt)
    {
        return _userSkipSet.contains(alt);
    }

    public void addUserSkipModelAlternative(ModelAlternative alt)
    {
        if (alt != null)
        {
            _userSkipSet.add(alt);
        }
    }

    public Set<ModelAlternative> getUserSkipSet()
    {
        return Collections.unmodifiableSet(_userSkipSet);
    }

    public void clearUserSkipSet()
    {
        _userSkipSet.clear();
    }

    protected TimingCollectorService getTimingCollector()
    {
        // Created lazily so timing calls work outside compute; computeInit replaces it with a
        // fresh instance for each run.
        if (_timingCollector == null)
        {
            String fileLoc = getSimulationTimingDssFile();
            _timingCollector = TimingCollectorServiceLookup.getTimingCollectorService();
            _timingCollector.setSimulation(getName(), fileLoc,
                    getAllModelAlternativeList().size(), getLifecycleCount());
        }
        return _timingCollector;
    }

    /**
     * Checks the dependency map to see if we should compute a model. Returns
     * false if any ancestor of the model's node has failed to compute.
     */
    protected boolean checkComputeDependency(ModelAlternative alt)
    {
        if (_dependencyMap == null)
        {
            return true;
        }
        ComputeDependencyNode<ModelAlternative> node = (ComputeDependencyNode<ModelAlternative>) _dependencyMap.get(alt);
        if (node != null)
        {
            // Any failed ancestor blocks this alternative, not just the direct parent.
            List<BidirectionalNode<ModelAlternative>> parents = TreeUtilities.getAncestorsFor(node);
            int size = parents.size();
            for (int i = 0; i < size; i++)
            {
                ComputeDependencyNode<ModelAlternative> parent = (ComputeDependencyNode<ModelAlternative>) parents.get(i);
                if (parent.getComputeStatus() == 1)
                {  //Can't compute since an upstream model
                    addComputeMessage("Compute for Model Alternative "
                            + parent.getData() + " failed so skipping " + alt);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Logs the message for the RTW for this ModelAlternative.
     */
    private void logRTWMessage(RunTimeWindow apRTW, RunTimeWindow rtw,
            ProgramOrderItem poi, ModelAlternative alt)
    {
        String poiName = "", maltName = "";
        if (poi != null)
        {
            poiName = poi.getName();
        }
        if (alt != null)
        {
            maltName = alt.getName();
        }
        String rtwStr = "null";
        if (rtw != null)
        {
            rtwStr = "Start Time " + rtw.getStartTime() + " End Time:" + rtw.getEndTime();
        }
        String message = "Run Time Window for " + poiName + "-" + maltName + " is " + rtwStr;
        addComputeMessage(message);
    }

    protected String getTimingMessage(ModelAlternative alt, WatPlugin plugin,
            long t1, long t2)
    {
        String timeDesc = getTimeDescription(t1, t2);
        String timeMsg = "-Took " + timeDesc
                + " computing " + plugin.getName() + " " + alt.getName();
        return timeMsg;
    }

    protected String getTimeDescription(long start, long end)
    {
        // Elapsed time is shown in seconds up to 120, then in minutes; for example 150000 ms gives
        // "2.5 minutes".
        double t3 = (end - start) / 1000.0;
        String increment = " seconds";
        if (t3 > 120)
        {  //if over 2 minutes, show minutes.
            t3 = t3 / 60.0;
            increment = " minutes";
        }
        String timeDesc = String.format("%.1f", t3) + increment;
        return timeDesc;
    }

    /**
     * Updates the model position for this compute.
     */
    protected void updateComputePosition(ModelAlternative alt)
    {
        List<ModelAlternative> models = getModelAlternativeList();
        int idx = models.indexOf(alt);
        if (idx > -1)
        {
            setComputePosition(idx);
        }
    }

    /**
     * Called when compute is complete when computing a single model alternative
     * without calling computeRealization.
     */
    protected void handleCompletedComputeModel(boolean value)
    {
        computeComplete(value);
    }

    /**
     * Called when a plugin compute completes successfully. The plugin
     * ModelAlternative should have saved all of its information to the
     * ModelAlternative.
     */
    protected void handleSuccessfulPluginCompute(ModelAlternative alt)
    {
    }

    /**
     * Called when a plugin compute fails.
     */
    protected void handleFailedPluginCompute(ModelAlternative alt)
    {
        addErrorMessage(WatI18n.getI18n("Compute.ModelComputeFailed").format(
                alt.getProgram(),
                alt.getName()));
        addComputeMessage("FPart=" + alt.getFpart());
        setLastComputeFailedTime(alt);
        computeComplete(false);
    }

    /**
     * Returns the compute options for the next compute of the input model
     * alternative.
     */
    public ComputeOptions getOptionsForNextCompute(ModelAlternative alt,
            RunTimeWindow rtw, WatPlugin plugin)
    {
        ComputeOptions co = new ComputeOptions();
        co.setSimulationTimeWindow(rtw);
        co.setDssFilename(getSimulationDssFile());
        co.setFpart(getFPart(alt));
        co.setSimulationName(getName());
        co.setIsFrmCompute(false); //always false unless subclass overrides.
        co.setIsUseStratifiedSampling(false); //always false unless subclass overrides.
        // Index in the full list, or -1 when the alternative is not listed.
        co.setModelPosition(_modelAlternativeList.indexOf(alt));
        int idx = getModelPostionForProgram(alt);
        co.setProgramModelPosition(idx);
        String simulationDirectory = getSimulationDirectory(plugin.getName());
        co.setRunDirectory(simulationDirectory);
        co.setRunTimeWindow(rtw); //set this as a potential one too.
        updateTimeWindow(alt, rtw, co);
        alt.setVariantName(getVariantName());
        return co;
    }

    private String getSimulationDirectory(String pluginName)
    {
        String dir = null;
        if (_currentRtwIndex > -1)
        {
            // Events are numbered from 1 in paths, for example index 0 gives
            // runDir/event-1/Plugin.
            dir = RMAIO.concatPath(getSimulationDirectory(), "event-" + (_currentRtwIndex + 1));
            dir = RMAIO.concatPath(dir, pluginName);
        }
        else
        {
            dir = RMAIO.concatPath(getSimulationDirectory(), pluginName);
        }
        return dir;
    }

    /**
     * Gets the index of the current ModelAlternative for its program.
     */
    protected int getModelPostionForProgram(ModelAlternative alt)
    {
        // Counts earlier alternatives of the same program, case-insensitively. For example, the
        // second ResSim alternative gets 1. An alternative not in the list gets the total count
        // minus 1.
        String program = alt.getProgram();
        int size = _modelAlternativeList.size();
        int idx = -1;
        for (int i = 0; i < size; i++)
        {
            ModelAlternative malt = _modelAlternativeList.get(i);
            if (program.equalsIgnoreCase(malt.getProgram()))
            {
                idx++;
            }
            if (malt.equals(alt))
            {
                break;
            }
        }
        return idx;
    }

    /**
     * Sets the correct "modified" run window in the Compute Options.
     */
    protected void updateTimeWindow(ModelAlternative alt, RunTimeWindow rtw, ComputeOptions co)
    {
        _timeWindowManager.setSimWindow(rtw);
        ProgramOrderItem poi = getProgramOrderItem(alt);
        // A modified window from the manager overrides the simulation window; a message is added
        // only when they differ.
        RunTimeWindow rtw2 = _timeWindowManager.getModifiedWindow(poi, alt);
        if (rtw2 != null)
        { //alt modified window to send.
            //check if it actually modifies the current simulation window
            if (!(rtw2.equals(rtw)))
            {
                String msg = WatI18n.getI18n("Compute.TwaTimeWindow").format(alt, rtw2);
                addComputeMessage(msg);
            }
            co.setRunTimeWindow(rtw2);
        }
    }

    /**
     * Retrieve the model plugin that corresponds to the input model alternative.
     * If a model alternative is not given or if the plugin is not found, this
     * method will return null.
     */
    public static WatPlugin getWatPlugin(
            ModelAlternative alt)
    {
        WatPlugin retval = null;
        if (alt != null)
        {
            String program = alt.getProgram();
            SimpleWatPlugin bplugin = WatPluginManager.getPlugin(program);
            if (bplugin instanceof WatPlugin)
            {
                retval = (WatPlugin) bplugin;
            }
        }
        return retval;
    }

    /**
     * Computes an "upstream" model if necessary and if it exists.
     */
    private int computeUpstreamModel(ModelAlternative alt,
            boolean alwaysCompute)
    {
        List<ModelAlternative> models = getModelAlternativeList();
        int idx = models.indexOf(alt);
        // Only the directly preceding alternative is computed; it computes its own predecessor in
        // turn.
        if (idx > 0)
        {
            idx--; //go back to the previous ModelAlternative.
            ModelAlternative upstreamAlt = models.get(idx);
            if ((upstreamAlt != null) && (upstreamAlt.getName() != null)
                    && (upstreamAlt.getName().length() > 0))
            {
                String program = upstreamAlt.getProgram();
                SimpleWatPlugin bplugin = WatPluginManager.getPlugin(program);
                if (bplugin instanceof WatPlugin)
                {
                    //MAKE DataLocationLinks now.
                    if (!sendLinkagesToModel(alt))
                    {
                        return COMPUTE_FAILED; //CANNOT COMPUTE WITH THIS ONE.
                    }
                    if (computeModel(upstreamAlt, alwaysCompute, true, alwaysCompute) == COMPUTE_FAILED)
                    {
                        _hasComputeError = true;
                        return COMPUTE_FAILED;
                    }
                }
            }
        }
        return COMPUTE_SUCCESSFUL;
    }

    /**
     * Send DataLocation Links from this model to a downstream model.
     */
    protected boolean sendLinkagesToModel(ModelAlternative alt)
    {
        String msg = WatI18n.getI18n("Compute.Msg.SendingLinkagesToModel").format(alt.getProgram(), alt.getName());
        addLogMessage(msg);
        //send Links.
        boolean sent;
        try {
            sent = getModelLinkingManager().sendDataLocationsTo(getName(), alt, getFPart(alt));
        } catch (hec2.plugin.lang.ModelLinkingException e) {
            sent = false;
        }
        if (!sent)
        {
            LOGGER.atWarning().log("Failed to set Model Linkages for "
                    + alt.getProgram() + ":" + alt.getName());
            msg = WatI18n.getI18n("Compute.Msg.FailedToSaveLinkages").format(alt.getProgram(), alt.getName());
            addErrorMessage(msg);
            return false;
        }
        return true;
    }

    private static WatModelLinkingManager getModelLinkingManager()
    {
        // the study's own getter, which makes the manager for a study that has none yet
        return ((WatProject) Project.getCurrentProject()).getModelLinkingManager();
    }

    public String getFPart(ModelAlternative alt)
    {
        if ((alt != null) && (alt.getName() != null))
        {
            String program = alt.getProgram();
            SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
            if (plugin != null)
            {
                // F part is "simFPart:modelPart" when a plugin exists for the program, otherwise
                // just the simulation F part.
                return getFPart() + ":" + getFPartModelPart(alt);
            }
        }
        return getFPart();
    }

    /**
     * Sets the time that this model alternative failed to compute.
     */
    protected void setLastComputeFailedTime(ModelAlternative malt)
    {
        if (malt == null)
        {
            return;
        }
        HecTime time = new HecTime();
        // A 1900 time makes the failed alternative look never computed, so it reruns; it is a
        // distinct object from _needToComputeTime.
        time.setTimeIncrement(0);
        time.set("01jan1900 0000");
        _modelAltComputeTimeMap.put(malt.getName() + ":" + malt.getProgram(), time);
        setModified(true);
    }

    /**
     * Sets the time that this model alternative was computed (or last checked
     * for compute).
     */
    public void setLastComputeTime(ModelAlternative malt, HecTime time)
    {
        if (malt != null && time != null)
        {
            time.setTimeGranularity(0);
            _modelAltComputeTimeMap.put(malt.getName() + ":" + malt.getProgram(), time);
            setModified(true);
        }

    }

    /**
     * Sets the time that this model alternative was computed (or last checked
     * for compute).
     */
    protected void setLastComputeTime(ModelAlternative malt)
    {
        if (malt == null)
        {
            return;
        }
        // The current time is taken in GMT milliseconds, to the second.
        Calendar current = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long milliTime = current.getTimeInMillis();
        HecTime time = new HecTime();
        time.setTimeGranularity(0);
        time.setTimeInMillis(milliTime);
        _modelAltComputeTimeMap.put(malt.getName() + ":" + malt.getProgram(), time);
        setModified(true);
    }

    /**
     * Gets the last compute time for this model alternative.
     */
    public HecTime getLastComputeTime(ModelAlternative malt)
    {
        HecTime time = null;
        if (malt != null)
        {
            time = _modelAltComputeTimeMap.get(malt.getName() + ':' + malt.getProgram());
            if (time == null)
            {
                //use a very old time so it will be computed.
                if (_needToComputeTime == null)
                {
                    _needToComputeTime = new HecTime("01jan1900 0000");
                }
                time = _needToComputeTime;
            }
        }
        return time;
    }

    /**
     * Cancel the current compute.
     */
    public boolean cancelCompute()
    {
        // Set first so loops checking the flag stop even if canceling the engine or plugin throws.
        _computeCanceled = true;
        if (_computeEngine != null)
        {
            _computeEngine.cancelCompute();
        }
        if (_currentCompute != null)
        {
            _currentCompute.cancelCompute();
        }
        computeComplete(false);
        return true;
    }

    /**
     * Update all components that this compute is complete.
     */
    public void computeComplete(boolean successful)
    {
        if (successful)
        {
            cph.setComputePosition(100);
        }
        if (successful)
        {
            addComputeMessage(BrowserI18n.getI18n("Compute.Successful").getText());
        }
        else
        {
            addComputeMessage(BrowserI18n.getI18n("Compute.Failed").getText());
        }
        setComputingSimulation(false);
        cph.computeComplete(successful);
        // A failed completion also clears _hasComputed, and the result is saved to disk every
        // time.
        _hasComputed = successful;
        if (successful)
        {
            _lastComputedBy = System.getProperty("user.name");
            _lastComputedDate = System.currentTimeMillis();
        }
        saveData();
    }

    /**
     * Sets the status message.
     */
    public void setStatusMessage(String msg)
    {
        cph.setStatusMessage(msg);
    }

    /**
     * Sets the Error Message
     */
    public void addErrorMessage(String msg)
    {
        cph.addErrorMessage(msg);
    }

    public void addWarningMessage(String msg)
    {
        cph.addWarningMessage(msg);
    }

    /**
     * Sets a logged message.
     */
    public void addLogMessage(String msg)
    {
        cph.addLogMessage(msg);
    }

    /**
     * Add a message to the cph.
     */
    public void addComputeMessage(String msg)
    {
        cph.addMessage(msg);
    }

    /**
     * Sets the current compute position
     */
    public void setComputePosition(int progress)
    {
        cph.setComputePosition(progress);
    }

    /**
     * Sets the MapIdentifier for this SimulationContainer.
     */
    public void setMapIdentifier(MapIdentifier id)
    {
        _mapId.setIdentifier(id);
    }

    /**
     * Gets the map identifier for this SimulationContainer.
     */
    @Override
    public MapIdentifier getMapIdentifier()
    {
        return _mapId;
    }

    /**
     * Sets the map extent of this SimulationContainer.
     */
    public void setExtent(WorldRect rc)
    {
    }

    /**
     * Gets the map extent of this SimulationContainer: what its graphic elements cover.
     */
    public WorldRect getExtent()
    {
        WorldRect rect = new WorldRect();
        List<GraphicElement> elements = getGraphicElements();
        for (int i = 0; i < elements.size(); i++)
        {
            WorldRect geRect = elements.get(i).getExtents();
            if (geRect != null && geRect.isValid())
            {
                rect.grow(geRect);
            }
        }
        return rect;
    }

    /**
     * This method is used load data for this manager. No data is kept in memory
     * for this manager.
     */
    public void load() throws IOException
    {
    }

    /**
     * This method is used to unloadData data from memory for this manager
     * container. No data is kept in memory for this manager.
     */
    public void unload()
    {
    }

    /**
     * Gets the stream alignment layout forthis simulation which will be used by
     * MapCanvas.PaintLayers for snapping.
     */
    public List<StreamAlignmentIfc> getDependentManagers()
    {
        List<StreamAlignmentIfc> l = new ArrayList<StreamAlignmentIfc>();
        if (getContainerParent() == null)
        {
            return l;
        }
        // Throws if the parent has no alternative. A null alignment is added as a null entry.
        l.add(getContainerParent().getAlternative().getAlignment());
        return l;
    }

    /**
     * Gets a List of MapObjectInterfaces that will be added to the MapConvas
     * when this manager is added to the map.
     */
    public List<MapObjectInterface> getManagers()
    {
        _mapTools = new MapToolSet();
        _mgrs = new ArrayList<MapObjectInterface>();
        if (Boolean.getBoolean("Simulation.DisplaysAlternative"))
        {
            WatAlternative alt = getContainerParent().getAlternative();
            if (alt != null)
            {
                _mgrs.add(alt);
                _mapTools.addMapTools(alt.getMapTools());
            }
        }
        List<ModelAlternative> models = getModelAlternativeList();
        // moi is never assigned, so only the optional parent alternative is added to the list.
        MapObjectInterface moi = null;
        for (int i = 0; i < models.size(); i++)
        {
            ModelAlternative modelRef = models.get(i);
            if (moi != null)
            {

                if (moi instanceof MapObjectInterface2)
                {
                    _mapTools.addMapTools(((MapObjectInterface2) moi).getMapTools());
                }
                _mgrs.add(moi);
                Logger.getLogger(WatSimulation.class
                        .getName()).fine("getManagers:added " + moi.getClass());
            }
        }

        return _mgrs;
    }

    @Override
    public void setFile(RmaFile file)
    {
        super.setFile(file);
        if (file != null)
        {
            _mapId.setPath(file.getAbsolutePath());
        }
        setIdentifier(null);
    }

    @Override
    public MapToolSet getMapTools()
    {
        if (_mapTools == null)
        {
            // getManagers is run once to create _mapTools; getGraphicElements also refreshes the
            // graphic element tools.
            getManagers();
        }
        //create the GraphicElements here, but we really don't know who will receive this so
        //we will hold on to them for now.
        getGraphicElements();
        //We don't want to maintain a reference to the MapTool set, so create a new one here
        //It shouldn't matter though if we do maintain the reference though as we are the only ones modifying it.
        MapToolSet mapTools = new MapToolSet();
        mapTools.addMapTools(_mapTools);
        int size = _graphicElementMapTools.size();
        for (int i = 0; i < size; i++)
        {
            mapTools.addMapTool(_graphicElementMapTools.get(i));
        }
        return mapTools;
    }

    /**
     * Sets the FPart Representation of this Simulation.
     *
     * @param fpart
     */
    public void setFPart(String fpart)
    {
        _fPart = fpart;
        setModified(true);
    }

    /**
     * Retrieves the FPart for this Alternative. (without model alternative
     * information)
     */
    public String getFPart()
    {
        return _fPart;
    }

    /**
     * Updated the toolbar for the program and turns off its associated program
     */
    protected void updateProgramToolbar(boolean addedToMap)
    {
    }

    /**
     * Returns a list of ModelAlternative objects for this Simulation associated with
     * the input plugin name. Note that a model plugin may have multiple
     * ModelAlternatives specified.
     */
    public List<ModelAlternative> getModelAlternatives(String pluginName)
    {
        List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();
        if ((pluginName == null) || (pluginName.length() == 0))
        {
            return modelAlts;
        }
        // Returns the live alternatives, not copies, and writes fresh compute options and variant
        // names into them.
        updateModelAlternatives(); //make sure model alts are correct.
        for (int i = 0; i < _modelAlternativeList.size(); i++)
        {
            ModelAlternative modelAlt = _modelAlternativeList.get(i);
            if (pluginName.equalsIgnoreCase(modelAlt.getProgram()))
            {
                ComputeOptions co = new ComputeOptions();
                co.setSimulationName(getName());
                co.setFpart(getFPart(modelAlt));
                co.setRunDirectory(getSimulationDirectory());
                modelAlt.setComputeOptions(co);
                modelAlt.setVariantName(getVariantName());
                modelAlts.add(modelAlt);
            }
        }
        return modelAlts;
    }

    public String getVariantName()
    {
        // Throws when there is no parent or program order.
        return getProgramOrder().getName().concat("-").concat(getSimulationType());
    }

    public String getSimulationType()
    {
        return WatI18n.getI18n("Simulation.Type.Deterministic").getText();
    }

    /**
     * Returns true if this simulation appears to need computing based on
     * available compute plugins.
     */
    @Override
    public boolean needToCompute()
    {
        return needToCompute(false);
    }

    public boolean needToCompute(boolean forceCheck)
    {
        boolean fireEvent = false;
        long current = System.currentTimeMillis();
        // Unforced checks reuse the last answer if the previous call was under 3 s ago. Every call
        // resets the timestamp, so frequent polling keeps returning the cached value.
        if (!forceCheck)
        {  //only check compute dependencies after 3 seconds.
            if (_lastNeedToComputeCheckTime == 0)
            {
                _lastNeedToComputeCheckTime = current;
            }
            else if ((_lastNeedToComputeCheckTime + 3000) > current)
            {// only check every 3 seconds
                _lastNeedToComputeCheckTime = current;
                return _lastNeedToComputeVal;
            }
            else
            {
                _lastNeedToComputeCheckTime = current;
            }
        }
        else
        {
            _lastNeedToComputeCheckTime = current;
        }
        //Go through the current model alternatives and see if any of them need computing
        List<ModelAlternative> alts = getModelAlternativeList();
        for (int i = 0; (i < alts.size()) && !getProject().isClosed(); i++)
        {
            ModelAlternative malt = alts.get(i);
            if (malt != null && malt.getName() != null && malt.getName().length() != 0)
            {
                if (needToCompute(malt))
                {
                    // OutOfDate fires only when the first out-of-date alternative changes, not on
                    // every check.
                    if (malt != _needToComputeAlt)
                    {
                        fireEvent = true;
                    }
                    _needToComputeAlt = malt;
                    if (fireEvent)
                    {  //this is a change in state! Notify all listeners
                        fireComputeStateChanged("OutOfDate");
                    }
                    _lastNeedToComputeVal = true;
                    return _lastNeedToComputeVal;
                }
            }
        }
        _needToComputeAlt = null;
        _lastNeedToComputeVal = false;
        return _lastNeedToComputeVal;
    }

    public ModelAlternative getNeedToComputeModelAlternative()
    {
        if (_needToComputeAlt != null)
        {
            _needToComputeAlt.setSimulationName(getName());
        }
        return _needToComputeAlt;
    }

    public boolean needToCompute(ModelAlternative malt)
    {
        SimpleWatPlugin bplugin = WatPluginManager.getPlugin(malt.getProgram());
        if (!(bplugin instanceof WatPlugin))
        {
            return true;  //plugin doesn't exist or implement WatPlugin. Models may need computing.
        }
        WatPlugin plugin = (WatPlugin) bplugin;
        HecTime time = getLastComputeTime(malt);

        // Identity check against the shared marker, meaning no recorded compute time.
        if (time == _needToComputeTime)
        {
            return true; //never computed
        }
        LOGGER.atInfo().log("needToCompute:last compute time is " + time.getJavaDate(0) + " for " + malt);
        malt.setSimulationName(getName());
        if (plugin.needToCompute(malt, time))
        {
            return true;
        }

        return false;
    }

    /**
     * Set's this flag so the next computeRealization call will recompute all
     * plugins.
     */
    public void setRecomputeAll(boolean computeAll)
    {
        _recomputeAll = computeAll;
    }

    /**
     * Determines if this simulation has been computed.
     */
    public boolean hasComputed()
    {
        return _hasComputed;
    }

    /**
     * Clears the has Compute flag so it returns false.
     */
    public void clearHasComputed()
    {
        _hasComputed = false;
    }

    /**
     * Determines if there was a compute error.
     */
    public boolean hasComputeError()
    {
        return _hasComputeError;
    }

    /**
     * Fires compute state changes.
     */
    protected void fireComputeStateChanged(String newState)
    {
        for (int i = 0; i < _computeStateListenerList.size(); i++)
        {
            ComputeStateListener listener = _computeStateListenerList.get(i);
            listener.computeStateChanged(this, newState);
        }
    }

    /**
     * Adds a compute listener.
     */
    public void addComputeStateListener(ComputeStateListener listener)
    {
        if ((listener == null) || _computeStateListenerList.contains(listener))
        {
            return;
        }
        _computeStateListenerList.add(listener);
    }

    public void removeComputeStateListener(ComputeStateListener listener)
    {
        if (listener == null)
        {
            return;
        }
        _computeStateListenerList.remove(listener);
    }

    @Override
    public String getManagerType()
    {
        return WatI18n.getI18n("ManagerType.Simulation").getText();
    }

    /**
     * Returns who last computed this simulation
     */
    public String getComputedBy()
    {
        return _lastComputedBy;
    }

    /**
     * Returns when this simulation was last computed.
     */
    public long getLastComputedDate()
    {
        return _lastComputedDate;
    }

    /**
     * Determines if this simulation was triggered by frm
     */
    protected boolean isFrmSimulation()
    {
        return _isFrmSimulation;
    }

    /**
     * Retrieves the first downstream ModelAlternative for a given ModelAlternative
     * for a particular plugin name.
     */
    public ModelAlternative getDownstreamModelAlt(ModelAlternative malt,
            String pluginName)
    {
        if ((malt == null) || (pluginName == null))
        {
            return null;
        }
        int idx = _modelAlternativeList.indexOf(malt);
        if (idx == -1)
        {
            return null;
        }
        ModelAlternative dsAlt = null;
        // Starts at the alternative itself, so it returns itself when its program matches.
        for (int i = idx; i < _modelAlternativeList.size(); i++)
        {
            dsAlt = _modelAlternativeList.get(i);
            if (pluginName.equals(dsAlt.getProgram()))
            {
                return dsAlt;
            }
        }
        return null;
    }

    /**
     * Retrieves all downstream ModelAlternatives for a given ModelAlternative
     * for a particular plugin name.
     */
    public List<ModelAlternative> getAllDownstreamModelAlt(ModelAlternative malt,
            String pluginName)
    {
        List<ModelAlternative> l = new ArrayList<ModelAlternative>();
        if ((malt == null) || (pluginName == null))
        {
            return l;
        }
        int idx = _modelAlternativeList.indexOf(malt);
        if (idx == -1)
        {
            return l;
        }
        ModelAlternative dsAlt = null;
        for (int i = idx; i < _modelAlternativeList.size(); i++)
        {
            dsAlt = _modelAlternativeList.get(i);
            if (pluginName.equals(dsAlt.getProgram()))
            {
                l.add(dsAlt);
            }
        }
        return l;
    }

    /**
     * @return the _title
     */
    public String getTitle()
    {
        return TITLE;
    }

    /**
     * Return the current run directory of this simulation.
     */
    public String getRunDirectory()
    {
        return getSimulationDirectory();
    }

    /**
     * Set this to determine if this instance of the program is currently
     * computing IE, the compute method has been entered but hasn't been exited.
     */
    public void setComputingSimulation(boolean computing)
    {
        _computingSimulation = computing;
    }

    /**
     * Determines if this simulation is currently being computed.
     */
    public boolean isComputingSimulation()
    {
        return _computingSimulation;
    }

    /**
     * Returns the list of lifecycle number to run.
     */
    public List<Integer> getLifeCyclesToRun()
    {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        // The base simulation has a single lifecycle, numbered 0.
        arrayList.add(0); //lifecycle is always 0.
        return arrayList;
    }

    /**
     * Get the runtimewindow for this simulation.
     */
    public RunTimeWindow getRunTimeWindow()
    {
        return getContainerParent().getAnalysisPeriod().getRunTimeWindow();
    }

    /**
     * Returns true if the compute should stop.
     */
    public boolean shouldStopComputing(boolean hasZeroFailures)
    {
        return _computeCanceled || _realizationsError;
    }

    /**
     * Gets the program order item for the input program alternative.
     */
    public ProgramOrderItem getProgramOrderItem(ModelAlternative malt)
    {
        ProgramOrderItem retval = null;
        List<ModelAlternative> allModelAlternativeList = getAllModelAlternativeList();
        if (allModelAlternativeList != null)
        {
            // Program order items are matched by position in the alternative list.
            int i = allModelAlternativeList.indexOf(malt);
            if (i >= 0)
            {
                List<ProgramOrderItem> allItems = getAllProgramOrderItemList();
                if ((allItems != null) && (allItems.size() > i))
                {
                    retval = allItems.get(i);
                }
            }
        }
        return retval;
    }

    public TimeWindowManager getTimeWindowManager()
    {
        return _timeWindowManager;
    }

    /**
     * Sets the compute canceled flag.
     */
    public void setComputeCanceled(boolean canceled)
    {
        _computeCanceled = canceled;
    }

    /**
     * Gets the current program order for this Simulation.
     */
    public ProgramOrder getProgramOrder()
    {
        WatSimulationContainer parent = getContainerParent();
        if (parent != null)
        {
            return parent.getProgramOrder();
        }
        return null;
    }

    /**
     * Returns the "model part" of the fpart.
     */
    public static String getFPartModelPart(ModelAlternative malt)
    {
        return PathnameUtilities.getWatFPartModelPart(malt);
    }

    /**
     * Converts the input program name to short program name
     */
    public static String getShortProgramName(String program)
    {
        return PathnameUtilities.getWatShortProgramName(program);
    }

    /**
     * Get the Project's Coordinate Reference System (CRS), or null if there is
     * no project. Needed by the MapObjectInterface2 implementation of Simulation.
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        Project p = getProject();
        return (p != null) ? p.getCoordinateReferenceSystem() : null;
    }

    /**
     * @param rootNode set's the root node for the compute dependency tree.
     */
    public void setComputeDependencyTree(ComputeDependencyNode<ModelAlternative> rootNode)
    {
        _computeDependencyRoot = rootNode;
    }

    /**
     * The root node of the compute dependency tree, or null.
     */
    public ComputeDependencyNode<ModelAlternative> getComputeDependencyTree()
    {
        return _computeDependencyRoot;
    }

    /**
     * Calibrate just this model alternative.
     */
    public boolean calibrateModel(ModelAlternative modelAlt)
    {
        //return success
        int rv = computeModel(modelAlt, true, false, true);
        return rv != COMPUTE_FAILED;
    }

    public ComputeOptions getComputeOptions()
    {
        ComputeOptions computeOptions = null;

        List<ModelAlternative> modelAlternativeList = getModelAlternativeList();
        if ((modelAlternativeList != null) && !modelAlternativeList.isEmpty())
        {
            for (ModelAlternative modelAlternative : modelAlternativeList)
            {
                if (modelAlternative != null)
                {
                    ComputeOptions co = (ComputeOptions) modelAlternative.getComputeOptions();
                    if (co != null)
                    {
                        computeOptions = co.clone();
                        break;
                    }
                }
            }
        }

        return computeOptions;
    }

    /**
     * Performs instance intialization for deserialization.
     *
     * @param in instance of ObjectInputStream to performed deserialization from
     * @throws IOException on IO related issues
     * @throws ClassNotFoundException on classpath related issues
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        LOGGER.atFine().log("WatSimulation.readObject:Creating empty ComputeProgressHandler2");
        //transient fields are not restored by deserialization.
        cph = new ComputeProgressHandler2();
        _computeStateListenerList = new ArrayList<ComputeStateListener>();
        _timeWindowManager = new TimeWindowManagerImpl();
        _modelHasComputedSet = new HashSet<String>();
        _mapId = new MapIdentifier();
        _mapId.setIsManager(true);
        _mapId.setMapShown(true);
        if (getFile() != null)
        {
            _mapId.setPath(getFile().getAbsolutePath());
        }
    }

    public int getCurrentRestartCount()
    {
        return _currentRestartCnt;
    }

    public void setCurrentRestartCount(int restartCount)
    {
        _currentRestartCnt = restartCount;
    }

    //TODO this needs to move to FRA.
    protected void squeezeDssFiles()
    {
        String[] filePaths = null;
        synchronized (filesToSqueeze)
        {
            if (!filesToSqueeze.isEmpty())
            {
                // Copied and cleared under the lock so squeezing, which can be slow, runs outside
                // it.
                filePaths = filesToSqueeze.toArray(new String[filesToSqueeze.size()]);
                filesToSqueeze.clear();
            }
        }
        if (filePaths != null)
        {
            for (String filePath : filePaths)
            {
                squeezeDssFile(filePath);
            }
        }
    }

    protected void queueForSqueeze(String simDssFile)
    {
        // Queued only when the FRA.NoSqueezeDSS property is false.
        boolean shouldSqueeze = !Boolean.getBoolean("FRA.NoSqueezeDSS");
        if (shouldSqueeze && (simDssFile != null) && !simDssFile.isEmpty())
        {
            synchronized (filesToSqueeze)
            {
                filesToSqueeze.add(simDssFile);
            }
        }
    }

    protected void squeezeDssFile(String simDssFile)
    {
        if (FileManagerImpl.getFileManager().fileExists(simDssFile))
        {
            int version = HecDataManager.getDssFileVersion(simDssFile);
            // Only version 6 and older files are squeezed. A negative result runs FindFileOwners
            // to log which processes hold the file.
            if (version < 7)
            {
                addComputeMessage("Squeezing DSS File " + simDssFile);
                LOGGER.atInfo().log("squeezeDssFile:Squeezing DSS File " + simDssFile);
                try
                {
                    HecDSSUtilities simFileDM = new HecDSSUtilities();
                    simFileDM.setDSSFileName(simDssFile);
                    int rv = simFileDM.squeeze();
                    if (rv < 0)
                    {
                        FindFileOwners ffo = new FindFileOwners("SqueezeDssHandler", simDssFile, "squeezeDss.log");
                        ffo.run();
                    }
                }
                catch (Exception e)
                {
                    LOGGER.atWarning().log("squeezeDssFile:error squeezing " + simDssFile + " Exception:" + e);
                }
            }
        }
    }

    @Override
    public void setModified(boolean modified)
    {
        // During compute the change is only remembered; computeFinally applies the last requested
        // state.
        if (_computingSimulation)
        {
            _queuedModifiedFlag = true;
            _queuedmodifiedState = modified; //Set the last requested state for compute so when compute is finished we are DONE!
        }
        else
        {
            super.setModified(modified);
        }
    }

    /**
     * Ensures the simulation dss file is version 6 by creating it as a
     * version 6 file if it doesn't exist.
     *
     * @param file
     */
    public void ensureSimulationDssFileIs6(String file)
    {
        if (WatSimulation.shouldDSSFilesBe7())
        { //This method should never be called with 7 forced. This is not likely
            //user error, but developer error.
            LOGGER.atWarning().withStackTrace(StackSize.SMALL).log("ensureSimulatuionDssFileIs6(%s) called, but dss files should be 7!", file);
        }
        // An existing file keeps its version. Only a missing file is created, and only when the
        // library supports version 7.
        if ((!FileManagerImpl.getFileManager().fileExists(file)) && (Heclib.getLibraryVersion() >= 7))
        {  //need to create this file as v6. If compute is run as v7, this file will be assumed to be v7, and fail to link to simulation.
            Heclib.zset("ALLV", "", 6);
            Heclib.zset("DSSV", "", 6);
            HecDataManager mgr = new HecDataManager();
            mgr.setDSSFileName(file, false, 6);
            mgr.open(file, false, 6);
            HecDataManager.setProgramName("WAT");
            Heclib.zset("DSSV", "", 6);
        }
    }

    /**
     * Ensures that the simulation dss file exists and is version 7. If the file
     * exists, but is empty and is not version 7, the file is deleted and a new
     * empty version 7 file is initialized at the same location.
     *
     * @param file
     */
    public void ensureSimulationDssFileIs7(String file)
    {
        FileManager fileManager = FileManagerImpl.getFileManager();
        boolean initiallyExists = fileManager.fileExists(file);
        boolean fileExists = initiallyExists;
        if (fileExists && isNotVersion(file, 7) && isEmpty(file))
        {
            LOGGER.atInfo().log("Attempting to delete and recreate the simulation dss file because the existing file is empty and not a version 7 file. " + file);
            // Up to three delete attempts. After each failure FindFileOwners logs the file
            // holders, and all open DSS files are closed before trying again.
            for (int i = 1; (i < 4) && fileExists; i++)
            {
                try
                {
                    File dssFile = new File(file);
                    Files.delete(dssFile.toPath());
                    fileExists = fileManager.fileExists(file);
                }
                catch (IOException ex)
                {
                    LOGGER.atWarning().withCause(ex).log("Failed to delete:" + file);
                    //unable to delete the file.
                }
                if (fileExists)
                { //the file couldn't be deleted. Use findfileowners to see if something else has a lock on this file.
                    LOGGER.atInfo().log("Attempt " + i + " to delete existing file:" + file + ", file still exists.");
                    FindFileOwners ffo = new FindFileOwners("FindFileHandle", file, "ensureV7.log");
                    ffo.run();
                    HecDSSFileDataManager dm = new HecDSSFileDataManager();
                    dm.closeAllFiles();
                }
            }
            LOGGER.atInfo().log("Attempt to delete simulation dss file " + (fileExists ? "failed." : "succeeded."));
        }
        if ((!fileExists) && (Heclib.getLibraryVersion() >= 7))
        {  //need to create this file as v7. If compute is run as v6, this file will be assumed to be v6, and fail to save complex data correctly.
            boolean forceDss7 = shouldDSSFilesBe7();
            if (!forceDss7)
            {
                Heclib.zset("ALLV", "", 6);
            }
            Heclib.zset("DSSV", "", 7);
            HecDataManager mgr = new HecDataManager();
            mgr.setDSSFileName(file, false, 7);
            mgr.open(file, false, 7);
            HecDataManager.setProgramName("WAT");
            if (!forceDss7)
            {
                Heclib.zset("DSSV", "", 6); //reset DSS number to 6  for back wards compat.
            }
        }
        // Checked whatever path was taken; a mismatch is logged, not thrown.
        int version = HecDataManager.getDssFileVersion(file);
        if (version != 7)
        {
            LOGGER.atWarning().log("Attempted to create simulation dss file:%s as a DSS 7 file failed. Version:%d initiallyExisted:%s, currentlyExists:%s", file, version, initiallyExists, fileManager.fileExists(file));
        }
    }

    /**
     * True iff the system property Wat.ForceDSS7 is true.
     *
     * @return true iff the system property Wat.ForceDSS7 is true.
     */
    public static boolean shouldDSSFilesBe7()
    {
        return Boolean.getBoolean(FORCE_DSS7_BOOLEAN);
    }

    /**
     * Returns true if the filepath is given and its DSS version could not be
     * read or is not equal to version.
     *
     * @param filepath
     * @param version
     * @return true if the DSS version of filepath is not equal to version.
     */
    private static boolean isNotVersion(String filepath, int version)
    {
        boolean retval = false;
        if (filepath != null)
        {
            // An unreadable file keeps -1, which is never a real version, so it counts as "not
            // version".
            int fileVersion = -1;
            HecDataManager mgr = new HecDataManager();
            try
            {
                int status = mgr.setDSSFileName(filepath, true);
                if (status >= 0)
                {
                    status = mgr.open();
                    if (status >= 0)
                    {
                        fileVersion = mgr.getDssFileVersion();
                    }
                    else
                    {
                        LOGGER.atWarning().log("HecDataManager open() failed." + status);
                    }
                }
                else
                {
                    LOGGER.atWarning().log("HecDataManager.setDSSFileName failed." + status);
                }
            }
            finally
            {
                mgr.close();
            }
            retval = (fileVersion != version);
        }
        return retval;
    }

    /**
     * Returns true iff filepath exists and has zero data records.
     *
     * @param filepath
     * @return true iff filepath exists and has zero data records.
     */
    private static boolean isEmpty(String filepath)
    {
        boolean retval = false;
        if (filepath != null)
        {
            // Starts at 1 so an unreadable file is treated as not empty and is never deleted.
            int numberRecords = 1;
            HecDataManager mgr = new HecDataManager();
            try
            {
                int status = mgr.setDSSFileName(filepath, true);
                if (status >= 0)
                {
                    status = mgr.open();
                    if (status >= 0)
                    {
                        numberRecords = mgr.getNumberRecords();
                    }
                    else
                    {
                        LOGGER.atWarning().log("HecDataManager open() failed." + status);
                    }
                }
                else
                {
                    LOGGER.atWarning().log("HecDataManager.setDSSFileName failed." + status);
                }
            }
            finally
            {
                mgr.close();
            }
            if (numberRecords <= 0)
            {
                retval = true;
            }
        }
        return retval;
    }

    public void setShouldSkipModelAlternative(ModelAlternative modelAlt, boolean shouldSkip)
    {
        if (modelAlt != null)
        {
            String key = modelAlt.getProgram() + "-" + modelAlt.getName();
            // Key is "program-name", matching loadShouldSkipMap and shouldSkipModelAlternative.
            _shouldSkipMap.put(key, shouldSkip);
            setModified(true);
        }
    }

    public boolean shouldSkipModelAlternative(ModelAlternative modelAlt)
    {
        // The map is ignored unless the EnableSkipModelsMenu property is set, even if entries are
        // saved.
        if (Boolean.getBoolean("EnableSkipModelsMenu"))
        {
            String key = modelAlt.getProgram() + "-" + modelAlt.getName();
            Boolean bool = _shouldSkipMap.get(key);
            if (bool != null)
            {
                return bool;
            }
            return false;
        }
        return false; //never skip models if the menu is disabled.
    }
}
