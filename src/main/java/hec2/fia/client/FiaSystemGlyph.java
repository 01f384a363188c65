/*
 * Draws the impact areas held by an ImpactAreaSetManager on a map panel and turns mouse points
 * into hits on them. A pixel point is converted to a world point, with a tolerance of a few pixels
 * measured in world units, and looked up through findImpactRegion. Hits are kept as
 * MapGlyph.Selection entries in _selectionVector, which draw repaints in yellow over the
 * green-filled areas. The popup, double-click and select calls fill the selection, repaint, then
 * hand the hit object to the browser's current module. createRegion turns a list of clicked pixel
 * points into a new impact area and draws it at once.
 */
package hec2.fia.client;

import com.rma.client.Browser;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.map.MapToolsGlyph;
import com.vividsolutions.jts.geom.Geometry;

import hec.lang.NamedType;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.appInterface.MapApplicationModule;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.map.ImpactAreaSetAttributeSet;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.LiteShape;
import org.geotools.referencing.CRS;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

import rma.swing.RmaImage;

public class FiaSystemGlyph extends MapGlyph implements MapToolsGlyph {

    /**
     * Half-size in pixels, used both as the hit tolerance in popupMenu and selectImpactRegion and
     * as the half-width of the square that createRegion builds around a single point.
     */
    private static final int TS_NODE_SIZE = 10;
    /**
     * Source of every drawn and hit-tested area; while it is null, draw paints nothing and the hit
     * methods return false or null.
     */
    ImpactAreaSetManager _sysmap = null;
    /**
     * Holds MapGlyph.Selection entries; draw paints them after the unselected areas, and
     * getSelectedObject reads only the first one.
     */
    Vector _selectionVector = new Vector();
    static int xarray[] = new int[5000];
    static int yarray[] = new int[5000];
    static Image _impactImage = null;
    static Image _tsImage = null;
    ImpactAreaSetAttributeSet _impactAreaSetDAS;

    public FiaSystemGlyph(MapPanel panel, ImpactAreaSetManager map) {
        super(panel, map);
        _sysmap = map;
        // The image field is static, so the image is loaded by the first glyph built and shared by
        // later instances.
        if (_tsImage == null) {
            _tsImage = RmaImage.loadURLImage(panel, "Images/modelup.gif");
        }
    }

    /**
     * A top-level glyph asks the panel for its level, while a child glyph uses the stored
     * _glyphLevel, which draw refreshes through this method.
     */
    public float getGlyphLevel() {
        if (_parentGlyph == null) {
            return _mapPanel.getGlyphLevel(this);
        } else {
            return _glyphLevel;
        }
    }

    public boolean popupMenu(LocalPt pt) {
        if (_sysmap != null && pt != null) {
            // Converts the pixel tolerance to world units as the easting difference across
            // TS_NODE_SIZE pixels; at 0.5 world units per pixel this gives 5.
            double tol = _mapPanel.scale().x2e(pt.x + TS_NODE_SIZE) - _mapPanel.scale().x2e(pt.x);
            WorldPt wpt = _mapPanel.scale().lp2wp(pt);
            ImpactArea2 iregion = _sysmap.findImpactRegion(wpt, tol);
            if (iregion == null) {
                return false;
            }
            // The glyph builds no menu itself; the current module decides what to show for the hit
            // area and its result is returned.
            MapApplicationModule mode = Browser.getBrowserFrame().getCurrentModule();
            return mode.objectPopupMenu(iregion, pt);
        }
        return false;
    }

    public void clearSelection() {
        _selectionVector.removeAllElements();
        _mapPanel.paintMap();
    }

    /**
     * Removes only the first selection whose area name matches and repaints only when one was
     * removed; name must be non-null, and every non-null entry is cast to ImpactArea2.
     */
    public void clearSelection(String name) {
        boolean found = false;
        for (int i = 0; i < _selectionVector.size(); i++) {
            MapGlyph.Selection sel = (MapGlyph.Selection) _selectionVector.elementAt(i);
            if (sel == null) {
                continue;
            }
            ImpactArea2 ireg = (ImpactArea2) sel.object;
            if (name.equals(ireg.getName())) {
                _selectionVector.removeElement(sel);
                found = true;
                break;
            }
        }
        if (found) {
            _mapPanel.paintMap();
        }
    }

