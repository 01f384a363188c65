/*
 * Tree container node labelled with the localized "Wat.SimulationContainerNode" text, which
 * reports WatSimulation's class name as its manager type.
 */
package hec2.wat.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

public class SimulationContainerNode extends AbstractContainerNode
{
	public SimulationContainerNode()
	{
		super( WatI18n.getI18n("Wat.SimulationContainerNode").getText() );
	}

	public String getManagerType()
	{
		return WatSimulation.class.getName(); 
	}
}
