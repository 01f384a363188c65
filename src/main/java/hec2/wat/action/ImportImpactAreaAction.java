/*
 * Import impact areas action bound to WAT types. Study glyphs are WatAlternativeGlyph, the study
 * manager is WatAlternative, and the stream alignment glyph to import against comes from the WAT
 * frame for the given map panel.
 */
package hec2.wat.action;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import hec2.wat.WAT;
import hec2.wat.client.WatAlternativeGlyph;
import hec2.wat.model.WatAlternative;
import hec2.watershed.action.AbstractImportImpactAreaAction;

/**
 * Import impact areas.
 */
public class ImportImpactAreaAction extends AbstractImportImpactAreaAction
{

	public ImportImpactAreaAction() {
		super("");
	}

	@SuppressWarnings("unchecked")
	public Class getStudyGlyphClass() 
	{
		return WatAlternativeGlyph.class;
	}

	@SuppressWarnings("unchecked")
	protected Class getStudyManagerClass() 
	{
		return WatAlternative.class;
	}

	protected StreamAlignmentGlyph getStreamAlignmentGlyph(MapPanel mapPanel) {
		// the lookup of the stream glyph to import against lives in WatFrame
		return WAT.getWatFrame().getImportStreamGlyph(mapPanel);
	}



}
