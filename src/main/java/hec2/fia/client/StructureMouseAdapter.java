/*
 * Turns mouse and keyboard input on the map into structure editing. A left press selects the
 * structure under the cursor, and Shift adds it to the selection instead. Dragging then moves that
 * structure, and releasing saves it. A left drag that starts where no structure was picked traces
 * a freehand lasso whose points collect in _region and select structures on release. Right press,
 * double click and Ctrl+click are passed to the structure glyph. The last mouse position, cleared
 * when the mouse leaves, lets Ctrl+V paste a copy at the cursor; init must run to bind that key,
 * and abort unbinds it.
 */
package hec2.fia.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.MapScale;

import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.IStructure;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;
import rma.util.RMAIO;

public class StructureMouseAdapter extends MapMouseAdapter {

    public final static String POINTER_CURSOR = "PointerCursor";
    /**
     * Custom cursor built from an image in the constructor, with its hot spot at the image's
     * top-left corner.
     */
    Cursor _pointerCursor = null;
    LocalPt _beginPt = new LocalPt();
    LocalPt _endPt = new LocalPt();
    LocalRect _dragRect = new LocalRect();
    LocalRect _oldDragRect = new LocalRect();
    /**
     * True from the first lasso step that moves more than 2 pixels until the left release; it
     * tells mouseDragged to start a new path and mouseReleased to select by region.
     */
    boolean _drawingRegion = false;
    LocalRegion _region = new LocalRegion();
    Path2D _path2D = new Path2D.Float();
    /**
     * Last mouse position in canvas pixels; it is null before the first move and after the mouse
     * exits, and then Ctrl+V does nothing.
     */
    LocalPt _mousePt;
    StructureManagerGlyph mStructureManagerGlyph = null;
    /**
     * Set by the first drag of a picked structure; mouseDragged uses it to tell the first redraw
     * from later ones, and mouseReleased uses it to decide whether to save. Every release resets
     * it.
     */
    boolean _dragging = false;
    /**
     * Structure picked by the last left press; it is null when the press hit nothing, and then a
     * drag traces a lasso instead of moving a structure.
     */
    IStructure _referenceStructure = null;
    AbstractAction _pasteAction = null;

