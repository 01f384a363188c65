/*
 * Describes a toolbar button whose four states share one image and whose adapter,
 * DurationGridMouseAdapter, limits value queries to duration grid glyphs.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

/**
 * toolbar button
 */
public class DurationGridMouseTool extends ButtonGifStrings
{
  public DurationGridMouseTool()
  {
    up = "Images/fia/duration.gif";
    down = "Images/fia/duration.gif";
    over = "Images/fia/duration.gif";
    on = "Images/fia/duration.gif";
    // TODO: set this to bundle string
    toolTipText = "Duration Tool";
    adapter = "hec2.fia.map.DurationGridMouseAdapter";
    borderPainted = true;
  }
}
