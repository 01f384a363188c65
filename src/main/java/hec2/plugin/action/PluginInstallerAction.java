package hec2.plugin.action;

import com.rma.client.BrowserAction;

import hec2.plugin.installer.PluginInstallerEvent;
import hec2.plugin.installer.PluginInstallerListener;
import hec2.plugin.installer.PluginInstallerManager;
import hec2.plugin.installer.PluginInstallerPlugin;
import hec2.util.Hec2I18n;

import java.awt.event.ActionEvent;

public class PluginInstallerAction extends BrowserAction implements PluginInstallerListener
{
	private PluginInstallerPlugin _pluginInstaller;

	public PluginInstallerAction()
	{
		// Disabled when no installer exists or it offers no service. The listener keeps the
		// enabled state current.
		super(Hec2I18n.getI18n("PluginInstaller.Menu"), null, "pluginInstallerAction");
		_pluginInstaller = PluginInstallerManager.getPluginInstaller();
		if(_pluginInstaller == null || !_pluginInstaller.providesService())
			setEnabled(false);
		PluginInstallerManager.addInstallerListener(this);


	}
	/**
	 * Uses the installer last read from the manager. If it is null, this relies on the action staying
	 * disabled.
	 */
	public void actionPerformed(ActionEvent e)
    {
		_pluginInstaller.displayInstallationUI();
    }
	public void pluginInstallerChanged(PluginInstallerEvent pluginInstallerEvent)
	{
		// Refreshes the stored installer and disables the action when it is null or offers no service.
		_pluginInstaller = PluginInstallerManager.getPluginInstaller();
		setEnabled(_pluginInstaller != null && _pluginInstaller.providesService());
	}

}
