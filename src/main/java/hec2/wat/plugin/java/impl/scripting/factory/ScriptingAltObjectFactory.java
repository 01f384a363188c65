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

	public ScriptingAltObjectFactory(ScriptingPlugin fcp) {
		super(ScriptingPluginI18n.getI18n("Plugin.Scripting.NewAlt.Name"));
		_plugin = fcp;
	}

	@Override
	public JComponent createNewObjectPanel() {
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();
		panel.setName("");
		// Lets the panel reject a name already used by another alternative.
		panel.setExistingNamesList(_plugin.getAlternativeList());
		// Assumes a project is open; a null current project fails here with a
		// NullPointerException.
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
		ScriptingPluginAlt fc = new ScriptingPluginAlt();
		fc.setName(panel.getSelectedName());
		fc.setDescription(panel.getSelectedDescription());
		// The file name is the alternative's name plus the plugin's extension, placed in the
		// directory chosen on the panel.
		fc.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath()
				+ RmaFile.separator + fc.getName() + _plugin.getAltFileExtension()));
		fc.setProject(Project.getCurrentProject());
		// The alternative is registered and opened for editing before it is first saved, so
		// saveData runs on an object the plugin already holds.
		_plugin.addAlternative(fc);
		_plugin.editAlternative(fc);
		fc.saveData();
		return fc;

	}

	@Override
	public JComponent createOpenObjectPanel() {
		// Opening existing objects is not offered by this factory, so no panel is built.
		return (null);
	}

	@Override
	public void openObject(JComponent objectPanel) {
		return;
	}
}
