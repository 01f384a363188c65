/*
 * Supplies the wizard steps for the "Grids Only" inundation configuration type. At present that is
 * a single GridsOnlyPanelController built on the given watershed provider.
 */
package hec2.fia.inundationConfiguration.grids.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WizardPanelFactory;

import java.util.ArrayList;
import java.util.List;

import org.openide.WizardDescriptor;

/**
 * GridsOnlyWizardPanelFactory
 * Class for creating the grids only wizard panels.
 */
public class GridsOnlyWizardPanelFactory implements WizardPanelFactory {

    public String getInundationConfigurationType() {
        // The type label returned to callers for this factory.
        return "Grids Only";
    }

    public List<WizardDescriptor.Panel> createPanels(WatershedConfigurationProvider watershedConfigurationProvider) {
        // Each call builds a new controller, so panel state is not shared between wizard runs.
        List<WizardDescriptor.Panel> list = new ArrayList<WizardDescriptor.Panel>();
        GridsOnlyPanelController panel = new GridsOnlyPanelController(watershedConfigurationProvider);
        list.add(panel);
        return list;
    }
    
}
