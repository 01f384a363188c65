package hec2.fia.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

/**
 * Mouse adapter for the impact area tool; its main work is showing the popup menu for the impact
 * area under a right click.
 */
public class ImpactAreaMouseAdapter extends MapMouseAdapter {

    FiaSystemGlyph _sysglyph = null;
    Vector _ptVec = new Vector();
    boolean _creatingRegion = false;
    boolean _editingRegion = false;
    LocalPt _beginPt = new LocalPt(); // start of last line segment.
    LocalPt _endPt = new LocalPt(); // end of last line segment.
    LocalPt _pt = new LocalPt(); // temporary pt for this operation.
    LocalPt _pt0 = new LocalPt(); // temporary pt for this operation.
    LocalPt _selectedPt = null;
    WorldPt _selectedWPt = null;
    LocalRect _lrc = new LocalRect();
    WorldRect _wrc = new WorldRect();
    boolean _poppingUp=false;

    public ImpactAreaMouseAdapter(MapPanel panel, MapCanvas canvas) {
        super(panel, canvas);
    }

    public void init() {
        findFiaSystemGlyph();
    }

    /**
     * Looks up the FiaSystemGlyph among the map panel's glyphs.
     *
     * @return true if one was found
     */
    boolean findFiaSystemGlyph() {
        // The glyph is looked up again on every call and cleared first, so a glyph that has been
        // removed is not kept.
        _sysglyph = null;
        List gvec = _mapPanel.managerGlyphList();
        for (int i = 0; i < gvec.size(); i++) {
            MapGlyph g = (MapGlyph) gvec.get(i);
            if (g != null && g instanceof FiaSystemGlyph) {
                _sysglyph = (FiaSystemGlyph) g;
                break;
            }
        }
        if (_sysglyph == null) {
            return false;
        }
        return true;
    }

    public void mouseReleased(MouseEvent e) {
        // Ending a drag outside region creation clears the point being dragged, and repaints only
        // when there was one.
        if (!_creatingRegion) {
            if (_selectedPt != null) {
                _selectedPt = null;
                _selectedWPt = null;
                _mapPanel.paintMap();
            }
        }
    }

    /**
     * Shows the popup menu for the impact area under the cursor when this is
     * a popup trigger or a right button press.
     *
     * @param e
     */
    public void mousePressed(MouseEvent e) {
        _poppingUp = false;
        // Checks pressedButton3 as well, since on some platforms the popup trigger only fires on
        // release.
        if (e.isPopupTrigger() || pressedButton3(e)) {
            // With no FiaSystemGlyph on the panel the press does nothing.
            if (!findFiaSystemGlyph())
            {
                return;
            }
            _pt.init(e.getX(), e.getY());
            // add is worked out but not passed on; popupMenu does not change the selection.
            boolean add = false;
            if (e.isShiftDown()) {
                // add to the current selections
                add = true;
            }
            // Waits for any repaint in progress so the menu is not painted over.
            _mapPanel.waitforPaintComplete();
            // must be right button press so display popup
            _editingRegion = false;
            LocalPt pt = new LocalPt(e.getX(), e.getY());
            _poppingUp = true;
            _sysglyph.popupMenu(pt);
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (_creatingRegion) {
            // A double click finishes the polygon and hands every collected point to the glyph.
            if (e.getClickCount() == 2) {
                _creatingRegion = false;
                _sysglyph.createRegion(_ptVec);
            }

        } else if (e.getClickCount() == 2) {

        } else if (!_editingRegion) {

        }
    }
    static int _xpt[] = new int[4];
    static int _ypt[] = new int[4];
    static int _xp[] = new int[4000];
    static int _yp[] = new int[4000];
}
