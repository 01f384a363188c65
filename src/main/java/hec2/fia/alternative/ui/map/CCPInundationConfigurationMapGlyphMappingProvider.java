/*
 * Pairs CCP inundation configuration objects with CCPInundationConfigurationGlyph for the map
 * glyph factory, giving both types as fully qualified class-name strings rather than Class
 * objects.
 */
package hec2.fia.alternative.ui.map;

import hec.map.MapGlyphFactory;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;

public class CCPInundationConfigurationMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider
{
	
	@Override
	public String getMapObjectInterfaceClass()
	{
		return CCPInundationConfiguration.class.getName();
	}
	
	@Override
	public String getMapGlyphClass()
	{
		return CCPInundationConfigurationGlyph.class.getName();
	}
}
