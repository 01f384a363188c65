/*
 * Holds the application version a plug-in uses in an editable combo box, so a version can be typed
 * as well as picked. fillForm loads the one version read from the plug-in's version file.
 * setRegistryInfoList replaces the choices with the versions of the given installs and keeps the
 * current pick. Both methods null _plugin while they change the box, so the action listener
 * doesn't mark the editor modified. writeData rewrites the version file only when the chosen text
 * differs from the file's.
 */
package hec2.plugin.ui;

import hec2.io.VersionFile;
import hec2.plugin.InstallablePlugin;
import hec2.plugin.editors.InstallLocationEditor;
import hec2.util.RegistryInfo;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The version of its application a plug-in uses: chosen among the installed versions and kept in
 * the plug-in's version file.
 */
public class InstallVersionPanel extends JPanel
{
	private InstallLocationEditor _editor;
	private InstallablePlugin _plugin;
	private JComboBox<String> _versionCombo = new JComboBox<String>();

	public InstallVersionPanel()
	{
		this(null);
	}

	public InstallVersionPanel(InstallLocationEditor editor)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		_editor = editor;
		add(new JLabel("Version:"));
		_versionCombo.setEditable(true);
		add(_versionCombo);
		_versionCombo.addActionListener(e -> {
			if (_editor != null && _plugin != null)
			{
				_editor.setModified(true);
			}
		});
	}

	public String getTitle()
	{
		return "Version";
	}

	public void setRegistryInfoList(List<RegistryInfo> list)
	{
		// Saved and nulled so removeAllItems and addItem, which fire action events, don't set the
		// modified flag.
		InstallablePlugin plugin = _plugin;
		_plugin = null;
		Object current = _versionCombo.getSelectedItem();
		_versionCombo.removeAllItems();
		for (RegistryInfo ri : list)
		{
			_versionCombo.addItem(ri.getAppVersion());
		}
		// Puts back the earlier pick; an editable JComboBox keeps a value even if it is no longer
		// among the items.
		_versionCombo.setSelectedItem(current);
		_plugin = plugin;
	}

	public void writeData()
	{
		if (_plugin == null || _versionCombo.getSelectedItem() == null)
		{
			return;
		}
		VersionFile file = new VersionFile(_plugin.getAppVersionFile());
		String version = _versionCombo.getSelectedItem().toString();
		// An unchanged version leaves the file untouched.
		if (!version.equals(file.getVersion()))
		{
			file.setVersion(version);
			file.writeVersionFile();
		}
	}

	public void fillForm(InstallablePlugin plugin)
	{
		_plugin = null;
		_versionCombo.removeAllItems();
		if (plugin != null)
		{
			String version = new VersionFile(plugin.getAppVersionFile()).getVersion();
			_versionCombo.addItem(version);
			_versionCombo.setSelectedItem(version);
		}
		_plugin = plugin;
	}
}
