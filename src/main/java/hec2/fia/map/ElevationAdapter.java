/*
 * Shows map values on click: a button 1 release paints a tooltip-style box at the pointer listing
 * the name and value of each shown elevation glyph that has data there. getElevationGlyphs builds
 * the candidates from the panel's combined glyph list, and canQueryElevation is the filter that
 * subclasses override to narrow them to one glyph type. mouseReleased makes two passes over that
 * list, one to size the box and one to draw it. The custom cursor is static, so all instances
 * share it.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;
import hec.map.ElevationGlyph;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import rma.swing.RmaImage;

public class ElevationAdapter extends MapMouseAdapter
{
  /**
   * constructor
   * @param mapPanel the map panel the manager is on
   * @param mapCanvas the map canvas the manager is on
   */
  public ElevationAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
  {
    super(mapPanel, mapCanvas);
    // The cursor is shared, so only the first construction that loads the image creates it; if
    // loading fails it stays null and later constructions try again.
    if (_cursor == null) 
    {
      Image cursor = RmaImage.loadURLImage(mapCanvas, "Images/ShapeQueryCursor.gif");
      if (cursor != null) 
      {
        // The hotspot sits 14 pixels right and down from the image's top-left corner.
        _cursor = Toolkit.getDefaultToolkit().createCustomCursor( cursor,
                                                                  new Point(14,14), 
                                                                  "");
      }
    }
  }

  /**
   * Button settings for the general query tool; the adapter entry names this class, and the
   * tooltip text comes from the bundle.
   */
  public static ButtonGifStrings buildDefaultButtonGifStrings()
  {
    ButtonGifStrings bgstr = new ButtonGifStrings();
    bgstr.up = "Images/fia/GridQueryTool.gif";
    bgstr.down = "Images/fia/GridQueryTool.gif";
    bgstr.over = "Images/fia/GridQueryTool.gif";
    bgstr.on = "Images/fia/GridQueryTool.gif";
    bgstr.toolTipText = ResourceBundle.getBundle( "hec2/fia/map/bundle").
                                                  getString( "GridQueryTool.ToolTipText.label");
    bgstr.adapter = "hec2.fia.map.ElevationAdapter";
    bgstr.borderPainted = true;
    return bgstr;
  }
  
  static Cursor _cursor;
  
  /**
   * Gets the current cursor
   * @return the cursor used by hte mouse adapter
   */
  public Cursor getCursor()
  {
    // Falls back to the base cursor when the image could not be loaded.
    if (_cursor == null) return super.getCursor();
    return _cursor;
  }

  DecimalFormat df = null;
  private String setPrecision(double value) 
  {
    if (df == null) {
      // Created on first use; it keeps at most two decimals, so 3.14159 prints as "3.14" and 12.0
      // as "12".
      df = new DecimalFormat( "###############.##");
    }
    return df.format( value);
  }
  
  MessageFormat lineFormat = new MessageFormat("{0}: {1}");
  
  /**
   * On a button 1 mouse released, draws a tool tip box at the clicked point
   * listing the name and value of every shown elevation glyph that has data there
   */
  public void mouseReleased( MouseEvent e)
  {
    if (this.pressedButton1( e))
    {
      MapGlyph glyph = null;
      List glyphList = getElevationGlyphs();
      
      Graphics2D gfx = (Graphics2D)_mapCanvas.getGraphics();
      
      Font plainFont = new Font("SansSerif", Font.PLAIN, 12);
      Font boldFont = new Font("SansSerif", Font.BOLD, 12);
      gfx.setFont(plainFont);
      FontMetrics fm = gfx.getFontMetrics();
      
      // compute size
      int count = 0;
      int maxTextRowHeight = 0;
      int maxTextRowWidth = 0;
      for( int i=0; i<glyphList.size(); i++) {
        glyph = (MapGlyph)glyphList.get( i);
        if (!glyph.isShown()) continue;
        float depth = ((ElevationGlyph)glyph).getElevationAt( e.getX(), e.getY());
        
        // Glyphs whose value at the point equals their no-data value are skipped, and the drawing
        // pass applies the same test so both passes count the same rows.
        if (((ElevationGlyph)glyph).getNoDataValue() == depth) continue;
        
        Rectangle2D bounds = gfx.getFontMetrics( boldFont).getStringBounds( glyph.getName(),gfx);
        int width = (int) Math.ceil( bounds.getWidth());
        int height = (int) Math.ceil( bounds.getHeight());

        bounds = gfx.getFontMetrics( plainFont).getStringBounds( setPrecision( depth), gfx);
        // A row is the bold name, a 2-pixel gap and the plain value, and its height is the taller
        // of the two.
        width += (int) Math.ceil( bounds.getWidth()) + 2;
        height = Math.max( height, (int) Math.ceil( bounds.getHeight()));
        
        maxTextRowHeight = Math.max( maxTextRowHeight, height);
        maxTextRowWidth = Math.max( maxTextRowWidth, (int) Math.ceil( width));
        count++;
      }
      // With no glyph to show, nothing is drawn.
      if (count == 0) return;

      // Example: 3 rows at most 15 high and 80 wide give textHeight 3*17 = 51, so the box is 92 by
      // 59.
      int textHeight = count * (maxTextRowHeight + 2);
      double tipWidth = 12 + maxTextRowWidth;
      double tipHeight = 8 + textHeight;

      // draw tool tip box
      Rectangle2D tipBounds = new Rectangle2D.Double( 0,0, tipWidth, tipHeight);
      Color background = UIManager.getColor( "ToolTip.background");
      background = (background == null) ? Color.YELLOW : background;

      gfx.setColor(background);
      // Moves the origin to the click point so the box's top-left corner sits there; later
      // translations add to this one.
      gfx.translate(e.getX(), e.getY());
      gfx.fill(tipBounds);

      Rectangle2D boarder = new Rectangle2D.Double( 0,0, tipWidth, tipHeight);
      gfx.setColor(Color.black);
      gfx.draw( boarder);
      // The second rectangle, inset by one pixel, makes the border two pixels thick.
      boarder = new Rectangle2D.Double( 1,1,tipWidth-2,tipHeight-2);
      gfx.draw( boarder);
      int x = 4;
      // The first baseline is 4 pixels in and one font height plus 2 down from the box's top.
      int y = 2 + fm.getHeight();
      gfx.translate( x, y);

      for( int i=0; i<glyphList.size(); i++) {
        glyph = (MapGlyph)glyphList.get( i);
        if (!glyph.isShown()) continue;
        float depth = ((ElevationGlyph)glyph).getElevationAt( e.getX(), e.getY());
        
        if (((ElevationGlyph)glyph).getNoDataValue() == depth) continue;
        
        gfx.setColor( Color.black);
        gfx.setFont( boldFont);
        String str = glyph.getName() + ":";
        gfx.drawString( str, 0, 0);
        int width = gfx.getFontMetrics().stringWidth( str);

        gfx.translate( width + 2, 0);
        gfx.setFont( plainFont);
        str = setPrecision( depth);
        gfx.drawString( str, 0, 0);
        
        // Undoes the shift past the name and moves down one row, so each row starts at the left
        // margin.
        gfx.translate( -(width + 2), 1 * (2 + fm.getHeight()));
      }
    }
  }
  
  /**
   * Gets the glyphs that implement ElevationGlyph
   * @return the glyphs that implement ElevationGlyph
   */
  public List getElevationGlyphs()
  {
    List glyphList = new ArrayList();
    List combinedGlyphList = _mapPanel.cloneCombinedGlyphList();

    for( int i=0; i<combinedGlyphList.size(); i++) 
    {
      MapGlyph glyph = (MapGlyph)combinedGlyphList.get( i);
      // A collection adds all its elevation glyphs without the canQueryElevation filter; any other
      // glyph is added only if that filter accepts it.
      if (glyph instanceof ElevationGlyphCollection) 
      {
        glyphList.addAll( ((ElevationGlyphCollection)glyph).getElevationGlyphs());
      }
      else if (canQueryElevation( glyph))
      {
        glyphList.add(glyph);
      }
    }

    return glyphList;
  }

  /**
   * Tests if glyph is queryable
   * @param obj test the object
   * @return true if this adapter can query this glyph
   */
  public boolean canQueryElevation(Object obj)
  {
    if (obj == null) return false;
    // The base version accepts any ElevationGlyph; subclasses replace this to accept only their
    // own glyph type.
    return ElevationGlyph.class.isInstance(obj);
  }
}
