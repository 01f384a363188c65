/*
 * A grid group manager that is also marked as an inundation map, so generic inundation code can
 * handle it without casts. Loading the class registers its glyph selection and drawing attribute
 * classes. Its map tool set field is never assigned here, so getMapTools returns null.
 */
package hec2.fia.model;

import hec.map.LayerSelectionFactory;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.fia.map.GridGroupManagerGlyphSelection;
import hec2.fia.map.InundationGroupGlyph;
import hec2.fia.map.InundationGroupManagerAttributeSet;

public class InundationGroupManager extends GridGroupManager implements InundationMap {

    private static MapToolSet MAP_TOOLS = null;

    static {

        LayerSelectionFactory.addMapping(InundationGroupGlyph.class.getName(), GridGroupManagerGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(InundationGroupManager.class.getName(), InundationGroupManagerAttributeSet.class.getName());
    }

    public InundationGroupManager() {
    }

    public InundationGroupManager(String name, String description) {
        super(name, description);
    }


    @Override
    public MapToolSet getMapTools() {
        return MAP_TOOLS;
    }
}
