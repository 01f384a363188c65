/*
 * Structure damage mouse tool. A click shows the damage window for one point, and a left-button
 * drag traces a freehand lasso that is passed as a region to showDamageWindow on release. Each new
 * segment is drawn in XOR mode, so redrawing the same segments on release erases them. _beginPt,
 * _endPt, _region and _drawingRegion carry the lasso from press through drag to release.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapPanel;

import hec2.fia.model.Structure;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import rma.swing.RmaImage;

public class StructDamageMouseAdapter extends AbstractStructDamageMouseAdapter
{
    public static final String POINTER_CURSOR = "PointerCursor";

    boolean _zoomIn = false;
    boolean _drawDragRect = false;
    LocalPt _beginPt = new LocalPt();
    LocalPt _endPt = new LocalPt();
    LocalRect _dragRect = new LocalRect();
    LocalRect _oldDragRect = new LocalRect();
    boolean _drawingRegion = false;
    LocalRegion _region = new LocalRegion();
    Cursor _pointerCursor = null;
    LocalPt _mousePt;
    boolean _dragging = false;
    Structure _referenceStructure = null;

    public StructDamageMouseAdapter(MapPanel mapPanel, MapCanvas canvas)
    {
        super(mapPanel, canvas);

        // create the pointer tool cursor
		Image pointerCursor = RmaImage.loadURLImage(canvas, "Images/PointerCursor.gif");
        // The hot spot (0,0) makes the top-left pixel of the cursor image the click point.
        _pointerCursor = Toolkit.getDefaultToolkit().createCustomCursor(pointerCursor, new Point(0,0), POINTER_CURSOR);
    }

    public static ButtonGifStrings buildDefaultButtonGifStrings() {
        ButtonGifStrings bgstr = new ButtonGifStrings();
        bgstr.up = "Images/Icons/struct.gif";
        bgstr.down = "Images/Icons/struct.gif";
        bgstr.over = "Images/Icons/struct.gif";
        bgstr.on = "Images/Icons/struct.gif";
        bgstr.toolTipText = "Structure Damage Tool";
        bgstr.borderPainted = true;
        bgstr.adapter = StructDamageMouseAdapter.class.getName();
        return bgstr;
    }

    public void init()
    {
    }

    public void abort()
    {
    }

    public void mouseMoved(MouseEvent e)
    {
        super.mouseMoved(e);

        // Reuses one LocalPt for the last mouse position; mouseExited sets it to null, so the next
        // move allocates a new one.
        if(_mousePt == null)
            _mousePt = new LocalPt(e.getX(), e.getY());
        else
            _mousePt.init(e.getX(), e.getY());
    }

    public void mouseExited(MouseEvent e)
    {
        _mousePt = null;
    }
    
    public void mouseClicked(MouseEvent e)
    {
        LocalPt lPt = new LocalPt(e.getX(), e.getY());
        showDamageWindow(lPt);
    }

    public void mouseReleased(MouseEvent e)
    {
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
            // Drawing the recorded segments again in XOR mode restores the pixels the drag
            // changed, which erases the lasso.
            g.setColor(Color.black);
            g.setXORMode(Color.white);
            for(int i = 1; i < _region.pts.size(); i++)
            {
                LocalPt lp0 = (LocalPt)_region.pts.elementAt(i - 1);
                LocalPt lp1 = (LocalPt)_region.pts.elementAt(i);
                g.drawLine(lp0.x, lp0.y, lp1.x, lp1.y);
            }
            // Returns to normal painting so that later drawing on this Graphics is not XORed.
            g.setPaintMode();
            _drawingRegion = false;
            _endPt.init(e.getX(), e.getY());
            // The release point is the last vertex. For example, a press at (10,10), a drag to
            // (20,10) and a release at (20,20) yield three points.
            _region.pts.addElement(new LocalPt(_endPt));
            super.showDamageWindow(_region);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        // Only records the press point; it becomes the lasso's first vertex when a drag starts.
        _beginPt.init(e.getX(), e.getY());
    }

    public void mouseDragged(MouseEvent e)
    {
        if(pressedButton1(e))
        {
            // A segment is added only once the pointer is more than 2 pixels from _endPt on either
            // axis. For example, moving from (10,10) to (12,13) passes since 3 > 2, but (12,12)
            // does not.
            if(Math.abs(_endPt.x - e.getX()) > 2 || Math.abs(_endPt.y - e.getY()) > 2)
            {
                Graphics g = _mapCanvas.getGraphics();
                g.setColor(Color.black);
                g.setXORMode(Color.white);
                // The first qualifying drag starts a new lasso: the old points are cleared and the
                // press point becomes both the first vertex and the start of the segment.
                if(!_drawingRegion)
                {
                    _drawingRegion = true;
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
