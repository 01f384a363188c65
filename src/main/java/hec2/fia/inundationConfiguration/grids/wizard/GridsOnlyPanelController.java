/*
 * Wizard step controller that wraps a GridsOnlyPanel and connects it to the NetBeans wizard. The
 * wizard checks isValid to decide whether the user may continue. It is told to re-check through
 * the listeners this class forwards to the panel. storeSettings then copies the panel's choices
 * into the WizardDescriptor under the keys that GridWizardInstantiateFactory reads back.
 */
package hec2.fia.inundationConfiguration.grids.wizard;

import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * GridsOnlyPanelController
 * Validates the grid settings chosen by the user and posts these settings
 * to the wizard descriptor.
 */
public class GridsOnlyPanelController implements WizardDescriptor.Panel {
    
    GridsOnlyPanel mPanel;
    
    GridsOnlyPanelController(WatershedConfigurationProvider watershedConfigurationProvider)
    {
        // One panel is created per controller, so getComponent returns the same instance every
        // time.
        mPanel = new GridsOnlyPanel(watershedConfigurationProvider);
    }

    public Component getComponent() {
        return mPanel;
    }

    public HelpCtx getHelp() {
        return null;
    }

    /**
     * Nothing is read from the descriptor, so the panel keeps whatever state it already has.
     */
    public void readSettings(Object settings) {
        
    }

    /**
     * The settings object must be the WizardDescriptor. Storing the configuration class lets a
     * factory be matched through canCreate.
     */
    public void storeSettings(Object settings) {
        WizardDescriptor wd = (WizardDescriptor) settings;
        wd.putProperty("InundationConfigurationClass", GridsInundationConfiguration.class);
        wd.putProperty("WatershedConfigurationName", mPanel.getWatershedConfigurationName());
        wd.putProperty("WatershedConfigurationFile", mPanel.getWatershedConfigurationFile());
        wd.putProperty("UseInundationGrid", mPanel.useInundationGrid());
        wd.putProperty("UseDepthVelocityGrid", mPanel.useDepthVelocityGrid());
        wd.putProperty("UseLifeLossArrival", mPanel.useLifeLossArrival());
        wd.putProperty("UseLifeLossDuration", mPanel.useLifeLossDuration());
        wd.putProperty("UseAgricultureArrival", mPanel.useAgricultureArrival());
        wd.putProperty("UseAgricultureDuration", mPanel.useAgricultureDuration());
    }

    public boolean isValid() {
        // Only a watershed selection with a non-null file is required. A step with no grid boxes
        // ticked still counts as valid.
        return mPanel.getWatershedConfigurationFile() != null;
    }

    public void addChangeListener(ChangeListener l) {
        // Listeners go to the panel, which notifies them when the combo selection changes.
        mPanel.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        mPanel.removeChangeListener(l);
    }
    
    
}
