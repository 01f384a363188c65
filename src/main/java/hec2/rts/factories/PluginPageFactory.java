/*
 * Each createPropertyPage call returns a new PluginInfoPage bound to the given command manager.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.editors.PluginInfoPage;

public class PluginPageFactory implements PropertyPageFactory {
    public PropertiesPage createPropertyPage(CommandManager cmdManager) {
        return new PluginInfoPage(cmdManager);
    }
}
