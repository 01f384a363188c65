/*
 * Registers the full-hydraulics configuration type with the wizard under the label also used as
 * the panel name, and supplies a single step, a FullHydraulicsPanelController bound to the given
 * provider.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WizardPanelFactory;

import java.util.ArrayList;
import java.util.List;

import org.openide.WizardDescriptor;

public class FullHydraulicsWizardPanelFactory implements WizardPanelFactory {

    @Override
    public String getInundationConfigurationType() {
        return "Holdout - RAS HDF";
    }

    @Override
    public List<WizardDescriptor.Panel> createPanels(
            WatershedConfigurationProvider provider
    ) {
        // Each call builds a new controller and therefore a new panel.
        List<WizardDescriptor.Panel> list = new ArrayList<>();
        list.add(new FullHydraulicsPanelController(provider));
        return list;
    }

}
