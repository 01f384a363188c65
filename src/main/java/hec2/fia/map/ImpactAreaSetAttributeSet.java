/*
 * Drawing attributes for the impact area layer, registered under NAME, which
 * ImpactAreaSetGlyphSelection also uses. The set offers no draw-properties dialog and gives an
 * icon only for an unnamed attribute, returning null for any named one. It keeps the
 * FiaSystemGlyph handed to it.
 */
package hec2.fia.map;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.client.FiaSystemGlyph;

import javax.swing.Icon;

public class ImpactAreaSetAttributeSet extends ModelDrawingAttributeSet
{
    public static final String NAME = "ImpactAreaManager";
    
    FiaSystemGlyph _glyph = null;
    
    public ImpactAreaSetAttributeSet()
    {
        this.setName(NAME);
    }
    
	public String getDrawPropDialogClassname()
	{
		return null;
	}
	
    public Icon getIcon(String attrName)
    {
        if (attrName == null || attrName.length() < 1)
        {
            return super.getIcon(attrName);
        }
        return null;
    }
    
    public void setGlyph(FiaSystemGlyph glyph)
    {
        _glyph = glyph;
    }
    
}
