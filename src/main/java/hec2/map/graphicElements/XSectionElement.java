/*
 * Represents a cross-section line on the map that records a stream station and the reach it
 * belongs to, and tests whether a world point lies on its line within a tolerance.
 */
package hec2.map.graphicElements;

import hec.map.WorldLine;
import hec.map.WorldPt;

public class XSectionElement extends LineElement {

    private static final long serialVersionUID = -1620243577825097239L;

    private static String TYPE = null;

    private double _station = 0;

    private ReachElement _reachElement;

    public XSectionElement() {
        setIconFilename("Images/rss/treeIcons/XSection.gif");
    }

    public void setStreamStation(double p_station) {
        _station = p_station;
    }

    public double getStreamStation() {
        return _station;
    }

    public void setReach(ReachElement p_reach) {
        _reachElement = p_reach;
    }

    public ReachElement getReach() {
        return _reachElement;
    }

    public String getElementType() {
        // The localized type label is looked up once and cached in the static TYPE, which every
        // instance shares, so later calls skip the lookup.
        if (TYPE == null)
            TYPE = GEI18n.getI18n("GraphicElement.XSection").getText();
        return TYPE;
    }

    public boolean contains(WorldPt wpt, double tol){

        // A missing point or a missing line gives false instead of a distance test.
        if(wpt == null || getLine() == null)
            return false;

        if (getLine() == null) {
            return false;
        }
        WorldLine line = getLine();
        return line.nearPt(wpt, tol);
    }
}
