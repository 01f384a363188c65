/*
 * Supplies the wizard panels for one inundation configuration type, given a provider of watershed
 * configurations.
 */
package hec2.fia.inundationConfiguration.wizard;

import java.util.List;

import org.openide.WizardDescriptor;

public interface WizardPanelFactory {
    String getInundationConfigurationType();
    List<WizardDescriptor.Panel> createPanels( WatershedConfigurationProvider watershedConfigurationProvider);
}
