package hec2.rts.plugin;

import hec2.plugin.ComputablePlugin;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.ui.RtsTabType;

import java.util.List;

/**
 * Full plugin contract, combining SimpleRtsPlugin project handling with compute and display.
 */
public interface RtsPlugin extends SimpleRtsPlugin,ComputablePlugin,DisplayablePlugin
{

	/**
	 * Whether the plugin can import data or not.
	 * If canImport it will enable the Data Import menu
	 */
	public boolean canImport();
	public void importData();
	
	/**
	 * Get the given watershed Alternative & display it using the modeling application.
	 */
	public boolean displayApplication(ModelAlternative alt);
	
	
	/**
	 * Copy model or model alt input files to the given ensembleFolder.
	 *
	 * @param alt model alternative whose input files will be copied
	 * @param ensembleFolder folder the ensemble file should be copied to.
	 * @param isEnsembleRun true if this is an Ensemble run
	 * @return true if the file was copied, false otherwise.
	 */
	public boolean copyModelFiles(ModelAlternative alt, String ensembleFolder, boolean isEnsembleRun);
	 /**
	  * Get the global edit actions for the plugin.
	  * These are the actions that get shown on the Edit menu
	  */
	public List<EditAction> getGlobalEditActions(RtsTabType tabType);
	
	/**
	 * Close the given forecast.
	 */
	public boolean closeForecast(String forecastName);
	
	/**
	 * Whether the plugin supports the given feature for the model alternative.
	 * By default both Save to Base and Replace from Base are supported.
	 */
	public default boolean supports(RtsPluginFeature feature, ModelAlternative modelAlt)
	{
		// By default SaveToBase and ReplaceFromBase are supported. Any constant added later falls
		// to the default branch and is unsupported unless a plugin overrides this method.
		switch(feature)
		{
			case SaveToBase:
			case ReplaceFromBase:
				return true;
			default:
				return false;
		}
	}
	
}
