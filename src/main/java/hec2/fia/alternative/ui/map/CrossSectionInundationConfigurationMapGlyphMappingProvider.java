/*
 * Maps cross-section inundation configuration objects to CrossSectionInundationConfigurationGlyph
 * for the map glyph factory, reporting each class by its fully qualified name.
 */
package hec2.fia.alternative.ui.map;

import hec.map.MapGlyphFactory;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;

public class CrossSectionInundationConfigurationMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider
{
	
	@Override
	public String getMapObjectInterfaceClass()
	{
		// The model class name is plural (CrossSections), unlike this provider's name and its
		// glyph's.
		return CrossSectionsInundationConfiguration.class.getName();
	}
	
	@Override
	public String getMapGlyphClass()
	{
		return CrossSectionInundationConfigurationGlyph.class.getName();
	}
}
