package hec2.wat.map.aep;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import rma.util.TerrainColorContour;

/**
 * A glyph to display a diamond colored by the flood count at each location
 */
public class AEPTableGlyph extends MapGlyph {

    /**
     * These buffers are static and shared by all glyphs, so drawing is not thread-safe across
     * instances.
     */
    static int _xpt[] = new int[4], _ypt[] = new int[4];
    /**
     * the width of the AEPTable
     */
    protected int _areaWidth = Integer.MIN_VALUE;
    /**
     * the height of the AEPTable
     */
    protected int _areaHeight = Integer.MIN_VALUE;
    /**
     * the media tracker required for getting a pixel map from an image
     */
    MediaTracker _tracker = null;
    /**
     * the image drawn to the screen
     */
    protected Image _img = null;
    /**
     * the pixels of the image
     */
    int _pix[] = null;
    private TerrainColorContour _colorContour;
    private LocalPt _lpt = new LocalPt();

    /**
     * Constructs a new AEPTableGlyph. Prior to painting the map must be set and fillMap must be called.
     */
    public AEPTableGlyph() {
    }

    /**
     * Constructs a new AEPTableGlyph. The map is not
     * loaded by this constructor and fillMap should be called.
     *
     * @param panel the MapPanel that is the parent of this glyph
     * @param map   the AEPTable map
     */
    public AEPTableGlyph(MapPanel panel, AEPTable map) {
        super();
        setMapPanel(panel);
        setMap(map);
    }

    /**
     * Used by the constructors to set this MapGlyph up.
     */
    @Override
    protected void init() {
        // init does nothing until both the map and the panel are set, which is why the empty
        // constructor needs setup before painting.
        if ((_map == null) || (_mapPanel == null)) {
            return;
        }
        AEPTable map = (AEPTable) _map;
        _areaWidth = map.getNumberColumns();
        _areaHeight = map.getNumberRows();

        // The color scale runs from 0 to the largest flood count across all realizations, so a new
        // scale needs a fresh init.
        int max = map.getMax();
        _colorContour = new TerrainColorContour();
        _colorContour.setMinValue(0);
        _colorContour.setMaxValue(max);
    }

    @Override
    public void fillMap(boolean load) {
        // When not loading, the image is released so that inactive glyphs do not keep pixel data
        // alive.
        super.fillMap(load);
        // we do not want to keep the images of the parents
        if (load == false && _img != null) {
            // we need to destroy the images to keep them from hanging around.
            clearImage();
        }
    }

    private void clearImage() {
        if (_img == null) {
            return;
        }
        try {
            // The tracker may be null, so any exception is caught and only printed.
            _tracker.removeImage(_img);
        } catch (Exception e) {
            System.out.println("Error removing image from tracker.  " + e);
        }
        _img = null;
    }

    /**
     * Set the map of this component. We expect the map to be a AEPTable.
     *
     * @param map the Map
     */
    @Override
    public void setMap(MapObjectInterface map) {
        // Cached pixels belong to the previous map and are dropped before the new one is set.
        _pix = null;
        super.setMap(map);
    }

    /**
     * Overrides MapGlyph.draw(). Draws this glyph into the graphics object provided using the MapScale provided.
     *
     * @param g   the Graphics object to paint into
     * @param scl the MapScale to use for converting to local coordinates
     */
    @Override
    public void draw(Graphics g, MapScale scl) {
        AEPTable map = (AEPTable) _map;
        Set<WorldPt> keySet = map.getWorldPts();
        Iterator<WorldPt> iter = keySet.iterator();
        WorldRect wr = scl.getWorldRect();
        // Realization tables are collected once per draw and reused for every point instead of
        // being scanned per cell.
        Collection<RealizationTable> allRealizationTable = map.getAllRealizationTables();
        while (iter.hasNext()) {
            WorldPt wpt = iter.next();
            // Only points inside the visible world rectangle are drawn.
            if (wr.contains(wpt)) {
                int size = map.getCountFor(wpt, allRealizationTable);
                drawCell(g, scl, wpt, size);
            }
        }
    }

    private void drawCell(Graphics g, MapScale scl, WorldPt wpt, int size) {
        Color c = _colorContour.getColor(size);
        g.setColor(c);
        scl.wp2lp(wpt, _lpt);
        // Draws a diamond that reaches 3 pixels from the point's screen location on each side,
        // independent of zoom.
        _xpt[0] = _lpt.x - 3;
        _ypt[0] = _lpt.y;
        _xpt[1] = _lpt.x;
        _ypt[1] = _lpt.y + 3;
        _xpt[2] = _lpt.x + 3;
        _ypt[2] = _lpt.y;
        _xpt[3] = _lpt.x;
        _ypt[3] = _lpt.y - 3;
        g.fillPolygon(_xpt, _ypt, 4);
    }
}
