/*
 * Mouse adapter that answers elevation queries only for arrival time grid glyphs.
 */
package hec2.fia.map;

import hec.map.MapCanvas;
import hec.map.MapPanel;

public class ArrivalTimeGridMouseAdapter extends ElevationAdapter
{

    public ArrivalTimeGridMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel,mapCanvas);
    }


    public boolean canQueryElevation(Object object)
    {
        // Null and objects of any other class are rejected, so queries skip other layers.
        if(object == null)
            return false;
        
        return ArrivalTimeGridGlyph.class.isInstance(object);
    }
}
