/*
 * A content node for a model alternative. It hands the alternative to ModelAltContentNode and
 * looks up the plugin's matching TimeWindowModAlt, so the plugin instance must exist at
 * construction.
 */
package hec2.wat.plugin.timewindowmod.ui;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.timewindowmod.TimeWindowModPlugin;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.ui.ModelAltContentNode;

@SuppressWarnings("serial")
public class TimeWindowModModelAltContentNode extends ModelAltContentNode
{
	public TimeWindowModModelAltContentNode(ModelAlternative modelAlt)
	{
		super(modelAlt);
        TimeWindowModAlt alt = TimeWindowModPlugin.getPlugin().getAlt(modelAlt);
	}
}
