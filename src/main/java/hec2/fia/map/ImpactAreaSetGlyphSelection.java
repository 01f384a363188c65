/*
 * Layer-list entry for the impact area glyph, tied to its attributes through
 * ImpactAreaSetAttributeSet.NAME. Its label is the glyph's name, or empty when there is no glyph.
 * The entry can be moved in the list, and opening or closing the options dialog does nothing.
 */
package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class ImpactAreaSetGlyphSelection
    extends AbstractManagerGlyphSelection
{
    public ImpactAreaSetGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, ImpactAreaSetAttributeSet.NAME);
    }
    
    public String toString()
    {
        MapGlyph glyph = this.getGlyph();
        String label = "";
        if( glyph != null )
        {
            label = glyph.getName();
        }
        return label;
    }

    public boolean isMovableInList()
    {
        return true;
    }
    
    public void showOptionDialog()
    {
    }
    
    public void closeOptionDialog()
    {
    }
}
