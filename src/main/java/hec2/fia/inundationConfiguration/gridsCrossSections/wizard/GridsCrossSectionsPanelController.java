package hec2.fia.inundationConfiguration.gridsCrossSections.wizard;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Controller for wizard panels.
 *
 */
public class GridsCrossSectionsPanelController implements WizardDescriptor.Panel
{
    /**
     * Each controller owns one panel, built once in the constructor, and getComponent always
     * returns that same instance.
     */
    GridsCrossSectionsPanel mPanel;

    public GridsCrossSectionsPanelController(WatershedConfigurationProvider provider)
    {
        mPanel = new GridsCrossSectionsPanel(provider);
    }

    @Override
    public Component getComponent()
    {
        return mPanel;
    }

    @Override
    public HelpCtx getHelp()
    {
        // Show no Help button for this panel:
        return null;
    }

    /**
     * This does not do anything in our case. If we wanted to we could
     * use this method to populate the controls used in the panel with values
     * read from the WizardDescriptor.
     */
    @Override
    public void readSettings(Object settings)
    {
    }

    /**
     * Use this method to store information that the user has entered
     * via the controls in the panel so that they can be used later.
     * You do this by writing to the WizardDescriptor.
     */
    @Override
    public void storeSettings(Object settings)
    {
        // The wizard must pass its WizardDescriptor here. Any other object throws
        // ClassCastException.
        WizardDescriptor wd = (WizardDescriptor)settings;
        // These key strings must match the ones read in
        // GridsCrossSectionsWizardInstantiateFactory. The stored class is what that factory's
        // canCreate compares against.
        wd.putProperty("InundationConfigurationClass", GridsCrossSectionsInundationConfiguration.class);
        wd.putProperty("WatershedConfigurationName", mPanel.getWatershedConfigurationName());
        // May be null if nothing is selected, but isValid blocks advancing in that case.
        wd.putProperty("WatershedConfigurationFile", mPanel.getWatershedConfigurationFile());
        // The booleans are stored boxed as Boolean, which is the type the instantiate factory
        // casts them to.
        wd.putProperty("UseInundationGrid", mPanel.useInundationGrid());
        wd.putProperty("UseDepthVelocityGrid", mPanel.useDepthVelocityGrid());
        wd.putProperty("UseLifeLossArrival", mPanel.useLifeLossArrival());
        wd.putProperty("UseLifeLossDuration", mPanel.useLifeLossDuration());
        wd.putProperty("UseAgricultureArrival", mPanel.useAgricultureArrival());
        wd.putProperty("UseAgricultureDuration", mPanel.useAgricultureDuration());
    }

    /**
     * The current panel will not allow us to navigate to the next panel
     * unless this method returns true. This is the method that will be run
     * each time the user changes the state of a component it is monitoring.
     */
    @Override
    public boolean isValid()
    {
        // Only the presence of a configuration file is checked. None of the output checkboxes
        // needs to be ticked.
        return mPanel.getWatershedConfigurationFile() != null;
    }

    @Override
    public void addChangeListener(ChangeListener l)
    {
        // Forwarding to the panel lets combo selection changes make the wizard re-run isValid.
        mPanel.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l)
    {
        mPanel.removeChangeListener(l);
    }
}
