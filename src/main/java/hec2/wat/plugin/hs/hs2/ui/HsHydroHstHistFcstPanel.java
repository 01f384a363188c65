/*
 * Keeps forecast data and a selected forecast list, filling the inherited location table from the
 * data's location and parameter settings. savePanel writes nothing back and always returns true.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistFcstData;

import java.util.ArrayList;
import java.util.List;

public class HsHydroHstHistFcstPanel extends LocationDssTablePanel
{
	private static final long serialVersionUID = -5869326764555415412L;
	
	private List<String> _selectedFcstList = new ArrayList<String>();
	private HsHydroHstHistFcstData _fcstData;

	/*
	 * Populate the table from the forecast data
	 */
	public void fillPanel(HsHydroHstHistFcstData fcstData)
	{
		_fcstData = fcstData;
		fillLocTable(fcstData.getLocationAndParameterSettings());
	}
	
	public boolean savePanel(HsHydroHstHistFcstData fcstData)
	{
		return true;
	}

	private void cleanDataTable()
	{
	}

	public void setFcstList(List<String> fList)
	{
		// The list is kept as given, and the table is refilled only once fillPanel has supplied
		// data.
		_selectedFcstList = fList;
		if(_fcstData != null)
			fillLocTable(_fcstData.getLocationAndParameterSettings());
	}
	
	public List<String> getFcstList()
	{
		return _selectedFcstList;
	}
	
}
