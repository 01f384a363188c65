/*
 * Draws a grid event on the map as a stack of its grids: one grid for each grid the event's map
 * object loaded that the user left switched on. The static block runs when the class is
 * initialised, before any constructor. It pairs this glyph with its layer-list class and the
 * attribute set's name with its class. Both draw and getElevationGlyphs first load the map object.
 * Then, for each grid, they check the attribute set and build a fresh glyph through the glyph
 * factory. draw paints that glyph, and getElevationGlyphs collects it if it is an elevation glyph.
 * Whether the event is shown is held in the attribute set, not in the glyph.
 */
package hec2.fia.inundationConfiguration.grids.map;

import hec.map.ElevationGlyph;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.map.ElevationGlyphCollection;

import java.awt.Graphics;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 *
 * Glyph that draws the inundation grids of a grid event.
 *
 *
 */
public class GridEventMapGlyph extends MapGlyph implements ElevationGlyphCollection {
    static
    {
        LayerSelectionFactory.addMapping(GridEventMapGlyph.class.getName(), GridEventGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(GridEventAttributeSet.NAME, GridEventAttributeSet.class.getName());
    }

    /**
     * Shared with the attribute set. The constructor hands this glyph to setGlyph, which builds
     * the attribute names from this glyph's grid event.
     */
    GridEventAttributeSet mModelDrawingAttributeSet;

    public GridEventMapGlyph(MapPanel panel, GridEventMapObject mapObject)
    {
        super(panel, mapObject);

        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        // The set is looked up by the panel's string form and cast. A different set class under
        // this name throws ClassCastException here, and a null result makes the next line throw.
        mModelDrawingAttributeSet = (GridEventAttributeSet) modeDas.getModelAttributeSet(GridEventAttributeSet.NAME);
        // setGlyph reads the event through getGridEvent, so the map object passed to super must be
        // a GridEventMapObject with a non-null event.
        mModelDrawingAttributeSet.setGlyph(this);
    }

    public GridEvent getGridEvent()
    {
        // Throws ClassCastException if the map object is not a GridEventMapObject.
        GridEventMapObject mo = (GridEventMapObject) getMap();
        return mo.mGridEvent;
    }
    
    @Override
    public ModelDrawingAttributeSet getAttributeSet()
    {
        return mModelDrawingAttributeSet;
    }

    @Override
    public boolean isShown()
    {
        // Falls back to the inherited flag only when there is no attribute set. Otherwise
        // visibility is the attribute set's flag, shared by everything that uses that set.
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null)
        {
            return super.isShown();
        }
        return aset.isShown();
    }

