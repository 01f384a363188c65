package hec2.watershed.model;

import hec.model.StreamSegmentIdentifier;
import hec.watershed.model.Levee;

import hec2.watershed.util.WatershedI18n;

import java.util.List;

/**
 * This class is used by the GUI to manage objects of the
 * <code>hec.watershed.model.Levee</code> class.
 *
 * @see hec.watershed.model.Levee
 */
public class LeveeManager extends StudyManager {

	/** Class name of a <code>Levee</code>.	*/
	private static final String LEVEE_CLASS = "hec.watershed.model.Levee";
	
	/**
	 * Constructs a new LeveeManager.
	 */
	public LeveeManager() {
		super(WatershedI18n.getI18n("Watershed.LeveeManager.Name").getLabel());
	}
	
	/**
	 * Return the class name of a <code>Levee</code>.
	 *
	 * @return the class name of a <code>Levee</code>.
	 */
	public String getObjectClass() {
		return LEVEE_CLASS;
	}
	
	/**
	 * Creates a levee that follows the given stream segments on the given bank, with offset stored
	 * as the average offset. The default name is "Levee" plus the id, set after the add.
	 */
	public Levee addLevee(List<StreamSegmentIdentifier> ssiList, int bank, int offset, String name, String desc) {
		Levee levee;
		if (name != null)
			levee = (Levee)newDataObject(name, desc);
		else
			levee = (Levee)newDataObject("Levee", "");
		levee.setFollowsStream(true);
		levee.setStreamSegmentList(ssiList);
		levee.setAveOffset(offset);
		levee.setBank(bank);
		addNewObject(levee);
		if (name == null)
			levee.setName(levee.getName()+levee.getId());
		levee.updateComputationPoint();
		levee.setModified(true);
		return levee;
	}
}
