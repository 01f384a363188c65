/*
 * Shows a TerrainModelGroupManager on a map panel, with all behavior inherited from
 * GridManagerGroupGlyph.
 */
package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.TerrainModelGroupManager;

public class TerrainModelGroupGlyph extends GridManagerGroupGlyph {
    public TerrainModelGroupGlyph(MapPanel panel, TerrainModelGroupManager mapObject) {
        super(panel, mapObject);
    }
}
