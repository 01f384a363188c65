/*
 * Tells the glyph factory, by class name, to draw a GridEventMapObject with a GridEventMapGlyph.
 */
package hec2.fia.inundationConfiguration.grids.map;

import hec.map.MapGlyphFactory;

public class GridEventMapGlyphProvider implements MapGlyphFactory.MapGlyphMappingProvider {

    @Override
    public String getMapObjectInterfaceClass() {
        return GridEventMapObject.class.getName();
    }

    @Override
    public String getMapGlyphClass() {
        return GridEventMapGlyph.class.getName();
    }
}
