/*
 * Property-page factory that builds a new ComputeTestingPage bound to the given command manager on
 * each request.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.ui.ComputeTestingPage;

public class ComputeTestingPageFactory implements PropertyPageFactory
{

	public PropertiesPage createPropertyPage(CommandManager cmdManager) 
	{
		return new ComputeTestingPage(cmdManager);
	}

}
