/*
 * Plugs a time-window modification model into the host application. The constructor registers the
 * plugin with WatPluginManager and maps its program-order item to a content-node class.
 * Alternatives are created through a factory and kept in the inherited _altList. Saving, deletion,
 * editing, compute and data-location linking each act on alternatives from that list, mostly found
 * with getAlt. Compute attaches the plugin's compute listeners to the alternative for one run and
 * passes dynamic linkages through the compute options. The editor dialog is built on first use and
 * dropped when it is hidden or the plugin closes.
 */
package hec2.wat.plugin.timewindowmod;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactory;
import com.rma.ui.ContentTree;

import hec.model.PluginAuthor;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.HelpProviderPlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowSourcePlugin;
import hec2.wat.factories.ModelAltContentNodeFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.plugin.timewindowmod.editor.TimeWindowModEditor;
import hec2.wat.plugin.timewindowmod.editor.help.TwmHelpI18n;
import hec2.wat.plugin.timewindowmod.factory.TimeWindowModAltObjectFactory;
import hec2.wat.plugin.timewindowmod.model.TimeWindowInputType;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.ui.TimeWindowModModelAltContentNode;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;
import hec2.wat.ui.ModelAltContentNode;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

public class TimeWindowModPlugin extends AbstractSelfContainedWatPlugin<TimeWindowModAlt> implements WatPlugin, CreatableWatPlugin, DynamicLinkagePlugin, TimeWindowSourcePlugin, HelpProviderPlugin {

	private static final long serialVersionUID = -2429644369293925693L;
	/**
	 * Created when the class initializes, and the constructor registers it with WatPluginManager,
	 * so initializing the class is enough to register the plugin; getPlugin and getInstance both
	 * return this object.
	 */
	private static final TimeWindowModPlugin _instance = new TimeWindowModPlugin();
    public static final String VERSION = "1.0";
    public final static String SUBDIR = "timewindowmod";
    public final static String EXTN = ".twm";
    /**
     * Built lazily in editAlternative and set back to null when the dialog is hidden or the plugin
     * closes, so the next edit builds a new dialog.
     */
    private TimeWindowModEditor _editor;
    private WatPluginAuthor _pluginAuthor;

    public TimeWindowModPlugin() {
        String name = TimeWindowModI18n.getI18n("Plugin.Name").getText();
        String desc = TimeWindowModI18n.getI18n("Plugin.Description").getText();
        String shortName = TimeWindowModI18n.getI18n("Plugin.ShortName").getText();
        setProgramOrderItem(new ProgramOrderItem(name, desc, false, 2, shortName, "Images/wat/timemod18.gif"));
        setName(name);
        WatPluginManager.register(this);
        // Uses the item set by setProgramOrderItem above, so that call must come first or the
        // content-node mapping would be keyed on no item.
        ModelAltContentNodeFactory.addMapping(getProgramOrderItem(), TimeWindowModModelAltContentNode.class);
        String wrsDiv = WatI18n.getI18n("Wat.About.WrsDivision").getText();
        _pluginAuthor = new WatPluginAuthor(wrsDiv);
    }

    /**
     * Returns at once when checkForApp fails; otherwise getInstance only returns the instance made
     * during static initialization and does not construct another.
     */
    public static void main(String args[]) {
        if (!checkForApp()) {
            return;
        }
        getInstance();
    }

    /**
     * Returns a factory which can create model alternatives for this model
     * plugin.
     *
     * @return the factory for this plugin
     */
    protected NewObjectFactory getAltObjectFactory() {
        //****** TimeWindow Mod Dev: *******
        // Change this class (and link your factory class) as needed
        return new TimeWindowModAltObjectFactory(this);
    }

    /**
     * Writes only alternatives flagged as modified, each to its own file. saveData runs before the
     * && test, so one failed save does not skip later ones: with three modified alternatives where
     * the second fails, all three are written and false is returned.
     */
    public boolean saveProject() {
        boolean retval = true;
        for (int i = 0; i < _altList.size(); i++) {
            TimeWindowModAlt alt = _altList.get(i);
            if (alt.isModified()) {
                boolean altSavedCorrectly = alt.saveData(alt.getFile());
                retval = retval && altSavedCorrectly;
            }
        }
        return retval;
    }

    public boolean displayApplication() {
        return false;
    }

    public String getVersion() {
        return VERSION;
    }

    /**
     * Always a new empty list; this plugin supplies no map elements.
     */
    public List<GraphicElement> getGraphicElements(final ModelAlternative modelAlt) {
        List<GraphicElement> elements = new ArrayList<GraphicElement>();
        return elements;
    }

    /**
     * Returns null rather than an empty list.
     */
    public List<OutputElement> getOutputReports(final ModelAlternative modelAlt) {
        return null;
    }

    public boolean displayEditor(final GraphicElement element) {
        return false;
    }

    public boolean displayOutput(final OutputElement element, List<ModelAlternative> otherAlts) {
        return false;
    }

    @Override
    public List<Action> getActions(final ModelAlternative modelAlt) {
        List<Action> actions = super.getActions(modelAlt);
        return actions;
    }

