/*
 * Supplies the wizard pages for the holdout-grid inundation configuration type: one panel
 * controller built on the given watershed configuration provider, registered under a fixed display
 * type string.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WizardPanelFactory;

import java.util.ArrayList;
import java.util.List;

import org.openide.WizardDescriptor;

public class HoldoutGridWizardPanelFactory implements WizardPanelFactory {

    @Override
    public String getInundationConfigurationType() {
        return "Holdout Grids";
    }

    @Override
    public List<WizardDescriptor.Panel> createPanels(WatershedConfigurationProvider provider) {
        List<WizardDescriptor.Panel> panels = new ArrayList<>();
        panels.add(new HoldoutGridsPanelController(provider));
        return panels;
    }
    
}
