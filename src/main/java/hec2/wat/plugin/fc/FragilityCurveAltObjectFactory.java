/*
 * Creates new fragility curve alternatives through a two-step flow. createNewObjectPanel sets up a
 * name panel whose directory is the project's "fc" folder and whose existing-names list comes from
 * the plugin. createObject reads that panel back, builds the alternative with its file path,
 * registers it with the plugin and opens it for editing.
 */
package hec2.wat.plugin.fc;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import javax.swing.JComponent;

public class FragilityCurveAltObjectFactory extends AbstractNewObjectFactory {

	private FragilityCurvePlugin _plugin;

	public FragilityCurveAltObjectFactory(FragilityCurvePlugin fcp){
		super(FragilityCurveI18n.getI18n("FragilityCurveNew.Title.Create"));
		_plugin = fcp;
	}

	@Override
	public JComponent createNewObjectPanel() {
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		
		Project p = Project.getCurrentProject();
		panel.setName("");
		
		panel.setExistingNamesList(_plugin.getAlternativeList());
		
		
		// The file components are hidden, so the user never sees this directory, but createObject
		// later reads it back as the selected file.
		panel.setDirectory(p.getProjectDirectory()+RmaFile.separator+"fc");
		return panel;
	}


	@Override
	public Object createObject(JComponent objectPanel) {
		GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;
		FragilityCurveAlt fc = new FragilityCurveAlt();
		fc.setName(panel.getSelectedName());
		fc.setDescription(panel.getSelectedDescription());
		FileManager fileManager = FileManagerImpl.getFileManager();
		// The file is the panel's directory plus the name and ".fc", so a name of "Base" gives
		// ".../fc/Base.fc".
		fc.setFile(fileManager.getFile(panel.getSelectedFile().getPath() 
		+ RmaFile.separator + fc.getName()+".fc"));
		
		
		_plugin.addAlternative(fc);
		_plugin.editAlternative(fc);
		
		return fc;
	}
	
	@Override
	public JComponent createOpenObjectPanel(){
		return null;
	}


	@Override
	public void openObject(JComponent objectPanel) {
	}
	
	
}
