/*
 * Supplies the project locations options page: each call builds a new ProjectLocationsOptionsPage
 * and does not use the command manager.
 */
package hec2.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.client.ProjectLocationsOptionsPage;

public class ProjectLocationsPageFactory implements PropertyPageFactory {
	@Override
	public PropertiesPage createPropertyPage(CommandManager cmdManager) {
		return new ProjectLocationsOptionsPage();
	}
}
