/*
 * Mouse handling for the high-ground layer. A right press selects the feature under the cursor and
 * shows its popup menu. A plain or double click outside region drawing also selects. A Ctrl press
 * starts a region, and each later press adds a vertex while mouseMoved draws a rubber-band line
 * from the last vertex. A double click or popup-trigger click ends the region and passes the
 * collected screen points to the glyph. mCreatingRegion, _ptVec, _pt0 and _pt carry this state
 * between events.
 */
package hec2.fia.watershedconfiguration.map;

import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class HighGroundMouseAdapter extends MapMouseAdapter {

    public HighGroundMouseAdapter(MapPanel panel, MapCanvas canvas) {
        super(panel, canvas);
    }

    List<LocalPt> _ptVec = new ArrayList<LocalPt>();
    HighGroundMapGlyph mGlyph = null;

    /**
     * Looks the glyph up again on each call, because the panel may not hold one. Returns false
     * when none is found.
     */
    boolean findGlyph() {
        mGlyph = null;
        mGlyph = (HighGroundMapGlyph) _mapPanel.findGlyphOfClass(HighGroundMapGlyph.class, true);
        return mGlyph != null;
    }

    LocalPt _pt = new LocalPt();
    LocalPt _pt0 = new LocalPt();
    LocalPt _selectedPt = new LocalPt();
    WorldPt _selectdWpt = null;
    boolean mCreatingRegion = false;
    boolean mEditingRegion = false;
    boolean _poppingUp = false;

    public void mouseReleased(MouseEvent e) {
        // Clears the selected point and repaints once. While a region is being drawn nothing is
        // cleared.
        if (!mCreatingRegion && _selectedPt != null) {
            _selectedPt = null;
            _selectdWpt = null;
            _mapPanel.paintMap();
        }
    }

    public void mousePressed(MouseEvent e) {
        _poppingUp = false;
        // This branch does not return, so a right press during region drawing also adds a vertex
        // below.
        if (e.isPopupTrigger() || pressedButton3(e)) {
            if (findGlyph()) {
                _pt.init(e.getX(), e.getY());
                mGlyph.selectFeature(_pt, false, false);
            }
            if (!findGlyph()) {
                return;
            }
            _pt.init(e.getX(), e.getY());

            boolean add = false;

            if (e.isShiftDown()) {
                add = true;
            }

            _mapPanel.waitforPaintComplete();
            mEditingRegion = false;
            LocalPt pt = new LocalPt(e.getX(),e.getY());
            _poppingUp = true;
            mGlyph.popupMenu(pt);
        }
        // Ctrl+click starts a new region; further clicks add vertices to it
        if (mCreatingRegion) {
            // _pt0 takes the previous vertex, so the rubber band starts there. Each vertex is
            // copied because _pt is reused.
            _pt0.init(_pt);
            _pt.init(e.getX(), e.getY());
            drawPt(_pt, true);
            _ptVec.add(new LocalPt(_pt));
        } else if (mCreatingRegion == false && e.isControlDown()) {
            if (!findGlyph()) {
                return;
            }
            mCreatingRegion = true;
            _pt0.init(e.getX(), e.getY());
            _pt.init(_pt0);
            drawPt(_pt, true);
            // Starting a region drops any points left from an earlier one.
            _ptVec.clear();
            _ptVec.add(new LocalPt(_pt));
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (mCreatingRegion) {
            // Both presses of a double click add a vertex first, so the final point may be
            // recorded twice.
            if (e.getClickCount() == 2 || e.isPopupTrigger()) {
                try {
                    mGlyph.createFeature(_ptVec);
                } catch (IOException ioe) {
                    // A failure is shown in an error dialog, and region drawing still ends.
                    RMAIO.postError(_mapPanel, ioe.getMessage(), "Error!");
                }
                mCreatingRegion = false;
                _mapPanel.paintMap();
            }
        } else if (e.getClickCount() == 2) {
            if (!findGlyph()) {
                return;
            }
            _pt.init(e.getX(), e.getY());
            mGlyph.selectFeature(_pt, false, false);
        } else if (!mEditingRegion && !e.isPopupTrigger()) {
            if (!findGlyph()) {
                return;
            }
            _pt.init(e.getX(), e.getY());
            mGlyph.selectFeature(_pt, false, false);
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (mCreatingRegion) {
            // XOR mode: redrawing the old rubber-band line erases it
            Graphics g = _mapCanvas.getGraphics();
            // XOR against white makes drawing the same line twice restore the pixels. The old line
            // is erased, then the new one is drawn to the cursor.
            g.setXORMode(new Color(255, 255, 255));
            g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
            _pt.init(e.getX(), e.getY());
            g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
            g.setPaintMode();
            g.dispose();
        }
    }

    /**
     * Static scratch arrays shared by all instances. drawPt overwrites them on each call.
     */
    static int[] _xpt = new int[4];
    static int[] _ypt = new int[4];
    static int[] _xp = new int[4000];
    static int[] _yp = new int[4000];

    void drawPt(LocalPt pt, boolean isXOR) {
        Graphics g = _mapCanvas.getGraphics();
        if (isXOR) {
            g.setXORMode(new Color(255, 255, 255));
        } else {
            g.setColor(Color.black);
        }
        // Builds a diamond 3 pixels out from the point. For (10,20) the corners are (7,20),
        // (10,23), (13,20) and (10,17).
        _xpt[0] = pt.x - 3;
        _ypt[0] = pt.y;
        _xpt[1] = pt.x;
        _ypt[1] = pt.y + 3;
        _xpt[2] = pt.x + 3;
        _ypt[2] = pt.y;
        _xpt[3] = pt.x;
        _ypt[3] = pt.y - 3;
        g.fillPolygon(_xpt, _ypt, 4);
        // Restores normal painting, which the XOR branch changed.
        g.setPaintMode();
        g.dispose();
    }
}
