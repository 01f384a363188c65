/*
 * Puts a HoldoutsGridsPanel into the wizard as the step that picks a watershed configuration for a
 * holdout grids configuration. Change listeners are passed straight to the panel so that its
 * changes reach the wizard. The wizard then asks isValid whether a file is chosen, and calls
 * storeSettings to record the configuration class, the name and the file.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.wizard;

import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step of a holdout grids inundation configuration: its watershed configuration.
 * Complete once a watershed configuration is chosen; posts the configuration kind and the chosen
 * watershed configuration to the wizard descriptor.
 */
public class HoldoutGridsPanelController implements WizardDescriptor.Panel
{
	private final HoldoutsGridsPanel mPanel;

	public HoldoutGridsPanelController(WatershedConfigurationProvider provider)
	{
		mPanel = new HoldoutsGridsPanel(provider);
	}

	@Override
	public Component getComponent()
	{
		return mPanel;
	}

	@Override
	public HelpCtx getHelp()
	{
		// The step supplies no help context.
		return null;
	}

	/**
	 * The descriptor is never read back into the panel, so the panel's own selection is kept.
	 */
	@Override
	public void readSettings(Object settings)
	{
	}

	@Override
	public void storeSettings(Object settings)
	{
		WizardDescriptor wd = (WizardDescriptor) settings;
		// This class tells the descriptor's reader to build a holdout grids configuration.
		wd.putProperty("InundationConfigurationClass", HoldoutGridsInundationConfiguration.class);
		wd.putProperty("WatershedConfigurationName", mPanel.getWatershedConfigurationName());
		wd.putProperty("WatershedConfigurationFile", mPanel.getWatershedConfigurationFile());
	}

	@Override
	public boolean isValid()
	{
		// Completion depends only on a watershed configuration file being available from the
		// panel.
		return mPanel.getWatershedConfigurationFile() != null;
	}

	@Override
	public void addChangeListener(ChangeListener l)
	{
		// The panel holds the listeners and signals selection changes to the wizard.
		mPanel.addChangeListener(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l)
	{
		// Removal is forwarded in the same way, so registration and removal go to the same panel.
		mPanel.removeChangeListener(l);
	}
}
