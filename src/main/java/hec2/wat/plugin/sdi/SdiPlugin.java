package hec2.wat.plugin.sdi;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.factories.NewObjectFactory;

import hec.lang.NamedType;
import hec.model.OutputVariable;
import hec.model.PluginAuthor;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.StreamPointElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.HydrologicEventPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.sdi.editor.SdiEditor;
import hec2.wat.plugin.sdi.factory.SdiAltObjectFactory;
import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.util.SdiI18n;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * SDI WatPlugin.
 */
public class SdiPlugin extends AbstractSelfContainedWatPlugin<SdiAlt>
        implements WatPlugin, SelfContainedPlugin, CreatableWatPlugin, ConvergencePlugin, SaveFlagPlugin, OutputPlugin, HydrologicEventPlugin
{
    /** Version of this plugin */
    private static final String VERSION = "1.0";

    /** Sub-directory where the configuration files will be saved */
    private static final String SUB_DIR = "sdi";

    /** Property name for whether the input starts at zero */
    private static final String INPUT_STARTS_AT_ZERO_PROP = "InputStartsAtZero";

    /** reference to the instance of the plugin */
    private static SdiPlugin _instance;

    /** currently computing SdiAlt */
    private SdiAlt _sdiComputingAlt;

    /** The plugin author, who developed it */
    private WatPluginAuthor _pluginAuthor;

    /**
     * Flag to determine if the SDI input starts at index 0. If false, the input starts at index 1 (default behavior)
     */
    private boolean _inputStartsAtZero;

    /**
     * Creates the plugin and registers it with the WatPluginManager.
     */
    public SdiPlugin()
    {
        // Built before the icon lookup below, because the browser action's icon is read back from
        // this program order item.
        _programOrderItem = new ProgramOrderItem(SdiI18n.getI18n("SdiPlugin.Poi.Name").getText(),
                SdiI18n.getI18n("SdiPlugin.Poi.Desc").getText(), false, 2,
                SdiI18n.getI18n("SdiPlugin.Poi.Short").getText(), "Images/SDI.gif");
        setName(SdiI18n.getI18n("SdiPlugin.Poi.Name").getText());

        // Turns the class name into a resource path, e.g. "hec2.wat.plugin.WatPluginManager"
        // becomes "hec2/wat/plugin/WatPluginManager.class".
        String clsName = WatPluginManager.class.getName().replace('.', '/') + ".class";

        // getSystemResource only searches the system class loader, so this prints null when the
        // manager class is not visible there.
        System.out.println("SdiPlugin:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));

        // register the plugin
        WatPluginManager.register(this);
        // Starts empty. saveProject and displayApplication iterate over this list, and getAlt
        // lookups depend on what is added to it later.
        _altList = new ArrayList<SdiAlt>();

        Icon icon = this.getProgramOrderItem().getIcon();
        // displayApplication is referred to here by name as a string, so renaming that method
        // means changing this string as well.
        BrowserAction browserAction = new BrowserAction(getName(), icon, this, "displayApplication");
        browserAction.putValue("ShortDescription", getName());
        // Holds the most recently constructed plugin. getInstance returns null until a constructor
        // has run.
        _instance = this;

        String wrsDiv = WatI18n.getI18n("Wat.About.WrsDivision").getText();
        _pluginAuthor = new WatPluginAuthor(wrsDiv);
    }

    /**
     * Saves any modified alternatives to their files.
     *
     * @return true if save was successful
     */
    @Override
    public boolean saveProject()
    {
        // force dirty data to be saved to the file
        for (int i = 0; i < _altList.size(); i++)
        {
            // Only modified alternatives are written, each to its own file. The result of saveData
            // does not affect the return value, which is always true.
            SdiAlt sdiAlt = _altList.get(i);
            if (sdiAlt.isModified())
            {
                sdiAlt.saveData(sdiAlt.getFile());
            }
        }
        return true;
    }

    /**
     * Displays this SDI plugin
     *
     * @return true if successful
     */
    public boolean displayApplication()
    {
        SdiEditor editor = new SdiEditor(Browser.getBrowserFrame());
        // With no alternatives the editor opens with an empty form. Otherwise it shows the first
        // alternative in the list.
        if (!_altList.isEmpty())
        {
            editor.fillForm((NamedType) _altList.get(0));
        }
        editor.setVisible(true);
        return true;

    }

    /**
     * Returns a String containing the version for this plugin.
     *
     * @return String containing version for this plugin.
     */
    @Override
    public String getVersion()
    {
        return VERSION;
    }

    /**
     * Computes an alternative with the specified name.
     *
     * @param modelAlt The specified alternative
     * @return True if compute was successful.
     */
    public boolean compute(ModelAlternative modelAlt)
    {
        // Cleared at the start so that a cancel from an earlier run does not stop this one.
        _cancelCompute = false;
        addComputeMessage("*** SDI loading alternative " + modelAlt);

        // This field is shared with the variable and lookup methods, which also reassign it. It
        // holds whatever alternative was looked up last, not necessarily the one computing.
        _sdiComputingAlt = getAlt(modelAlt);
        if (_sdiComputingAlt == null)
        {
            addComputeErrorMessage("Failed to find SDI Alternative " + modelAlt);
            return false;
        }
        // The cast goes through Object so the compiler accepts it. It throws ClassCastException at
        // run time if the options are not ComputeOptions.
        _sdiComputingAlt.setComputeOptions((ComputeOptions) (Object) modelAlt.getComputeOptions());

        // add compute listeners loaded from the outer program
        for (int i = 0; i < _computeListeners.size(); i++)
            _sdiComputingAlt.addComputeListener(_computeListeners.get(i));

        // Listeners are attached only for the length of this call.
        boolean rv = _sdiComputingAlt.compute();

        // remove the listeners added above
        for (int i = 0; i < _computeListeners.size(); i++)
            _sdiComputingAlt.removeComputeProgressListener(_computeListeners.get(i));

        // The shared listener list is emptied after every compute, so listeners must be registered
        // again before the next run.
        _computeListeners.clear();
        return rv;
    }

    /**
     * return the Data location of the input or output data
     *
     * @param modelAlt  The ModelAlternativer to query.
     * @param direction Direction flag (DataLocation.INPUT/OUTPUT)
     * @return A list of locations, null if no locations found.
     */
    @Override
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
    {
        // Callers get null, not an empty list, for a null alternative, an unknown alternative, or
        // when the alternative reports no locations.
        if (modelAlt == null)
        {
            System.out.println("getDataLocations:no ModelAlternative specified");
            return null;
        }

        SdiAlt sdAlt = getAlt(modelAlt);
        if (sdAlt == null)
        {
            System.out.println("getDataLocations:not a valid alternative");
            return null;

        }

        // The second argument is "SIM:PER:" followed by the short program name of the
        // alternative's program.
        List<DataLocation> datalocations = sdAlt.getDataLocations(direction,
                "SIM:PER:" + PathnameUtilities.getWatShortProgramName(modelAlt.getProgram()));
        if (datalocations == null)
        {
            return null;
        }
        for (int i = 0; i < datalocations.size(); i++)
        {
            DataLocation dl = datalocations.get(i);

            // tell the datalocation where it came from
            dl.setModelAlternative(modelAlt);
        }
        return datalocations;

    }

    /**
     * Sets data locations for this alternative. Returns true if successful.
     *
     * @param modelAlt
     * @param dataLocations
     * @return true if successful
     * @throws ModelLinkingException
     */
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException
    {
        SdiAlt alt = getAlt(modelAlt);
        // An unknown alternative returns false without throwing. ModelLinkingException can come
        // only from the alternative's own setDataLocations.
        if (alt == null)
        {
            System.out.println("Failed to find SDI Alternative for " + modelAlt);
            return false;
        }

        return alt.setDataLocations(dataLocations);
    }

    /**
     * returns a list of graphic elements created by this alternative
     *
     * @param modelAlt
     * @return a list of GraphicElements, may be empty
     */
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
    {
        // A fresh empty list on every call, never null.
        List<GraphicElement> elements = new ArrayList<GraphicElement>();
        return elements;
    }

    /**
     * Returns a list of possible output report types to the calling application
     *
     * @param modelAlt
     * @return a list of output types, may be empty
     */
    @Override
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
    {
        List<OutputElement> elements = new ArrayList<OutputElement>();

        return elements;
    }

    /**
     * displays the editor for this GraphicElement
     *
     * @param element
     * @return true if the editor was displayed
     */
    @Override
    public boolean displayEditor(GraphicElement element)
    {
        // The cast through Object lets the instanceof test compile. Any element that is not a
        // stream point is rejected with false.
        if (!((Object) element instanceof StreamPointElement))
            return false;
        StreamPointElement spe = (StreamPointElement) (Object) element;
        ModelAlternative modelAlt = spe.getModelAlternative();
        SdiAlt alt = getAlt(modelAlt);
        if (alt == null)
            return false;

        editAlternative(alt);
        return true;
    }

    /**
     * displays the specified output report.
     *
     * @param element   the report to display
     * @param otherAlts
     * @return true if the output displays
     */
    @Override
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException
    {
        ModelAlternative modelAlt = element.getModelAlternative();
        // The result is false only when the element has no model alternative. In every other case
        // it is true.
        if (modelAlt == null)
            return false;

        String cmd = element.getCommand();
        String loc = null;
        GraphicElement gElem = element.getGraphicElement();
        if (gElem != null)
            loc = gElem.getName();

        return true;
    }

    /**
     * Gets a list of edit actions, to be used in menus or toolbars.
     *
     * @param modelAlt
     * @return a list of EditActions
     */
    @Override
    public List<EditAction> getEditActions(ModelAlternative modelAlt)
    {
        List<EditAction> actions = new ArrayList<EditAction>();
        SdiAlt alt = getAlt(modelAlt);
        // The result is an empty list whether or not the alternative is found.
        if (alt == null)
            return actions;
        return actions;
    }

    /**
     * performs an edit action
     */
    @Override
    public void editAction(String action, ModelAlternative modelAlt)
    {
    }

    /**
     * Gets the output variables that this plugin can calculate
     *
     * @param mAlt The Model Alternative from which the output variables will be based
     */
    @Override
    public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt)
    {
        // An unknown alternative yields an empty list, not null. This also replaces
        // _sdiComputingAlt as a side effect.
        _sdiComputingAlt = getAlt(mAlt);
        if (_sdiComputingAlt == null)
            return new ArrayList<OutputVariable>();
        return _sdiComputingAlt.getAvailOutputVariables();
    }

    /**
     * rebuild the output variables for this model alternative.
     *
     * @param cVars The output variables to compute based on the current run.
     * @param mAlt
     * @returns true if output was created
     */
    @Override
    public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt)
    {
        // Output, save-flag and convergence variables all go through the same routine.
        return computeTrackableVariables(cVars, mAlt);
    }

    /**
     * does this plugin have output variables after the run?
     *
     * @param mAlt The alternative to use as the base.
     * @return true if the output variables were created.
     */
    @Override
    public boolean hasOutputVariables(ModelAlternative mAlt)
    {
        // True for any non-null alternative. Whether a run has happened is not checked.
        return (mAlt != null);
    }

    /**
     * gets a list of possible output variables that this plugin can calculate.
     *
     * @param mAlt The Model Alternative from which the output variables will be based
     * @return a list of SaveFlagVariables
     */
    @Override
    public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt)
    {
        _sdiComputingAlt = getAlt(mAlt);
        if (_sdiComputingAlt == null)
            return new ArrayList<SaveFlagVariable>();
        return _sdiComputingAlt.getAvailSaveFlagVariables();
    }

    /**
     * rebuild the save flag variables after a run.
     *
     * @param fVars The save flag variables to compute based on the current run.
     * @param mAlt
     * @return true if output was created
     */
    @Override
    public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars, ModelAlternative mAlt)
    {
        return computeTrackableVariables(fVars, mAlt);
    }

    /**
     * determine whether or not the file can be deleted
     *
     * @param file The file to check for deletability
     * @return true if the file can be deleted
     */
    @Override
    public boolean isDeletable(File file)
    {
        // Every file is reported as deletable.
        return true;
    }

    /**
     * Returns a list of possible convergence variables that this plugin can calculate
     *
     * @param mAlt is the ModelAlternative for which these variables should be returned.
     * @return a list of available convergence variables
     */
    @Override
    public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative mAlt)
    {
        _sdiComputingAlt = getAlt(mAlt);
        if (_sdiComputingAlt == null)
            return new ArrayList<ConvergenceVariable>();
        return _sdiComputingAlt.getAvailConvVariables();
    }

    /**
     * Compute the selected convergence variables after a run is completed.
     *
     * @param cVars List of variables to compute after a run is completed.
     * @param mAlt  Model Alternative the variables are for
     */
    @Override
    public boolean computeConvVariables(List<ConvergenceVariable> cVars, ModelAlternative mAlt)
    {
        return computeTrackableVariables(cVars, mAlt);
    }

    /**
     * Compute trackable variables, actually calculates the stats for each
     *
     * @param vars - the list of variables to compute
     * @param mAlt - the alternative from which the variables are being computed
     * @return true if compute variables, false if there was a problem
     */
    private boolean computeTrackableVariables(List<?> vars, ModelAlternative mAlt)
    {
        // The alternative is looked up again and its compute options are reset from mAlt. Any
        // other call may have replaced _sdiComputingAlt since the last compute.
        _sdiComputingAlt = getAlt(mAlt);
        if (_sdiComputingAlt == null)
            return false;
        _sdiComputingAlt.setComputeOptions((ComputeOptions) (Object) mAlt.getComputeOptions());
        return _sdiComputingAlt.computeTrackableVariables(vars);
    }

    /**
     * Display the SDI object editor for this alternative
     *
     * @param alt - the alternative to display
     */
    @Override
    public void editAlternative(SdiAlt alt)
    {
        SdiEditor editor = new SdiEditor(Browser.getBrowserFrame());
        editor.fillForm(alt);
        editor.setVisible(true);
    }

    /**
     * Creates a new SDI alternative with the given file name.
     */
    @Override
    protected SdiAlt newAlternative(String fileNameNoExtension)
    {
        return new SdiAlt(fileNameNoExtension);
    }

    /**
     * returns the extension that all alternative files should use.
     *
     * @return the file extension that all alternative files should use.
     */
    @Override
    protected String getAltFileExtension()
    {
        // The leading dot is part of the extension.
        return ".sdiAlt";
    }

    /**
     * Returns the subdirectory where plugin related files are stored under a project directory
     *
     * @return subdirectory where plugin related files are stored
     */
    @Override
    public String getPluginDirectory()
    {
        // Alternative files live under the "sdi" subdirectory of the project.
        return SUB_DIR;
    }

    /**
     * Return the alternative object factory use to create and maintain alternatives for this plugin
     *
     * @return The SDI alternative object factory
     */
    @Override
    protected NewObjectFactory getAltObjectFactory()
    {
        // A new factory is created on every call.
        return new SdiAltObjectFactory(this);
    }

    /**
     * Returns the singleton instance for this plugin.
     *
     * @return singleton <code>SdiPlugin</code> instance
     */
    public static SdiPlugin getInstance()
    {
        return _instance;
    }

    /**
     * Returns the plugin author, currently WRS Division Staff
     *
     * @return plugin author
     */
    public PluginAuthor getAuthor()
    {
        return _pluginAuthor;
    }

    /**
     * SdiPlugin main if run from the command line.
     *
     * @param args command-line arguments
     */
    public static void main(String[] args)
    {
        // Without the application nothing is constructed. Constructing the plugin registers it
        // with WatPluginManager.
        if (!checkForApp())
            return;
        // create the plugin
        SdiPlugin _sdiPlugin = new SdiPlugin();

    }
}
