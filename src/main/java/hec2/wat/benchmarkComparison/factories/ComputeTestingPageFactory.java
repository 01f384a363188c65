/*
 * Supplies the properties-page factory hook: each createPropertyPage call builds a fresh
 * ComputeTestingPage bound to the given command manager, so no page instance is shared between
 * calls.
 */
package hec2.wat.benchmarkComparison.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.benchmarkComparison.ui.ComputeTestingPage;

public class ComputeTestingPageFactory implements PropertyPageFactory
{
//	createPropertyPage()
//	-----------------------------------------------------------
	/**
	 *	Create a new ComputeTestingPage object.
	 */
	public PropertiesPage createPropertyPage(CommandManager cmdManager)
	{
		return new ComputeTestingPage(cmdManager);
	}
}
