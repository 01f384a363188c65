/*
 * Builds a GridsInundationConfiguration from the values that the grids wizard left in its
 * WizardDescriptor. instantiate reads the name, description, watershed and grid-choice properties
 * by key and copies each onto a new configuration. The watershed and Use* keys are the ones
 * GridsOnlyPanelController.storeSettings writes, so both classes must keep the same key strings.
 * canCreate tells a caller whether this factory handles a given configuration class.
 */
package hec2.fia.inundationConfiguration.grids.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WizardInstantiateFactory;

import org.openide.WizardDescriptor;

/**
 * GridWizardInstantiateFactory
 * Class that creates and instantiates the GridsInundationConfiguration object.
 */
public class GridWizardInstantiateFactory implements WizardInstantiateFactory {
    @Override
    public InundationConfiguration instantiate(WizardDescriptor properties) {        
        
        GridsInundationConfiguration config = new GridsInundationConfiguration();        
        
        // A key that was never put on the descriptor comes back as null, and that null is passed
        // straight to the setter.
        String name = (String) properties.getProperty("InundationConfigurationName");
        String desc = (String) properties.getProperty("InundationConfigurationDescription");
        String wcname = (String) properties.getProperty("WatershedConfigurationName");
        RmaFile wcfile = (RmaFile) properties.getProperty("WatershedConfigurationFile");
        
        config.setName(name);
        config.setDescription(desc);
        config.setWatershedConfiguration(wcname, wcfile);
        
        // Each flag is cast to Boolean because storeSettings stored autoboxed boolean values under
        // these keys.
        Boolean useInundationGrid = (Boolean) properties.getProperty("UseInundationGrid");
        Boolean useDepthVelocityGrid = (Boolean) properties.getProperty("UseDepthVelocityGrid");
        Boolean useLifeLossArrival = (Boolean) properties.getProperty("UseLifeLossArrival");
        Boolean useLifeLossDuration = (Boolean) properties.getProperty("UseLifeLossDuration");
        Boolean useAgricultureArrival = (Boolean) properties.getProperty("UseAgricultureArrival");
        Boolean useAgricultureDuration = (Boolean) properties.getProperty("UseAgricultureDuration");

        config.setUseInundationGrid(useInundationGrid);
        config.setUseDepthVelocityGrid(useDepthVelocityGrid);
        config.setUseLifeLossArrival(useLifeLossArrival);
        config.setUseLifeLossDuration(useLifeLossDuration);
        config.setUseAgricultureArrival(useAgricultureArrival);
        config.setUseAgricultureDuration(useAgricultureDuration);
        
        
        return config;
    }

    public boolean canCreate(Class inundationConfigClass) {
        // This is an exact class match, so a subclass of GridsInundationConfiguration returns
        // false.
        return GridsInundationConfiguration.class.equals(inundationConfigClass);
    }
    
}
