/*
 * Abstract Swing panel that plots, for each duration in an HsHydroArtData, a curve of distribution
 * values against exceedance probability, with dashed bound curves when confidence limits exist. It
 * also offers a modal table for entering exceedance probabilities. redraw builds a fresh
 * PlotLayout on each call, and fcAction hands that layout to the embedded plot panel. The shared
 * _particProbs array sets the plotted probability extents, supplies the points for empirical
 * distributions, and is written back to the data by the table's OK button or by savePanel.
 * tablAction reads _data, so redraw must have been called with non-null data before the Tabl
 * button is used.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.geometry.Scale;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.SimplePairedValuesDataGlyph;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.ui.G2dPanelFix;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.services.ServiceLookup;
import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Subclasses supply the parameter id, the Y axis label and type, and the plot title used by
 * redraw.
 */
public abstract class HsHydroArtDistribPlotPanel extends RmaJPanel {
	private static final long serialVersionUID = 690757642692875397L;

	private G2dPanelFix _plotPanel; // Holds the plot
	private PlotLayout  _fcLayout;  // Freq Curve plot
	private RmaJButton  _tablButton;// Used to display particular EPs values
	private RmaJButton  _plotButton;// Used to display plot
	private ContDist _dist = null;
	private HsHydroArtData _data;
	/**
	 * redraw plots a duration only when this map is non-null, non-empty and maps that duration to
	 * true; otherwise it adds an empty curve for it.
	 */
	private Map<HsDuration, Boolean> _distributionsValidMap = new HashMap();
	/**
	 * Exceedance probabilities, kept ascending after the OK button sorts them; getMinEP and
	 * getMaxEP read the first and last entries as the extremes.
	 */
	private double[] _particProbs = new double[0];

	public void setDistributionsValidMap(Map<HsDuration, Boolean> distribValidMap) {
		_distributionsValidMap = distribValidMap;
	}

