/*
 * Draws each feature in the manager's map shapefile as a red point icon centred on the feature's
 * centroid, skipping features outside the visible world rectangle. Loading the class registers its
 * layer-selection and drawing-attribute-set classes with the map factories. The glyph takes its
 * model attribute set from the mode attribute set named after the map panel, links itself into it,
 * and routes isShown and setShown through that set when one exists. Each draw call fetches the
 * data store again and scans every feature.
 */
package hec2.fia.computationpoints.ui.map;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;

import hec2.fia.computationpoints.model.ComputationPointManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.geotools.data.DataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

import rma.swing.RmaImage;

public class ComputationPointGlyph extends MapGlyph {

    static {

        // This runs once on class load, before any ComputationPointGlyph is constructed.
        LayerSelectionFactory
                .addMapping(ComputationPointGlyph.class.getName(), ComputationPointMapGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(ComputationPointMapAttributeSet.NAME, ComputationPointMapAttributeSet.class.getName());
    }
    static final ImageIcon POINT = RmaImage.getImageIcon("hec2/fia/computationpoints/ui/map/Red_Point.gif");
    
    public ComputationPointGlyph(MapPanel panel, ComputationPointManager map) {
        super(panel, map);
        // The mode attribute set is keyed by the panel's toString, and the cast assumes the entry
        // stored under NAME is a ComputationPointMapAttributeSet.
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        mModelDrawingAttributeSet
                = (ComputationPointMapAttributeSet) modeDas.getModelAttributeSet(ComputationPointMapAttributeSet.NAME);
        mModelDrawingAttributeSet.setGlyph(this);
    }
    
    ComputationPointMapAttributeSet mModelDrawingAttributeSet; // model for this glyph

    public void draw(Graphics graphics, MapScale scl) {
        ComputationPointManager map = (ComputationPointManager) getMap();

        // Drawing works on a copy of the graphics context, which is released by dispose after the
        // feature loop.
        Graphics2D g2d = (Graphics2D) graphics.create();
        
        RmaFile mapFile = map.getMapFile();
        // With no map file there is nothing to draw.
        if (mapFile == null)
            return;
        
        try {
            // create a datastore from the shape file
            DataStore dataStore = DataStoreRepository.getDefault().getDataStore(mapFile.toURI().toURL());

            // a data store can have multiple sources; ask for the first one by name.
            String typeName = dataStore.getTypeNames()[0];
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName); 

            scl.world2LocalTransform(null);
            
            // One rectangle is reused for every feature, and all four of its edges are overwritten
            // before each intersection test.
            WorldRect shapeRect = new WorldRect();
            WorldRect worldRect = scl.getWorldRect();
            
            // try-with-resources closes the feature iterator even if reading a feature fails.
            try (SimpleFeatureIterator features = featureSource.getFeatures().features()) {
                while (features.hasNext()) {
                    SimpleFeature feature = features.next();
                    Geometry geom = (Geometry) feature.getDefaultGeometry();
                    
                    if (geom == null)
                        continue;
                    
                    Envelope envelopeInternal = geom.getEnvelopeInternal();
                    
                    shapeRect.e = envelopeInternal.getMaxX();
                    shapeRect.w = envelopeInternal.getMinX();
                    shapeRect.n = envelopeInternal.getMaxY();
                    shapeRect.s = envelopeInternal.getMinY();
                    
                    // Only features whose bounding box meets the visible world rectangle are
                    // drawn, so off-screen points cost no image draw.
                    if (worldRect.intersects(shapeRect)) {
                        
                        Point centroid = geom.getCentroid();
                        
                        POINT.getImage();
                        int width = POINT.getIconWidth();
                        int height = POINT.getIconHeight();
                        
                        // The icon's corner is offset by half its size using integer division, so
                        // the icon centres on the centroid; for example, a 9 by 9 icon at screen
                        // point (100, 50) is drawn from (96, 46).
                        g2d.drawImage(POINT.getImage(), 
                                scl.e2x(centroid.getX()) - width / 2, 
                                scl.n2y(centroid.getY()) - height / 2,
                                width, height, null);
                    }
                }
            }
        } catch (IOException ex) {
            // If the shapefile cannot be opened or read, the error is logged and no further points
            // are drawn on this call.
            Logger.getLogger(ComputationPointGlyph.class.getName()).log(Level.SEVERE, null, ex);
        }
        g2d.dispose();
    }

    public ModelDrawingAttributeSet getAttributeSet() {
        return mModelDrawingAttributeSet;
    }

    @Override
    public boolean isShown() {
        // When the glyph has an attribute set, visibility lives in that set rather than in the
        // glyph itself.
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            return super.isShown(); // use MapGlyph 'shown' var use 'show' option
        }
        return aset.isShown(); // point to model attribute set to drive show
    }

    @Override
    public void setShown(boolean shown) {
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            super.setShown(shown);
        } else {
            aset.setShown(shown); // not manually settable when pointing and model
        }
    }

}
