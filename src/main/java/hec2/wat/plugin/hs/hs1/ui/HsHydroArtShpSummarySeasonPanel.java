/*
 * Shows the shapes chosen in a companion season panel as an editable table of EP upper bound, EP
 * lower bound and weight, and derives a probability for each shape from those values. fillPanel
 * copies shape data into the table. Each finished cell edit writes the row values back to the
 * shared shape objects through saveToTable, then refreshTableEditableFields recomputes the total
 * weight, redraws the plot and rebuilds the EP range combo. Rebuilding the combo returns the
 * selection to its first entry, which runs epRangeComboChangedAction and then refreshTableProbs.
 * Table rows are matched to shapes by position, in the selected set's sorted order.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.services.ServiceLookup;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaTableModel;

public class HsHydroArtShpSummarySeasonPanel extends EnabledJPanel {
	private static final long serialVersionUID = -2577474994126012363L;
	private RmaJDecimalField _shpTWgtFld;
	private RmaJComboBox<String> _epRangeCombo;
	private RmaJTable _shpTTbl;
	private G2dPanelFixShp _plotPanel;
	private RmaJButton _plotButton;
	private HsHydroArtShpSeasonPanel _shpPanel;
	/**
	 * Sum of the finite weights of the selected shapes, shown in the read-only total weight field.
	 */
	private double _totalWeight;
	/**
	 * Distinct EP bounds of all selected shapes plus 0 and 1, sorted descending; adjacent pairs
	 * form the intervals listed in the combo. It stays null until refreshEPRangeCombo has run, and
	 * both epRangeComboChangedAction and refreshTableProbs read it.
	 */
	private Double[] _rangeEPArray;
	/**
	 * The bounds pair encodes the combo choice: both NaN means no-interval probability, both
	 * infinite means total probability, and any other values are the upper and lower bounds of one
	 * interval.
	 */
	private double _rangeEPMax = 1d;
	private double _rangeEPMin = 0d;

	public HsHydroArtShpSummarySeasonPanel(HsHydroArtShpSeasonPanel shpPanel) {
		super();
		// Sets a global Swing default, so a mouse click that closes an open popup is also
		// delivered to the component under the pointer.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		_shpPanel = shpPanel;
		buildControls();
		addListeners();
	}

	public void setShpPanel(HsHydroArtShpSeasonPanel shpPanel) {
		_shpPanel = shpPanel;
	}

	/**
	 * Both accessors return null while no shape panel is attached, and every refresh method below
	 * returns early in that case.
	 */
	public Map<String, HsHydroArtShpData> getShpTable() {
		if (_shpPanel == null)
			return null;
		else
			return _shpPanel.getShpTable();
	}

	public SortedSet<String> getSelectedShpSet() {
		if (_shpPanel == null)
			return null;
		else
			return _shpPanel.getSelectedShpSet();
	}

	/**
	 * Builds a fresh five-column model with one row per selected shape. Only the two EP columns
	 * and the weight column accept edits; the probability column is computed.
	 */
	public void setShpList() {
		int size = getSelectedShpSet() == null ? 0 : getSelectedShpSet().size();
		String[] colHeaders = { HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblShpe").getText(), HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblEPMax").getText(), HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblEPMin").getText(), HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblWgt").getText(), HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblPrb").getText() };
		boolean[] editable = { false, true, true, true, false };
		int[] widths = { 100, 100, 100, 100, 100 };

		_shpTTbl.setNumColumns(5);
		RmaTableModel tableModel = new RmaTableModel(colHeaders, size, editable, null);
		_shpTTbl.setModel(tableModel);
		_shpTTbl.setColumnWidths(widths);
		// The editors for columns 1 and 2 accept only values from 0 to 1, and the weight editor in
		// column 3 rejects negatives.
		RmaJDecimalField epMinEditor = _shpTTbl.setDoubleCellEditor(1);
		epMinEditor.setMinValue(0.);
		epMinEditor.setMaxValue(1.);
		RmaJDecimalField epMaxEditor = _shpTTbl.setDoubleCellEditor(2);
		epMaxEditor.setMinValue(0.);
		epMaxEditor.setMaxValue(1.);
		RmaJDecimalField weightEditor = _shpTTbl.setDoubleCellEditor(3);
		weightEditor.setMinValue(0.);
		// Probabilities are displayed with three decimals.
		_shpTTbl.getColumnModel().getColumn(4).setCellRenderer(new DecimalCellRenderer(3));
		_shpTTbl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_shpTTbl.setAddRemoveEnabled(false);
		_shpTTbl.setMlHeaderRenderer();
	}

	private void addListeners() {
		_epRangeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				epRangeComboChangedAction();
			}
		});
		_shpTTbl.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				// Writes the edited row values back to the shape objects before recomputing
				// totals, so the refresh reads the new values.
				saveToTable();
				refreshTableEditableFields();
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}

		});
		_shpTTbl.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent arg0) {
			}

			@Override
			public void focusLost(FocusEvent arg0) {
				// Commits an unfinished edit when focus leaves the table; this fires
				// editingStopped, so the value is saved and not left in the editor.
				if (_shpTTbl.isEditing())
					_shpTTbl.getCellEditor().stopCellEditing();
			}
		});
		_plotButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				plotAction();
			}
		});
	}

	private void plotAction() {
		_plotPanel.showPopupPlot();
	}

	protected void buildControls() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// Total Weight Label and Fld
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTWgt").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		add(label, gbc);

		_shpTWgtFld = new RmaJDecimalField();
		_shpTWgtFld.setMinimumSize(new Dimension(100, 20));
		// Read-only and given the disabled background because its value is computed by
		// refreshTableEditableFields.
		_shpTWgtFld.setEditable(false);
		_shpTWgtFld.setBackground(UIManager.getColor("TextField.disabledBackground"));
		label.setLabelFor(_shpTWgtFld);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(_shpTWgtFld, gbc);

		// EP Range Label and Combo
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPRg").createJLabel();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_epRangeCombo = new RmaJComboBox<String>();
		label.setLabelFor(_epRangeCombo);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(_epRangeCombo, gbc);

		// Shape list; the table is always big enough to fill the scrollpane even if empty
		_shpTTbl = new HsJTable(this) {
		@Override
		public Dimension getPreferredScrollableViewportSize() {
		    // Asks for room for ten rows at 250 pixels wide, whatever the row count.
		    return new Dimension(250, 10 * getRowHeight());
		}
	};
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_shpTTbl.getScrollPane(), gbc);

		// Shape list Plot

		_plotPanel = new G2dPanelFixShp();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_plotPanel, gbc);

		_plotButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Plot").getText());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// the plot button is only shown when the system property is set
		if (Boolean.getBoolean("HS.HasShapeSummaryPlotButton"))
			add(_plotButton, gbc);
	}

	protected void saveToTable() {
		// Commits any open editor first so that its value is in the model before the cells are
		// read.
		if (_shpTTbl.isEditing())
			_shpTTbl.getCellEditor().stopCellEditing();
		if (getSelectedShpSet() == null)
			return;
		if (getShpTable() == null)
			return;
		Iterator<String> iter = getSelectedShpSet().iterator();
		// Row i holds the i-th shape of the sorted set, the same order fillPanel used when writing
		// the rows.
		for (int i = 0; i < getSelectedShpSet().size(); i++) {
			String shpName = iter.next();
			String strEPMax = (String) _shpTTbl.getValueAt(i, 1);
			// Blank cells fall back to the widest range and no weight: EP max 1, EP min 0, weight
			// 0.
			double epMax = strEPMax == null || strEPMax.isEmpty() ? 1. : Double.valueOf(strEPMax);
			String strEPMin = (String) _shpTTbl.getValueAt(i, 2);
			double epMin = strEPMin == null || strEPMin.isEmpty() ? 0. : Double.valueOf(strEPMin);
			String strWeight = (String) _shpTTbl.getValueAt(i, 3);
			double weight = strWeight == null || strWeight.isEmpty() ? 0. : Double.valueOf(strWeight);
			HsHydroArtShpData shp = getShpTable().get(shpName);
			// Names missing from the shape map are skipped, so their row values are not stored.
			if (shp != null) {
				shp.setFilterEPMin(epMin);
				shp.setFilterEPMax(epMax);
				shp.setWeight(weight);
			}
		}
	}

	protected void refreshTableEditableFields() {
		if (getSelectedShpSet() == null)
			return;
		if (getShpTable() == null)
			return;
		Iterator<String> iter = getSelectedShpSet().iterator();
		int size = getSelectedShpSet().size();
		_totalWeight = 0;
		for (int i = 0; i < size; i++) {
			String shpName = iter.next();
			HsHydroArtShpData shp = getShpTable().get(shpName);
			double weight = shp.getWeight();
			// Infinite or NaN weights count as 0, so one bad weight cannot make the total
			// non-finite.
			if (Double.isInfinite(weight) || Double.isNaN(weight))
				weight = 0.;
			_totalWeight += weight;
		}
		_shpTWgtFld.setValue(_totalWeight);
		redrawPlot();
		// Run last because rebuilding the combo ends by recomputing the probability column from
		// the current shape data.
		refreshEPRangeCombo();
	}

	protected void refreshEPRangeCombo() {
		if (getSelectedShpSet() == null)
			return;
		if (getShpTable() == null)
			return;
		// A set removes duplicates, so shapes sharing a bound add one interval edge, not two. For
		// example, shapes with EP 1 to 0.5 and 0.5 to 0.1 give sorted edges 1, 0.5, 0.1, 0 and the
		// labels Total, 1.0-0.5, 0.5-0.1, 0.1-0.0 and No-interval.
		Set<Double> epRangeSet = new HashSet<Double>();
		epRangeSet.add(0.);
		epRangeSet.add(1.);
		Iterator<String> iter = getSelectedShpSet().iterator();
		int size = getSelectedShpSet().size();
		for (int i = 0; i < size; i++) {
			String shpName = iter.next();
			HsHydroArtShpData shp = getShpTable().get(shpName);
			double ep = shp.getFilterEPMax();
			epRangeSet.add(ep);
			ep = shp.getFilterEPMin();
			epRangeSet.add(ep);
		}
		_rangeEPArray = epRangeSet.toArray(new Double[0]);
		Arrays.sort(_rangeEPArray, Collections.reverseOrder());
		int sizeEP = _rangeEPArray.length;
		// With only the edges 0 and 1 there is a single interval that equals the total range, so
		// no interval labels are added and the combo holds two entries.
		if (sizeEP <= 2)
			sizeEP = 1;
		List<String> epLabels = new ArrayList<String>();
		epLabels.add("Total probability 1.0-0.0");
		for (int i = 1; i < sizeEP; i++ )
			epLabels.add(_rangeEPArray[i - 1] + "-" + _rangeEPArray[i]);
		epLabels.add("No-interval probability");
		RmaListModel<String> epRangeModel = new RmaListModel<String>(false, epLabels);
		_epRangeCombo.setModel(epRangeModel);
		// If index 0 is already selected, selecting it again would not change the selection and so
		// may not fire the item listener, so the action is called directly; otherwise
		// setSelectedIndex(0) fires the listener, which calls it.
		if (_epRangeCombo.getSelectedIndex() == 0)
			epRangeComboChangedAction();
		else
			_epRangeCombo.setSelectedIndex(0);
	}

	protected void epRangeComboChangedAction() {
		int idx = _epRangeCombo.getSelectedIndex();
		int size = _epRangeCombo.getItemCount();
		// The last entry is always No-interval and the first is always Total. Entry k in between
		// maps to edges k-1 and k of _rangeEPArray, matching the label order built in
		// refreshEPRangeCombo.
		if (idx == size - 1) {
			_rangeEPMax = Double.NaN;
			_rangeEPMin = Double.NaN;
		} else if (idx == 0) {
			_rangeEPMax = Double.POSITIVE_INFINITY;
			_rangeEPMin = Double.NEGATIVE_INFINITY;
		} else {
			_rangeEPMax = _rangeEPArray[idx - 1];
			_rangeEPMin = _rangeEPArray[idx];
		}
		refreshTableProbs();
	}

	protected void refreshTableProbs() {
		if (getSelectedShpSet() == null)
			return;
		if (getShpTable() == null)
			return;
		Iterator<String> iter = getSelectedShpSet().iterator();
		int size = getSelectedShpSet().size();
		double[] weights = new double[size];
		double[] epMaxs = new double[size];
		double[] epMins = new double[size];
		for (int i = 0; i < size; i++) {
			String shpName = iter.next();
			HsHydroArtShpData shp = getShpTable().get(shpName);
			epMaxs[i] = shp.getFilterEPMax();
			epMins[i] = shp.getFilterEPMin();
			double weight = shp.getWeight();
			// Non-finite weights count as 0, as in the total weight field.
			if (Double.isInfinite(weight) || Double.isNaN(weight))
				weight = weights[i] = 0.;
			else
				weights[i] = weight;
		}
		double[] probs = new double[size];
		double totProb;
		// No-interval: each shape gets its share of the total weight regardless of EP bounds, so
		// weights 2 and 3 give 0.4 and 0.6. A zero total leaves totProb at 0.
		if (Double.isNaN(_rangeEPMax) && Double.isNaN(_rangeEPMin)) { // "No Interval Probability"
			totProb = 0.;
			double totWeight = 0;
			for (int i = 0; i < size; i++)
				totWeight += weights[i];
			if (totWeight > 0.) {
				for (int i = 0; i < size; i++)
					probs[i] = weights[i] / totWeight;
				totProb = 1.;
			}
		} else if (Double.isInfinite(_rangeEPMax) && Double.isInfinite(_rangeEPMin)) { // "Total Probability 1.0-0.0"
			for (int i = 0; i < size; i++)
				probs[i] = 0.;
			totProb = 0.;
			int sizeEP = _rangeEPArray.length;
			for (int j = 1; j < sizeEP; j++ ) {
				double rangeMax = _rangeEPArray[j - 1];
				double rangeMin = _rangeEPArray[j];
				double range = rangeMax - rangeMin;
				double totWeight = 0;
				for (int i = 0; i < size; i++) {
					// A shape covers the interval when its upper bound is at least the interval
					// top and its lower bound at most the interval bottom. Example: A spans 1 to
					// 0.5 and B spans 0.5 to 0.1, each with weight 1. A gets 0.5 and B gets 0.4,
					// but no shape covers 0.1 to 0.0, so totProb is 0.9.
					if (epMaxs[i] >= rangeMax && epMins[i] <= rangeMin) {
						totWeight += weights[i];
					}
				}
				if (totWeight > 0.) {
					for (int i = 0; i < size; i++) {
						if (epMaxs[i] >= rangeMax && epMins[i] <= rangeMin) {
							probs[i] += range * weights[i] / totWeight;
						}
					}
					totProb += range;
				}
			}
		} else { // single interval
			totProb = 0.;
			double totWeight = 0;
			for (int i = 0; i < size; i++) {
				double epMax = epMaxs[i];
				double epMin = epMins[i];
				if (epMax >= _rangeEPMax && epMin <= _rangeEPMin) {
					totWeight += weights[i];
				}
			}
			if (totWeight > 0.) {
				for (int i = 0; i < size; i++) {
					double epMax = epMaxs[i];
					double epMin = epMins[i];
					if (epMax >= _rangeEPMax && epMin <= _rangeEPMin) {
						probs[i] = weights[i] / totWeight;
					}
				}
				totProb = 1.;
			}
		}
		for (int i = 0; i < size; i++ ) {
			// The tolerance absorbs rounding when interval lengths are added; the 0.9 total in the
			// example above falls below it, so every row shows a red 0.
			if (totProb < 0.9999999999) { // insufficient weight data to produce probability information
				_shpTTbl.setCellForeground(i, 4, Color.RED);
				_shpTTbl.setValueAt(0., i, 4);
			} else {
				_shpTTbl.setCellForeground(i, 4, Color.BLACK);
				_shpTTbl.setValueAt(probs[i], i, 4);
			}
		}
	}

	public void fillPanel() {
		SortedSet<String> shpSetNames = getSelectedShpSet();
		Map<String, HsHydroArtShpData> shpTable = getShpTable();
		if (shpSetNames == null || shpTable == null)
			return;
		_shpTTbl.clearCells();
		// Rows are written in the sorted order of the selected set, which saveToTable and the
		// refresh methods read back by the same index.
		_shpTTbl.setNumRows(shpTable.size());
		Iterator<String> iter = shpSetNames.iterator();
		for (int i = 0; i < shpSetNames.size(); i++) {
			String shpName = iter.next();
			_shpTTbl.setValueAt(shpName, i, 0);
			HsHydroArtShpData shp = shpTable.get(shpName);
			if (shp != null) {
				// Values are stored as strings because saveToTable casts the cells to String
				// before parsing them.
				_shpTTbl.setValueAt(String.valueOf(shp.getFilterEPMax()), i, 1);
				_shpTTbl.setValueAt(String.valueOf(shp.getFilterEPMin()), i, 2);
				_shpTTbl.setValueAt(String.valueOf(shp.getWeight()), i, 3);
			}
		}
		refreshTableEditableFields();
	}

	private void redrawPlot() {
		// The empty curve only sets up the viewport: a probability X axis and a reversed linear Y
		// axis for EP. The selected shape names and the shape map go to the plot panel separately.
		G2dDataWrapper noData = new G2dDataWrapper(null);
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);
		ViewportLayout vLayout = layout.addViewport();
		vLayout.addCurve("Y1", noData, new G2dLineProperties());
		vLayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFProb").getText());
		vLayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPAxis").getText());
		vLayout.setAxisType("X1", "Probability");
		vLayout.setAxisType("Y1", "Linear");
		vLayout.setAxisReversed("Y1", true);
		_plotPanel.setShapes(new ArrayList<String>(getSelectedShpSet()), getShpTable());
		_plotPanel.buildComponents(layout);
		_plotPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPPlot").getText());
		_plotPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
	}

	/**
	 * Always reports success. Shape values are written by saveToTable as each cell edit stops, not
	 * here.
	 */
	public boolean savePanel() {
		return true;
	}
}