    @Override
    public void setShown(boolean shown)
    {
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null)
        {
            super.setShown(shown);
            return;
        }
        aset.setShown(shown);
    }

    @Override
    public void draw(Graphics graphics, MapScale scl)
    {
        // After one successful load, load returns at once, so repeated draws do not reread the
        // grid files.
        GridEventMapObject mo = (GridEventMapObject) getMap();
        try {
            mo.load();
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            // If loading fails, nothing is drawn.
            return;
        }
        // Grids are painted in this fixed order: depth, depth velocity, agriculture arrival,
        // agriculture duration, life-loss arrival, life-loss duration. Later grids cover earlier
        // ones where they overlap. This differs from the order of the attribute names.
        ModelDrawingAttributeSet attributeSet = getAttributeSet();
        // depth grid
        {
            MapObject object = mo.getDepthGridMapObject();
            boolean drawDepthGrid = attributeSet.isAttributeShown(GridEventAttributeSet.DEPTH_GRID);
            // object is null when the event had no path for this grid, so a grid switched on with
            // no data is skipped.
            if (drawDepthGrid && object != null) {
                // A new glyph is created for the grid on every draw and is not kept.
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                glyph.draw(graphics, scl);
            }
        }
        // depth velocity grid
        {
            MapObject object = mo.getDepthVelocityMapObject();
            boolean drawDepthVelocityGrid = attributeSet.isAttributeShown(GridEventAttributeSet.DEPTH_VELOCITY);
            if (drawDepthVelocityGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                glyph.draw(graphics, scl);
            }
        }
        // Agriculture Arrival grid
        {
            MapObject object = mo.getAgricultureArrivalMapObject();
            boolean drawAgricultureArrivalGrid = attributeSet.isAttributeShown(GridEventAttributeSet.AGRICULTURE_ARRIVAL);
            if (drawAgricultureArrivalGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                glyph.draw(graphics, scl);
            }
        }
        // Agriculture Duration grid
        {
            MapObject object = mo.getAgricultureDurationMapObject();
            // The agriculture duration grid is switched on and off under the DURATION key.
            boolean drawAgricultureDurationGrid = attributeSet.isAttributeShown(GridEventAttributeSet.DURATION);
            if (drawAgricultureDurationGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                glyph.draw(graphics, scl);
            }
        }
        // Life Loss Arrival grid
        {
            MapObject object = mo.getLifeLossArrivalMapObject();
            boolean drawLifeLossArrivalGrid = attributeSet.isAttributeShown(GridEventAttributeSet.LIFE_LOSS_ARRIVAL);
            if (drawLifeLossArrivalGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                glyph.draw(graphics, scl);
            }
        }
        // Life Loss Duration grid
        {
            MapObject object = mo.getLifeLossDurationMapObject();
            boolean drawLifeLossDurationGrid = attributeSet.isAttributeShown(GridEventAttributeSet.LIFE_LOSS_DURATION);
            if (drawLifeLossDurationGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                glyph.draw(graphics, scl);
            }
        }
    }
    
    @Override
    public List<ElevationGlyph> getElevationGlyphs()
    {
        // Returned empty, never null, when loading fails or no grid qualifies.
        List<ElevationGlyph> elevationMapList = new ArrayList<ElevationGlyph>();
        
        GridEventMapObject mo = (GridEventMapObject) getMap();
        try {
            mo.load();
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return elevationMapList;
        }
        ModelDrawingAttributeSet attributeSet = getAttributeSet();
        // depth grid
        {
            MapObject object = mo.getDepthGridMapObject();
            boolean drawDepthGrid = attributeSet.isAttributeShown(GridEventAttributeSet.DEPTH_GRID);
            if (drawDepthGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                // Grids whose glyph is not an ElevationGlyph are left out. Example: with depth and
                // depth velocity both shown and only the depth glyph an ElevationGlyph, the list
                // holds one entry.
                if (glyph instanceof ElevationGlyph)
                {
                    elevationMapList.add((ElevationGlyph) glyph);
                }
            }
        }
        // depth velocity grid
        {
            MapObject object = mo.getDepthVelocityMapObject();
            boolean drawDepthVelocityGrid = attributeSet.isAttributeShown(GridEventAttributeSet.DEPTH_VELOCITY);
            if (drawDepthVelocityGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                if (glyph instanceof ElevationGlyph)
                {
                    elevationMapList.add((ElevationGlyph) glyph);
                }
            }
        }
        // Agriculture Arrival grid
        {
            MapObject object = mo.getAgricultureArrivalMapObject();
            boolean drawAgricultureArrivalGrid = attributeSet.isAttributeShown(GridEventAttributeSet.AGRICULTURE_ARRIVAL);
            if (drawAgricultureArrivalGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                if (glyph instanceof ElevationGlyph)
                {
                    elevationMapList.add((ElevationGlyph) glyph);
                }
            }
        }
        // Agriculture Duration grid
        {
            MapObject object = mo.getAgricultureDurationMapObject();
            boolean drawAgricultureDurationGrid = attributeSet.isAttributeShown(GridEventAttributeSet.DURATION);
            if (drawAgricultureDurationGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                if (glyph instanceof ElevationGlyph)
                {
                    elevationMapList.add((ElevationGlyph) glyph);
                }
            }
        }
        // Life Loss Arrival grid
        {
            MapObject object = mo.getLifeLossArrivalMapObject();
            boolean drawLifeLossArrivalGrid = attributeSet.isAttributeShown(GridEventAttributeSet.LIFE_LOSS_ARRIVAL);
            if (drawLifeLossArrivalGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                if (glyph instanceof ElevationGlyph)
                {
                    elevationMapList.add((ElevationGlyph) glyph);
                }
            }
        }
        // Life Loss Duration grid
        {
            MapObject object = mo.getLifeLossDurationMapObject();
            boolean drawLifeLossDurationGrid = attributeSet.isAttributeShown(GridEventAttributeSet.LIFE_LOSS_DURATION);
            if (drawLifeLossDurationGrid && object != null) {
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, object);
                if (glyph instanceof ElevationGlyph)
                {
                    elevationMapList.add((ElevationGlyph) glyph);
                }
            }
        }
        // Entries appear in the same order in which draw paints the grids.
        return elevationMapList;
    }
}
