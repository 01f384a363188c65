/*
 * Registers a WAT plugin for TWI alternatives and routes the framework's requests to the matching
 * TwiAlt. The constructor builds the program order item, registers the instance with
 * WatPluginManager and records it as the static instance. Most methods resolve a ModelAlternative
 * through getAlt, return null, false or an empty list when no alternative matches, and otherwise
 * delegate to the TwiAlt. Compute and tracking-variable calls store the resolved alternative in
 * _twiComputingAlt, which each such call overwrites. Editors opened through editAlternative are
 * cached per alternative until they are hidden or the plugin closes.
 */
package hec2.wat.plugin.twi;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.factories.NewObjectFactory;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;
import hec.model.OutputVariable;
import hec.model.PluginAuthor;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.StreamPointElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.HelpProviderPlugin;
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
import hec2.wat.plugin.TimeWindowIntervalPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.twi.editor.TwiEditor;
import hec2.wat.plugin.twi.editor.help.TwiHelpI18n;
import hec2.wat.plugin.twi.factory.TwiAltObjectFactory;
import hec2.wat.plugin.twi.model.TwiAlt;
import hec2.wat.plugin.twi.util.TwiI18n;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;

public class TwiPlugin extends AbstractSelfContainedWatPlugin<TwiAlt>
    implements WatPlugin, SelfContainedPlugin,CreatableWatPlugin, ConvergencePlugin, SaveFlagPlugin, OutputPlugin, TimeWindowIntervalPlugin, HelpProviderPlugin
{
	private static final long serialVersionUID = -6354050756883192458L;

    private static final String VERSION = "1.0";
    private static final String SUB_DIR = "twi";

	private static TwiPlugin _instance;

	/**
	 * Besides compute, every getAvail* method and computeTrackableVariables also assign this
	 * field, so it holds whichever alternative was resolved last, possibly null.
	 */
	private TwiAlt _twiComputingAlt; // The alternative being computed

	private TwiEditor _editor;
	/**
	 * An entry is removed when its editor is hidden and the whole map is emptied in close.
	 */
	private Map<TwiAlt, TwiEditor> _editors = new HashMap<TwiAlt, TwiEditor>();

	private WatPluginAuthor _pluginAuthor;

	public TwiPlugin()
	{
		_programOrderItem = new ProgramOrderItem(
		    TwiI18n.getI18n("TwiPlugin.Poi.Name").getText(),
			TwiI18n.getI18n("TwiPlugin.Poi.Desc").getText(), false, 2,
			TwiI18n.getI18n("TwiPlugin.Poi.Short").getText(),
			"Images/TWI.gif");

		setProgramOrderItem(_programOrderItem);
		setName(TwiI18n.getI18n("TwiPlugin.Poi.Name").getText());

		// Prints the location WatPluginManager's class file is found at through the system class
		// loader; getSystemResource returns null when that loader cannot see it, and "null" is
		// printed then.
		String clsName = WatPluginManager.class.getName().replace('.', '/') + ".class";
		System.out.println("TwiPlugin:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));

		WatPluginManager.register(this);
		_altList = new ArrayList<TwiAlt>();

		Icon i = getProgramOrderItem().getIcon();
		BrowserAction a = new BrowserAction(getName(), i, this, "displayApplication");
		a.putValue(Action.SHORT_DESCRIPTION, getName());

		// getInstance returns the most recently constructed plugin, or null if none has been built
		// yet.
		_instance = this;

		String wrsDiv = WatI18n.getI18n("Wat.About.WrsDivision").getText();
		_pluginAuthor = new WatPluginAuthor(wrsDiv);
	}
	
	/**
	 * Only alternatives flagged as modified are written, each to its own file; the method returns
	 * true on every call.
	 */
	public boolean saveProject()
	{
		for ( int i = 0; i < _altList.size(); ++i)
		{
			TwiAlt alt = _altList.get(i);
			if ( alt.isModified() )
				alt.saveData(alt.getFile());
		}
		return true;
	}

    /**
     * Unlike editAlternative, this builds a fresh editor on each call without caching it; with no
     * alternatives the editor is shown unfilled.
     */
    public boolean displayApplication()
    {
    	TwiEditor editor = new TwiEditor(Browser.getBrowserFrame());
    	if ( !_altList.isEmpty() )
    		// fill with first alt
    		editor.fillForm((NamedType) (Object)_altList.get(0));

    	editor.setVisible(true);
        return true;
    }

	public String getVersion()
    {
		return VERSION;
	}

	public boolean compute(ModelAlternative modelAlt)
	{
		// Resetting the flag keeps a cancel from an earlier run from stopping this one.
		_cancelCompute = false;
		addComputeMessage("*** TWI loading alternative " + modelAlt);

		_twiComputingAlt = getAlt(modelAlt);
		if ( _twiComputingAlt == null )
		{
			addComputeErrorMessage("Failed to find TWI Alternative " + modelAlt);
			return false;
		}

		// The double cast through Object lets the framework's options be passed to the alternative
		// as ComputeOptions.
		_twiComputingAlt.setComputeOptions((ComputeOptions)(Object) modelAlt.getComputeOptions());

		//add all listeners to current computing plugin
		for(int i = 0; i < _computeListeners.size(); ++i)
		{
			_twiComputingAlt.addComputeListener(_computeListeners.get(i));
		}

		boolean rv = _twiComputingAlt.compute();

		//remove all listeners from current computing plugin and clear list
		for(int i = 0; i < _computeListeners.size(); ++i)
		{
			_twiComputingAlt.removeComputeProgressListener(_computeListeners.get(i));
		}
		// Clearing the list means listeners registered for one compute are not carried into the
		// next.
		_computeListeners.clear();

		return rv;
	}

	/**
	 * Returns null when modelAlt is null, when no TWI alternative matches, or when the alternative
	 * returns null; otherwise every returned location is stamped with modelAlt.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		if ( modelAlt == null )
		{
			System.out.println("getDataLocations:no ModelAlternative specified");
			return null;
		}

		TwiAlt alt =  getAlt(modelAlt);
		if ( alt == null )
		{
			System.out.println("getDataLocations:not a valid alternative");
			return null;
		}

		// The alternative receives the direction plus a prefix made of "SIM:PER:" followed by the
		// program's WAT short name.
		List<DataLocation> datalocations = alt.getDataLocations(direction,"SIM:PER:"+PathnameUtilities.getWatShortProgramName(modelAlt.getProgram()));

		if(datalocations == null) return null;
		for(int i = 0; i < datalocations.size(); ++i)
		{
			DataLocation dl  = datalocations.get(i);
			dl.setModelAlternative(modelAlt);
		}
		return datalocations;
	}

	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException
	{
		TwiAlt alt =  getAlt(modelAlt);
		if ( alt == null )
		{
			System.out.println("Failed to find TWI Alternative for " + modelAlt);
			return false;
		}

		return alt.setDataLocations(dataLocations);
	}

	/**
	 *  Return the list of elements linked to the plugin for
	 * the ModelAlternative
	 */
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		List<GraphicElement> elements = new ArrayList<GraphicElement>();
		return elements;
	}

	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		List<OutputElement> elements = new ArrayList<OutputElement>();
		return elements;
	}
	public boolean displayEditor(GraphicElement element)
	{
		// Only stream point elements can open an editor; any other element yields false.
		if ( !((Object) element instanceof StreamPointElement) )
			return false;

		StreamPointElement spe = (StreamPointElement) (Object) element;
		ModelAlternative modelAlt = spe.getModelAlternative();
		TwiAlt alt = getAlt(modelAlt);
		if ( alt == null )
			return false;

		editAlternative( alt);
		return true;
	}

	/**
	 * Returns false only when the element carries no model alternative; in every other case it
	 * returns true.
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException
	{
		ModelAlternative modelAlt = element.getModelAlternative();
		if ( modelAlt == null )
			return false;

		String command = element.getCommand();

		String loc = null;
		GraphicElement gElem = element.getGraphicElement();
		if ( gElem != null )
			loc = gElem.getName();

		return true;
	}


	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		// Both branches return the same empty list, so no edit actions are offered.
		List<EditAction> actions = new ArrayList<EditAction>();
		TwiAlt alt = getAlt(modelAlt);
		if ( alt == null )
			return actions;

		return actions;
	}

	public void editAction(String action, ModelAlternative modelAlt)
	{}

	public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt)
	{
		_twiComputingAlt =  getAlt(mAlt);
		if ( _twiComputingAlt == null )
			return new ArrayList<OutputVariable>();

		return _twiComputingAlt.getAvailOutputVariables();
	}
	/**
	 * Output, save-flag and convergence variables all go through computeTrackableVariables, so
	 * they share the same lookup and option handling.
	 */
	public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt)
	{
		return computeTrackableVariables(cVars, mAlt);
	}
	/**
	 * True for any non-null alternative; it does not check that a TWI alternative matches.
	 */
	public boolean hasOutputVariables(ModelAlternative mAlt)
	{
		return mAlt != null;
	}

	public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt)
	{
		_twiComputingAlt =  getAlt(mAlt);
		if ( _twiComputingAlt == null )
			return new ArrayList<SaveFlagVariable>();

		return _twiComputingAlt.getAvailSaveFlagVariables();
	}

	public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars, ModelAlternative mAlt)
	{
		return computeTrackableVariables(fVars, mAlt);
	}

	public boolean isDeletable(File file)  { return true; }


	public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative mAlt)
	{
		_twiComputingAlt =  getAlt(mAlt);
		if ( _twiComputingAlt == null )
			return new ArrayList<ConvergenceVariable>();

		return _twiComputingAlt.getAvailConvVariables();
	}

	public boolean computeConvVariables(List<ConvergenceVariable> cVars, ModelAlternative mAlt)
	{
		return computeTrackableVariables(cVars, mAlt);
	}

	/**
	 * Applies mAlt's compute options to the alternative before delegating, mirroring compute;
	 * returns false when no alternative matches.
	 */
	private boolean computeTrackableVariables(List<?> vars, ModelAlternative mAlt)
	{
		_twiComputingAlt =  getAlt(mAlt);
		if ( _twiComputingAlt == null )
			return false;

		_twiComputingAlt.setComputeOptions((ComputeOptions)(Object)mAlt.getComputeOptions());

		return _twiComputingAlt.computeTrackableVariables(vars);
	}

	@Override
	public void editAlternative(final TwiAlt alt)
	{
    // If this plugin does not have any alternatives, create one.
		if ( alt == null && getModelAlternatives(null).size() == 0)
		{
			createModelAlt();
			return;
		}

		TwiEditor editor = _editors.get(alt);
		if ( editor == null ) {
			// The anonymous subclass drops its own map entry when hidden, so the next call builds
			// a new editor; while it stays visible, repeated calls refill and reshow the same one.
			editor = new TwiEditor(Browser.getBrowserFrame()) {
				public void setVisible(boolean visible) {
					super.setVisible(visible);
					if ( !visible )
						_editors.remove(alt);
				}
			};
			_editors.put(alt, editor);
		}

		editor.fillForm(alt);
		editor.setVisible(true);
	}

	protected TwiAlt newAlternative(String fileNameNoExtension)
	{
		// Alternatives are named by their file name without the extension given below.
		return new TwiAlt(fileNameNoExtension);
	}

	protected String getAltFileExtension()
	{
		return ".twiAlt";
	}

	public String getPluginDirectory()
	{
		return SUB_DIR;
	}

	protected NewObjectFactory getAltObjectFactory()
	{
		return new TwiAltObjectFactory(this);
	}

	public static TwiPlugin getInstance(){ return _instance; }

	//assume everything needs to run
	
	public boolean needToCompute(ModelAlternative malt, HecTime time){ return true;}
	//attempt to do cleanup here
	public boolean close(boolean watExiting)
	{
		// The superclass closes first; only the editor cache is emptied here, and the editors are
		// not hidden by this step.
		boolean b = super.close(watExiting);
		_editors.clear();
		return b;
	}

	public PluginAuthor getAuthor() {
		return _pluginAuthor;
	}

	public static void main(String[] args)
	{
		// The constructor registers itself with WatPluginManager, so the new instance need not be
		// kept; nothing is built when checkForApp returns false.
		if( !checkForApp())return;

		new TwiPlugin();
	}

  public String getHelpUrl()
  {
      // Both help values are looked up through TwiHelpI18n keys rather than stored in the code.
      return TwiHelpI18n.getI18n("Help.MainEditor").getText();
  }

  
  public String getLocalHelpFile()
  {
      return TwiHelpI18n.getI18n("LocalHelp.File").getText();
  }
  
}
