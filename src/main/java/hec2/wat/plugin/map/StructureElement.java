/*
 * A single structure point on the map that hands its drawing to the StructureElements collection
 * that owns it. It keeps an id plus a northing and easting. draw does nothing until a parent has
 * been set through setParent, and only while the element is selected. It then builds a transform
 * from the display coordinate system to the element's own and passes its location to the parent.
 */
package hec2.wat.plugin.map;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.MapPanel;
import hec.map.TransformMapScale;
import hec.map.crs.CRSException;

import hec2.map.GraphicElement;

import java.awt.Graphics;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StructureElement extends GraphicElement{

	private static final long serialVersionUID = 7703862544345025340L;

	
	
	
	private long _id;
    private double _northing;
    private double _easting;
    private StructureElements _parent;
    
    public StructureElement(long id, double n, double e){
        _id = id;
        _northing = n;
        _easting = e;
    }
 public long getId(){
     return _id;
 }

 public void setParent(StructureElements parent){
  _parent = parent;   
 }
    @Override
    public void draw(Graphics g, MapPanel panel, boolean selected,boolean editing){
        if(_parent !=null && selected){
        try {
            TransformMapScale tms = new TransformMapScale(panel.scale(),
                    DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), 
                    getCoordinateReferenceSystem());
            _parent.draw(g,tms,selected,editing,_northing,_easting);
        } catch (CRSException ex) {
            Logger.getLogger(StructureElement.class.getName()).log(Level.WARNING,ex.getMessage(),ex);
        }
        }
    }

}
