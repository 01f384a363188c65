/*
 * Paints every boundary of a BoundaryManager onto a map panel, filling polygonal geometry in
 * translucent cyan and outlining all geometry in black. The static block registers the selection
 * and attribute-set classes with their factories. The constructor then fetches the panel's
 * BoundaryMapAttributeSet and hands itself over through setGlyph. Visibility is kept in that
 * attribute set when one exists.
 */
package hec2.boundaries.map;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryFeature;
import hec2.boundaries.model.BoundaryManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;

import org.geotools.geometry.jts.LiteShape;

public class BoundaryMapGlyph extends MapGlyph {
    
    static {     
        // Runs once when the class loads, so both mappings are in place before any constructor
        // executes.
        LayerSelectionFactory.addMapping(BoundaryMapGlyph.class.getName(),BoundaryMapGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(BoundaryMapAttributeSet.NAME,BoundaryMapAttributeSet.class.getName());
    }
    
    BoundaryMapAttributeSet mModelDrawingAttributeSet;
    

    public BoundaryMapGlyph(MapPanel panel, BoundaryManager map) {
        super(panel, map);
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        // The attribute set is found per panel by the panel's toString value, and the cast throws
        // ClassCastException if another type is registered under this name. setGlyph reads this
        // glyph's map, so it must follow super(panel, map).
        mModelDrawingAttributeSet = (BoundaryMapAttributeSet)modeDas.getModelAttributeSet(BoundaryMapAttributeSet.NAME);
        mModelDrawingAttributeSet.setGlyph(this);
    }

    @Override
    public void draw(Graphics g, MapScale scl) {
        BoundaryManager map = (BoundaryManager) getMap();
        List<Boundary> boundaryGroups = map.getBoundaries();
        // An empty manager returns before a Graphics copy is made.
        if(boundaryGroups.isEmpty())
            return;
        
        // Drawing goes through a copy of the Graphics, disposed at the end, so the colors set here
        // do not carry over to later painting.
        Graphics2D g2d = (Graphics2D)g.create();
        AffineTransform at = scl.world2LocalTransform(null);
        // One LiteShape is reused for all geometries; setGeometry swaps its content while the
        // world-to-screen transform stays fixed.
        LiteShape geoshape = new LiteShape(null, at , false);
        for(int z = 0;z < boundaryGroups.size();z++) {
            Boundary boundary = boundaryGroups.get(z);
            WorldRect worldRect = scl.getWorldRect();
            WorldRect shapeRect = new WorldRect();
            Iterator<BoundaryFeature> boundaryIter = boundary.getBoundaries();
            while(boundaryIter.hasNext()) {
                BoundaryFeature bf = boundaryIter.next();
                Geometry geom = bf.getGeometry();
                if(geom == null)
                    continue;
                Envelope envelopeInternal = geom.getEnvelopeInternal();
                
                    // The feature's envelope is copied into shapeRect for culling: a feature whose
                    // max x is 10 is skipped when the view's west edge is at 20, since the two
                    // rectangles do not intersect.
                    shapeRect.e = envelopeInternal.getMaxX();
                    shapeRect.w = envelopeInternal.getMinX();
                    shapeRect.n = envelopeInternal.getMaxY();
                    shapeRect.s = envelopeInternal.getMinY();
                    if(!worldRect.intersects(shapeRect))
                        continue;
                geoshape.setGeometry(geom);
                    // Only Polygonal geometry gets the fill, at alpha 100 of 255; lines and points
                    // are only stroked.
                    if(geom instanceof Polygonal) {
                        g2d.setColor(new Color(0,255,255,100));
                        g2d.fill(geoshape);
                    }
                    g2d.setColor(Color.black);
                    g2d.draw(geoshape);
            }
        }
        g2d.dispose();
    }

    @Override
    public ModelDrawingAttributeSet getAttributeSet() {
        return mModelDrawingAttributeSet;
    }
    
    @Override
    public boolean isShown() {
        // Reads the shared attribute set's flag when the set exists, and the glyph's own flag
        // otherwise; setShown writes the same way.
        ModelDrawingAttributeSet aset = getAttributeSet();
        if(aset == null) {
            return super.isShown();
        }
        return aset.isShown();
    }
    
    @Override
    public void setShown(boolean shown) {
        ModelDrawingAttributeSet aset = getAttributeSet();
        if(aset == null) {
            super.setShown(shown);
            return;
        }
        aset.setShown(shown);
    }    
    
}
