/*
 * Drawing attributes for a grid group manager layer; the set starts with an empty name, offers no
 * draw-properties dialog and keeps a reference to the group glyph that hands itself over.
 */
package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

public class GridGroupManagerAttributeSet extends ModelDrawingAttributeSet
{
    
    
    private static RmaLayerIcon _icon;
    private GridManagerGroupGlyph _glyph;
    
    public GridGroupManagerAttributeSet()
    {
        super();
        setName("");
        
    }

    
    public String getDrawPropDialogClassname()
    {
        return null;
    }
    
    public void setGlyph(GridManagerGroupGlyph glyph)
    {
        _glyph = glyph;
    }
}
