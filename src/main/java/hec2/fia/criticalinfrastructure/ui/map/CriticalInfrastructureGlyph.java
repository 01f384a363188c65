/*
 * Map layer glyph that marks each feature of the manager's shapefile with a warning icon and
 * offers a popup menu for a feature under a click. A static block registers the layer-list
 * selection class and the drawing attribute set under fixed keys, so the map framework can build
 * them for this layer. The constructor fetches the attribute set for the panel's mode and links it
 * back to the glyph, and the shown flag is kept there. draw opens the data store on every call,
 * can reproject to the display CRS, culls features outside the view, and always closes the store.
 */
package hec2.fia.criticalinfrastructure.ui.map;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.WKTWriter;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LayerSelectionFactory;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructure;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;
import hec2.fia.criticalinfrastructure.nf.ui.EditCriticalInfrastructureManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.geotools.data.DataStore;
import org.geotools.data.Query;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.referencing.FactoryException;

import rma.swing.RmaImage;
import rma.swing.RmaJMenuLabel;

public class CriticalInfrastructureGlyph extends MapGlyph {

    static {
        // These registrations run once, when the class loads, so they are in place before the
        // first glyph is built.
        LayerSelectionFactory.addMapping(CriticalInfrastructureGlyph.class.getName(),
                CriticalInfrastructureMapGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("CriticalInfrastructureManager",
                CriticalInfrastructureMapAttributeSet.class.getName());
    }
    static final ImageIcon POINT = RmaImage.getImageIcon("hec2/fia/criticalinfrastructure/ui/map/attention-25x22.png");
    
    CriticalInfrastructureMapAttributeSet mModelDrawingAttributeSet;
    public CriticalInfrastructureGlyph(MapPanel panel, CriticalInfrastructureManager map) {
        super(panel, map);
        
        final ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        // The cast requires the mode to hold a CriticalInfrastructureMapAttributeSet under this
        // key, which is the class mapped to it above.
        mModelDrawingAttributeSet = (CriticalInfrastructureMapAttributeSet) modeDas.getModelAttributeSet("CriticalInfrastructureManager");
        mModelDrawingAttributeSet.setGlyph(this);
    }
    
    /**
     * Draw the glyph map object.
     * @param scl the map scale.
     */
    public void draw(Graphics graphics, MapScale scl) {
        CriticalInfrastructureManager map = (CriticalInfrastructureManager) getMap();
        Graphics2D g2d = (Graphics2D) graphics.create();
        RmaFile mapFile = map.getShapefile();
        // With no shapefile set, the layer draws nothing.
        if (mapFile == null) {
            return;
        }
        DataStore dataStore = null;
        try {

            dataStore = DataStoreRepository.getDefault().getDataStore(mapFile.toURI().toURL());
            // Only the first feature type in the store is read.
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            CoordinateReferenceSystem crs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
            Query query = Query.ALL;
            // With a display CRS set, features are reprojected into it. If the WKT cannot be
            // parsed, the query falls back to Query.ALL and features are read in their stored
            // coordinates.
            if(crs != null){
                query = new Query(dataStore.getTypeNames()[0]);
                try {
                    query.setCoordinateSystemReproject(CRS.parseWKT(crs.toWKT()));
                } catch (FactoryException ex) {
                    query = Query.ALL;
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(),ex);
                }
            }
            try(SimpleFeatureIterator features = featureSource.getFeatures(query).features()){
                scl.world2LocalTransform(null);
                // One rectangle is reused for each feature's envelope instead of allocating a new
                // one.
                WorldRect shapeRect = new WorldRect();
                WorldRect worldRect = scl.getWorldRect();
                while (features.hasNext()) {
                    SimpleFeature feature = features.next();

                    Geometry geom = (Geometry) feature.getDefaultGeometry();
                    if(geom == null){
                        continue;
                    }
                    Envelope envelopeInternal = geom.getEnvelopeInternal();
                    shapeRect.e = envelopeInternal.getMaxX();
                    shapeRect.w = envelopeInternal.getMinX();
                    shapeRect.n = envelopeInternal.getMaxY();
                    shapeRect.s = envelopeInternal.getMinY();
                    // Features whose bounding box misses the visible world rectangle are skipped,
                    // as are features without geometry.
                    if(!worldRect.intersects(shapeRect)){
                        continue;
                    }
                    Point centroid = geom.getCentroid();
                    int width = POINT.getIconWidth();
                    int height = POINT.getIconHeight();
                    // The icon is centred on the centroid; for a 25 by 22 icon the corner sits 12
                    // pixels left of and 11 pixels above the point, due to integer division.
                    g2d.drawImage(POINT.getImage(), (int) scl.e2x(centroid.getX()) - width/2, (int) scl.n2y(centroid.getY()) - height/2,width, height, null);

                }
            }
        } catch (IOException ex) {
            Logger.getLogger(CriticalInfrastructureGlyph.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The finally block returns the data store to the repository whether drawing succeeded
            // or threw.
            if(dataStore != null){
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
        
        g2d.dispose();
    }

    /**
     * Get an attributeSet that has color, linestyle, hatchpattern etc.
     *
     * @return an instance of the ModelDrawingAttributeSet.
     */
    @Override
    public ModelDrawingAttributeSet getAttributeSet() {
        return mModelDrawingAttributeSet;
    }
    
    /**
     * Draw the symbol or not.
     * @return true - draw it.
     */
    @Override
    public boolean isShown() {
        // If no attribute set was found, the glyph's own flag in the superclass decides
        // visibility.
        final ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            return super.isShown();
        }
        return aset.isShown();
    }
    
    /**
     * Set the drawing flag for displaying the glyph.
     * @param draw true - draw it.
     */
    @Override
    public void setShown(boolean draw) {
        final ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            super.setShown(draw);
        } else {
            aset.setShown(draw);
        }
    }
    
    /**
     * Shows a popup menu for the critical infrastructure
     * found near the clicked point.
     * @param pt pt clicked on in local coords.
     * @param modifiers mouse and keyboard modifiers.
     * @return true if a popup menu was shown.
     */
    public boolean objectPopupMenu(LocalPt pt, int modifiers) {
        // A 5-pixel tolerance box around the click is mapped into world coordinates and used to
        // find features lying wholly inside it.
        MapScale scale = _mapPanel.scale(this);
        final double rtol = 5.0;
        
        // Buffering the point gives a near-circle whose envelope spans plus and minus 5. A click
        // at (100,50) gives x 95 to 105 and y 45 to 55.
        Geometry g = new GeometryFactory().createPoint(new Coordinate(pt.x,pt.y)).buffer(rtol);
        Envelope ei = g.getEnvelopeInternal();

        // Rounding min values down and max values up keeps the integer rectangle at least as large
        // as the buffer's envelope.
        WorldRect wr = scale.lr2wr(
                new LocalRect(
                        (int) Math.floor(ei.getMinX()),
                        (int) Math.ceil(ei.getMaxY()),
                        (int) Math.ceil(ei.getMaxX()),
                        (int) Math.floor(ei.getMinY())
                )
        );
        // Rebuilds the envelope from the world rectangle's west, east, north and south bounds.
        ei = new Envelope(wr.w, wr.e, wr.n, wr.s);
        
        Geometry toGeometry = new GeometryFactory().toGeometry(ei);
        
        CriticalInfrastructureManager map = (CriticalInfrastructureManager) getMap();
        
        // The filter keeps only features whose geometry lies inside the tolerance box, so a
        // feature that merely crosses it is not returned.
        List<CriticalInfrastructure> query = map.query(String.format("CONTAINS (%s, the_geom)", 
                new WKTWriter().write(toGeometry)));
        if(query.isEmpty()){
            return false;
        }
        
        JPopupMenu pMenu = new JPopupMenu();
          
        // When several features match, only the first is shown: a name label, then an edit entry
        // for that name.
        CriticalInfrastructure ci = query.get(0);
        pMenu.add(new RmaJMenuLabel(ci.getName()));
        pMenu.addSeparator();

        pMenu.add(new EditCriticalInfrastructureManager(map, ci.getName()));
        pMenu.show(getMapPanel(), pt.x, pt.y);
       

        return true;
    }
    
}
