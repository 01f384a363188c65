/*
 * A lightweight map element for one structure, holding its id and northing/easting. It does no
 * drawing of its own. When it is selected and has a parent StructureElements set through
 * setParent, it builds a TransformMapScale from the panel and asks the parent to draw the symbol
 * at its coordinates.
 */
package hec2.fia.plugins.wat.graphicElements;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.MapPanel;
import hec.map.TransformMapScale;
import hec.map.crs.CRSException;

import hec2.map.GraphicElement;

import java.awt.Graphics;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class represents a single Structure element
 *
 */
public class StructureElement extends GraphicElement
{
	private final long _id;
	private final double _northing;
	private final double _easting;
        private StructureElements _parent;
		
	/**
	 * When StructureElements builds these, the id it passes is the array index of the structure,
	 * not its stored id.
	 */
	public StructureElement(long id, double n, double e)
	{
		_id = id;
		_northing = n;
		_easting = e;
	}
	
	public double getNorthing()
	{
		return _northing;
	}
	
	public double getEasting()
	{
		return _easting;
	}
	
	public long getId()
	{
		return _id;
	}

        public void setParent(StructureElements parent) {
            _parent = parent;
        }
        
	public void draw(Graphics g, MapPanel panel, boolean selected, boolean editing) {
            // Unselected structures draw nothing here, and so do structures without a parent.
            if (_parent!=null&&selected) {
                TransformMapScale tms = null;
                try
                {
                        tms = new TransformMapScale(panel.scale(), DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), getCoordinateReferenceSystem());
                        _parent.draw(g, tms, selected, editing, _northing, _easting);
                }
                catch (CRSException ex)
                {
                        Logger.getLogger(StructureElement.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
                }
            }
        }

}
