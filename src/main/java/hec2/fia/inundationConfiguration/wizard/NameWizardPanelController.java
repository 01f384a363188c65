package hec2.fia.inundationConfiguration.wizard;

import java.awt.Component;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * First step of the new inundation configuration wizard: the configuration's name, description and
 * kind (which of the kinds' panels follow). Complete once a name is given; posts the name and
 * description to the wizard descriptor for the instantiate factories.
 */
public class NameWizardPanelController implements WizardDescriptor.Panel
{
	private final NameWizardPanel mPanel = new NameWizardPanel();

	public NameWizardPanelController()
	{
	}

	@Override
	public Component getComponent()
	{
		return mPanel;
	}

	public void setConfigurationTypes(List<String> types)
	{
		mPanel.setConfigurationTypes(types);
	}

	public String getConfigurationType()
	{
		return mPanel.getConfigurationType();
	}

	@Override
	public void addChangeListener(ChangeListener l)
	{
		mPanel.addChangeListener(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l)
	{
		mPanel.removeChangeListener(l);
	}

	@Override
	public boolean isValid()
	{
		String name = mPanel.getConfigurationName();
		// A name of only spaces leaves the step incomplete.
		return name != null && !name.trim().isEmpty();
	}

	@Override
	public void storeSettings(Object settings)
	{
		WizardDescriptor wd = (WizardDescriptor) settings;
		// Stored trimmed, matching the check in isValid; the description is stored as typed.
		wd.putProperty("InundationConfigurationName", mPanel.getConfigurationName().trim());
		wd.putProperty("InundationConfigurationDescription", mPanel.getConfigurationDescription());
	}

	/**
	 * Nothing is read back; the panel keeps its values while the wizard is open.
	 */
	@Override
	public void readSettings(Object settings)
	{
	}

	@Override
	public HelpCtx getHelp()
	{
		return null;
	}
}