    /**
     * Works on whatever node is selected in the content tree, not on an argument, and does nothing
     * unless that node is a ModelAltContentNode.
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
        if (JOptionPane.showConfirmDialog(frame,
                TimeWindowModI18n.getI18n("Pane.ConfDel.Messg").format(new Object[]{mAlt.getName()}),
                TimeWindowModI18n.getI18n("Pane.ConfDel.Title").getText(),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            TimeWindowModAlt alt = getAlt(mAlt);
            // A failed file delete is only printed; the alternative is still removed from the list
            // and the tree refreshed, so the file can remain on disk after the alternative is
            // gone.
            boolean deleteSuccessful = alt.getFile().delete();
            if (!deleteSuccessful) {
                // log an error
                System.out.println("deleteAction tried but was not able to delete file:" + alt.getFile());
            }
            _altList.remove(alt);
            frame.getProjectTree().updateContentTree();
        }
    }

    public List<EditAction> getEditActions(final ModelAlternative modelAlt) {
        List<EditAction> editActions = new ArrayList<EditAction>();
        return editActions;
    }

    public List<EditAction> getGlobalEditActions() {
        return null;
    }

    public void editAction(final String action, final ModelAlternative modelAlt) {
    }

    public boolean compute(ModelAlternative modelAlt) {
        Logger.getLogger(TimeWindowModPlugin.class.getName()).log(Level.FINE, "compute called " + modelAlt);
        TimeWindowModAlt alt = getAlt(modelAlt);
        ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
        // An unknown alternative returns false before any listener is attached.
        if (alt == null) {
            System.out.println("compute:Failed to find Time Window Mod Plugin Alternative for " + modelAlt);
            return false;
        }
        // Attaches every registered compute listener for this run only; the finally block calls
        // removeComputeProgressListener with each of the same listeners whether compute returns or
        // throws.
        for (int i = 0; i < _computeListeners.size(); i++) {
            alt.addComputeListener(_computeListeners.get(i));
        }
        try {

            // Linkages are copied into the compute options before they are handed to the
            // alternative, which reads them from there.
            if (modelAlt.hasDynamicLinkage()) {
                // set the linkages and then let the alt pick it up in the compute options
                co.setDynamicLinkages(modelAlt.getDynamicLinkages());
            }

            alt.setComputeOptions(co);

            return alt.compute();
        } catch (Exception e) {
            System.out.println("compute:exception during compute of " + alt + " Error:" + e);
            e.printStackTrace();
            alt.addComputeErrorMessage("Exception computing TimeWindow Mod Alternative " + alt + " Exception:" + e);
            return false;
        } finally {
            for (int i = 0; i < _computeListeners.size(); i++) {
                alt.removeComputeProgressListener(_computeListeners.get(i));
            }
        }

    }

    /**
     * Only INPUT_LOCATIONS yields anything, and at most one location; other directions, or an
     * alternative getAlt cannot find, give an empty list.
     */
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {

        List<DataLocation> retval = new ArrayList<DataLocation>();
        if (direction == DataLocation.INPUT_LOCATIONS) {
            TimeWindowModAlt timeWindowModAlt = getAlt(modelAlt);
            if (timeWindowModAlt != null) {
                DataLocation dataLocation = timeWindowModAlt.getDataLocation();
                // With no stored location, a new one named "input" is built from the input type's
                // parameter; it is returned but not stored on the alternative.
                if (dataLocation == null) {
                    //need to add a DataLocation for the input type.
                    TimeWindowInputType inputType = timeWindowModAlt.getInputType();
                    dataLocation = new DataLocation(modelAlt, "input", inputType.getParameter().getParameter());
                }
                retval.add(dataLocation);
            }
        }
        return retval;
    }

    /**
     * A null or empty list returns false without touching any alternative; otherwise the result is
     * whatever the alternative's setDataLocation reports.
     */
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException {
        if (dataLocations != null && !dataLocations.isEmpty()) {
            DataLocation dataLocation = dataLocations.get(0);
            // Only the first entry is used; any extras are logged at INFO and ignored.
            if (dataLocations.size() > 1) {
                Logger.getLogger(TimeWindowModPlugin.class.getName()).log(Level.INFO, "Multiple data locations being set, TimeWindow was only expecting 1 location in list, using first location, others will be ignored.");
            }
            TimeWindowModAlt timeWindowModAlt = getAlt(modelAlt);
            return timeWindowModAlt.setDataLocation(dataLocation);
        }
        return false;
    }

    @Override
    public void editAlternative(TimeWindowModAlt alt) {

        // A null alternative opens no editor only when none exist yet; it creates one instead. If
        // alternatives already exist, the editor opens and fillForm receives null.
        if (alt == null && getModelAlternatives(null).size() == 0) {
            //if alt is null and no current alternatives for this model, create one.
            createModelAlt();
        } else {

            if (_editor == null) {
                // The anonymous subclass clears _editor as soon as the dialog is hidden, so a
                // closed dialog is never reused.
                _editor = new TimeWindowModEditor(Browser.getBrowserFrame(), false) {
                    @Override
                    public void setVisible(boolean visible) {
                        super.setVisible(visible);
                        if (!visible) {
                            _editor = null;
                        }
                    }
                };
            }

            // The selection list is reset from _altList on every call so the editor sees
            // alternatives added or deleted since it was built.
            _editor.setSelectionList(_altList);
            _editor.fillForm(alt);
            _editor.setVisible(true);
        }
    }

    @Override
    protected TimeWindowModAlt newAlternative(String fileNameNoExtension) {
        return new TimeWindowModAlt(fileNameNoExtension);
    }

    public String getAltFileExtension() {
        return EXTN;
    }

    public String getPluginDirectory() {
        return SUBDIR;
    }

    @Override
    public boolean close(boolean watExiting) {
        // The editor reference is cleared only after the inherited close has run.
        boolean b = super.close(watExiting);
        _editor = null;
        return b;
    }

    public static TimeWindowModPlugin getPlugin() {
        return _instance;
    }

    public static TimeWindowModPlugin getInstance() {
        return _instance;
    }

    public PluginAuthor getAuthor() {
        return _pluginAuthor;
    }

    public String getHelpUrl() {
        return TwmHelpI18n.getI18n("Help.MainEditor").getText();
    }

    public String getLocalHelpFile() {
        return TwmHelpI18n.getI18n("LocalHelp.File").getText();
    }


}
