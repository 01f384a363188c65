/*
 * Drawing attribute set that the agriculture glyph looks up by NAME in the panel's mode attribute
 * set; its shown flag is the layer's visibility, and it offers no icon for named attributes.
 */
package hec2.fia.agriculture.agricultureapi.ui.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

public class AgricultureDrawingAttributeSet extends ModelDrawingAttributeSet {
    public static final String NAME = "AgriltureManager";
    private static RmaLayerIcon _icon = null;
    private AgricultureManagerGlyph _glyph;

    public AgricultureDrawingAttributeSet() {
        super();
        setName(NAME);
    }

    public String getDrawPropDialogClassname() {
        return null;
    }

    @Override
    public Icon getIcon(String attrName) {
        // Any attribute name of one or more characters gets no icon; only a null or empty name
        // reaches the superclass lookup.
        if (attrName != null && attrName.length() >= 1) {
            return null;
        }
        return super.getIcon(attrName);
    }
    
    public void setGlyph(AgricultureManagerGlyph glyph) {
        _glyph = glyph;
    }

}
