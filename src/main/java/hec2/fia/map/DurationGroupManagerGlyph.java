package hec2.fia.map;

import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.DurationGroupManager;

/** 
 * Glyph that represents a duration group manager
 */
public class DurationGroupManagerGlyph extends GridManagerGroupGlyph
{
  GridGroupManagerAttributeSet mGridManagerDas;
  
  /**
   * constructor
   * @param panel mappanel the owns this glyph
   * @param map associates with this glyph
   */
  public DurationGroupManagerGlyph(MapPanel panel, DurationGroupManager map)
  {
    super(panel, map);
    ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
    // Keyed by the manager's class name; the cast throws if that entry holds another type, and a
    // missing entry fails on setGlyph.
    mGridManagerDas = (GridGroupManagerAttributeSet)modeDas.getModelAttributeSet(map.getClass().getName());
    mGridManagerDas.setGlyph(this);
  }

  /** 
   * Gets defaultAttributeSet
   * @return default attribute set for this glyph
   */
  public ModelDrawingAttributeSet getAttributeSet()
  {
    return mGridManagerDas;
  }
}
