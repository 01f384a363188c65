/*
 * Wizard step for the full-hydraulics configuration type that shows a FullHydraulicsPanel built
 * from the watershed provider. In storeSettings it copies the configuration class into the
 * WizardDescriptor, along with the chosen watershed configuration's name and file under the keys
 * FullHydraulicsWizardInstantiateFactory reads back.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.wizard;

import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class FullHydraulicsPanelController implements WizardDescriptor.Panel {

    FullHydraulicsPanel _panel;
    WatershedConfigurationProvider _provider;

    public FullHydraulicsPanelController(WatershedConfigurationProvider provider) {
        _panel = new FullHydraulicsPanel(provider);
        // Matches the type string returned by FullHydraulicsWizardPanelFactory.
        _panel.setName("Holdout - RAS HDF");
        _provider = provider;
    }

    @Override
    public Component getComponent() {
        return _panel;
    }

    @Override
    public HelpCtx getHelp() {
        return null;
    }

    @Override
    public void readSettings(Object settings) {
        WizardDescriptor wd = (WizardDescriptor) settings;
    }

    @Override
    public void storeSettings(Object settings) {
        WizardDescriptor wd = (WizardDescriptor) settings;
        wd.putProperty("InundationConfigurationClass", FullHydraulicsInundationConfiguration.class);
        wd.putProperty("WatershedConfigurationName", _panel.getWatershedConfigurationName());
        wd.putProperty("WatershedConfigurationFile", _panel.getWatershedConfigurationFile());
    }

    /**
     * The step reports valid unconditionally, and since change listeners are discarded it never
     * signals a change in validity.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
