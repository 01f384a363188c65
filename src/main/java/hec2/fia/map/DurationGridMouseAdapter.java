package hec2.fia.map;

import hec.map.MapCanvas;
import hec.map.MapPanel;

/**
 * this class handles all mouse events on the canvas for queries
 * 
 * 
 */
public class DurationGridMouseAdapter extends ElevationAdapter
{

  /**
   * DurationGridMouseAdapter Constructor
   * 
   * @param mapPanel map panel
   * @param mapCanvas map canvas
   */
  public DurationGridMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
  {
    super(mapPanel, mapCanvas);
  }

  public boolean canQueryElevation(Object obj)
  {
    if (obj == null) return false;
    // Only duration glyphs answer queries for this tool.
    return DurationGridGlyph.class.isInstance(obj);
  }

}
