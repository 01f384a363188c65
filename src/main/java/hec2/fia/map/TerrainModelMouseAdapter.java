/*
 * Mouse adapter for the terrain elevation tool that allows elevation queries only on terrain model
 * glyphs and terrain model group glyphs; null and every other object are refused.
 */
package hec2.fia.map;

import hec.map.MapCanvas;
import hec.map.MapPanel;

public class TerrainModelMouseAdapter extends ElevationAdapter
{
    /**
     * Creates a new instance of TerrainModelMouseAdapter
     */
    public TerrainModelMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
    {
        super(mapPanel, mapCanvas);
    }

    public boolean canQueryElevation(Object obj)
    {
        if(obj == null)
            return false;
        return TerrainModelGlyph.class.isInstance(obj) || TerrainModelGroupGlyph.class.isInstance(obj);
    }
}
