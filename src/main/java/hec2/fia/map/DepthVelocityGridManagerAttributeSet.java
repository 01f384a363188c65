package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.util.FiaI18n;

import javax.swing.Icon;

/**
 * Drawing attribute set for the depth-velocity grid manager, registered under NAME and linked back
 * to its glyph.
 */
public class DepthVelocityGridManagerAttributeSet extends ModelDrawingAttributeSet
{ 
  /** 
   * The name for this feature
   */
  public static final String NAME = "DepthVelocityManager";
  
  /** 
   * The name for this feature with each local language
   */
  public static final String DEPTHVELOCITYGRIDMODEL = FiaI18n.getI18n(NAME + ".AttributeName").getText();
  
  private static RmaLayerIcon _icon;
  
  private DepthVelocityGridGlyph _glyph;
  
  /**
   * DepthVelocityGridManagerAttributeSet constructor
   */
  public DepthVelocityGridManagerAttributeSet()
  {
    setName(NAME);
  }
  
  /**
   * returns the dialog that manages the properties
   * @return null because there are no dialog
   */
  public String getDrawPropDialogClassname()
  {
    return null;
  }

  /** 
   * Returns the icon representation of this manager
   * @return icon representation of this manager
   */
  @Override
  public Icon getIcon(String attrName) 
  {
    // Any non-empty attribute name gets no icon; only a null or empty name falls through to the
    // superclass icon.
    if (attrName != null && attrName.length() >= 1)
    {
      return null;
    }
    
    return super.getIcon(attrName);
  }
  
  /**
   * Sets the Glyph this handles
   * @param glyph glyph associates with this attribute set
   */
  public void setGlyph(DepthVelocityGridGlyph glyph)
  {
    // Set by the glyph's constructor so the attribute set and the glyph refer to each other.
    _glyph = glyph;
  }
}
