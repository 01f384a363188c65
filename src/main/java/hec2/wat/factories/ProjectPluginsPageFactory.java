/*
 * A property page factory that builds a fresh ProjectPluginsPanel on every call, wired to the
 * given command manager.
 */
package hec2.wat.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.ui.ProjectPluginsPanel;

public class ProjectPluginsPageFactory implements PropertyPageFactory
{
	@Override
    public PropertiesPage createPropertyPage(CommandManager cmdManager) 
    {
	    return new ProjectPluginsPanel(cmdManager);
    }
}
