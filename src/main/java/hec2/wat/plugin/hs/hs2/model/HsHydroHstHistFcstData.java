/*
 * Keeps the forecast time-series settings for each location over a water-year range and checks
 * them against a forecast settings table. The start and end years given to setWYStartEnd are
 * stored and reused by getDSSRecVal and dataOK. Changing either year clears the DSS records held
 * by the inherited settings. dataOK appends localized messages to error[0] and returns false when
 * any check fails. loadData falls back to the legacy "CompPtTable" layout when the current format
 * does not load.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.data.Parameter;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import rma.services.ServiceLookup;

public class HsHydroHstHistFcstData extends ForecastTimeSeriesData implements Cloneable {
	private String _wyStart, _wyEnd;

	public HsHydroHstHistFcstData() {
	}
	
	/** Copy constructor. 
	 * 
	 * @param other HsHydroHstHistFcstData
	 */
	public HsHydroHstHistFcstData(HsHydroHstHistFcstData other) {
		super(other);
		_wyStart = other._wyStart;
		_wyEnd = other._wyEnd;
	}
	 
	public List<String> getLocs() {
		return new ArrayList<>(getLocationAndParameterSettings().keySet());
	}
	
	public int getLocCount() {
		return getLocationAndParameterSettings().size();
	}

	public HsHydroHstHistFcstData clone() throws CloneNotSupportedException {
		return new HsHydroHstHistFcstData(this);
	}

	/**
	 * Record checks run only when both water-year bounds are non-empty. Each provider's record
	 * must exist as a time series, use storage units of the current display unit system, and cover
	 * every entry of hydroWYs. Messages are concatenated onto error[0], so callers pass a
	 * one-element array whose text accumulates across all failures.
	 */
	public boolean dataOK(String[] error, String wyStart, String wyEnd, HsHydroHstSettFcstData fcstSett, int[] hydroWYs) {
		if (error == null || error.length < 1) return false;
		String hyString = HydrologicSamplingI18n.getI18n("HSPanel.Label.HistYrs").getText() + ":" + HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText();
		boolean wyOK = true;
		if (_wyStart == null || _wyEnd == null || _wyStart.isEmpty() || _wyEnd.isEmpty()) {
			wyOK = false;
			error[0] += hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.WYErr.Messg").getText();
		}

		boolean hstOK = true;

		boolean dssOK = true;
		boolean dssUnitsOK = true;
		String dssUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF,ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
		boolean dssTimeOK = true;
		List<ForecastDssRecordValuesProvider> locParSetting = getLocationAndParameterSettings().getAllValues();
		Map<String, HsHydroHstSettFcstLoc> fcstSettLocTable = fcstSett.getLocTable();
		if (wyOK && !locParSetting.isEmpty()) {
			for (ForecastDssRecordValuesProvider provider : locParSetting) {
				String infName = provider.getLocation();
				DSSRecordValues tsDss = getDSSRecVal(infName);
				if (tsDss != null && tsDss.isTS() && tsDss.exist()) {
					// fcstSett must hold an entry for every location checked here. Its dates are
					// applied to the record before the series is read, so the units and year
					// checks see data for those dates.
					tsDss.setTimes(fcstSettLocTable.get(infName).getDates());
					TimeSeriesContainer tsData = tsDss.getTS();
					if (!dssUnits.equalsIgnoreCase(tsData.units)) {
						dssUnitsOK = false;
						error[0] += hyString + ":" + infName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSUErr.Messg").getText();
					}
					Set<Integer> fcstWYSet = new HashSet<>(tsDss.getYearList());
					for (Integer hydroWY : hydroWYs) {
						// A year passes when the record's year list holds it or the year before
						// it. For example, hydroWY Y is accepted if the set contains Y or Y-1.
						if (!fcstWYSet.contains(hydroWY) && !fcstWYSet.contains(hydroWY-1)) {
							dssTimeOK = false;
							error[0] += hyString + ":" + infName + ":" + hydroWY + ":" + HydrologicSamplingI18n.getI18n("HSPane.FDtErr.Messg").getText();
						}
					}		
				}
				else {
					dssOK = false;
					error[0] += hyString + ":" + infName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText();
				}
			}
		}	

		return wyOK && hstOK && dssOK && dssUnitsOK && dssTimeOK;
	}
	
    public boolean saveData(Element hhElem) {
    	return getLocationAndParameterSettings().saveData(hhElem);
    }
    
    public boolean loadData(Element hhElem) {
    	// Entries are cleared first, so a failed load does not leave earlier settings mixed with
    	// the new ones.
    	getLocationAndParameterSettings().clear();
    	boolean retval = getLocationAndParameterSettings().loadData(hhElem, new ForecastDssRecordValuesProvider(""));
    	if (!retval) {
    		// After the legacy path runs, loadData reports success whatever that path loaded.
    		loadLegacyData(hhElem);
    		retval = true;
    	}
		return retval;
	}
    
    private void loadLegacyData(Element hhElem) {
    	HashMap<String, String[]> table = new HashMap<>();

		Element entryTableElem = hhElem.getChild("CompPtTable");
		List<?> entries = entryTableElem.getChildren();
		if (entries == null) return;

		loadLegacyDataTable(table, entries);
    }

	public void setWYStartEnd(String wyStart, String wyEnd) {
		// Records are dropped when either bound is null or differs case-insensitively from the
		// stored one. Passing the same pair again keeps them.
		if (wyStart == null || wyEnd == null || !wyStart.equalsIgnoreCase(_wyStart) || !wyEnd.equalsIgnoreCase(_wyEnd)) {
			getLocationAndParameterSettings().clearDssRecords();
		}
		_wyStart = wyStart;
		_wyEnd = wyEnd;
	}

	public DSSRecordValues getDSSRecVal(String loc) {
		return getDSSRecVal(loc, _wyStart, _wyEnd);
	}
}
