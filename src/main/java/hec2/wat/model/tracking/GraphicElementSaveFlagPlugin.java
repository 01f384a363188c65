/*
 * Lets a plugin list the save-flag variables available for a graphic element of an alternative.
 */
package hec2.wat.model.tracking;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

public interface GraphicElementSaveFlagPlugin
{
	public List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative alt, GraphicElement element);
}
