/*
 * Pairs the StructureManager map object class with StructureManagerGlyph by class name, for lookup
 * by MapGlyphFactory.
 */
package hec2.fia.map;

import hec.map.MapGlyphFactory;

import hec2.fia.model.StructureManager;

/**
 * Exposes the mapping between classes and glyphs.
 *
 */
public class StructureManagerGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider
{
    public String getMapObjectInterfaceClass()
    {
        return StructureManager.class.getName();
    }

    public String getMapGlyphClass()
    {
        return StructureManagerGlyph.class.getName();
    }
}
