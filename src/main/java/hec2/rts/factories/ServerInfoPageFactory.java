/*
 * Each createPropertyPage call returns a new ServerInfoPropertiesPage built with no arguments, so
 * the command manager passed in is not given to the page.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.ui.ServerInfoPropertiesPage;

import mil.peldaren.usace.hec.serversuite.ui.ServerInfoPanel;

public class ServerInfoPageFactory implements PropertyPageFactory {
    private ServerInfoPanel _serverPanel;

    public PropertiesPage createPropertyPage(CommandManager cmdManager) {
        ServerInfoPropertiesPage serverInfoPage = new ServerInfoPropertiesPage();
        return serverInfoPage;
    }
}
