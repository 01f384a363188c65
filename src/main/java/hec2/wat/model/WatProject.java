/*
 * Extends the shared study project with the WAT model, the app's own project type. A static block
 * registers the factories, tree-node mappings and delete commands for WAT objects when the class
 * loads. readProjectFile first lets the base class read the file; parseProjectFileLine handles the
 * WAT keys along the way. It then applies the plugin list, resolves simulations and creates or
 * loads the default managers. Finally it queues the program toolbar on the Swing event thread. Map
 * changes and project saves are passed on to the plugins from WatPluginManager. Missing managers
 * are created lazily with files under the project directory and saved at once.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.ToolBarGroup;
import com.rma.event.ProjectOpenVetoException;
import com.rma.factories.AnalysisNodeFactory;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectWrapper;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ProjectTreeNode;
import com.rma.ui.StreamAlignmentContainerNode;

import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.dss.HecDataManager;
import hec.map.MapIdentifier;
import hec.model.DataObject;
import hec.watershed.model.Condition;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderListener;
import hec2.model.ProgramOrderManager;
import hec2.model.StreamAlignAliasManager;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.command.DeleteAlternativeCmd;
import hec2.wat.command.DeleteAnalysisPeriodCmd;
import hec2.wat.command.DeleteSchematicCmd;
import hec2.wat.command.DeleteSimulationCmd;
import hec2.wat.command.NewAlternativeCommand;
import hec2.wat.factories.NewAlternativeFactory;
import hec2.wat.factories.NewAnalysisPeriodFactory;
import hec2.wat.factories.NewSchematicFactory;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.AlternativeContainerNode;
import hec2.wat.ui.AnalysisPeriodContainerNode;
import hec2.wat.ui.ComponentsContainerNode;
import hec2.wat.ui.ComputeSimulationMenuItem;
import hec2.wat.ui.ModelContainerNode;
import hec2.wat.ui.SchematicContainerNode;
import hec2.wat.ui.SchematicNode;
import hec2.wat.ui.WatAlternativeNode;
import hec2.wat.ui.WatAnalysisPeriodEventNode;
import hec2.wat.ui.WatAnalysisPeriodNode;
import hec2.wat.ui.WatMapContainerNode;
import hec2.wat.ui.WatSimulationAnalysisNode;
import hec2.wat.ui.WatSimulationNode;
import hec2.wat.ui.WatStreamAlignmentContainerNode;
import hec2.wat.ui.WatStudyManagerContainer;
import hec2.wat.ui.WatStudyManagerNode;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ChannelModManager;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.DiversionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.model.LeveeManager;
import hec2.watershed.model.OtherProjectManager;
import hec2.watershed.model.ReservoirManager;
import hec2.watershed.model.StoragePoolManager;
import hec2.watershed.model.StudyProject;
import hec2.watershed.ui.StudyManagerContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

/**
 * WAT study project.
 */
public class WatProject extends StudyProject implements ProgramOrderListener {

    /**
     * Shared by all instances; the save timings go out at fine level, and a rejected study version
     * goes out at severe level.
     */
    private final static MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(WatProject.class);

    /**
     * Set at the end of createStudyManagers(String), so a second call on the same project returns
     * at once without creating anything.
     */
    private boolean _watManagersCreated = false;

    /**
     * Static, so one toolbar group is shared by every WatProject; createProgramToolbar and closing
     * remove whatever group was stored last before replacing or dropping it.
     */
    private static ToolBarGroup _programToolbar = null;

    /**
     * Menu items that createProgramToolbar and closing take out of the frame's menus; the field is
     * transient, so Java serialization skips it.
     */
    private transient List _programMenuItems = new ArrayList();

    /**
     * Cache filled by getProgramOrderManager so that this project registers as a listener only
     * once.
     */
    private transient ProgramOrderManager _programOrderMgr;

    /**
     * Null means the project file had no ProjectPlugin lines, and configurePlugins then enables
     * every plugin. A non-null list names the only plugins to use and is written back by
     * writeProject.
     */
    private ArrayList<String>_pluginNameList; // Must not be transient

