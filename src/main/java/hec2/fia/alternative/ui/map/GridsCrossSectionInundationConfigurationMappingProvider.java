/*
 * Pairs the grids/cross-section inundation configuration type with its glyph class by name, so the
 * map glyph factory can create that glyph for such configurations.
 */
package hec2.fia.alternative.ui.map;

import hec.map.MapGlyphFactory;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;

public class GridsCrossSectionInundationConfigurationMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider {

	@Override
	public String getMapObjectInterfaceClass(){
		return GridsCrossSectionsInundationConfiguration.class.getName();
	}

	@Override
	public String getMapGlyphClass(){
		return GridsCrossSectionInundationConfigurationGlyph.class.getName();
	}

}
