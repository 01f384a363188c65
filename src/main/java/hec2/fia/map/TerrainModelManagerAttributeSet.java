/*
 * Holds the drawing attributes registered under "TerrainmodelManager", which TerrainModelGlyph
 * looks up and links itself to. It offers no draw-properties dialog and supplies icons only
 * through the superclass.
 */
package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.util.FiaI18n;

import javax.swing.Icon;

public class TerrainModelManagerAttributeSet extends ModelDrawingAttributeSet {

    public static final String NAME = "TerrainmodelManager";
    public static final String TERRAINMODEL = FiaI18n.getI18n("TerrainModelManager.AttributeName").getText();
    private static RmaLayerIcon _icon;
    private TerrainModelGlyph _glyph;

    public TerrainModelManagerAttributeSet() {
        this.setName("TerrainmodelManager");
    }

    public String getDrawPropDialogClassname() {
        return null;
    }

    /**
     * Returns specific icons for this schematic object type.
     */
    @Override
    public Icon getIcon(String attrName) {
        // A null or empty name defers to the superclass icon; any named attribute gets no icon.
        if (attrName == null || attrName.length() < 1) {
            return super.getIcon(attrName);
        }
        return null;
    }

    public void setGlyph(TerrainModelGlyph glyph) {
        _glyph = glyph;
    }
    
}