    // Static block
    static {
        // Runs once per class load, and the factory lists it fills are global. Both WatSimulation
        // and FrmSimulation map to DeleteSimulationCmd, so both kinds of simulation are deleted
        // the same way.
        NewObjectFactoryList.addNewObjectFactory(new NewAlternativeFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewAnalysisPeriodFactory());
        NewObjectFactoryList.addNewObjectFactory(new NewSchematicFactory());

        ProjectNodeFactory.addObjectToNodeMapping(WatAlternative.class, WatAlternativeNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(WatAnalysisPeriod.class, WatAnalysisPeriodNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(WatSimulation.class, WatSimulationNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(WatAnalysisPeriodEvent.class, WatAnalysisPeriodEventNode.class);

        AnalysisNodeFactory.addObjectToNodeMapping(WatSimulation.class, WatSimulationAnalysisNode.class);

        DeleteManagerFactory.addMapping(WatAlternative.class, DeleteAlternativeCmd.class.getName());
        DeleteManagerFactory.addMapping(WatAnalysisPeriod.class, DeleteAnalysisPeriodCmd.class.getName());
        DeleteManagerFactory.addMapping(WatSimulation.class, DeleteSimulationCmd.class.getName());
        DeleteManagerFactory.addMapping(FrmSimulation.class, DeleteSimulationCmd.class.getName());
        DeleteManagerFactory.addMapping(SchematicManager.class, DeleteSchematicCmd.class.getName());

    }

    /**
     * WatProject constructor comment.
     *
     * @param parent
     *            The parent project
     * @param projectFile
     *            This project's configuration file
     */
    public WatProject(Project parent, RmaFile projectFile) {
        // Only the file goes to the superclass; the parent project is not used here. addMapTools
        // is overridable and is called from the constructor, so a subclass override runs before
        // the subclass's own field initializers.
        super(projectFile);

        setShouldShowMaps(false);

        buildHelpSet();

        addMapTools();
    }

    protected void addNewObjectFactories() {
        super.addNewObjectFactories();
    }

    /**
     * Plugins hear about a map only when the superclass accepted it. Each DisplayableWatPlugin
     * gets the map's path on the AWT event thread, queued through invokeLater. The method returns
     * true even if no plugin is displayable.
     */
    public boolean addMap(MapIdentifier mapIdToAdd) {
        if (super.addMap(mapIdToAdd)) {

            List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
            int size = plugins.size();
            for (int i = 0; i < size; ++i) {
                SimpleWatPlugin plugin = plugins.get(i);
                if (plugin instanceof DisplayableWatPlugin) {
                    final DisplayableWatPlugin fp = (DisplayableWatPlugin) plugin;
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fp.addMap(mapIdToAdd.getPath());
                        }
                    });

                }
            }
            return true;
        }
        return false;
    }

    /**
     * Inserts containers in the specified manager list.
     */
    protected void addContainerNodes() {
        // The stream-alignment and study-manager containers are registered but hidden from the
        // project tree by setAddToProjectTree(false).
        setMapContainer(new WatMapContainerNode());
        addContainer(new AlternativeContainerNode());

        StreamAlignmentContainerNode sanode = new WatStreamAlignmentContainerNode(this);
        sanode.setAddToProjectTree(false);
        addContainer(sanode);

        addContainer(new AnalysisPeriodContainerNode());
        addContainer(new SchematicContainerNode());

        StudyManagerContainer smc = new WatStudyManagerContainer();
        smc.setAddToProjectTree(false);
        addContainer(smc);

        addContainer(new ComponentsContainerNode(this));
        addContainer(new ModelContainerNode(this));

        addMeasuresNodeMappings();

        // addMeasuresNodeMappings just mapped ConditionManager to WatStudyManagerNode; it is
        // unmapped and remapped here, so conditions show as SchematicNode instead.
        ProjectNodeFactory.removeObjectToNodeMapping(ConditionManager.class);
        ProjectNodeFactory.addObjectToNodeMapping(ConditionManager.class, SchematicNode.class);
    }

