/*
 * Lets the user choose historical data locations and, for the selected location, which parameters
 * are active and what DSS C-part each writes, storing every change in an HsHydroHst model.
 * fillPanel binds the model and alternative and must run before any listener fires, since the
 * handlers read _hydroHst directly. The table rows mirror _parameterNameList, which
 * resetParameterList rebuilds as the five default names followed by any other parameters stored
 * for the selected location. Structural edits call updateOtherTabs so the parent tabbed pane sees
 * the current location list. Stratification settings are read and written through an inner
 * provider that forwards to the alternative.
 */
package hec2.wat.plugin.hs.hs2.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.data.Parameter;
import hec.gui.MoverDialog;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HydrologicSamplingPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.StratificationSettings;
import hec2.wat.plugin.stratification.StratificationSettingsProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class HistoricLocationAndParametersPanel extends EnabledJPanel
{
	// define icons
	private static ImageIcon _unselectedStratificationIcon = RmaImage.getImageIcon("Images/Icons/checkBoxUnselected.gif");
	private static ImageIcon _selectedStratificationIcon = RmaImage.getImageIcon("Images/Icons/checkBoxSelected.gif");
	
	/**
	 * These names fill the first table rows in DEFAULTPARAMETERS order; FLOWPARAMETER is also the
	 * parameter handed to reconcileAllHistoricalLocations after a location selection.
	 */
	public static final String FLOWPARAMETER = "Flow";
	public static final String PRECIPITATIONPARAMETER = "Precip";
	public static final String TEMPERATUREPARAMETER = "Temp";
	public static final String ELEVATIONPARAMETER = "Elev";
	public static final String STAGEPARAMETER = "Stage";
	/**
	 * Background for the name editor on default-parameter rows.
	 */
	private static final Color DISABLEDCOLOR = new Color(240,240,240);

	// a relation back to the parent Panel
	private HsHydroHstTabbedPane _parent;
	
	private RmaJButton _selectDataLocationsButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelDataLocs").getText());
	private RmaJButton _stratificationSettingsButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.StratSettings").getText());
	private RmaJLabel _dataLocationLabel = new RmaJLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.DataLoc").getText());
	private RmaJComboBox<String> _dataLocationCombo = new RmaJComboBox<String>();
	private RmaJTable _parameterSelectionTable = new RmaJTable(){

		public void clearCells()
		{
			// Operation not required for this panel

		}

		@Override
		public String getToolTipText(MouseEvent e){
			String retval = null;
			// Rows 0 to 4 hold the default parameters because resetParameterList always puts them
			// first.
			int row = this.rowAtPoint(e.getPoint());
			if(row < DEFAULTPARAMETERS.size()){
				retval = "This is a default parameter, which cannot be removed from the table.";
			}
			return retval;
		}

	};

	private RmaJButton _newButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.New").getText());

	private RmaJButton _deleteButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Delete").getText());

	private ParameterSelectionTableModel _tableModel = new ParameterSelectionTableModel();

	private StratificationSettingsProviderHstMethod _stratificationSettingsProvider;

	/**
	 * Forecast locations carry this prefix inside the mover dialog; parseHydroArray removes it
	 * again from what the user picked.
	 */
	private static final String FCST_PREFIX = "~FCST: ";

	/**
	 * The size of this list is the cutoff used by canDeleteRow, isCellEditable, the tooltip and
	 * the name editor; rows below it can be toggled but not renamed or deleted.
	 */
	private final List<String> DEFAULTPARAMETERS = Arrays.asList(new String[]{FLOWPARAMETER,PRECIPITATIONPARAMETER,TEMPERATUREPARAMETER,ELEVATIONPARAMETER,STAGEPARAMETER});

	/**
	 * Row i of the table is entry i of this list, so every model read or write looks the parameter
	 * up here by row index.
	 */
	private List<String> _parameterNameList = new ArrayList<String>();

	/**
	 * Set by fillPanel; until then the listeners and table model would dereference null.
	 */
	private HsHydroHst _hydroHst;

	private HydrologicSamplingAlt _alt;

	/**
	 * Builds the widgets and wires the listeners; the table stays empty until fillPanel supplies a
	 * model.
	 */
	public HistoricLocationAndParametersPanel(HsHydroHstTabbedPane parent) {
		super();
		_parent = parent;
		_stratificationSettingsProvider = new StratificationSettingsProviderHstMethod();
		buildComponents();
		addListeners();
	}

	/**
	 * Grid rows: 0 holds the two buttons, 1 the location label and combo, 2 the table, and 3 the
	 * New and Delete buttons.
	 */
	private void buildComponents()
	{
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.LocParDef").getText()));
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = RmaInsets.INSETS5505;
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1; gbc.weighty = 0; gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		add(_selectDataLocationsButton, gbc);

		gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1; gbc.weighty = 0; gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST; gbc.fill = GridBagConstraints.NONE;
		add(_stratificationSettingsButton, gbc);
		// The button stays hidden, but setUseSerialCorrelation and setStratifiedButtonIconState
		// still update its state, tooltip and icon.
		_stratificationSettingsButton.setVisible(false);

		// JPanel for the data location selector
		JPanel panel = new JPanel(new GridBagLayout());

		gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1; gbc.weighty = 0; gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(panel, gbc);

		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.insets = RmaInsets.INSETS5505;
		gbc2.gridx = 0; gbc2.gridy = 0; gbc2.weightx = 0; gbc2.weighty = 0; gbc2.gridwidth = 1; gbc2.gridheight = 1;
		gbc2.anchor = GridBagConstraints.WEST; gbc2.fill = GridBagConstraints.NONE;
		panel.add(_dataLocationLabel, gbc2);

		gbc2.gridx = 1; gbc2.weightx = 1; gbc2.fill = GridBagConstraints.HORIZONTAL;
		panel.add(_dataLocationCombo, gbc2);


		_parameterSelectionTable.setRowHeight(20);
		_parameterSelectionTable.setModel(_tableModel);
		_parameterSelectionTable.setMlHeaderRenderer();
		JScrollPane scrollPane = new JScrollPane(_parameterSelectionTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Column 0 is edited as a checkbox, and column 1 uses MyParameterEditor so duplicate names
		// are refused before the value reaches setValueAt.
		_parameterSelectionTable.setCheckBoxCellEditor(0);
		TableColumn tc = _parameterSelectionTable.getColumnModel().getColumn(1);
		tc.setCellEditor(new MyParameterEditor());



		gbc.gridx = 0; gbc.gridy = 2; gbc.weightx = 1; gbc.weighty = 0; gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(scrollPane, gbc);

		gbc.gridx = 0; gbc.gridy = 3; gbc.weightx = 1; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST; gbc.fill = GridBagConstraints.NONE;
		add(_newButton, gbc);
		// Enabled later by resetNewButtonEnabledState once a non-empty location is selected.
		_newButton.setEnabled(false);

		// weighty of 1 on the last row takes all spare vertical space, which keeps the other
		// components packed at the top.
		gbc.gridx = 1; gbc.gridy = 3; gbc.weightx = 1; gbc.weighty = 1; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		add(_deleteButton, gbc);
		// Turned on only through updateDeleteButtonEditability, when the selected row passes
		// canDeleteRow.
		_deleteButton.setEnabled(false);

	}

	private void addListeners(){

		// Each selection change re-evaluates whether the selected row may be deleted.
		_parameterSelectionTable.getSelectionModel().addListSelectionListener(e -> updateDeleteButtonEditability());
		_selectDataLocationsButton.addActionListener(e -> selectDataLocations());
		_newButton.addActionListener(e -> addNewRow());
		_deleteButton.addActionListener(e -> deleteRow());
		// Switching locations rebuilds the rows for the new location; the listener runs for every
		// item event the combo sends.
		_dataLocationCombo.addItemListener(e -> resetParameterList());
		_stratificationSettingsButton.addActionListener(e -> {
			HydrologicSamplingPanel.launchStratifiedSamplingSettingsDialog(_stratificationSettingsProvider, _parent);
			// The icon is refreshed after the dialog call returns, so it matches settings the
			// dialog may have saved.
			setStratifiedButtonIconState();
		});

	}

	private void updateDeleteButtonEditability(){
		int selectedRow = _parameterSelectionTable.getSelectedRow();
		_deleteButton.setEnabled(canDeleteRow(selectedRow));
	}

	/**
	 * A row is deletable only if it is in range, lies past the five defaults, a location is
	 * selected, and that location's stored settings contain the parameter. For example, with an
	 * added "Volume" stored at row 5, row 5 qualifies, while row 2 (Temp) never does.
	 */
	private boolean canDeleteRow(int row){
		boolean retval;
		if(row >=0 && row < _parameterNameList.size()){
			String selectedPar = _parameterNameList.get(row);
			retval = row > (DEFAULTPARAMETERS.size() -1) && getSelectedLocation() != null
					&& _hydroHst.getHydrographHist().getLocationAndParameterSettings().get(getSelectedLocation()).containsKey(selectedPar);
		} else {
			retval = false;
		}
		return retval;
	}

	/**
	 * Defaults come first, then the stored parameters in the settings map's key order. A stored
	 * name that matches a default is skipped, so a stored "Flow" stays at row 0.
	 */
	private void resetParameterList(){
		_parameterNameList.clear();
		_parameterNameList.addAll(DEFAULTPARAMETERS);
		if(getSelectedLocation() != null && _hydroHst.getHydrographHist().getLocationAndParameterSettings().containsKey(getSelectedLocation())){
		for(String par: _hydroHst.getHydrographHist().getLocationAndParameterSettings().get(getSelectedLocation()).keySet()){
			if(!_parameterNameList.contains(par)){
				_parameterNameList.add(par);
			}
		}}
		_tableModel.fireTableDataChanged();
	}



	/**
	 * Adds the first supported parameter not yet in the table. The supported list keeps its order
	 * and ends with "", so "" is picked once every named parameter is present.
	 */
	private void addNewRow(){
		String[] availablePars = getAvailableParameters();
		String selectedParameter = availablePars[0];
		addEntryForSelectedLocationWithParameter(selectedParameter);
		resetParameterList();
		_tableModel.fireTableDataChanged();
		updateOtherTabs();
	}

	private void addEntryForSelectedLocationWithParameter(String selectedParameter){
		// New entries start inactive.
		_hydroHst.addhistoricalDataEntriesForLocationAndParameter(getSelectedLocation(), selectedParameter, Boolean.FALSE);
	}

	private void updateOtherTabs(){
		// The parent receives the location keys of the historical hydrograph settings, copied into
		// a new list.
		_parent.setHydroList(new ArrayList<String>(_hydroHst.getHydrographHist().getLocationAndParameterSettings().keySet()));
	}

	/**
	 * Removes the parameter from the hydrograph settings and from each synthetic year's historical
	 * settings for the location. The name is read from _parameterNameList before
	 * resetParameterList runs, because the rebuild drops that row.
	 */
	private void deleteRow(){
		int selectedRow = _parameterSelectionTable.getSelectedRow();
		if(canDeleteRow(selectedRow)){
			_hydroHst.getHydrographHist().getLocationAndParameterSettings().get(getSelectedLocation()).remove(_parameterNameList.get(selectedRow));
			for(HsHydroHstSynthYrData year: _hydroHst.getSynthYrs()){
				year.getHistoricData().getLocationAndParameterSettings().get(getSelectedLocation()).remove(_parameterNameList.get(selectedRow));
			}
			resetParameterList();
			_tableModel.fireTableRowsDeleted(selectedRow, selectedRow);
			updateOtherTabs();
		}
	}



	/**
	 * LinkedHashSet keeps the supported order and drops names already shown in the table.
	 */
	private String[] getAvailableParameters(){
		Set<String> pars = new LinkedHashSet<String>();
		pars.addAll(getSupportedParameterList());
		pars.removeAll(_parameterNameList);
		return pars.toArray(new String[pars.size()]);
	}

	private List<String> getSupportedParameterList(){
		List<String> retval = new ArrayList<String>();
		for(String par: Parameter.getAvailableParameters()){
			retval.add(par);
		}
		// The empty string is appended last, so it is offered only after every named parameter is
		// in use.
		retval.add("");
		return retval;
	}

	private String getSelectedLocation(){
		// Null when the combo has no selection, for example before fillPanel or when the location
		// list is empty.
		return (String) _dataLocationCombo.getSelectedItem();
	}

	/**
	 * Binds the model and alternative, loads the combo from getHydrographLocs, selects the first
	 * location if there is one, then rebuilds rows, the New button state and the stratification
	 * icon. The explicit resetParameterList also covers an empty location list, where no selection
	 * event fires.
	 */
	public void fillPanel(HsHydroHst hydroHst, HydrologicSamplingAlt alt)
	{
		_alt = alt;
		_hydroHst = hydroHst;
		List<String> locs = _hydroHst.getHydrographLocs();
		_dataLocationCombo.setModel(new RmaListModel<String>(Boolean.FALSE, _hydroHst.getHydrographLocs()));
		if(!locs.isEmpty())
		{
			_dataLocationCombo.setSelectedIndex(0);
		}
		resetParameterList();
		resetNewButtonEnabledState();
		_tableModel.fireTableDataChanged();
		setStratifiedButtonIconState();
	}

	/**
	 * Three columns: active checkbox, parameter name and DSS C-part. Every read and write goes to
	 * _hydroHst for the combo's selected location.
	 */
	private class ParameterSelectionTableModel extends RmaTableModel
	{
		@Override
	    public boolean isCellEditable(int row,int col) {
			boolean retval =  (getSelectedLocation() != null && !getSelectedLocation().isEmpty());
			if(col == 1)
			{
				retval = retval && row  > (DEFAULTPARAMETERS.size() -1);
			} else if (col==2){
				retval = retval && isSelected(row);
			}
	    	return retval;
	    }

	    public int getColumnCount()
	    {
	        return 3;
	    }
	    @Override
	    public String getColumnName(int col)
	    {
	    	String retval;
	        switch (col)
	        {
	            case 0:retval = "Selected"; break;
	            case 1:retval = "Parameter"; break;
	            case 2:retval = "DSS C-Part"; break;
                default:retval = "ERROR";break;
	        }
	        return retval;
	    }



	    public int getRowCount()
	    {
	        return _parameterNameList.size();
	    }

	    public Object getValueAt(int row,int col)
	    {
	    	// Out-of-range requests yield null rather than throwing.
	    	if(row < _parameterNameList.size() && col < 3)
	        {
	    		Object retval = null;

	            switch (col)
	            {
	                case 0:retval =  isSelected(row); break;
	                case 1:retval =  getParameterName(row); break;
	                case 2:retval = getOutputCPar(row);break;
                    default:break;
	            }
	            return retval;
	        }
	    	return null;
	    }

	    @Override
	    public void setValueAt(Object value, int row, int col) {
	        if(row < _parameterNameList.size() && col < 3)
	        {

	        	// A setting for this location and parameter is created first if it is missing, so
	        	// ticking a default row that has no stored entry builds one (inactive) before the
	        	// value is written.
	        	if(!_hydroHst.getHydrographHist().getLocationAndParameterSettings().containsKey(getSelectedLocation()) ||
	        			!_hydroHst.getHydrographHist().getLocationAndParameterSettings().get(getSelectedLocation()).containsKey(_parameterNameList.get(row)))
				{
					addEntryForSelectedLocationWithParameter(_parameterNameList.get(row));
				}
	            switch (col)
	            {
	                // The active flag changes only this row, so only that row is repainted before
	                // the parent is told.
	                case 0: setParameterActiveForLocation((Boolean)value, getSelectedLocation(), getParameterName(row));
	                		fireTableRowsUpdated(row, row);
	                		updateOtherTabs();
	                		break;
	                case 1:changeParameterValueAtRow(_parameterNameList.get(row), (String) value);
					// A rename can change map key order, so the whole row list is rebuilt rather
					// than one row updated.
					resetParameterList();
					updateOtherTabs();
					break;
	                case 2: setOutputCPart((String)value, getSelectedLocation(), getParameterName(row));
	            		break;
	                default:break;
	            }




	        }
	    }

	    /**
	     * The name is validated again here after the editor's check. On failure the old name is
	     * passed as both old and new, so the stored key stays the same.
	     */
	    private void changeParameterValueAtRow(String oldParameter, String newParameter){
			if(validateNewParameter(newParameter,oldParameter)){
				_hydroHst.changeParameterValueForSettings(oldParameter, getSelectedLocation(), newParameter);
			} else {
				_hydroHst.changeParameterValueForSettings(oldParameter, getSelectedLocation(), oldParameter);
			}
		}

	    private void setParameterActiveForLocation(boolean isActive, String location, String parameter){
	    	_hydroHst.setParameterActiveForLocation(isActive, location, parameter);
	    }

	    private void setOutputCPart(String outputCPart, String location, String parameter){
	    	_hydroHst.setOutputCPartForParameterAndLocation(outputCPart, location, parameter);
	    }

	    /**
	     * Null when no setting exists for the row, which leaves the C-part cell blank.
	     */
	    private String getOutputCPar(int row){
	    	String retval = null;
	    	HistoricalDssRecordEventProvider settings = getSettingsAtRow(row);
	    	if( settings != null){
	    		retval = settings.getOutputCPart();
	    	}
	    	return retval;
	    }

	    private String getParameterName(int row){
	    	return _parameterNameList.get(row);
	    }

	    /**
	     * A row with no stored setting shows as unchecked.
	     */
	    private boolean isSelected(int row){
	    	boolean retval = false;
	    	HistoricalDssRecordEventProvider settings = getSettingsAtRow(row);
	    	if(settings != null){
	    		retval = settings.isActive();
	    	}
	    	return retval;
	    }

	    /**
	     * Looks up the setting by the selected location and this row's parameter name; the callers
	     * handle a null result.
	     */
	    private HistoricalDssRecordEventProvider getSettingsAtRow(int row){
	    	HistoricalDssRecordEventProvider retval;
	    	String location = getSelectedLocation();
	    	String parameter = getParameterName(row);
	    	retval = _hydroHst.getHydrographHist().getLocationAndParameterSettings().getSettings(location, parameter);
	    	return retval;
	    }


	}

	/**
	 * Collects computation point names from the current project and shows an error if there are
	 * none. It opens a mover dialog with forecast locations prefixed, and repeats the dialog until
	 * the user confirms or cancels any removal warning. Only on a confirmed selection are forecast
	 * and historical locations reconciled and the combo refreshed.
	 */
	private void selectDataLocations()
	{
        List<String> compPtList;

        // get Project
        Project p = Browser.getBrowserFrame().getCurrentProject();
        if( p != null && !p.isNoProject() )
        {

	    	CommonDataListContainer proj = (CommonDataListContainer)p;
	        // The string names the project's list of computation points; with no project the list
	        // is empty and the error dialog ends the method.
	        CommonDataList compPtDataList = proj.getCommonDataList("hec.watershed.model.ComputationPoint");
	        DataStruct[] compPtArray = compPtDataList.getObjectArray();

	        compPtList = new ArrayList<String>(compPtArray.length);
	        for(int i=0; i < compPtArray.length; i++)
	        {
	    		compPtList.add(i, compPtArray[i].toString());
	        }
        }
        else
        {
        	// no project so we have nothing to move over to right
        	compPtList = new ArrayList<String>(0);
        }

        //check if empty hydroList
        if( compPtList.isEmpty() )
        {
			JOptionPane.showMessageDialog( this,
					                       HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Messg").getText(),
                             			   HydrologicSamplingI18n.getI18n("HSPane.NoCcpFcst.Title").getText(),
					                       JOptionPane.ERROR_MESSAGE);
			// leave with no changes
			return;
        }

        // get current locations from the model
        List<String> hydroList = _hydroHst.getHydrographHist().getLocs();
        // Forecast locations decide which names receive FCST_PREFIX in both dialog lists.
        List<String> fcstList = _hydroHst.getForecastHist().getLocs();

        // prefix existing hydroList items with FCST prefix
        List<String> pHydroList = prefixHydroList(hydroList, fcstList);
        // Both sides are prefixed the same way, so a location reads identically in the available
        // and selected lists.
        compPtList = prefixHydroList(compPtList, fcstList);


        // Launch selection dialog
    	MoverDialog movCPtsDialog = new MoverDialog(Browser.getBrowserFrame(), true);
    	movCPtsDialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelHydr").getText());
		movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);
		movCPtsDialog.setData(compPtList, pHydroList);

        List<String> aHydroList = null;
        Object[] hydroArray = null;
        List<String> newfcstList = null;
        List<String> delfcstList = null;
        List<String> delHydroList = null;

    	// Cancel on the warning returns to the selection dialog
    	int cont = JOptionPane.CANCEL_OPTION;
    	// Yes on the warning ends the loop and applies the selection. Cancel shows the mover
    	// again. No ends the loop without changing anything, because cont is then neither CANCEL
    	// nor YES.
    	while(cont == JOptionPane.CANCEL_OPTION)
    	{
        	// show dialog
        	movCPtsDialog.setVisible(true);
        	if( movCPtsDialog.isCanceled() )
        	{
        		//user hit Cancel, so we can be done.
        		return;
        	}

    		hydroArray = movCPtsDialog.getSelectedObjects();
        	// parseHydroArray rewrites prefixed items in hydroArray to bare names and returns only
        	// those items. After this call hydroArray holds plain names and aHydroList holds the
        	// forecast picks.
        	aHydroList = parseHydroArray(hydroArray);

        	newfcstList = new ArrayList<String>();
        	newfcstList.addAll(aHydroList);

        	delfcstList = new ArrayList<String>();
        	delfcstList.addAll(fcstList);
        	// Forecast locations that were not picked again.
        	delfcstList.removeAll(newfcstList);

        	delHydroList = new ArrayList<String>();
        	delHydroList.addAll(hydroList);
        	// Historical locations no longer selected, compared against the bare names left in
        	// hydroArray.
        	delHydroList.removeAll(Arrays.asList(hydroArray));

    		// check if any deleting any previously selected menu items
        	String warning = "";
        	// Each removed location adds one warning line, plus a second line if it was also a
        	// forecast location.
        	for(String s : delHydroList)
        	{
        		warning += HydrologicSamplingI18n.getI18n("HSPane.HyDelWrn.Messg").format(s);
            	if(delfcstList.contains(s))
            	{
        	    	warning += HydrologicSamplingI18n.getI18n("HSPane.HFDelWrn.Messg").format(s);
            	}
        	}


        	// warn that deleting any selected ComputationPoints
            if( warning.equals("") )
            {
        		cont = JOptionPane.YES_OPTION;
            }
            else
            {
            	warning += HydrologicSamplingI18n.getI18n("HSPane.LocCont.Messg").getText();
				cont = JOptionPane.showConfirmDialog( this,
													  warning,
													  HydrologicSamplingI18n.getI18n("HSPane.LocSelWrn.Title").getText(),
													  JOptionPane.YES_NO_CANCEL_OPTION );
            }


    	}
    	// The dialog is disposed only after the loop, because Cancel on the warning reuses it.
    	movCPtsDialog.dispose();

    	if(cont == JOptionPane.YES_OPTION)
    	{
            // reconcile rest of the panels
    		_hydroHst.reconcileAllForecastLocations(newfcstList);
    		// The forecast settings panel may not exist, so it is updated only when present.
    		if (_parent.getHstSettingsPanel().getSettFcstPanel() != null)
    			_parent.getHstSettingsPanel().getSettFcstPanel().setFcstList(newfcstList);

    		// Sorting gives the model and combo an alphabetical location order.
    		Arrays.sort(hydroArray);
    		List<String> selHydroList = new ArrayList<String>();
    		for(int i = 0; i < hydroArray.length; i++)
    		{
    			selHydroList.add(hydroArray[i].toString());
    		}

    	   	_hydroHst.reconcileAllHistoricalLocations(selHydroList, FLOWPARAMETER, Boolean.TRUE);
    	   	// setHydroList refreshes the combo, the New button and the parent.
    	   	setHydroList(selHydroList);
    	}

	}

	/**
	 * Where RMAIO.getParam returns a non-empty string for an item, that string replaces the item
	 * in the caller's array and is collected. Other items are left as they are and are not
	 * returned.
	 */
	private List<String> parseHydroArray(Object[] hydroArray)
	{
		List<String> fList = new ArrayList<String>();
        for (int i = 0; i < hydroArray.length; i++)
        {
    		String par = RMAIO.getParam(hydroArray[i].toString(), FCST_PREFIX);
    		if (!par.equals(""))
    		{
    			hydroArray[i] = par;
        		fList.add(par);
    		}
       	}
		return fList;
	}

	/**
	 * Sorts the passed list in place and skips null names. It returns the non-forecast names, then
	 * the prefixed forecast names, both in sorted order. For example, ["C","A","B"] with forecast
	 * ["B"] becomes ["A","C","~FCST: B"].
	 */
	private List<String> prefixHydroList(List<String> hydroList, List<String> fcstList)
	{
		// make sure these lists are sorted
		Collections.sort(hydroList);

        int size = hydroList.size();
		List<String> hList = new ArrayList<String>(size);
		List<String> fList = new ArrayList<String>(size);
		for( int j = 0; j < size; ++j )
		{
			String locName = hydroList.get(j);
			if(locName != null)
			{
				if( fcstList.contains( locName ) )
				{
					fList.add(FCST_PREFIX + locName);
				}
				else
					hList.add(locName);
			}
		}
		// combine non-forecast and forecast lists
		hList.addAll(fList);

		return hList;
	}

    public void setHydroList(List<String> hList)
    {
    	// The previous selection is captured before setModel replaces the combo contents.
    	Object selectedItem = _dataLocationCombo.getSelectedItem();
    	RmaListModel<String> hlModel = new RmaListModel<String>(Boolean.FALSE, hList);
    	_dataLocationCombo.setModel(hlModel);

    	// The previous location is kept if it is still listed; otherwise the first entry is
    	// chosen, and an empty list leaves nothing selected.
    	if(selectedItem != null && hList.contains(selectedItem))
		{
			_dataLocationCombo.setSelectedItem(selectedItem);
		}
    	else if(!hList.isEmpty())
		{
			_dataLocationCombo.setSelectedIndex(0);
		}
		resetNewButtonEnabledState();
    	_parent.setHydroList(hList);
    }

	private void resetNewButtonEnabledState() {
		// New needs a non-empty selected location, because addNewRow stores the entry under that
		// location.
		_newButton.setEnabled(getSelectedLocation() != null && !getSelectedLocation().isEmpty());
	}

	// Gray out default parameter names
	private class MyParameterEditor extends DefaultCellEditor
	{
		RmaJTextField _component;
		/**
		 * Stays -1 until an editor component has been requested, which disables validation in
		 * stopCellEditing.
		 */
		int _editingRow = -1;
		public MyParameterEditor()
		{
			super( new RmaJTextField() );
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
		                                             Object value,
		                                             boolean isSelected,
		                                             int row,
		                                             int column)
		{
			_component = (RmaJTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			_editingRow = row;
			if( row < DEFAULTPARAMETERS.size()  )
			{
				_component.setFont(getFont().deriveFont(Font.BOLD));
				_component.setBackground(DISABLEDCOLOR);
			}
			else
			{
				_component.setFont(getFont().deriveFont(Font.PLAIN));
				_component.setBackground(Color.WHITE);
			}
			_component.setText(String.valueOf(value));
			return _component;
		}

	    @Override
	    public boolean stopCellEditing()
	    {
	    	if(_component != null && _editingRow > -1){
				// Returning false keeps the editor open with the rejected text after
				// validateNewParameter has shown its error.
				if (!validateNewParameter(_component.getText(),_parameterNameList.get(_editingRow))) {
					return false;
				}
			}
	        return super.stopCellEditing();
	    }
	}

	/**
	 * Flushes any edit in progress so its value reaches the model. It returns true even if the
	 * editor refused to stop.
	 */
	public boolean commitEdits()
	{
	    TableCellEditor editor = _parameterSelectionTable.getCellEditor();
	    if (editor != null)
	    {
	      editor.stopCellEditing();
	    }
	    return true;
	}

	public void setUseSerialCorrelation(boolean useSerialCorrelation) {
		// Serial correlation and stratification are mutually exclusive here, so the button is
		// disabled with an explanatory tooltip while serial correlation is on.
		_stratificationSettingsButton.setEnabled(!useSerialCorrelation); // disable
		if (useSerialCorrelation) {
			_stratificationSettingsButton.setToolTipText(HydrologicSamplingI18n.getI18n("HSPanel.ToolTip.NoStratWithSerial").getText());
		}
		else {
			_stratificationSettingsButton.setToolTipText(null);
		}
	}
	protected void setStratifiedButtonIconState()
	{
		// Defaults to the unselected icon when no provider exists; otherwise it reflects
		// applyStratification on a copy of the alternative's settings.
		Icon icon = _unselectedStratificationIcon;
		if(_stratificationSettingsProvider != null)
		{
			StratificationSettings settings = _stratificationSettingsProvider.getCopyOfStratificationSettings();
			icon = settings.applyStratification() ? _selectedStratificationIcon : _unselectedStratificationIcon;
		}
		_stratificationSettingsButton.setIcon(icon );
	}

	/**
	 * Hands the stratification dialog the alternative's settings and a single possible tag: the
	 * rank location from the hydrograph settings' historic ranking information. Saving marks the
	 * panel modified.
	 */
	private class StratificationSettingsProviderHstMethod implements StratificationSettingsProvider {

		public StratificationSettings getCopyOfStratificationSettings() {
			return _alt.getCopyOfStratificationSettings();
		}

		public List<String> getListOfPossibleStratificationTags() {
			return Collections.singletonList(_hydroHst.getHydrographSett().getHistoricTimeSeriesRankingInformation().getRankLocation());
		}

		public void setStratificationSettings(StratificationSettings settings) {
			_alt.setStratificationSettings(settings);
			setModified(true);
		}

	}

	protected void setModified(boolean modified)
	{
		// true marks the parent chain modified through RMAUtil; false clears the modified flag on
		// children.
		if (modified)
		{
			RMAUtil.setParentModified(this);
		}
		else
		{
			RMAUtil.setChildrenUnmodified(this);
		}
	}

	/**
	 * Brief check that the user has not entered a duplicate of another parameter in the parameter list
	 * @param newParameter the value the user has entered
	 * @param oldParameter the value of the old parameter
	 * @return True if the new value is okay to enter, otherwise false.
	 */
	private boolean validateNewParameter(String newParameter, String oldParameter){
    	boolean retval = true;
    	// The comparison ignores case. A new name equal to the old one apart from case is always
    	// accepted, and null is accepted. For example, with "Flow" present, renaming "Volume" to
    	// "flow" is rejected, while renaming it to "VOLUME" is accepted.
    	if(newParameter != null && !newParameter.equalsIgnoreCase(oldParameter)){
    		if(_parameterNameList.stream().anyMatch(newParameter::equalsIgnoreCase)){
    			JOptionPane.showMessageDialog(this, "Cannot have two entries with the same parameter.", "Parameter specification error", JOptionPane.ERROR_MESSAGE);
    			retval = false;
			}
		}
		return retval;
	}

}
