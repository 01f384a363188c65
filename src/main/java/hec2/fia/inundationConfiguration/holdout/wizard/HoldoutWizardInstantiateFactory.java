/*
 * Wizard factory that builds a new holdout inundation configuration from the values the wizard
 * left in its descriptor. It claims only the HoldoutInundationConfiguration class.
 */
package hec2.fia.inundationConfiguration.holdout.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WizardInstantiateFactory;

import org.openide.WizardDescriptor;

public class HoldoutWizardInstantiateFactory implements WizardInstantiateFactory {
    @Override
    public InundationConfiguration instantiate(WizardDescriptor properties) {
        HoldoutInundationConfiguration config = new HoldoutInundationConfiguration();
        // These property keys must match the ones the wizard panels store. A missing key yields
        // null, which is passed straight to the setters, and a value of the wrong type fails the
        // cast.
        String name = (String) properties.getProperty("InundationConfigurationName");
        String desc = (String) properties.getProperty("InundationConfigurationDescription");
        String wcname = (String) properties.getProperty("WatershedConfigurationName");
        RmaFile wcfile = (RmaFile) properties.getProperty("WatershedConfigurationFile");
        config.setName(name);
        config.setDescription(desc);
        config.setWatershedConfiguration(wcname, wcfile);
        return config;
    }

    @Override
    public boolean canCreate(Class inundationConfigClass) {
        // This is an exact class match, so subclasses of HoldoutInundationConfiguration are not
        // claimed by this factory.
        return HoldoutInundationConfiguration.class.equals(inundationConfigClass);
    }
    
}
