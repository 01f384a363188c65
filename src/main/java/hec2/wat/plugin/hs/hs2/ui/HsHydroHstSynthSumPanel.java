/*
 * Shows, for a set of chosen synthetic years, a table of distinct exceedance probabilities and,
 * for the selected rows of that table, the years sharing each probability. fillPanel indexes the
 * year data by name and records which names are chosen. updateTables fills four parallel per-row
 * lists through HsHydroHstSynthYrData.getSYListData and rebuilds the upper table from them. Each
 * selection change in the upper table runs selectExcProbAction, which totals the chosen rows and
 * rebuilds the lower table, splitting each row's incremental probability across its years by
 * weight.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaTableModel;

/**
 * Summary panel displaying the exceedance and incremental probabilities 
 * of the selected synthetic years. 
 */
public class HsHydroHstSynthSumPanel extends EnabledJPanel {

	private static final long serialVersionUID = 5254989877679852715L;

	/**
	 * Read-only display; updateTables loads the first entry of the sorted exceedance list into it,
	 * or blanks it when that list is empty.
	 */
	private RmaJDecimalField _totSynthIncProbFld;
	private RmaJTable _synProbTable;
	private RmaJDecimalField _exceedProbFld;
	private RmaJDecimalField _totProbWeightFld;
	private RmaJDecimalField _totProbIncProbFld;
	private RmaJTable _synLocTable;
	
	/**
	 * Names of the years to summarize; replaced by reference in fillPanel, and names absent from
	 * _synthTable are skipped wherever it is read.
	 */
	private List<String> _selectedSynthList = new ArrayList<String>();
	/**
	 * Lookup from year name to its data, rebuilt on each fillPanel call; if two years share a
	 * name, the later one in the input list wins.
	 */
	private Map<String, HsHydroHstSynthYrData> _synthTable = new HashMap<String, HsHydroHstSynthYrData>();

	/**
	 * These four lists are filled by getSYListData and read by position, so entry i of
	 * _sortedEPList, _totIncProbsList and _totWeightList all describe row i of _synProbTable.
	 */
	private List<Integer> _indexEPList = new ArrayList<Integer>();
	private List<Double> _sortedEPList = new ArrayList<Double>();
	private List<Double> _totIncProbsList = new ArrayList<Double>();
	private List<Double> _totWeightList = new ArrayList<Double>();

	public HsHydroHstSynthSumPanel() {
		// Controls must exist before addListeners, which attaches to _synProbTable's selection
		// model.
		initControls();
		addListeners();
	}

