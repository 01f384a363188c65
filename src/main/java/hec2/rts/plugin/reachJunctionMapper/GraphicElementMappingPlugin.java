package hec2.rts.plugin.reachJunctionMapper;

import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;

/**
 * An RTS plugin that accepts junction and reach positions dragged on the map and keeps them as
 * stream name and station per model alternative.
 */
public interface GraphicElementMappingPlugin extends RtsPlugin
{
	/**
	 * User may drag a junction or reach to a different location in a map
	 * This method will receive information about the new location of the
	 * reach
	 * @param modelAlternative 
	 * @param element - detailed info about the reach
	 *
	 */
	void setReachToStreamMapping(ModelAlternative modelAlternative,
								  ReachElement element,
								  Reach2StreamInfo	info);

	/**
	 * User may drag a junction or reach to a different location in a map
	 * This method will receive information about the new location of the
	 * junction
	 * @param modelAlternative 
	 * @param junction - detailed info about the junction
	 *
	 */
	void setJunctionLocationMapping(ModelAlternative modelAlternative,
								 JunctionElement junction,
								 Junction2StreamInfo	info);
	
	// save reach mapping to stream
	void saveReachMappings();

}
