/*
 * Gathers map graphic elements from the plugin of each model alternative, as a Callable task.
 * Alternatives that are null, have no program, or whose program has no plugin are skipped. What
 * each remaining plugin returns is appended in list order. A failure in one plugin is printed and
 * skipped, so the rest still contribute.
 */
package hec2.wat.model;

import hec2.map.GraphicElement;
import hec2.plugin.DisplayablePlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class calls the <code>getGraphicElements</code> method of each model alternative's program plugin
 * 
 */
public class GetGraphicElementsCallable implements Callable<List<GraphicElement>>
{

	private List<hec2.plugin.model.ModelAlternative> _modelAlts;

	/**
	 * Constructor
	 * @param modelAlts
	 */
	public GetGraphicElementsCallable(List<hec2.plugin.model.ModelAlternative> modelAlts)
	{
		_modelAlts = modelAlts;
	}

	/**
	 * @see java.util.concurrent.Callable#call()
	 */
	public List<GraphicElement> call() throws Exception
	{

		List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();



		for(int j = 0; j < _modelAlts.size(); ++j)
		{
			hec2.plugin.model.ModelAlternative modelAlt = _modelAlts.get(j);
			if(modelAlt == null)
			{
				continue;
			}
			
			if(modelAlt.getProgram() == null)
			{
				continue;
			}

			SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelAlt.getProgram());
			if(plugin == null)
			{
				continue;
			}
			
			System.out.println("call:getting graphic elements for " + modelAlt.getProgram() + ":" + modelAlt);
			try
			{
				// If the plugin is not a DisplayablePlugin, the cast's ClassCastException is
				// caught below like any other plugin error; a null result adds nothing.
				List<GraphicElement> tempList  = ((DisplayablePlugin)plugin).getGraphicElements(modelAlt);
				if(tempList != null)
				{
					graphicElementList.addAll(tempList);
				}
				System.out.println("call:got graphic elements for " + modelAlt.getProgram() + ":" + modelAlt);
			}
			catch (Exception e)
			{
				System.out.println("GetGraphicElementsCallable.call:error getting graphic elements from " + plugin +
						" Error:" + e);
				
			}
		}
		
		
		return graphicElementList;
	}

	@Override
	public String toString()
	{
		if(_modelAlts != null && _modelAlts.size() > 0)
		{
			hec2.plugin.model.ModelAlternative alt = _modelAlts.get(0);
			return "GraphicELementCallable for " + alt.getProgram();
		}
		return super.toString();
	}
}
