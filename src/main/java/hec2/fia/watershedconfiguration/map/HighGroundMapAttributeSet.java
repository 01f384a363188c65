/*
 * Named attribute set for the high-ground map layer. The glyph looks it up by NAME, registers
 * itself through setGlyph, and reads and writes the layer's visibility here.
 */
package hec2.fia.watershedconfiguration.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

public class HighGroundMapAttributeSet extends ModelDrawingAttributeSet {

    public static final String NAME = "HighGround";
    private static RmaLayerIcon _icon;
    private HighGroundMapGlyph _glyph;

    public HighGroundMapAttributeSet() {
        setName(NAME);
    }

    public String getDrawPropDialogClassname() {
        return null;
    }

    @Override
    public Icon getIcon(String attrName) {
        // Only a null or empty attribute name falls back to the parent's icon. Any named attribute
        // gets no icon.
        if (attrName == null || attrName.length() < 1) {
            return super.getIcon(attrName);
        }
        return null;
    }

    public void setGlyph(HighGroundMapGlyph glyph) {
        _glyph = glyph;
    }
}
