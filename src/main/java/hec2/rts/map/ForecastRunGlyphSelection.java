package hec2.rts.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * The layer selection panel for a {@link hec2.rts.map.ForecastRunGlyph}.
 *
 */
public class ForecastRunGlyphSelection extends AbstractManagerGlyphSelection {

    /**
     * Creates a new selection panel.
     *
     * @param parent the parent layer selection
     * @param frame the parent frame
     * @param mapPanel the parent mapPanel
     * @param glyph the glyph.
     */
    public ForecastRunGlyphSelection (JLayerSelectionParent parent, JFrame frame,
            MapPanel mapPanel, MapGlyph glyph) {
        super(parent, frame, mapPanel, glyph, glyph.getName());
    }

    @Override
    public void setSelected (boolean tf) {
        super.setSelected(tf);
        // Visibility follows the _layerShown state after the superclass update, not the tf
        // argument.
        getGlyph().setShown(_layerShown.isSelected());
    }

    @Override
    public String toString () {
        return getGlyph().getName();
    }

    @Override
    public void attributeChanged(String id, String name, boolean isAll) {
        super.attributeChanged(id, name, isAll);
        // The glyph is marked for repaint before the map is painted so the changed attribute is
        // redrawn.
        getGlyph().setRepaintNeeded(true);
        getGlyph().getMapPanel().paintMap();
    }
}
