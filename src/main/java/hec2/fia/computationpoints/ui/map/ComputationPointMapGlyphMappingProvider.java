/*
 * Tells the map glyph factory to draw ComputationPointManager map objects with
 * ComputationPointGlyph, returning both as class names.
 */
package hec2.fia.computationpoints.ui.map;

import hec.map.MapGlyphFactory;

import hec2.fia.computationpoints.model.ComputationPointManager;

public class ComputationPointMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider {

    @Override
    public String getMapObjectInterfaceClass() {
        return ComputationPointManager.class.getName();
    }

    @Override
    public String getMapGlyphClass() {
        return ComputationPointGlyph.class.getName();
    }
}
