/*
 * Registers the cross-sections-only inundation type with the wizard: it reports the type's display
 * label and a one-step panel list whose only step is a new controller built on the given watershed
 * configuration provider, created afresh on every call.
 */
package hec2.fia.inundationConfiguration.crossSections.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WizardPanelFactory;

import java.util.ArrayList;
import java.util.List;

import org.openide.WizardDescriptor;

public class CrossSectionsWizardPanelFactory implements WizardPanelFactory {

    @Override
    public String getInundationConfigurationType() {
        return "Cross Sections Only";
    }

    @Override
    public List<WizardDescriptor.Panel> createPanels(WatershedConfigurationProvider provider) {
        List<WizardDescriptor.Panel> list = new ArrayList<>();
        list.add(new CrossSectionsPanelController(provider));
        return list;
    }
}
