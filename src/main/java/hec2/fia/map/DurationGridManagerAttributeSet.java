package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.util.FiaI18n;

import javax.swing.Icon;

/**
 * DurationGridManagerAttributeSet 
 * Attribute set for the duration grid manager
 */
public class DurationGridManagerAttributeSet extends ModelDrawingAttributeSet
{ 
  /** 
   * The name for this feature
   */
  public static final String NAME = "DurationManager";

  /** 
   * The name for this feature with each local language
   */
  public static final String DURATIONGRIDMODEL = FiaI18n.getI18n(NAME + ".AttributeName").getText();

  private static RmaLayerIcon _icon;

  private DurationGridGlyph _glyph;

  /**
   * DurationGridManagerAttributeSet constructor
   */
  public DurationGridManagerAttributeSet()
  {
    setName( NAME);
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

    // Any non-empty attribute name gets no icon; only a null or empty name reaches the superclass.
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
  public void setGlyph(DurationGridGlyph glyph)
  {
    // Set by DurationGridGlyph's constructor, linking this attribute set and the glyph both ways.
    _glyph = glyph;
  }
}
