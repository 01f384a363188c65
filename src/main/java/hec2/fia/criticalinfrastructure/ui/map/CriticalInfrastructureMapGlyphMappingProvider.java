/*
 * Tells the map glyph factory that CriticalInfrastructureManager map objects are drawn by
 * CriticalInfrastructureGlyph, returning both fully qualified class names.
 */
package hec2.fia.criticalinfrastructure.ui.map;

import hec.map.MapGlyphFactory;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;

public class CriticalInfrastructureMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider {

    @Override
    public String getMapObjectInterfaceClass() {
        return CriticalInfrastructureManager.class.getName();
    }

    @Override
    public String getMapGlyphClass() {
        return CriticalInfrastructureGlyph.class.getName();
    }
    
}
