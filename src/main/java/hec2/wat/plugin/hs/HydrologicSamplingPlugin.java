/*
 * Connects hydrologic sampling alternatives to the host application. It computes them, reports
 * their data locations, map elements, output reports and trackable variables, and opens their
 * editors, plot dialogs and text reports. Most entry points first turn a ModelAlternative into its
 * HydrologicSamplingAlt through getAlt. When no alternative is found they return null, false or an
 * empty list. The field _hsAlt is shared state: compute, the trackable-variable methods and the
 * getAvail methods each overwrite it with the alternative they looked up, and cancelCompute
 * forwards to whichever one it holds at that moment. getGraphicElements and getOutputReports
 * attach command strings such as "plotA", "plotD" and "outputReport". displayOutput later
 * dispatches on those strings, so the two sides must use the same literals.
 */
package hec2.wat.plugin.hs;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.heclib.dss.HecDataManager;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.OutputVariable;
import hec.model.PluginAuthor;
import hec.watershed.model.ComputationPoint;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.StreamPointElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.HelpProviderPlugin;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.HydrologicEventPlugin;
import hec2.wat.plugin.StratifiedSamplingPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.hs.actions.HelpAboutAction;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.editors.help.HsHelpI18n;
import hec2.wat.plugin.hs.factories.HydrologicSamplingAltObjectFactory;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotBDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotCDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotDDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotEDialog;
import hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotFDialog;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.reports.HsFcstPlotDialog;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.reports.AbstractTsPlotDialog;
import hec2.wat.plugin.hs.reports.HsHydroPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.ui.ModelAltContentNode;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaImage;
import rma.util.RMAIO;

/**
 * <p>
 * Title: HydrologicSamplingPlugin
 * </p>
 * 
 * <p>
 * Description: Plugin for a Hydrologic Sampling model alternative
 * </p>
 * 
 * 
 */
