/*
 * Pairs the cross-section inundation configuration class with
 * CrossSectionInundationConfigurationGlyph by fully qualified class name, so the map glyph factory
 * can find the glyph for that map object.
 */
package hec2.fia.inundationConfiguration.crossSections.map;

import hec.map.MapGlyphFactory;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;

public class CrossSectionInundationConfigurationMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider
{
	@Override public String getMapObjectInterfaceClass()
	{
		return CrossSectionsInundationConfiguration.class.getName();
	}

	@Override public String getMapGlyphClass()
	{
		return CrossSectionInundationConfigurationGlyph.class.getName();
	}

}
