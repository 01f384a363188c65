/*
 * Wraps the grids of one grid event, up to six, in a single background map object. load turns each
 * event path that is neither null nor empty into a map object through the map object factory. It
 * loads that object and gives its identifier a glyph data record that carries a color contour.
 * Loading happens once: later calls return at once until unload clears the flag. The glyph calls
 * load and then reads the grids through the getters. The reported extent is the depth grid's.
 */
package hec2.fia.inundationConfiguration.grids.map;

import com.rma.io.FileManagerImpl;

import hec.map.ElevationGlyphDataRecord;
import hec.map.GlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldRect;
import hec.map.aidem.AiDemBaseMap;
import hec.map.aidem.AiDemGlyphDataRecord;
import hec.map.raster.RasterGlyphDataRecord;
import hec.map.raster.RasterMap;
import hec.map.tms.TmsGlyphDataRecord;
import hec.map.tms.TmsMap;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.model.DepthVelocityColorContour;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;

/**
 *
 *
 * Map Object for the Grid MapObjects which wraps all the grid maps up in one object
 *
 *
 */
public class GridEventMapObject extends MapObject 
{
    GridEvent mGridEvent;
    
    public GridEventMapObject(GridEvent e)
    {
        mGridEvent = e;
        
        MapIdentifier mapId = new MapIdentifier();
        mapId.setIsBackground(true);

        setMapIdentifier(mapId);
    }

    @Override
    public String getName() {
        // The same name for every event, whatever its paths.
        return "Inundation Grids Only Event";
    }

    /**
     * Each field stays null until load runs, and stays null after load when the event has no path
     * for that grid.
     */
    MapObject mDepthGridMapObject = null;
    MapObject mDepthVelocityMapObject = null;
    MapObject mLifeLossArrivalMapObject = null;
    MapObject mLifeLossDurationMapObject = null;
    MapObject mAgricultureArrivalMapObject = null;
    MapObject mAgricultureDurationMapObject = null;
    
    /**
     * Set only after all six grids load without an IOException, so a failed load is tried again on
     * the next call.
     */
    private boolean mLoaded = false;
    @Override
    public void load() throws IOException 
    {
        if (mLoaded)
            return;

        // An IOException from any grid stops the grids after it, is reported through
        // RMAIO.postError and is not rethrown. Grids loaded before the failure keep their fields.
        try {
           // Water Depth Grid
           {
                String path = mGridEvent.getInundationGridPath();
                // A null or empty path means the event has no grid of this kind.
                mDepthGridMapObject = path == null || path.isEmpty() ? null : 
                    MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);

                if (mDepthGridMapObject != null)
                {
                    mDepthGridMapObject.load();
                    // createDataRecord keeps any record already on the identifier, so this contour
                    // applies only if none was set before.
                    mDepthGridMapObject.getMapIdentifier().setGlyphDataRecord(createDataRecord(mDepthGridMapObject, new WaterDepthColorContour()));
                }
            }

            // DepthVelocity Grid
            {
                String path = mGridEvent.getDepthVelocityGridPath();
                mDepthVelocityMapObject = path == null || path.isEmpty() ? null : 
                    MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);

                if (mDepthVelocityMapObject != null)
                {
                    mDepthVelocityMapObject.load();
                    // The depth-velocity, life-loss arrival and life-loss duration grids use
                    // DepthVelocityColorContour. The depth grid and both agriculture grids use
                    // WaterDepthColorContour.
                    mDepthVelocityMapObject.getMapIdentifier().setGlyphDataRecord(createDataRecord(mDepthVelocityMapObject, new DepthVelocityColorContour()));
                }
            }

            // Life Loss Arrival grid
            {
                String path = mGridEvent.getLifeLossArrivalGridPath();
                mLifeLossArrivalMapObject = path == null || path.isEmpty() ? null : 
                    MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);

