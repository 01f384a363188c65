package hec2.wat.plugin.hs.hs1.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.List;

import javax.swing.JComponent;

/**
 * Factory to handle the creation of new hyetograph sets.
 */
public class HsHydroArtHyeObjectFactory extends AbstractNewObjectFactory {

	private final List<String> _existingNamesList;

	/**
	 * Public constructor.
	 * @param existingNamesList -- list of existing names within the set
	 */
	public HsHydroArtHyeObjectFactory(List<String> existingNamesList){
		// The existing names are handed to the panel, so it can check a new name against the set's
		// names.
		super(HydrologicSamplingI18n.getI18n("HSNew.ArtHye.Create"));
		_existingNamesList = existingNamesList;
	}
	/** 
	 * New object panel that allows the user to enter the name of a hyetograph set
	 */
	@Override
	public JComponent createNewObjectPanel() {
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();

		// Starts the name field empty; the user must type a name.
		panel.setName("");  // set the default value
		panel.setExistingNamesList(_existingNamesList);
		// Needs an open project; the directory comes from the current project.
		panel.setDirectory(p.getProjectDirectory());

		return panel;
	}

	/** 
	 * Create a new hyetograph set, set its name and description
	 */
	@Override
	public Object createObject(JComponent objectPanel) {
		GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;

		// The new set holds only the name and description entered; it is returned, not added
		// anywhere, so the caller must store it.
		HsHydroArtHyetoData hsHye = new HsHydroArtHyetoData();

		hsHye.setName(panel.getSelectedName() );
		hsHye.setDescription( panel.getSelectedDescription() );
		return hsHye;
	}

	/** 
	 *  Not used 
	 */
	@Override
	public JComponent createOpenObjectPanel() {
		return null;
	}

	/** 
	 *  Not used 
	 */
	@Override
	public void openObject(JComponent objectPanel) {
	}
}
