package hec2.wat.plugin.hs.hs1.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtShpSeasonPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JComponent;

/**
 * Factory that handles the creation of new HsHydroArtShpData objects and adds them to a season panel.
 */
public class HsHydroArtShpObjectFactory extends AbstractNewObjectFactory {

	private HsHydroArtShpSeasonPanel _shpPanel;

	/**
	 * Public Constructor
	 * @param shpPanel -- panel to add the new object to
	 */
	public HsHydroArtShpObjectFactory(HsHydroArtShpSeasonPanel shpPanel){
		super(HydrologicSamplingI18n.getI18n("HSNew.ArtShp.Create"));
		_shpPanel = shpPanel;
	}

	/** 
	 * New object panel that allows the user to enter the name of the new object
	 */
	@Override
	public JComponent createNewObjectPanel() {
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		panel.setFileComponentsVisible(false);
		Project p = Project.getCurrentProject();

		panel.setName("");  // set the default value
		// The set may be null when no set is selected, hence the check below.
		SortedSet<String> shpSet = _shpPanel.getSelectedShpSet();
		List<String> shpList = new ArrayList<String>();
		if(shpSet != null)
		{
			shpList.addAll(_shpPanel.getSelectedShpSet());
		}
		// The panel gets the list of existing names, so it checks the name against the
		// existing objects.
		panel.setExistingNamesList(shpList);
		panel.setDirectory(p.getProjectDirectory());

		return panel;
	}

	/** 
	 * Create a new object, set its name and description and add it to the panel
	 */
	@Override
	public Object createObject(JComponent objectPanel) {
		GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;

		HsHydroArtShpData hsShp = new HsHydroArtShpData();

		hsShp.setName( panel.getSelectedName() );
		hsShp.setDescription( panel.getSelectedDescription() );

		// Unlike the hyetograph factory, this one adds the new object to the panel itself before
		// returning it.
		_shpPanel.addShp(hsShp, false);

		return hsShp;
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
