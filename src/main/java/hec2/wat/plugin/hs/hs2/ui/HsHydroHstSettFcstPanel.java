/*
 * Swing panel for editing per-location forecast error settings of a hydrograph sampling object,
 * with a combo box to pick the location and a table of dated settings rows. fillPanel loads the
 * object's forecast locations and clones their settings into _locTable. setFcstList installs the
 * location list in the combo and passes it up to the enclosing settings panel. Each combo change
 * first copies the visible table back into _locTable under _selectedLoc, then rebuilds the table
 * for the new location. savePanel flushes and prunes that map and hands a copy, plus the
 * correlation data, back to the model.
 */
package hec2.wat.plugin.hs.hs2.ui;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.gui.MoverDialog;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstCorData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.ui.OkCancelDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;

public class HsHydroHstSettFcstPanel extends JPanel{

	private static final long serialVersionUID = -6822727506270525856L;
	
	/**
	 *  Gui Elements
	 */
	private RmaJButton _selFcstButton;
	private RmaJButton _editSpatialCorrelationButton;
	/**
	 * locComboListChangedAction casts this combo's model to RmaListModel, so any model installed
	 * here must be of that type.
	 */
	private RmaJComboBox<String> _locCombo;
	private JPanel _sescPanel;
	private RmaJTable _sescTable;
	 
	/**
	 * Database
	 */
	private Map<String, HsHydroHstSettFcstLoc> _locTable = new HashMap<String, HsHydroHstSettFcstLoc>();
	/**
	 * Names currently listed in the combo; cleanLocTable drops every map key not in this list.
	 */
	private List<String> _selectedLocList;
	/**
	 * Location whose rows the table currently shows; saveToTable writes the table under this key,
	 * so it may change only after a save. Null means there is nothing to save; an empty string
	 * stands for no combo selection.
	 */
	private String _selectedLoc;

	
	/**
	 * default constructor
	 */
	public HsHydroHstSettFcstPanel() {
		// The initial combo updates inside initControls run before any listener is attached, so
		// they raise no item-listener calls.
		initControls();
		addListeners();
	}
	
	/**
	 * Never returns null: an unknown name, or no map, yields a new empty settings object that is
	 * not stored in the map. A known name returns the map's own object.
	 */
	public HsHydroHstSettFcstLoc getLocData(String locName) {
		if (_locTable == null) return new HsHydroHstSettFcstLoc();
		HsHydroHstSettFcstLoc loc = _locTable.get(locName);
		if (loc == null) loc = new HsHydroHstSettFcstLoc(); 
		return loc;
	}

	/**
	 * Rerunning the list-changed action refreshes _selectedLocList and the selection; the removed
	 * location's settings stay in _locTable until cleanLocTable prunes them.
	 */
	public void removeLoc(String locName){		
		_locCombo.removeItem(locName);
		locComboListChangedAction();		
	}
	
