/*
 * Draws one grids/cross-sections event by handing its depth grid and depth-velocity grid to child
 * glyphs. The static block registers the layer-list entry class and the attribute set class with
 * their factories. The constructor then finds this panel's attribute set and registers the glyph
 * with it. When that set is present, visibility lives in it rather than in the glyph. Each draw
 * loads the map object first, then draws each child whose flag is on and whose map object exists,
 * creating each child glyph once and reusing it.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.map;

import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;

import java.awt.Graphics;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GridsCrossSectionsMapGlyph extends MapGlyph
{
public
	GridsCrossSectionsMapGlyph(MapPanel panel, GridsCrossSectionsMapObject map)
	{
		super(panel, map);
		// The mode attribute set is looked up by the panel's string form, and the cast assumes
		// that the set stored under NAME is a GridsCrossSectionsAttributeSet.
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
		mModelDrawingAttributeSet =
			(GridsCrossSectionsAttributeSet) modeDas.getModelAttributeSet(GridsCrossSectionsAttributeSet.NAME);
		mModelDrawingAttributeSet.setGlyph(this);
	}
	
	GridsCrossSectionsAttributeSet mModelDrawingAttributeSet;
	
	public ModelDrawingAttributeSet getAttributeSet()
	{
		return mModelDrawingAttributeSet;
	}
	
	public boolean 
		isShown() 
	{
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null) {
			return super.isShown();
		} else return aset.isShown();
	}
	public void
		setShown(boolean shown)
	{
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null) {
			super.setShown(shown);
		} else aset.setShown(shown);
	}
	

	/**
	 * Runs when the class is initialized, before any constructor body, so both factory mappings
	 * are in place by the time a glyph is built.
	 */
	static
	{
		LayerSelectionFactory.addMapping(GridsCrossSectionsMapGlyph.class.getName(),
										 GridsCrossSectionsGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(GridsCrossSectionsAttributeSet.NAME, GridsCrossSectionsAttributeSet.class.getName());
	}

	MapGlyph depthGridGlyph = null;
	MapGlyph depthVelocityGlyph = null;
	
	@Override
	public void draw(Graphics graphics, MapScale scl)
	{
		GridsCrossSectionsMapObject mo = (GridsCrossSectionsMapObject)getMap();
		try
		{
			mo.load();
		}
		catch(IOException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return;
		}
		ModelDrawingAttributeSet attributeSet = getAttributeSet();
		
		MapObject object = mo.getDepthGridMapObject();
		boolean drawDepthGrid = attributeSet.isAttributeShown(GridsCrossSectionsAttributeSet.DEPTH_GRID);
		if(drawDepthGrid && object != null)
		{
			// Built from the first depth grid object seen and reused on later draws, even if the
			// map object later returns a different one.
			if(depthGridGlyph == null) {
				depthGridGlyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
			}
			depthGridGlyph.draw(graphics, scl);
		}
		
		object = mo.getDepthVelocityMapObject();
		boolean drawDepthVelocityGrid = attributeSet.isAttributeShown(GridsCrossSectionsAttributeSet.DEPTH_VELOCITY);
		if(drawDepthVelocityGrid && object != null)
		{
			if(depthVelocityGlyph == null) {
				depthVelocityGlyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
			}
			depthVelocityGlyph.draw(graphics, scl);
		}
	}

}
