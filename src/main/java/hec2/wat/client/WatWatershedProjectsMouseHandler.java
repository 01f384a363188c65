/*
 * Gives the shared watershed map mouse handler the condition and stream alignment of the
 * alternative glyph shown on the map panel. Both getters look the glyph up again on every call,
 * cast its map object to AbstractStudyIfcManager, and return null when no such glyph is on the
 * map.
 */
package hec2.wat.client;

import com.rma.client.MapMouseHandler;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.watershed.client.AbstractAlternativeGlyph;
import hec2.watershed.client.AbstractWatershedProjectsMouseHandler;
import hec2.watershed.model.AbstractStudyIfcManager;

public class WatWatershedProjectsMouseHandler extends AbstractWatershedProjectsMouseHandler 
											implements MapMouseHandler
{
	public WatWatershedProjectsMouseHandler(MapPanel mapPanel)
	{
		super(mapPanel);
	}
    
	protected Condition getDisplayedCondition()
	{
		AbstractAlternativeGlyph glyph = (AbstractAlternativeGlyph)_mapPanel.findGlyphOfClass(AbstractAlternativeGlyph.class.getName());
		if (glyph != null)
		{
			AbstractStudyIfcManager alt = (AbstractStudyIfcManager)glyph.getMap();
			return alt.getCondition();
		}
		return null;
	}
	protected String getMapGlyphClass()
	{
		// Names the glyph class the base handler works with, the same class the two getters search
		// for.
		return AbstractAlternativeGlyph.class.getName();
	}
	protected StreamAlignmentIfc getAlignment()
	{
		AbstractAlternativeGlyph glyph = (AbstractAlternativeGlyph)_mapPanel.findGlyphOfClass(AbstractAlternativeGlyph.class.getName());
		if (glyph != null)
		{
			AbstractStudyIfcManager alt = (AbstractStudyIfcManager)glyph.getMap();
			return alt.getAlignment();
		}
		return null;
	}
}