    /**
     * With add false the selection is cleared first and the whole map is repainted; with add true
     * the hit area is drawn straight onto the viewport without a full repaint. Returns the hit
     * area, or null on a miss.
     */
    public ImpactArea2 selectImpactRegion(LocalPt pt, boolean add, boolean editing) {
        double tol = _mapPanel.scale().x2e(pt.x + TS_NODE_SIZE) - _mapPanel.scale().x2e(pt.x);
        if (!add) {
            _selectionVector.removeAllElements();
        }
        if (_sysmap != null && pt != null) {
            WorldPt wpt = _mapPanel.scale().lp2wp(pt);

            ImpactArea2 iregion = _sysmap.findImpactRegion(wpt, tol);
            if (iregion != null) {
                MapGlyph.Selection sel = new MapGlyph.Selection(this, iregion, editing);
                // An equal Selection already in the vector is not added a second time.
                if (!_selectionVector.contains(sel)) {
                    _selectionVector.addElement(sel);
                }
                if (add) {
                    Graphics g = _mapPanel.viewport().getGraphics();
                    drawSelectedRegion(g, _mapPanel.scale(), iregion, false, editing);
                    g.dispose();
                } else {
                    _mapPanel.paintMap();
                }
            } else if (!add) {
                _mapPanel.paintMap();
            }
            return iregion;
        }
        return null;
    }

    /**
     * Takes a list of pixel points. With one or two points it makes a 20 by 20 pixel square around
     * the first point; with three or more it makes a polygon from every non-null point, each
     * converted to world units.
     */
    public void createRegion(Vector ptVec) {
        if (_sysmap != null && ptVec != null) {
            if (ptVec.size() < 1) {
                return;
            }
            WorldRegion reg = new WorldRegion();
            LocalPt pt = new LocalPt();
            LocalPt begPt = new LocalPt();
            if (ptVec.size() < 3) {
                pt = (LocalPt) ptVec.elementAt(0);
                begPt = (LocalPt) ptVec.elementAt(0);
                if (pt == null) {
                    return;
                }
                // lower left
                double e = _mapPanel.scale().x2e(pt.x - TS_NODE_SIZE);
                double n = _mapPanel.scale().y2n(pt.y + TS_NODE_SIZE);
                reg.pts.addElement(new WorldPt(e, n));
                // lower right
                e = _mapPanel.scale().x2e(pt.x + TS_NODE_SIZE);
                n = _mapPanel.scale().y2n(pt.y + TS_NODE_SIZE);
                reg.pts.addElement(new WorldPt(e, n));
                // upper right
                e = _mapPanel.scale().x2e(pt.x + TS_NODE_SIZE);
                n = _mapPanel.scale().y2n(pt.y - TS_NODE_SIZE);
                reg.pts.addElement(new WorldPt(e, n));
                // upper left
                e = _mapPanel.scale().x2e(pt.x - TS_NODE_SIZE);
                n = _mapPanel.scale().y2n(pt.y - TS_NODE_SIZE);
                reg.pts.addElement(new WorldPt(e, n));
            } else {
                for (int i = 0; i < ptVec.size(); i++) {
                    pt = (LocalPt) ptVec.elementAt(i);
                    if (pt == null) {
                        continue;
                    }
                    if (i == 0) {
                        begPt = (LocalPt) ptVec.elementAt(0);
                    }
                    double e = _mapPanel.scale().x2e(pt.x);
                    double n = _mapPanel.scale().y2n(pt.y);
                    reg.pts.addElement(new WorldPt(e, n));
                }
            }
            // The manager builds the new area from the world region, and the result is drawn only
            // when it returns one.
            ImpactArea2 iregion = _sysmap.addImpactArea(reg);
            if (begPt == null) {
                return;
            }
            WorldPt wpt = _mapPanel.scale().lp2wp(begPt);
            double tol = _mapPanel.scale().x2e(pt.x + 5) - _mapPanel.scale().x2e(pt.x);
            if (iregion != null) {
                // Paints the new area into the buffered graphics in the same green at 60 percent
                // opacity that draw uses, then repaints so it shows before the next full map
                // paint.
                drawRegions(_mapPanel.viewport().getBufferedGraphics(), _mapPanel.scale(),
                        Collections.singletonList(iregion), Color.green, 0.6f);
                _mapPanel.repaint();
            }
        }
    }

