package hec2.wat.map;

import com.rma.ui.RmaMapPanel;

import hec.map.MapObjectInterface2;
import hec.map.streamAlignment.StreamAlignmentIfc;

public class WatMapPanel extends RmaMapPanel 
  {

  /**
   * Skips adding map tools for a stream alignment when more than one manager glyph is present.
   * @see com.rma.ui.RmaMapPanel#addMaptools(hec.map.MapObjectInterface2)
   */
  protected void addMaptools(MapObjectInterface2 map)
    {
   
  // With more than one manager glyph present, a stream alignment adds no map tools of its own.
  if( map instanceof StreamAlignmentIfc && _managerGlyphList.size() > 1)
  {
    return;
  }
    super.addMaptools(map);
    }




  }
