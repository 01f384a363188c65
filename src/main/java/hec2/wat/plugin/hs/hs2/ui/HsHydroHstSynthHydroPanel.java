/*
 * Shows the historic location-and-parameter settings of one selected synthetic year and pushes
 * edits back up to the enclosing synthetic-years panel. The year is found by name in the stored
 * list, as in the forecast counterpart, but its container comes from getHistoricData(). Whenever
 * the selection table loses focus, updateOneSynthHydro climbs exactly four parent levels to an
 * HsHydroHstSynthYrsPanel and passes it the selected name and container. savePanel does no work,
 * so edits reach the model only through that focus-lost path.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import rma.swing.RmaJTable;

public class HsHydroHstSynthHydroPanel extends LocationParameterDssTablePanel{
	private static final long serialVersionUID = -7717065897132945129L;
	private String _selectedSynth;
	private List<HsHydroHstSynthYrData> _syntheticYearList;
	private List<String> _selectedHydroList = new ArrayList<>();
	
	//! Constructors:
	public HsHydroHstSynthHydroPanel(){
		super();
	}


	@Override
	protected void addListeners(){
		super.addListeners();
		
		RmaJTable selTable = getSelTable();
		// Without a selection table from the superclass, no focus listener is attached and edits
		// are never pushed upward.
		if(selTable == null)
			return;
		selTable.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent arg0) {
			}
			@Override
			public void focusLost(FocusEvent arg0) {
				// Runs on every focus loss, including ones where nothing was edited.
				updateOneSynthHydro();
			}
		});
	}

	public void setSelectedSynth(String synth){
		_selectedSynth = synth;
		if(getLocHydroTable() != null){
			fillLocTable(getLocHydroTable());
		}
	}

	private String getSelectedSynth(){
		return _selectedSynth;
	}

	private HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> getLocHydroTable(){
		String syn = getSelectedSynth();
		if(syn == null)
			return null;
		if(_syntheticYearList == null){
			return null;
		}
		return getSettingsForYearName(syn);
	}

	private HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> getSettingsForYearName(String syn) {
		HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> retval = null;
		for(HsHydroHstSynthYrData year : _syntheticYearList){
			// The first matching name wins; when no year matches, null is returned and the panel
			// treats it as having nothing to show.
			if(year.getName().equals(syn)){
				retval = year.getHistoricData().getLocationAndParameterSettings();
				break;
			}
		}
		return retval;
	}

	public void fillPanel(List<HsHydroHstSynthYrData> synthList) {
		_syntheticYearList = synthList;
		if(synthList == null){			
			return;
		}
		if(getLocHydroTable() != null){
			fillLocTable(getLocHydroTable());
		}
		else{
			// empty table
			fillLocTable(new HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider>());
		}
	}

	public boolean savePanel(List<HsHydroHstSynthYrData> synthList) {
		// no action for this panel
		return true;
	}
	

	private void cleanDataTables() {
	}
	
	public void setHydroList(List<String> hList){
		// The list is stored by reference and the table refilled, but saveToTable is not called
		// first here.
		_selectedHydroList = hList;
		if(getLocHydroTable() != null)
			fillLocTable(getLocHydroTable());
	}

	public List<String> getHydroList(){
		return _selectedHydroList;
	}
	
	/**
	 * Walks up the panel hierarchy to the enclosing HsHydroHstSynthYrsPanel
	 * and passes it the settings of the selected synthetic year.
	 */
	private void updateOneSynthHydro() {
		// Nothing is sent when no year is selected or the selected name is not in the current
		// list.
		if(_selectedSynth == null){
			return;
		}
		if(getLocHydroTable() == null)
			return;
		
		// The climb assumes exactly four containers between this panel and
		// HsHydroHstSynthYrsPanel; any extra or missing wrapper ends the update with only a
		// console message.
		Container parentPanel = this.getParent();
		if(parentPanel == null){
			System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}
		Container grandpaPanel = parentPanel.getParent();
		if(grandpaPanel == null){
			System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}

		Container greatpaPanel = grandpaPanel.getParent();
		if(greatpaPanel == null){
			System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}
		Container greatgreatpaPanel = greatpaPanel.getParent();
		// The instanceof test also rejects a null fourth ancestor, so no separate null check is
		// needed at this level.
		if(!(greatgreatpaPanel instanceof HsHydroHstSynthYrsPanel)){
			System.out.println("HsHydroHstSynthHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}
		HsHydroHstSynthYrsPanel synthYrsPanel = (HsHydroHstSynthYrsPanel) greatgreatpaPanel;

		// getLocHydroTable is looked up again here, so the container sent upward is the same one
		// the selected year holds in the list.
		synthYrsPanel.updateOneSynthHydro(_selectedSynth, getLocHydroTable());
	}
}
