/*
 * Form contract that fills from and saves to a ColorOverrideMap and ColorContour, and reports the
 * max, min and symbol colours.
 */
package hec2.fia.ui.inventory;

import java.awt.Color;

import rma.util.ColorContour;

public interface StructureColorContourPanel {

  public void fillForm(ColorOverrideMap overrideMap, ColorContour colorContour);
  public void saveForm(ColorOverrideMap overrideMap, ColorContour colorContour);
  public Color getMaxColor();
  public Color getMinColor();
  public Color getSymbolColor();

}
