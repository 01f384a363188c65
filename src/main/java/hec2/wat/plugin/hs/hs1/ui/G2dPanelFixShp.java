package hec2.wat.plugin.hs.hs1.ui;

import hec.geometry.Axis;
import hec.geometry.AxisProp;
import hec.geometry.Scale;
import hec.gfx2d.AxisTics;
import hec.gfx2d.DefaultG2dObject;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.ui.G2dPanelFix;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;

/**
 * G2dPanelFix that additionally draws the shape sets as boxes over their
 * exceedance probability ranges, stacked by weight on a 0..1 y axis, and
 * marks exceedance probability error intervals.
 */
public class G2dPanelFixShp extends G2dPanelFix {
	private static final long serialVersionUID = 8774155959606822439L;
	
	static List<String> 							_shpSetNames = new ArrayList();
	static Map<String, HsHydroArtShpData>	_shpTable = new HashMap();
	
	/**
	 * Sets the shape set names and the table of shape sets to be drawn.
	 * 
	 * @param shpSetNames
	 *            the names of the shape sets, in drawing order.
	 * @param shpTable
	 *            the shape sets keyed by name.
	 */
	public void setShapes(List<String> shpSetNames,
			Map<String, HsHydroArtShpData> shpTable)
	{
		_shpSetNames = shpSetNames;
		_shpTable = shpTable;
	}
	
	public void buildComponents(PlotLayout plotLayout)
	{
		super.buildComponents(plotLayout);
		fixPlotPanelShp(this);		
	}
	
