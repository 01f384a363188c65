/*
 * Manages the study's diversions through the StudyManager base: it creates one from a start node,
 * an optional end node and drawn points, and finds one near a map point. createDiversion builds
 * the object with newDataObject, ties it to the from node's stream and the manager's alignment,
 * and registers it with addNewObject. When inflowType is 1, it also asks the reservoir list for a
 * reservoir at the from node and records that reservoir's id and a fractional offset.
 * findDiversion scans the managed objects and returns the first whose line, upstream node or
 * downstream node lies within the tolerance.
 */
package hec2.watershed.model;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.Node;
import hec.model.StreamSegment;
import hec.watershed.model.Diversion;
import hec.watershed.model.Reservoir;

import hec2.watershed.util.WatershedI18n;

import java.util.List;
import java.util.Vector;

/**
 * This class is used by the GUI to manage <code>hec.watershed.model.Diversion</code>
 * objects. 
 */
public class DiversionManager extends StudyManager {
	
	private static final String DIVERSION_CLASS = "hec.watershed.model.Diversion";
	
	public DiversionManager() {
		super(WatershedI18n.getI18n("Watershed.DiversionManager.Name").getLabel());
	}
	
	/**
	 * Get the Class name of a <code>Diversion</code>.
	 * @return the Class name of a <code>Diversion</code>.
	 */
	public String getObjectClass() {
		return DIVERSION_CLASS;
	}
	
	/**
	 * Returns null when fromNode is null or when newDataObject yields null; ptVec must not be
	 * null, because addAll is called on it.
	 */
	public Diversion createDiversion(	Node fromNode, Node toNode, List<WorldPt> ptVec, double value, int inflowType,
			String name, String description) {
		
		if (fromNode == null)
			return null;
		
		Diversion div;
		if (name != null)
			div = (Diversion)newDataObject(name, description);
		else
			div = (Diversion)newDataObject("Diversion", "");
		if (div == null)
			return null;
		
		// attach the from node and, if given, the to node
		div.addNode(fromNode, 1);
		if (toNode != null)
			div.addNode(toNode, 0);
		WorldLine wl = new WorldLine();
		wl.pts.addAll(ptVec);
		div.setLine(wl);
		div.setStreamId(fromNode.getStreamIndex());
		div.setStreamName(fromNode.getStreamName());
		div.setStreamAlignment(getAlignment());
		
		addNewObject(div);
		// The id is read only after addNewObject, so a default name such as "Diversion" with id 7
		// becomes "Diversion7"; a caller-supplied name is kept as given.
		if (name == null)
			div.setName(div.getName()+div.getId());
		
		// determine if the from node is within a reservoir
		if (inflowType == 1) {
			// The common data list registered under the Reservoir class name must be a
			// ReservoirManager, or this cast fails; the lookup uses the from node's stream index
			// and coordinate.
			Reservoir res = ((ReservoirManager)getCommonDataListContainer().getCommonDataList(Reservoir.class.getName())).findReservoir(fromNode.getStreamIndex(), fromNode.getStreamCoord());
			if (res != null) {
				Vector v = res.getStreamSegmentVector();
				if (v != null) {
					StreamSegment seg;
					for (int i=0; i<v.size(); i++) {
						seg = (StreamSegment)v.get(i);
						// Both bounds are strict, so a node exactly at a segment end gets no
						// reservoir id or offset; the break keeps the first matching segment.
						if ((seg.streamIndex == fromNode.getStreamIndex()) && (fromNode.getStreamCoord() < seg.upstreamCoord) &&
								(fromNode.getStreamCoord() > seg.downstreamCoord)) {
							// For example, coord 150 on a segment from 100 to 200 gives (150 - 100) / 100
							// = 0.5.
							double offset = (fromNode.getStreamCoord() - seg.downstreamCoord) / (seg.upstreamCoord - seg.downstreamCoord);
							div.setReservoirId(res.getId());
							div.setReservoirOffset(offset);
							break;
						}
					}					
				}
			}
		}
		
		div.setInflowType(inflowType);
		div.updateComputationPoint();
		div.loadData();
		div.setModified(true);
		return div;
	}
	
	public Diversion findDiversion(WorldPt wpt, double tol) {
		Object[] divList = getObjects();
		if ((divList == null) || (divList.length == 0))
			return null;
	
		// Node locations are tested against this box, while the line is tested with nearPt at the
		// same tol; the first hit in list order wins.
		WorldRect rc = new WorldRect(wpt, tol);
		
		Diversion diversion;
		for (int i=0; i<divList.length; i++) {
			diversion = (Diversion)divList[i];
			if (diversion == null)
				continue;
			if (diversion.getLine().nearPt (wpt, tol) )
				return diversion;
			Node n = diversion.getUpstreamNode();
			if (n != null) {
				WorldPt pt = n.getLocation();
				if (rc.contains(pt))
					return diversion;
			}
			n = diversion.getDownstreamNode();
			if (n != null) {
				WorldPt pt = n.getLocation();
				if (rc.contains(pt))
					return diversion;
			}
		}
		return null;
	}
}
