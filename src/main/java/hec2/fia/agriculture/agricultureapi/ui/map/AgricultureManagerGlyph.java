/*
 * Draws an AgricultureManager's crop grid coverage on a map panel and opens a crop menu when a
 * cell is clicked. The static block registers the selection class and the attribute-set class with
 * their factories, and the constructor then fetches that attribute set by NAME. Visibility is read
 * from and written to that set. draw reprojects the coverage into the display CRS when the two
 * differ, builds an image with black pixels made transparent, and stretches it over the map
 * extent's screen rectangle. objectPopupMenu samples the coverage under the click and matches the
 * value to a crop id.
 */
package hec2.fia.agriculture.agricultureapi.ui.map;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LayerSelectionFactory;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.agriculture.agricultureapi.action.EditCropLossAction;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.Crop;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.processing.CoverageProcessor;
import org.geotools.factory.Hints;
import org.geotools.referencing.CRS;
import org.opengis.coverage.CannotEvaluateException;
import org.opengis.coverage.processing.Operation;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.FactoryException;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

public class AgricultureManagerGlyph extends MapGlyph {

    static {
        // Runs once when the class loads, before any constructor, so the factories can map this
        // glyph to its selection class and NAME to the attribute-set class.
        LayerSelectionFactory.addMapping(AgricultureManagerGlyph.class.getName(),
                AgricultureManagerGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(AgricultureDrawingAttributeSet.NAME,
                AgricultureDrawingAttributeSet.class.getName());
    }

    MapGlyph _imageGlyph;
    private AgricultureDrawingAttributeSet mDrawingAttributes = null;

    public AgricultureManagerGlyph(MapPanel panel, AgricultureManager map) {
        super(panel, map);

        // Attribute sets are kept per panel, keyed by panel.toString(). The cast throws
        // ClassCastException if the set stored under NAME is of another type, and the set is
        // marked shown so the layer starts visible.
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        mDrawingAttributes = (AgricultureDrawingAttributeSet) modeDas
                .getModelAttributeSet(AgricultureDrawingAttributeSet.NAME);

        mDrawingAttributes.setShown(true);
    }
    
    public ModelDrawingAttributeSet getAttributeSet(){
        return mDrawingAttributes;
    }

    /**
     * The map is stored before the identifier lookup, so it stays set even when that lookup fails.
     * Any exception, including a ClassCastException for a map that is not an AgricultureManager,
     * is reported through RMAIO.postError instead of being thrown.
     */
    public void setMap(MapObjectInterface map) {
        _map = map;
        try {
            _mapIdentifier = ((AgricultureManager) map).getMapIdentifier();
        } catch (Exception e) {
            RMAIO.postError(_mapPanel, e.getMessage());
        }
    }

    @Override
    public boolean isShown() {
        // The shown state lives in the attribute set so the layer list and the glyph share it.
        // Both isShown and setShown fall back to MapGlyph's own flag only when there is no set.
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            return super.isShown();
        } else {
            return aset.isShown();
        }
    }

