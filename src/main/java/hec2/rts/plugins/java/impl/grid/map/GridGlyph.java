package hec2.rts.plugins.java.impl.grid.map;

import com.rma.client.Browser;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.lang.Logger;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.ElevationGlyph;
import hec.map.GridGlyphDataRecord;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.CoordinateTransform;
import hec.map.transform.XYCoordinateInfo;
import hec.model.GridContainerManager;

import hec2.rts.client.RTS;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Arrays;
import java.util.logging.Level;

import rma.services.ServiceLookup;
import rma.services.units.UnitsComponent;
import rma.util.ColorContour;
import rma.util.RMAConst;

@SuppressWarnings("serial")
public class GridGlyph extends MapGlyph implements Serializable, ImageObserver, ElevationGlyph, UnitsComponent {
	protected boolean _transformImage = true;
	protected BufferedImage _bImg;
	protected BufferedImage _bImage;
	protected int _areaWidth = Integer.MIN_VALUE;

	protected int _areaHeight = Integer.MIN_VALUE;
	/**
	 * The DSS pathname for the grid
	 */
	protected DSSPathname _path;
	/**
	 * Parameter of the grid's values
	 */
	protected Parameter _param;
	/**
	 * HEC-RTS's grid database object
	 */
	protected GridContainerManager _gdManager;
	/**
	 * The grid's bounds
	 */
	WorldRect _bounds = null;
	protected int _tsPosition = -1;
	/**
	 * Coordinate system of the workspace
	 */
	protected CoordinateInfo _wkspCi;
	/**
	 * Coordinate system of the grid being displayed
	 */
	protected CoordinateInfo _gridSetCi;
	/**
	 * Reused when converting values so we don't have to allocate it repeatedly
	 */
	ParamDouble _paramDouble;
	/**
	 * The dataset's drawing attributes' model
	 */
	protected ModelDrawingAttributeSet _gridDas = null;
	/**
	 * Controls whether or not to transform an image
	 */
	protected static boolean _doTransform = true;

	transient double[] xcordsIn = null;
	transient double[] ycordsIn = null;
	transient double[] xcordsOut = null;
	transient double[] ycordsOut = null;
	transient double[] xTopIn = null;
	transient double[] yTopIn = null;
	transient double[] xTopOut = null;
	transient double[] yTopOut = null;
	transient double[] xRightIn = null;
	transient double[] yRightIn = null;
	transient double[] xRightOut = null;
	transient double[] yRightOut = null;
	/**
	 * Static initializer for this class
	 */
	static {
		// Setting the system property map.noTransformation to true turns off the point
		// transformation in convertPointToGridCoord.
		_doTransform = !Boolean.getBoolean("map.noTransformation");
	}
	/**
	 * Save the last grid info so we can tell whether the grid has changed.
	 */
	GridInfo lastGridInfo;
	private MediaTracker _tracker;
	/**
	 * Constructor
	 */
	public GridGlyph(MapPanel panel, GridContainerManager gdManager) {
		super(panel, gdManager);
		_path = new DSSPathname();
		_param = new Parameter();
		_paramDouble = new ParamDouble();
		_gdManager = gdManager;
		// Collect and remember the current size
		_areaWidth = gdManager.getAreaWidth();
		_areaHeight = gdManager.getAreaHeight();
	}
	
	@Override
	public void init(){
		super.init();
		// Registers for changes of display units, and close removes the registration. Without
		// removal, the units service keeps referring to this glyph.
		ServiceLookup.getUnitsDisplayService().addUnitsComponent(this);
	}
	
	@Override
	public void close(){
		super.close();
		ServiceLookup.getUnitsDisplayService().removeUnitsComponent(this);
	}

