/*
 * Wizard step for a cross-sections configuration, built around a CrossSectionsPanel. The wizard
 * listens to the panel through this controller and enables completion while isValid holds. On
 * leaving the step it receives, through storeSettings, the configuration class together with the
 * selected watershed configuration's name and file.
 */
package hec2.fia.inundationConfiguration.crossSections.wizard;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step of a cross-sections inundation configuration: its watershed configuration.
 * Complete once a watershed configuration is chosen; posts the configuration kind and the chosen
 * watershed configuration to the wizard descriptor.
 */
public class CrossSectionsPanelController implements WizardDescriptor.Panel
{
	private final CrossSectionsPanel mPanel;

	public CrossSectionsPanelController(WatershedConfigurationProvider provider)
	{
		mPanel = new CrossSectionsPanel(provider);
	}

	@Override
	public Component getComponent()
	{
		return mPanel;
	}

	@Override
	public HelpCtx getHelp()
	{
		// No help context is offered for this step.
		return null;
	}

	/**
	 * The descriptor is never read, so returning to this step leaves the panel's selection
	 * untouched.
	 */
	@Override
	public void readSettings(Object settings)
	{
	}

	@Override
	public void storeSettings(Object settings)
	{
		WizardDescriptor wd = (WizardDescriptor) settings;
		// Whoever reads the descriptor uses this class entry to decide which configuration type to
		// create.
		wd.putProperty("InundationConfigurationClass", CrossSectionsInundationConfiguration.class);
		wd.putProperty("WatershedConfigurationName", mPanel.getWatershedConfigurationName());
		wd.putProperty("WatershedConfigurationFile", mPanel.getWatershedConfigurationFile());
	}

	@Override
	public boolean isValid()
	{
		// The step counts as complete only once the panel yields a watershed configuration file.
		return mPanel.getWatershedConfigurationFile() != null;
	}

	@Override
	public void addChangeListener(ChangeListener l)
	{
		// Listener registration is forwarded to the panel, which decides when a change is
		// announced.
		mPanel.addChangeListener(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l)
	{
		mPanel.removeChangeListener(l);
	}
}
