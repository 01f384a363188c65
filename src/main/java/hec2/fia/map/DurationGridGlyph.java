package hec2.fia.map;

import hec.map.ElevationGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.DurationManager;

/** 
 * Glyph that represents a duration grid manager
 */
public class DurationGridGlyph extends ElevationManagerGlyph implements ElevationGlyph
{  
  DurationGridManagerAttributeSet _inundationDas; 

  /**
   * constructor
   * @param panel map panel associates with this glyph
   * @param map associates with this glyph
   */
  public DurationGridGlyph(MapPanel panel, DurationManager map)
  {
    // Panel and map must be set before the attribute set is looked up from the panel's mode set.
    setMapPanel(panel);
    setMap(map);
    ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
    // Looked up by NAME; the cast fails if that entry holds another type, and a missing entry
    // fails on setGlyph.
    _inundationDas = (DurationGridManagerAttributeSet)modeDas.getModelAttributeSet(DurationGridManagerAttributeSet.NAME);
    _inundationDas.setGlyph(this);
  }

  /** 
   * initialize glyph; nothing to initialize here
   */
  public void init()
  {
  }

  /** 
   * Gets defaultAttributeSet
   * @return default attribute set for this glyph
   */
  public ModelDrawingAttributeSet getAttributeSet()
  {
    return _inundationDas;
  }
}
