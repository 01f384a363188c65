/*
 * Property-page factory returning a fresh CwmsHomePage for the supplied command manager each time
 * it is called.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.ui.CwmsHomePage;

public class CwmsHomePageFactory implements PropertyPageFactory
{

	public PropertiesPage createPropertyPage(CommandManager cmdManager) 
	{
		return new CwmsHomePage(cmdManager);
	}

}
