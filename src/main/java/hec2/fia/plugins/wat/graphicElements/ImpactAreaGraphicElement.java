/*
 * A GeometryElement whose element type is the fixed label "Emergency Planning Zone", cached lazily
 * in a static field; the no-argument form starts with no geometry.
 */
package hec2.fia.plugins.wat.graphicElements;

import com.vividsolutions.jts.geom.Geometry;

public class ImpactAreaGraphicElement extends GeometryElement {
	
	private static String TYPE;

	public ImpactAreaGraphicElement()
	{
		super(null);
	}

	public ImpactAreaGraphicElement(Geometry geometry)
	{
		super(geometry);
	}	

	public String getElementType()
	{
                if (TYPE==null)
                    TYPE = "Emergency Planning Zone";
		return TYPE;
	}	
}