    @Override
    public void setShown(boolean shown) {
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            super.setShown(shown);
        } else {
            aset.setShown(shown);
        }
    }

    public void draw(Graphics g, MapScale scl) {
        AgricultureManager mgr = (AgricultureManager) getMap();
        GridCoverage2D coverage = mgr.getCoverage();

        DisplayCoordinateReferenceSystem displayInstance = DisplayCoordinateReferenceSystem.getDefault();
        CoordinateReferenceSystem viewSystem = displayInstance.getCoordinateRefereceSystem();

        try {
            GridCoverage2D resample = coverage;
            // A null view CRS becomes empty WKT, and WKT containing "local_cs" in any case is also
            // skipped. In both cases the coverage is drawn in its native CRS.
            String viewSystemWKT = viewSystem != null ? viewSystem.toWKT() : "";
            if (!viewSystemWKT.isEmpty() && viewSystemWKT.toLowerCase().indexOf("local_cs") == -1) {
                org.opengis.referencing.crs.CoordinateReferenceSystem viewCRS = CRS.parseWKT(viewSystemWKT);
                org.opengis.referencing.crs.CoordinateReferenceSystem coverageCRS = coverage
                        .getCoordinateReferenceSystem();
                // Resampling happens only when the CRSs differ beyond metadata. The lenient datum
                // shift hint lets the transform proceed when exact datum-shift parameters are
                // unavailable.
                if (!CRS.equalsIgnoreMetadata(viewCRS, coverageCRS)) {
                    CoverageProcessor processor = CoverageProcessor.getInstance();
                    Operation ops = processor.getOperation("Resample");
                    ParameterValueGroup parameters = ops.getParameters();
                    parameters.parameter("Source").setValue(coverage);
                    parameters.parameter("CoordinateReferenceSystem").setValue(viewCRS);

                    Hints hints = new Hints(Hints.LENIENT_DATUM_SHIFT, Boolean.TRUE);
                    resample = (GridCoverage2D) processor.doOperation(parameters, hints);
                }
            }
            // Renders grid dimensions 0 and 1 into an image. Its pixels are copied into a
            // compatible WritableRaster because the BufferedImage constructor below needs a
            // writable raster to pair with the rendered image's color model.
            RenderedImage rImage = resample.getRenderableImage(0, 1).createDefaultRendering();
            Raster raster = rImage.getData();
            WritableRaster wraster = raster.createCompatibleWritableRaster();
            wraster.setDataElements(0, 0, raster);
            resample.dispose(true);

            ColorModel cm = rImage.getColorModel();
            Image image = new BufferedImage(cm, wraster, false, new Hashtable());

            // make pure black pixels fully transparent
            ImageFilter filter = new RGBImageFilter() {
                @Override
                public final int filterRGB(int x, int y, int rgb) {
                    int r = (rgb & 0xFF0000) >> 16;
                    int g = (rgb & 0xFF00) >> 8;
                    int b = rgb & 0xFF;
                    if (r == 0 && g == 0 && b == 0) {
                        return rgb & 0xFFFFFF;
                    } else {
                        return rgb;
                    }
                }
            };

            ImageProducer ip = new FilteredImageSource(image.getSource(), filter);
            image = Toolkit.getDefaultToolkit().createImage(ip);
            int areaWidth = image.getWidth(null);
            int areaHeight = image.getHeight(null);

            // Painting is skipped when _paintOk is false or the transformed extent is null.
            // Because iwr equals mwr, the source rectangle always spans the whole image. With a
            // 400-pixel-wide image over a 2000-unit extent, xscl is 0.2, so sx1 = 0 and sx2 = 2000
            // * 0.2 = 400.
            WorldRect mwr = transformRect(_map.getExtent());
            WorldRect iwr = mwr;
            if (_paintOk && iwr != null) {
                
                double xscl = areaWidth / (mwr.e - mwr.w);
                double yscl = areaHeight / (mwr.n - mwr.s);
                

                // The destination is the extent's pixel rectangle at the current scale, so the
                // image is stretched to fill it. Source y is measured down from the north edge
                // because image rows start at the top.
                LocalRect ilr = scl.wr2lr(iwr); // local rectangle
                int dx1 = ilr.l;
                int dy1 = ilr.t;
                int dx2 = ilr.r;
                int dy2 = ilr.b;

                int sx1 = (int) ((iwr.w - mwr.w) * xscl);
                int sy1 = (int) ((mwr.n - iwr.n) * yscl);
                
                int sx2 = (int) ((iwr.e - mwr.w) * xscl);
                int sy2 = (int) ((mwr.n - iwr.s) * yscl);

                if (g instanceof Graphics2D) {
                    Graphics2D g2 = (Graphics2D) g;

                    // The previous composite is restored so full-opacity SRC_OVER does not carry
                    // over to later drawing. When the Graphics is not a Graphics2D, nothing is
                    // drawn.
                    Composite oldac = g2.getComposite();
                    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
                    g2.setComposite(ac);
                    
                    g2.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
                    if (oldac != null) {
                        g2.setComposite(oldac);
                    }
                }
            }
        } catch (FactoryException ex) {
            Logger.getLogger(AgricultureManagerGlyph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Converts the click to world coordinates and samples the coverage there. It returns false
     * when the point cannot be evaluated, the sample is empty, the first band is 0, or no crop has
     * that id. Otherwise the menu for the first crop whose id matches is shown, and true is
     * returned.
     */
    public boolean objectPopupMenu(LocalPt pt, int modifiers) {

        MapScale scale = this.getMapPanel().scale(this);
        WorldPt lp2wp = scale.lp2wp(pt);
        AgricultureManager mgr = (AgricultureManager) getMap();
        GridCoverage2D coverage = mgr.getCoverage();
        int[] evaluate;
        try {
            evaluate = coverage.evaluate(new Point2D.Double(lp2wp.e, lp2wp.n), (int[])null);
        } catch (CannotEvaluateException e) {
            return false;
        }
        
        if (evaluate == null
                || evaluate.length == 0
                || evaluate[0] == 0) {
            return false;
        }

        JPopupMenu pMenu = new JPopupMenu();
        List<Crop> crops = mgr.getCrops();
        Crop selectedCrop = null;
        for (Crop crop: crops) {
            if (crop.getId() == evaluate[0]) {
                selectedCrop = crop;
                break;
            }
        }

        if (selectedCrop == null) {
            return false;
        }
        // The menu holds the crop name as a label, a separator, and an edit action keyed by that
        // name.
        pMenu.add(new RmaJMenuLabel(selectedCrop.getName()));
        pMenu.addSeparator();
        pMenu.add(new EditCropLossAction(mgr, selectedCrop.getName()));
        pMenu.show(this.getMapPanel(), pt.x, pt.y);

        return true;
    }
}
