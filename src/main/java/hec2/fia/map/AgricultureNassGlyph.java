/*
 * Draws an AgricultureNASSManager's grid coverage onto the map. Each draw resamples the manager's
 * GridCoverage2D into the display coordinate system and copies the result into an 8-bit indexed
 * BufferedImage. It then scales the whole image into the screen rectangle of the map's transformed
 * extent. Visibility is read from and written to the model attribute set when one exists, else to
 * the inherited flag.
 */
package hec2.fia.map;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LayerSelectionFactory;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.AgricultureNASSManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderableImage;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.processing.CoverageProcessor;
import org.geotools.factory.Hints;
import org.geotools.referencing.CRS;
import org.opengis.coverage.processing.Operation;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.FactoryException;

import rma.util.RMAIO;

public class AgricultureNassGlyph extends MapGlyph {


	MapGlyph _imageGlyph;

	/**
	 * Runs once when the class loads. It maps this glyph class to AgricultureManagerGlyphSelection
	 * and the key "AgriltureGridManager" to AgricultureGridDrawingAttributeSet, and sets the JAI
	 * property that disables native mediaLib acceleration.
	 */
	static
	{
		LayerSelectionFactory.addMapping(AgricultureNassGlyph.class.getName(), AgricultureManagerGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping("AgriltureGridManager", AgricultureGridDrawingAttributeSet.class.getName());
		System.setProperty("com.sun.media.jai.disableMediaLib","true");
	}


	/**
	 * Leaves map and panel unset; setMap must be called before draw, which casts getMap().
	 */
	public AgricultureNassGlyph() {
	}

	public AgricultureNassGlyph(MapPanel mapPanel, AgricultureNASSManager map)
	{
		setMapPanel(mapPanel);
		setMap(map);
	}

	/**
	 * setMap
	 *
	 * @param typeMapObject MapObjectInterface
	 */
	public void setMap(MapObjectInterface typeMapObject) {
		// The map is stored before the cast so it is kept even when the identifier lookup fails; a
		// non-NASS map is reported on the panel and _mapIdentifier stays unchanged.
		_map = typeMapObject;
		//Now get the mapIdentifier from the map itself.
		try
		{
			_mapIdentifier = ((AgricultureNASSManager) typeMapObject).getMapIdentifier();
		}
		catch(Exception e)
		{
			RMAIO.postError(_mapPanel, e.getMessage());
		}


	}

	/**
	 * isShown - taken from the attribute set when there is one
	 *
	 * @return boolean
	 */
	public boolean isShown() {
		ModelDrawingAttributeSet aset = this.getAttributeSet();
		if(aset == null)
			return super.isShown();
		return aset.isShown();
	}

	/**
	 * setShown - stored on the attribute set when there is one
	 *
	 * @param isShown boolean
	 */
	public void setShown(boolean isShown) {
		ModelDrawingAttributeSet aset = this.getAttributeSet();
		if(aset == null)
		{
			super.setShown(isShown);
		}
		else
		{
			aset.setShown(isShown);
		}
	}


	@Override
	public void draw(java.awt.Graphics g, MapScale scl)
	{

	   AgricultureNASSManager mgr = (AgricultureNASSManager)getMap();
	   GridCoverage2D coverage = mgr.getCoverage();


	   // Target system for resampling, taken from the default display coordinate reference system.
	   CoordinateReferenceSystem viewSystem = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
	   try {
	   		 CoverageProcessor processor = CoverageProcessor.getInstance ();
	   		 Operation ops = processor.getOperation ("Resample");
	   		 ParameterValueGroup parameters = ops.getParameters();

	  		parameters.parameter ("Source").setValue (coverage);
	  		// The display system is passed through WKT to obtain a GeoTools CRS the Resample
	  		// operation accepts.
	  		parameters.parameter ("CoordinateReferenceSystem").setValue(CRS.parseWKT(viewSystem.toWKT()));
	 		// Lenient datum shift lets the transform proceed when exact datum shift parameters are
	 		// unavailable.
	 		Hints hints = new Hints (Hints.LENIENT_DATUM_SHIFT, Boolean.TRUE);

	  		GridCoverage2D resample =
				(GridCoverage2D) processor.doOperation (parameters, hints);
	   		// Axis dimensions 0 and 1 give a two-dimensional x/y image of the resampled coverage.
	   		RenderableImage rImage = resample.getRenderableImage(0, 1);
			RenderedImage rInt = rImage.createDefaultRendering();
			Raster raster = rInt.getData();
			WritableRaster wraster = raster.createCompatibleWritableRaster();
			// BufferedImage needs a raster whose origin is 0,0, so data is shifted by the negated
			// minimum; a raster starting at minX 10 lands at column 0.
			wraster.setDataElements (-raster.getMinX(), -raster.getMinY(), raster);
			// Pixels now live in wraster, so the resampled coverage can be released.
			resample.dispose (true);

			ColorModel cm = rInt.getColorModel();

			// The palette copies color model entries 0 to 255, matching the 8-bit index range.
			byte[] r = new byte[256];
			byte[] g1 = new byte[256];
			byte[] b = new byte[256];

		   // Copy the first 256 entries of the rendered image's color model.
		   for (int i = 0; i < b.length; i++) {
		     r[i] = (byte) cm.getRed(i);
		     b[i] = (byte) cm.getBlue(i);
		     g1[i] = (byte) cm.getGreen(i);
		   }

			// The last argument makes index 0 the transparent pixel, so cells with value 0 leave
			// the map beneath visible.
			IndexColorModel icm = new IndexColorModel (8, 256, r, g1, b, 0);
			Image image = new BufferedImage (icm, wraster, false, new Hashtable ());


		int areaWidth = image.getWidth(null);
		int areaHeight = image.getHeight(null);

		scl.getWorldRect();
		WorldRect mwr = transformRect(_map.getExtent());
		// Source and image extents are the same here, so the source rectangle spans the whole
		// image: extent west 0, east 1000 and width 500 give xscl 0.5, sx1 0 and sx2 500.
		WorldRect iwr = mwr;

		// Nothing is drawn when painting is disabled or the extent cannot be transformed.
		if (_paintOk && iwr != null) {

		  // image pixels per world unit
   		 double xscl = (areaWidth / (mwr.e - mwr.w));
		 double yscl = (areaHeight / (mwr.n - mwr.s));

		 // The destination corners are the extent converted to local pixel coordinates, so the
		 // image stretches to fit them.
		 LocalRect ilr = scl.wr2lr(iwr);
		 scl.getZoom();

		 int dx1 = ilr.l;
		 int dy1 = ilr.t;
		 int dx2 = ilr.r;
		 int dy2 = ilr.b;

		 int sx1 = (int)((iwr.w - mwr.w) * xscl);
		 int sy1 = (int)((mwr.n - iwr.n) * yscl);
		 int sx2 = (int)((iwr.e - mwr.w) * xscl);
		 int sy2 = (int)((mwr.n - iwr.s) * yscl);


		  // Only a Graphics2D is drawn to. It uses an opaque SRC_OVER composite, and the previous
		  // composite is restored afterward.
		  if ( g instanceof Graphics2D) {
		    Graphics2D g2 = (Graphics2D)g;
		    Composite oldac = g2.getComposite();
		    AlphaComposite ac = AlphaComposite.getInstance(
		        AlphaComposite.SRC_OVER, (float) (1));
		    g2.setComposite(ac);

		    g2.drawImage(image, dx1,dy1,dx2,dy2,
		                 sx1,sy1, sx2, sy2, null);


		    if (oldac != null) {
		      g2.setComposite(oldac);
		    }
		  }
		}
	   } catch (FactoryException ex) {
	   			Logger.getLogger(AgricultureNassGlyph.class.getName()).log(Level.SEVERE, null, ex);
		  }
	    }

}
