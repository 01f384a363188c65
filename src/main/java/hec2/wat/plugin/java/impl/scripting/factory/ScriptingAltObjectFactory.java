/*
 * Creates new scripting-plugin alternatives through a generic new-object panel.
 * createNewObjectPanel prepares the panel with a blank name, the plugin's existing alternative
 * names and a directory inside the current project. createObject then reads the user's entries
 * back from that same panel to build, register, edit and save a ScriptingPluginAlt. The panel
 * passed to createObject must be a GenericNewObjectPanel, because it is cast without a check.
 */
package hec2.wat.plugin.java.impl.scripting.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.java.impl.scripting.ScriptingPluginI18n;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingPluginAlt;

import javax.swing.JComponent;

public class ScriptingAltObjectFactory extends AbstractNewObjectFactory {
	private ScriptingPlugin _plugin;

	public ScriptingAltObjectFactory(ScriptingPlugin plugin) {
		super(ScriptingPluginI18n.getI18n("Plugin.Scripting.NewAlt.Name"));
		_plugin = plugin;
	}

	@Override
	public JComponent createNewObjectPanel() {
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();
		panel.setName("");
		// Gives the panel the plugin's current alternatives as the list of names already in use.
		panel.setExistingNamesList(_plugin.getAlternativeList());
		panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + _plugin.getPluginDirectory());
		return panel;
	}

	/**
	 * Creates a new alternative from the panel's entries, adds it to the plugin,
	 * opens it for editing and saves it.
	 */
	@Override
	public Object createObject(JComponent objectPanel) {
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		ScriptingPluginAlt alt = new ScriptingPluginAlt();
		alt.setName(panel.getSelectedName());
		alt.setDescription(panel.getSelectedDescription());
		// The name must be set before this line, because the file path is built from getName():
		// the selected directory, a separator, the alternative name, then the plugin's extension,
		// for example dir + separator + "Base" + extension.
		alt.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath()
				+ RmaFile.separator + alt.getName() + _plugin.getAltFileExtension()));
		alt.setProject(Project.getCurrentProject());
		_plugin.addAlternative(alt);
		_plugin.editAlternative(alt);
		alt.saveData();
		return alt;

	}

	@Override
	public JComponent createOpenObjectPanel() {
		return (null);
	}

	@Override
	public void openObject(JComponent objectPanel) {
		return;
	}
}
