/*
 * Gathers map graphic elements from the plugin of each model alternative in a list and returns
 * them as one list. For each alternative with a program name, the plugin is found through
 * RtsPluginManager and asked for its elements, and each non-null element is tagged with that
 * alternative and program name before being appended. A failure for one alternative is printed and
 * skipped, so the others still contribute.
 */
package hec2.rts.model;

import hec2.map.GraphicElement;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GetGraphicElementsCallable implements Callable<List<GraphicElement>>
{
	private List<ModelAlternative> _modelAlts;
	
	/**
	 * Keeps the given list itself, and it must be non-null when call runs because call reads its
	 * size.
	 */
	public GetGraphicElementsCallable(List<ModelAlternative> modelAlts)
	{
		_modelAlts = modelAlts;
	}
	
	@Override
	public List<GraphicElement> call() throws Exception
	{
		List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();
		for( int j=0; j<_modelAlts.size(); ++j )
		{
			ModelAlternative modelAlt = _modelAlts.get(j);
			if( modelAlt != null && modelAlt.getProgram() != null )
			{
				SimpleRtsPlugin plugin = RtsPluginManager.getPlugin( modelAlt.getProgram() );
				if( plugin != null )
				{
					System.out.println("call:getting graphic elements for "+ modelAlt.getProgram()+":"+modelAlt );
					try
					{
						// A plugin that is not a DisplayablePlugin makes this cast throw
						// ClassCastException, which the catch below prints before the loop moves
						// to the next alternative.
						List<GraphicElement> tempList = ((DisplayablePlugin)plugin).getGraphicElements(modelAlt);
						int cnt = 0;
						if( tempList != null )
						{
							String programName = modelAlt.getProgram();
							// add the program in case the plugin didn't add it.
							
							for( int i=0; i<tempList.size(); ++i )
							{
								GraphicElement ge = tempList.get(i);
								if( ge != null )
								{
									ge.setModelAlternative( modelAlt );
									ge.setProgramName(programName);
								}
							}
							// Null entries are added too and counted in cnt, though they were not
							// tagged.
							graphicElementList.addAll(tempList);
							cnt = tempList.size();
						}
						System.out.println("call:got "+ cnt+" graphic elements for "+ modelAlt.getProgram()+":"+modelAlt );
					}
					catch( Exception e )
					{
						System.out.println("GetGraphicElementsCallable.call:error getting graphic elements from "+plugin+" Error:"+e);
					}
				}
			}
		}
		return graphicElementList;
	}
	
	public String toString()
	{
		if( _modelAlts != null && _modelAlts.size() > 0 )
		{
			ModelAlternative alt = _modelAlts.get(0);
			return "GraphicELementCallable for "+alt.getProgram();
		}
		return super.toString();
	}

}
