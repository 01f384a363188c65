package hec2.fia.criticalinfrastructure.ui.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

/**
 * The ModelDrawingAttributeSet provides methods for associating drawing
 * attributes with a model. A mode (or more generally, an activity) has a set of
 * these objects, used in future draw operations of MapGlyphs belonging to a map
 * model.
 */
public class CriticalInfrastructureMapAttributeSet extends ModelDrawingAttributeSet {

    /**
     * Key shared with CriticalInfrastructureGlyph for registering and looking up this attribute
     * set.
     */
    public static final String NAME = "CriticalInfrastructureManager";
    private static RmaLayerIcon _icon;
    private CriticalInfrastructureGlyph _glyph;

    /**
     * construct a model drawing attribute set for the critical infrastructure map
     */
    
    public CriticalInfrastructureMapAttributeSet() {
        setName(NAME);
    }

    /**
     * Implement this method for a map to return the dialog class name.
     *
     * @return fully qualified class name as a string.
     */
    @Override
    public String getDrawPropDialogClassname() {
        // No drawing-properties dialog is offered for this layer.
        return null;
    }

    @Override
    public Icon getIcon(String name) {
        // The base icon is used only for a null or empty name; any other name gets no icon.
        if (name == null || name.length() < 1) {
            return super.getIcon(name);
        } else {
            return null;
        }
    }

    public void setGlyph(final CriticalInfrastructureGlyph glyph) {
        _glyph = glyph;
    }


}
