/*
 * Pairs the map object class with its glyph class by fully qualified name, so MapGlyphFactory
 * draws a GridsCrossSectionsMapObject with a GridsCrossSectionsMapGlyph.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.map;

import hec.map.MapGlyphFactory;

public class GridsCrossSectionsGlyphProvider implements MapGlyphFactory.MapGlyphMappingProvider
{
	public String getMapObjectInterfaceClass()
	{
		return GridsCrossSectionsMapObject.class.getName();
	}
	
	public String getMapGlyphClass()
	{
		return GridsCrossSectionsMapGlyph.class.getName();
	}
	
}
