/*
 * Map glyph for an ArrivalTimeManager grid that draws through the inherited elevation glyph code.
 * The constructor binds it to the panel's shared arrival-time attribute set, and getAttributeSet
 * returns that set.
 */
package hec2.fia.map;

import hec.map.ElevationGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.ArrivalTimeManager;

public class ArrivalTimeGridGlyph extends ElevationManagerGlyph implements ElevationGlyph
{

    ArrivalTimeGridManagerAttributeSet _inundationDas;

    public ArrivalTimeGridGlyph(MapPanel mapPanel, ArrivalTimeManager map) {
        setMapPanel(mapPanel);
        setMap(map);

	    ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
	    // The cast fails unless an ArrivalTimeGridManagerAttributeSet is registered under
	    // "ArrivalTimeManager" for this panel's mode.
	    _inundationDas = (ArrivalTimeGridManagerAttributeSet)modeDas.getModelAttributeSet("ArrivalTimeManager");
	    _inundationDas.setGlyph(this);
    }
    public void init()
    {
	// nothing to initialize
    }

    
    public ModelDrawingAttributeSet getAttributeSet()
    {
        return _inundationDas;
    }
}
