/*
 * Holds the drawing attributes for the computation-point layer, stored and looked up under the
 * fixed NAME, along with a link back to the glyph that draws with them.
 */
package hec2.fia.computationpoints.ui.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

public class ComputationPointMapAttributeSet extends ModelDrawingAttributeSet {

    public static final String NAME = "ComputationPointManager";
    private ComputationPointGlyph _glyph;
    private static RmaLayerIcon _icon;

    public ComputationPointMapAttributeSet() {
        setName(ComputationPointMapAttributeSet.NAME);
    }

    public String getDrawPropDialogClassname() {
        return null;
    }
    
    @Override
    public Icon getIcon(String attrName) {
        // Any non-empty attribute name gets no icon, and only a null or empty name falls through
        // to the superclass.
        if ((attrName != null) && (attrName.length() >= 1)) {
            return null;
        }
        return super.getIcon(attrName);
    }

    public void setGlyph(ComputationPointGlyph glyph) {
        this._glyph = glyph;
        _glyph.getMap();
    }
}
