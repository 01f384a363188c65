/*
 * Builds the DSS timing property page: the factory keeps the timing collector given at
 * construction and passes it, with the caller's command manager, to every page it creates.
 */
package hec2.wat.plugin.dsstimecollector.factory;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.wat.plugin.dsstimecollector.DSSTimingCollector;
import hec2.wat.plugin.dsstimecollector.ui.DSSTimingCollectorPropertyPage;

public class DSSTimingCollectorPageFactory implements PropertyPageFactory {

    private DSSTimingCollector _timingCollector;
    
    public DSSTimingCollectorPageFactory(DSSTimingCollector timingCollector) {
        _timingCollector = timingCollector;
    }
    
    public PropertiesPage createPropertyPage(CommandManager cmdManager) {
        // Each call makes a fresh page, so pages share only the collector, not checkbox state.
        return new DSSTimingCollectorPropertyPage(_timingCollector, cmdManager);
    }
}
