/*
 * A property page factory that builds a fresh WatModelInfoPanel on every call, wired to the
 * command manager it is handed, and returns it.
 */
package hec2.wat.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.ui.WatModelInfoPanel;

public class WatModelInfoPageFactory implements PropertyPageFactory
{
	@Override
    public PropertiesPage createPropertyPage(CommandManager cmdManager) 
    {
		WatModelInfoPanel modelInfoPanel = new WatModelInfoPanel(cmdManager);
	    return modelInfoPanel;
    }
}
