/*
 * Map glyph that draws each polygon of a storage-area shapefile onto the map panel. A static block
 * registers the layer-selection class and the attribute set by name. The constructor fetches that
 * set for its panel and hands itself over, and isShown and setShown route visibility through the
 * set when there is one. On each repaint, draw opens the file as a GeoTools data store and
 * reprojects to the display CRS when both sides have one. It then skips features outside the
 * current view and fills and outlines the rest.
 */
package hec2.fia.storageareas.map;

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
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.storageareas.model.StorageAreaManager;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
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

public class StorageAreaManagerGlyph extends MapGlyph {

	StorageAreaManagerAttributeSet mModelDrawingAttributeSet;

	static {
		// Runs once when the class loads, before any instance exists, so the selection panel and
		// attribute set can later be built from these names.
		LayerSelectionFactory.addMapping(StorageAreaManagerGlyph.class.getName(), StorageAreaManagerGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(StorageAreaManagerAttributeSet.NAME, StorageAreaManagerAttributeSet.class.getName());
	}

	public StorageAreaManagerGlyph(MapPanel panel, StorageAreaManager map) {
		super(panel, map);
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
		// The cast relies on the factory mapping registered above having built this set for the
		// name; setGlyph then reads this glyph's map, so super must have stored it first.
		mModelDrawingAttributeSet = (StorageAreaManagerAttributeSet) modeDas.getModelAttributeSet(StorageAreaManagerAttributeSet.NAME);
		mModelDrawingAttributeSet.setGlyph(this);
	}

	@Override
	public void draw(Graphics graphics, MapScale scl) {
		StorageAreaManager map = (StorageAreaManager) getMap();
		RmaFile file = map.getFile();
		final AffineTransform at = scl.world2LocalTransform(null);
		// Draws on copies of the passed Graphics so composite, hint and font changes don't leak to
		// other layers; both copies are disposed in the outer finally block.
		final Graphics2D g2d = (Graphics2D) graphics.create();
		final Graphics2D lineGraphics = (Graphics2D) graphics.create();
		Map<String, Object> hints = new HashMap<>();
		try {
			hints.put("url", file.toURI().toURL());
		} catch (MalformedURLException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			// A bad file URL is logged and nothing is drawn for this repaint.
			return;
		}

		RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHints(rh);
		// The fill is drawn at 60 percent opacity so what lies beneath stays visible; the outline
		// goes back to the saved opaque composite.
		Composite transparentComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.60f);
		Composite oldComposite = g2d.getComposite();
		// One LiteShape is reused for every feature; it maps world coordinates to screen pixels
		// through the view's transform.
		LiteShape geoshape = new LiteShape((Geometry) null, at, false);
		try {
			DataStore dataStore = DataStoreFinder.getDataStore(hints);
			// A shapefile store exposes a single type, so the first type name is the layer's
			// features.
			String typeName = dataStore.getTypeNames()[0];
			SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName);
			SimpleFeatureCollection featureCollection;
			CoordinateReferenceSystem ddisplayCRS = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
			SimpleFeatureType schema = dataStore.getSchema(dataStore.getTypeNames()[0]);
			// Reprojection happens only when both the display and the file have a CRS; otherwise
			// coordinates are drawn as stored.
			if (ddisplayCRS != null && schema.getCoordinateReferenceSystem() != null) {
				Query query = new Query(typeName);
				org.opengis.referencing.crs.CoordinateReferenceSystem crs = CRS.parseWKT(ddisplayCRS.toWKT());
				query.setCoordinateSystemReproject(crs);
				featureCollection = featureSource.getFeatures(query);
			} else {
				featureCollection = featureSource.getFeatures();
			}
			SimpleFeatureIterator features = featureCollection.features();
			try {
				final WorldRect worldRect = scl.getWorldRect(); // rectangle of current view in world coordinates
				final WorldRect shapeRect = new WorldRect();
				Color fillColor = new Color(31, 190, 214);
				Font f = new Font("Calibri", Font.BOLD, 13);
				g2d.setFont(f);
				lineGraphics.setColor(Color.BLUE.darker());
				lineGraphics.setStroke(new BasicStroke(2));
				while (features.hasNext()) {
					SimpleFeature feature = features.next();
					Geometry geom = (Geometry) feature.getDefaultGeometry();
					Envelope envelopeInternal = geom.getEnvelopeInternal();
					// Copies the feature's bounding box into the reused WorldRect; e.g. a polygon
					// spanning x 10 to 20 and y 5 to 8 gives w=10, e=20, s=5, n=8.
					shapeRect.e = envelopeInternal.getMaxX();
					shapeRect.w = envelopeInternal.getMinX();
					shapeRect.n = envelopeInternal.getMaxY();
					shapeRect.s = envelopeInternal.getMinY();
					// Features whose bounds miss the visible rectangle are skipped, so only
					// on-screen polygons are filled.
					if (!worldRect.intersects(shapeRect)) {
						continue;
					}
					geoshape.setGeometry(geom);
					g2d.setComposite(transparentComposite);
					g2d.setColor(fillColor);
					g2d.fill(geoshape);
					g2d.setComposite(oldComposite);
					g2d.setColor(Color.BLUE.darker());
					g2d.draw(geoshape);
				}
			} finally {
				// Closing the iterator releases the shapefile reader even when drawing throws.
				if (features != null) {
					features.close();
				}
			}
			dataStore.dispose();
		} catch (IOException | FactoryException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		} finally {
			g2d.dispose();
			lineGraphics.dispose();
		}
	}

	@Override
	public ModelDrawingAttributeSet getAttributeSet() {
		return mModelDrawingAttributeSet;
	}

	/** returns true if this object should be displayed. If attributeset is null then calls super.isShown */
	@Override
	public boolean isShown() {
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null) {
			return (super.isShown());
		}
		return (aset.isShown());
	}

	/** sets wheather this object should be shown. If attributeset is null then calls super.setShown(shown) */
	@Override
	public void setShown(boolean shown) {
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null) {
			super.setShown(shown);
		} else {
			aset.setShown(shown);
		}
	}

	/**
	 * Tells the glyph factory to build this glyph type for each StorageAreaManager map object.
	 */
	public static class Mapping implements MapGlyphFactory.MapGlyphMappingProvider {

		@Override
		public String getMapObjectInterfaceClass() {
			return (StorageAreaManager.class.getName());
		}

		@Override
		public String getMapGlyphClass() {
			return (StorageAreaManagerGlyph.class.getName());
		}
	}
}