	/**
	 * Return the datasets no data value.
	 * @return
	 */
	public double getNoDataValue(){
		return  Double.NEGATIVE_INFINITY;
	}
	/**
	 * Get the grid value at the given point
	 * @see hec.map.ElevationGlyph#getElevation(WorldPt)
	 */
	public double getElevation(WorldPt pt) {
		GridContainerManager map = (GridContainerManager) _map;
		WorldPt wpt = this.transformPoint(pt);
		return map.getElevation(wpt);
	}
	/**
	 * Transform point to grid set coordinate system
	 * @param pt WorldPt to transform
	 * @return transformed WorldPt, or pt if no transformation was performed
	 */
	protected WorldPt transformPoint( WorldPt pt){

		try {
			LocalPt lpt1 = new LocalPt(5,0);
			WorldPt wpt1 = transformPointToWorld( lpt1);
			LocalPt lpt2 = new LocalPt(0,0);
			WorldPt wpt2 = transformPointToWorld( lpt2);
			double dif = Math.abs(wpt1.e - wpt2.e);
			CoordinateReferenceSystem crs = this._map.getCoordinateReferenceSystem();
			WorldPt wpt = transformPoint(pt,DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), crs);
			return wpt;
		} catch (Exception ex) {
			System.out.println("transformPoint:error transforming point " + ex);
			return pt;
		}
	}
	/**
	 * Get the maximum elevation on the grid
	 * @see hec.map.ElevationGlyph#getMaximumElevation()
	 */
	public double getMaximumElevation() {
		GridContainerManager map = (GridContainerManager) _map;
		return this.convertValue(map.getMaximumElevation());
	}
	/**
	 * Get the minimum elevation on the grid
	 * @see hec.map.ElevationGlyph#getMinimumElevation()
	 */
	public double getMinimumElevation() {
		GridContainerManager map = (GridContainerManager) _map;
		return this.convertValue(map.getMinimumElevation());
	}

	/**
	 * Draw the grid cells
	 */
	protected void drawCells(Graphics g, MapScale scl) {
		boolean debug = Logger.canDebug("GridUtil");
		boolean drawCellOutlines = Boolean.getBoolean("GridGlyph.drawCellOutlines");
		try {
			// Debug
			if (debug) {
				System.out.println("GridGlyph drawCells");
			}
			GridContainerManager map = (GridContainerManager) _map;
			GridGlyphDataRecord data = map.getDataRecord();
			
			int displayUnitsSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			// There is no data record
			if (data == null) {
				// A default record at 60% alpha is installed the first time, so that later draws
				// reuse it.
				data = new GridGlyphDataRecord();
				// Set the alpha of the grid
				data.setAlpha(0.6f);
				this.setDataRecord(data);	
			} 
			if (map.getGridInfo() != null){
				//Set new units.
				String strUnit;
				strUnit = Parameter.getUnitsStringForSystem(data.getParamId(), displayUnitsSystem);
				data.setUnits(strUnit);
				data.setUnitSystem(displayUnitsSystem);
			}
			// See if our grid has changed.

			boolean gridHasChanged = true;
			GridInfo gridInfo = map.getGridInfo();
			// With no grid info, a message is posted only when a file or path has been named.
			// getData is still called before returning.
			if (gridInfo == null) {
				String fileName = map.getDSSFilename();
				String path = map.getPathName();
				if (fileName != null || path != null){
					System.out.println("drawCells:no Grid found for " + fileName + ":" + path);
					Browser.getBrowserFrame().addMessage("No Grid Found for " + fileName + ":" + path);
				}
				// Still make the read call
				this.getData();
				return;
			}
			if (lastGridInfo == null){
				gridHasChanged = true;
			} else {
				if (gridInfo.equals(lastGridInfo)){
					gridHasChanged = false;
				}
			}
			// A copy is stored so that later changes to the manager's GridInfo do not alter the
			// value used for comparison.
			lastGridInfo = GridInfo.copy(gridInfo);
			int areaWidth = map.getAreaWidth();
			int areaHeight = map.getAreaHeight();
			_areaWidth = areaWidth;
			_areaHeight = areaHeight;
			//Make sure units are set correct.
			String gridInfoUnits = gridInfo.getDataUnits().toLowerCase();
			 Parameter parameter = Parameter.getParameterForUnitsString(gridInfoUnits);
			String unitsToDisplay = parameter.getUnitsStringForSystem(displayUnitsSystem);
			float[] demData = getData();
			// "undef" means the units have no form in the display system, so the data is shown as
			// it is and not converted.
			if (!unitsToDisplay.equals("undef")) {
				parameter = Parameter.getParameterForUnitsString(gridInfoUnits);
				try {
					parameter = Parameter.getParameter(data.getParamId());
				} catch (DataSetIllegalArgumentException ex) {
					java.util.logging.Logger.getLogger(GridGlyph.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
				}
				// The whole array is converted only when the grid's unit system differs from the
				// display system. convertDataToUnits works on a clone, so the array returned by
				// getData is left unchanged.
				if (demData != null && Units.getUnitSystemForUnits(gridInfoUnits)!= ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem()){
					demData = convertDataToUnits(demData, parameter
						, Units.getUnitSystemForUnits(gridInfoUnits), ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
				}
			}
			if (demData == null) {
				// Debug
				if (debug) {
					System.out.println("GridGlyph.createImage: no data!");
				}
				return; // No data to draw.
			}
			int numcol = gridInfo.getNumberOfCellsX();
			int numrow = gridInfo.getNumberOfCellsY();
			BufferedImage bi = new BufferedImage(numcol, numrow, BufferedImage.TYPE_INT_ARGB);
			ColorContour cc = data.getColorContour();
			
			String pathName = map.getPathName();
			String cPart = new DSSPathname(pathName).getCPart();
			double maxVal = getMaximumValue(map);
			double minVal = map.getMinimumValue();
			// Colour limits are converted with the parameter taken from the pathname's C part. If
			// that part cannot be parsed, the parameter falls back to the one derived from the
			// grid's units.
			if (!cPart.isEmpty()) {
				try {
					parameter = new Parameter(cPart);
				} catch (DataSetIllegalArgumentException ex) {
					parameter = Parameter.getParameterForUnitsString(gridInfoUnits);
				}
				int dataUnitsSystem = Units.getUnitSystemForUnits(gridInfoUnits);
				if (!unitsToDisplay.equals("undef")) {
					maxVal = Units.convertUnits(  maxVal , parameter.getParameterId(), dataUnitsSystem , displayUnitsSystem  );
					minVal = Units.convertUnits(  minVal , parameter.getParameterId(), dataUnitsSystem , displayUnitsSystem  );
				}
			}
			// The contour range is set from the converted limits so that it matches the converted
			// cell values.
			cc.setMaxValue(maxVal);
			cc.setMinValue(minVal);
			double lafc = 1.0;
			int []pix = new int[demData.length];
	        bi.getRaster();
			int pixIdx=0;
			// Rows are stored bottom-up, the image is filled top-down
	        for(int row=numrow-1; row>=0 ;row--){
		        for(int col=0; col<numcol ; col++){
		        	int idx = row*numcol+col;
		        	float value = demData[idx];
		        	// Invalid cells get ARGB 0, which is fully transparent, so missing data shows
		        	// the map underneath instead of a colour.
		        	pix[pixIdx++] = RMAConst.isValidValue(value) ? cc.getRGB(value,lafc) : 0;
				}
	        }
			// The scan stride equals numcol because pix holds exactly numcol*numrow entries in
			// row-major order, matching the size of the image.
			bi.setRGB(0, 0, numcol, numrow, pix, 0, numcol);
			System.out.println("GridGlyph:     demData.length="+(demData.length+numcol)+"   gridHasChanged="+gridHasChanged);
			// Transform the image if necessary
			Transform transformLookup = transformLookup(this.getMap().getCoordinateReferenceSystem(),
															DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem());
			Image transformImage = transformLookup.transform(bi, map.getExtent().getRectangle2D());
			WorldRect mwr = transformRect(_map.getExtent()); //Map World Rect
			WorldRect iwr = mwr;
			if (_paintOk && iwr != null) {
				//** Draw image in intersection of mvp as World Rect and iwr
				// Get map extent information.
				double xscl = areaWidth/(mwr.e-mwr.w);
				double yscl = areaHeight/(mwr.n-mwr.s);
				// Create source rectangle (intersect window in image coordinates).
				LocalRect ilr = scl.wr2lr(iwr);
				int dx1 = ilr.l;
				int dy1 = ilr.t;
				int dx2 = ilr.r;
				int dy2 = ilr.b;
				int sx1 = (int) ((iwr.w - mwr.w) * xscl);
				int sy1 = (int) ((mwr.n - iwr.n) * yscl);
				int sx2 = (int) ((iwr.e - mwr.w) * xscl);
				int sy2 = (int) ((mwr.n - iwr.s) * yscl);
				// Draw image using drawImage() method.
				if (g instanceof Graphics2D){
					Graphics2D g2 = (Graphics2D)g;
					Composite oldac = g2.getComposite();
					// Draws at a constant 50% opacity. The previous composite is restored
					// afterwards so that later glyphs are not affected.
					AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f); 
					g2.setComposite(ac);
					g2.drawImage(transformImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,null);
					if (oldac != null){
						g2.setComposite(oldac);					
					}
				}
			}
		} catch (CRSException | UnitsConversionException ex) {
			java.util.logging.Logger.getLogger(GridGlyph.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
		}
	}
	/**
	 * Any conversion failure stops the loop, and the values after the failing index stay in the
	 * units they came in.
	 */
	private float[] convertDataToUnits(float[] demData, Parameter parameter, int fromUnits, int toUnits){
		float[] ret = demData.clone();
		try {
			for (int i = 0; i< demData.length; i++){
				ParamDouble pd = new ParamDouble(demData[i], parameter.getParameterId());
				ret[i] = (float) Units.convertUnits(demData[i], parameter.getParameterId(), fromUnits, toUnits);
			}
		} catch (UnitsConversionException ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	protected double getMaximumValue(GridContainerManager map) {
		return map.getMaximumValue();
	}

	/**
	 * Transform grid cell coordinates from the grid set's coordinate system into the workspace's,
	 * either directly or by interpolation
	 */
	protected boolean transformGrid( GridContainerManager map , boolean interpolate
		, double[] xcordsIn, double[] ycordsIn, double[] xcordsOut, double[] ycordsOut) {
		
		boolean debug = Logger.canDebug("GridUtil");
		double[] xchk = null;
		double[] ychk = null;
		long t1Direct = System.currentTimeMillis();
		// The direct transform runs when interpolation is off, and also under debug, so that xchk
		// and ychk can serve as the reference for measuring interpolation error.
		if (!interpolate || debug) {
			if (CoordinateTransform.transform(xcordsIn, ycordsIn, _gridSetCi, xcordsOut, ycordsOut, _wkspCi) != 0) {
				// Log transformation failure.
				System.out.println("GridGlyph.transform: transformation failed");

				return false;
			}
			System.out.println("GridGlyph: use direct Coord Txfrm");
			if (debug) {
				xchk = new double[xcordsOut.length];
				ychk = new double[xcordsOut.length];
				System.arraycopy(xcordsOut, 0, xchk, 0, xcordsOut.length);
				System.arraycopy(ycordsOut, 0, ychk, 0, ycordsOut.length);
			}
		}
		long t2Direct = System.currentTimeMillis();

		double maxErrX = 0;
		double maxErrY = 0;
		int ierrXmaxX = 0;
		int ierrYmaxX = 0;
		int ierrXmaxY = 0;
		int ierrYmaxY = 0;
		GridInfo gridInfo = map.getGridInfo();
		if (gridInfo == null){
			return false;
		}
		int numcols = gridInfo.getNumberOfCellsX();
		int numrows = gridInfo.getNumberOfCellsY();
		double resolutionX = map.getResolutionX();
		double resolutionY = map.getResolutionY();
		long t1Interp = System.currentTimeMillis();
		if (interpolate) {
			// i-cell and i-rows to sample in coordinate conversion procedure
			int nxspacing = 16;
			int nyspacing = 16;


			//******************************
			// This is the call where interpolated coordinate transform is called.
			// i.e. perform exact transformation for array corners and interpolate between.
			boolean retc = interpolateForTransformCoordinates(map, nxspacing, nyspacing,xcordsOut, ycordsOut);
			//******************************
			
			if (!retc) {
				System.out.println("GridGlyph: Failed in interpolateForTransformCoordinates");
				return false;
			}
			if (debug) {
				// Check interpolated coordinates against full transform to find maximum errors
				int idx=0;
				// Covers numrows+1 rows because the coordinate arrays include the top edge of the
				// corners.
				for (int iycell = 0; iycell < numrows+1; iycell++) {
					for (int ixcell = 0; ixcell < numcols; ixcell++) {
						idx = iycell*numcols + ixcell;
						double errX = xcordsOut[idx] - xchk[idx];
						double errY = ycordsOut[idx] - ychk[idx];
						if (Math.abs(errX) > Math.abs(maxErrX)) {
							maxErrX = errX;
							ierrXmaxX = ixcell;
							ierrYmaxX = iycell;
						}
						if (Math.abs(errY) > Math.abs(maxErrY)) {
							maxErrY = errY;
							ierrXmaxY = ixcell;
							ierrYmaxY = iycell;
						}
					}
				}
			} else {
				// Not debugging so transform a single point and check the error.
				int ixcell = Math.max(0, numcols / nxspacing * nxspacing - nxspacing / 2);
				int iycell = Math.max(0, numrows / nyspacing * nyspacing - nyspacing / 2);
				double[] xchkIn = new double[1];
				double[] ychkIn = new double[1];
				xchk = new double[1];
				ychk = new double[1];
				int idx = iycell*numcols + ixcell;
				xchkIn[0] = xcordsIn[idx];
				ychkIn[0] = ycordsIn[idx];
				if (CoordinateTransform.transform(xchkIn, ychkIn, _gridSetCi, xchk, ychk, _wkspCi) != 0) {
					// Log transformation failure.
					System.out.println("GridGlyph.transform: transformation failed");

					return false;
				}
				ierrXmaxY = ixcell;
				ierrYmaxY = iycell;
				ierrXmaxX = ixcell;
				ierrYmaxX = iycell;
				maxErrX = xcordsOut[idx] - xchk[0];
				maxErrY = ycordsOut[idx] - ychk[0];

			}
			long t2Interp = System.currentTimeMillis();
			System.out.println("GridGlyph: Num X Cells " + numcols);
			System.out.println("GridGlyph: Num Y Cells " + numrows);
			System.out.println("GridGlyph: Max X error at cell (" + ierrXmaxX + "," + ierrYmaxX + "): " + maxErrX);
			System.out.println("GridGlyph: Max Y error at cell (" + ierrXmaxY + "," + ierrYmaxY + "): " + maxErrY);
			System.out.println("GridGlyph: Full transform time " + (t2Direct - t1Direct));
			System.out.println("GridGlyph: Interpolated  transform time " + (t2Interp - t1Interp));
			String inGrid = _gridSetCi.getType();
			String outGrid = _wkspCi.getType();
			String outUnits = _wkspCi.getUnits();
			HecTime curHecTime = new HecTime();
			curHecTime.setCurrent();
			String timeDateStr = curHecTime.time() + " " + curHecTime.date(104);
			String gridStr = map.getPathName();
			Browser.getBrowserFrame().addMessage("Grid cell transformation summary at  \"" + timeDateStr
					+ "\" for grid set \"" + gridStr + "\"");
			Browser.getBrowserFrame().addMessage("    \"" + inGrid + "\" grid plotted in \"" + outGrid + "\" using \""
					+ outUnits + "\" interpolation interval spacing of \"" + nxspacing + "\"");
			Browser.getBrowserFrame().addMessage("    Number X Cells: " + numcols);
			Browser.getBrowserFrame().addMessage("    Number Y Cells: " + numrows);
			Browser.getBrowserFrame().addMessage(
					"    Maximum coordinate transformation errors (for lower left corner of cells):");
			Browser.getBrowserFrame().addMessage(
					"        Max X coordinate error at cell address (" + ierrXmaxX + "," + ierrYmaxX + "): "
							+ maxErrX);
			Browser.getBrowserFrame().addMessage(
					"        Max X coordinate error at cell address (" + ierrXmaxY + "," + ierrYmaxY + "): "
							+ maxErrY);
		}
		return true;
	}
	/**
	 * Transform the cell corners exactly at the given spacing and interpolate the coordinates between them.
	 * 
	 * @param map
	 * @param nxspacing
	 * @param nyspacing
	 * @param xcordsOut
	 * @param ycordsOut
	 * @return
	 */
	protected boolean interpolateForTransformCoordinates(GridContainerManager map, int nxspacing, int nyspacing
				, double[] xcordsOut, double[] ycordsOut){
				// Fill the coordinate arrays with undefined value to check for missing points
				double undef = -1e30;
				Arrays.fill(xcordsOut, undef);
				Arrays.fill(ycordsOut, undef);
				GridInfo gridInfo = map.getGridInfo();
				int numcols = gridInfo.getNumberOfCellsX();
				int numrows = gridInfo.getNumberOfCellsY();
				double resolutionX = map.getResolutionX();
				double resolutionY = map.getResolutionY();

				// The output arrays must hold numcols*(numrows+1) corners, the lower-left corner
				// of each cell plus one extra top row. Any other length is rejected before any
				// interpolation is done.
				int arrayLength = numcols * (numrows + 1);
				if (arrayLength != xcordsOut.length) {
					System.out.println("GridGlyph.interpolateForTransformCoordinates: xcordsIn.length not as expected");
					return false;
				}
				// Sized for the samples from -spacing to numcols+2*spacing, plus one more when
				// numcols is not a multiple of the spacing.
				int nxbase = numcols / nxspacing + 3;
				if (numcols % nxspacing > 0) nxbase++;
				double[] xgrd = new double[nxbase];
				double[] ygrd = new double[nxbase];
				double[] xout = new double[nxbase];
				double[] yout = new double[nxbase];
				double[] sbase = new double[nxbase];
				double[] xinterp = new double[numcols];
				double[] yinterp = new double[numcols];
				// These arrays hold the top and bottom exactly transformed points
				double[][] xTopRow = new double[2][numcols];
				double[][] yTopRow = new double[2][numcols];
				double[] xBottomRow = new double[numcols];
				double[] yBottomRow = new double[numcols];

				// Solve first part of the remap problem ...map images into y 'scanlines'

				WorldRect boundingBox = map.getExtent();
				// Sampled rows start one spacing below the grid and run two spacings past
				// numrows+1. This gives the four-point interpolation neighbours on both sides of
				// every real row. With numrows=20 and spacing 16, the rows sampled are -16, 0, 16,
				// 32 and 48.
				for (int irow = -nyspacing; irow <= numrows + 2 * nyspacing; irow += nyspacing) {
					// Prepare to interpolate ...fill 'xgrd', 'ygrd' (input coordinates)
					// and 'sbase' (base array to match image cell spacing)
					int iycell = irow;
					int icnt = 0;
					// Sampled columns start one spacing before column 0 and stop before
					// numcols+2*spacing. With numcols=20 and spacing 16, sbase holds -16, 0, 16
					// and 32, while nxbase is 20/16+3+1=5. Because nxbase can be larger than the
					// number of samples, the trailing entries of sbase keep their old values.
					for (int ixcell = -nxspacing; ixcell < numcols + 2 * nxspacing; ixcell += nxspacing) {
						double xLeft = boundingBox.w + ixcell * resolutionX;
						double yBottom = boundingBox.s + iycell * resolutionY;
						xgrd[icnt] = xLeft;
						ygrd[icnt] = yBottom;
						sbase[icnt] = ixcell;
						icnt++;
					}
					// First pass does x-coordinate data
					// i.e. perform exact transformation for array corners
					if (CoordinateTransform.transform(xgrd, ygrd, _gridSetCi, xout, yout, _wkspCi) != 0) {
						// Log transformation failure.
						System.out.println("GridGlyph.interpolateForTransformCoordinates: x-cell transformation failed");
						return false;
					}

					// Calculate interpolated values for all points on the scanline
					//
					int intv = 0;
					for (int ixcell = 0; ixcell < numcols; ixcell++) {
						// Moves intv forward until sbase[intv+2] is the first sample at or past
						// ixcell, so that ixcell falls between sbase[intv+1] and sbase[intv+2] for
						// a centred cubic.
						while (sbase[(intv + 2)] < ixcell)
							intv++;
						// Clamps intv so that fourPoint never reads past index nxbase-1, since it
						// reads intv through intv+3.
						if (intv + 3 >= nxbase) intv = nxbase - 4;
						double xx = ixcell;
						xinterp[ixcell] = fourPoint(sbase, xout, xx, intv);
						yinterp[ixcell] = fourPoint(sbase, yout, xx, intv);
					}
					// Save values for use by 2nd dimension
					if (iycell < 0 ) {
						int idx = iycell*numcols ;
						System.arraycopy(xinterp, 0, xBottomRow, 0, numcols);
						System.arraycopy(yinterp, 0, yBottomRow, 0, numcols);
					}
					else if (iycell <= numrows ) {
						int idx = iycell*numcols ;
						System.arraycopy(xinterp, 0, xcordsOut, idx, numcols);
						System.arraycopy(yinterp, 0, ycordsOut, idx, numcols);
					} else  {
						int jrow = 0;
						// The first sampled row above numrows goes in slot 0 and the second in
						// slot 1. The loop bounds produce at most two such rows.
						if (iycell > numrows + nyspacing ) jrow = 1;
						System.arraycopy(xinterp, 0, xTopRow[jrow], 0, numcols);
						System.arraycopy(yinterp, 0, yTopRow[jrow], 0, numcols);
					}
				}

				// Counted over numrows+1 because the output holds one more row of corners than
				// there are cells, for the top edge.
				int nybase = (numrows+1)/ nyspacing + 3;
				if ( (numrows+1) % nyspacing > 0) nybase++;
				xgrd = new double[nybase];
				ygrd = new double[nybase];
				xout = new double[nybase];
				yout = new double[nybase];
				sbase = new double[nybase];

				// Second pass does y-coordinates and interpolates to all
				// array elements for x and y

				for (int ixcell = 0; ixcell < numcols; ixcell++) {
					int icnt = 0;
					for (int irow = -nyspacing; irow <= numrows + 2 * nyspacing; irow += nyspacing) {
						int iycell = irow;
						// Gather the first pass values at the sampled rows
						// and fill 'sbase' (base array)
						//
						// Get coordinate values from the correct array
						//
						if (iycell <= numrows && iycell >= 0) {
							int idx = iycell*numcols + ixcell;
							xout[icnt] = xcordsOut[idx];
							yout[icnt] = ycordsOut[idx];
						}
						else if (iycell < 0) {
							xout[icnt] = xBottomRow[ixcell];
							yout[icnt] = yBottomRow[ixcell];
						}
						else {
							int jrow = 0;
							if (iycell > numrows + nyspacing ) {
								jrow = 1;
							}
							xout[icnt] = xTopRow[jrow][ixcell];
							yout[icnt] = yTopRow[jrow][ixcell];
						}

						sbase[icnt] = iycell;
						icnt++;
					}
					// Calculate interpolated values for all rows
					int intv = 0;
					// Fills every corner row from 0 through numrows, which overwrites the values
					// written by the first pass with values interpolated in y.
					for (int iycell = 0; iycell < numrows + 1; iycell++) {
						while (sbase[(intv + 2)] < iycell)
							intv++;
						if (intv + 3 >= nybase) intv = nybase - 4;
						double yy = iycell;
						double xintrp = fourPoint(sbase, xout, yy, intv);
						double yintrp = fourPoint(sbase, yout, yy, intv);
						int idx = iycell*numcols + ixcell;
						xcordsOut[idx] = xintrp;
						ycordsOut[idx] = yintrp;
					}
				}
				int icnt = 0;
				for (int iycell = 0; iycell <= numrows; iycell++) {
					for (int ixcell = 0; ixcell < numcols; ixcell++) {
						int idx = iycell*numcols + ixcell;
						// Any coordinate still equal to undef was never written, so it is
						// reported. Up to 41 are tolerated; the 42nd makes the method return
						// false.
						if (xcordsOut[idx] == undef || ycordsOut[idx] == undef) {
							System.out
									.println("GridGlyph.interpolateForTransformCoordinates:  Undefined values for Interpolated Coordinates");
							System.out.println("   ixcell,iycell X-Cord, Y-Coord " + ixcell + " " + iycell + " "
									+ xcordsOut[idx] + " " + ycordsOut[idx]);
							if (icnt > 40) {
								return false;
							} else icnt++;
						}
					}
				}
				return true;
			
	}
	/**
	 *  Four point interpolation
	 * 
	 * @param x
	 * @param y
	 * @param xint
	 * @param intv
	 * @return
	 */
	double fourPoint( double[] x, double[] y, double xint, int intv) {
		double l0, l1, l2, l3, a01, a02, a03, a12, a13, a23, d0, d1, d2, d3, yint;
		a01 = x[intv + 0] - x[intv + 1];
		a02 = x[intv + 0] - x[intv + 2];
		a03 = x[intv + 0] - x[intv + 3];
		a12 = x[intv + 1] - x[intv + 2];
		a13 = x[intv + 1] - x[intv + 3];
		a23 = x[intv + 2] - x[intv + 3];

		d0 = xint - x[intv + 0];
		d1 = xint - x[intv + 1];
		d2 = xint - x[intv + 2];
		d3 = xint - x[intv + 3];

		l0 = (d1 * d2 * d3) / (a01 * a02 * a03);
		l1 = (d0 * d2 * d3) / (-a01 * a12 * a13);
		l2 = (d0 * d1 * d3) / (-a02 * -a12 * a23);
		l3 = (d0 * d1 * d2) / (-a03 * -a13 * -a23);

		yint = l0 * y[intv + 0] + l1 * y[intv + 1] + l2 * y[intv + 2] + l3 * y[intv + 3];
		return yint;
	}
	/**
	 * Hook for subclasses to prepare special items before drawing
	 * @param map The Glyph's map
	 * @param data DataRecord object
	 */
	protected void getReadyToDraw(GridContainerManager map, GridGlyphDataRecord data) {
		/* Do nothing, allow subclass to do something with this wide open method */
	}
	/**
	 * Draw the cells
	 */
	public void draw(Graphics g, MapScale scl) {
		this.drawCells(g, scl);
		if (Logger.canDebug("maps")) {
			LocalRect lr = scl.wr2lr( getBounds());
			// Use XOR to draw so we can see it!
			g.setXORMode( XOR_COLOR);
			int width = lr.width();
			int height = lr.height();
			g.fillRect( lr.l, lr.t, width, height);
		}

	}
	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		return false;
	}

	
	public float getElevationAt(int ix, int iy) {
		WorldPt wpt = new WorldPt(this._mapPanel.scale().x2e(ix), this._mapPanel.scale().y2n(iy));
		return (float) this.getElevation(wpt);
	}
/**
 * Tool tip text
 * 
 * @return tool tip text
 */
public String getToolTipText(WorldPt wpt, MouseEvent e){
	GridContainerManager map = (GridContainerManager) _map;
	String val = this.convertValueToString(this.getElevation(wpt));
	if (val == null) return null;
	StringBuffer buf = new StringBuffer();
	buf.append("<html>");
	buf.append(val); 
	buf.append("<br>");
	
	WorldPt wpt2 = this.convertPointToGridCoord(wpt);
	int[] xy = map.getRowColAtPt(wpt2);
	// The row and column are appended whenever xy[0] is not -1. xy[1] is not checked.
	if(xy[0] != -1 && xy[0]!= -1){
		String s = "" + xy[0] + ", " + xy[1];
		buf.append("x=" + xy[0] + " y=" + xy[1]);
		buf.append("</html>"); 
		return buf.toString();
	}
	else{
		buf.append("</html>"); 
		return buf.toString();
	}  
}
/**
 * Convert the value to a display string in the current display unit system
 * @param d
 * @return
 */
protected String convertValueToString(double d){
	GridContainerManager map = (GridContainerManager) _map;
	// NEGATIVE_INFINITY is the no-data value reported by getNoDataValue, and it produces no
	// tooltip at all.
	if (d == Double.NEGATIVE_INFINITY) {
		return null;
	}
	// This constant is the negative of Float.MAX_VALUE, which is shown as "No Data".
	if (d == -3.4028234663852886E38) {
		return "No Data";
	}
	GridInfo info = map.getGridInfo();
	String units = null;
	if (info instanceof AlbersInfo) {
		units = ((AlbersInfo)info).getProjectionUnits();
	}
	else {
		units = info.getDataUnits();
	}
	// Get the grid's units
	units = info.getDataUnits();
	_path.setPathname( map.getPathName());
	// Look up the actual units
	String newUnits = Units.getUnitsForAlias(units);
	// Because && binds tighter than ||, a null alias is always printed, while an empty alias is
	// printed only under GridUtil debug.
	if (newUnits == null || newUnits.length() == 0 && Logger.canDebug("GridUtil")){
		System.out.println("convertValueToString:unknown units " + newUnits + " for {" + units + "}");
	}
	if (newUnits != null){
		units = newUnits;
	} else {
		newUnits = units;
	}
	
	// Try to create a parameter
	try {
		// Create our parameter instance
		if (_param == null) {
			_param = new Parameter();
		}
		// Set the parameter's value, this may throw an exception
		_param.setParameter(_path.cPart());
	}
	catch (Exception ee) {
		if (Logger.canDebug("GridUtil")){
		System.out.println("Exception creating parameter for " + _path.cPart() + "Error:" + ee);
		}
		_param = Parameter.getParameterForUnitsString(newUnits);
		if (Logger.canDebug("GridUtil")){
			System.out.println("Exception creating parameter for " + _path.cPart() + "Error:" + ee);
			System.out.println("Using parameter:" + _param + " instead.");
		}
	}
	// Set our value's precision
	_paramDouble.setValue(d);
	_paramDouble.setPrecision(2);
	// Get actual identifier
	int paramId = _param.getParameterId();
	// Get the current unit system so we can check the units
	int displayUnitsSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
	// Check to see if the given units match what the user wants to see.
	if (displayUnitsSys != Units.getUnitSystemForUnits(newUnits)) {
		// Get the correct units name to use
		String displayUnits = Parameter.getUnitsStringForSystem(paramId, displayUnitsSys);
		try {
			_paramDouble = Units.convertUnits(_paramDouble,
					newUnits, displayUnits);
			units = displayUnits;
		} catch (Exception eee) {
			if (Logger.canDebug("GridUtil")){
			System.out.println("Exception on convertUnits " + eee);
			}
			// If the conversion fails, the value is returned in the grid's own units.
			return _paramDouble.toString() + units;
		}
	}
	return _paramDouble.toString() + units;
}

	/**
	 * Convert a value from the grid's units to the current display unit system.
	 * @param d
	 * @return double containing the value in the current display system
	 */
	private double convertValue(double d) {
		GridContainerManager map = (GridContainerManager) _map;
		if (_path == null){
			_path = new DSSPathname();
		}
		// Sentinel values are returned without being converted.
		if (d == Double.NEGATIVE_INFINITY) {
			return d;
		}
		if (d == -3.4028234663852886E38) {
			return d;
		}
		GridInfo info = map.getGridInfo();
		String units;
		if (info instanceof AlbersInfo) {
			units = ((AlbersInfo)info).getDataUnits();
		}
		else if (info != null){
			units = info.getDataUnits();
		} else{
			units = "";
		}
		String newUnits = Units.getUnitsForAlias(units);
		if (newUnits != null){
			units = newUnits;
		} else {
			newUnits = units;
		}
		String pathName = map.getPathName();
		if (pathName == null) {
			return d;
		}
		_path.setPathname( map.getPathName());
		try {
			if (_param == null){
				_param = new Parameter();
			}
			_param.setParameter( _path.cPart());
		} catch ( Exception ee) {
			System.out.println("GridGlyph:Exception creating parameter for " + _path.cPart() + "Error:" + ee);
			return d;
		}
		int paramId = _param.getParameterId();
		int displayUnitsSys;
		displayUnitsSys = Browser.getBrowserFrame().getDisplayUnitSystem();
		double dd = 0.0;
		// Convert unless the display unit system matches the grid's unit system
		if (displayUnitsSys != Units.getUnitSystemForUnits(newUnits)) {
			String displayUnits = Parameter.getUnitsStringForSystem(paramId, displayUnitsSys);
			try {
			dd = Units.convertUnits(d, newUnits, displayUnits);
			// Set corrected units.
			units = displayUnits;
			} catch (Exception eee){
				return d;
			}
		} else {
			dd = d;
		}
		return dd;
	}
	public void drawElevationStats(Graphics g, LocalRegion region) {
		//Do nothing, has no meaning on Grid objects
	}

	/**
	 * Return whether or not the grid is being shown
	 */
	public boolean isShown() {
		if (_gridDas == null) {
			return true;
		}
		return _gridDas.isShown();
	}

	/**
	 * Show or hide the grid dataset
	 */
	@Override
	public void setShown(boolean b) {
		// With no attribute set, show and hide do nothing and isShown reports true.
		if (_gridDas == null) {
			return;
		}
		_gridDas.setShown(b);
	}
	/**
	 * Show or hide this element.
	 */
	public void showMapElement(String glyphElement, boolean show) {
		if (_gridDas == null) {
			return;
		}
		_gridDas.setShown(show);
	}
	/**
	 * Get the attribute set
	 */
	public ModelDrawingAttributeSet getAttributeSet() {
		return _gridDas;
	}
	/**
	 * Get the grid values
	 */
	protected float[] getData() {
		GridContainerManager map = (GridContainerManager) _map;
		return map.getData();
	}
	/**
	 * Convert point from workspace coordinates into grid coordinates
	 * @param wpt world point in workspace coordinates to be converted
	 * @return converted WorldPt in grid coordinate system
	 */
	public WorldPt convertPointToGridCoord(WorldPt wpt) {
		if (_doTransform) {
			WorldPt gridWpt = new WorldPt();
			// A null input gives a default point rather than an exception.
			if (wpt == null) {
				return gridWpt;
			}
			GridContainerManager map = (GridContainerManager) this.getMap();

			_transformImage = true;
			_gridSetCi = map.getCoordinateInfo(); // Coordinate system of the grid set
			// A missing coordinate system or a plain XY one on either side means no reprojection,
			// and the input point is returned as it is.
			if (_gridSetCi == null || _gridSetCi instanceof XYCoordinateInfo) {
				_transformImage = false;
			}
			_wkspCi = RTS.getBrowser().getWorkspace().getCoordSys(); // Coordinate system of the workspace

			if (_wkspCi == null || _wkspCi instanceof XYCoordinateInfo) {
				_transformImage = false;
			}
			if (!_transformImage) {
				return wpt;
			}
			double[] inxCoor = new double[1];
			double[] inyCoor = new double[1];
			double[] outxCoor = new double[1];
			double[] outyCoor = new double[1];
			double e = wpt.e;
			double n = wpt.n;
			inxCoor[0] = e;
			inyCoor[0] = n;
			if (CoordinateTransform.transform(inxCoor, inyCoor, _wkspCi, outxCoor, outyCoor, _gridSetCi) != 0){
				// Log transformation failure.
				System.out.println("GridGlyph.convertPointToGridCoord: transformation for WorldPt failed");
				// A failed transform returns a default WorldPt, not the input point.
				return gridWpt;
			}
			gridWpt.e = outxCoor[0];
			gridWpt.n = outyCoor[0];
			return gridWpt;
		} else {
			return wpt;
		}
	}

/**
 * Get the units String to be displayed
 * @param unitSystem
 * @return null
 */
	public String getDisplayUnitsString(int unitSystem) {
		
		return null;
	}
/**
 * This method is called when the display units are changed by the user. 
 * This is an interface method, do not change the method signature.
 */
	public void setDisplayUnitsSystem(int unitSystem) {
		// A change of units only triggers a repaint, and drawCells reads the new display system on
		// that repaint.
		this._mapPanel.paintMap();
		
	}
/**
 * This method is called to set the display scale, required by UnitsComponent
 */
	public void setDisplayScaleFactor(int paramId, double scaleFactor) {
		
	}
}
