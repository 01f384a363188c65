/*
 * Property-page factory that creates a new EmailConfigurationPage wired to the given command
 * manager on every call.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.editors.EmailConfigurationPage;

public class EmailConfigPageFactory implements PropertyPageFactory
{

	public PropertiesPage createPropertyPage(CommandManager cmdManager) 
	{		
		return new EmailConfigurationPage(cmdManager);
	}

}
