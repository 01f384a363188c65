/*
 * Builds a CCP inundation configuration from wizard values, reading the name, description, and
 * watershed configuration name and file from the descriptor's properties.
 */
package hec2.fia.inundationConfiguration.ccp.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WizardInstantiateFactory;

import org.openide.WizardDescriptor;

public class CCPWizardInstantiateFactory implements WizardInstantiateFactory
{

	@Override public InundationConfiguration instantiate(WizardDescriptor properties)
	{
		CCPInundationConfiguration config = new CCPInundationConfiguration();
		
		// A property that was never set comes back null and is passed on unchanged; a value of
		// another type makes the cast throw ClassCastException.
		String name = (String)properties.getProperty("InundationConfigurationName");
		String desc = (String)properties.getProperty("InundationConfigurationDescription");
		String wcname = (String)properties.getProperty("WatershedConfigurationName");
		RmaFile wcfile = (RmaFile)properties.getProperty("WatershedConfigurationFile");
		
		config.setName(name);
		config.setDescription(desc);
		config.setWatershedConfiguration(wcname,wcfile);
		
		return config;
	}

	@Override
	public boolean canCreate(Class inundationConfigClass)
	{
		// Only the exact class matches; a subclass of CCPInundationConfiguration is not accepted.
		return CCPInundationConfiguration.class.equals(inundationConfigClass);
	}

}
