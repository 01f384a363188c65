/*
 * Tells MapGlyphFactory, through fully qualified class names, that AgricultureManager map objects
 * are drawn by AgricultureManagerGlyph.
 */
package hec2.fia.agriculture.agricultureapi.ui.map;

import hec.map.MapGlyphFactory;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;

public class AgricultureManagerMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider {

    public String getMapObjectInterfaceClass() {
        return AgricultureManager.class.getName();
    }

    public String getMapGlyphClass() {
        return AgricultureManagerGlyph.class.getName();
    }
}