	/**
	 * Constructor for class.
	 */
	public HsHydroArtDistribPlotPanel()
	{
		// This is a global UIManager default, not a per-panel setting, so it affects every popup
		// menu created afterwards; HsHydroArtEveDistribPanel sets the same key to true, and
		// whichever panel is constructed last decides the value.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}

	/**
	 *
	 * Constructor
	 */
	public HsHydroArtDistribPlotPanel(LayoutManager lm)
	{
		super(lm);

		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}

	private void addListeners()
	{
		_plotButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plotAction();
			}
		});

		_tablButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tablAction();
			}
		});
	}

	private void fcAction()
	{
		// The panel is hidden while buildComponents replaces its content from the new layout, then
		// shown again.
		_plotPanel.setVisible(false);

		_plotPanel.buildComponents(_fcLayout); // Pass home the layout..
		_plotPanel.setTitle( getPlotTitle() );
        _plotPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
		_plotPanel.setVisible(true);
	}

	public abstract String getPlotTitle();

	/**
	 * Returns the first entry, or 0.5 when there are none, capped at 0.001. For example {0.01,
	 * 0.5} gives min(0.01, 0.001) = 0.001, while {0.0002} gives 0.0002.
	 */
	private double getMinEP() {
		double p;

		p = ((_particProbs == null) || (_particProbs.length == 0) ? 0.5 : _particProbs[0]);
		p = Math.min( p, .001 ); // at least go to 0.1 percent
		return p;
	}

	/**
	 * Returns the last entry, or 0.5 when there are none, raised to at least 0.99. For example
	 * {0.01, 0.5} gives 0.99, while {0.995} gives 0.995.
	 */
	private double getMaxEP() {
		double p;

		p = ((_particProbs == null) || (_particProbs.length == 0) ? 0.5 : _particProbs[_particProbs.length - 1]);
		p = Math.max(p, .99); // At least go to 99 percent

		return p;
	}

	/**
	 * redraw returns at once on null, so this call leaves _data and the current plot unchanged.
	 */
	public void clear() {
		redraw(null);
	}

	/**
	 * Rebuilds the whole layout from scratch and adds one curve per duration. An empirical
	 * distribution gets one point per entered probability, while any other distribution gets 65
	 * points spaced evenly in standard normal units.
	 */
	public void redraw(HsHydroArtData data) {
		if(data == null)
			return;
		_data = data;
		NavigableSet<HsDuration> allDurations = data.getDurations();

		_fcLayout = new PlotLayout();

		_fcLayout.setHasLegend(true);
		_fcLayout.setHasToolbar( false );
		_fcLayout.setTitle( "Title" );

		ViewportLayout vFClayout = _fcLayout.addViewport();

		DataTypeFactory.getFactory().reset();

		for (HsDuration dur:allDurations) {

			// _dist is overwritten on each pass, so after the loop it holds the last duration's
			// distribution.
			_dist = data.getClipDist(dur);
			// Row 0 feeds valsL and the fcPDCL curve, and row 1 feeds valsH and the fcPDCH curve.
			// Both rows are indexed by the same i as the 65 parametric points, so each must have
			// at least 65 entries.
			double[][] conf = data.getConfidenceLimits(dur);

			int    num_PTS = 0;
			double []vals  = null;
			double []valsL  = null;
			double []valsH= null;
			double []edf    = null;

			double minEP = getMinEP();
			double maxEP = getMaxEP();

			if (_dist == null || _distributionsValidMap == null || _distributionsValidMap.size() == 0 || !_distributionsValidMap.get(dur)) {
				vals = new double[0];
			} else {
				if (_dist instanceof EmpiricalDist) {
					num_PTS = _particProbs.length;
					vals    = new double[num_PTS];
					edf     = new double[num_PTS];

					for (int i = 0; i < num_PTS; i++) {
						// invCDF takes a non-exceedance probability, hence 1 - EP. The x values
						// here are the entered probabilities themselves, without clamping.
						vals[i] = _dist.invCDF( 1.0 - _particProbs[i] );
						edf[i]  = _particProbs[i];
					}
				} else {
					num_PTS = 65;

					// Determine minumum/maximum extents...
					NormalDist  n    = new NormalDist();
					// The exceedance extents become non-exceedance bounds, so the largest EP gives
					// the smallest p. With minEP 0.001 and maxEP 0.99, minP = 0.01 and maxP =
					// 0.999.
					double       minP = 1.0 - maxEP;
					double       maxP = 1.0 - minEP;
					double       minZ = n.invCDF(minP);
					double       maxZ = n.invCDF(maxP);

					double startZ = minZ;
					// Continuing that example, minZ ≈ -2.326 and maxZ ≈ 3.090, so dZ ≈ 5.416 / 64
					// ≈ 0.0846. Point 0 lands at EP 0.99 and point 64 at EP 0.001.
					double dZ     = (maxZ - minZ) / (num_PTS - 1);

					vals = new double[num_PTS];
					valsL= new double[num_PTS];
					valsH= new double[num_PTS];
					edf  = new double[num_PTS];

					for (int i = 0; i < num_PTS; i++) {
						double z   = startZ + i * dZ;   // Standard units
						double p   = n.getCDF(z);       // Cumulative Normal
						double val = _dist.invCDF(p);

						vals[i] = val;
						if (conf != null) {
							valsL[i] = conf[0][i];
							valsH[i] = conf[1][i];
						}
						// Keep exceedance probabilities within the plotted extents
						edf[i] = Math.min(Math.max(1.0 - p, minEP), maxEP);
					}
				}
			} // if distribution is valid

			// No valid values available to plot on arithmetic scale..
			if ( (vals == null) || (vals.length <= 0) ||
				 !RMAConst.isValidValue(vals[0]) || !RMAConst.isValidValue(vals[vals.length-1]) ||
				 ( (vals[0] <= 0.0) && ( (Parameter.PARAMID_FLOW == getParameterID()) ||
										 (Parameter.PARAMID_STAGE == getParameterID())))
			)
			{
				// When the guard above fires, this duration keeps its legend entry but plots no
				// points. This happens for an invalid or empty result, a non-finite end value, or
				// a first value at or below zero when the parameter is flow or stage.
				num_PTS = 0;
				vals    = new double[num_PTS];
				valsL   = new double[num_PTS];
				valsH   = new double[num_PTS];
			}

			// All three containers share the same edf array as their x values.
			PairedDataContainer fcPDC  = new PairedDataContainer();
			PairedDataContainer fcPDCH = new PairedDataContainer();
			PairedDataContainer fcPDCL = new PairedDataContainer();

			fcPDC.xOrdinates = edf;
			fcPDCH.xOrdinates = edf;
			fcPDCL.xOrdinates = edf;

			// Without confidence limits the two bound containers get no y values, and the block at
			// the end of the loop skips them.
			if (conf != null) {
				fcPDCH.yOrdinates = new double[1][];
				fcPDCH.yOrdinates[0] = valsH;
				fcPDCH.numberCurves = 1;

				fcPDCL.yOrdinates    = new double[1][];
				fcPDCL.yOrdinates[0] = valsL;
				fcPDCL.numberCurves  = 1;
			}
			fcPDC.yOrdinates = new double[1][];
			fcPDC.yOrdinates[0] = vals;
			fcPDC.numberCurves = 1;

			fcPDC.numberOrdinates = num_PTS;
			fcPDCH.numberOrdinates = num_PTS;
			fcPDCL.numberOrdinates = num_PTS;

			fcPDC.xprecision = -1;
			fcPDCH.xprecision = -1;
			fcPDCL.xprecision = -1;

			hec.model.PairedValues fcPV = new hec.model.PairedValues();
			fcPV.setData(fcPDC);
			fcPV.setParamXId(Parameter.PARAMID_PERCENT);
			fcPV.setParamYId(getParameterID());

			SimplePairedValuesData fcData = new SimplePairedValuesData(false);
			fcData.setData(fcPV);
			fcData.xunits = "x1units";
			fcData.setXParameterId(Parameter.PARAMID_PERCENT);
			fcData.setYParameterId(getParameterID());
			// The duration's text becomes the curve's legend name.
			fcData.name = dur.toString();

			G2dDataWrapper noData = new G2dDataWrapper(fcData);


			G2dLineProperties props =
					(G2dLineProperties)DataTypeFactory.getFactory().getLineProperties(Collections.singletonList(fcData), "Flow", true).get(0);

			vFClayout.addCurve("Y1", fcData, props);
			// Each curve is added a second time, wrapped and with default properties, against the
			// X2 axis, which is also set to a probability axis below.
			vFClayout.addCurve("X2", "Y1",   noData, new G2dLineProperties());

			if (conf != null && fcPDCL.yOrdinates != null && fcPDCL.yOrdinates.length > 0 && fcPDCL.yOrdinates[0] != null) {
				PairedValues fcPVL = new PairedValues();
				fcPVL.setData(fcPDCL);
				fcPVL.setParamXId(Parameter.PARAMID_PERCENT);
				fcPVL.setParamYId(getParameterID());

				// Instances of this class are drawn by the glyph that hides legend items, so the
				// bounds add no legend entries.
				SimplePairedValuesData fcDataL = new NoLegendItemSimplePairedValuesData(false);
				fcDataL.setData(fcPVL);
				fcDataL.xunits = "x1units";
				fcDataL.setXParameterId(Parameter.PARAMID_PERCENT);
				fcDataL.setYParameterId(getParameterID());
				fcDataL.name = "Upper Bound";

				G2dDataWrapper noDataL = new G2dDataWrapper(fcDataL);
				// The properties are copied before the dash pattern is set, so the main curve
				// keeps its own style; both bound curves share this dashed copy.
				props = new G2dLineProperties(props);
				props.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
				vFClayout.addCurve("Y1", fcDataL, props);
				vFClayout.addCurve("X2", "Y1", noDataL, new G2dLineProperties());

				PairedValues fcPVH = new PairedValues();
				fcPVH.setData(fcPDCH);
				fcPVH.setParamXId(Parameter.PARAMID_PERCENT);
				fcPVH.setParamYId(getParameterID());

				SimplePairedValuesData fcDataH = new NoLegendItemSimplePairedValuesData(false);
				fcDataH.setData(fcPVH);
				fcDataH.xunits = "x1units";
				fcDataH.setXParameterId(Parameter.PARAMID_PERCENT);
				fcDataH.setYParameterId(getParameterID());
				fcDataH.name = "Lower Bound";
				G2dDataWrapper noDataH = new G2dDataWrapper(fcDataH);
				vFClayout.addCurve("Y1", fcDataH, props);
				vFClayout.addCurve("X2", "Y1", noDataH, new G2dLineProperties());
			}
		} // for each duration

		vFClayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFProb").getText());
		vFClayout.setAxisLabel("Y1", getAxisLabel());
		vFClayout.setAxisType("X1", "Probability");
		vFClayout.setAxisType("X2", "Probability");
		vFClayout.setAxisType("Y1", getViewportLayout());

		// Shows the new layout only after all curves and axes are set up.
		fcAction();
	} // redraw()

	public abstract int getParameterID();

	public abstract String getViewportLayout();

	public abstract String getAxisLabel();

	/**
	 * Pop's up a plot for the current Frequency Curve
	 */
	private void plotAction()
	{
		_plotPanel.showPopupPlot();
	}

	/**
	 *
	 * This method creates the layout and components for the Plot Panel.
	 */
	private void buildControls()
	{
		GridBagConstraints gbc;

		// ---- Let's build the rest of the dialog panel...
		this.setLayout( new GridBagLayout() );

		gbc = new GridBagConstraints();

		gbc.gridheight = 1;
	    gbc.insets = RmaInsets.INSETS5505;

		// Now lets build the Frequency Curves plot
        _plotPanel = new G2dPanelFix() {
            protected G2dDialog createPopupPlot() {
                final G2dDialog dialog = super.createPopupPlot();
                G2dPanelFix.removeJMenuItem(dialog, "Tabulate");
                return dialog;
            }
        };

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.ipadx = 150;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_plotPanel, gbc);

		// The constraints object is reused, so the 150-pixel padding is reset here to keep it off
		// the buttons.
		gbc.ipadx = 0;

		_tablButton = new RmaJButton (HydrologicSamplingI18n.getI18n("HSPanel.Label.Tabl").getText());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		add(_tablButton, gbc);

		_plotButton = new RmaJButton (HydrologicSamplingI18n.getI18n("HSPanel.Label.Plot").getText());
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		add(_plotButton, gbc);
	}

	/**
	 * A null argument becomes an empty array. The array is stored as given, without sorting,
	 * although getMinEP and getMaxEP expect ascending order.
	 */
	public void setParticularProbs(double[] probs)
	{
		if ( probs == null )
			probs = new double[0];
		_particProbs = probs;
	}

	public double [] getParticularProbs()
	{
		// Returns the internal array itself, not a copy.
		return _particProbs;
	}

	/**
	 * Gets particular probability values from the user
	 */
	private void tablAction()
	{
		// Modal dialog: column 0 holds editable exceedance probabilities, and each duration gets a
		// read-only column with invCDF(1 - EP) formatted as "#0.00". It throws if _data is still
		// null.
		final RmaJDialog dialog = new RmaJDialog(
			Browser.getBrowserFrame(), HydrologicSamplingI18n.getI18n("HSPanel.Title.TablPlot").getText(), true);

		dialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));

		dialog.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// First row: A Label that explains quickly how this works
		final JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.TablDesc").createJLabel();
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		gbc.weightx    = 0.0;
		gbc.weighty    = 0.0;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.WEST;
		dialog.add( label, gbc );

		// Second row: The actual table for values.  The width is chosen to
		// accommodate the allowed range of values.  The height shows
		// MIN_ROWS rows.
		final int MIN_ROWS = 10;
		// The preferred viewport is 250 pixels wide and exactly MIN_ROWS rows tall, whatever the
		// row count.
		final RmaJTable ordTable = new HsJTable(this) {
			public Dimension getPreferredScrollableViewportSize()
				{ return new Dimension( 250, MIN_ROWS*getRowHeight() ); }
		};
		int     size = (_particProbs==null ? 0 : _particProbs.length);
		// At least 10 rows are shown, so there are empty rows left for new entries.
		ordTable.setNumRows(Math.max(MIN_ROWS, size));

		String[]   headers    = new String[_data.getDurations().size()+1];
		boolean[]  editable   = new boolean[_data.getDurations().size()+1];
		headers[0] = HydrologicSamplingI18n.getI18n("HSPanel.Label.TablEP").getText();
		editable[0] = true;
		int i = 1;
		for (HsDuration dur:_data.getDurations()) {
			headers[i] = dur.toString();
			editable[i] = false;
			i++;
		}

		RmaTableModel    ordModel    = new RmaTableModel (headers, Math.max(MIN_ROWS, size), editable, null);

		ordTable.setModel( ordModel );
		// Parameters are given only for the first two columns; column 0 has none (-1).
		ordTable.setColumnParameters( new int[] {
				-1,
				getParameterID()
		});
		ordTable.setUnitsHeaderRenderer();

		RmaJDecimalField probEditor = ordTable.setDoubleCellEditor(0);
		probEditor.setMinValue( 0.0 );
		probEditor.setMaxValue( 1.0 );

		RmaJDecimalField valEditor = ordTable.setDoubleCellEditor(1);
		valEditor.setPrecision(2);


		// Make sure the user gets to the table easily
		label.setLabelFor( ordTable );

		gbc.gridx      = 0;
		gbc.gridy      = 1;
		gbc.weightx    = 1.0;
		gbc.weighty    = 1.0;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.BOTH;
		dialog.add( ordTable.getScrollPane(), gbc );

		// Third row is for buttons
		final RmaJPanel  buttonPanel = new RmaJPanel( new GridBagLayout() );

		gbc.gridx      = 0;
		gbc.gridy      = 2;
		gbc.weightx    = 1.0;
		gbc.weighty    = 0.0;
		gbc.gridwidth  = 2;
		gbc.anchor     = GridBagConstraints.CENTER;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		dialog.add( buttonPanel, gbc );

		RmaJButton okButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.TablOK").getText());
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		gbc.weightx    = 1.0;
		gbc.weighty    = 0.0;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.EAST;
		gbc.fill       = GridBagConstraints.NONE;
		buttonPanel.add(okButton, gbc);

		RmaJButton cancelButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.TablCancel").getText());
		gbc.gridx++;
		gbc.gridy      = 0;
		gbc.weightx    = 1.0;
		gbc.weighty    = 0.0;
		gbc.gridwidth  = 1;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.NONE;
		buttonPanel.add(cancelButton, gbc);

		// Now let's load values into table..,

		final NumberFormat   formatter = new DecimalFormat("#0.00");

		for (i = 0; i < size; i++) {
			// Values are stored as Strings because the edit listener and the OK button only accept
			// String cells.
			ordTable.setValueAt( Double.toString(_particProbs[i]), i, 0 );
			int j = 1;
			for (HsDuration dur:_data.getDurations()) {
				ClipDist dist = _data.getClipDist(dur);
				// A duration without a distribution shows an empty cell.
				ordTable.setValueAt( (dist == null ? "" : formatter.format( dist.invCDF(1.0 - _particProbs[i]) )), i, j );
				j++;
			}
		}

		ordTable.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				// Recomputes the row being edited. Column 1 is blanked first, so an empty or
				// unparsable EP leaves column 1 empty while the other duration columns keep their
				// old values. For example, EP 0.01 fills each column with invCDF(0.99).
				int selectedRow = ordTable.getSelectedRow();
				Object epVal = ordTable.getValueAt(selectedRow, 0);
				ordTable.setValueAt("", selectedRow, 1);
				if (epVal instanceof String && (epVal != null && !((String)epVal).isEmpty())) {
					double exceed = 0.0;
					exceed = RMAIO.parseDouble(epVal);
					if (RMAConst.isValidValue(exceed)) {
						int j = 1;
						for (HsDuration dur:_data.getDurations()) {
							ClipDist dist = _data.getClipDist(dur);
							ordTable.setValueAt( (dist == null ? "" : formatter.format( dist.invCDF(1.0 - exceed) )), selectedRow, j );
							j++;
						}
					}
				}
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});

		okButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Commits any edit in progress, so the value being typed is included in what is
				// read below.
				ordTable.commitEdit(true);
				dialog.setVisible(false);

				List<Double> exceedList = new ArrayList<Double>();
				int size = ordTable.getNumRows();
				for (int i = 0; i < size; i++) {
					Object epVal = ordTable.getValueAt(i, 0);
					// Empty, non-String and invalid cells are skipped. Duplicates are kept, and an
					// empty result leaves no entries, which makes the plot span 0.001 to 0.99.
					if (epVal instanceof String && (epVal != null && !((String)epVal).isEmpty())) {
						double exceed = 0.0;
						exceed = RMAIO.parseDouble(epVal);
						if (RMAConst.isValidValue(exceed))
							exceedList.add(exceed);
					}
				}

				size = exceedList.size();
				_particProbs = new double[size];

				for (int i = 0; i < size; i++)
					_particProbs[i] = exceedList.get(i);

				// Sorting ascending keeps the first and last entries as the extremes that getMinEP
				// and getMaxEP read.
				Arrays.sort( _particProbs );
				// Confidence limits are cleared before redraw, so redraw reads getConfidenceLimits
				// only after the clear.
				_data.clearConfidenceLimits();
				redraw(_data);
				setModified(true);
				_data.setParticularProbs(_particProbs);
            }
        });

		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				dialog.setVisible(false);
            }
        });

		dialog.pack();
		// The fixed 300 x 350 size replaces the packed size.
		dialog.setSize(300, 350);
		dialog.setLocationRelativeTo(this.getParent());
		// For a modal dialog this call blocks until OK or Cancel hides it.
		dialog.setVisible(true);
	}

	public abstract String getYColumnLabel();

	/**
	 * Writes the current probabilities into the given data without redrawing.
	 */
	public void savePanel(HsHydroArtData freqData) {
		freqData.setParticularProbs(_particProbs);
	}

	/**
	 * Glyph with its legend items turned off; it is used for the bound curves.
	 */
	public static class NoLegendItemSimplePairedValuesDataGlyph extends SimplePairedValuesDataGlyph {
		public NoLegendItemSimplePairedValuesDataGlyph(Viewport view, NoLegendItemSimplePairedValuesData map, Scale scl) {
			super(view, map, scl);
			setLegendItemsVisible(false);
		}
	}

	public static class NoLegendItemSimplePairedValuesData extends SimplePairedValuesData {
		/**
		 * Constructor
		 */
		public NoLegendItemSimplePairedValuesData(boolean createUniqueName) {
			super(createUniqueName);
			// Registers, on every construction, which glyph class the glyph factory uses to draw
			// this data class.
			G2dGlyphFactory.addMapping(NoLegendItemSimplePairedValuesData.class.getName(),
					NoLegendItemSimplePairedValuesDataGlyph.class.getName());
		}
	}
}
