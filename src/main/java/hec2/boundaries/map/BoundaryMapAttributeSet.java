/*
 * Drawing attribute set registered under the name "BoundaryManager". It offers no property dialog
 * and no per-attribute icons, and once given its glyph it seeds one entry per boundary name.
 */
package hec2.boundaries.map;

import com.rma.map.RmaLayerIcon;

import hec.map.MapObjectInterface;
import hec.map.ModelDrawingAttributeSet;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;

import java.util.List;

import javax.swing.Icon;

import rma.util.lookup.Lookup;

public class BoundaryMapAttributeSet extends ModelDrawingAttributeSet {

    public static final String NAME = "BoundaryManager";
    private static RmaLayerIcon _icon;
    private BoundaryMapGlyph _glyph;

    /**
     * Constructor.
     */
    public BoundaryMapAttributeSet() {
            setName(NAME);
    }

    @Override
    public String getDrawPropDialogClassname() {
            return null;
    }

    @Override
    public Icon getIcon(String attrName) {
            // Any non-empty attribute name, such as a boundary name, gets no icon; only a null or
            // empty name falls back to the parent's icon.
            if (attrName != null && attrName.length() >= 1) {
                    return null;
            } else {
                    return super.getIcon(attrName);
            }
    }

    /**
     * Finds the BoundaryManager through the lookup of the glyph's map and puts Boolean.TRUE into
     * the inherited _attributes map for each boundary name. Boundaries sharing a name collapse
     * into one entry, and a map that is not a Lookup.Provider adds nothing.
     */
    public void setGlyph(BoundaryMapGlyph glyph) {
        _glyph = glyph;
        MapObjectInterface map = _glyph.getMap();
        if(map instanceof Lookup.Provider) {
            BoundaryManager lookup = (BoundaryManager) ((Lookup.Provider)map).getLookup().lookup(BoundaryManager.class);
            List<Boundary> boundaries = lookup.getBoundaries();
            for(Boundary bndry: boundaries) {
                _attributes.put(bndry.getName(),Boolean.TRUE);
            }
        }
    }
}
