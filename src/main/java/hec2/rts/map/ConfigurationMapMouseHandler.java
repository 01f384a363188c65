package hec2.rts.map;

import com.rma.client.MapMouseHandler;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.watershed.client.AbstractAlternativeGlyph;
import hec2.watershed.client.AbstractWatershedProjectsMouseHandler;
import hec2.watershed.model.AbstractStudyIfcManager;

/**
 * Map mouse handler that takes the displayed condition and alignment
 * from the {@code AbstractAlternativeGlyph} on the map panel.
 *
 * @see hec2.watershed.client.AbstractAlternativeGlyph
 */
public class ConfigurationMapMouseHandler extends AbstractWatershedProjectsMouseHandler
        implements MapMouseHandler {

    /**
     * Creates a new instance.
     *
     * @param mapPanel
     *            The configured map panel.
     */
    public ConfigurationMapMouseHandler (MapPanel mapPanel) {
        super(mapPanel);
    }

    protected Condition getDisplayedCondition() {
        // No AbstractAlternativeGlyph on the panel means no displayed condition.
        AbstractAlternativeGlyph map = (AbstractAlternativeGlyph) _mapPanel.findGlyphOfClass(AbstractAlternativeGlyph.class.getName());
        if (map != null) {
            // The cast requires the glyph's map to be an AbstractStudyIfcManager; any other type
            // throws ClassCastException.
            return ((AbstractStudyIfcManager) map.getMap()).getCondition();
        }
        return null;
    }

    protected String getMapGlyphClass() {
        return AbstractAlternativeGlyph.class.getName();
    }

    protected StreamAlignmentIfc getAlignment() {
        AbstractAlternativeGlyph map = (AbstractAlternativeGlyph) _mapPanel.findGlyphOfClass(AbstractAlternativeGlyph.class.getName());
        // No alternative glyph on the panel means no alignment.
        if (map == null) {
            return null;
        }
        return ((AbstractStudyIfcManager) map.getMap()).getAlignment();
    }
}
