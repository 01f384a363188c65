/*
 * Drawing attributes for a single inundation layer, found by InundationGlyph through NAME and
 * linked back to it. The set has no draw-properties dialog and returns the base icon only for an
 * unnamed attribute, null otherwise. It reads the localized INUNDATION label once when the class
 * is initialized.
 */
package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.util.FiaI18n;

import javax.swing.Icon;

public class InundationManagerAttributeSet extends ModelDrawingAttributeSet
{
    public static final String NAME = "Inundationmanager";
	public final static String INUNDATION = FiaI18n.getI18n("InundationManager.AttributeName").getLabel();
    private static RmaLayerIcon _inundationIcon;
    private InundationGlyph _glyph;
    
	public InundationManagerAttributeSet()
    {
        super(); 
        setName(NAME);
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
    
    public void setGlyph(InundationGlyph glyph)
    {
        _glyph = glyph;
    }
    
}