	/**
	 * Presents a refreshed popping plot with new title and labels. This code
	 * makes the necessary arrangements for creating a popping up plot frame.
	 * The arrangements need to concern the title of plot frame and population
	 * of data sheet.
	 */
	public void showPopupPlot() {
		if (ignorePopupPlotEvent()) {
			return;
		}

		G2dDialog dialog = createPopupPlot();
		if (dialog == null) {
			return;
		}
		dialog.setTabulate(false);
		removeJMenuItem(dialog, "Tabulate");
		dialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));

		G2dPanel panel = dialog.getPlotpanel();
		panel.buildComponents(_pLayout);
		// The popup panel is rebuilt from the layout and loses the fixes, so both are applied
		// again here.
		fixPlotPanel(panel);
		fixPlotPanelShp(panel);
		
		panel.setTitle(getTitle());
		panel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
		dialog.setVisible(true);
	}
	
	/**
	 * Fixes the passed <code>plotPanel</code> for viewports' axes and labels
	 * for 'x' and 'y' axes as appropriate for the hydrologic data.
	 * 
	 * @param plotPanel
	 *            a non-null G2dPanel with viewports to have their axes text
	 *            labels changed as appropriate for hydrologic data sets.
	 */
	public static void fixPlotPanelShp(G2dPanel plotPanel) {
		// Set up the viewport and its axis and displayers as appropriate
		Viewport[] viewports = plotPanel.getViewports();
		Viewport viewport;
		Axis axis;
		AxisTics axisTics;

		if (viewports == null || viewports.length <= 0) {
			return;
		}
		viewport = viewports[0];
		
		if (viewport == null)
			return ;
		
		axis = viewport.getAxis("y1");
		// The y axis runs 0 to 1 because shape boxes stack by each set's fraction of total weight;
		// tic labels are hidden as the values are not measurements.
		axis.setScaleLimits(0.0, 1.0);	
		axis.setAxisProp(new AxisProp());
		
		{ // hide major tic labels
			axisTics = viewport.getAxisTics("y1");
			axisTics.setMajorTicLabelsVisible(false);
		}
		
		// Each call adds another glyph to the viewport, so calling again on the same viewport
		// draws the boxes twice.
		plotShapeBoxes(viewport);	
	}
	
	public static void plotShapeBoxes(Viewport viewport)
	{
		if (viewport == null)
			return ;
		
		if (_shpSetNames == null || _shpTable == null)
			return ;
		
		int size = _shpSetNames.size();
		@SuppressWarnings("unused")
		String[] shapeNames = new String[size];
		@SuppressWarnings("unused")
		double[] minEPs = new double[size];
		@SuppressWarnings("unused")
		double[] maxEPs = new double[size];
		@SuppressWarnings("unused")
		double[] probs = new double[size];
		
		// collect ...
		HsHydroArtShpColData shpCol = new HsHydroArtShpColData();
		List<HsHydroArtShpData> shps = shpCol.getShpSets();
		// Names with no table entry are skipped and add no weight; the iterator and the index
		// advance together.
		Iterator<String> iter = _shpSetNames.iterator();
		double totWeight = 0.;
		for (int i = 0; i < _shpSetNames.size(); i++)
		{
			String shpName = iter.next();
			HsHydroArtShpData shp = _shpTable.get(shpName);
			if (shp != null)
			{
				shps.add(shp);
				shapeNames[i] = shpName;
				totWeight += shp.getWeight();
				minEPs[i] = shp.getFilterEPMin();
				maxEPs[i] = shp.getFilterEPMax();
				probs[i] = shp.getWeight();
			}
		}
		
		class GlyphR extends G2dGlyph
		{
			private static final long serialVersionUID = -830255132452725190L;
			HsHydroArtShpColData _shpCol;
			double _totWeight = 0.0;
			final Color SHAPE_COLOR = new Color(128,128,255);
			final Color ERROR_COLOR = new Color(255,128,128);
			
			public GlyphR(Viewport view, G2dObject map, Scale s,
					HsHydroArtShpColData shpCol,
					double totWeight,
					String[] shapeNames,
					double[] minEPs,
					double[] maxEPs,
					double[] probs)
			{
				super(view, map, s);
				this._shpCol = shpCol;
				this._totWeight = totWeight;
			}
			
			/**
			 * The scale is read each draw so boxes follow zoom; EP ranges are clipped to the axis
			 * limits, and width and height are at least 1 pixel so narrow boxes stay visible.
			 */
			public void draw(Graphics g)
			{
				_scale = _viewport.getScale();
				double axisMaxEP = _scale.getAxis(0).getMax();
				double axisMinEP = _scale.getAxis(0).getMin();

				// draw the rectifiers
				Font font = g.getFont();
				FontMetrics fm = g.getFontMetrics(font);
				int x, y, w, h;

				int size = (_shpCol == null ? 0 : _shpCol.getShpCount());
				List<HsHydroArtShpData> shps = (_shpCol == null ? null : _shpCol.getShpSets());
				
				double cumulProb = 0.;
				for (int i = 0; i < size; ++i)
				{
					HsHydroArtShpData shp = shps.get(i);
					x = _scale.e2x(Math.min(axisMaxEP, shp.getFilterEPMax()));
					w = Math.max(1,_scale.e2x(Math.max(axisMinEP, shp.getFilterEPMin())) - x);
					y = _scale.n2y(cumulProb);
					// Each box spans from the running total to the running total plus
					// weight/totWeight; weights 1 and 3 give heights 0 to 0.25 and 0.25 to 1. A
					// total weight of zero gives non-finite heights.
					cumulProb += shp.getWeight() / _totWeight;
					h = Math.max(1, Math.abs(_scale.n2y(cumulProb) - y));
					y = Math.min(y, _scale.n2y(cumulProb));
					// draw rectifier
					g.setColor(SHAPE_COLOR);
					g.fillRect(x, y, w, h);
					g.setColor(g.getColor().darker());
					g.drawRect(x, y, w, h);
					g.setColor(Color.BLACK);
					// label
					String shpName = shp.getName();
					g.drawString(shpName, x + (w-fm.stringWidth(shpName)) / 2,
							y + (h+fm.getHeight()) / 2);
				}
				
				List<Double> errMin = new ArrayList<Double>();
				List<Double> errMax = new ArrayList<Double>();
				// Error intervals cover the full 0 to 1 height, over any shape boxes already
				// drawn.
				shpCol.getEPErrorIntervals(errMin, errMax);
				size = errMin.size();
				for (int i = 0; i < size; ++i)
				{
					x = _scale.e2x(Math.min(axisMaxEP, errMax.get(i)));
					w = Math.max(1,_scale.e2x(Math.max(axisMinEP, errMin.get(i))) - x);
					y = Math.min(_scale.n2y(0.), _scale.n2y(1.));
					h = Math.max(1, Math.abs(_scale.n2y(1.) - _scale.n2y(0.)));

					// draw rectifier
					g.setColor(ERROR_COLOR);
					g.fillRect(x, y, w, h);
					g.setColor(g.getColor().darker());
					g.drawRect(x, y, w, h);
					g.setColor(Color.BLACK);
					// label
					String errName = "ERROR";
					g.drawString(errName, x + (w-fm.stringWidth(errName)) / 2,
							y + (h+fm.getHeight()) / 2);
				}
			}
		}
		
		GlyphR glyph = new GlyphR(viewport, new DefaultG2dObject(), viewport.getScale(),
			shpCol, totWeight,
			shapeNames, minEPs, maxEPs, probs);
		@SuppressWarnings("rawtypes")
		Vector glyphVec = viewport.getGlyphVector();
		glyphVec.add(glyph);
	}
}
