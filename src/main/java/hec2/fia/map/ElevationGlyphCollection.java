package hec2.fia.map;

import hec.map.ElevationGlyph;

import java.util.List;

/**
 * define a collection of elevation glyphs
 * i.e. an object - collection with 0 or more elevation grids in it
 * 
 */
public interface ElevationGlyphCollection
{
  /**
   * Gets the elevation glyphs
   * @return the elevation glyphs
   */
  public List<ElevationGlyph> getElevationGlyphs();
}
