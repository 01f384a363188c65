package hec2.fia.map;

import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.DepthVelocityGroupManager;

/** 
 * Glyph that represents a depth-velocity group manager
 */
public class DepthVelocityGroupManagerGlyph extends GridManagerGroupGlyph
{
  GridGroupManagerAttributeSet _attributeSet;
  
  /**
   * constructor
   * @param panel mappanel the owns this glyph
   * @param map associates with this glyph
   */
  public DepthVelocityGroupManagerGlyph(MapPanel panel, DepthVelocityGroupManager map)
  {
    // The attribute set is keyed by the manager's class name within the panel's mode set.
    super(panel, map);
    ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
    // The cast throws if that key holds another type, and a missing entry fails on setGlyph.
    _attributeSet = (GridGroupManagerAttributeSet)modeDas.getModelAttributeSet(map.getClass().getName());
    // Links the shared attribute set back to this glyph.
    _attributeSet.setGlyph(this);
  }

  /** 
   * Gets defaultAttributeSet
   * @return default attribute set for this glyph
   */
  public ModelDrawingAttributeSet getAttributeSet()
  {
    return _attributeSet;
  }
}
