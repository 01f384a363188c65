package hec2.fia.inundationConfiguration.gridsCrossSections.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WizardPanelFactory;

import java.util.ArrayList;
import java.util.List;

import org.openide.WizardDescriptor;

public class GridsCrossSectionsWizardPanelFactory implements WizardPanelFactory
{

    /**
     * Return the name of the inundation configuration type this factory will create panels for.
     */
    public String getInundationConfigurationType()
    {
        // A fixed label, not read from the resource bundle, unlike the panel title.
        return "Grids and Cross Sections";
    }


    /**
     * Creates a list of panels for use in an inundation configuration creation wizard.
     *
     * @param provider - A WatershedConfigurationProvider instance. This provides a list of watershed configurations to panels that need
     *                 a list.
     */
    public List<WizardDescriptor.Panel> createPanels(WatershedConfigurationProvider provider)
    {
        // The wizard for this type has a single step. The provider goes to that panel, which fills
        // its combo from it.
        List<WizardDescriptor.Panel> panels = new ArrayList<WizardDescriptor.Panel>();
        panels.add(new GridsCrossSectionsPanelController(provider));
        return panels;
    }
}