                if (mLifeLossArrivalMapObject != null)
                {
                    mLifeLossArrivalMapObject.load();
                    mLifeLossArrivalMapObject.getMapIdentifier().setGlyphDataRecord(createDataRecord(mLifeLossArrivalMapObject, new DepthVelocityColorContour()));
                }
            }

            // Life Loss Duration grid
            {
                String path = mGridEvent.getLifeLossDurationGridPath();
                mLifeLossDurationMapObject = path == null || path.isEmpty() ? null : 
                    MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);

                if (mLifeLossDurationMapObject != null)
                {
                    mLifeLossDurationMapObject.load();
                    mLifeLossDurationMapObject.getMapIdentifier().setGlyphDataRecord(createDataRecord(mLifeLossDurationMapObject, new DepthVelocityColorContour()));
                }
            }

	    // Agriculture Arrival grid
            {
                String path = mGridEvent.getAgricultureArrivalGridPath();
                mAgricultureArrivalMapObject = path == null || path.isEmpty() ? null : 
                    MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);

                if (mAgricultureArrivalMapObject != null)
                {
                    mAgricultureArrivalMapObject.load();
                    mAgricultureArrivalMapObject.getMapIdentifier().setGlyphDataRecord(createDataRecord(mAgricultureArrivalMapObject, new WaterDepthColorContour()));
                }
            }

            // Agriculture Duration grid
            {
                String path = mGridEvent.getAgricultureDurationGridPath();
                mAgricultureDurationMapObject = path == null || path.isEmpty() ? null : 
                    MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), path);

                if (mAgricultureDurationMapObject != null)
                {
                    mAgricultureDurationMapObject.load();
                    mAgricultureDurationMapObject.getMapIdentifier().setGlyphDataRecord(createDataRecord(mAgricultureDurationMapObject, new WaterDepthColorContour()));
                }
            }

            mLoaded = true;
            
        } catch (IOException ioe) 
        {
            RMAIO.postError(null, ioe.getMessage());
        }
    }

    @Override
    public void unload()
    {
        // Only the depth grid is unloaded and cleared; the other five fields keep their objects.
        // Clearing mLoaded makes the next load rebuild all six.
        if (mDepthGridMapObject != null)
        {
            mDepthGridMapObject.unload();
        }
        mDepthGridMapObject = null;

        mLoaded = false;
    }

    public MapObject getDepthVelocityMapObject()
    {
        return mDepthVelocityMapObject;
    }

    public MapObject getLifeLossArrivalMapObject()
    {
        return mLifeLossArrivalMapObject;
    }

    public MapObject getLifeLossDurationMapObject()
    {
        return mLifeLossDurationMapObject;
    }

    public MapObject getAgricultureArrivalMapObject()
    {
        return mAgricultureArrivalMapObject;
    }

    public MapObject getAgricultureDurationMapObject()
    {
        return mAgricultureDurationMapObject;
    }

    public MapObject getDepthGridMapObject()
    {
        return mDepthGridMapObject;
    }

    @Override
    public WorldRect getExtent() {
        
        try
        {
            // Loads on demand, so an extent can be given before the first draw.
            this.load();
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
        MapObject mo = this.getDepthGridMapObject();
        // null when the event has no depth grid, even if other grids exist.
        return mo != null ? mo.getExtent() : null;
    }

    /**
     * Ignored; the extent always comes from the depth grid.
     */
    @Override
    public void setExtent(WorldRect rc) {
    }
    
    /**
     * Builds a record only when the map has an identifier with no record yet; otherwise returns
     * the existing record so it stays.
     */
    private GlyphDataRecord createDataRecord(MapObject mapObject, ColorContour cc)
    {
        MapIdentifier mapId = mapObject.getMapIdentifier();

        GlyphDataRecord o = null;
        if (mapId != null && mapId.getGlyphDataRecord() == null)
        {
            // Only AiDem, raster and TMS maps get a new record. For any other map type o stays
            // null, and null is stored on the identifier.
            if (mapObject instanceof AiDemBaseMap)
            {
                o = new AiDemGlyphDataRecord();
            } else if (mapObject instanceof RasterMap) {
                o = new RasterGlyphDataRecord();
            }
            else if (mapObject instanceof TmsMap)
            {
                o = new TmsGlyphDataRecord();
            }
            
            if (o != null)
            {
                ((ElevationGlyphDataRecord)o).setColorContour(cc);
            }
            mapId.setGlyphDataRecord(o);
        }
        // Returns null when the map has no identifier, because o is only built inside the branch
        // above.
        return mapId != null ? mapId.getGlyphDataRecord() : o;
    }
}
