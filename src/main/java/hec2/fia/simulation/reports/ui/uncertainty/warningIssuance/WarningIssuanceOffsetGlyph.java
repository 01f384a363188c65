/*
 * Draws the points of a WarningIssuanceOffsetPlotObject, with times on the x axis and life loss on
 * the y axis.
 */
package hec2.fia.simulation.reports.ui.uncertainty.warningIssuance;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.Viewport;

import java.awt.Graphics;

public class WarningIssuanceOffsetGlyph extends G2dGlyph {    

    public WarningIssuanceOffsetGlyph(Viewport view, WarningIssuanceOffsetPlotObject map, Scale scl) {
        super(view, map, scl);
    }

    @Override
    public void draw(Graphics g) {
        _line.clearLineData();

        WarningIssuanceOffsetPlotObject dataObject = (WarningIssuanceOffsetPlotObject) getG2dObject();
        // Uses times.length as the point count, so lifeLoss must hold at least that many values.
        _line.addLineData(dataObject.times, dataObject.lifeLoss, dataObject.times.length);
        _line.drawLine(g, getVisibleRect());
    }

}
