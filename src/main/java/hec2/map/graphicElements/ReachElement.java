/*
 * Models a stream reach on the map as a line element identified by a stream name and a
 * downstream-to-upstream station range. Changing the name or either station clears the line-set
 * flag, and only setLine sets it again. Callers can use the flag to tell whether the drawn line
 * still matches the reach definition. Drawing of extra features walks the secondary element list
 * and recurses into nested reaches.
 */
package hec2.map.graphicElements;

import com.rma.map.ReachDrawPropData;

import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;

import java.awt.Graphics;
import java.util.List;

public class ReachElement extends LineElement {
   private static final long serialVersionUID = -7282064995981747283L;
	/**
	 * Localized type label, loaded on the first getElementType call and then shared by every
	 * instance.
	 */
	private static String TYPE;
	private String _streamName;
	private double _downstreamStation;
	private double _upstreamStation;
	/**
	 * True only after setLine; any change to the name or either station clears it.
	 */
	private boolean _lineSet;
	
	public ReachElement(){
		super();
		// Negative infinity marks a station that has not been set.
		_downstreamStation = Double.NEGATIVE_INFINITY;
		_upstreamStation = Double.NEGATIVE_INFINITY;
		_lineSet = false;
		setIconFilename("Images/rss/treeIcons/Reach.gif");
	}

	public void setStreamName(String name){
		if(name != null){
			_streamName = name.trim();			
		}else{
			_streamName = null;
		}
		// The reach definition changed, so any line set earlier no longer matches it.
		setLineSet(false);
	}
	
	public String getStreamName(){
		return _streamName;
	}
	
	public void setDownstreamStation(double streamStation){
		_downstreamStation = streamStation;	
		setLineSet(false);
	}
	
	public void setUpstreamStation(double streamStation){
		_upstreamStation = streamStation;
		setLineSet(false);
	}
	
	public double getDownstreamStation(){
		return _downstreamStation;
	}
	
	public double getUpstreamStation(){
		return _upstreamStation;
	}
	
	public void setLineSet(boolean lineSet){
		_lineSet = lineSet;
	}
	
	public boolean getLineSet(){
		return _lineSet;
	}
	
	public String getElementType() {
		if(TYPE == null){
	        TYPE = GEI18n.getI18n("GraphicElement.Reach").getText();			
		}
        return TYPE;
    }
	
	/**
	 * Reports no hit for every point, whether or not it is null.
	 */
	public boolean contains(WorldPt wpt, double tol) {
		if(wpt == null){
			return false;
		}
		return false;
	}
	
	/**
	 * The range is inclusive and assumes downstream is not above upstream: with 100 and 250,
	 * station 250 matches but 260 does not, and reversed bounds match nothing.
	 */
	public boolean containsStation(double stationLocation){
		if(stationLocation >= _downstreamStation && stationLocation <= _upstreamStation){
			return true;
		}
		return false;
	}
	
	public void setLine(WorldLine line){
		super.setLine(line);
		setLineSet(true);
	}
	
	/**
	 * Draws nothing itself; it only forwards to secondary elements that are reaches, so subclasses
	 * supply the actual drawing. A null list gives size 0 and draws nothing.
	 */
	public void drawAdditionalFeatures(Graphics g, MapScale scale, ReachDrawPropData reachData){
		List elementList = getSecondaryElementList();
		int size  = elementList == null ? 0 : elementList.size();
		Object element;
		for(int i = 0; i < size; i++){
			element = elementList.get(i);
			if(element instanceof ReachElement){
				((ReachElement)element).drawAdditionalFeatures(g, scale, reachData);
			}
		}
	}
}