public class HydrologicSamplingPlugin
    extends AbstractSelfContainedWatPlugin<HydrologicSamplingAlt>
    implements
    WatPlugin,
    SelfContainedPlugin,
    CreatableWatPlugin,
    HydrologicEventPlugin,
    ConvergencePlugin,
    SaveFlagPlugin,
    OutputPlugin,
    DisplayableWatPlugin, 
    StratifiedSamplingPlugin,
    HelpProviderPlugin {

    private static final long serialVersionUID = 6490698610541621248L;

    public static final String HS_VERSION = "1.0";

    /**
     * Subdirectory name handed back by getPluginDirectory.
     */
    public static final String HS_SUBDIR = "hs";

    /**
     * Extension for alternative files, handed back by getAltFileExtension.
     */
    public static final String HS_EXTN = ".hs";

    /**
     * Image path used both for the program order item icon and for the frame icon of the text
     * report editor.
     */
    public static final String HS_ICON_PATH = "Images/wat/hs.gif";

    /**
     * Passing this string as the site argument of editAlternative(hs, site) opens the editor on
     * the historical hydrograph panel.
     */
    public static final String HST_HYDRO_DISPLAY = "HYDRO";

    /**
     * Passing this string as the site argument of editAlternative(hs, site) opens the editor on
     * the historical forecast panel.
     */
    public static final String HST_FCST_DISPLAY = "FCST";

    /**
     * Set by every constructor call and cleared by unload, so getInstance returns the most
     * recently built plugin, or null before construction and after unload.
     */
    private static HydrologicSamplingPlugin _instance;

    /**
     * Alternative most recently resolved by compute or by a variable method; cancelCompute
     * forwards cancellation to it. Being transient, it is left out of serialization.
     */
    private transient HydrologicSamplingAlt _hsAlt;

    /**
     * Editor opened by the last call to editAlternative(hs, site); displayApplication builds its
     * own local editor and does not touch this field.
     */
    private transient HydrologicSamplingEditor _hsEditor;

    /**
     * Name of the system property read by the static isContinuousSimulation.
     */
    public static final String CONTIUNUOUS_SIMULATION_FLAG = "ContinuousSimulation";
    
    /**
     * Built once in the constructor from localized division text and returned by getAuthor.
     */
    private WatPluginAuthor _pluginAuthor;

    /*
     * Sets up the program order item, registers the plugin with the plugin manager and sets the author info.
     */

    public HydrologicSamplingPlugin() {
        // The name, description and short name all come from localized text, so the menu entry
        // follows the active language; the icon is HS_ICON_PATH.
        _programOrderItem =
            new ProgramOrderItem(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText(), HydrologicSamplingI18n
                .getI18n("HSPlugin.POI.Desc").getText(), false, 2, HydrologicSamplingI18n.getI18n("HSPlugin.POI.Short")
                .getText(), HS_ICON_PATH);

        // The plugin name is the same localized text as the program order item name; isDeletable
        // compares folder names against it and map elements use it as their program name.
        setName(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());

        // Prints the location the system class loader reports for the plugin manager class, as a
        // loading diagnostic; getSystemResource yields null, printed as "null", when that loader
        // cannot see the class.
        String clsName = WatPluginManager.class.getName().replace('.', '/') + ".class";
        System.out.println("HydrologicSamplingPlugin:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));

        // register this class with the application
        WatPluginManager.register(this);

        // Starts with an empty alternative list; saveProject, deleteAction and the editors all
        // read this list.
        _altList = new ArrayList<>();

        Icon icon = getProgramOrderItem().getIcon();
        // The action calls displayApplication by method name, with the program order icon and the
        // plugin name as its tooltip.
        BrowserAction browserAction = new BrowserAction(getName(), icon, this, "displayApplication");
        browserAction.putValue(Action.SHORT_DESCRIPTION, getName());

        _instance = this;
        
        // set author info
        String wrsDiv = WatI18n.getI18n("Wat.About.WrsDivision").getText();
        _pluginAuthor = new WatPluginAuthor(wrsDiv);
    }

    /**
     * Runs one compute: reset cancellation, drop caches, resolve the alternative, pass it the
     * compute options, then either reuse earlier results or validate, save and compute.
     * Cancellation is checked between stages, and the DSS file is closed in every case once the
     * compute call has been reached.
     */
    public boolean compute(ModelAlternative modelAlt) {
        _cancelCompute = false;
        addComputeMessage("*** Hydrologic Sampling loading alternative " + modelAlt);

        // Both static caches are emptied first so records cached by an earlier compute are not
        // carried into this one.
        DSSRecord.clearCache();

        HsHydroArtShpData.clearCache();

        _hsAlt = getAlt(modelAlt);
        if (_hsAlt == null) {
            addComputeErrorMessage("Failed to find Hydrologic Sampling Alternative " + modelAlt);
            return false;
        }

        // The cast requires the WAT ComputeOptions type; any other options object throws
        // ClassCastException here.
        ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
        _hsAlt.setComputeOptions(co);

        // When the alternative reports it need not run, the stratifier is still initialized from
        // the options and the result of creating the events is returned, without any data check or
        // compute.
        if (!_hsAlt.shouldRun()) {
            // the stratifier still has to be initialized when no compute is done
            addComputeMessage("*** Hydrologic Sampling previously computed");
            _hsAlt.initializeStratifier(co);
            return _hsAlt.createRTWEvents();
        }

        // The flag is cleared before returning false, so the next compute does not start out
        // already cancelled.
        if (_cancelCompute) {
            _cancelCompute = false;
            return false;
        }

        if (!_hsAlt.getDataOK()) {
            addComputeMessage("*** Hydrologic Sampling checking data integrity");
            // A one-element array acts as an out parameter; dataOK stores the error text in
            // err[0], which is appended to the localized message.
            String[] err = new String[1];
            if (!_hsAlt.dataOK(err)) {
                addComputeErrorMessage(HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg").getText() + err[0]);
                return false;
            }
            // The alternative file is written only after validation passes, so the checked data is
            // on disk before computing.
            _hsAlt.saveData(_hsAlt.getFile());
        }

        if (_cancelCompute) {
            _cancelCompute = false;
            return false;
        }

        // Every listener registered on the plugin is handed to the alternative before it computes,
        // so progress events reach them.
        if (_computeListeners != null && !_computeListeners.isEmpty()) {
            for (int i = 0; i < _computeListeners.size(); i++) {
                _hsAlt.addComputeListener(_computeListeners.get(i));
            }
        }
        addComputeMessage("*** Hydrologic Sampling computing alternative " + modelAlt);
        try {
            boolean rv = _hsAlt.compute();
            // The options are written back to the model alternative only when compute returns
            // normally.
            modelAlt.setComputeOptions(co);
            return rv;
        } finally {
            // The finally block closes the DSS file named by the options even when compute throws;
            // it is skipped when the options are null.
            if (co != null) {
                HecDataManager.close(co.getDssFilename(), true);
            }
        }
    }

    @Override
    public boolean cancelCompute() {
        // Cancels the alternative held in _hsAlt, if any, and then lets the base class record the
        // cancellation.
        if (_hsAlt != null) {
            _hsAlt.cancelCompute();
        }
        return super.cancelCompute();
    }

    /**
     * Each call builds a new editor over the full alternative list and preselects the first
     * alternative when the list has one; the method always returns true.
     */
    public boolean displayApplication() {
        HydrologicSamplingEditor editor = new HydrologicSamplingEditor(Browser.getBrowserFrame(), false);
        editor.setSelectionList(_altList);
        if (!_altList.isEmpty()) {
            editor.fillForm((NamedType) _altList.get(0));
        }
        editor.setLocationRelativeTo(Browser.getBrowserFrame());
        editor.setVisible(true);
        return true;
    }

    /**
     * Get the data locations associated with a model alternative for a specific direction (input or output)
     * 
     * @param modelAlt ModelAlternative to get the Data Locations for
     * @param direction int indicating if we want input or output locations
     * 
     * @return a list of the data locations for the given model alternative.
     */
    @Override
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
    	
        // Returns null, not an empty list, both when no model alternative is given and when it
        // maps to no alternative.
        if (modelAlt == null) {
            System.out.println("getDataLocations:no ModelAlternative specified");
            return null;
        }
        
        HydrologicSamplingAlt hsAlt = getAlt(modelAlt);
        if (hsAlt == null) {
            System.out.println("getDataLocations:not a valid alternative");
            return null;
        }
        // Locations are requested under a key made of "SIM:PER:" followed by the short program
        // name of the model alternative.
        List<DataLocation> datalocations = hsAlt
            .getDataLocations(direction, "SIM:PER:" + PathnameUtilities.getWatShortProgramName(modelAlt.getProgram()));
        if (datalocations == null) {
            return null;
        }
        // Each returned location is tagged with the model alternative it came from.
        for (int i = 0; i < datalocations.size(); i++) {
            DataLocation dl = datalocations.get(i);
            dl.setModelAlternative(modelAlt);
        }
        return datalocations;
    }

    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations)
        throws ModelLinkingException {
        // Returns false after a console message when no alternative matches; otherwise the result
        // comes from the alternative itself.
        HydrologicSamplingAlt alt = getAlt(modelAlt);
        if (alt == null) {
            System.out.println("Failed to find Hydrologic Sampler Alternative for " + modelAlt);
            return false;
        }
        return alt.setDataLocations(dataLocations);
    }

    /**
     * get the plugin version
     * 
     * @return String - the version
     */
    public String getVersion() {
        // Read from the About-box properties; Properties.getProperty yields null when the
        // "shortVersion" key is absent.
        return HelpAboutAction.getProperties().getProperty("shortVersion");
    }

    public boolean saveProject() {
        // Only modified alternatives are written, each to its own file; the method returns true
        // whatever saveData does.
        for (int i = 0; i < _altList.size(); i++) {
            HydrologicSamplingAlt hsAlt = _altList.get(i);
            if (hsAlt.isModified()) {
                hsAlt.saveData(hsAlt.getFile());
            }
        }
        return true;
    }

    @Override
    public List<Action> getActions(ModelAlternative malt) {
        // Returns the base class actions unchanged.
        List<Action> actions = super.getActions(malt);

        return actions;
    }

    /**
     * Acts only when the selected content tree node is a model alternative node; any other
     * selection returns at once.
     */
    public void deleteAction() {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();
        MutableTreeNode selectedNode = cTree.getSelectedNode();
        if (!(selectedNode instanceof ModelAltContentNode)) {
            return;
        }

        ModelAltContentNode cNode = (ModelAltContentNode) selectedNode;
        ModelAlternative mAlt = cNode.getModelAlternative();

        // Deletion goes ahead only on YES; the message shows the alternative name and a second
        // localized line about the file.
        if (JOptionPane.showConfirmDialog(
            frame,
            HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Messg").format(new Object[] {mAlt.getName()})
                + "\n"
                + HydrologicSamplingI18n.getI18n("HSPane.ConfDelFile.Messg").getText(),
            HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Title").getText(),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            HydrologicSamplingAlt hsAlt = getAlt(mAlt);

            // delete the alternative's file
            boolean deleteSuccessful = hsAlt.getFile().delete();
            // A failed file delete is only logged; the alternative is still removed from the list
            // and the tree refreshed.
            if (!deleteSuccessful) {
                System.out.println("deleteAction tried but was not able to delete file:" + hsAlt.getFile());
            }

            _altList.remove(hsAlt);

            frame.getProjectTree().updateContentTree();
        }
    }

    @Override
    public void editAlternative(HydrologicSamplingAlt hs) {
        // With no alternative given and none in existence, creation starts instead of opening an
        // empty editor.
        if (hs == null && getModelAlternatives(null).size() == 0) {
            // no alternatives yet. start creating one.
            createModelAlt();
        } else {
            editAlternative(hs, null);
        }
    }

    /**
     * Opens a new editor on an alternative; site picks the panel to show first, and the editor is
     * kept in _hsEditor.
     */
    public void editAlternative(HydrologicSamplingAlt hs, Object site) {
        // show the editor
        _hsEditor = new HydrologicSamplingEditor(Browser.getBrowserFrame(), false);

        _hsEditor.setSelectionList(_altList);
        // Falls back to the first alternative when none is given; hs stays null only when the list
        // is empty.
        if (hs == null && _altList.size() > 0) {
            hs = _altList.get(0);
        }

        // Item listeners are taken off the selector combo box while the form is filled, so that
        // setting the selection fires no selection events, and are then put back.
        ItemListener[] listeners = _hsEditor.getSelectorPanel().getComboBox().getListeners(ItemListener.class);
        for (ItemListener l : listeners) {
            _hsEditor.getSelectorPanel().removeItemListener(l);
        }
        _hsEditor.fillForm(hs);
        for (ItemListener l : listeners) {
            _hsEditor.getSelectorPanel().addItemListener(l);
        }

        // The runtime type of site chooses the panel: inflow flow data, local flow data,
        // hyetograph data, or one of the two display strings; null or any other value leaves the
        // default panel.
        if (site instanceof HsHydroArtFlowData) {
            _hsEditor.setInfSite((HsHydroArtFlowData) site);
        } else if (site instanceof HsHydroArtLFlowData) {
            _hsEditor.setLocSite((HsHydroArtLFlowData) site);
        } else if (site instanceof HsHydroArtHyetoData) {
            _hsEditor.showHyetoLocPanel();
        } else if (site instanceof String) {
            if (site.equals(HST_HYDRO_DISPLAY)) {
                _hsEditor.showHistHydroPanel();
            } else if (site.equals(HST_FCST_DISPLAY)) {
                _hsEditor.showHistFcstPanel();
            }
        }

        // Packs before positioning so the frame is centred at its final size.
        _hsEditor.pack();
        _hsEditor.setLocationRelativeTo(Browser.getBrowserFrame());
        _hsEditor.setVisible(true);
    }

    /**
     * Main method.
     * 
     * @param args String[]
     */
    public static void main(String[] args) {

        // Returns without building the plugin when checkForApp reports false.
        if (!checkForApp()) {
            return;
        }

        // Building the plugin is enough here, since the constructor registers it with the plugin
        // manager.
        @SuppressWarnings("unused")
        HydrologicSamplingPlugin plugin = new HydrologicSamplingPlugin();

    }

    /**
     * Only stream point elements are handled; the element name picks the site, so clicking a map
     * point opens the editor on that location's panel.
     */
    public boolean displayEditor(GraphicElement element) {
        if (!(element instanceof StreamPointElement)) {
            return false;
        }

        StreamPointElement spe = (StreamPointElement) element;

        ModelAlternative modelAlt = spe.getModelAlternative();
        HydrologicSamplingAlt alt = getAlt(modelAlt);
        if (alt == null) {
            return false;
        }

        Object site = getLocationFromElement(spe);
        editAlternative(alt, site);

        return true;
    }

    /**
     * Yields null when the element has no name or its model alternative has no matching
     * alternative; otherwise the alternative looks the site up by name, and editAlternative picks
     * a panel from the site's type.
     */
    private Object getLocationFromElement(StreamPointElement spe) {
        String name = spe.getName();

        if (name == null) {
            return null;
        }

        ModelAlternative modelAlt = spe.getModelAlternative();
        HydrologicSamplingAlt hsAlt = getAlt(modelAlt);
        if (hsAlt == null) {
            return null;
        }

        return hsAlt.getLocation(name);
    }

    /**
     * Dispatches on the element's command string. "plotA" and "plotAA" build time series plots,
     * "plotB" to "plotF" build plots read from the .hsx files, and "outputReport" opens the text
     * report. Any other command returns true and does nothing.
     */
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
        ModelAlternative modelAlt = element.getModelAlternative();
        if (modelAlt == null) {
            return false;
        }

        String action = element.getCommand();
        // loc stays null when the output element has no graphic element, for example for report
        // entries not tied to a map point.
        String loc = null;
        GraphicElement gElem = element.getGraphicElement();
        if (gElem != null) {
            loc = gElem.getName();
        }

        if ("plotA".equals(action)) {
            HsHydroPlotDialog plotDialog =
                new HsHydroPlotDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotA.Title")
                    .getText(), false);
            return plotAAction(plotDialog, modelAlt, loc);
        } else if ("plotAA".equals(action)) {
            HsFcstPlotDialog plotDialog =
                new HsFcstPlotDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotAA.Title")
                    .getText(), false);
            return plotAAction(plotDialog, modelAlt, loc);
        } else if ("plotB".equals(action)) {
            HsHydroArtPlotBDialog plotDialog =
                new HsHydroArtPlotBDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotB.Title")
                    .getText(), false);
            return plotAction(plotDialog, modelAlt, loc);
        } else if ("plotC".equals(action)) {
            HsHydroArtPlotCDialog plotDialog =
                new HsHydroArtPlotCDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotC.Title")
                    .getText(), false);
            return plotAction(plotDialog, modelAlt, loc);
        } else if ("plotD".equals(action)) {
            HsHydroArtPlotDDialog plotDialog =
                new HsHydroArtPlotDDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotD.Title")
                    .getText(), false);
            return plotAction(plotDialog, modelAlt, loc);
        } else if ("plotE".equals(action)) {
            HsHydroArtPlotEDialog plotDialog =
                new HsHydroArtPlotEDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotE.Title")
                    .getText(), false);
            return plotAction(plotDialog, modelAlt, loc);
        } else if ("plotF".equals(action)) {
            HsHydroArtPlotFDialog plotDialog =
                new HsHydroArtPlotFDialog(Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPlotF.Title")
                    .getText(), false);
            return plotAction(plotDialog, modelAlt, loc);
        } else if ("outputReport".equals(action)) {
            return displayOutputReport(element, otherAlts);
        }
        return true;
    }

    public void editAction(String action, ModelAlternative modelAlt) {
    }

    /**
     * Returns an empty list whether or not the alternative is found.
     */
    public List<EditAction> getEditActions(ModelAlternative modelAlt) {
        List<EditAction> actions = new ArrayList<EditAction>();

        HydrologicSamplingAlt alt = getAlt(modelAlt);
        if (alt == null) {
            return actions;
        }

        return actions;
    }

    /**
     * Collects .hsx result files under basePath, two folder levels deep. First come entries whose
     * names start with the localized realization text. Inside each of those come entries whose
     * names start with the localized lifecycle text. Each candidate is <lifecycle entry>/<plugin
     * name>/<fileNameNoExt>.hsx and is kept only if it exists.
     */
    private RmaFile[] getXMLFileArray(String basePath, String fileNameNoExt) {
        if (basePath == null || fileNameNoExt == null) {
            return null;
        }

        File f = new File(basePath);
        if (!f.exists()) {
            System.out.println("getXMLFileArray:" + basePath + " doesn't exist");
            return null;
        }

        final String realizationTxt = WatI18n.getI18n("FRM.RealizationTxt").getText();
        FilenameFilter filterR = new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name != null && name.startsWith(realizationTxt);
            }
        };
        final String lifeCycleTxt = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
        FilenameFilter filterL = new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name != null && name.startsWith(lifeCycleTxt);
            }
        };
        // get file list from base path
        List<String> fileNameList = new ArrayList<String>();
        String xmlFile = fileNameNoExt + ".hsx";
        List<String> subDirListR = FileManagerImpl.getFileManager().list(basePath, filterR);
        // A null listing counts as empty, so missing folders give no candidates instead of an
        // exception.
        int dirRSize = (subDirListR == null) ? 0 : subDirListR.size();
        for (int i = 0; i < dirRSize; i++) {
            // Entries returned by the listing serve directly as path prefixes for the next
            // listing.
            List<String> subDirListL = FileManagerImpl.getFileManager().list(subDirListR.get(i) + "/", filterL);
            int dirLSize = (subDirListL == null) ? 0 : subDirListL.size();
            for (int j = 0; j < dirLSize; j++) {

                String fName =
                    subDirListL.get(j) + "/"
                        + HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText() + "/"
                        + xmlFile;
                f = new File(fName);
                if (f.exists()) {
                    fileNameList.add(fName);
                }
            }
        }
        // Returns null rather than an empty array when nothing is found; plotAction treats both
        // the same way.
        if (fileNameList == null || fileNameList.isEmpty()) {
            System.out.println("getXMLFileList:no report files found in " + basePath);
            return null;
        }

        RmaFile[] files = new RmaFile[fileNameList.size()];
        for (int i = 0; i < fileNameList.size(); i++) {
            files[i] = FileManagerImpl.getFileManager().getFile(fileNameList.get(i), false);
        }
        return files;
    }

    /**
     * Fills a time series plot for the current realization, lifecycle and event of the compute options.
     */
    protected boolean plotAAction(AbstractTsPlotDialog plotDialog, ModelAlternative mAlt, String loc) {
        // Draws one time series plot for the current realization, lifecycle and event in the model
        // alternative's compute options.
        ComputeOptions co = (ComputeOptions) mAlt.getComputeOptions();
        if (co == null) {
            System.out.println("plotAAction: Compute Options not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }
        // The realization number is passed on plus one (616), while the lifecycle must be at least
        // 1 and is passed as is. For example, realization 0 and lifecycle 1 fill the panel for
        // realization 1, lifecycle 1.
        int realization = co.getCurrentRealizationNumber();
        int lifeCycle = co.getCurrentLifecycleNumber();
        int ev = co.getCurrentEventNumber();
        String fileName = co.getDssFilename();

        boolean rv = true;
        
        if (!FileManagerImpl.getFileManager().fileExists(fileName)){
            System.out.println("plotAAction:missing DSS file " + fileName);
            rv = false;
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Mising DSS File File. Unable to build plot.");
            return false;
        }

        String fPart = co.getFpart();
        HydrologicSamplingAlt hsAlt = getAlt(mAlt);

        // A negative realization, a lifecycle of 0 or less, a missing file name or F part, or a
        // missing alternative each stop the plot with a message.
        if (realization < 0 || lifeCycle <= 0 || fileName == null || fPart == null || hsAlt == null) {
            System.out.println("plotAAction: Alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }

        plotDialog.fillPanel(hsAlt, realization + 1, lifeCycle, fileName, fPart, ev, loc);
        return rv;
    }

    /**
     * Builds a plot from all .hsx files found for the run. It returns false silently when no file
     * is found, and with a message when the alternative is missing.
     */
    protected boolean plotAction(AbstractHsPlotDialog plotDialog, ModelAlternative mAlt, String loc) {
        ComputeOptions co = (ComputeOptions) mAlt.getComputeOptions();
        RmaFile[] files = null;
        if (co != null) {
            // The .hsx base name is the alternative's XML file name for these options, with its
            // extension removed.
            String fileNoExt = RMAIO.getFileNameNoExtension(HydrologicSamplingAlt.getXmlFileName(co));
            files = getXMLFileArray(getBasePath(co), fileNoExt);
        }
        if (files == null || files.length == 0) {
            return false;
        }

        HydrologicSamplingAlt hsAlt = getAlt(mAlt);

        if (hsAlt == null) {
            System.out.println("plotAction: Alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build plot.");
            return false;
        }

        // Only the D dialog also receives the clicked location; the other dialogs take just the
        // alternative and the files.
        if (plotDialog instanceof HsHydroArtPlotDDialog) {
            ((HsHydroArtPlotDDialog) plotDialog).fillPanel(hsAlt, files, loc);
        } else {
            plotDialog.fillPanel(hsAlt, files);
        }
        return true;
    }

    /**
     * Derives the folder to search for .hsx files from the DSS file's directory. For an FRM
     * compute the realization level is cut off. For example, if the directory is ws/sim/<R>1,
     * where <R> is the realization text, lastIndexOf finds <R> and substring(0, lastIdx - 1) drops
     * the separator before it, leaving ws/sim. A "/" is then appended.
     */
    private String getBasePath(ComputeOptions co) {
        String fileName = co.getDssFilename();
        String simDir = RMAIO.getDirectoryFromPath(fileName);
        String simPath;
        if (co.isFrmCompute()) {
            final String realizationTxt = WatI18n.getI18n("FRM.RealizationTxt").getText();
            // base file path is path before \\Realization\\xxx.dss
            int lastIdx = simDir.lastIndexOf(realizationTxt);
            // When the realization text does not appear, the whole directory is used.
            if (lastIdx < 0) {
                simPath = simDir;
            } else {
                simPath = simDir.substring(0, lastIdx - 1);
            }
        } else {
            simPath = simDir;
        }
        simPath += "/";
        Workspace workspace = AppDaddy.getWorkspace();
        // A relative result is anchored under the workspace path; when there is no workspace it
        // stays relative.
        if (!RMAIO.isFullPath(simPath) && workspace != null) {
            simPath = workspace.getWorkspacePath() + "/" + simPath;
        }
        return simPath;
    }

    private boolean displayOutputReport(OutputElement element, List<ModelAlternative> otherAlts) {
        ModelAlternative mAlt = element.getModelAlternative();
        if (mAlt == null) {
            System.out.println("displayOutputReport: model alternative not found.");
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Unable to build report.");
            return false;
        }

        // A clone of the options is passed to getRptFileName, so computing the report name cannot
        // alter the alternative's own options.
        hec2.plugin.model.ComputeOptions co = mAlt.getComputeOptions().clone();
        String rptFileName = HydrologicSamplingAlt.getRptFileName(co);

        File f = new File(rptFileName);
        // A missing report file returns false after a console message, with no dialog.
        if (!f.exists()) {
            System.out.println("displayOutputReport:file " + rptFileName + " doesn't exist.");
            return false;
        }

        // create new editor for file
        RmaFile file = FileManagerImpl.getFileManager().getFile(rptFileName, false);
        // The file is first opened through the browser frame, and the editor created for it is
        // then looked up to be configured as a read-only report.
        Browser.getBrowserFrame().openFile(file);

        // get the editor and set icon and title
        ProjectEditor editor = Browser.getBrowserFrame().findOpenFileEditor(file);
        editor.setEditable(false);
        editor.setTitle(HydrologicSamplingI18n.getI18n("Report.OutputReport").getText());
        // The cast assumes the opened editor is a TextEditor; DialogInput is Java's logical
        // monospaced font, so text columns stay aligned.
        editor.setFrameIcon(new ImageIcon(RmaImage.loadURLImage(editor, getIconPath())));
        ((TextEditor) editor).setTextFont(new Font("DialogInput", Font.PLAIN, 12));
        return true;
    }

    public List<EditAction> getGlobalEditActions() {
        // Always an empty list.
        return new ArrayList<EditAction>(0);
    }

    /**
     * Gets the graphic elements for the computation points used by the given model alternative
     * 
     * @return a list of graphic elements for the given model alternative
     */
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
        // Builds one map point for each computation point named by the alternative's hydrograph
        // method. Points are found by name in the project's common computation point list.
        List<GraphicElement> elements = new ArrayList<GraphicElement>();
        if (modelAlt == null) {
            return elements;
        }

        HydrologicSamplingAlt hsAlt = getAlt(modelAlt);
        if (hsAlt == null) {
            return elements;
        }

        // look for common computation points
        Project proj = Browser.getBrowserFrame().getCurrentProject();
        CommonDataList compPtDataList =
            ((CommonDataListContainer) proj).getCommonDataList(ComputationPoint.class.getName());

        // Only Hydrograph and Both type alternatives produce map points; any other type returns
        // the empty list.
        if (hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph
            || hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {
            HsHydrographAlt hsHydro = hsAlt.getHydrographAlt();

            // if no season is specified, then get out now
            if (hsHydro.getMethod(FloodSeasons.One) == null) {
                return elements;
            }

            // The method type of season One decides how every season is read, and each season's
            // method is cast to that same type.
            if (hsHydro.getMethod(FloodSeasons.One) instanceof HsHydroArt) {

                FloodSeasons[] values = FloodSeasons.values();
                for (FloodSeasons value : values) {
                    HsHydroArt hsArt = (HsHydroArt) hsHydro.getMethod(value);
                    // A fresh set is used for each season. A site named in both the inflow and the
                    // local list of one season gives one element, while a site used in several
                    // seasons gives one element per season.
                    Set<String> ccpSet = new HashSet<String>();
                    List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
                    // Null site lists are treated as empty.
                    if (infList == null) {
                        infList = new ArrayList<HsHydroArtFlowData>();
                    }
                    for (HsHydroArtFlowData inf : infList) {
                        ccpSet.add(inf.getSiteName());
                    }
                    List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
                    if (locList == null) {
                        locList = new ArrayList<HsHydroArtLFlowData>();
                    }
                    for (HsHydroArtLFlowData loc : locList) {
                        ccpSet.add(loc.getSiteName());
                    }

                    // create graphic elements for each location
                    for (String ccpName : ccpSet) {
                        // Names with no matching computation point are logged and skipped, so the
                        // result can hold fewer points than names.
                        ComputationPoint ccp = (ComputationPoint) compPtDataList.getObject(ccpName);
                        if (ccp == null) {
                            System.out.println("getGraphicElements:Failed to find Common Computation Point for "
                                + ccpName);
                            continue;
                        }
                        StreamPointElement pt = new StreamPointElement();
                        pt.setElementType(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
                        pt.setName(ccp.getName());
                        pt.setPoint(ccp.getReferencePt());
                        pt.setProgramName(getName());
                        pt.setStreamName(ccp.getStreamName());
                        pt.setStreamStation(ccp.getStreamStation());
                        pt.setModelAlternative(modelAlt);
                        pt.setFillColor(Color.CYAN);

                        // For artificial hydrograph methods every point offers the "plotA" and
                        // "plotD" commands, which displayOutput routes to plotAAction and
                        // plotAction.
                        String lbl = HydrologicSamplingI18n.getI18n("Report.PlotA").getText();
                        pt.addOutputAction(new OutputElementImpl(lbl, getName(), "plotA"));

                        lbl = HydrologicSamplingI18n.getI18n("Report.PlotD").getText();
                        pt.addOutputAction(new OutputElementImpl(lbl, getName(), "plotD"));

                        elements.add(pt);
                    }
                }
            } else if (hsHydro.getMethod(FloodSeasons.One) instanceof HsHydroHst) {

                FloodSeasons[] values = FloodSeasons.values();
                for (FloodSeasons value : values) {
                    HsHydroHst hsHst = (HsHydroHst) hsHydro.getMethod(value);
                    Set<String> ccpSet = new HashSet<String>();
                    List<String> hList = hsHst.getHydrographLocs();
                    if (hList == null) {
                        hList = new ArrayList<String>();
                    }
                    ccpSet.addAll(hList);
                    List<String> fList = hsHst.getForecastLocs();
                    if (fList == null) {
                        fList = new ArrayList<String>();
                    }
                    ccpSet.addAll(fList);

                    // create graphic elements for each location
                    for (String ccpName : ccpSet) {
                        ComputationPoint ccp = (ComputationPoint) compPtDataList.getObject(ccpName);
                        if (ccp == null) {
                            System.out.println("getGraphicElements:Failed to find Common Computation Point for "
                                + ccpName);
                            continue;
                        }
                        StreamPointElement pt = new StreamPointElement();
                        pt.setElementType(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
                        pt.setName(ccp.getName());
                        pt.setPoint(ccp.getReferencePt());
                        pt.setProgramName(getName());
                        pt.setStreamName(ccp.getStreamName());
                        pt.setStreamStation(ccp.getStreamStation());
                        pt.setModelAlternative(modelAlt);
                        pt.setFillColor(Color.CYAN);

                        // For historical methods a point offers "plotA" only if it is a hydrograph
                        // location and "plotAA" only if it is a forecast location; a site in both
                        // lists offers both.
                        if (hList.contains(ccpName)) {
                            String lbl = HydrologicSamplingI18n.getI18n("Report.PlotA").getText();
                            pt.addOutputAction(new OutputElementImpl(lbl, getName(), "plotA"));
                        }
                        if (fList.contains(ccpName)) {
                            String lbl = HydrologicSamplingI18n.getI18n("Report.PlotAA").getText();
                            pt.addOutputAction(new OutputElementImpl(lbl, getName(), "plotAA"));
                        }

                        elements.add(pt);
                    }
                }

            }
        }

        return elements;
    }

    /**
     * Lists the output entries for an alternative; each command string must match a branch in
     * displayOutput.
     */
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
        List<OutputElement> reportList = new ArrayList<OutputElement>();
        if (modelAlt == null) {
            return reportList;
        }

        HydrologicSamplingAlt hsAlt = getAlt(modelAlt);
        if (hsAlt == null) {
            return reportList;
        }

        if (hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph
            || hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {

            // Any Hydrograph or Both alternative gets "plotA" before the method is checked, so an
            // alternative with no season One method lists only that entry.
            String lbl = HydrologicSamplingI18n.getI18n("Report.PlotA").getText();
            OutputElement plotAElem =
                new OutputElementImpl(lbl, getName(), "plotA");
            reportList.add(plotAElem);

            HsHydrographAlt hsHydro = hsAlt.getHydrographAlt();
            if (hsHydro.getMethod(FloodSeasons.One) == null) {
                return reportList;
            }
            // Artificial methods add plots C, D, E and F and the text report, in that order.
            if (hsHydro.getMethod(FloodSeasons.One) instanceof HsHydroArt) {

                lbl = HydrologicSamplingI18n.getI18n("Report.PlotB").getText();

                lbl = HydrologicSamplingI18n.getI18n("Report.PlotC").getText();
                OutputElement plotCElem =
                    new OutputElementImpl(lbl, getName(), "plotC");
                reportList.add(plotCElem);

                lbl = HydrologicSamplingI18n.getI18n("Report.PlotD").getText();
                OutputElement plotDElem =
                    new OutputElementImpl(lbl, getName(), "plotD");
                reportList.add(plotDElem);

                lbl = HydrologicSamplingI18n.getI18n("Report.PlotE").getText();
                OutputElement plotEElem =
                    new OutputElementImpl(lbl, getName(), "plotE");
                reportList.add(plotEElem);

                lbl = HydrologicSamplingI18n.getI18n("Report.PlotF").getText();
                OutputElement plotFElem =
                    new OutputElementImpl(lbl, getName(), "plotF");
                reportList.add(plotFElem);

                lbl = HydrologicSamplingI18n.getI18n("Report.TextOutput").getText();
                OutputElement rptElem = new OutputElementImpl(lbl, getName(), "outputReport");
                reportList.add(rptElem);

            } else if (hsHydro.getMethod(FloodSeasons.One) instanceof HsHydroHst) {

                lbl = HydrologicSamplingI18n.getI18n("Report.PlotAA").getText();
                OutputElement plotAAElem =
                    new OutputElementImpl(lbl, getName(), "plotAA");
                reportList.add(plotAAElem);

                lbl = HydrologicSamplingI18n.getI18n("Report.TextOutput").getText();
                OutputElement rptElem = new OutputElementImpl(lbl, getName(), "outputReport");
                reportList.add(rptElem);
            }
        }

        return reportList;
    }

    protected String getAltFileExtension() {
        return HS_EXTN;
    }

    protected NewObjectFactory getAltObjectFactory() {
        // Each call returns a new factory tied to this plugin.
        return new HydrologicSamplingAltObjectFactory(this);
    }

    public String getPluginDirectory() {
        return HS_SUBDIR;
    }

    @Override
    protected HydrologicSamplingAlt newAlternative(String fileNameNoExtension) {
        // Creates an alternative from a file name without extension.
        return new HydrologicSamplingAlt(fileNameNoExtension);
    }

    /**
     * Null before any plugin is built and after unload.
     */
    public static HydrologicSamplingPlugin getInstance() {
        return _instance;
    }

    /**
     * Shared by the convergence, save flag and output variable paths. It resolves the alternative,
     * gives it the current compute options and lets it compute the requested variables.
     */
    private boolean computeTrackableVariables(List<?> vars, ModelAlternative mAlt) {
        _hsAlt = getAlt(mAlt);

        if (_hsAlt == null) {
            return false;
        }

        HsHydrographAlt hydroAlt = _hsAlt.getHydrographAlt();
        // A continuous-simulation historical method gets a warning and returns true without
        // computing anything.
        if (hydroAlt.getMethod(FloodSeasons.One) instanceof HsHydroHst) {
            HsHydroHst hydroHst = (HsHydroHst) hydroAlt.getMethod(FloodSeasons.One);
            if (hydroHst.isContinuousSimulation()) {
                // currently HS cannot handle continuous variables.

                String msg = HydrologicSamplingI18n.getI18n("ContinuousCompute.NoOVs.Msg").getText();
                addComputeWarningMessage(msg);
                return true;
            }
        }

        // set the current compute options in preparation for computation
        _hsAlt.setComputeOptions((ComputeOptions) mAlt.getComputeOptions());

        return _hsAlt.computeTrackableVariables(vars);
    }

    @SuppressWarnings("unchecked")
    public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative mAlt) {
        _hsAlt = getAlt(mAlt);

        if (_hsAlt == null) {
            return new ArrayList<ConvergenceVariable>();
        }

        return _hsAlt.getAvailConvVariables();
    }

    public boolean computeConvVariables(List<ConvergenceVariable> cVars, ModelAlternative mAlt) {
        // Routed through computeTrackableVariables.
        return computeTrackableVariables(cVars, mAlt);
    }

    public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt) {
        // Returns an empty list when no alternative matches.
        _hsAlt = getAlt(mAlt);

        if (_hsAlt == null) {
            return new ArrayList<SaveFlagVariable>();
        }

        return _hsAlt.getAvailSaveFlagVariables();
    }

    public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars, ModelAlternative mAlt) {
        // Routed through computeTrackableVariables.
        return computeTrackableVariables(fVars, mAlt);
    }

    public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {
        _hsAlt = getAlt(mAlt);

        if (_hsAlt == null) {
            return new ArrayList<OutputVariable>();
        }

        HsHydrographAlt hydroAlt = _hsAlt.getHydrographAlt();
        // Continuous-simulation historical methods report no output variables; the log line and
        // the empty list match the warning given in computeTrackableVariables.
        if (hydroAlt.getMethod(FloodSeasons.One) instanceof HsHydroHst) {
            HsHydroHst hydroHst = (HsHydroHst) hydroAlt.getMethod(FloodSeasons.One);
            if (hydroHst.isContinuousSimulation()) {
                // currently HS cannot handle continuous variables.
                Logger.getLogger(HydrologicSamplingPlugin.class.getName())
                    .info("Output Variables aren't implemented for Continuous Alternatives");

                // Return an empty list.
                return new ArrayList<OutputVariable>();
            }
        }

        return _hsAlt.getAvailOutputVariables();
    }

    public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt) {
        // Routed through computeTrackableVariables.
        return computeTrackableVariables(cVars, mAlt);
    }

    public boolean isDeletable(File file) {
        String pluginName = getName();
        String filename = file.getName();
        // True only when the file name equals the plugin name, ignoring case.
        return pluginName.equalsIgnoreCase(filename);
    }

    public void unload() {
        // Clears the static instance; getInstance returns null afterwards until another plugin is
        // built.
        _instance = null;
    }

    public boolean hasOutputVariables(ModelAlternative mAlt) {
        // True for any non-null model alternative; neither its type nor its method is checked.
        return mAlt != null;
    }

    public static String getIconPath() {
        return HS_ICON_PATH;
    }

    public boolean isStratifiedSamplingAlt(ModelAlternative ma) {
        HydrologicSamplingAlt alt = getAlt(ma);
        // Delegates to the alternative's own stratified sampling setting.
        return alt.isPerformStratifiedSampling();
    }

    public void initializeStratification(ModelAlternative ma, ComputeOptions co) {
        HydrologicSamplingAlt alt = getAlt(ma);
        // Prepares the alternative's stratifier from the given options, the same step compute
        // takes when a rerun is skipped.
        alt.initializeStratifier(co);
    }

    public Map<Integer, Double> getStratificationWeights(ModelAlternative malt) {
        HydrologicSamplingAlt alt = getAlt(malt);
        // Weights keyed by integer bin number, as the alternative supplies them.
        return alt.getBinWeights();
    }

    public PluginAuthor getAuthor() {
        return _pluginAuthor;
    }

	/**
	 * Reads the ContinuousSimulation system property, falling back to false when it is absent. For
	 * example, starting with -DContinuousSimulation=true makes this return true. It is separate
	 * from the per-alternative continuous flag tested in the variable methods.
	 */
	public static boolean isContinuousSimulation() {
		return RMAIO.parseBoolean(System.getProperty(CONTIUNUOUS_SIMULATION_FLAG), false);
	}

	public String getHelpUrl() {
		// The main editor help address comes from the help text bundle.
		return HsHelpI18n.getI18n("Help.MainEditor").getText();
	}

	@Override
	public String getLocalHelpFile() {
		// The local help file name comes from the same help text bundle.
		return HsHelpI18n.getI18n("LocalHelp.File").getText();
	}
}
