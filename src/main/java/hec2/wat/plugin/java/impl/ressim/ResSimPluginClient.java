/*
 * Connects the WAT host to a ResSim compute server and forwards computes, output and save-flag
 * variable requests, and watershed imports to it. The server is either created in this JVM or
 * started by the base class. A TimeStepMapper holds lookback settings for each model alternative,
 * and compute reads them to shift a run's start before handing the alternative to the base class.
 * Watershed imports run on background threads that check the current WAT project and ask the
 * server to import a .wksp workspace, then repair conditions, schematics, study data, the stream
 * alignment, maps and the project tree. One import path reports its outcome through registered
 * ImportListeners, which lets importWatershed(Project, File, CaviVersion) block on a latch until
 * the background work ends; save-as reuses the other path with a flag that suppresses schematic
 * editors.
 */
package hec2.wat.plugin.java.impl.ressim;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ProjectTree;

import hec.heclib.util.HecTime;
import hec.io.AsciiDBFDataStorage;
import hec.io.DataStorage;
import hec.lang.TimeStep;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.model.OutputVariable;
import hec.model.PluginAuthor;
import hec.model.RunTimeWindow;
import hec.util.ProgressDialog;
import hec.watershed.model.Condition;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;
import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.model.CaviVersion;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.ImportOptions;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.PluginException;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.event.ImportListener;
import hec2.plugin.java.AbstractJavaServerPlugin;
import hec2.plugin.java.TimeStepInfo;
import hec2.plugin.java.TimeStepMapper;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.SchematicManagerEditor;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.JavaPluginClient;
import hec2.wat.plugin.java.JavaPluginServer;
import hec2.wat.plugin.java.impl.WorkspaceFileFinder;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.ui.WatStudyManagerContainer;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ComputationPointLayerManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.StudyManager;
import hec2.watershed.model.StudyStudyManager;
import hec2.watershed.ui.StudyManagerNode;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeNode;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * 
 * ResSimPluginClient is the client side of the ResSim plugin.
 * 
 * It acts as a proxy to communicate with the ResSimPluginServer,
 * which either runs in a separate process or, when the
 * ResSimPlugin.singleJVM property is set, in the same JVM.
 * The client handles events and routes them to the server.
 * 
 */
