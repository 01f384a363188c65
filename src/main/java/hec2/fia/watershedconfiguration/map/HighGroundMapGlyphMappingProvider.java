/*
 * Tells the glyph factory to build a HighGroundMapGlyph for WatershedConfiguration map objects,
 * naming both by class-name strings.
 */
package hec2.fia.watershedconfiguration.map;

import hec.map.MapGlyphFactory;

import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

public class HighGroundMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider {

    public String getMapObjectInterfaceClass() {
        return WatershedConfiguration.class.getName();
    }

    public String getMapGlyphClass() {
        return HighGroundMapGlyph.class.getName();
    }

}
