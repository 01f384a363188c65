/*
 * Inundation map layer that uses the elevation glyph's drawing and queries and keeps its
 * visibility in the inundation attribute set for the panel's mode.
 */
package hec2.fia.map;

import hec.map.ElevationGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.InnundationManager;

public class InundationGlyph extends ElevationManagerGlyph implements ElevationGlyph 
{
	InundationManagerAttributeSet _inundationDas;
	
	public InundationGlyph(MapPanel panel, InnundationManager map)
	{
		// The panel must be set first because setMap builds the inner glyph from getMapPanel().
		setMapPanel(panel);
		setMap(map);
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
		_inundationDas= (InundationManagerAttributeSet)modeDas.getModelAttributeSet(InundationManagerAttributeSet.NAME);
		_inundationDas.setGlyph(this);
	}
	
	@Override
	public void init() 
	{
	}

	@Override
	public ModelDrawingAttributeSet getAttributeSet() 
	{
		return _inundationDas;
	}	
}
