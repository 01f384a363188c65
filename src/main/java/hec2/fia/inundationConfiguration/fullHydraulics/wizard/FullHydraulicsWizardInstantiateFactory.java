/*
 * Builds a FullHydraulicsInundationConfiguration from the wizard's collected properties, and
 * through canCreate claims only that exact class.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WizardInstantiateFactory;

import org.openide.WizardDescriptor;

public class FullHydraulicsWizardInstantiateFactory implements WizardInstantiateFactory {

    @Override
    public InundationConfiguration instantiate(WizardDescriptor properties) {
        FullHydraulicsInundationConfiguration fhIC = new FullHydraulicsInundationConfiguration();

        // Properties are read by key and cast; an absent key yields null, and a value of another
        // type would throw ClassCastException. The watershed name and file are the ones
        // FullHydraulicsPanelController stores.
        String name = (String) properties.getProperty("InundationConfigurationName");
        String desc = (String) properties.getProperty("InundationConfigurationDescription");
        String wcname = (String) properties.getProperty("WatershedConfigurationName");
        RmaFile wcfile = (RmaFile) properties.getProperty("WatershedConfigurationFile");

        fhIC.setName(name);
        fhIC.setDescription(desc);
        fhIC.setWatershedConfiguration(wcname, wcfile);

        return fhIC;
    }

    @Override
    public boolean canCreate(Class inundationConfigClass) {
        // Exact class equality, so subclasses are not accepted and a null argument returns false.
        return FullHydraulicsInundationConfiguration.class.equals(inundationConfigClass);
    }

}
