/*
 * Wraps an elevation map manager's grid as a map layer. It builds an inner glyph for the manager's
 * elevation map and forwards drawing, elevation queries, scale limits and data record changes to
 * it. setMap must run after the map panel is set, because the inner glyph is built from
 * getMapPanel(). Visibility is kept in the drawing attribute set when a subclass supplies one, and
 * in the base glyph state otherwise. After close, of the methods that use the inner glyph, only
 * fillMap and getDataRecord check for its absence.
 */
package hec2.fia.map;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.MapScale;
import hec.map.WorldPt;

import hec2.fia.model.ElevationMapManager;

import java.awt.Graphics;

import rma.util.LinearColorContour;

public class ElevationManagerGlyph 
	extends hec.map.MapGlyph 
	implements ElevationGlyph
{
	protected MapGlyph _elevationGlyph = null;
	
	
	@Override
	public void setMap(MapObjectInterface map) 
	{
		_map = map;
		_mapIdentifier = ((ElevationMapManager)map).getElevationMap().getMapIdentifier();
		// This runs on every setMap, so a new inner glyph replaces any earlier one and its data
		// record; it is built first, since setDataRecord below goes through it.
		createElevationGlyph(((ElevationMapManager)map).getElevationMap());
		// A record already on the map identifier is left alone. Only when it is absent is a
		// default built, filled from the ASCII file at the map path when it uses that form and the
		// map is a MapObject, and then applied.
		GlyphDataRecord data =  ((ElevationMapManager)map).getElevationMap().getMapIdentifier().getGlyphDataRecord();
		if(data == null)
		{
			data = getDefaultDataRecord();
			if (data != null)
			{
				
				if (data.useAsciiSerialization() && map instanceof MapObject)
				{
					MapObject mapObj = (MapObject)map;
					hec.appInterface.FileOpener fo = mapObj.getFileOpener();
					data.readAsciiSerialized(map.getMapIdentifier().getPath(), fo);
				}
				setDataRecord(data);
			}
		}
	}
	
	protected void createElevationGlyph(ElevationMap elevationMap)
	{
		// The factory picks the glyph class for the elevation map, and the casts to ElevationGlyph
		// elsewhere in this class require that it implement that interface.
		_elevationGlyph = MapGlyphFactory.newMapGlyph(getMapPanel(), elevationMap);
		_elevationGlyph.setShown(true);
	}
	
	public MapGlyph getElevationGlyph()
	{
		return _elevationGlyph;
	}
	
	@Override
	public void draw(Graphics graphics, MapScale scl) 
	{
		_elevationGlyph.draw(graphics, scl);
	}
	@Override
	public void fillMap(boolean load) 
	{
		if(_elevationGlyph != null)
		{
			_elevationGlyph.fillMap(load);
		}
	}
	
	@Override
	public double getMaximumElevation() 
	{
		return ((ElevationGlyph)_elevationGlyph).getMaximumElevation();
	}
	
	@Override
	public double getMinimumElevation() 
	{
		return ((ElevationGlyph)_elevationGlyph).getMinimumElevation();
	}
	
	@Override
	public void drawElevationStats(Graphics g, LocalRegion region) 
	{
		
		((ElevationGlyph)_elevationGlyph).drawElevationStats(g, region);
	}
	
	@Override
	public double getNoDataValue() 
	{
		return ((ElevationGlyph)_elevationGlyph).getNoDataValue();
	}
	
	@Override
	public float getElevationAt(int ix, int iy) 
	{
		return ((ElevationGlyph)_elevationGlyph).getElevationAt(ix, iy);
	}
	
	/**
	 * Converts the world easting and northing to panel pixels with the panel's current scale, then
	 * reads the grid at that pixel.
	 */
	public float getElevationAt(WorldPt wp)
	{
		MapScale scale =_mapPanel.scale();
		int ix = scale.e2x(wp.e);
		int iy = scale.n2y(wp.n);
		return getElevationAt(ix,iy);
	}
	
	/**
	 * Every call marks the manager modified, including the call setMap makes when it applies a
	 * default record.
	 */
	@Override
	public void setDataRecord(GlyphDataRecord rec) 
	{
		
		((ElevationGlyph)_elevationGlyph).setDataRecord(rec);
		((ElevationMapManager)_map).setModified(true);
	}
	
	@Override
	public GlyphDataRecord getDataRecord() 
	{
		if( _elevationGlyph==null)
		{
			return null;
		}
		return _elevationGlyph.getDataRecord();
	}
	
	@Override
	public void setMinimumScale(int minScale) 
	{
		((ElevationGlyph)_elevationGlyph).setMinimumScale(minScale);
	}
	
	@Override
	public void setMaximumScale(int maxScale) 
	{
		((ElevationGlyph)_elevationGlyph).setMaximumScale(maxScale);
	}
	
	@Override
	public int getMinimumScale() 
	{
		return _elevationGlyph.getMinimumScale();
	}
	
	@Override
	public int getMaximumScale() 
	{
		return _elevationGlyph.getMaximumScale();
	}
	
	@Override
	public boolean isShown() 
	{
		hec.map.ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null)
		{
			return super.isShown();
		}
		return aset.isShown();
	}
	
	@Override
	public void setShown(boolean shown) 
	{
		hec.map.ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null)
		{
			super.setShown(shown);
			return;
		}
		aset.setShown(shown);
	}
	
	public void close() {
		
		_elevationGlyph = null;
	}
	
	@Override
	public void init() 
	{
	}
	
	@Override
	public GlyphDataRecord getDefaultDataRecord() 
	{
		GlyphDataRecord record =super.getDefaultDataRecord();;
		// Only an elevation record gets a linear color contour, set to blue (0,0,255); any other
		// record comes back as the base class built it.
		if( record instanceof ElevationGlyphDataRecord)
		{
			LinearColorContour cc = new LinearColorContour();
			cc.setColor(new java.awt.Color(0,0,255));
			((ElevationGlyphDataRecord)record).setColorContour(cc);
		}
		
		return record;
	}
}
