/*
 * Wraps a CCPPanel as one step of a NetBeans wizard. The wizard shows the panel, registers its
 * change listeners on it, and asks isValid whether the step is complete. When the step is left,
 * storeSettings copies the configuration class and the chosen watershed configuration into the
 * descriptor.
 */
package hec2.fia.inundationConfiguration.ccp.wizard;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step of a CCP inundation configuration: its watershed configuration.
 * Complete once a watershed configuration is chosen; posts the configuration kind and the chosen
 * watershed configuration to the wizard descriptor.
 */
public class CCPPanelController implements WizardDescriptor.Panel
{
	private final CCPPanel mPanel;

	public CCPPanelController(WatershedConfigurationProvider provider)
	{
		mPanel = new CCPPanel(provider);
	}

	@Override
	public Component getComponent()
	{
		return mPanel;
	}

	@Override
	public HelpCtx getHelp()
	{
		return null;
	}

	/**
	 * Nothing is read back from the descriptor, so the panel keeps whatever it already shows.
	 */
	@Override
	public void readSettings(Object settings)
	{
	}

	@Override
	public void storeSettings(Object settings)
	{
		WizardDescriptor wd = (WizardDescriptor) settings;
		// The same three keys are written by each watershed-step controller in this document, so
		// the descriptor has one shape whatever configuration kind was picked.
		wd.putProperty("InundationConfigurationClass", CCPInundationConfiguration.class);
		wd.putProperty("WatershedConfigurationName", mPanel.getWatershedConfigurationName());
		wd.putProperty("WatershedConfigurationFile", mPanel.getWatershedConfigurationFile());
	}

	@Override
	public boolean isValid()
	{
		// A chosen watershed configuration is recognised by its file, not its name.
		return mPanel.getWatershedConfigurationFile() != null;
	}

	@Override
	public void addChangeListener(ChangeListener l)
	{
		// The panel itself fires the change events, which make the wizard call isValid again.
		mPanel.addChangeListener(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l)
	{
		mPanel.removeChangeListener(l);
	}
}
