/*
 * Turns the values collected by the wizard into a GridsCrossSectionsInundationConfiguration,
 * reading its properties by the string keys that GridsCrossSectionsPanelController.storeSettings
 * writes. canCreate picks this factory only for that exact configuration class.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WizardInstantiateFactory;

import org.openide.WizardDescriptor;

public class GridsCrossSectionsWizardInstantiateFactory implements WizardInstantiateFactory
{

    /**
     * Creates an instance of this inundation configuration type with
     * all properties set.
     */
    public InundationConfiguration instantiate(WizardDescriptor properties)
    {
        GridsCrossSectionsInundationConfiguration config = new GridsCrossSectionsInundationConfiguration();
        // An absent property comes back as null, and a value of another type throws
        // ClassCastException at the cast.
        String name = (String)properties.getProperty("InundationConfigurationName");
        String desc = (String)properties.getProperty("InundationConfigurationDescription");

        String wcname = (String)properties.getProperty("WatershedConfigurationName");
        // This is null when no watershed configuration was selected, but isValid normally prevents
        // reaching this point in that state.
        RmaFile wcfile = (RmaFile)properties.getProperty("WatershedConfigurationFile");

        config.setName(name);
        config.setDescription(desc);
        config.setWatershedConfiguration(wcname, wcfile);

        // These are read as Boolean objects; if a key was never stored, null is passed on, and it
        // would throw NullPointerException if the setter unboxes it to a primitive.
        Boolean useInundationGrid = (Boolean)properties.getProperty("UseInundationGrid");
        Boolean useDepthVelocityGrid = (Boolean)properties.getProperty("UseDepthVelocityGrid");
        Boolean useLifeLossArrival = (Boolean)properties.getProperty("UseLifeLossArrival");
        Boolean useLifeLossDuration = (Boolean)properties.getProperty("UseLifeLossDuration");
        Boolean useAgricultureArrival = (Boolean)properties.getProperty("UseAgricultureArrival");
        Boolean useAgricultureDuration = (Boolean)properties.getProperty("UseAgricultureDuration");

        config.setUseInundationGrid(useInundationGrid);
        config.setUseDepthVelocityGrid(useDepthVelocityGrid);
        config.setUseLifeLossArrival(useLifeLossArrival);
        config.setUseLifeLossDuration(useLifeLossDuration);
        config.setUseAgricultureArrival(useAgricultureArrival);
        config.setUseAgricultureDuration(useAgricultureDuration);

        return config;
    }


    /**
     * Return true if this factory can create an inundation configuration of the given class.
     */
    public boolean canCreate(Class inundationConfigClass)
    {
        // Only an exact class match counts, so subclasses are rejected and a null argument yields
        // false.
        return GridsCrossSectionsInundationConfiguration.class.equals(inundationConfigClass);
    }


}
