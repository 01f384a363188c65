/*
 * Edits two seasonal cross-correlation matrices between sites (flow locations or precipitation
 * watersheds) for an HsHydroArt hydrograph method. Each matrix is a table with 1.0 on the diagonal
 * and editable cells below it, each mirrored above. fillPanel binds an alternative and rebuilds
 * both tables from the season-one keys. Cell edits, pastes and focus loss write back into the live
 * season data through saveToTable, and savePanel copies that data into a caller's map. A card
 * layout switches between one table and a two-tab view based on the FloodSeasons value in the
 * lookup, and "watershed" or "location" property changes add, remove or rename a site in both
 * seasons.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtCorData;
import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.EnabledJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.lookup.Lookup;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;
import rma.util.lookup.Lookups;

public class HsHydroArtCorPanel extends EnabledJPanel implements PropertyChangeListener {
	private static final long serialVersionUID = -5040053127433899735L;
	/**
	 * Season one and season two matrices; row i and column i+1 both stand for entry i of
	 * _selectedSiteList, and column 0 holds the site name.
	 */
	private RmaJTable _corSeasonOneJTbl, _corSeasonTwoJTbl;
	private static final int COR_COL_WIDTH = 100;
	/**
	 * Site names in table order. setSiteList stores the caller's list itself, so the later clear,
	 * add and remove calls in this class also change that list.
	 */
	private List<String> _selectedSiteList = new ArrayList<String>();
	/**
	 * Card container holding the "ONE_SEASON" panel and the "TWO_SEASON" tabbed pane; these names
	 * must match the ones used in showOneSeasonForm and showTwoSeasonsForm.
	 */
	JPanel _hsHydroFlowCardPanel;
	JTabbedPane _hsHydroFlowSeasonTabbedPanel = new JTabbedPane();
	/**
	 * Holds the season-one checkbox and table while one season is shown. A Swing component has
	 * only one parent, so those two controls move between this panel and
	 * _seasonOneTabbedPaneContainer.
	 */
	JPanel _oneSeasonContainerPanel = new JPanel(new GridBagLayout());
	JPanel _seasonOneTabbedPaneContainer = new JPanel(new GridBagLayout());
	JPanel _seasonTwoTabbedPaneContainer = new JPanel(new GridBagLayout());
	private RmaJCheckBox _seasonOneApplyToFrequencyCurveSamplingCheckBox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.EnableFreqCurveCorr").getText());
	private RmaJCheckBox _seasonTwoApplyToFrequencyCurveSamplingCheckBox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.EnableFreqCurveCorr").getText());

	/**
	 * True selects the flow correlation data and the locations header; false selects the
	 * precipitation data and the watershed header. Set by fillPanel.
	 */
	private boolean _isFlow = true;
	/**
	 * Checkbox goes on row 0 and table on row 1 of each season container. GridBagLayout copies
	 * constraints on add, so one object serves every container.
	 */
	private GridBagConstraints checkBoxGbc = new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	private GridBagConstraints tableGbc = new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);

	private class CorTableModel extends RmaTableModel {
		private static final long serialVersionUID = 4535761492750324018L;

		public CorTableModel(String[] colNames, int numRows, boolean[] editable, String filename) {
			super(colNames, numRows, editable, filename);
		}

		/**
		 * Column c holds site c-1, so col <= row allows only cells strictly below the diagonal.
		 * With 3 sites, row 2 may edit columns 1 and 2, while the diagonal at column row+1 and the
		 * cells above it stay read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			return col > 0 && col <= row;
		}

		/**
		 * Keeps the matrix symmetric: a value below the diagonal is copied to its mirror cell
		 * (col-1, row+1). Example: setting row 2, column 1 (site 2 vs site 0) also writes row 0,
		 * column 3 (site 0 vs site 2). Writes to column 0 or on or above the diagonal are stored
		 * alone.
		 */
		public void setValueAt(Object aValue, int row, int col) {
			super.setValueAt(aValue, row, col);
			if (col > 0 && col <= row) {
				super.setValueAt(aValue, col - 1, row + 1);
			}
		}
	}

	public HsHydroArtCorPanel() {
		// Global Swing default: a click that closes an open popup menu is also delivered to the
		// component beneath. It affects every popup in the application, not only this panel.
		UIManager.put("PopupMenu.consumeEventOnClose", false);

		// buildControls must run first, because addListeners attaches to the tables it creates.
		buildControls();
		addListeners();
	}

	public HsHydroArtCorPanel(LayoutManager lm) {
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}

	/**
	 * Until setGlobalLookup replaces it, this lookup holds only this panel, so no season or name
	 * data is found.
	 */
	Lookup mGlobalLookup = Lookups.singleton(this);

	/**
	 * Applies the FloodSeasons and SeasonNameData currently in the lookup right away, and again
	 * whenever either lookup result changes. If there are several FloodSeasons instances, the last
	 * one processed decides which card is shown.
	 */
	public void setGlobalLookup(Lookup lookup) {
		mGlobalLookup = lookup;
		Lookup.Result<HsHydrographAlt.FloodSeasons> lookupResult = mGlobalLookup
				.lookupResult(HsHydrographAlt.FloodSeasons.class);
		Collection<? extends HsHydrographAlt.FloodSeasons> allInstances = lookupResult.allInstances();
		for (HsHydrographAlt.FloodSeasons allInstance : allInstances) {
			updateSeasonsComponents(allInstance);
		}
		lookupResult.addLookupListener(new LookupListener() {
			public void resultChanged(LookupEvent ev) {
				Collection<? extends HsHydrographAlt.FloodSeasons> allInstances = lookupResult.allInstances();
				for (HsHydrographAlt.FloodSeasons allInstance : allInstances) {
					updateSeasonsComponents(allInstance);
				}
			}
		});

		Lookup.Result<SeasonNameData> seasonNames = mGlobalLookup.lookupResult(SeasonNameData.class);
		Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();
		for (SeasonNameData allInstance : allNameInstances) {
			updateSeasonsNames(allInstance);
		}
		seasonNames.addLookupListener(new LookupListener() {
			public void resultChanged(LookupEvent ev) {
				Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();
				for (SeasonNameData allInstance : allNameInstances) {
					updateSeasonsNames(allInstance);
				}
			}
		});
	}

	/**
	 * Keeps the given list rather than a copy, then rebuilds both tables from it.
	 */
	public void setSiteList(List<String> siteList) {
		_selectedSiteList = siteList;
		updateFromSiteList();
	}

	/**
	 * Rebuilds both tables from _selectedSiteList: n sites give each model n rows and n+1 columns.
	 * Diagonal cells are set to "1.0", then loadFromTable fills the off-diagonal cells from the
	 * season data, so pairs with no stored value show blank.
	 */
	private void updateFromSiteList() {
		int size = _selectedSiteList.size();
		String[] colHeaders = new String[size + 1];
		if (_isFlow) {
			colHeaders[0] = HydrologicSamplingI18n.getI18n("HSPanel.Label.Locs").getText();
		} else {
			colHeaders[0] = HydrologicSamplingI18n.getI18n("HSPanel.Lable.Watershed").getText();
		}

		// Header i+1 is site i; for example, sites [A, B] give headers [label, A, B].
		System.arraycopy(_selectedSiteList.toArray(new String[0]), 0, colHeaders, 1, size);
		boolean[] editable = new boolean[size + 1];
		int[] widths = new int[size + 1];
		editable[0] = false;
		widths[0] = COR_COL_WIDTH;
		for (int i = 0; i < size; i++) {
			editable[i + 1] = true;
			widths[i + 1] = COR_COL_WIDTH;

		}
		_corSeasonOneJTbl.setNumColumns(size + 1);
		CorTableModel tableModel = new CorTableModel(colHeaders, size, editable, null);
		_corSeasonOneJTbl.setModel(tableModel);
		_corSeasonOneJTbl.setColumnWidths(widths);
		_corSeasonOneJTbl.setAddRemoveEnabled(false);
		_corSeasonOneJTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_corSeasonOneJTbl.setMlHeaderRenderer();
		// Every correlation column accepts only a number in [-1, 1] and rejects an empty entry.
		for (int i = 0; i < size; i++) {
			RmaJDecimalField corEditor = _corSeasonOneJTbl.setDoubleCellEditor(i + 1);
			corEditor.setMinValue(-1.0D);
			corEditor.setMaxValue(1.0D);
			corEditor.setEmptyOk(false);
		}
		for (int i = 0; i < size; i++) {
			// At (i, i+1) col is greater than row, so CorTableModel does not mirror the diagonal
			// value.
			tableModel.setValueAt("1.0", i, i + 1);
			tableModel.setValueAt(colHeaders[(i + 1)], i, 0);
		}

		CorTableModel tableModel2 = new CorTableModel(colHeaders, size, editable, null);
		_corSeasonTwoJTbl.setModel(tableModel2);
		_corSeasonTwoJTbl.setColumnWidths(widths);
		_corSeasonTwoJTbl.setAddRemoveEnabled(false);
		_corSeasonTwoJTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_corSeasonTwoJTbl.setMlHeaderRenderer();
		for (int i = 0; i < size; i++) {
			RmaJDecimalField corEditor = _corSeasonTwoJTbl.setDoubleCellEditor(i + 1);
			corEditor.setMinValue(-1.0D);
			corEditor.setMaxValue(1.0D);
			corEditor.setEmptyOk(false);
		}
		for (int i = 0; i < size; i++) {
			tableModel2.setValueAt("1.0", i, i + 1);
			tableModel2.setValueAt(colHeaders[(i + 1)], i, 0);
		}

		loadFromTable();
	}

	private void addListeners() {

		// Committing a cell edit writes both tables to the season data at once.
		_corSeasonOneJTbl.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				saveToTable();
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});
		_corSeasonOneJTbl.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Leaving the table commits any open edit, which fires editingStopped and so the
				// save above.
				if (_corSeasonOneJTbl != null && _corSeasonOneJTbl.getCellEditor() != null) {
					_corSeasonOneJTbl.getCellEditor().stopCellEditing();
				}
			}

		});

		_corSeasonTwoJTbl.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				saveToTable();
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});
		_corSeasonTwoJTbl.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (_corSeasonTwoJTbl != null && _corSeasonTwoJTbl.getCellEditor() != null) {
					_corSeasonTwoJTbl.getCellEditor().stopCellEditing();
				}
			}

		});

		_seasonOneApplyToFrequencyCurveSamplingCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Writes straight into the live season data. With no alternative bound,
				// getSeasonData returns a new object, so the value is not kept.
				getSeasonData(HsHydrographAlt.FloodSeasons.One)
						.setIsApplyToFrequencyCurveSampling(_seasonOneApplyToFrequencyCurveSamplingCheckBox.isSelected());
			}
		});

		_seasonTwoApplyToFrequencyCurveSamplingCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getSeasonData(HsHydrographAlt.FloodSeasons.Two)
						.setIsApplyToFrequencyCurveSampling(_seasonTwoApplyToFrequencyCurveSamplingCheckBox.isSelected());
			}
		});

	}

	/**
	 * Read the values from the tables and save them in the correlation data
	 * model.
	 */
	protected void saveToTable() {
		// Reads the lower triangle including the diagonal (j <= i) of both tables, and stores
		// blank or missing cells as NaN. Values go to whatever getSeasonData returns, so with no
		// alternative, or with a method that is not HsHydroArt, they land in a discarded object.
		if (_selectedSiteList == null) {
			return;
		}
		HsHydroArtCorData seasonOne = getSeasonData(HsHydrographAlt.FloodSeasons.One);
		HsHydroArtCorData seasonTwo = getSeasonData(HsHydrographAlt.FloodSeasons.Two);
		for (int i = 0; i < _selectedSiteList.size(); i++) {
			for (int j = 0; j <= i; j++) {
				String strVal = (String) _corSeasonOneJTbl.getValueAt(i, j + 1);
				seasonOne.setCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j),
						(strVal != null && !strVal.isEmpty()) ? Double.valueOf(strVal).doubleValue() : Double.NaN);
				strVal = (String) _corSeasonTwoJTbl.getValueAt(i, j + 1);
				seasonTwo.setCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j),
						(strVal != null && !strVal.isEmpty()) ? Double.valueOf(strVal).doubleValue() : Double.NaN);
			}
		}
	}

	/**
	 * Put the values from the correlation data model into the tables.
	 */
	protected void loadFromTable() {
		HsHydroArtCorData seasonOne = getSeasonData(HsHydrographAlt.FloodSeasons.One);
		HsHydroArtCorData seasonTwo = getSeasonData(HsHydrographAlt.FloodSeasons.Two);
		// j < i skips the diagonal, which keeps the 1.0 set by updateFromSiteList. Writing through
		// the JTable reaches CorTableModel.setValueAt, so each value also fills its mirror above
		// the diagonal. Null, NaN and infinite values become blank cells.
		for (int i = 0; i < _selectedSiteList.size(); i++) {
			for (int j = 0; j < i; j++) {
				Double valDbl = seasonOne.getCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j));
				if ((valDbl == null) || (valDbl.isInfinite()) || (valDbl.isNaN())) {
					_corSeasonOneJTbl.setValueAt("", i, j + 1);
				} else {
					_corSeasonOneJTbl.setValueAt(valDbl.toString(), i, j + 1);
				}
				valDbl = seasonTwo.getCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j));
				if ((valDbl == null) || (valDbl.isInfinite()) || (valDbl.isNaN())) {
					_corSeasonTwoJTbl.setValueAt("", i, j + 1);
				} else {
					_corSeasonTwoJTbl.setValueAt(valDbl.toString(), i, j + 1);
				}
			}
		}
	}

	/**
	 * Row count is fixed by the site list, so appendRow and appendRows do nothing.
	 */
	private class CorrelationTable extends HsJTable {
		public CorrelationTable(HsHydroArtCorPanel hsHydroArtCorPanel) {
			super(hsHydroArtCorPanel);
		}

		public void appendRow() {
		}

		public void appendRows(int rows) {
		}

		public Dimension getPreferredScrollableViewportSize() {
			// Preferred view is 450 pixels wide and ten rows tall.
			return new Dimension(450, 10 * getRowHeight());
		}

		@Override
		public void paste() {
			super.paste();
			// Saves after pasting so pasted values reach the season data just as edited ones do.
			saveToTable();
		}

	}

	/**
	 * Creates the correlation tables and lays them out in the one season and
	 * two season cards.
	 */
	protected void buildControls() {

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		// Title label on row 0; the card panel below takes all extra space.
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.label.CrossCorPanel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_hsHydroFlowCardPanel = new JPanel(new CardLayout());

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;

		add(_hsHydroFlowCardPanel, gbc);

		_corSeasonOneJTbl = new CorrelationTable(this);
		_corSeasonTwoJTbl = new CorrelationTable(this);

		_oneSeasonContainerPanel.add(_seasonOneApplyToFrequencyCurveSamplingCheckBox, checkBoxGbc);
		_oneSeasonContainerPanel.add(_corSeasonOneJTbl.getScrollPane(), tableGbc);

		// Adding the same checkbox and scroll pane here moves them out of
		// _oneSeasonContainerPanel, so season one starts in the first tab until showOneSeasonForm
		// moves them back.
		_seasonOneTabbedPaneContainer.add(_seasonOneApplyToFrequencyCurveSamplingCheckBox, checkBoxGbc);
		_seasonOneTabbedPaneContainer.add(_corSeasonOneJTbl.getScrollPane(), tableGbc);

		_hsHydroFlowCardPanel.add(_oneSeasonContainerPanel, "ONE_SEASON");
		_hsHydroFlowCardPanel.add(_hsHydroFlowSeasonTabbedPanel, "TWO_SEASON");

		// Tabs start with empty titles; updateSeasonsNames later sets them by index 0 and 1, so
		// this order matters.
		_hsHydroFlowSeasonTabbedPanel.add("", _seasonOneTabbedPaneContainer);
		_hsHydroFlowSeasonTabbedPanel.add("", _seasonTwoTabbedPaneContainer);

		_seasonTwoTabbedPaneContainer.add(_seasonTwoApplyToFrequencyCurveSamplingCheckBox, checkBoxGbc);
		_seasonTwoTabbedPaneContainer.add(_corSeasonTwoJTbl.getScrollPane(), tableGbc);
	}

	private transient HsHydrographAlt _alt;

	private HsHydroArtCorData getSeasonData(HsHydrographAlt.FloodSeasons season) {
		// Returns the live flow or precipitation data of the season's HsHydroArt method. It
		// returns a new empty object when no alternative is bound or the method is not HsHydroArt,
		// and edits to that object are kept nowhere.
		if (_alt == null) {
			return new HsHydroArtCorData();
		}

		HsHydroMethod method = _alt.getMethod(season);
		if (method == null || !(method instanceof HsHydroArt)) {
			return new HsHydroArtCorData();
		}
		if (_isFlow) {
			return ((HsHydroArt) method).getFlowCorData();
		}
		return ((HsHydroArt) method).getPrecipCorData();

	}

	public void fillPanel(HsHydrographAlt alt, boolean isFlow) {
		// A null alternative is ignored and the previous binding stays.
		if (alt == null) {
			return;
		}

		_alt = alt;
		// Must be set before the getSeasonData calls below, since it picks flow or precipitation
		// data.
		this._isFlow = isFlow;

		this._seasonOneApplyToFrequencyCurveSamplingCheckBox
				.setSelected(getSeasonData(HsHydrographAlt.FloodSeasons.One).isApplyToFrequencyCurveSampling());

		this._seasonTwoApplyToFrequencyCurveSamplingCheckBox
				.setSelected(getSeasonData(HsHydrographAlt.FloodSeasons.Two).isApplyToFrequencyCurveSampling());

		// The site order comes from season one's keys only, and season two is shown in the same
		// order. The list is changed in place, so a list handed to setSiteList changes too.
		_selectedSiteList.clear();
		_selectedSiteList.addAll(getSeasonData(HsHydrographAlt.FloodSeasons.One).getKeys());
		updateFromSiteList();
	}

	public boolean savePanel(Map<HsHydrographAlt.FloodSeasons, HsHydroArtCorData> cor) {
		// Flushes the tables into the live season data first, then copies the checkbox states and
		// the lower triangle, diagonal included, into the map's One and Two entries. Returns false
		// and copies nothing when cor is null.
		saveToTable();
		if (cor == null || _selectedSiteList == null) {
			return false;
		}
		HsHydroArtCorData corOneData = cor.get(HsHydrographAlt.FloodSeasons.One);
		corOneData.setIsApplyToFrequencyCurveSampling(
				this._seasonOneApplyToFrequencyCurveSamplingCheckBox.isSelected());
		HsHydroArtCorData corTwoData = cor.get(HsHydrographAlt.FloodSeasons.Two);
		corTwoData.setIsApplyToFrequencyCurveSampling(
				this._seasonTwoApplyToFrequencyCurveSamplingCheckBox.isSelected());
		HsHydroArtCorData corOneTable = getSeasonData(HsHydrographAlt.FloodSeasons.One);
		HsHydroArtCorData corTwoTable = getSeasonData(HsHydrographAlt.FloodSeasons.Two);
		for (int i = 0; i < _selectedSiteList.size(); i++) {
			for (int j = 0; j <= i; j++) {
				corOneData.setCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j),
						corOneTable.getCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j)));
				corTwoData.setCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j),
						corTwoTable.getCorEntry(_selectedSiteList.get(i), _selectedSiteList.get(j)));

			}
		}

		return true;
	}

	/**
	 * Sets titles of tabs 0 and 1, using an empty title for null. The listener retitles tab 0 for
	 * a property named like FloodSeasons.One and tab 1 for any other name. Each call registers one
	 * more listener on the data.
	 */
	private void updateSeasonsNames(SeasonNameData data) {
		String seasonName = data.getSeasonName(HsHydrographAlt.FloodSeasons.One);
		_hsHydroFlowSeasonTabbedPanel.setTitleAt(0, seasonName != null ? seasonName : "");
		seasonName = data.getSeasonName(HsHydrographAlt.FloodSeasons.Two);
		_hsHydroFlowSeasonTabbedPanel.setTitleAt(1, seasonName != null ? seasonName : "");
		data.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				Object newValue = evt.getNewValue();
				if (HsHydrographAlt.FloodSeasons.One.toString().equals(evt.getPropertyName())) {
					_hsHydroFlowSeasonTabbedPanel.setTitleAt(0, newValue != null ? newValue.toString() : "");
				} else {
					_hsHydroFlowSeasonTabbedPanel.setTitleAt(1, newValue != null ? newValue.toString() : "");
				}

			}
		});
	}

	public void updateSeasonsComponents(HsHydrographAlt.FloodSeasons floodSeason) {
		// FloodSeasons.One shows the single table; any other value, null included, shows the two
		// tabs.
		if (HsHydrographAlt.FloodSeasons.One.equals(floodSeason)) {
			showOneSeasonForm();
		} else {
			showTwoSeasonsForm();
		}
	}

	/**
	 * Switches card, then moves the season-one controls from the first tab back into the
	 * single-season panel.
	 */
	private void showOneSeasonForm() {
		((CardLayout) (this._hsHydroFlowCardPanel.getLayout())).show(this._hsHydroFlowCardPanel, "ONE_SEASON");

		_seasonOneTabbedPaneContainer.remove(_seasonOneApplyToFrequencyCurveSamplingCheckBox);
		_seasonOneTabbedPaneContainer.remove(_corSeasonOneJTbl.getScrollPane());
		_oneSeasonContainerPanel.add(_seasonOneApplyToFrequencyCurveSamplingCheckBox, checkBoxGbc);
		_oneSeasonContainerPanel.add(_corSeasonOneJTbl.getScrollPane(), tableGbc);

	}

	/**
	 * Switches card, then moves the season-one controls from the single-season panel into the
	 * first tab.
	 */
	private void showTwoSeasonsForm() {
		((CardLayout) (this._hsHydroFlowCardPanel.getLayout())).show(this._hsHydroFlowCardPanel, "TWO_SEASON");

		_oneSeasonContainerPanel.remove(_seasonOneApplyToFrequencyCurveSamplingCheckBox);
		_oneSeasonContainerPanel.remove(_corSeasonOneJTbl.getScrollPane());
		_seasonOneTabbedPaneContainer.add(_seasonOneApplyToFrequencyCurveSamplingCheckBox, checkBoxGbc);
		_seasonOneTabbedPaneContainer.add(_corSeasonOneJTbl.getScrollPane(), tableGbc);

	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only "watershed" and "location" events are handled.
		if (evt == null || !(evt.getPropertyName().equals("watershed") || evt.getPropertyName().equals("location"))) {
			return;
		}
		// Flushes pending table values into the season data first, so the rebuild at the end,
		// which reloads from that data, keeps them.
		saveToTable();

		// A null old value means a site was added, a null new value means one was removed, and
		// both set means a rename. When neither value is a String, nothing changes.
		if (((evt.getNewValue() == null) || (!(evt.getNewValue() instanceof String)))
				&& ((evt.getOldValue() == null) || (!(evt.getOldValue() instanceof String)))) {
		} else {
			if (evt.getOldValue() == null) {
				addLocationForCorrelation(evt);
			} else if (evt.getNewValue() == null) {
				removeLocationForCorrelation(evt);
			} else {
				renameLocationForCorrelation(evt);
			}
			updateFromSiteList();
		}
	}

	/**
	 * Renames the site in both seasons' data; the list drops the old name and appends the new one,
	 * so the renamed site moves to the last row and column.
	 */
	private void renameLocationForCorrelation(PropertyChangeEvent evt) {
		HsHydroArtCorData season1Table = getSeasonData(HsHydrographAlt.FloodSeasons.One);
		HsHydroArtCorData season2Table = getSeasonData(HsHydrographAlt.FloodSeasons.Two);

		if (season1Table != null) {
			season1Table.renameLocation(evt.getOldValue().toString(), evt.getNewValue().toString());
		}
		if (season2Table != null) {
			season2Table.renameLocation(evt.getOldValue().toString(), evt.getNewValue().toString());
		}

		_selectedSiteList.remove(evt.getOldValue().toString());
		_selectedSiteList.add(evt.getNewValue().toString());

	}

	/**
	 * Removes the site from both seasons' data; List.remove drops only the first matching name.
	 */
	private void removeLocationForCorrelation(PropertyChangeEvent evt) {
		HsHydroArtCorData season1Table = getSeasonData(HsHydrographAlt.FloodSeasons.One);
		HsHydroArtCorData season2Table = getSeasonData(HsHydrographAlt.FloodSeasons.Two);
		if (season1Table != null) {
			season1Table.removeLocation(evt.getOldValue().toString());
		}
		if (season2Table != null) {
			season2Table.removeLocation(evt.getOldValue().toString());
		}

		_selectedSiteList.remove(evt.getOldValue().toString());

	}

	/**
	 * Passes 1.0D, the same value the tables show on the diagonal. The contains check keeps a
	 * repeated add event from creating a duplicate row.
	 */
	private void addLocationForCorrelation(PropertyChangeEvent evt) {
		HsHydroArtCorData season1Table = getSeasonData(HsHydrographAlt.FloodSeasons.One);
		HsHydroArtCorData season2Table = getSeasonData(HsHydrographAlt.FloodSeasons.Two);
		if (season1Table != null) {
			season1Table.addLocation(evt.getNewValue().toString(), 1.0D);
		}
		if (season2Table != null) {
			season2Table.addLocation(evt.getNewValue().toString(), 1.0D);
		}
		if (!_selectedSiteList.contains(evt.getNewValue().toString())) {
			_selectedSiteList.add(evt.getNewValue().toString());
		}
	}
}
