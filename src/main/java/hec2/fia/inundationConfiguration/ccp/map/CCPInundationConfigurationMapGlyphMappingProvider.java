/*
 * Pairs CCPInundationConfiguration with CCPInundationConfigurationGlyph for the map glyph factory,
 * giving both as fully qualified class names.
 */
package hec2.fia.inundationConfiguration.ccp.map;

import hec.map.MapGlyphFactory;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;

public class CCPInundationConfigurationMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider 
{
	/* (non-Javadoc)
	 * @see hec.map.MapGlyphFactory.MapGlyphMappingProvider#getMapObjectInterfaceClass()
	 */
	@Override
	public String getMapObjectInterfaceClass()
	{
		return CCPInundationConfiguration.class.getName();
	}
	
	/* (non-Javadoc)
	 * @see hec.map.MapGlyphFactory.MapGlyphMappingProvider#getMapGlyphClass()
	 */
	@Override
	public String getMapGlyphClass()
	{
		return CCPInundationConfigurationGlyph.class.getName();
	}
}
