package hec2.fia.agriculture.agricultureapi.ui;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dTimeSeriesLine;
import hec.gfx2d.Viewport;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws a crop function curve, taking integer x values from the plot object's x array and y values
 * from curve 0 only.
 */
public class CropFunctionGlyph extends G2dGlyph {

    public CropFunctionGlyph( Viewport view, CropFunctionPlotObject map, Scale scl )
    {
        super( view, map ,scl);

        // Get the time series from our Map.
        double[] xValues = map.getXValues();
        double[] yValues = map.getYValues(0);

        // Create the line array for the plot
        int [] newVale = new int[xValues.length];
        for (int i = 0; i < newVale.length; i++) {
            newVale[i] = (int) xValues[i];

        }
        _line = new G2dTimeSeriesLine();
        for( int i = 0; i < _lineArray.length; ++i )
        {
            _lineArray[i] = new G2dTimeSeriesLine();
            _lineArray[i].setScale(scl);
            _lineArray[i].setName(map.getName());

            ((G2dTimeSeriesLine)_lineArray[i]).setRawTimeSeriesData( newVale, yValues,new int[0] );
        }
    }

  @Override
  public void draw(Graphics g) {
            // Pixel bounds of the visible axis ranges; min and max are used because an axis may
            // map world values in either direction.
            int xmin = Math.min(_scale.getAxis(0).w2l(_scale.getAxis(0).getActMin()),_scale.getAxis(0).w2l(_scale.getAxis(0).getActMax()));
        int ymax = Math.max(_scale.getAxis(1).w2l(_scale.getAxis(1).getActMax()),_scale.getAxis(1).w2l(_scale.getAxis(1).getActMin()));
        int xmax = Math.max(_scale.getAxis(0).w2l(_scale.getAxis(0).getActMin()),_scale.getAxis(0).w2l(_scale.getAxis(0).getActMax()));
        int ymin = Math.min(_scale.getAxis(1).w2l(_scale.getAxis(1).getActMax()),_scale.getAxis(1).w2l(_scale.getAxis(1).getActMin()));
    Rectangle rect = new Rectangle(xmin, ymin, xmax-xmin, ymax-ymin);
    // Visibility is checked on each draw, so toggling the plot object hides the curve after a
    // repaint with no rebuild.
    if(((CropFunctionPlotObject)getG2dObject()).isVisible()) {
      for( int i = 0; i < _lineArray.length; ++i )
      {
        _lineArray[i].drawLine( g, rect );
      }
    }

  }
}
