/*
 * Draws one line per curve of an ErrorDistributionTypePlotData object. The constructor names each
 * line after its curve; each draw clears the lines, copies shared x values and that curve's column
 * of y values into scratch arrays, then draws each line clipped to the visible rectangle.
 */
package hec2.fia.ui.occupancytype;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.Viewport;

import java.awt.Graphics;
import java.awt.Rectangle;

public class ErrorDistributionTypePlotGlyph extends G2dGlyph
{
	ErrorDistributionTypePlotData _obj;

	public ErrorDistributionTypePlotGlyph(Viewport view, ErrorDistributionTypePlotData map, Scale scl)
	{
		super(view, map, scl);

		_obj = map;

		for (int i = 0; i < map.getCurveCount(); i++)
			_lineArray[i].setName(map.getCurveName(i));

	}

	public void draw(Graphics g)
	{
		int ioff = 0;

		java.awt.Rectangle rect = getVisibleRect();

		for (int i = 0; i < _lineArray.length; i++)
			_lineArray[i].clearLineData();

		// Scratch buffers hold up to 10000 rows; addLineData is told how many entries to use
		// through xIdx.
		double xarray[] = new double[10000];

		double yarray[] = new double[10000];

		for (int yIdx = 0; yIdx < _obj.curves; yIdx++)
		{
			int xIdx;

			for (xIdx = 0; xIdx < _obj._rows; xIdx++)
			{
				xarray[xIdx] = _obj.xdata[xIdx];
				yarray[xIdx] = _obj.ydata[xIdx][yIdx];
			}
			_lineArray[yIdx].addLineData(xarray, yarray, xIdx);
			_lineArray[yIdx].drawLine(g, rect);
		}
	}
}
