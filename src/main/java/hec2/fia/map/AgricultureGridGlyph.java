/*
 * Map glyph for an AgricultureGridManager, drawn through the inherited elevation glyph machinery.
 * At construction it fetches the shared agriculture attribute set for this map panel and registers
 * itself on it, so the set and glyph point at each other.
 */
package hec2.fia.map;

import hec.map.GlyphDataRecord;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.raster.RasterGlyph;

import hec2.fia.model.AgricultureGridManager;

import java.awt.Graphics;

public class AgricultureGridGlyph extends ElevationManagerGlyph
{
	AgricultureGridDrawingAttributeSet _terrainModelDas;

	public AgricultureGridGlyph(MapPanel mapPanel, AgricultureGridManager map) {
		setMapPanel(mapPanel);
		setMap(map);

		// The mode attribute set is keyed by the panel's string form; the cast fails unless the
		// attribute set class was mapped for "AgriltureGridManager", as AgricultureNassGlyph's
		// static block does.
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
		_terrainModelDas = (AgricultureGridDrawingAttributeSet)modeDas.getModelAttributeSet("AgriltureGridManager");
		_terrainModelDas.setGlyph(this);
	}

	public GlyphDataRecord getDataRecord() {
		return super.getDataRecord();
	}

	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _terrainModelDas;
	}

	public void draw(Graphics g, MapScale scl)
	{
		// Interpolation is switched off before every draw, and only when the wrapped glyph is a
		// raster.
		if (_elevationGlyph instanceof RasterGlyph){
			((RasterGlyph)_elevationGlyph).setInterpolate(false);
		}
		super.draw(g, scl);
	}
}
