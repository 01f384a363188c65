/*
 * Builds the location properties page, creating a new TimeWindowModLocationPanel bound to the
 * given command manager on every call.
 */
package hec2.wat.plugin.timewindowmod.factory;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.plugin.timewindowmod.ui.TimeWindowModLocationPanel;

public class TimeWindowModLocationPageFactory implements PropertyPageFactory
{
    @Override
    public PropertiesPage createPropertyPage(CommandManager cmdManager)
    {
        TimeWindowModLocationPanel panel = new TimeWindowModLocationPanel(cmdManager);
        return panel;
    }
}