	private void addListeners() {
		_synProbTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				selectExcProbAction();
			}});
	}
	
	/**
	 * Sums the stored weight and incremental probability of every selected row and gathers the
	 * years at each row's probability. epIdxList gets one entry per gathered name, so it stays
	 * parallel to selSYList and tells fillLocTable which row's totals each year belongs to.
	 */
	private void selectExcProbAction() {
		int[] rows = _synProbTable.getSelectedRows();		
		int numRows = rows.length;
	
		double totWeight = 0;
		double totIncProb = 0;
		
		List<String> selSYList = new ArrayList<String>();
		List<Integer> epIdxList = new ArrayList<Integer>();
		
		for (int i=0; i<numRows; ++i) {
			int epIdx = rows[i];
			
			totWeight += _totWeightList.get(epIdx);
			totIncProb += _totIncProbsList.get(epIdx);
			double ep = _sortedEPList.get(epIdx);
			
			List<String> oneRowSYList = getSYListForExcProb(ep);
			selSYList.addAll(oneRowSYList);
			
			for (int j=0; j<oneRowSYList.size(); ++j){
				epIdxList.add(epIdx);
			}
		}
		
		// A single exceedance value only makes sense for exactly one selected row; with several or
		// none the field is blanked.
		if (numRows == 1) {
			_exceedProbFld.setValue((Double)_synProbTable.getValueAt(rows[0], 0));
		} else {
			_exceedProbFld.setText("");
		}
		
		if (numRows == 0) {
			_totProbWeightFld.setText("");
			_totProbIncProbFld.setText("");
		} else {
			_totProbWeightFld.setValue(totWeight);
			_totProbIncProbFld.setValue(totIncProb);
		}
		
		// The lower table is rebuilt with one row per gathered name, so selecting nothing leaves
		// it empty.
		buildLocTable(selSYList);
		fillLocTable(selSYList, epIdxList);
	}

	/**
	 * Matches by exact double equality against the row's stored probability, so only years whose
	 * getExceedProb equals that value bit for bit are returned. Names are returned in
	 * _selectedSynthList order, and a name listed twice is returned twice.
	 */
	private List<String> getSYListForExcProb(double selectedEP) {
		List<String> selSYList = new ArrayList<String>();
		
		if (_selectedSynthList == null || _synthTable == null)
			return selSYList;
				
		for (String syName : _selectedSynthList) {
		
			HsHydroHstSynthYrData sy = _synthTable.get(syName);
			if (sy != null && sy.getExceedProb() == selectedEP) {
				selSYList.add(syName);
			}
		}

		return selSYList;
	}

	/**
	 * Control initialization
	 */
	private void initControls() {
		
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		
		// Show the total synthetic incremental probability controls
		int gridx = -1;
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.TotSIP").createJLabel();
		++gridx;
		gbc.gridx = gridx;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;
		add(label, gbc);

		_totSynthIncProbFld = new RmaJDecimalField();
		label.setLabelFor(_totSynthIncProbFld); 
		_totSynthIncProbFld.setPrecision(4);
		_totSynthIncProbFld.setEditable(false);
		_totSynthIncProbFld.setPreferredSize(new Dimension(50, 24));
		_totSynthIncProbFld.setMinimumSize(new Dimension(50, 24));
		++gridx;
		gbc.gridx = gridx;
		gbc.gridy = 0;
		gbc.weightx = .1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		add(_totSynthIncProbFld, gbc);

		// Exceedance Probability/Incremental Probability table
		_synProbTable = new HsJTable(this) {

			@Override
			public Dimension getPreferredScrollableViewportSize() {
				// Keeps the visible table area about five rows tall at 250 pixels wide.
				return new Dimension(250, 5 * getRowHeight());
			}
		};

		gbc.gridx = 0;
		// Row 1, spanning the label and field columns above it; the 15-pixel bottom inset set here
		// also stays in effect for the panel added after it.
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 15, 5);
		add(_synProbTable.getScrollPane(), gbc);

		// Synth Locations Panel
		JPanel slPanel = buildSynLocsPanel();
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		add(slPanel, gbc);
	}

	private JPanel buildSynLocsPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel slPanel = new JPanel(new GridBagLayout());
		slPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.SynYrs").getText()));

		int r = 0;
		int gridx = 0;
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ExcPr").createJLabel();
		gbc.gridx = gridx;
		gbc.gridy = r;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		// All six label and field columns share row r, and the table below spans all six.
		gbc.fill = GridBagConstraints.EAST;
		slPanel.add(label, gbc);
		
		_exceedProbFld = new RmaJDecimalField();
		label.setLabelFor(_exceedProbFld);
		_exceedProbFld.setPrecision(4);
		_exceedProbFld.setEditable(false);
		_exceedProbFld.setPreferredSize(new Dimension(50, 24));
		_exceedProbFld.setMinimumSize(new Dimension(50, 24));
		++gridx;
		gbc.gridx = gridx;
		gbc.gridy = r;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		slPanel.add(_exceedProbFld, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.TotWg").createJLabel();
		++gridx;
		gbc.gridx = gridx;
		gbc.gridy = r;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;
		slPanel.add(label, gbc);

		_totProbWeightFld = new RmaJDecimalField();
		label.setLabelFor(_totProbWeightFld); 
		_totProbWeightFld.setPrecision(2);
		_totProbWeightFld.setEditable(false);
		_totProbWeightFld.setPreferredSize(new Dimension(50, 24));
		_totProbWeightFld.setMinimumSize(new Dimension(50, 24));
		++gridx;
		gbc.gridx = gridx;
		gbc.gridy = r;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		slPanel.add(_totProbWeightFld, gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.TotIP").createJLabel();
		++gridx;
		gbc.gridx = gridx;
		gbc.gridy = r;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;
		slPanel.add(label, gbc);

		_totProbIncProbFld = new RmaJDecimalField();
		label.setLabelFor(_totProbIncProbFld); 
		_totProbIncProbFld.setPrecision(4);
		_totProbIncProbFld.setEditable(false);
		_totProbIncProbFld.setPreferredSize(new Dimension(50, 24));
		_totProbIncProbFld.setMinimumSize(new Dimension(50, 24));
		++gridx;
		gbc.gridx = gridx;
		gbc.gridy = r;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		slPanel.add(_totProbIncProbFld, gbc);

		// Synth location table
		_synLocTable = new HsJTable(this) {

			@Override
			public Dimension getPreferredScrollableViewportSize() {
				return new Dimension(250, 5 * getRowHeight());
			}
		};

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		slPanel.add(_synLocTable.getScrollPane(), gbc);

		return slPanel;
	}

	/**
	 * Entry point for new data: the map is rebuilt from the full year list, then updateTables
	 * recomputes both tables for the given selection.
	 */
	public void fillPanel(List<HsHydroHstSynthYrData> _syntheticYearData, List<String> selectedSynthList) {
				
		_synthTable = new HashMap<String, HsHydroHstSynthYrData>();
		
		for (HsHydroHstSynthYrData year : _syntheticYearData) {
			_synthTable.put(year.getName(), year);
		}
		
		_selectedSynthList = selectedSynthList;
		
		updateTables();
	}

	/**
	 * Selected row indices are read first so the same positions can be reselected after the model
	 * is replaced; if the row count changes, those indices may point to different probabilities.
	 * Nothing is rebuilt while either source is null.
	 */
	public void updateTables() {
		
		int rows[] = _synProbTable.getSelectedRows();
		
		if (_synthTable == null || _selectedSynthList == null) {
			return;
		}

		List<HsHydroHstSynthYrData> selSynthList = getSelectedSynthList();
		// Passes the four member lists to be filled with the per-row data; everything below reads
		// them afterwards.
		HsHydroHstSynthYrData.getSYListData(selSynthList, _indexEPList,
											_sortedEPList, _totIncProbsList, _totWeightList);
		if (_sortedEPList.isEmpty()) {
			_totSynthIncProbFld.setText("");
		}
		else
		{
			_totSynthIncProbFld.setValue(_sortedEPList.get(0).doubleValue());
		}
		
		buildExcProbTable(_sortedEPList);
		fillExcProbTable();
		
		_synProbTable.setSelectedIndices(rows);
	}

	/**
	 * Resolves names to year data in list order, dropping null names and names with no entry in
	 * _synthTable.
	 */
	private List<HsHydroHstSynthYrData> getSelectedSynthList() {
		
		List<HsHydroHstSynthYrData> selSynthList = new ArrayList<HsHydroHstSynthYrData>();

		if (_selectedSynthList == null) {
			return selSynthList;
		}
		
		for (String synName : _selectedSynthList) {
			if (synName == null)
				continue;
			
			HsHydroHstSynthYrData synth = _synthTable.get(synName);
			if (synth == null)
				continue;
			
			selSynthList.add(synth);
		}

		return selSynthList;
	}

	/**
	 * Columns are exceedance probability, return period, incremental probability and that
	 * probability times 1.25. The same factor is formatted into the last header so the label
	 * matches the value in fillExcProbTable.
	 */
	private void buildExcProbTable(List<Double> sortedEPList) {
		int size = sortedEPList == null ? 0 : sortedEPList.size();

		String[] colHeaders = new String[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTblExP").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTblPer").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTblPrb").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTblAdj").format(new Object[] { Double.valueOf(1.25) }) };

		boolean[] editable = new boolean[] { false, false, false, false };

		int[] widths = new int[] { 50, 50, 50, 50 };

		// A new model sized to the list replaces the old one on every rebuild, so row count always
		// tracks the current data.
		RmaTableModel tableModel = new RmaTableModel(colHeaders, size, editable, null);
		_synProbTable.setModel(tableModel);
		_synProbTable.getColumnModel().getColumn(0).setCellRenderer(new DecimalCellRenderer(4));
		_synProbTable.getColumnModel().getColumn(2).setCellRenderer(new DecimalCellRenderer(4));
		_synProbTable.getColumnModel().getColumn(3).setCellRenderer(new DecimalCellRenderer(6));
		
		_synProbTable.setColumnWidths(widths);
		_synProbTable.setAddRemoveEnabled(false);
		_synProbTable.setMlHeaderRenderer();
	}

	private void fillExcProbTable() {
		_synProbTable.clearCells();
		
		if (_sortedEPList == null)
			return;

		int size = _sortedEPList == null ? 0 : _sortedEPList.size();

		// Fills one row per sorted probability. For example, an incremental probability of 0.02
		// shows 0.0200 in column 2 and 0.025000 in column 3.
		for (int i = 0; i < size; ++i) {
			double ep = _sortedEPList.get(i);
			double ip = _totIncProbsList.get(i);

			_synProbTable.setValueAt(ep, i, 0);
			_synProbTable.setValueAt(HsHydroHstSettHydroData.getReturnPeriodFromExceedProb(ep), i, 1);
			_synProbTable.setValueAt(ip, i, 2);
			_synProbTable.setValueAt((ip * 1.25), i, 3);
		}
		
		// Refreshes the totals and lower table right away, since the rows behind the previous
		// selection have just been rewritten.
		selectExcProbAction();
	}

	/**
	 * One row per year name; duplicate names give duplicate rows.
	 */
	private void buildLocTable(List<String> syLocs) {
		int size = syLocs == null ? 0 : syLocs.size();

		String[] colHeaders = new String[] {
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SLocTblSyn").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SLocTblWgt").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SLocTblPrb").getText(),
				HydrologicSamplingI18n.getI18n("HSPanel.Label.SynTblAdj").format(new Object[] { Double.valueOf(1.25) }) };

		boolean[] editable = new boolean[] { false, false, false, false };

		int[] widths = new int[] { 50, 50, 50, 50 };

		RmaTableModel tableModel = new RmaTableModel(colHeaders, size, editable, null);
		_synLocTable.setModel(tableModel);
		_synLocTable.getColumnModel().getColumn(1).setCellRenderer(new DecimalCellRenderer(2));
		_synLocTable.getColumnModel().getColumn(2).setCellRenderer(new DecimalCellRenderer(4));
		_synLocTable.getColumnModel().getColumn(3).setCellRenderer(new DecimalCellRenderer(6));
		_synLocTable.setColumnWidths(widths);
		_synLocTable.setAddRemoveEnabled(false);
		_synLocTable.setMlHeaderRenderer();
	}

	/**
	 * Each year's share is its row's total incremental probability scaled by its weight over the
	 * row's total weight. For example, a row total of 0.02, a total weight of 4 and a year weight
	 * of 1 give 0.005, and 0.00625 after the 1.25 factor.
	 */
	private void fillLocTable(List<String> syLocs, List<Integer> epIdxList) {
		_synLocTable.clearCells();

		if (syLocs == null || epIdxList == null)
			return;
		
		int size = syLocs.size();

		for (int i=0; i<size; ++i) {
	
			String syName = syLocs.get(i);
			// Skipped names leave their row blank because the model was already sized to the full
			// list.
			if (syName == null)
				continue;
			
			HsHydroHstSynthYrData syn = _synthTable.get(syName);
			if (syn == null)
				continue;
			
			_synLocTable.setValueAt(syn.getName(), i, 0);
			double weight = syn.getWeight();
			_synLocTable.setValueAt(weight, i, 1);
			
			int idx = epIdxList.get(i);

			double totEPWeight = _totWeightList.get(idx);
			double totEPIncProb = _totIncProbsList.get(idx);
			
			double ip = 0;
			
			// A total weight of zero or below leaves the share at 0 instead of dividing by it.
			if (idx >=0 && !(totEPWeight <= 0)) {
				ip = (totEPIncProb * weight) / totEPWeight;
			}
			
			_synLocTable.setValueAt(ip, i, 2);
			_synLocTable.setValueAt((ip * 1.25), i, 3);
		}
	}

	public boolean savePanel(List<HsHydroHstSynthYrData> synthList) {
		
		return true;
	}
}
