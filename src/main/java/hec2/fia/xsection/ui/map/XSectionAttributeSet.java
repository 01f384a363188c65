package hec2.fia.xsection.ui.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

/**
 * Implements a cross-section-specific attribute set
 * 
 */
public class XSectionAttributeSet
    extends ModelDrawingAttributeSet
{
    /** 
     * Attribute set name (the key under which this attribute set is 
     * stored in the ModeDrawingAttributeSet object).  
     */
    public static final String NAME = "XSectionManager";
    private static RmaLayerIcon _icon = null;

    private XSectionMapGlyph _glyph;

    /** Creates a new instance of XSectionAttributeSet */
    public XSectionAttributeSet()
    {
        // Registers under NAME so that the glyph constructor can look this set up by the same key
        // from the mode attribute set.
        setName(NAME);
    }

    public String getDrawPropDialogClassname()
    {
        return null;
    }

    /**
     * No icon for a named attribute; otherwise the default layer icon.
     */
    @Override
    public Icon getIcon(String attrName)
    {
        // Any non-empty attribute name gets no icon; only a null or empty name falls through to
        // the default layer icon.
        if (attrName != null && attrName.length() >= 1)
        {
            return null;
        }

        return super.getIcon(attrName);
    }

    public void setGlyph(XSectionMapGlyph glyph)
    {
        _glyph = glyph;
    }
}
