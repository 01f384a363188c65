package hec2.plugin.map;

import com.rma.map.DiversionDrawPropData;
import com.rma.map.JunctionDrawPropData;
import com.rma.map.ReachDrawPropData;
import com.rma.map.ReservoirDrawPropData;

import hec.map.MapGlyph;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.client.ImpactAreaDrawPropData;
import hec.watershed.client.LeveeDrawPropData;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.PointElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;

/**
 * Contract a plugin's map glyph offers to the plugin's graphic elements so they can route line and
 * text drawing through it and read the draw props that apply at the current map scale.
 */
public interface PluginMapGlyph {
    /**
     * This method will be called by the plugin's graphic elements when drawing
     * lines is required. This method allows the plugin to override line color,
     * size, etc.
     * @param g A graphics object to which the line will be drawn
     * @param line The drawing to be rendered
     * @param scale A map scale object containing the current zoom info
     * @param lineWidth The width of the line
     * @param transparency The first color used for the line
     * @param color The color of the line
     */
    void drawLine(Graphics g, WorldLine line, MapScale scale, double lineWidth, Color transparency, Color color);

  /**
   * This method will be called by the plugin's graphic elements when drawing
   * strings along entire paths or for partial paths. The paths are defined by the plugin,
   * and may consist of arrows, watersheds, levees, etc.
   * @param   g Graphics the graphics to which the string is written
   * @param   scale       MapScale the current scale for consistent scaling
   * @param   path        WorldLine the drawing to be rendered
   * @param   string      String the text to be rendered
   * @param   position    double a position where the start of the string is to be drawn (or
   *              middle for centered alignment)
   * @param   alignment   int alignment relative to the path
   * @param   font        java.awt.Font the font the string is to be drawn with (is used to compute the width of the string)
   * @param   paint       java.awt.Color the color the string is to be drawn
   * @param   length      int the length of the string
   * @param   lineWidth   float line width use -1. for filled (non-stroked) text
   */
  public void          drawConformingString( Graphics g,
                                             MapScale scale,
                                             WorldLine path,
                                             String string,
                                             double position,
                                             int alignment,
                                             Font font,
                                             Color paint,
                                             int length,
                                             float lineWidth);

  /**
   * Provides access to the current level assigned to this plugin's StreamAlignmentGlyph
   * @return 
   */
  float getGlyphLevel();

  /**
   * 
   * @return The X array
   */
  int[] getXarray();
  
  /**
   * Gets the Y array
   * @return 
   */
  int[] getYarray();


  /**
   * Provides access to the draw props.
   *
   * The draw props contain the symbol information,
   * the tooltip information, the label information,
   * and the color information for each flow element
   * that is appropriate for the current scale.
   * Calling this function will automatically get the
   * appropriate draw props data for the current scale.
   *
   * @return ReachDrawPropData for current scale
   */
  public ReachDrawPropData  getReachDataForCurrentScale();

  /**
   * Provides access to the junction draw props.
   *
   * The draw props contain the symbol information,
   * the tooltip information, the label information,
   * and the color information for each flow element
   * that is appropriate for the current scale.
   * Calling this function will automatically get the
   * appropriate draw props data for the current scale.
   *
   * @return JunctionDrawPropData for current scale
   */
  public JunctionDrawPropData getJunctionDataForCurrentScale();

  /**
   * Provides access to the levee draw props.
   *
   * The draw props contain the symbol information,
   * the tooltip information, the label information,
   * and the color information for each flow element
   * that is appropriate for the current scale.
   * Calling this function will automatically get the
   * appropriate draw props data for the current scale.
   *
   * @return LeveeDrawPropData for current scale
   */
  public LeveeDrawPropData getLeveeDataForCurrentScale();

  /**
   * Provides access to the diversion draw props.
   *
   * The draw props contain the symbol information,
   * the tooltip information, the label information,
   * and the color information for each flow element
   * that is appropriate for the current scale.
   * Calling this function will automatically get the
   * appropriate draw props data for the current scale.
   *
   * @return DiversionDrawPropData for current scale
   */
  public DiversionDrawPropData getDiversionDataForCurrentScale();

  /**
   * Provides access to the reservoir draw props.
   *
   * The draw props contain the symbol information,
   * the tooltip information, the label information,
   * and the color information for each flow element
   * that is appropriate for the current scale.
   * Calling this function will automatically get the
   * appropriate draw props data for the current scale.
   *
   * @return ReservoirDrawPropData for current scale
   */
  public ReservoirDrawPropData getReservoirDataForCurrentScale();

  /**
   * Provides access to the impact area draw props.
   *
   * The draw props contain the symbol information,
   * the tooltip information, the label information,
   * and the color information for each flow element
   * that is appropriate for the current scale.
   * Calling this function will automatically get the
   * appropriate draw props data for the current scale.
   *
   * @return ImpactAreaDrawPropData for current scale
   */
  public ImpactAreaDrawPropData getImpactAreaDrawPropData();

  /**
   * Looks up the stream element for the given stream name; the result for an unknown name depends
   * on the implementation.
   */
  public StreamElement getStreamElement(String streamName);

  /**
   * Gets the StreamAlignmentIfc
   * @return 
   */
  public StreamAlignmentIfc getStreamAlignment();

  /**
   * Determines if the attribute is to be shown or labelled for the current ScaleLevel
   * @return 
   */
  public boolean isAttributeShown(String attributeID);

  /**
   * Gets the child glyphs
   * @return 
   */
  public List<MapGlyph> getChildGlyphs();
  
  /**
   * Gets the graphic elements
   * @return 
   */
  public List<GraphicElement> getGraphicElements();

  /**
   * Gets the StreamAlignmentGlyph
   * @return 
   */
  public StreamAlignmentGlyph getStreamAlignmentGlyph();
  
  /**
   * Returns the point element that owns the given point, as the implementation defines it.
   */
  public PointElement getParentElement(PointElement point);

}
