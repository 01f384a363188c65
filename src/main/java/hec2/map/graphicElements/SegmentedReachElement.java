/*
 * A reach whose display also includes a list of polygon segment elements. Drawing first runs the
 * inherited secondary-element pass, then paints each segment.
 */
package hec2.map.graphicElements;

import com.rma.map.ReachDrawPropData;

import hec.map.MapScale;

import java.awt.Graphics;
import java.util.List;

/*
 * This class is responsible for the visual representation of "stream reaches"
 * in the watershed mapgraphic.
 */
public class SegmentedReachElement extends ReachElement{
	private static final long serialVersionUID = 721496101601994253L;

	/**
	 * Null until setSegmentList is called; null is drawn as an empty list.
	 */
	private List<CenteredPolygonElement> _segmentList = null;

	public List<CenteredPolygonElement> getSegmentList() {
		return _segmentList;
	}

	public void setSegmentList(List<CenteredPolygonElement> segmentList) {
		this._segmentList = segmentList;
	}

	public String getElementType() {
		return GEI18n.getI18n("GraphicElement.SegmentedReach").getText();
	}

	public void drawAdditionalFeatures(Graphics g, MapScale scale, ReachDrawPropData reachData){
		super.drawAdditionalFeatures(g, scale, reachData);
		
		List<CenteredPolygonElement> segElemList = getSegmentList();
		int size  = segElemList == null ? 0 : segElemList.size();

		for(int i = 0; i < size; i++){
			CenteredPolygonElement segElem = segElemList.get(i);
			// Fill and outline both take the outline colour from the draw properties, so segments
			// appear solid in that one colour.
			segElem.setFillColor(reachData.outlineColor);
			segElem.setOutlineColor(reachData.outlineColor);
			segElem.draw(g, scale);
		}
	}
}
