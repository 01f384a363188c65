/*
 * Layer-chart entry for an alternative glyph, labelled with the glyph's name. Checking or
 * unchecking the entry shows or hides the glyph, and changes to the model's "shown" attribute keep
 * the entry's checkbox in step.
 */
package hec2.wat.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class AlternativeGlyphSelection extends AbstractManagerGlyphSelection
  {
  public AlternativeGlyphSelection(JLayerSelectionParent olc, JFrame myframe, MapPanel panel, MapGlyph glyph)
    {
    super(olc, myframe, panel, glyph, null);
    }
  public void attributeChanged(String model, String attrName, boolean shown)
    {
    // Acts only when the incoming flag agrees with _modelDas.isShown(). The checkbox is then
    // clicked only if its state differs, so a matching state causes no extra click.
    if(attrName.equals("shown"))
      {
      boolean somethingShown = _modelDas.isShown();
      if(shown == false && somethingShown == true)
        return;
      if(shown == true && somethingShown == false)
        return;
      // nothing shown: uncheck the layer
      if(shown == false && somethingShown == false)
        {
        if(shown != (_layerShown.isSelected()))
          _layerShown.doClick();
        }
      // something shown: check the layer
      else if(shown == true && somethingShown == true)
        {
        if(shown != (_layerShown.isSelected()))
          _layerShown.doClick();
        }
      }
    }
  public void setSelected(boolean tf)
    {
    super.setSelected(tf);
    // Glyph visibility follows the requested state directly.
    getGlyph().setShown(tf);
    }
  public String toString()
    {
    return getGlyph().getName();
    }
  }
