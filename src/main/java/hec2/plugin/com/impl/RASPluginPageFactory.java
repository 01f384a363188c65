/*
 * Supplies the options page: each call builds a new RasPluginPropertyPage that shares the one
 * RasDebugger given to the constructor, along with the caller's command manager.
 */
package hec2.plugin.com.impl;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

public class RASPluginPageFactory implements PropertyPageFactory
{
    private RasDebugger _debugger;

    /**
     * Constructor
     */
    public RASPluginPageFactory(RasDebugger rasDebugger)
    {
        _debugger = rasDebugger;
    }

    @Override
    public PropertiesPage createPropertyPage(CommandManager cmdManager)
    {
        return new RasPluginPropertyPage(_debugger, cmdManager);
    }

}
