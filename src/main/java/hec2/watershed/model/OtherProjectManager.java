package hec2.watershed.model;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.client.StudySystemGlyph;
import hec.watershed.model.OtherProject;

import hec2.watershed.util.WatershedI18n;

/**
 * This class is used by the application UI to manage the
 * <code>hec.watershed.model.OtherProject</code> class.
 *
 * @see hec.watershed.model.OtherProject
 */
public class OtherProjectManager extends StudyManager {
	
	/** Class name of an <code>OtherProject</code>.	*/
	private static final String OTHER_PROJECT_CLASS = "hec.watershed.model.OtherProject";
	
	/**
	 * Constructs a new <code>OtherProjectManager</code>.
	 */
	public OtherProjectManager() {
		super(WatershedI18n.getI18n("Watershed.OtherProjectManager.Name").getLabel());
	}
	
	/**
	 * Return the class name of an <code>OtherProject</code>.
	 *
	 * @return the class name of an <code>OtherProject</code>.
	 */
	public String getObjectClass() {
		return OTHER_PROJECT_CLASS;
	}
	
	/**
	 * Find an <code>OtherProject</code> at the given <code>WorldPt</code>.
	 * A tolerance parameter is also passed in to indicate how close the
	 * given world point has to be to the <code>OtherProject</code> in order to
	 * qualify as a "find".
	 *
	 * @param wpt the world location to search around.
	 * @param tol the tolerance in world coordinates.
	 * @param useIconPosition whether to search at the icon position on the active map.
	 * @return the <code>OtherProject</code> matching the search criteria.
	 */
	public OtherProject findOtherProject(WorldPt wpt, double tol, boolean useIconPosition) {
		Object[] cpts = getObjects();
		// A square of side 2*tol around wpt; the first match in list order wins, not the nearest.
		WorldRect rc = new WorldRect(wpt.e-tol, wpt.n+tol, wpt.e+tol, wpt.n-tol);
		// One point is reused and re-initialised for each project.
		WorldPt pt = new WorldPt();
		int [] xy = null;
		MapScale scale = null;
		// Icon mode needs an active map window; without one, nothing is found.
		if (useIconPosition) {
		    xy = new int [2];
		    MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		    if (map == null)
		        return null;
		    scale = map.getMapPanel().scale();
		}
		for (int i=0; i<cpts.length; i++) {
			OtherProject op = (OtherProject)cpts[i];
			if (op == null)
				continue;

			pt.init(op.getReferencePt());
			if (useIconPosition && scale != null) {
			    // Converts to map x/y, shifts by the icon position, and converts back, so the hit
			    // test uses the drawn icon position.
			    xy[0] = scale.e2x(pt.e);
			    xy[1] = scale.n2y(pt.n);
				StudySystemGlyph.getOtherProjectIconPosition(op.getIconPosition(), xy);
			    pt.init(scale.x2e(xy[0]), scale.y2n(xy[1]));
			}
			

			if (rc.contains(pt))
				return op;
		}
		return null;
	}
	
	/**
	 * Create a new <code>OtherProject</code> at the given world point
	 * with the given name and description.  If the name is <code>null</code> then
	 * the name of the <code>OtherProject</code> is set to "OtherProject"
	 * combined with its id and the description is left blank.
	 *
	 * @param wpt the world location of the other project.
	 * @param alignment the <code>Watershed's StreamAlignmentIfc</code>.
	 * @param name the name of the other project.
	 * @param description the description of the other project.
	 * @return the new <code>OtherProject</code>.
	 */
	public OtherProject	addOtherProject(WorldPt wpt, StreamAlignmentIfc alignment, String name, String description) {
		OtherProject op;
		if (name != null)
			op = (OtherProject)newDataObject(name, description);
		else
			op = (OtherProject)newDataObject("OtherProject", "");

		if (op == null)
			return op;
		
		op.setReferencePt(wpt);
		
		if (alignment != null) {
			// When no reach or alignment is found, the stream id is left unset but the project is
			// still added.
			StreamElement elem = alignment.findNearestReach(wpt, new WorldPt());
			if (elem != null) {
				op.setStreamId(elem.getIndex());
			}
			else {
				System.out.println("addOtherProject:Failed to find StreamElement");
			}
		}
		else {
			System.out.println("addOtherProject: failed to find StreamAlignment");
		}
		addNewObject(op);
		if (name == null)
			op.setName(op.getName()+op.getId());
		op.updateComputationPoint();

		op.setModified(true);

		return op;
	}
}
