/*
 * Shows the forecast DSS location table for a single selected synthetic year. The panel stores the
 * selected year name and the list of synthetic years. It finds the table data by matching that
 * name against the list and taking that year's forecast time-series container. setSelectedSynth,
 * fillPanel and setFcstList each refill the inherited table whenever a match exists. savePanel
 * does no work and always reports success.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.ForecastDssRecordValuesProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.util.ArrayList;
import java.util.List;

public class HsHydroHstSynthFcstPanel extends LocationDssTablePanel {
	private static final long serialVersionUID = -1169693749031228181L;
	private String _selectedSynth;
	private List<HsHydroHstSynthYrData> _syntheticYearList;
	private List<String> _selectedFcstList = new ArrayList<>();
	
	public HsHydroHstSynthFcstPanel(){
		super();
	}

	public void setSelectedSynth(String synth){
		_selectedSynth = synth;
		if(getLocFcstTable() != null){
			fillLocTable(getLocFcstTable());
		}
	}

	private String getSelectedSynth(){
		return _selectedSynth;
	}

	private HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> getLocFcstTable(){
		String syn = getSelectedSynth();
		// Returns null until both a year name is selected and fillPanel has supplied a list, so
		// callers must check for null.
		if(syn == null)
			return null;
		if(_syntheticYearList == null){
			return null;
		}
		return getSettingsForYearName(syn);
	}

	private HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> getSettingsForYearName(String syn) {
		HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> retval = null;
		for(HsHydroHstSynthYrData year : _syntheticYearList){
			// The first year whose name matches wins and later duplicates are ignored; when
			// nothing matches, the result is null.
			if(year.getName().equals(syn)){
				retval = year.getForecastTimeSeriesData();
				break;
			}
		}
		return retval;
	}

	public void fillPanel(List<HsHydroHstSynthYrData> synthList) {
		_syntheticYearList = synthList;
		// A null list clears the stored list but leaves the table showing whatever it held before.
		if(synthList == null)
			return;
		if(getLocFcstTable() != null){
			fillLocTable(getLocFcstTable());
		}
		else{
			// empty table
			fillLocTable(new HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider>());
		}
	}

	public boolean savePanel(List<HsHydroHstSynthYrData> synthList) {
		return true; // no action for this panel
	}
	
	private void cleanDataTables() {
	}
	
	public void setFcstList(List<String> fList){
		// saveToTable runs while the table still reflects the old forecast list, before that list
		// is replaced and the table refilled.
		saveToTable();
		// The caller's list is kept by reference, and getFcstList hands back that same object.
		_selectedFcstList = fList;
		if(getLocFcstTable() != null)
			fillLocTable(getLocFcstTable());
	}

	public List<String> getFcstList(){
		return _selectedFcstList;
	}
}