	private void addListeners() {
		
		_selFcstButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				selFcstAction();
			}
		});
		
		_locCombo.addItemListener(new ItemListener() {			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo change reports both a deselect and a select event, so this can run
				// twice; each run saves the table under the old _selectedLoc before reading the
				// new selection.
				locComboChangedAction();				
			}
		});
		
		_editSpatialCorrelationButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				editSpatialCorrelationAction();	
			}
		});			
	}


	
	/**
	 * Spatial correlation data shared by fillPanel (loaded from the model), the edit dialog
	 * (replaced on OK) and savePanel (written back to the model).
	 */
	HsHydroHstCorData corData = new HsHydroHstCorData();
	
	/**
	 * Passes every name in the combo, in combo order, together with corData to a correlation panel
	 * shown in a document-modal dialog.
	 */
	protected void editSpatialCorrelationAction() {
		
		
		int size = _locCombo.getModel().getSize();
		List<String>selectedItems = new ArrayList<String>();
		for(int i = 0; i< size; i++ ){
			Object obj = _locCombo.getModel().getElementAt(i);
			selectedItems.add(obj.toString());
		}
		
		HsHydroHstCorPanel panel = new HsHydroHstCorPanel();
		panel.fillPanel(selectedItems, corData);

		// display dialog with the correlation panel
		OkCancelDialog dlg = new OkCancelDialog(SwingUtilities.windowForComponent(this), 
				"Edit Forecast Correlation", Dialog.ModalityType.DOCUMENT_MODAL);
		dlg.setDialogPanel(panel);
		dlg.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// Only the OK command replaces corData; any other command just closes the dialog
				// and leaves the previous data in place.
				if ("OK".equals(e.getActionCommand())) {
					corData = panel.savePanel();
				}
				dlg.setVisible(false);
				dlg.dispose();
			}
		});
		
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		
	}

	/**
	 * Lets the user pick forecast locations from the hydrograph locations. Returns at once if
	 * fillPanel has not yet supplied data.
	 */
	protected void selFcstAction() {
		if (_hstData == null) return;
		List<String> hydroList = _hstData.getHydrographLocs();		
		List<String> fcstList = _hstData.getForecastLocs();	

		if (hydroList == null || fcstList == null) {
			System.out.println("HsHydroHstSettFcstPanel: selFcstAction Error: Null location list");
			return;
		}
		
		if (hydroList.isEmpty()) {					
			JOptionPane.showMessageDialog(this, 
					HydrologicSamplingI18n.getI18n("HSPane.NoHydroLocs.Messg").getText(),
					HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Title").getText(),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// The hydrograph locations are offered as available entries, and the current forecast
		// locations start out selected.
		MoverDialog movCPtsDialog = new MoverDialog(Browser.getBrowserFrame(), true);
		movCPtsDialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));

		movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.SelFcst").getText());
		movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);
		movCPtsDialog.setData(hydroList, fcstList);
		
		// Current forecast locations the user has deselected; refilled on every pass of the loop
		// below.
		List<String> delFcstList = new ArrayList<String>();
		Object[] selLocs = null;
		
		// Cancel on the warning returns to the selection dialog, No aborts, Yes accepts
		int cont = JOptionPane.CANCEL_OPTION;
		// Example: fcstList [A, B] with selection [B] gives delFcstList [A] and a one-entry
		// warning. Yes accepts, No leaves, and Cancel reopens the mover.
		while (cont == JOptionPane.CANCEL_OPTION) {
			movCPtsDialog.setVisible(true);
			if (movCPtsDialog.isCanceled()) { 
				return;
			}
			selLocs = movCPtsDialog.getSelectedObjects();	
		
			delFcstList.clear();
			delFcstList.addAll(fcstList);
			delFcstList.removeAll(Arrays.asList(selLocs));
			
			String warning = "";
			for (String s : delFcstList) {
				warning += HydrologicSamplingI18n.getI18n("HSPane.FcDelWrn.Messg").format(s);
			}
			// An empty warning means nothing was deselected, so the selection is accepted without
			// asking.
			if (!warning.equals("")) {
				warning += HydrologicSamplingI18n.getI18n("HSPane.LocCont.Messg").getText();
				cont = JOptionPane.showConfirmDialog(this, warning, HydrologicSamplingI18n.getI18n("HSPane.LocSelWrn.Title").getText(), JOptionPane.YES_NO_CANCEL_OPTION);
			} else {
				cont = JOptionPane.YES_OPTION;
			}	
		}

		movCPtsDialog.dispose();
		
		// Anything other than YES (NO or a closed warning) leaves here; YES (or no deletions)
		// falls through. selLocs is non-null at this point because the loop runs at least once
		// and a cancelled mover returns early.
		if (cont != JOptionPane.YES_OPTION) return;
					
		// Sorting puts the combo in alphabetical order, matching the sort in fillPanel; the
		// selected objects are strings, so natural ordering applies.
		Arrays.sort(selLocs);				
		List<String> selFcstList = new ArrayList<String>();
		for ( int i = 0; i<selLocs.length; i++) {				
			selFcstList.add(selLocs[i].toString());
		}
		// The model is reconciled before the panel's own list and map are updated.
		_hstData.reconcileAllForecastLocations(selFcstList);	
		setFcstList(selFcstList);					
	}

	/**
	 * Sets the available locations list on the site combo box
	 * @param fList
	 */
	public void setFcstList(List<String> fList) {		
		// Saving first stores edits for the shown location before the new model changes the
		// selection.
		saveToTable();
		RmaListModel<String> locModel = new RmaListModel<String>(false, fList);
		_locCombo.setModel(locModel);
		locComboListChangedAction();
		
		// The settings panel is expected two levels up. A detached panel stops quietly, and any
		// other ancestor type prints a message and stops.
		Container parentPanel = this.getParent();
		Container grandpaPanel = null;
		if (parentPanel != null) grandpaPanel = parentPanel.getParent();	 
		
		if(grandpaPanel == null) return;
		if(!(grandpaPanel instanceof HsHydroHstSettingsPanel)) {
			System.out.println("HsHydroHstSettHydroPanel: selHydroAction Error: Panel hierarchy error");
			return;
		}		
		
		HsHydroHstSettingsPanel settPanel = (HsHydroHstSettingsPanel) grandpaPanel;
		settPanel.setFcstList(fList);
	}
	
	/**
	 * Action associated with a change on the selected location list
	 */
	protected void locComboListChangedAction() {
		_selectedLocList = ((RmaListModel<String>) _locCombo.getModel()).getList();
		// Each listed location without settings gets a new empty entry, so later lookups find one;
		// existing entries are kept.
		for (int i = 0; i< _selectedLocList.size(); i ++) {
			String siteName = _selectedLocList.get(i);
			if (_locTable.get(siteName) == null) {
				_locTable.put(siteName, new HsHydroHstSettFcstLoc(siteName));
			}
		}
	
		boolean sitesSelected = !_selectedLocList.isEmpty();					
		_sescPanel.setEnabled(sitesSelected);
		
		// The target is index 0 when the list has entries, or -1 to clear the selection. If the
		// combo already sits at the target, no item event would fire, so the table is refreshed
		// directly.
		int idx = -1;
		if (_selectedLocList != null) {
			if (!_selectedLocList.isEmpty()) { 
				idx = 0;
			}
		} 
		if (_locCombo.getSelectedIndex() == idx) {
			locComboChangedAction();			
		} else {
			_locCombo.setSelectedIndex(idx);
		}		
	}
	
	/**
	 * Action associated with a change in the selected location
	 */
	protected void locComboChangedAction() {	
		// The table still holds the old location's rows here, so they must be saved before
		// _selectedLoc moves.
		saveToTable();

		_selectedLoc = (String) _locCombo.getSelectedItem();
		if (_selectedLoc == null) {
			_selectedLoc = "";
		}
		if (_locTable == null) return;
		// With no entry for the selection, an empty, disabled six-row table is built; otherwise
		// the table is rebuilt and then filled from the stored settings.
		if (_locTable.get(_selectedLoc) == null) {
			 buildSescTable(null);			 
		} else {
			HsHydroHstSettFcstLoc sescData = _locTable.get(_selectedLoc);
			buildSescTable(sescData);
			fillSescTable(sescData);
		}		
	}		
	
	/**
	 * creates the panel's controls Gui Elements
	 */
	private void initControls() {
		// Grid rows: 0 select button, 1 label and combo, 2 settings panel that takes all extra
		// space, 3 correlation button row.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		/**
		 * Select Forecast location button
		 */
		_selFcstButton = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.SelFcst").getText());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(_selFcstButton, gbc);		
						
		/**
		 * Location selection combo box
		 */
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Site")
					.createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		add(label, gbc);
		
		_locCombo = new RmaJComboBox<String>();
		RmaListModel<String> locModel= new RmaListModel<String>(true);
		_locCombo.setModel(locModel);
		label.setLabelFor(_locCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_locCombo, gbc);
				
		/**
		 * Forecast Settings Panel Controls
		 */
		_sescPanel = buildSescPanel();

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		add(_sescPanel, gbc);
		
				
		/**
		 * Edit correlation button
		 */
		JPanel editSpatialCorrelationPanel = new JPanel();
		editSpatialCorrelationPanel.setLayout(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		// The wrapper panel spans the full width without insets; the button inside it gets insets
		// again below, because the same constraints object is reused throughout.
		gbc.insets = RmaInsets.INSETS0000;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(editSpatialCorrelationPanel, gbc);
		
		
		_editSpatialCorrelationButton = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.EditCorrelation").getText());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		editSpatialCorrelationPanel.add(_editSpatialCorrelationButton, gbc);
		
		
		// Builds the initial empty, disabled table with nothing selected.
		locComboListChangedAction();
		locComboChangedAction();
	}

	/**
	 * Site Forecast Panel Controls
	 * @return JPanel Site Forecast Settings panel
	 */
	private JPanel buildSescPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel sescPanel;
		sescPanel = new JPanel(new GridBagLayout());
		sescPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n(
				"HSPanel.Label.FcstSett").getText()));
		_sescTable = new HsJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				// The viewport asks for 350 pixels of width and five rows of height, using the row
				// height in effect at layout time.
				return new Dimension(350, 5 * getRowHeight());
			}
		};
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		// Raises the row height by a quarter, rounded up: 16 becomes 20, and 17 becomes 22 (21.25
		// rounded up).
		_sescTable.setRowHeight((int) Math.ceil(1.25 * _sescTable.getRowHeight()));
		sescPanel.add(_sescTable.getScrollPane(), gbc);
		return sescPanel;
	}
	
	
	/**
	 * Set by fillPanel and read by selFcstAction; null until fillPanel runs.
	 */
	private HsHydroHst _hstData;
	
	/**
	 * fill panel with hst object data
	 * @param hstData
	 */
	public void fillPanel(HsHydroHst hstData) {
		_hstData =  hstData;
		List<String> fcstList = hstData.getForecastLocs();
		_locTable.clear();
		// Clearing _selectedLoc before setFcstList keeps its saveToTable call from writing the
		// previous object's table into the fresh map.
		_selectedLoc = null;
		_selectedLocList = new ArrayList<String>();
		HsHydroHstSettFcstData fcstSett = hstData.getForecastSett();
		// Without forecast settings or a location map the method stops here, after clearing,
		// without calling setFcstList.
		if (fcstSett == null) return;
		
		corData = fcstSett.getCorData();
		Map<String, HsHydroHstSettFcstLoc> locDataMap = fcstSett.getLocTable();
		if (locDataMap == null) return;
		// Sorts fcstList in place, so the combo lists locations alphabetically.
		Collections.sort(fcstList);
		Object[] selLocs = new Object[fcstList.size()];
		for (int i = 0; i < fcstList.size(); i++) {
			String locName = fcstList.get(i);
			selLocs[i] = locName;
			_selectedLocList.add(locName);
			try {
				HsHydroHstSettFcstLoc locData = locDataMap.get(locName);
				// Clones keep panel edits off the model's objects until savePanel; locations with
				// no data get an empty entry later in locComboListChangedAction.
				if (locData != null) _locTable.put(locName, locData.clone());
			} catch (CloneNotSupportedException e) {
				System.out.println("Clonning error: HsHydroArtInfPanel fillPanel, " + e);
				e.printStackTrace();
			}						
		}
		setFcstList(fcstList);		
	}
	
	
	/**
	 * Builds the site table
	 * @param locSett 
	 */
	private void buildSescTable(HsHydroHstSettFcstLoc locSett) {
		// The table always has at least six rows: a location with 8 entries gets 8 rows, and one
		// with 3 gets 6 rows, 3 of them blank.
		boolean anyLoc = (locSett != null);	
		int size = anyLoc ? locSett.size() : 0; 

		String[] colHeaders = new String[] {			
			HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstDate").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstMFcst").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstMIntcpt").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstMSlope").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstSErr").getText(),
			HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstSCorr").getText()
			};

		boolean[] editable = {true, true, true, true, true, true};
		int[] widths = {50,50, 50,50,50,50};
		// Columns 1, 2 and 4 carry a storage parameter for the units header; -1 marks columns
		// without one.
		int[] params = {-1, Parameter.PARAMID_STORKAF, Parameter.PARAMID_STORKAF, -1, Parameter.PARAMID_STORKAF, -1};

		RmaTableModel tableModel = new RmaTableModel(colHeaders, Math.max(size, 6), editable, null);
		_sescTable.setModel(tableModel);			
		// Column 0 picks from the valid dates, column 4 accepts values of at least 0, and column 5
		// accepts values from -1 to 1.
		_sescTable.setComboBoxEditor(0, HsHydroHstSettFcstLoc.VALID_FCST_DATES, false);
		_sescTable.setDoubleCellEditor(3);
		RmaJDecimalField seEditor = _sescTable.setDoubleCellEditor(4);
		seEditor.setMinValue(0.);
		RmaJDecimalField scEditor = _sescTable.setDoubleCellEditor(5);
		scEditor.setMinValue(-1.);
		scEditor.setMaxValue(1.);
		_sescTable.setColumnWidths(widths);
		_sescTable.setColumnParameters(params);
		_sescTable.setUnitsHeaderRenderer();
		_sescTable.setAddRemoveEnabled(anyLoc);
		// The first row's serial correlation cell is disabled, matching saveToTable, which stores
		// NaN for row 0 in that column.
		_sescTable.setCellEnabled(false, 0, 5);
		_sescTable.setEnabled(anyLoc);
		
		GroupableTableHeader tableHeader = new GroupableTableHeader(_sescTable.getColumnModel());
		_sescTable.setTableHeader(tableHeader);
				
		// The intercept and slope columns share one group header above their own headers.
		ColumnGroup cg = new ColumnGroup("Relationship of Error to Magnitude");
		cg.add(_sescTable.getColumnModel().getColumn(2));
		cg.add(_sescTable.getColumnModel().getColumn(3));
		tableHeader.addColumnGroup(cg);
					
	}
	
	/**
	 * Loads Data into the site Table
	 * @param locSett
	 */
	private void fillSescTable(HsHydroHstSettFcstLoc locSett) {
		// Row i is filled from entry i, and NaN values are shown as empty cells.
		_sescTable.clearCells();
		
		if (locSett == null) return;
		if (locSett == null) return;		
		int size = locSett.size();

		for (int i = 0; i < size; i++) {
			String dateStr = locSett.getDate(i);
			_sescTable.setValueAt(dateStr, i, 0);
			
			double mf = locSett.getMinFcst(i);
			_sescTable.setValueAt(Double.isNaN(mf)? "" : mf, i, 1);

			double mi = locSett.getMeanIntcpt(i);
			_sescTable.setValueAt(Double.isNaN(mi)? "" : mi, i, 2);

			double ms = locSett.getMeanSlope(i);
			_sescTable.setValueAt(Double.isNaN(ms)? "" : ms, i, 3);

			double se = locSett.getSErr(i);
			_sescTable.setValueAt(Double.isNaN(se)? "" : se, i, 4);

			double sc = locSett.getSCorr(i);
			_sescTable.setValueAt(Double.isNaN(sc)? "" : sc, i, 5);
			
		}
	}

	/**
	 * saves data in panel to the object
	 * @param hstData
	 */
	public boolean savePanel(HsHydroHst hstData) {		
		// Flushes the visible table, drops settings for unlisted locations, then writes back
		// correlation data and the map. Returns false without touching the model when
		// cleanLocTable fails.
		saveToTable();
		if (!cleanLocTable()) return false;
		hstData.getForecastSett().setCorData(corData);
		
		/** if any serial correlation setting is below zero,
		 * show warning
		 */
		boolean valueBelowZero = false;
		for (Map.Entry<String, HsHydroHstSettFcstLoc> entry: _locTable.entrySet()) {
			for (int i = 0; i < entry.getValue().size(); i++) {
				// NaN compares false, so blank cells never trigger the warning. The break ends
				// only the inner loop, and the flag stays set either way.
				if (entry.getValue().getSCorr(i) < 0) {
					valueBelowZero = true;
					break;
				}
			}
		}
		if (valueBelowZero) {
			JOptionPane.showMessageDialog(this, 
					HydrologicSamplingI18n.getI18n("HSPane.FSCWarn.Messg").getText(), 
					"Serial Correlation Warning",
					JOptionPane.WARNING_MESSAGE);	
		}
		
		// A copy of the panel's map is handed to the model, so clearing the panel's map later
		// does not empty the model's map.
		hstData.getForecastSett().setLocTable(new HashMap<String, HsHydroHstSettFcstLoc>(_locTable));
		return true;
	}
	
	/**
	 * Keys are copied to a list first so entries can be removed while looping. Example: a map with
	 * A, B and C and a list of [A, C] removes B.
	 */
	public boolean cleanLocTable() {
		if (_selectedLocList == null) return false;
		if (_locTable == null) return false;		
		List<String> keyList = new ArrayList<String> (_locTable.keySet());
		
		int size = keyList.size();
		for (int i = 0; i < size; i ++) {
			String locName = keyList.get(i);
			if (locName == null || !_selectedLocList.contains(locName)) {
				_locTable.remove(locName);
			}
		}
		return true;
	}

	/**
	 * Saves current site table setting to internal table
	 */
	protected void saveToTable() {		
		// Rebuilds all six arrays of the shown location from the table. Only rows with a non-empty
		// date are kept, in table order, so rows 0 and 2 with dates give two-element arrays.
		if (_locTable == null) return;
		if (_selectedLoc == null) return;
		if (_locTable.get(_selectedLoc) == null)  {
			_locTable.put(_selectedLoc, new HsHydroHstSettFcstLoc(_selectedLoc));
		}		
		HsHydroHstSettFcstLoc locData = _locTable.get(_selectedLoc);

		if (_sescTable.isEditing()) {
			// Stopping the active editor commits a value still being typed, so it is included in
			// the save.
			_sescTable.getCellEditor().stopCellEditing();
		}
		
		int size = _sescTable.getRowCount();
		
		List<String> dateList = new ArrayList<String>();
		List<Double> mfList = new ArrayList<Double>();
		List<Double> miList = new ArrayList<Double>();
		List<Double> msList = new ArrayList<Double>();
		List<Double> seList = new ArrayList<Double>();
		List<Double> scList = new ArrayList<Double>();

		for (int i = 0; i < size; i++) {
			String dateStr = (String) _sescTable.getCell(i, 0);

			String mfStr = _sescTable.getCell(i, 1) == null? 
					null : _sescTable.getCell(i, 1).toString();
			String miStr = _sescTable.getCell(i, 2) == null? 
					null : _sescTable.getCell(i, 2).toString();
			String msStr = _sescTable.getCell(i, 3) == null? 
					null : _sescTable.getCell(i, 3).toString();
			String seStr = _sescTable.getCell(i, 4) == null? 
					null : _sescTable.getCell(i, 4).toString();
			String scStr = _sescTable.getCell(i, 5) == null? 
					null : _sescTable.getCell(i, 5).toString();

			if (dateStr != null && !dateStr.isEmpty()) {
				dateList.add(dateStr);
				// Blank cells become NaN. Cell text that is not a number makes Double.valueOf
				// throw NumberFormatException, which this method does not catch.
				mfList.add(mfStr != null && !mfStr.isEmpty() ? Double
						.valueOf(mfStr) : Double.NaN);
				miList.add(miStr != null && !miStr.isEmpty() ? Double
						.valueOf(miStr) : Double.NaN);
				msList.add(msStr != null && !msStr.isEmpty() ? Double
						.valueOf(msStr) : Double.NaN);
				seList.add(seStr != null && !seStr.isEmpty() ? Double
						.valueOf(seStr) : Double.NaN);
				// The check is on the table row, not on the stored position: row 0 always stores
				// NaN here, but if row 0 has no date, row 1's value is kept at position 0.
				scList.add(scStr != null && !scStr.isEmpty() && i != 0? Double
						.valueOf(scStr) : Double.NaN);													
			}
		}
		
		int dSize = dateList.size();
		String[] dates = new String[dSize];
		double[] mFcsts = new double[dSize];		
		double[] mIntcpts = new double[dSize];
		double[] mSlopes = new double[dSize];
		double[] sErrs = new double[dSize];
		double[] sCorrs = new double[dSize];
		for (int i = 0; i < dSize; i++) {
			dates[i] = dateList.get(i);
			mFcsts[i] = mfList.get(i);			
			mIntcpts[i] = miList.get(i);
			mSlopes[i] = msList.get(i);
			sErrs[i] = seList.get(i);
			sCorrs[i] = scList.get(i);			
		}
		
		locData.setDates(dates);
		locData.setMinFcsts(mFcsts);
		locData.setMeanIntcpts(mIntcpts);
		locData.setMeanSlopes(mSlopes);
		locData.setSErrs(sErrs);
		locData.setSCorrs(sCorrs);
	}
	

	/**
	 * for debugging purposes
	 * @param args
	 */
	public static void main(String[] args) {
		// Shows an empty panel in a frame. No model data is loaded, so the select button does
		// nothing.
		JFrame frame = new JFrame();
		frame.getContentPane().add(new HsHydroHstSettFcstPanel(), BorderLayout.CENTER);
		frame.setLocation(500, 500);
		frame.setSize(500, 500);
		frame.setVisible(true);
	}
	
	/** The row height of the forecast settings table. */
	public int getRowHeight()
	{
		// Returns the table's row height after the quarter increase applied in buildSescPanel.
		return _sescTable.getRowHeight();
	}
}
