/*
 * A property page factory that gives back a new WatSimulationPanel, bound to the given command
 * manager, on every call.
 */
package hec2.wat.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.ui.WatSimulationPanel;

public class SimulationPageFactory implements PropertyPageFactory
{
	@Override
    public PropertiesPage createPropertyPage(CommandManager cmdManager) 
    {
	    return new WatSimulationPanel(cmdManager);
    }
}
