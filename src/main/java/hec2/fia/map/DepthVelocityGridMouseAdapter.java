package hec2.fia.map;

import hec.map.MapCanvas;
import hec.map.MapPanel;

/**
 * this class handles all mouse events on the canvas for queries
 * 
 * 
 */
public class DepthVelocityGridMouseAdapter extends ElevationAdapter
{

  /**
   * DepthVelocityGridMouseAdapter Constructor
   * 
   * @param mapPanel map panel
   * @param mapCanvas map canvas
   */
  public DepthVelocityGridMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
  {
    super(mapPanel, mapCanvas);
  }
  
  public boolean canQueryElevation(Object obj)
  {
    if (obj == null) return false;
    // Restricts queries to depth-velocity glyphs, so the tool reports those layers and no other
    // elevation grid.
    return DepthVelocityGridGlyph.class.isInstance(obj);
    
  }

}
