/*
 * Each createPropertyPage call builds a new RtsOptionsPage bound to the given command manager.
 */
package hec2.rts.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.rts.ui.RtsOptionsPage;

public class RtsOptionsPageFactory implements PropertyPageFactory{
    public PropertiesPage createPropertyPage(CommandManager cmdManager){
        return new RtsOptionsPage(cmdManager);
    }
}
