/*
 * Draws the polygons from the file held by a ReservoirManager onto a map panel. Loading the class
 * registers the selection and attribute set classes with their factories, and Mapping tells the
 * glyph factory to build this glyph for ReservoirManager objects. The constructor binds the glyph
 * to the panel's "ReservoirManager" attribute set, which then holds the shown flag used by isShown
 * and setShown. On each draw, a GeoTools data store is opened from the file's URL, features are
 * reprojected when a display projection is set, and each visible shape is filled in translucent
 * cyan and outlined in blue.
 */
package hec2.fia.reservoirs.map;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;

import hec2.fia.reservoirs.model.ReservoirManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.Query;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.geometry.jts.LiteShape;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;

/**
 * Reservoir map display, draws the reservoir shapes from the manager's file
 * to the map panel
 */
public class ReservoirManagerGlyph extends MapGlyph
{
    /**
     * Runs once when the class loads, before any constructor call, so the "ReservoirManager" key
     * the constructor looks up is already mapped to ReservoirManagerAttributeSet.
     */
    static
    {
        LayerSelectionFactory.addMapping(ReservoirManagerGlyph.class.getName(),
                                         ReservoirManagerGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("ReservoirManager",
                                                   ReservoirManagerAttributeSet.class
                                                   .getName());
    }

    /**
     * Lets MapGlyphFactory pair any map object implementing ReservoirManager with this glyph
     * class.
     */
    public static class Mapping implements MapGlyphFactory.MapGlyphMappingProvider {

        public String getMapObjectInterfaceClass() {
            return ReservoirManager.class.getName();
        }

        public String getMapGlyphClass() {
            return ReservoirManagerGlyph.class.getName();
        }
    }
   
    /**
     * Attribute set for this panel's mode, shared with the factories; when it is non-null it owns
     * the shown state.
     */
    ReservoirManagerAttributeSet mModelDrawingAttributeSet;

    public ReservoirManagerGlyph(MapPanel panel, ReservoirManager map)
    {
        super(panel, map);
        // The cast depends on the static block's mapping; setGlyph links the attribute set back to
        // this glyph.
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet
            .getModeAttributeSet(panel.toString());
        mModelDrawingAttributeSet = 
            (ReservoirManagerAttributeSet) modeDas
                .getModelAttributeSet("ReservoirManager");
        mModelDrawingAttributeSet.setGlyph(this);
    }

    public void draw(Graphics graphics, MapScale scl)
    {
        ReservoirManager map = (ReservoirManager)getMap();
        RmaFile file = map.getFile();
        // World-to-screen transform for the current scale, handed to LiteShape so world-coordinate
        // geometries are drawn in pixels.
        AffineTransform at = scl.world2LocalTransform((AffineTransform)null);
        // Works on a copy so the hint and composite changes stay off the caller's graphics; the
        // copy is disposed in the finally block.
        Graphics2D g2d = (Graphics2D)graphics.create();

        // DataStoreFinder chooses a data store implementation from the "url" connection parameter.
        Map<String,Object> hints = new HashMap<String,Object>();
        try {
            hints.put("url", file.toURI().toURL());
        }
        catch (MalformedURLException ex) {
            Logger.getLogger(this.getClass().getName()).
                    log(Level.SEVERE, ex.getMessage(), ex);
            return;
        }
        RenderingHints rh =
                new RenderingHints(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHints(rh);
        // Alpha 0.6 makes the fill 60% opaque, so the map beneath the reservoirs still shows
        // through.
        AlphaComposite transparentComposite =
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.6f);
        Composite oldComposite = g2d.getComposite();
        // One LiteShape is reused for every feature by swapping its geometry.
        LiteShape geoshape = new LiteShape(null, at, false);

        try {
            DataStore dataStore = DataStoreFinder.getDataStore( hints );
            if (dataStore == null) {
                Logger.getLogger(this.getClass().getName()).
                        log(Level.WARNING, "No data store found for " + file);
                return;
            }
            // Only the first feature type in the store is read.
            String typeName = dataStore.getTypeNames()[0];

            SimpleFeatureSource featureSource = dataStore.getFeatureSource( typeName );
            SimpleFeatureCollection featureCollection = null;

            DisplayCoordinateReferenceSystem displayCrs =
                    DisplayCoordinateReferenceSystem.getDefault();
            hec.map.crs.CoordinateReferenceSystem hecCrs =
                    displayCrs.getCoordinateRefereceSystem();

            // reproject features into the display projection when one is set
            if(hecCrs != null){
                // Reprojection is requested only when the stored schema declares its own CRS;
                // otherwise features arrive in their stored coordinates.
                Query query = new Query( typeName );
                org.opengis.referencing.crs.CoordinateReferenceSystem displayWktCrs =
                        CRS.parseWKT( hecCrs.toWKT() );
                SimpleFeatureType schema = dataStore.getSchema(typeName);
                if(schema.getCoordinateReferenceSystem() != null){
                query.setCoordinateSystemReproject( displayWktCrs );
                }
                featureCollection = featureSource.getFeatures(query);
            }
            else{
                featureCollection = featureSource.getFeatures();
            }

            SimpleFeatureIterator features = featureCollection.features();
            WorldRect worldRect = scl.getWorldRect();
            WorldRect shapeRect = new WorldRect();
            Geometry geom;
            Color fillColor = Color.cyan;

            while ( features.hasNext() ) {
                SimpleFeature feature = features.next();
                geom = (Geometry)feature.getDefaultGeometry();
                // Copies the envelope into a WorldRect for culling, e.g. x 10..20 and y 5..8 give
                // w=10, e=20, s=5, n=8.
                Envelope envelopeInternal = geom.getEnvelopeInternal();
                shapeRect.e = envelopeInternal.getMaxX();
                shapeRect.w = envelopeInternal.getMinX();
                shapeRect.n = envelopeInternal.getMaxY();
                shapeRect.s = envelopeInternal.getMinY();
                // skip shapes outside the visible area
                if( !worldRect.intersects(shapeRect)){
                    continue;
                }
                geoshape.setGeometry(geom);
                // The composite is switched for each feature: the fill is translucent, then the
                // old composite is restored so the blue outline is drawn opaque.
                g2d.setComposite(transparentComposite);
                g2d.setColor(fillColor);
                g2d.fill(geoshape);
                g2d.setComposite(oldComposite);
                g2d.setColor(Color.BLUE);
                g2d.draw(geoshape);
            }
            // Closes the iterator and disposes the store to release the resources it holds.
            features.close();
            dataStore.dispose();
        }
        catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).
                    log(Level.SEVERE, ex.getMessage(), ex);
        }
        catch (FactoryException ex) {
            Logger.getLogger(this.getClass().getName()).
                    log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally {
            g2d.dispose();
        }
    }

    public ModelDrawingAttributeSet getAttributeSet()
    {
        return mModelDrawingAttributeSet;
    }

    /**
     * The attribute set's flag takes priority, so toggling it elsewhere hides or shows this glyph;
     * the MapGlyph state is used only when no attribute set is bound.
     */
    @Override
    public boolean isShown()
    {
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null)
        {
            return super.isShown();
        }
        return aset.isShown();
    }
    
    /**
     * Writes to the same place isShown reads from, so the two stay consistent.
     */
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

}
