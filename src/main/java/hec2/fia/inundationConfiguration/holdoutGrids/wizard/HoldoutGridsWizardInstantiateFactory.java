/*
 * Builds a holdout-grid inundation configuration from the values a finished wizard left in its
 * descriptor, reading name, description, watershed configuration name and file by fixed keys and
 * copying them onto a new instance.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WizardInstantiateFactory;

import org.openide.WizardDescriptor;

public class HoldoutGridsWizardInstantiateFactory implements WizardInstantiateFactory {

    @Override
    public InundationConfiguration instantiate(WizardDescriptor properties) {
        HoldoutGridsInundationConfiguration ic = new HoldoutGridsInundationConfiguration();

        // A missing key yields null, and a value of another type throws ClassCastException at
        // these casts.
        String name = (String) properties.getProperty("InundationConfigurationName");
        String desc = (String) properties.getProperty("InundationConfigurationDescription");
        String wcname = (String) properties.getProperty("WatershedConfigurationName");
        RmaFile wcfile = (RmaFile) properties.getProperty("WatershedConfigurationFile");

        ic.setName(name);
        ic.setDescription(desc);
        ic.setWatershedConfiguration(wcname, wcfile);

        return ic;
    }

    @Override
    public boolean canCreate(Class inundationConfigClass) {
        return HoldoutGridsInundationConfiguration.class.equals(inundationConfigClass);
    }
}