public class ResSimPluginClient extends JavaPluginClient
        implements DynamicLinkagePlugin, OutputPlugin, SaveFlagPlugin,
        SaveProjectAsPlugin, NonInteractiveImportablePlugin,
        BackgroundImportPlugin, RestartableComputePlugin {

    /**
     * Logger named after this class; server start, import progress and remote failures are all
     * logged at info level.
     */
    private Logger LOGGER = Logger.getLogger(ResSimPluginClient.class.getName());

    /**
     * Lookback and time step settings for each model alternative. It is bound to a project on a
     * successful create or open, and saved on close and by saveTimeStepInformation.
     */
    private TimeStepMapper          _timeStepMap;
    /**
     * Lookback editor dialog, created on first use by displayTimeStepEditor and hidden again when
     * the plugin closes.
     */
    private ResSimTimeStepEditor    _timeStepEditor;
    /**
     * Outcome written by the latch listener in importWatershed(Project, File, CaviVersion), which
     * returns this value once its wait ends.
     */
    protected boolean               _importSuccess;
    /**
     * Listeners told of an import's outcome by fireImportComplete; within this class only the
     * importWatershed(File) thread fires it.
     */
    private List<ImportListener>    _importListeners;

    /**
     * Lifecycle number seen by the most recent compute that reached the base class; reset to -1
     * whenever a project is created or opened.
     */
    private int                     _lastLifeCycleNumber;
    /**
     * When true, compute shuts the server down after the first model compute of any lifecycle
     * numbered above 1.
     */
    private boolean                 _restartAtEndOfLifeCycle;
    /**
     * Set by saveProjectAs just before its import thread starts, and cleared in that thread's
     * finally block; while it is set, a successful import opens no schematic editors.
     */
    private boolean                 _savingProjectAs;
    private PluginAuthor            _pluginAuthor;

    /**
     * Instantiates the JavaPlugin for ResSim
     * @param port : port number of the ResSim Server
     */
    public ResSimPluginClient(int port) {
        // The base class receives the port on which the server is reached.
        super(port);
        _timeStepMap = new TimeStepMapper();
        _importListeners = new ArrayList<ImportListener>();

        // -1 marks that no compute has run yet for the current project.
        _lastLifeCycleNumber = -1;

        // Program order entry for this plugin, built from localized description, short name and
        // icon text.
        setProgramOrderItem(new ProgramOrderItem("ResSim",
                WatI18n.getI18n("Plugin.ResSim.Description").getText(),
                true,
                2,
                WatI18n.getI18n("Plugin.ResSim.ShortName").getText(),
                WatI18n.getI18n("Plugin.ResSim.Icon").getText()));
        setName(WatI18n.getI18n("Plugin.ResSim").getText());

        // Turns the WatPluginManager class name into a resource path, e.g. a.b.C becomes
        // a/b/C.class, so the log line shows the location that class was loaded from.
        String clsName = WatPluginManager.class.getName().replace('.', '/') + ".class";
        LOGGER.info("ResSimPluginClient:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));
        // Registration happens before the server is built or started, so it does not depend on
        // server creation succeeding.
        WatPluginManager.register(this);
        // Boolean.getBoolean is true only when the system property ResSimPlugin.singleJVM exists
        // and equals "true" ignoring case; in every other case startServer is used instead.
        if (Boolean.getBoolean("ResSimPlugin.singleJVM")) {
            try {
                _javaServer = new ResSimPluginServer();
            } catch (RemoteException re) {
                // A failed in-process build is only logged; construction continues and the author
                // record is still created.
                LOGGER.info("ResSimPluginClient: RemoteException " + re);
            }
        } else {
            startServer();
        }

        // The author record is built once here from the localized division text and returned
        // unchanged by getAuthor.
        String wmsDiv = WatI18n.getI18n("Wat.About.WmsDivision").getText();
        _pluginAuthor = new WatPluginAuthor(wmsDiv);
    }

    /**
     * Gets the name of Plugin
     * @return name of Plugin
     */
    public String getName() {
        // Returns a fixed string rather than the localized name passed to setName; the output
        // actions and edit actions built below use this value as their plugin name.
        return "ResSim";
    }

    /**
     * Returns the ResSim implementation of ComputeFeedback
     * @param computeFeedbackImpl : remote implementation of compute feedback
     */
    protected ComputeFeedback createComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl) {
        // Wraps the remote feedback object in the ResSim feedback type that the base class uses
        // during computes.
        return new ResSimComputeFeedback(computeFeedbackImpl);
    }

    /**
     * Gets the ResSim schematic elements
     */
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
        // The base class supplies the schematic elements; a null or empty list is returned as it
        // is, so no output actions are built.
        List<GraphicElement> elements = super.getGraphicElements(modelAlt);
        if (elements == null || elements.isEmpty()) {
            return elements;
        }

        String reportName = WatI18n.getI18n("ResimPlugin.Plot").getText();
        // Each plot prototype is built once per call and cloned for every element that gets it, so
        // elements receive clones rather than the prototype itself.
        OutputElement plot = new OutputElementImpl(reportName, this.getName(), "plot");
        reportName = WatI18n.getI18n("ResSimPlugin.PlotPower").getText();
        OutputElement plotPower = new OutputElementImpl(reportName, this.getName(), "plotPower");
        reportName = WatI18n.getI18n("ResSimPlugin.PlotReleases").getText();
        OutputElement plotReleases = new OutputElementImpl(reportName, this.getName(), "plotReleases");
        reportName = WatI18n.getI18n("ResSimPlugin.PlotOperations").getText();
        OutputElement plotOperations = new OutputElementImpl(reportName, this.getName(), "plotOperations");

        reportName = WatI18n.getI18n("ResSimPlugin.PlotInflowOutflow").getText();
        OutputElement plotInflowOutflow = new OutputElementImpl(reportName, this.getName(), "plotInflowOutflow");

        int size = elements.size();
        for (int i = 0; i < size; i++) {
            // Only the actions an element already had are bound to the model alternative; the
            // actions appended below come after this loop and are not bound here.
            GraphicElement obj = elements.get(i);
            List<OutputElement> actions = obj.getOutputActions();
            if (actions != null) {
                for (int actionIdx = 0; actionIdx < actions.size(); actionIdx++) {
                    OutputElement action = actions.get(actionIdx);
                    action.setModelAlternative(modelAlt);
                }
            }
            // Reservoirs get five actions: a release decision report built fresh for each
            // reservoir, plus the general, power, release and operations plots. Reaches and
            // diversions get only the general plot, junctions also get the inflow/outflow plot,
            // and any other element type gets nothing.
            if (obj instanceof ReservoirElement) {
                reportName = WatI18n.getI18n("ResSimPlugin.ReleaseDecisionReport").getText();
                obj.addOutputAction(new OutputElementImpl(reportName, this.getName(), "ReleaseDecisionReport"));
                obj.addOutputAction(plot.clone());
                obj.addOutputAction(plotPower.clone());
                obj.addOutputAction(plotReleases.clone());
                obj.addOutputAction(plotOperations.clone());
            } else if (obj instanceof ReachElement) {
                obj.addOutputAction(plot.clone());
            } else if (obj instanceof JunctionElement) {
                obj.addOutputAction(plot.clone());
                obj.addOutputAction(plotInflowOutflow.clone());
            } else if (obj instanceof DiversionElement) {
                obj.addOutputAction(plot.clone());
            }
        }

        return elements;
    }

    /**
     * ResSim supports import
     * @return always true
     */
    public boolean canImport() {
        return true;
    }

    /**
     * Creates a ResSim project
     * @param project : project to create
     * @return true if ResSim successfully created project
     */
    @Override
    public boolean createProject(Project project) {
        // The lifecycle marker is cleared before the base class creates the project. The mapper is
        // bound only if creation succeeded, so a failed create leaves it on the previous project.
        _lastLifeCycleNumber = -1;
        boolean created = super.createProject(project);
        if (created) {
            _timeStepMap.setProject(project);
        }

        return created;
    }

    /**
     * Opens a ResSim Project
     */
    @Override
    public boolean openProject(Project project) {
        // Same order as createProject: reset the marker, let the base class open, then bind the
        // mapper only on success.
        _lastLifeCycleNumber = -1;
        boolean opened = super.openProject(project);
        if (opened) {
            _timeStepMap.setProject(project);
        }
        return opened;
    }

    /**
     * Closes a ResSim project
     */
    @Override
    public boolean close(boolean watExiting) {
        // Mappings are saved even when the base close reports failure, and a visible lookback
        // editor is hidden so it does not stay open after the project closes.
        boolean closed = super.close(watExiting);
        _timeStepMap.save();
        if (_timeStepEditor != null && _timeStepEditor.isVisible()) {
            _timeStepEditor.setVisible(false);
        }
        return closed;
    }

    /**
     * Gets the plugin's Time Step maps
     * @param malt : model alternative to get time step maps
     * @return plugin's time step maps
     */
    public TimeStepInfo getTimeStepInformation(ModelAlternative malt) {
        // The result may be null; compute treats a null result as a missing lookback and fails the
        // run.
        TimeStepInfo tsi = _timeStepMap.getMapping(malt);
        return tsi;
    }

    /**
     * Sets the plugin's Time Step info
     * @param malt : model alternative to set time step maps
     * @param tsi : time step info to set for a model alternative
     */
    public void setTimeStepInformation(ModelAlternative malt, TimeStepInfo tsi) {
        // A null alternative or null info is ignored without notice, so this method cannot clear a
        // mapping.
        if (malt != null && tsi != null) {
            _timeStepMap.setTimeStepInfo(malt, tsi);
        }
    }

    /**
     * Saves the plugin's time step information
     */
    public void saveTimeStepInformation() {
        // Persists the mapper; close calls the same save.
        _timeStepMap.save();
    }

    /**
     * Interprets and executes a plugin's edit actions
     */
    @Override
    public void editAction(String action, ModelAlternative malt) {
        // The TimeStepMapping command is matched ignoring case, while the server commands must
        // match exactly. Anything else goes to the base class.
        if ("TimeStepMapping".equalsIgnoreCase(action)) {
            this.displayTimeStepEditor();
        } else if ("startServer".equals(action)) {
            LOGGER.info("editAction:told to startup server through EditAction");
            // The start and stop commands come from the actions getEditActions adds when
            // ResSimPlugin.StartStopActions is set.
            getJavaPluginServer(true);
        } else if ("stopServer".equals(action)) {
            LOGGER.info("editAction:told to shutdown server through EditAction");
            // shutdownNow closes the plugin as if WAT were exiting, then waits for the server to
            // stop answering.
            shutdownNow();
        } else {
            super.editAction(action, malt);
        }
    }

    /**
     * Displays a plugin's time step editor
     */
    protected void displayTimeStepEditor() {
        // The editor is created on first use. Later opens refill it from this plugin only when it
        // is hidden, so an editor that is already showing keeps its unsaved edits.
        if (_timeStepEditor == null) {
            _timeStepEditor = new ResSimTimeStepEditor(Browser.getBrowserFrame(), false, this);
        } else if (!_timeStepEditor.isVisible()) {
            _timeStepEditor.fillForm(this);
        }
        _timeStepEditor.setVisible(true);
    }

    /**
     * Gets the plugin's Edit Actions
     */
    @Override
    public List<EditAction> getGlobalEditActions() {
        List<EditAction> editActions = super.getGlobalEditActions();
        // The command string must stay TimeStepMapping because editAction dispatches on it. The
        // action needs no model alternative, so it is offered globally.
        EditActionImpl action = new EditActionImpl("Lookback Window...", getName(), "TimeStepMapping");
        action.setNeedsModelAlt(false);
        editActions.add(action);
        return editActions;
    }

    /**
     * Computes a model alternative for ResSim
     * @param modelAlt : model alternative to compute
     * @return true if model alternative successfully computed
     */
    @Override
    public boolean compute(ModelAlternative modelAlt) {
        // A null alternative returns false without touching the server or the time step map.
        boolean rv = false;
        if (modelAlt != null) {
            RunTimeWindow rtw = modelAlt.getRunTimeWindow();
            // Works on a copy of the alternative's run window; the copy replaces the original on
            // the alternative only after the lookback has been applied.
            rtw = new RunTimeWindow(rtw);
            TimeStepInfo tsi = getTimeStepInformation(modelAlt);
            HecTime startTime = rtw.getStartTime();
            HecTime lookback = new HecTime(startTime);

            // Without a lookback mapping the compute stops with an error message, the base compute
            // is never called, and the lifecycle number is not recorded.
            if (tsi == null) {
                String msg = ResSimI18n.getI18n("ComputeMsg.NoLookbackSet").format(modelAlt);
                addComputeErrorMessage(msg);
                return false;

            } else {
                // The start time's granularity is remembered so it can be restored after the
                // increment is changed for the addition below.
                int origGranularity = startTime.getTimeGranularity();
                rtw.setTimeStep(tsi.getTimeStep());
                // For the mapped time step string, getTimeIncrement gives the unit and getTimeStep
                // gives the count of units in one step.
                int timeIncrement = TimeStep.getTimeIncrement(tsi.getTimeStep());
                int timeAmt = TimeStep.getTimeStep(tsi.getTimeStep());
                // lookback was copied from the start before any shift, so the lookback time keeps
                // the original start of the window.
                rtw.setLookbackTime(lookback);

                // The length is the step count times the units per step. For example, a lookback
                // of 4 steps at 6 units per step gives 24 units, and the same figure drives the
                // message that reports the lookback amount.
                int lookbackLength = tsi.getLookbackLength() * timeAmt;
                String timeStepStr = TimeStep.getTimeStepString(lookbackLength, timeIncrement);
                addComputeMessage(ResSimI18n.getI18n("ComputeMsg.LookbackTimeAmount").format(new Object[]{modelAlt, timeStepStr}));

                // The start time read from the copied window is advanced by the lookback length in
                // the step's unit, e.g. 24 units in the example above, and only the granularity is
                // restored afterwards.
                startTime.setTimeIncrement(timeIncrement);
                startTime.add(lookbackLength);
                startTime.setTimeGranularity(origGranularity);

                modelAlt.setRunTimeWindow(rtw);
            }

            // Options are read before the base compute runs; the cast requires the alternative's
            // compute options to be a WAT ComputeOptions.
            ComputeOptions computeOptions = (ComputeOptions) modelAlt.getComputeOptions();
            rv = super.compute(modelAlt);
            // With restart enabled, the server is shut down after computing when the options
            // report the model's first time and the lifecycle number is above 1. For example,
            // lifecycle 1 never triggers a shutdown, while lifecycle 3 does on that first compute.
            if (_restartAtEndOfLifeCycle) {
                if (computeOptions.isModelFirstTime()) {
                    if (computeOptions.getCurrentLifecycleNumber() > 1) {
                        addComputeMessage("Shutting down ResSim...");
                        this.shutdownNow();
                    }
                }
            }
            // Recorded after every compute that reached the base class, whether it succeeded or
            // not and whether restart is on or off.
            _lastLifeCycleNumber = computeOptions.getCurrentLifecycleNumber();
        }
        return rv;
    }

    /**
     * Gets the application registry name for ResSim
     */
    public String getAppRegistryName() {
        // The registry name, installed config file name and server template name are fixed strings
        // handed to the base class.
        return "ResSim";
    }

    /**
     * Gets the installed config file name for ResSim
     */
    protected String getInstalledConfigFileName() {
        return "HEC-ResSim.config";
    }

    /**
     * Gets the server template for ResSim to start up
     */
    protected String getConfigFileTemplate() {
        return "resSimServer.template";
    }

    /**
     * ResSim does not restrict itself to the app preference version
     */
    protected boolean shouldUseAppPrefVersionOnly() {
        return false;
    }

    /**
     * Imports a ResSim watershed file
     */
    protected void importWatershed() {
        // Same file selection as importData(); a cancelled dialog or a missing selection ends
        // without importing.
        JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(null);
        RMAFilenameFilter filter = new RMAFilenameFilter("wksp", "ResSim Watershed Files");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        chooser.setDialogTitle("Select Watershed File to Import From");
        int opt = chooser.showOpenDialog(Browser.getBrowserFrame());
        if (opt != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = chooser.getSelectedFile();
        if (f == null) {
            return;
        }
        // Goes through the event-firing import path, so any registered import listeners learn the
        // outcome.
        this.importWatershed(f);
    }

    /**
     * Imports a ResSim watershed file
     * @param wkspToImportFile : watershed file to import
     */
    protected void importWatershed(final File wkspToImportFile) {
        // The progress dialog is hidden in the thread's outer finally, whichever path the import
        // takes.
        final ProgressDialog dlg = new ProgressDialog(Browser.getBrowserFrame(), -1, false);
        dlg.setTitle("ResSim Import");

        // The current project is saved on the calling thread before the import thread is created.
        Browser.getBrowserFrame().saveProjectAction();

        Thread importThread = new Thread("ResSim Watershed Import") {
            @Override
            public void run() {
                File saveIconFile = null;
                File savePmFile = null;
                RmaFile origIconFile = null;
                RmaFile origPmFile = null;
                try {

                    // The icon location set file and the program order file are renamed to a .sav
                    // sibling before the import. The inner finally deletes whatever file sits at
                    // the original path and renames the saved copy back, so both files end up as
                    // they were before the import. If a rename fails, its save variable is nulled
                    // and that file is left as the import wrote it.
                    List<ManagerProxy> iconProxyList = Project.getCurrentProject().getManagerProxyListForType("hec.iconlocationset.model.IconLocationSet");
                    if (iconProxyList.size() > 0) {
                        origIconFile = iconProxyList.get(0).getFile();
                        saveIconFile = new File(origIconFile.getAbsoluteFile() + ".sav");
                        if (!origIconFile.renameTo(saveIconFile)) {
                            LOGGER.info("ResSim.import:failed to save off Time Series Icon File");
                            saveIconFile = null;
                        }
                    }

                    // Same save-off as above for the program order file, looked up by manager
                    // class rather than by class name.
                    List<ManagerProxy> pmProxyList = Project.getCurrentProject().getManagerProxyListForType(ProgramOrderManager.class);
                    if (pmProxyList.size() > 0) {
                        origPmFile = pmProxyList.get(0).getFile();
                        savePmFile = new File(origPmFile.getAbsoluteFile() + ".sav");
                        if (!origPmFile.renameTo(savePmFile)) {
                            LOGGER.info("ResSim.import:failed to save off Program Order File");
                            savePmFile = null;
                        }
                    }

                    try {
                        dlg.setStatusMessage("Checking Projects...");
                        WatProject prj = (WatProject) Browser.getBrowserFrame().getCurrentProject();
                        // Existing stream elements alone already require confirmation; the loop
                        // below can also demand it.
                        boolean displayMsg = checkStreamsBeforeImport(prj);
                        List<CommonDataList> cdls = prj.getCommonDataLists();
                        boolean copyProjects = true;
                        // Each StudyManager is saved first. A non-empty list of any other kind
                        // stops project copying and forces confirmation. Condition lists may hold
                        // up to 2 entries and StudyStudy lists up to 1 before they do the same,
                        // and ComputationPointLayer lists never do; e.g. 2 conditions still allow
                        // copying, 3 do not.
                        for (int i = 0; i < cdls.size(); i++) {
                            CommonDataList cdl = cdls.get(i);
                            if (cdl instanceof StudyManager) {
                                ((StudyManager) cdl).saveData();
                            }
                            if (cdl.getObjectCount() > 0 && !(cdl instanceof ConditionManager) && !(cdl instanceof StudyStudyManager) && !(cdl instanceof ComputationPointLayerManager)) {
                                LOGGER.info("importData:found " + cdl.toString() + " projects. not copying Study folder");
                                copyProjects = false;
                                displayMsg = true;
                                break;
                            } else if ((cdl instanceof ConditionManager && cdl.getObjectCount() > 2)
                                    || (cdl instanceof StudyStudyManager && cdl.getObjectCount() > 1)) {
                                LOGGER.info("importData:found multiple conditions. not copying Study folder");
                                copyProjects = false;
                                displayMsg = true;
                                break;
                            }
                        }

                        // When projects are copied, the first existing condition is kept aside so
                        // it can be added back and selected again after the import.
                        Condition defaultCondition = null;
                        ConditionManager cm = null;
                        if (copyProjects) {
                            cm = (ConditionManager) prj.getCommonDataList(Condition.class.getName());
                            if (cm != null && cm.getObjectCount() > 0) {
                                defaultCondition = (Condition) cm.getObjects()[0];
                            }
                        }
                        if (displayMsg) {
                            if (!confirmImport()) {
                                // A cancelled confirmation fires a failed import event, so a
                                // waiting importWatershed call is released.
                                fireImportComplete(false);
                                return;
                            }
                        }

                        // On this path Condition and ComputationPointLayer projects are always
                        // excluded, unlike importData(File, String), which excludes conditions
                        // only when more than one exists.
                        ImportOptions options = new ImportOptions();
                        options.setWorkspaceFile(wkspToImportFile.getAbsolutePath());
                        options.setCopyProjects(copyProjects);
                        options.addExcludeProject("Condition");
                        options.addExcludeProject("ComputationPointLayer");

                        dlg.setStatusMessage("Importing Watershed...");

                        // A null server is reported to the user and counted as a failed import.
                        JavaPluginServer server = getJavaPluginServer();
                        if (server == null) {
                            // invokeLater shows the dialog on the event thread and returns at
                            // once, so this thread goes straight on to fire the failure.
                            EventQueue.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Error in communication with ResSim Application", "Import Failed",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            });
                            fireImportComplete(false);
                            return;
                        }
                        try {
                            // If the ResSim side has no open project, the import ends as failed
                            // before the server is asked to import anything.
                            if (!checkProjectOpened()) {
                                EventQueue.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                                                "ResSim has failed to open a Project.\nNo Project to import into",
                                                "Import Failed", JOptionPane.ERROR_MESSAGE);
                                    }
                                });
                                fireImportComplete(false);
                                return;
                            }
                            boolean successful = false;
                            // A server of this type is called directly; any other server, such as
                            // a remote proxy, is called through the server interface.
                            if (server instanceof AbstractJavaServerPlugin) {
                                AbstractJavaServerPlugin pluginServer = (AbstractJavaServerPlugin) server;
                                successful = pluginServer.importData(options);
                            } else {
                                successful = server.importData(options);
                            }

                            // A false result from the server fires a failed import and skips every
                            // follow-up update below.
                            if (!successful) {
                                LOGGER.info("importData: import failed for " + wkspToImportFile);
                                fireImportComplete(false);
                                return;
                            }

                            dlg.setStatusMessage("Updating Projects...");
                            // The kept condition is re-added, and every ConditionManager whose
                            // current condition has the same name is switched to that object; e.g.
                            // a current condition named Base is switched to the kept Base.
                            if (cm != null && defaultCondition != null) {
                                cm.addNewObject(defaultCondition);
                                List<ConditionManager> smList = prj.getManagerListForType(ConditionManager.class);
                                for (int i = 0; i < smList.size(); i++) {
                                    ConditionManager sm = smList.get(i);
                                    Condition smCond = sm.getCurrentCondition();
                                    if ((smCond != null) && smCond.getName().equals(defaultCondition.getName())) {
                                        sm.setCurrentCondition(defaultCondition);
                                    }
                                }
                            }

                            // After the server import, each StudyManager backed by ASCII DBF
                            // storage is told that its file changed.
                            for (int i = 0; i < cdls.size(); i++) {
                                CommonDataList cdl = cdls.get(i);
                                if (cdl instanceof StudyManager) {
                                    DataStorage ds = ((StudyManager) cdl).getDataStorage();
                                    if (ds instanceof AsciiDBFDataStorage) {
                                        AsciiDBFDataStorage ads = (AsciiDBFDataStorage) ds;
                                        ads.fileChanged(ads.getFile());
                                    }
                                }
                            }

                            // Only the first stream alignment container is reloaded; if its name
                            // is still Untitled it gets the localized stream alignment name and is
                            // saved.
                            List<ManagerProxy> streamProxies = prj.getManagerProxyListForType(StreamAlignmentContainer.class);
                            if (streamProxies.size() > 0) {
                                ManagerProxy proxy = streamProxies.get(0);
                                StreamAlignmentContainer align = (StreamAlignmentContainer) proxy.getManager();
                                if (align != null) {
                                    align.reload();
                                    String alignmentName = align.getName();
                                    if ("Untitled".equals(alignmentName)) {
                                        align.setName(ProjectI18n.getI18n("StreamAlignment.Information").getText());
                                        align.saveData();
                                    }
                                }
                            }

                            Browser.getBrowserFrame().addMessage("ResSim Import Complete.");

                            // Each study manager node under the WAT study container is marked as
                            // structurally changed, walking the children from last to first, and
                            // then the whole tree is revalidated.
                            WatStudyManagerContainer containernode = (WatStudyManagerContainer) prj.getContainerNode(WatStudyManagerContainer.class);
                            if (containernode != null) {
                                int cnt = containernode.getChildCount();
                                ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
                                for (int i = cnt - 1; i >= 0; i--) {
                                    TreeNode child = containernode.getChildAt(i);
                                    if (child instanceof StudyManagerNode) {
                                        tree.nodeStructureChanged((StudyManagerNode) child);
                                    }
                                }
                            }
                            Browser.getBrowserFrame().getProjectTree().revalidate();

                            // Success is fired only after all the follow-up updates above have
                            // finished.
                            fireImportComplete(true);
                        } catch (PluginException e) {
                            LOGGER.info("importData:" + e);
                            EventQueue.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage(), "Import Error", JOptionPane.WARNING_MESSAGE);
                                }
                            });
                            fireImportComplete(false);
                        } catch (Exception e) {
                            LOGGER.info("importData:Exception " + e);
                            e.printStackTrace();
                            fireImportComplete(false);
                        }
                    } finally {
                        // Restoration runs on every exit from the inner try, whether the import
                        // succeeded, failed or was cancelled.
                        if (saveIconFile != null) {
                            origIconFile.delete();
                            boolean rtnval = saveIconFile.renameTo(origIconFile);
                            if (!rtnval) {
                                LOGGER.info("ResSim.Import:failed to rename " + saveIconFile.getAbsolutePath() + " to " + origIconFile.getAbsolutePath());
                            }
                        }
                        if (savePmFile != null) {
                            origPmFile.delete();
                            boolean rtnval = savePmFile.renameTo(origPmFile);
                            if (!rtnval) {
                                LOGGER.info("ResSim.Import:failed to rename " + savePmFile.getAbsolutePath() + " to " + origPmFile.getAbsolutePath());
                            }
                        }
                    }
                } finally {
                    dlg.setVisible(false);
                }

            }

        };
        importThread.start();
    }

    /**
     * Prompts user if import is confirmed
     * @return true if ResSim import is confirmed
     */
    protected boolean confirmImport() {
        String msg = WatI18n.getI18n("Plugin.ResSim.Msg.ConfirmImport").getText();
        String title = WatI18n.getI18n("Plugin.ResSim.Msg.ConfirmImport.Title").getText();

        // Choice 0 maps to YES_OPTION, so only "Continue, Replace Existing Schematic" confirms;
        // the cancel choice or closing the dialog returns false.
        Object[] choices = {"Continue, Replace Existing Schematic", "Cancel Import"};
        int opt = JOptionPane.showOptionDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
        if (opt == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * Imports a model alternative or watershed into ResSim
     */
    @Override
    public void importData() {
        // With the ResSim.hasAltImport property set, the user picks the import type. "Alternative"
        // (YES) goes to the base class, "Watershed" (NO) falls through to the file chooser, and
        // Cancel or closing the dialog stops.
        if (Boolean.getBoolean("ResSim.hasAltImport")) {
            int opt = JOptionPane.showOptionDialog(Browser.getBrowserFrame(),
                    "Do you want to import a ResSim alternative or the entire Watershed?",
                    "Import Type",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    new Object[] {"Alternative", "Watershed", "Cancel"},
                    "Watershed");
            if (opt == JOptionPane.YES_OPTION) {
                super.importData();
                return;
            }
            if (opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION) {
                return;
            }
        }
        JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(null);
        RMAFilenameFilter filter = new RMAFilenameFilter("wksp", "ResSim Watershed Files");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        chooser.setDialogTitle("Select Watershed File to Import From");
        int opt = chooser.showOpenDialog(Browser.getBrowserFrame());
        if (opt != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = chooser.getSelectedFile();
        if (f == null) {
            return;
        }
        // A watershed chosen here goes through importData(File, String), which fires no import
        // events.
        this.importData(f, "ResSim Import");
    }

    /**
     * Imports a watershed file and waits for the import to finish
     * @param destWatershed : destination project (not used)
     * @param srcWatershedFile : file to import
     * @param version : cavi version of file to import
     * @return true if ResSim import succeeded
     */
    public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) {
        // One count, released by the first import event from any source while this listener is
        // registered.
        final CountDownLatch latch = new CountDownLatch(1);
        ImportListener il = new ImportListener() {
            @Override
            public void importComplete(boolean successful) {
                _importSuccess = successful;
                latch.countDown();
            }
        };
        addImportListener(il);

        // For Cavi3x sources the extension is replaced by .wksp, e.g. /data/Basin.old becomes
        // /data/Basin.wksp; a path with no dot is used unchanged.
        if (version == CaviVersion.Cavi3x) {
            String path = srcWatershedFile.getAbsolutePath();
            int idx = path.lastIndexOf('.');
            File wkspFile = srcWatershedFile;
            if (idx > -1) {
                String watershedPath = path.substring(0, idx);
                watershedPath = watershedPath.concat(".wksp");
                wkspFile = FileManagerImpl.getFileManager().getFile(watershedPath);
            }
            // Both branches go through importWatershed(File), the path that fires import events,
            // which is what releases the latch below.
            this.importWatershed(wkspFile);
        } else {
            this.importWatershed(srcWatershedFile);
        }

        try {
            // Blocks the caller until an import event arrives. On interrupt the wait ends early
            // and the method returns whatever _importSuccess already holds.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The listener is removed after the wait, so later imports do not count down this finished
        // latch.
        removeImportListener(il);
        return _importSuccess;
    }

    /**
     * Imports a watershed file into ResSim
     * @param wkspFile : watershed file to import into ResSim
     * @param dlgTitle : title of import dialog
     */
    protected void importData(final File wkspFile, String dlgTitle) {

        // Same progress dialog and project save as importWatershed(File), but with a title chosen
        // by the caller.
        final ProgressDialog dlg = new ProgressDialog(Browser.getBrowserFrame(), -1, false);
        dlg.setTitle(dlgTitle);
        LOGGER.info("ResSim: importData:" + wkspFile);
        Browser.getBrowserFrame().saveProjectAction();

        Thread importThread = new Thread("ResSim Watershed Import") {
            @Override
            public void run() {
                try {
                    // Monitor shared between the waiting loop below and the project listener
                    // registered on each pass.
                    final Object lock = new Object();

                    dlg.setStatusMessage("Checking Projects...");
                    Project p = null;
                    // wait for the WAT Project to open before accessing it
                    int cnt = 0;
                    // Checks for a WAT project up to 10 times. When the current project is not
                    // one, a static listener is added that notifies the lock and removes itself
                    // once a project-open event leaves a WAT project current; this thread then
                    // waits on the lock and reads the project again. After 10 waits the loop stops
                    // regardless of the result.
                    do {
                        p = Browser.getBrowserFrame().getCurrentProject();
                        if (p instanceof WatProject) {
                            break;
                        }
                        LOGGER.info("run:not a WAT project...waiting");
                        Project.addStaticProjectListener(new ProjectAdapter() {
                            public void projectOpened(ProjectEvent e) {
                                if (Browser.getBrowserFrame().getCurrentProject() instanceof WatProject) {
                                    synchronized (lock) {
                                        LOGGER.info("run:WAT Project opened, notifying...");
                                        lock.notify();
                                        Project.removeStaticProjectListener(this);
                                    }
                                }
                            }
                        });
                        synchronized (lock) {
                            try {
                                lock.wait();
                            } catch (InterruptedException ex) {
                            }
                            cnt++;
                        }
                    } while (!(p instanceof WatProject) && cnt < 10);

                    boolean displayMsg = false;

                    LOGGER.info("ResSim.importData: Project is: " + p);
                    WatProject prj = (WatProject) Browser.getBrowserFrame().getCurrentProject();
                    List<CommonDataList> cdls = prj.getCommonDataLists();
                    displayMsg = checkStreamsBeforeImport(prj);

                    // Same copy rules as importWatershed(File), except that StudyManagers are not
                    // saved first: a non-empty list of another kind, more than 2 conditions, or
                    // more than 1 StudyStudy entry disables copying and requires confirmation.
                    boolean copyProjects = true;
                    for (int i = 0; i < cdls.size(); i++) {
                        CommonDataList cdl = cdls.get(i);
                        if (cdl.getObjectCount() > 0 && !(cdl instanceof ConditionManager) && !(cdl instanceof StudyStudyManager) && !(cdl instanceof ComputationPointLayerManager)) {
                            LOGGER.info("importData:found " + cdl.toString() + " projects. not copying Study folder");
                            copyProjects = false;
                            displayMsg = true;
                            break;
                        } else if ((cdl instanceof ConditionManager && cdl.getObjectCount() > 2)
                                || (cdl instanceof StudyStudyManager && cdl.getObjectCount() > 1)) {
                            LOGGER.info("importData:found multiple conditions. not copying Study folder");
                            copyProjects = false;
                            displayMsg = true;
                            break;
                        }
                    }

                    Condition defaultCondition = null;
                    ConditionManager cm = null;
                    if (copyProjects) {
                        cm = (ConditionManager) prj.getCommonDataList(Condition.class.getName());
                        if (cm.getObjectCount() > 0) {
                            defaultCondition = (Condition) cm.getObjects()[0];
                        }
                    }
                    if (displayMsg) {
                        // A cancelled confirmation just returns; this path fires no import event.
                        if (!confirmImport()) {
                            return;
                        }
                    }

                    // Maps that the workspace lists as shown are read before the import, so
                    // updateMaps can later tell which files in the project's maps folder are new.
                    List<File> existingMaps = null;

                    existingMaps = getWatershedMaps(wkspFile.getAbsolutePath());
                    List<FileFilter> mapFileFilters = Browser.getBrowserFrame().getMapFileFilters();

                    // The target is the maps folder under the project directory. The first browser
                    // map filter, if there is one, limits which files count as maps; with no
                    // filter, listFiles accepts every file.
                    String mapsPath = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "maps");
                    final RmaFile mapsDir = FileManagerImpl.getFileManager().getFile(mapsPath);
                    FilenameFilter mapFilter = null;

                    if (mapFileFilters != null && mapFileFilters.size() > 0) {
                        mapFilter = (FilenameFilter) mapFileFilters.get(0);
                    }

                    ImportOptions options = new ImportOptions();
                    options.setWorkspaceFile(wkspFile.getAbsolutePath());
                    options.setCopyProjects(copyProjects);
                    // importingConditions records whether condition projects come in with the
                    // import, and that decides below whether schematics are created for new
                    // conditions. ComputationPointLayer is excluded in every case.
                    boolean importingConditions = true;
                    if (cm != null && cm.getObjectCount() > 1) {
                        // keep the conditions the WAT project already has
                        options.addExcludeProject("Condition");
                        importingConditions = false;
                    }
                    options.addExcludeProject("ComputationPointLayer");
                    LOGGER.info("ResSim.importData: asking to import " + options.getWorkspaceFile());

                    dlg.setStatusMessage("Importing Watershed...");
                    // A missing server, or an unopened project on the ResSim side, ends the thread
                    // without any message; the finally still clears the save-as flag and hides the
                    // dialog.
                    JavaPluginServer server = getJavaPluginServer();
                    if (server == null) {
                        return;
                    }

                    try {

                        if (!checkProjectOpened()) {
                            return;
                        }
                        // A PluginException is reported to the user and treated as a failed
                        // import.
                        boolean rv = true;
                        try {
                            rv = server.importData(options);
                        } catch (PluginException se) {
                            rv = false;
                            LOGGER.info("importData:" + se);
                            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), se.getMessage(), "Import Error", JOptionPane.WARNING_MESSAGE);
                        }
                        if (!rv) {
                            LOGGER.info("importData: import failed for " + wkspFile);
                        } // import succeeded, now resolve things, i.e. The common Condition
                        else {
                            dlg.setStatusMessage("Updating Projects...");
                            // Unlike importWatershed(File), the kept default condition is restored
                            // on SchematicManagers whose condition has the same name, not on
                            // ConditionManagers.
                            if (cm != null && defaultCondition != null) {
                                cm.addNewObject(defaultCondition);

                                List<SchematicManager> smList = prj.getManagerListForType(SchematicManager.class);
                                for (int i = 0; i < smList.size(); i++) {
                                    SchematicManager sm = smList.get(i);
                                    Condition smCond = sm.getCondition();
                                    if (smCond != null && smCond.getName().equals(defaultCondition.getName())) {
                                        sm.setCondition(defaultCondition);
                                    }
                                }
                            }

                            for (int i = 0; i < cdls.size(); i++) {
                                CommonDataList cdl = cdls.get(i);
                                if (cdl instanceof StudyManager) {
                                    DataStorage ds = ((StudyManager) cdl).getDataStorage();
                                    if (ds instanceof AsciiDBFDataStorage) {
                                        AsciiDBFDataStorage ads = (AsciiDBFDataStorage) ds;
                                        ads.fileChanged(ads.getFile());
                                    }
                                }
                            }

                            // When conditions were imported, each condition other than the kept
                            // default that no schematic uses by name gets a new SchematicManager.
                            // For example, with default Base and an imported Wet that no schematic
                            // uses, a schematic is added for Wet.
                            if (importingConditions && cm != null) {
                                DataStruct[] cmObjs = cm.getObjectArray();
                                List<SchematicManager> smList = prj.getManagerListForType(SchematicManager.class);

                                boolean found = false;
                                for (int i = 0; i < cmObjs.length; i++) {
                                    Condition cond = (Condition) cmObjs[i];
                                    if (defaultCondition == null || !(cond.getName().equals(defaultCondition.getName()))) {

                                        // Reset for each condition, so a match found for one
                                        // condition does not carry over to the next.
                                        found = false;
                                        for (int s = 0; s < smList.size(); s++) {
                                            SchematicManager sm = smList.get(s);
                                            if (sm.getCondition().getName().equals(cond.getName())) {
                                                found = true;
                                                break;
                                            }
                                        }

                                        if (!found) {
                                            addNewSchematicManager(cond, cm);
                                        }
                                    }
                                }
                            }

                            // Same stream alignment handling as importWatershed(File): reload the
                            // first container, and rename and save it when it is still Untitled.
                            List<ManagerProxy> streamProxies = prj.getManagerProxyListForType(StreamAlignmentContainer.class);
                            if (streamProxies.size() > 0) {
                                ManagerProxy proxy = streamProxies.get(0);
                                StreamAlignmentContainer align = (StreamAlignmentContainer) proxy.getManager();
                                if (align != null) {
                                    align.reload();
                                    String alignmentName = align.getName();
                                    if ("Untitled".equals(alignmentName)) {
                                        align.setName(ProjectI18n.getI18n("StreamAlignment.Information").getText());
                                        align.saveData();
                                    }
                                }
                            }

                            Browser.getBrowserFrame().addMessage("ResSim Import Complete.");

                            // The map repaint and the editor opening are queued with invokeLater
                            // because they touch Swing components.
                            EventQueue.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
                                    for (int i = 0; i < maps.size(); i++) {
                                        maps.get(i).paintMap();
                                    }
                                }
                            });

                            // open an editor for each non-study schematic unless saving the project as
                            if (!_savingProjectAs) {

                                EventQueue.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The schematic list is read again when the queued task
                                        // runs, so it includes the managers added above.
                                        List<SchematicManager> schematicManagers = prj.getManagerListForType(SchematicManager.class);
                                        for (int i = 0; i < schematicManagers.size(); i++) {
                                            SchematicManager sm = schematicManagers.get(i);
                                            if (sm != null && sm.getCondition() != null && !sm.getCondition().isStudyCondition()) {
                                                new SchematicManagerEditor(Browser.getBrowserFrame(), sm);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // Runs after both a failed and a successful server import, but not after
                        // the early returns above.
                        updateMaps(existingMaps, mapFilter, mapsDir, dlg);
                    } catch (RemoteException re) {
                        LOGGER.info("importData:RemoteException " + re);
                    } catch (Exception e) {
                        LOGGER.info("importData:Exception " + e);
                        e.printStackTrace();
                    }

                } finally {
                    // Cleared on every exit from the thread, so the flag set by saveProjectAs
                    // lasts for one import.
                    _savingProjectAs = false;
                    dlg.setVisible(false);
                }

            }

        };
        importThread.start();
    }

    /**
     * Checks whether any stream alignment in the project already has elements
     * @param prj : WAT project
     * @return true if a stream alignment has elements
     */
    private boolean checkStreamsBeforeImport(WatProject prj) {
        // Returns true as soon as any stream alignment holds at least one element, and false when
        // there are no alignments or all are empty.
        List<StreamAlignmentContainer> streams = prj.getManagerListForType(StreamAlignmentContainer.class);
        boolean displayMsg = false;
        if (streams.size() > 0) {
            for (int i = 0; i < streams.size(); i++) {
                StreamAlignmentContainer alignment = streams.get(i);
                if (alignment.getElementVector().size() > 0) {
                    displayMsg = true;
                    break;
                }
            }
        }
        return displayMsg;
    }

    /**
     * Adds a New Schematic Manager for ResSim schematic
     * @param condition : schematic condition
     * @param cmgr : condition manager
     */
    private static void addNewSchematicManager(Condition condition, ConditionManager cmgr) {
        // Uses the first stream alignment container of the current project; with none, the
        // schematic gets a null alignment.
        Project prj = Project.getCurrentProject();
        List<ManagerProxy> streamProxies = prj.getManagerProxyListForType(StreamAlignmentContainer.class);
        StreamAlignmentContainer align = null;
        if (streamProxies.size() > 0) {
            ManagerProxy proxy = streamProxies.get(0);
            align = (StreamAlignmentContainer) proxy.getManager();
        }

        SchematicManager schematic = new SchematicManager(cmgr, condition);
        schematic.setAlignment(align);

        // The schematic file goes under the project's wat folder, with a name the project builds
        // from the condition name, converted to a file name, and the sch extension.
        String filename = RMAIO.concatPath(prj.getProjectDirectory(), "wat");
        filename = prj.getManagerFileName(filename, RMAIO.userNameToFileName(condition.getName()), "sch");

        RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
        schematic.setFile(file);
        prj.addManager(schematic);
    }

    /**
     * Adds the maps found in the maps directory after import that were not in the existing list
     * @param existingMapsList : original existing maps
     * @param mapFilter : filter for looking at map files
     * @param mapsDir : directory of maps 
     * @param dlg : progress dialog for status messages
     */
    protected void updateMaps(final List<File> existingMapsList, final FilenameFilter mapFilter, final File mapsDir, final ProgressDialog dlg) {
        // find added maps and add them to the watershed

        try {
            // invokeAndWait runs the folder listing and the map addition on the event thread and
            // blocks the import thread until they finish, so the progress dialog is hidden only
            // afterwards.
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // listFiles returns null when the folder is missing or cannot be read, and
                    // that case is reported as no new maps.
                    File[] mapsAfterImport = mapsDir.listFiles(mapFilter);
                    dlg.setStatusMessage("Updating Maps...");
                    if (mapsAfterImport != null) {
                        List<File> mapsAfterImportList = new ArrayList<File>(Arrays.asList(mapsAfterImport));
                        // File.equals compares path names, so only entries whose paths match the
                        // workspace list exactly are dropped. For example, 5 files after the
                        // import with 2 of them listed leaves 3 to add.
                        mapsAfterImportList.removeAll(existingMapsList);
                        File[] mapsToAdd = new File[mapsAfterImportList.size()];
                        dlg.setStatusMessage("Adding " + mapsToAdd.length + " Maps to watershed");
                        mapsAfterImportList.toArray(mapsToAdd);

                        SelectedMapsList sml = new SelectedMapsList(mapsToAdd, false);
                        try {
                            // A failure while adding maps is only logged, and the remaining status
                            // messages still appear.
                            Browser.getBrowserFrame().addMaps(sml);
                        } catch (Exception e) {
                            LOGGER.info("updateMaps:error adding Maps Error:" + e);
                        }
                    } else {
                        dlg.setStatusMessage("No new maps found");
                    }
                    dlg.setStatusMessage("Done updating maps.");
                }

            });
        } catch (InvocationTargetException | InterruptedException ex) {
            // Interruption, or an exception thrown inside the task, is only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Gets the shown maps listed in a watershed file
     * @param wkspPath : ResSim watershed to import
     * @return map files listed as shown in the watershed file
     */
    protected List<File> getWatershedMaps(String wkspPath) {
        // Relative map paths in the workspace are resolved against this folder.
        String wkspFolder = RMAIO.getDirectoryFromPath(wkspPath);
        RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(wkspPath);
        BufferedReader reader = wkspFile.getBufferedReader();
        List<File> mapFiles = new ArrayList<File>();
        // An unreadable workspace yields an empty list, so every map in the folder counts as new
        // after the import.
        if (reader == null) {
            return new ArrayList<File>(0);
        }
        try {
            String line = null;
            // Scans the whole workspace. Each line containing MapBegin hands the reader to
            // readMap, which consumes lines through MapEnd, so the outer loop resumes after that
            // block.
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.indexOf("MapBegin") > -1) {
                    String mapPath = readMap(reader, wkspFolder);
                    if (mapPath != null) {
                        mapFiles.add(new File(mapPath));
                    }
                }
            }
        } catch (IOException ioe) {
            LOGGER.info("getWatershedMaps:error reading " + wkspFile.getAbsolutePath() + " Error:" + ioe);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return mapFiles;
    }

    /**
     * Reads one map entry of a watershed file
     * @param reader : reads in buffer of watershed file
     * @param wkspFolder : watershed folder containing file to import
     * @return path of the map if it is shown, otherwise null
     * @throws IOException : thrown if map cannot be read
     */
    private String readMap(BufferedReader reader, String wkspFolder) throws IOException {
        String line;
        String path = null;
        boolean shown = false;
        // Reads key=value lines until MapEnd or the end of the file. For example, a block with
        // Path=maps/river.shp and Shown=true yields that path resolved against the workspace
        // folder; Shown=false, or no Shown line at all, yields null. A later Path line replaces an
        // earlier one.
        while ((line = reader.readLine()) != null) {
            String type = RMAIO.getType(line, "=");
            String param = RMAIO.getParam(line, "=");

            // The MapEnd check comes first, so the end marker is never treated as a key.
            if (line.indexOf("MapEnd") > -1) {
                break;
            } else if (type.compareTo("Path") == 0) {
                if (RMAIO.isFullPath(param)) {
                    path = param;
                } else {
                    // relative paths are resolved against the workspace folder
                    path = RMAIO.makeAbsolutePath(wkspFolder, param);
                }
            } else if (type.compareTo("Shown") == 0) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other value
                // counts as hidden.
                shown = Boolean.valueOf(param).booleanValue();
            }
        }

        if (shown) {
            return path;
        } else {
            return null;
        }

    }

    /**
     * Starts the ResSim plugin client on port 1900 if the application is available
     * @param args : command line arguments (not used)
     */
    public static void main(String[] args) {
        // If the ResSim application is not found, no client is created.
        if (!checkForApp()) {
            return;
        }
        // This entry point always uses port 1900.
        new ResSimPluginClient(1900);
    }

    /**
     * Gets the variables needed for ResSim compute
     * @param mAlt : model alternative to compute ResSim
     * @return output variables of Convergence Variable Plugin Server
     */
    public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {
        // Looks up the server without the flag that the compute methods pass. A server that is not
        // a convergence variable server yields an empty list, and the remote call itself goes
        // through _javaServer.
        JavaPluginServer pluginServer = getJavaPluginServer();
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer)) {
            return new ArrayList<OutputVariable>(0);
        }

        try {
            List<OutputVariable> returnVars = ((ResSimConvergenceVariablePluginServer) _javaServer).getAvailOutputVariables(mAlt);
            return returnVars;
        } catch (RemoteException re) {
            LOGGER.info("getAvailOutputVariables:RemoteException " + re);
            return new ArrayList<OutputVariable>(0);
        }
    }

    /**
     * Computes the ResSim output variables for given model alternative
     * @param cVars : output variables to compute
     * @param mAlt : model alternative to compute
     * @return true if model alternative computes output variables for ResSim
     */
    public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt) {
        // On success cVars is rewritten in place with the variables the server returns; after a
        // RemoteException it is left unchanged and false is returned.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer)) {
            return false;
        }
        try {
            List<OutputVariable> returnVars = ((ResSimConvergenceVariablePluginServer) _javaServer).computeOutputVariables(
                    cVars, mAlt);
            cVars.clear();
            cVars.addAll(returnVars);
            return true;
        } catch (RemoteException re) {
            LOGGER.info("computeOutputVariables: RemoteException " + re);
            return false;
        }
    }

    /**
     * Tells whether the model alternative has output variables for ResSim
     * @param mAlt : model alternative to execute ResSim and generate output
     * @return true for any non-null model alternative
     */
    public boolean hasOutputVariables(ModelAlternative mAlt) {
        // compute outputs every time
        return mAlt != null;
    }

    /**
     * gets save flag save flag variables for convergence variable plugin server
     * @param mAlt : model alternative to save ResSim flags
     * @return save flag variables for model alternative
     */
    public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt) {
        // Same pattern for save flags: an empty list when the server type does not match or the
        // remote call fails.
        JavaPluginServer pluginServer = getJavaPluginServer();
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer)) {
            return new ArrayList<SaveFlagVariable>();
        }
        try {
            return ((ResSimConvergenceVariablePluginServer) _javaServer).getAvailSaveFlagVariables(mAlt);
        } catch (RemoteException re) {
            LOGGER.info(this.getName() + ".getAvailSaveFlagVariables:RemoteException " + re);
            return new ArrayList<SaveFlagVariable>();
        }
    }

    /**
     * Computes save flags for given ResSim model alternative
     * @param fVars : save flags to compute
     * @param mAlt : model alternative to compute
     * @return true if flags successfully saved
     */
    public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars, ModelAlternative mAlt) {
        // fVars is replaced in place only when the remote call succeeds; otherwise it keeps its
        // contents and false is returned.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (!(pluginServer instanceof ResSimConvergenceVariablePluginServer)) {
            return false;
        }
        try {
            List<SaveFlagVariable> returnVars = ((ResSimConvergenceVariablePluginServer) _javaServer).computeSaveFlagVariables(
                    fVars, mAlt);
            fVars.clear();
            fVars.addAll(returnVars);
            return true;
        } catch (RemoteException re) {
            LOGGER.info(this.getName() + ".computeSaveFlagVariables:RemoteException " + re);
            return false;
        }
    }

    /**
     * Determines if file can be deleted
     * @param file : watershed file to delete
     * @return always false
     */
    public boolean isDeletable(File file) {
        // Every file is reported as not deletable.
        LOGGER.info("isDeletable TODO implement me");
        return false;
    }

    /**
     * Saves Project As new name by importing the current workspace file
     * @param currentProject : ResSim Project to save
     * @param saveAsProject : name of Project that will be saved
     * @return true if the import into the new Project was started
     */
    public boolean saveProjectAs(Project currentProject, Project saveAsProject) {
        // The server is looked up first, and a null result ends save-as with false before any file
        // search.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (pluginServer == null) {
            return false;
        }
        String dir = currentProject.getProjectDirectory();
        // Only .wksp files count as candidates, never directories; WorkspaceFileFinder picks one
        // using the current project's name and directory.
        WildCardFileFilter filter = new WildCardFileFilter("*.wksp");
        filter.setAcceptDirectories(false);

        String wkspPath = null;
        try {
            wkspPath = WorkspaceFileFinder.findWorkspaceFile(currentProject.getName(), dir, filter);
        } catch (PluginException pe) {
            pe.printStackTrace();
            return false;
        }
        if (wkspPath == null) {
            return false;
        }
        File f = new File(wkspPath);
        // The flag must be set before importData starts its thread, because that thread reads it
        // to skip schematic editors and clears it when done. True is returned as soon as the
        // import has started, not when it finishes.
        _savingProjectAs = true;
        this.importData(f, "ResSim Save Project As...");
        return true;
    }

    /**
     * Removes an import listener
     * @param listener : listener monitoring ResSim import
     */
    public void removeImportListener(ImportListener listener) {
        _importListeners.remove(listener);
    }

    /**
     * Adds an import listener for ResSim 
     * @param listener : monitors ResSim import event
     */
    public void addImportListener(ImportListener listener) {
        _importListeners.add(listener);
    }

    /**
     * Notifies importListener of ResSim import completion status
     * @param success : status of ResSim import
     */
    protected void fireImportComplete(boolean success) {
        // Iterates from the end, so a listener that removes itself during its callback shifts only
        // entries already visited and no other listener is skipped.
        for (int i = _importListeners.size() - 1; i >= 0; i--) {
            _importListeners.get(i).importComplete(success);
        }
    }

    /**
     * Sets whether the ResSim server is shut down after the first compute of each lifecycle after the first
     * @param restart : true to shut down the server at the end of a lifecycle
     */
    public void setRestartAtEndOfLifeCycle(boolean restart) {
        // Read by compute after each base compute.
        _restartAtEndOfLifeCycle = restart;
    }

    /**
     * Closes the plugin and waits for the server to shut down
     * @return true if the server stopped responding
     */
    public boolean shutdownNow() {
        try {
            // Closes as if WAT were exiting, which also saves the time step mappings and hides the
            // lookback editor, then pings the server up to 5 times at 500 ms intervals.
            close(true);
            try {
                int cnt = 0;
                LOGGER.info("compute:waiting for server shutdown");
                // A RemoteException from ping is taken as a sign that the server has stopped, and
                // true is returned. If the server still answers after 5 pings, about 2.5 seconds,
                // the method returns false.
                while (cnt < 5 && _javaServer != null) {
                    _javaServer.ping();
                    cnt++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
                return false;
            } catch (RemoteException re) {
                LOGGER.info("compute:server appears to be shutdown");
                return true;
            }
        } finally {
            // The server reference is dropped and garbage collection is requested in every case,
            // including when the server still answers.
            _javaServer = null;
            System.gc();
            System.gc();
            System.gc();
        }
    }

    /**
     * Gets plugin edit actions, adding start and stop server actions when enabled
     */
    @Override
    public List<EditAction> getEditActions(ModelAlternative modelAlt) {
        List<EditAction> actions = super.getEditActions(modelAlt);

        // The start and stop server actions appear only when the ResSimPlugin.StartStopActions
        // property is "true"; editAction dispatches their startServer and stopServer commands.
        if (Boolean.getBoolean("ResSimPlugin.StartStopActions")) {
            EditActionImpl startAction = new EditActionImpl("Start Server", getName(), "startServer");
            actions.add(startAction);

            EditActionImpl stopAction = new EditActionImpl("Stop Server", getName(), "stopServer");
            actions.add(stopAction);
        }
        return actions;
    }

    /**
     * HEC plugin author properties for ResSim
     */
    public PluginAuthor getAuthor() {
        return _pluginAuthor;
    }

}
