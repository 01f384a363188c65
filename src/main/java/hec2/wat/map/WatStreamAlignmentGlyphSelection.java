/*
 * A stream alignment glyph selection that passes every constructor argument unchanged to
 * StreamAlignmentGlyphSelection and adds no behavior of its own.
 */
package hec2.wat.map;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.StreamAlignmentGlyphSelection;

import javax.swing.JFrame;

public class WatStreamAlignmentGlyphSelection extends
        StreamAlignmentGlyphSelection {

    public WatStreamAlignmentGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph streamGlyph)
    {
        super(parent, parentFrame, mapPanel, streamGlyph);
    }
}
