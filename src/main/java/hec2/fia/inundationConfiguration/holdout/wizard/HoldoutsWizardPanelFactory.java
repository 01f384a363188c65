/*
 * Supplies the wizard steps for the "Holdouts Cross Sections" inundation configuration type: one
 * panel controller built around the watershed configuration provider.
 */
package hec2.fia.inundationConfiguration.holdout.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WizardPanelFactory;

import java.util.ArrayList;
import java.util.List;

import org.openide.WizardDescriptor;

public class HoldoutsWizardPanelFactory implements WizardPanelFactory {
    @Override
    public String getInundationConfigurationType() {
        return "Holdouts Cross Sections";
    }

    @Override
    public List<WizardDescriptor.Panel> createPanels(WatershedConfigurationProvider provider) {
        List<WizardDescriptor.Panel> panels = new ArrayList<>();
        // A new list and a new controller are built on every call, so no panel object is shared
        // between wizard runs.
        panels.add(new HoldoutPanelController(provider));
        return panels;        
    }
    
}