    /**
     * Each measure manager type is first unmapped and then mapped to WatStudyManagerNode, so any
     * node class registered earlier for these types is replaced.
     */
    protected void addMeasuresNodeMappings() {
        ProjectNodeFactory.removeObjectToNodeMapping(ChannelModManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(ComputationPointManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(ConditionManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(DiversionManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(ImpactAreaManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(LeveeManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(OtherProjectManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(ReservoirManager.class);
        ProjectNodeFactory.removeObjectToNodeMapping(StoragePoolManager.class);

        ProjectNodeFactory.addObjectToNodeMapping(ChannelModManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(ComputationPointManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(ConditionManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(DiversionManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(ImpactAreaManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(LeveeManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(OtherProjectManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(ReservoirManager.class, WatStudyManagerNode.class);
        ProjectNodeFactory.addObjectToNodeMapping(StoragePoolManager.class, WatStudyManagerNode.class);

    }

    protected static void buildHelpSet() {
    }

    /**
     * Sets up the Study Managers
     *
     * @param defAltName
     *            name of the default alternative to create, or null
     */
    public void createStudyManagers(String defAltName) {
        // Steps run in order: the base managers, then a schematic for each condition, then a
        // default alternative only when defAltName is given, then the alias manager, created if
        // absent.
        if (_watManagersCreated)
            return;
        super.createStudyManagers();

        createSchematicsForConfigurations();
        createExistingConditions(defAltName);
        getStreamalignAliasManager();
        _watManagersCreated = true;
    }

    protected void createExistingConditions(String defAltName) {
        // Does nothing without a name, or if any WatAlternative proxy already exists. So reopening
        // a study never adds a second default alternative.
        if (defAltName == null)
            return;
        //If there is already an alternative return
        if (!getManagerProxyListForType(WatAlternative.class).isEmpty())
            return;

        // No alternatives exist so create one.

        List<StreamAlignmentContainer> alignments = getManagerListForType(StreamAlignmentContainer.class);
        // Without a stream alignment no alternative is created. Otherwise the file goes to
        // <projectDir>/wat/alts/ with the name converted by userNameToFileName plus ".walt"; the
        // new alternative is saved right away.
        if (!alignments.isEmpty()) {
            StreamAlignmentContainer alignment = alignments.get(0);

            String path = RMAIO.concatPath(getProjectDirectory(), "wat");
            path = RMAIO.concatPath(path, "alts");
            path = RMAIO.concatPath(path, RMAIO.userNameToFileName(defAltName) + ".walt");
            RmaFile file = FileManagerImpl.getFileManager().getFile(path);
            //definitions is null
            NewAlternativeCommand cmd = new NewAlternativeCommand(this, defAltName, "", file, null);
            WatAlternative alt = cmd.getAlternative();
            if (alt != null) {
                alt.saveData();
                SchematicManager manager = (SchematicManager) getManager(alt.getName(), SchematicManager.class);
            }
        }
    }

    /**
     * Needs a default stream alignment, and only the first ConditionManager is read. Null
     * conditions and study conditions are skipped. A condition that already has a SchematicManager
     * of the same name is left alone, so repeated calls add nothing.
     */
    public void createSchematicsForConfigurations() {
        //There must be at least one stream alignment
        StreamAlignmentContainer defaultAlignment = getDefaultAlignment();
        if (defaultAlignment == null)
            return;
        List<ConditionManager> l = getManagerListForType(ConditionManager.class);
        if (l.isEmpty()) {
            _logger.atInfo().log("createSchematicsForConfigurations:failed to find ConditionManager List");
            return;
        }

        ConditionManager wcm = l.get(0);
        DataObject[] objects = wcm.getObjects();
        for (int i = 0; i < objects.length; ++i) {
            Condition cond = (Condition) objects[i];
            if (cond == null || cond.isStudyCondition())
                continue;
            SchematicManager sm = (SchematicManager) getManager(cond.getName(), SchematicManager.class);
            if (sm == null) {
                String path = getProjectDirectory() + '/' + RMAIO.userNameToFileName(cond.getName()) + ".walt"; 
                sm = new SchematicManager(wcm, cond);
                String filename = RMAIO.concatPath(getProjectDirectory(), "wat");
                filename = RMAIO.concatPath(filename, "schematics");
                // The file goes in <projectDir>/wat/schematics with extension "sch"; the final
                // name comes from getManagerFileName.
                filename = getManagerFileName(filename, RMAIO.userNameToFileName(cond.getName()), "sch");
                RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
                sm.setFile(file);
                addManager(sm);
                sm.saveData();
                // Clearing the flag after the save keeps a freshly written schematic from showing
                // as unsaved.
                sm.setModified(false);
            }
        }
    }

    /**
     * The first proxy of this type wins and is loaded on demand. If none exists, a manager named
     * StreamAlignAliasMgr is created in <projectDir>/shared/ with extension ".sam" and saved. The
     * project is then marked modified so that it saves again and keeps the new manager.
     */
    public StreamAlignAliasManager getStreamalignAliasManager() {
        List<ManagerProxy> alignAliasMgrProxies = getManagerProxyListForType(StreamAlignAliasManager.class);

        if (!alignAliasMgrProxies.isEmpty()) {
            return (StreamAlignAliasManager) alignAliasMgrProxies.get(0).loadManager();
        }
        else {
            // create the default one
            String path = getProjectDirectory() + "/shared/" + RMAIO.userNameToFileName("StreamAlignAliasMgr") + ".sam";
            StreamAlignAliasManager aam = new StreamAlignAliasManager();
            aam.setName("StreamAlignAliasMgr");
            aam.setDescription("Streamalignment Reach Alias Manager");
            RmaFile file = FileManagerImpl.getFileManager().getFile(path);
            aam.setFile(file);
            addManager(aam);
            aam.saveData();
            aam.setModified(false);
            setModified(true);
            return aam;
        }
    }

    /**
     * Returns true if the project file was read without any trauma.
     */
    protected boolean readProjectFile(BufferedReader reader) {
        // All of the follow-up work runs only when the base read succeeded. configurePlugins comes
        // first because the ProjectPlugin lines have just been collected into _pluginNameList by
        // parseProjectFileLine during super.readProjectFile.
        boolean rv = super.readProjectFile(reader);
        if (rv) {
            configurePlugins();
            List<WatSimulationContainer> simContainerList = getManagerListForType(WatSimulationContainer.class);
            for (int i = 0; i < simContainerList.size(); i++) {
                WatSimulationContainer wsc = simContainerList.get(i);
                // Null entries in the container list are skipped.
                if (wsc != null)
                    wsc.getSimulationList(); //just in case the wsc is not resolved.
            }

            // This is the inherited no-argument overload, not createStudyManagers(String) above.
            createStudyManagers();
            getProgramOrderManager();
            getStreamalignAliasManager();
            getModelLinkingManager(); // force this to get loaded

            // The toolbar is built later on the Swing event thread because it changes the browser
            // frame's toolbar groups.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    createProgramToolbar();
                }
            });
        }
        return rv;
    }

    /**
     * Configure which plugins are used with this project. If no plugins are listed, all plugins are used.
     * Otherwise only the named plugins are used.
     */
    public void configurePlugins() {
        // Calling this again after setPluginNameList applies the new selection to
        // WatPluginManager.
        if (_pluginNameList == null)
            // Legacy -- use all plugins
            WatPluginManager.reRegisterAll();
        else
            WatPluginManager.useOnlySpecifiedPlugins(_pluginNameList);
    }

    public ProgramOrderManager getProgramOrderManager() {
        // When the superclass returns null, nothing is cached, and the next call tries again. Once
        // a manager is cached, this project is its listener, so programOrderDeleting can veto
        // deletions.
        if (_programOrderMgr == null) {
            _programOrderMgr = super.getProgramOrderManager();
            if (_programOrderMgr != null)
                _programOrderMgr.addProgramOrderListener(this);
        }
        return _programOrderMgr;
    }

    /**
     * Returns without change when there is no program order manager or no browser frame. Any
     * earlier toolbar group is removed first, along with its items in the edit menu. A new group
     * is then built with one action per DisplayableWatPlugin for which LaunchProgramAction gives a
     * non-null action.
     */
    public void createProgramToolbar() {
        ProgramOrderManager pom = getProgramOrderManager();
        if (pom == null)
            return;

        BrowserFrame frame = Browser.getBrowserFrame();
        if (frame == null)
            return;

        JMenu toolsMenu = frame.getEditMenu();
        if (_programToolbar != null) {
            frame.removeToolBarGroup(_programToolbar);
            if (toolsMenu != null) {
                for (int i = 0; i < _programMenuItems.size(); ++i) {
                    JMenuItem toolMenuItem = (JMenuItem) _programMenuItems.get(i);
                    toolsMenu.remove(toolMenuItem);

                }
            }
        }

        ToolBarGroup programToolbar = new ToolBarGroup(WatI18n.getI18n("ProgramToolbar.Name").getText());

        List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
        for (int i = 0; i < plugins.size(); ++i) {
            SimpleWatPlugin plugin = plugins.get(i);
            if (plugin instanceof DisplayableWatPlugin) {
                Action action = LaunchProgramAction.getLaunchProgramAction((DisplayableWatPlugin) plugin);
                if (action != null)
                    programToolbar.add(action);
            }

        }

        Browser.getBrowserFrame().addToolBarGroup(programToolbar);

        // Stored in the static field so that the next call, or closing, can remove it from the
        // frame.
        _programToolbar = programToolbar;
    }

    public ToolBarGroup getProgramToolbar() {
        return _programToolbar;
    }

    /**
     * @param args
     *            java.lang.String[]
     */
    public static void main(String[] args) {
        // Fills a ProjectWrapper with the localized app name, this class name and the "gpj"
        // extension.
        ProjectWrapper wrapper = new ProjectWrapper();
        wrapper.name = WatI18n.getI18n("Wat.About.AppName").getText();
        wrapper.className = WatProject.class.getName();
        wrapper.projectFileExtension = "gpj";
    }

    public javax.swing.tree.MutableTreeNode getTreeNode(ProjectTreeNode parent) {
        // A plain ProjectTreeNode with no WAT-specific children added here.
        ProjectTreeNode node = new ProjectTreeNode(this, parent);
        return node;
    }

    public static String getProjectTypeName() {
        return WatI18n.getI18n("Wat.About.AppName").getText();
    }

    protected void addMapTools() {
    }

    /**
     * Creates the six model subfolders (hms, fia, rss, ras, maps, shared) under the project
     * directory through the file manager.
     */
    public void createDirectories() {
        String dir = getProjectDirectory();
        String[] subDirs = { "/hms", "/fia", "/rss", "/ras", "/maps", "/shared" };

        for (int i = 0; i < subDirs.length; ++i) {
            String subDir = dir + subDirs[i];
            FileManagerImpl.getFileManager().createDirectory(subDir);
        }
    }

    /**
     * Runs the base close first, then removes the shared program toolbar and the tracked menu
     * items from the tools menu, then releases the open DSS files.
     */
    protected void closing() {
        super.closing();
        BrowserFrame frame = Browser.getBrowserFrame();
        if (frame != null) {
            frame.removeToolBarGroup(_programToolbar);
            JMenu toolsMenu = frame.getToolsMenu();
            if (toolsMenu != null) {
                for (int i = 0; i < _programMenuItems.size(); ++i) {
                    JMenuItem toolMenuItem = (JMenuItem) _programMenuItems.get(i);
                    toolsMenu.remove(toolMenuItem);

                }
            }
        }

        closeDssFiles();
    }

    /**
     * Closes the files through both the static HecDataManager entry point and a new
     * HecDSSFileDataManager instance.
     */
    private static void closeDssFiles() {
        hec.heclib.dss.HecDataManager.closeAllFiles();

        HecDSSFileDataManager dm = new HecDSSFileDataManager();
        dm.closeAllFiles();
    }

    public String getProjectFileExtension() {
        return WatI18n.getI18n("Project.FileExtension").getText();
    }

    /**
     * Save the project, then let each plugin save its part.
     *
     * @return if the save is successful.
     */
    public boolean saveProject() {
        // Plugins are saved only when the study itself saved. rv is reset for each plugin. A
        // plugin that returns false or throws gets a localized failure message, and the loop goes
        // on to the rest. The result is then true whatever the plugins did.
        long t1 = System.currentTimeMillis();
        boolean rv = super.saveProject();
        long t2 = System.currentTimeMillis();
        _logger.atFine().log("WAT Study Save took %d ms", (t2 - t1));
        if (rv) {
            List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
            int size = plugins.size();
            for (int i = 0; i < size; ++i) {
                SimpleWatPlugin plugin = plugins.get(i);
                t1 = System.currentTimeMillis();
                try {
                    rv = plugin.saveProject();
                    t2 = System.currentTimeMillis();
                    _logger.atFine().log("Plugin %s Save took %d ms", plugin.getName(), (t2 - t1));
                }
                catch (Exception e) {
                    _logger.atInfo().withCause(e).log("Plugin " + plugin.getName() + " failed to save its project");
                    rv = false;
                }
                if ( !rv) {
                    addMessage(WatI18n.getI18n("Plugin.Project.FailedToSave").format(plugin));
                }
            }
            return true; // If any of the plugin saves fail the study save doesn't fail
        }
        return false;
    }

    /**
     * Same pattern as the alias manager. The first proxy is loaded if there is one; otherwise a
     * ModelLinkingManager with extension ".mlm" is created under <projectDir>/wat/, saved, and the
     * project is marked modified.
     */
    public WatModelLinkingManager getModelLinkingManager() {
        List<ManagerProxy> mlmMgrProxies = getManagerProxyListForType(WatModelLinkingManager.class);

        if (mlmMgrProxies.size() > 0)
            return (WatModelLinkingManager) mlmMgrProxies.get(0).loadManager();

        String path = getProjectDirectory() + "/" + "wat/" + RMAIO.userNameToFileName("ModelLinkingManager") + ".mlm";
        WatModelLinkingManager mlm = new WatModelLinkingManager();
        mlm.setName("ModelLinkingManager");
        mlm.setDescription("Model Linking Manager");
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        mlm.setFile(file);
        addManager(mlm);
        mlm.saveData();
        mlm.setModified(false);
        setModified(true);

        return mlm;
    }

    /**
     * Only after the superclass drops the map does every SchematicManager forget it. Then every
     * DisplayableWatPlugin is told, with the map's path. Unlike addMap, the plugin calls run at
     * once on the calling thread.
     */
    public boolean removeMap(MapIdentifier mapToRemove) {
        if (super.removeMap(mapToRemove)) {
            List<SchematicManager> smgrs = getManagerListForType(SchematicManager.class);
            for (int i = 0; i < smgrs.size(); ++i) {
                SchematicManager smgr = smgrs.get(i);
                smgr.removeMap(mapToRemove);
            }

            List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
            int size = plugins.size();
            for (int i = 0; i < size; ++i) {
                SimpleWatPlugin plugin = plugins.get(i);
                if (plugin instanceof DisplayableWatPlugin) {
                    ((DisplayableWatPlugin) plugin).removeMap(mapToRemove.getPath());
                }
            }
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see hec2.model.ProgramOrderListener#programOrderCreated(hec2.model.ProgramOrder)
     */
    public void programOrderCreated(ProgramOrder po) {

    }

    /* (non-Javadoc)
     * @see hec2.model.ProgramOrderListener#programOrderDeleted(hec2.model.ProgramOrder)
     */
    public void programOrderDeleted(ProgramOrder po) {

    }

    /**
     * Together with getProgramOrderManagerFolder, names the program order manager's file:
     * watProgramOrder.xml in the /wat/ folder.
     */
    protected String getProgramOrderManagerFileName() {
        return "watProgramOrder.xml";
    }

    protected String getProgramOrderManagerFolder() {
        return "/wat/";
    }

    /* (non-Javadoc)
     * @see hec2.model.ProgramOrderListener#programOrderDeleting(hec2.model.ProgramOrder)
     */
    public boolean programOrderDeleting(ProgramOrder po) {
        // Vetoes the deletion (returns false) when any WatSimulationContainer's program order
        // equals po. A null order is always allowed.
        if (po == null)
            return true;

        List<WatSimulationContainer> simContainers = getManagerListForType(WatSimulationContainer.class);
        for (int i = 0; i < simContainers.size(); ++i) {
            WatSimulationContainer container = simContainers.get(i);
            ProgramOrder simPo = container.getProgramOrder();
            if (simPo != null && simPo.equals(po)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Overridden with an empty body, so the base implementation is not run here.
     */
    protected void readApplicationSpecificInformation(BufferedReader reader) throws java.io.IOException {
    }

    /**
     * The additional-info block is written with nothing between its begin and end markers.
     */
    @Override
    protected void writeApplicationSpecificInformation(BufferedWriter writer) {
        super.writeApplicationSpecificInformation(writer);
        writeAdditionalProjectInfoBegin(writer);
        writeAdditionalProjectInfoEnd(writer);
    }

    /**
     * Method override to write to the project file.
     *
     * @return true if the write was successful, false otherwise
     */
    @SuppressWarnings("unchecked")
    protected boolean writeProject(BufferedWriter writer) {
        // The version is written before the base content, so on reading, a too-new study is
        // rejected by parseProjectFileLine before the remaining lines are handled.
        RMAIO.fout(writer, "WatVersion=" + WAT.getWatVersion());
        if (super.writeProject(writer)) {
            //write out the enabled plugins
            if (_pluginNameList != null) {
                RMAIO.fout(writer, "");
                for (int i = 0; i < _pluginNameList.size(); ++i) {
                    RMAIO.fout(writer, "ProjectPlugin=" + _pluginNameList.get(i));
                }
            }

            WatFrame frame = (WatFrame) Browser.getBrowserFrame();
            JMenu recentSimMenu = frame == null ? null : frame.getRecentComputeMenu();

            if (recentSimMenu != null) {
                // Only ComputeSimulationMenuItem entries are saved, by simulation name; other menu
                // components such as separators are skipped.
                Component[] menus = recentSimMenu.getMenuComponents();
                if (menus != null) {
                    for (int i = 0; i < menus.length; ++i) {
                        Component component = menus[i];
                        if (component instanceof ComputeSimulationMenuItem) {
                            ComputeSimulationMenuItem cmi = (ComputeSimulationMenuItem) component;
                            RMAIO.fout(writer, "RecentSimulation=" + cmi.getSimulation().getName());
                        }

                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * @param line
     * @return true if the line is accepted
     */
    protected boolean parseProjectFileLine(String line, BufferedReader reader) throws IOException {
        // Splits the line on "=" and matches keys case-insensitively. For example,
        // "ProjectPlugin=RAS" adds "RAS" to the plugin list. "WatVersion=3.0" read by a build
        // whose version is 2.0 fails because 2.0 < 3.0: the user is told and
        // ProjectOpenVetoException stops the open. Lines with other keys go to the superclass.
        String type = RMAIO.getType(line, "=");
        String param = RMAIO.getParam(line, "=");

        if ("WatVersion".equalsIgnoreCase(type)) {
            if (WAT.getWatVersion() < RMAIO.parseDouble(param)) {
                String msg = "Study version " + param + " being opened is newer than supported "
                        + WAT.getWatVersion();
                _logger.atSevere().log(msg);
                getMessageTaker().addMessage(new Message(
                        "Attempting to open newer Study (" + param + ") than is supported by this version of WAT",
                        Color.RED));
                throw new ProjectOpenVetoException(msg);
            }
        } else if ("RecentSimulation".equalsIgnoreCase(type)) {
            addRecentSimulation(param);
        } else if ("ProjectPlugin".equalsIgnoreCase(type)) {
            // The list is created on the first ProjectPlugin line, so a file without such lines
            // leaves it null.
            if (_pluginNameList == null)
                _pluginNameList = new ArrayList<String>();
            _pluginNameList.add(param);
        } else {
            return super.parseProjectFileLine(line, reader);
        }

        return true;
    }

    /**
     * @param simName
     */
    private void addRecentSimulation(String simName) {
        // Looks up the name as a WatSimulation first, then as an FrmSimulation. An unknown name,
        // or a missing frame, is ignored quietly, so stale entries just drop out of the recent
        // menu.
        WatSimulation sim = (WatSimulation) getManager(simName, WatSimulation.class);

        if (sim == null) {
            sim = (WatSimulation) getManager(simName, FrmSimulation.class);
        }

        if (sim == null)
            return;

        WatFrame frame = (WatFrame) Browser.getBrowserFrame();
        if (frame != null) {
            frame.addRecentSimulationMenu(sim);
        }
    }

    /**
     * @return ArrayList of plugin names
     */
    public List<String> getPluginNameList() {
        // When no list is set, a new list of every registered plugin's name is built on each call
        // and not stored. Otherwise the field itself is returned, so a caller's changes alter the
        // project's selection without marking it modified.
        if (_pluginNameList == null) {
            List<SimpleWatPlugin> plugins = WatPluginManager.getAllPlugins();
            ArrayList<String> pluginNameList = new ArrayList<String>();
            for (int i = 0; i < plugins.size(); ++i) {
                pluginNameList.add(plugins.get(i).getName());
            }
            return pluginNameList;
        }
        else {
            return _pluginNameList;
        }
    }

    /**
     * @param pluginNames List of plugin names which are enabled
     */
    public void setPluginNameList(List<String> pluginNames) {
        // Null restores the mode where every plugin is used.
        if (pluginNames == null) {
            _pluginNameList = null;
        }
        else {
            // If the caller passes the list that getPluginNameList returned, clearing it would
            // also empty the source before addAll. So a new list is made in that case.
            if (_pluginNameList == null || _pluginNameList == pluginNames) {
                _pluginNameList = new ArrayList<String>();
            }
            else {
                _pluginNameList.clear();
            }
            _pluginNameList.addAll(pluginNames);
        }
        // Marked modified even when the contents did not change.
        setModified(true);
    }

    public ReportManager getReportManager() {
        // A null or empty proxy list causes a new "ReportManager" stored at
        // <projectDir>/wat/reportManager.xml. Modified events are ignored while its name and file
        // are set, and it is saved right after being added. Otherwise the first proxy's manager is
        // loaded.
        List<ManagerProxy> mgrs = getManagerProxyListForType(ReportManager.class);

        ReportManager mgr = null;

        if (mgrs == null || mgrs.isEmpty()) {
            mgr = new ReportManager();
            mgr.setIgnoreModifiedEvents(true);
            mgr.setName("ReportManager");
            mgr.setFile(FileManagerImpl.getFileManager().getFile(getProjectDirectory() + "/wat/" + "reportManager.xml"));
            mgr.setIgnoreModifiedEvents(false);
            addManager(mgr);
            mgr.saveData();
        }
        else {
            ManagerProxy proxy = mgrs.get(0);
            mgr = (ReportManager) proxy.loadManager();
        }
        return mgr;

    }

}