    public void drawRegions(Graphics g, MapScale scl, List<ImpactArea2> iregion, Color c, float alpha) {
        if (iregion == null) {
            return;
        }
        // get the transform of the map to the display.
        // these things are the same for each shape,
        // so lets not bother doing it over and over 
        // inside the loop
        CoordinateReferenceSystem srcCrs = getMap().getCoordinateReferenceSystem();
        CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        // Stays null when either CRS is missing or the lookup fails; the geometries are then drawn
        // in the map's own coordinates.
        MathTransform findMathTransform = null;
        if (srcCrs != null && dstCrs != null) {
            try {
                findMathTransform = CRS.findMathTransform(CRS.parseWKT(srcCrs.toWKT()),
                        CRS.parseWKT(dstCrs.toWKT()), true);
            } catch (FactoryException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Works on a copy of the Graphics, so the hints and composites set below do not leak to
        // the caller; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();

        // the shape doesnt know how to do the 
        // transform on itself, so we need to help it out
        AffineTransform at = scl.world2LocalTransform(null);

        // One shape is reused for every area: setGeometry swaps in each geometry, and the
        // world-to-local transform maps it to pixels.
        LiteShape geoshape = new LiteShape(null, at, false);
        // anti-aliasing
        RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHints(rh);

        // get the oldComposite to set it back when we are done drawing
        // the filled shape with the given transparency
        Composite oldComposite = g2d.getComposite();
        AlphaComposite transparentComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);

        // end of transparency stuff
        for (ImpactArea2 impactArea2 : iregion) {
            Geometry shapeGeometry = impactArea2.getGeometry();
            if (findMathTransform != null) {
             // transform the geometry from the Map's CRS to the Display's CRS
                try {
                    // If this transform fails the error is logged and that geometry is drawn
                    // untransformed, while the remaining areas are still drawn.
                    shapeGeometry = JTS.transform(shapeGeometry, findMathTransform);
                } catch (MismatchedDimensionException | TransformException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
            geoshape.setGeometry(shapeGeometry);

            // fill
            g2d.setComposite(transparentComposite);
            g2d.setColor(c);
            g2d.fill(geoshape);
            // outline
            g2d.setComposite(oldComposite);
            g2d.setColor(Color.red);
            g2d.draw(geoshape);
        }
        g2d.dispose();
    }
    static int _xpt[] = new int[4];
    static int _ypt[] = new int[4];

    /**
     * Draws the single area filled in yellow at full opacity with the red outline, so it covers
     * the green fill drawn beneath it.
     */
    public void drawSelectedRegion(Graphics g, MapScale scl, ImpactArea2 lreg, boolean isXOR, boolean editing) {
        drawRegions(g, scl, Collections.singletonList(lreg), Color.yellow, 1.0f);
    }

    /**
     * draws the system glyph
     *
     * @param g
     * @param scl
     */
    @Override
    public void draw(Graphics g, MapScale scl) {
        if (_sysmap == null) {
            return;
        }
        // Caches the level in _glyphLevel, which getGlyphLevel returns for child glyphs.
        _glyphLevel = getGlyphLevel();
        List<ImpactArea2> irVec = _sysmap.getImpactAreas();
        // All areas are drawn first, so the selected ones drawn after them end up on top.
        drawRegions(g, scl, irVec, Color.GREEN, 0.6f);

        // draw selected region
        for (int i = 0; _paintOk && i < _selectionVector.size(); i++) {
            MapGlyph.Selection sel = (MapGlyph.Selection) _selectionVector.elementAt(i);
            // Entries holding anything other than an ImpactArea2 are skipped.
            if (sel.object != null && sel.object instanceof ImpactArea2) {
                ImpactArea2 iregion = (ImpactArea2) sel.object;
                drawSelectedRegion(g, scl, iregion, false, sel.editing);
            }
        }
    }

    /**
     * Find the object data that has been hit
     *
     * @param pt
     * @return
     */
    public NamedType findObject(LocalPt pt) {
        if (_sysmap != null && pt != null) {
            // This tolerance is 5 pixels, half the TS_NODE_SIZE tolerance used by popupMenu and
            // selectImpactRegion.
            double tol = _mapPanel.scale().x2e(pt.x + 5) - _mapPanel.scale().x2e(pt.x);
            WorldPt wpt = _mapPanel.scale(this).lp2wp(pt);
            NamedType obj = null;
            obj = _sysmap.findImpactRegion(wpt, tol);
            return obj;
        }
        return null;
    }

    /**
     * Call the handler for the double clicked object.
     *
     * @param pt
     * @param modifiers
     */
    public boolean objectDoubleClick(LocalPt pt, int modifiers) {
        NamedType obj = findObject(pt);
        if (obj != null) {
            _selectionVector.removeAllElements();
            // The selection is replaced by one entry flagged as editing, unlike objectSelect and
            // objectPopupMenu, which pass false.
            MapGlyph.Selection sel = new MapGlyph.Selection(this, obj, true);
            _selectionVector.addElement(sel);
            _mapPanel.paintMap();
            MapApplicationModule mode = Browser.getBrowserFrame().getCurrentModule();
            return mode.objectDoubleClick(obj, pt);
        }
        return false;
    }

    /**
     * Select the clicked object
     *
     * @param pt
     * @param modifiers
     */
    public NamedType objectSelect(LocalPt pt, int modifiers) {
        NamedType obj = findObject(pt);
        if (obj != null) {
            _selectionVector.removeAllElements();
            MapGlyph.Selection sel = new MapGlyph.Selection(this, obj, false);
            _selectionVector.addElement(sel);
            _mapPanel.paintMap();
        } else {
            // A miss clears the whole selection and repaints.
            clearSelection();
        }
        return obj;
    }

    /**
     * Call the handler for the clicked object
     *
     * @param pt
     * @param modifiers
     */
    public boolean objectPopupMenu(LocalPt pt, int modifiers) {
        NamedType obj = findObject(pt);
        if (obj != null) {
            _selectionVector.removeAllElements();
            MapGlyph.Selection sel = new MapGlyph.Selection(this, obj, false);
            _selectionVector.addElement(sel);
            _mapPanel.paintMap();
            // Waits for the repaint of the new selection to finish before the module shows its
            // menu.
            _mapPanel.waitforPaintComplete();
            MapApplicationModule mode = Browser.getBrowserFrame().getCurrentModule();
            return mode.objectPopupMenu(obj, pt);
        }
        return false;
    }

    /**
     * Returns only the first selection, even when shift-adding in selectImpactRegion has stored
     * several.
     */
    public NamedType getSelectedObject() {
        if (_selectionVector == null || _selectionVector.isEmpty()) {
            return null;
        }
        MapGlyph.Selection sel = (MapGlyph.Selection) _selectionVector.firstElement();
        return (NamedType) sel.object;
    }

    /**
     * Get the DAS for this object
     */
    @Override
    public ModelDrawingAttributeSet getAttributeSet() {
        return _impactAreaSetDAS;
    }

    /**
     * The handler is keyed by ImpactArea2.class, the same key removeMapMouseHandlers uses, so the
     * two calls pair up.
     */
    public void addMapMouseHandlers(MapWindow map) {
        // mouse handler called when an impact area is clicked
        MapMouseHandler structureMouseHandler = new ImpactAreaMouseHandler(map.getMapPanel());
        map.addMapMouseHandler(ImpactArea2.class, structureMouseHandler);
    }

    public void removeMapMouseHandlers(MapWindow schematic) {
        schematic.removeMapMouseHandler(ImpactArea2.class);
    }
}
