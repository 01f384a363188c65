/*
 * Lasso tool for structure damage. A left-button drag traces a freehand outline on the canvas in
 * XOR mode, and the release erases it and hands the closed point list to showDamageWindow.
 * mousePressed, mouseDragged and mouseReleased must arrive in that order for _region to begin at
 * the press point.
 */
package hec2.fia.map;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import rma.swing.RmaImage;

public class StructureDamageLassoAdapter extends AbstractStructDamageMouseAdapter
{
    public static final String POINTER_CURSOR = "PointerCursor";
    Cursor _pointerCursor = null;
    boolean _zoomIn = false;
    boolean _drawDragRect = false;
    LocalPt _beginPt = new LocalPt();
    LocalPt _endPt = new LocalPt();
    LocalRect _dragRect = new LocalRect();
    LocalRect _oldDragRect = new LocalRect();
    boolean _drawingRegion = false;
    LocalRegion _region = new LocalRegion();

    public StructureDamageLassoAdapter(MapPanel mapPanel, MapCanvas canvas)
    {
        super(mapPanel, canvas);
		Image pointerCursor = RmaImage.loadURLImage(canvas, "Images/PointerCursor.gif");
        // A custom cursor whose hot spot is the image's top-left pixel.
        _pointerCursor = Toolkit.getDefaultToolkit().createCustomCursor(pointerCursor, new Point(0,0), POINTER_CURSOR);
    }

    public void mouseReleased(MouseEvent e)
    {
        // Outside a lasso, a left-button release only checks that a structure damage glyph exists
        // and is shown.
        if(pressedButton1(e) && !_drawingRegion)
        {
            IStructureDamageGlyph inventoryGlyph = getStructureDamageGlyph();
            if(inventoryGlyph == null)
                return;
            if(!inventoryGlyph.isShown())
                return;
        }
        else if(pressedButton1(e) && _drawingRegion) // tool just dragged a region on the screen
        {
            // erase the old lines off the screen
            Graphics g = _mapCanvas.getGraphics();
            g.setColor(Color.black);
            g.setXORMode(Color.white);
            // Each pair of consecutive points is one segment drawn during the drag; drawing it
            // again in XOR mode restores the original pixels.
            for(int i = 1; i < _region.pts.size(); i++)
            {
                LocalPt lp0 = (LocalPt)_region.pts.elementAt(i - 1);
                LocalPt lp1 = (LocalPt)_region.pts.elementAt(i);
                g.drawLine(lp0.x, lp0.y, lp1.x, lp1.y);
            }
            g.setPaintMode();
            // Cleared before the callback, so the next qualifying drag starts a fresh lasso.
            _drawingRegion = false;
            _endPt.init(e.getX(), e.getY());
            _region.pts.addElement(new LocalPt(_endPt));
            super.showDamageWindow(_region);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        _beginPt.init(e.getX(), e.getY());
    }

    public void mouseDragged(MouseEvent e)
    {
        if(pressedButton1(e))
        {
            // The pointer must move more than 2 pixels on either axis. For example, from _endPt
            // (5,5) to (7,8) qualifies since 3 > 2, but (7,7) does not, which keeps tiny jitters
            // out of the point list.
            if(Math.abs(_endPt.x - e.getX()) > 2 || Math.abs(_endPt.y - e.getY()) > 2)
            {
                Graphics g = _mapCanvas.getGraphics();
                g.setColor(Color.black);
                g.setXORMode(Color.white);
                if(!_drawingRegion)
                {
                    _drawingRegion = true;
                    // The previous lasso's points are cleared only when a new lasso begins, so
                    // _region keeps the last outline until then.
                    _region.pts.removeAllElements();
                    _region.pts.addElement(new LocalPt(_beginPt));
                    _endPt.init(_beginPt);
                }
                g.drawLine(_endPt.x, _endPt.y, e.getX(), e.getY());
                _endPt.init(e.getX(), e.getY());
                _region.pts.addElement(new LocalPt(_endPt));
            }
        }
    }
}