    public StructureMouseAdapter(MapPanel pane, MapCanvas canvas) {
        super(pane, canvas);
        Image img = RmaImage.loadURLImage(canvas, "Images/PointerCursor.gif");
        _pointerCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                img,
                new Point(0, 0),
                POINTER_CURSOR);
    }

    public StructureManagerGlyph getInventoryGlyph() {
        // Searches the panel's glyphs by class name; callers check for null because the map may
        // hold no structure layer.
        return (StructureManagerGlyph) _mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
    }

    public void init() {
        // The paste action is built only once and stored in the panel's action map under its name,
        // paste; the Ctrl+V binding is added again on each call, so calling init after abort
        // restores the shortcut.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
        if (_pasteAction == null) {
            _pasteAction = new AbstractAction("paste") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (_mousePt != null) {
                        mStructureManagerGlyph = getInventoryGlyph();
                        if (mStructureManagerGlyph == null) {
                            return;
                        }
                        mStructureManagerGlyph.createCopyStructure(_mousePt);
                    }

                }
            };
            _mapPanel.getActionMap().put(_pasteAction.getValue(Action.NAME), _pasteAction);
        }
        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+V work while any component of the window has focus,
        // not only the map.
        _mapPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, _pasteAction.getValue(Action.NAME));
    }

    public void abort() {
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
        // Only the key binding is removed; the action stays in the action map for the next init.
        _mapPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks);
    }

    //
    // MouseListener methods (mouseClicked, mousePressed, mouseReleased,
    // mouseEntered, mouseExited)
    //
    /**
     * Called when the mouse has moved with no buttons down.
     * 
     * @link java.awt.event.MouseMotionListener#mouseMoved java.awt.event.MouseMotionListener#mouseMoved
     * @param mouseEvent java.awt.event.MouseEvent
     * @return void
     */
    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        super.mouseMoved(mouseEvent);
        if (_mousePt == null) {
            // The point object is created once and then updated in place on later moves.
            _mousePt = new LocalPt(mouseEvent.getX(), mouseEvent.getY());
        } else {
            _mousePt.init(mouseEvent.getX(), mouseEvent.getY());
        }

    }

    /**
     * Resets mouse move point when mouse exits area.
     * 
     * @param mouseEvent java.awt.event.MouseEvent
     * @return void
     */
    @Override
    public void mouseExited(MouseEvent mouseEvent) {
        _mousePt = null;
    }

    /**
     * Called when the mouse has a button pressed. Sets current beginning point.
     * 
     * @link java.awt.event.MouseListener#mousePressed java.awt.event.MouseListener#mousePressed
     * @param mouseEvent java.awt.event.MouseEvent
     * @return void
     */
    public void mousePressed(MouseEvent mouseEvent) {
        // set the begin pt
        _beginPt.init(mouseEvent.getX(), mouseEvent.getY());

        // Right button shows the popup menu
        if (javax.swing.SwingUtilities.isRightMouseButton(mouseEvent)) {
            mStructureManagerGlyph = getInventoryGlyph();
            if (mStructureManagerGlyph != null) {
                mStructureManagerGlyph.objectPopupMenu(new LocalPt(mouseEvent.getX(), mouseEvent.getY()));
            }
        } else if (javax.swing.SwingUtilities.isLeftMouseButton(mouseEvent)) {
            mStructureManagerGlyph = getInventoryGlyph();
            if (mStructureManagerGlyph != null) {

                // if shift key not down then make _referenceStructure the only selected
                if(!mouseEvent.isShiftDown()) {
                    // Without Shift the hit replaces the selection and becomes the drag target;
                    // the result is null when nothing was hit.
                    _referenceStructure = (IStructure) mStructureManagerGlyph.objectSelect(new LocalPt(mouseEvent.getX(), mouseEvent.getY()));
                } else {
                    // With Shift the hit is added to the selection, and the returned id is
                    // resolved back to the structure so it can still be dragged.
                    long id = mStructureManagerGlyph.addObjectSelection(new LocalPt(mouseEvent.getX(), mouseEvent.getY()));
                    _referenceStructure = (IStructure) mStructureManagerGlyph.getStructureManager().getObject(id);
                }
            }
        }
    }

    /**
     * Called when a mouse button is pressed and then dragged.
     * 
     * @link javax.swing.event.MouseInputListener#mouseDragged javax.swing.event.MouseInputListener#mouseDragged
     * @param mouseEvent java.awt.event.MouseEvent
     * @return void
     */
    public void mouseDragged(MouseEvent mouseEvent) {
        if (_referenceStructure != null) {
            // Waits for any map paint in progress before drawing into the canvas's buffered image.
            _mapPanel.waitforPaintComplete();
            Graphics g = _mapCanvas.getBufferedGraphics();
            MapScale scale = _mapPanel.scale();
            // The first drag event draws the structure with arguments 2 and false, and every later
            // one with 1 and true, before it moves; it is then drawn again at its new place.
            if(_dragging) {
                mStructureManagerGlyph.drawStructure(g, scale, _referenceStructure, 1, true);
            } else {
                mStructureManagerGlyph.drawStructure(g, scale, _referenceStructure, 2, false);
            }
            _dragging = true;
            // The pixel position is converted to map northing and easting and rounded to 6
            // decimals, e.g. 4123456.12345678 becomes 4123456.123457.
            double curN = scale.y2n(mouseEvent.getY());
            double curE = scale.x2e(mouseEvent.getX());
            curN = RMAIO.round(curN, 6);
            curE = RMAIO.round(curE, 6);
            _referenceStructure.setNorthing(curN);
            _referenceStructure.setEasting(curE);
            mStructureManagerGlyph.drawStructure(g, scale, _referenceStructure, 1, true);
            // The new position is held only in memory here; mouseReleased calls save.
            _mapPanel.paintImage();
        } else if( pressedButton1(mouseEvent)) {
            // If the user hasn't scribbled very much, then don't do anything
            if (Math.abs(_endPt.x - mouseEvent.getX()) > 2
                    || Math.abs(_endPt.y - mouseEvent.getY()) > 2) {
                // The lasso is painted straight onto the canvas graphics, not the buffered image,
                // antialiased with a 1.5 pixel stroke; this graphics object is disposed after each
                // step.
                Graphics2D gfx = (Graphics2D) _mapCanvas.getGraphics();
                gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                gfx.setStroke(new BasicStroke(1.5f));
                // First step of a new lasso: old points are cleared, and the path and the region
                // both start at the press point.
                if(!_drawingRegion) {
                    _drawingRegion = true;
                    _region.pts.removeAllElements();
                    _path2D = new Path2D.Float();
                    ((Path2D.Float) _path2D).moveTo(_beginPt.x, _beginPt.y);
                    _region.pts.addElement(new LocalPt(_beginPt));
                    _endPt.init(_beginPt);
                }
                ((Path2D.Float) _path2D).lineTo(mouseEvent.getX(), mouseEvent.getY());
                Path2D copy = new Path2D.Float(_path2D);
                Color fill = Color.cyan;
                // Cyan with alpha 50 of 255 gives a translucent fill over the map, outlined in
                // solid blue; filling treats the open path as closed back to its start.
                fill = new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), 50);
                gfx.setColor(fill);
                gfx.fill(copy);
                gfx.setColor(Color.blue);
                gfx.draw(copy);
                _endPt.init(mouseEvent.getX(), mouseEvent.getY());
                // The region keeps the same vertices as the path, in canvas pixels.
                _region.pts.addElement(new LocalPt(_endPt));
                
                gfx.dispose();
            }
        }
    }

    /**
     * Called when a mouse button is released.
     * 
     * @link java.awt.event.MouseListener#mouseReleased java.awt.event.MouseListener#mouseReleased
     * @param mouseEvent java.awt.event.MouseEvent
     * @return void
     */
    public void mouseReleased(MouseEvent mouseEvent) {
        // Only a left release ends a drag or a lasso; other buttons just clear _dragging.
        if(javax.swing.SwingUtilities.isLeftMouseButton(mouseEvent)) {
            mStructureManagerGlyph = getInventoryGlyph();
            if (mStructureManagerGlyph != null && mStructureManagerGlyph.isShown()) {
                if(_dragging && _referenceStructure != null) {
                    // Persists the position set during the drag, then repaints the whole map over
                    // the direct drawings.
                    _referenceStructure.save();
                    _mapPanel.paintMap();
                    
                } else if (_drawingRegion) { //here the user has chosen a region
                    _drawingRegion = false;
                    _endPt.init(mouseEvent.getX(), mouseEvent.getY());
                    // The release point is added as the last vertex before the region is used.
                    _region.pts.addElement(new LocalPt(_endPt));
                    mStructureManagerGlyph = getInventoryGlyph();
                    if (mStructureManagerGlyph == null) {
                        return;
                    }
                    if (!mStructureManagerGlyph.isShown()) {
                        return;
                    }
                    // Hands the traced polygon to the glyph for selection.
                    mStructureManagerGlyph.objectSelect(_region);
                }
            }
            // Cleared so that a later drag without a new press does not move the old structure.
            _referenceStructure = null;
        }
        _dragging = false;
    }
    
    /**
     * Called when the mouse button is clicked within a component.
     * 
     * @link java.awt.event.MouseListener#mouseClicked java.awt.event.MouseListener#mouseClicked
     * @param mouseEvent java.awt.event.MouseEvent
     * @return void
     */
    public void mouseClicked(MouseEvent mouseEvent) {
        mStructureManagerGlyph = getInventoryGlyph();
        if (mStructureManagerGlyph == null) {
            return;
        }

        // Ctrl+click creates a structure at the click point; this is checked before the click
        // count, so it takes precedence over the double-click branch.
        if (mouseEvent.isControlDown()) {
            mStructureManagerGlyph.createNewStructure(new LocalPt(mouseEvent.getX(), mouseEvent.getY()));
        } else if (mouseEvent.getClickCount() == 2) {
            // A double click is forwarded together with its modifier mask.
            mStructureManagerGlyph.objectDoubleClick(new LocalPt(mouseEvent.getX(), mouseEvent.getY()), mouseEvent.getModifiers());
        }
    }
}
