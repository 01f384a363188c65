/*
 * Map glyph for a DepthVelocityManager grid drawn through the inherited elevation glyph code. It
 * binds itself to the panel's DepthVelocityGridManagerAttributeSet, which getAttributeSet returns.
 */
package hec2.fia.map;

import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.DepthVelocityManager;

public class DepthVelocityGridGlyph extends ElevationManagerGlyph
{
    DepthVelocityGridManagerAttributeSet _attributeSet;

    public DepthVelocityGridGlyph(MapPanel mapPanel, DepthVelocityManager map) {
        setMapPanel(mapPanel);
        setMap(map);

	    ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
	    // The cast fails unless that attribute set class is registered under
	    // "DepthVelocityManager" for the panel's mode.
	    _attributeSet = (DepthVelocityGridManagerAttributeSet)modeDas.getModelAttributeSet("DepthVelocityManager");
	    _attributeSet.setGlyph(this);
    }
    public void init()
    {
	// nothing to initialize
    }

    
    public ModelDrawingAttributeSet getAttributeSet()
    {
        return _attributeSet;
    }
}
