/*
 * Creates new SDI alternatives from a name-and-description dialog. The dialog panel gets the
 * plugin's directory and its existing alternative names. createObject then builds the alternative,
 * registers it with the plugin, saves it and opens it for editing. No dialog is offered for
 * opening an existing alternative.
 */
package hec2.wat.plugin.sdi.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.sdi.SdiPlugin;
import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.util.SdiI18n;

import javax.swing.JComponent;

public class SdiAltObjectFactory extends AbstractNewObjectFactory
{
	private SdiPlugin _plugin;

	public SdiAltObjectFactory(SdiPlugin sdiP)
	{
		super(SdiI18n.getI18n("SdiPlugin.Alt.Name"));
		_plugin = sdiP;
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();

		// The file fields are hidden, and the directory comes from the plugin instead.
		panel.setFileComponentsVisible(false);

		Project.getCurrentProject();
		panel.setName("");
		panel.setExistingNamesList(_plugin.getAlternativeList());
		panel.setDirectory(SdiPlugin.getInstance().getDirectory());
		return panel;
	}

	@Override
	public Object createObject(JComponent objectPanel)
	{
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;

		SdiAlt sa = new SdiAlt();
		sa.setName(panel.getSelectedName());
		sa.setDescription(panel.getSelectedDescription());
		// The file is named after the alternative inside the selected directory; for example, the
		// name Base gives Base.sdiAlt there.
		sa.setFile(FileManagerImpl.getFileManager().getFile(panel.getSelectedFile().getPath() + RmaFile.separator
															+ sa.getName() +
															".sdiAlt"));
		// Defaults are added before the alternative is registered and saved, so the first save
		// includes them.
		sa.addDefaultParameters();
		_plugin.addAlternative(sa);
		sa.saveData();
		
		_plugin.editAlternative(sa);
		
		return sa;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		//return a null, there is no open dialog
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel)
	{
		//Do nothing, there is no open dialog
	}
}
