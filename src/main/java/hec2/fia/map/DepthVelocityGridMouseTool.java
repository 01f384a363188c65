/*
 * Describes a toolbar button whose four states share one image and whose adapter,
 * DepthVelocityGridMouseAdapter, limits value queries to depth-velocity grid glyphs.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

/**
 * toolbar button
 */
public class DepthVelocityGridMouseTool extends ButtonGifStrings
{
  public DepthVelocityGridMouseTool()
  {
    up = "Images/fia/duration.gif";
    down = "Images/fia/duration.gif";
    over = "Images/fia/duration.gif";
    on = "Images/fia/duration.gif";
    // TODO: set this to bundle string
    toolTipText = "D*V Tool";
    adapter = "hec2.fia.map.DepthVelocityGridMouseAdapter";
    borderPainted = true;
  }
}
