/*
 * Supplies the wizard for the configuration type labelled "CCP Only" as one page controller built
 * around the given watershed configuration provider.
 */
package hec2.fia.inundationConfiguration.ccp.wizard;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;
import hec2.fia.inundationConfiguration.wizard.WizardPanelFactory;

import java.util.ArrayList;
import java.util.List;

import org.openide.WizardDescriptor;

public class CCPWizardPanelFactory implements WizardPanelFactory
{

	@Override public String getInundationConfigurationType() {
		return "CCP Only";
	}

	@Override public List<WizardDescriptor.Panel> createPanels(WatershedConfigurationProvider provider)
	{
		// Each call makes a new list and a new controller.
		List<WizardDescriptor.Panel> panels = new ArrayList<WizardDescriptor.Panel>();
		panels.add(new CCPPanelController(provider));
		return panels;
	}

}
