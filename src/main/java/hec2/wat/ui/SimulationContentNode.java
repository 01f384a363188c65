/*
 * Content tree node that passes its object unchanged to DefaultContentNode.
 */
package hec2.wat.ui;

import com.rma.ui.DefaultContentNode;

public class SimulationContentNode extends DefaultContentNode
{
	public SimulationContentNode(Object obj)
	{
		super(obj);
	}
}
