/*
 * Represents a reservoir on the map by an optional region, a reference point, the stream segments
 * it covers, and dam locations. Setting a region also moves the reference point, and the lazily
 * built icon is placed at that reference point. Hit testing checks the region first, then each
 * stream segment against the stream alignment, and then a square around the reference point.
 * Segments are rebuilt from model stream segments by resolving each segment's stream index to a
 * named reach.
 */
package hec2.map.graphicElements;

import com.rma.model.StreamAlignmentContainer;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.model.StreamSegment;

import hec2.map.GraphicElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing Reservoir storage within the WAT watershed.
 */
public class ReservoirElement extends GraphicElement {
   private static final long serialVersionUID = -7683986732741663966L;
	/**
	 * Localized type label, loaded on the first getElementType call and shared by all instances.
	 */
	private static String TYPE;
	
	private WorldRegion _region;
	/**
	 * Reused for the element's lifetime; setReferencePt overwrites its values rather than
	 * replacing the object.
	 */
	private WorldPt _referencePt = new WorldPt();
	private List<WatStreamSegment> _streamSegments = new ArrayList<>(0);
	private List<ReservoirDam> _damLocations = new ArrayList<>(0);
	private List _inflowLocations = new ArrayList<>(0);
	
	private String _mapIconPath;
	
	/**
	 * Built on the first getIconElement call and kept, so later changes to the icon path or
	 * reference point do not rebuild it.
	 */
	private IconElement _iconElement;
	
	public ReservoirElement(){
		super();
		setIconFilename("Images/rss/treeIcons/Reservoir.gif");
	}
	
	public ReservoirElement(String programName){
		super(programName);
	}
	
	public WorldRegion getRegion() {
		return _region;
	}
	
	/**
	 * Single World Region defining features of reservoir
	 * @param reg
	 */
	public void setRegion(WorldRegion reg){
		// A null region leaves both the current region and the reference point unchanged.
		if(reg == null){
			return;
		}
		_region = (WorldRegion) reg.clone();
		// The second point of the region becomes the reference point; a region with one point
		// keeps the previous reference point.
		if(_region.pts.size() > 1){
			setReferencePt((WorldPt) _region.pts.elementAt(1));
		}
	}

	public void setReferencePt(WorldPt pt) {
		if(pt == null){
			// Negative infinity in both coordinates marks an unset point.
			_referencePt.init(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		}else{
			_referencePt.init(pt);
		}
		setModified(true);
	}
	
	public WorldPt getReferencePt() {
		return _referencePt;
	}

	public String getElementType() {
		if(TYPE == null){
	        TYPE = GEI18n.getI18n("GraphicElement.Reservoir").getText();			
		}
        return TYPE;
    }
	
	public void setStreamSegmentList(List streamSegmentList, StreamAlignmentIfc streamAlignment){
		// The list is cleared first, so null arguments leave the element with no segments.
		_streamSegments.clear();
		if(streamSegmentList == null || streamAlignment == null){
			return;
		}
		for(int i = 0; i < streamSegmentList.size(); i++){
			StreamSegment hecStreamSegment = (StreamSegment)streamSegmentList.get(i);
			if(hecStreamSegment != null){
				// Segments whose stream index does not resolve to a reach are dropped rather than
				// kept without a name.
				StreamElement streamElement = streamAlignment.findReach(hecStreamSegment.streamIndex);
				if(streamElement != null){
					WatStreamSegment watStreamSegment = new WatStreamSegment(hecStreamSegment, streamElement.getName());
					_streamSegments.add(watStreamSegment);
				}
			}
		}
	}
	
	public List<WatStreamSegment> getStreamSegmentList(){
		return _streamSegments;
	}
	
	public void setInflowLocations(List inflowLocations){
	}
	
	public void setDamLocations(List damLocations){
	}
	
	public boolean contains(WorldPt wpt, double tol) {
		if(wpt == null){
			return false;
		}
		if(_region != null && _region.contains(wpt)){
			return true;
		}
		return false;
	}
	
	/**
	 * Tests in order: inside the region, on any stream segment within tol, then inside a square of
	 * side tol centred on the reference point. With tol 10 and reference point (100, 200), the
	 * square spans east 95 to 105 and north 195 to 205.
	 */
	public boolean contains(WorldPt wpt, double tol, StreamAlignmentContainer alignment) {
		if(wpt == null){
			return false;
		}
		
		if(_region != null && _region.contains(wpt)){
			return true;
		}
		
		for(int i = 0; i < _streamSegments.size(); i++){
			WatStreamSegment streamSegment = _streamSegments.get(i);
			if(streamSegment.contains(wpt, tol, alignment)){
				return true;
			}
		}
		double width = tol;
		// Makes sure the icon exists before the square test, although the square itself is built
		// only from the reference point.
		getIconElement();
		WorldPt refPt = getReferencePt();
		WorldRect rc = new WorldRect(refPt.e - width / 2.0, refPt.n + width / 2.0, refPt.e + width / 2.0, refPt.n - width / 2.0);
		return rc.contains(wpt);
	}
	
	/**
	 * Returns the worldExent of the graphicElement
	 * @return WorldRect
	 */
	public WorldRect getExtents() {
		// Extents come from the region bounds only; without a region the rectangle is left as
		// constructed.
		WorldRect rect = new WorldRect();
		if(_region != null){
			rect.init(_region.getWorldRectBounds());
		}
		if(_streamSegments != null){
			for(int i = 0; i < _streamSegments.size(); i++){
				WatStreamSegment streamSegment = _streamSegments.get(i);
			}
		}
		return rect;
	}
	
	public void addDamLocation(String streamname, double station){
		// Null or empty stream names and negative stations are ignored; duplicates are kept.
		if(streamname == null || streamname.isEmpty() || station < 0.0){
			return;
		}
		ReservoirDam dam = new ReservoirDam(streamname, station);
		_damLocations.add(dam);
	}
	
	public List<ReservoirDam> getDams(){
		return _damLocations;
	}
	
	public void setMapIconPath(String iconPath){
		_mapIconPath = iconPath;
	}
	
	public String getMapIconPath(){
		return _mapIconPath;
	}
	
	public IconElement getIconElement(){
		if(_iconElement == null){
			String iconPath = getMapIconPath();
			if(iconPath == null){
				// Default icon used when no map icon path has been set.
				iconPath = "Images/rss/reservoirup.gif";
			}
			_iconElement = new IconElement();
			_iconElement.setPoint(getReferencePt());
			_iconElement.setIconName(iconPath);
			_iconElement.setCoordinateReferenceSystem(getCoordinateReferenceSystem());
		}
		return _iconElement;
	}
}
