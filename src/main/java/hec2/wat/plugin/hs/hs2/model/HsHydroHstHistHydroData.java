/*
 * Keeps historical event-hydrograph settings per location and parameter over a water-year range
 * and serves event time series from them. setWYStartEnd fixes the range used by getDSSRecEv,
 * getHydroEventTS and dataOK, and clears the DSS records when the range changes. dataOK first
 * clears record events, then checks every active location/parameter pair. Each pair's record must
 * exist. Its event count and start/end times must match the first record that has them, and with a
 * forecast there must be at most one event per water year. getStepMap reports each setting's DSS
 * pathname E part, grouped by location.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class HsHydroHstHistHydroData extends HistoricalTimeSeriesData implements Cloneable, EventHydrographProvider {
	
	String _wyStart, _wyEnd;

	public HsHydroHstHistHydroData() {}
	
	/** Copy constructor. 
	 * 
	 * @param other HsHydroHstHistHydroData
	 */
	public HsHydroHstHistHydroData(HsHydroHstHistHydroData other) {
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
	
	public HsHydroHstHistHydroData clone() throws CloneNotSupportedException {
		return new HsHydroHstHistHydroData(this);
	}

	/**
	 * Returns false with no message when error is null or empty. Otherwise each failure appends a
	 * localized message to error[0] and checking continues, so one call can report several pairs.
	 */
	public boolean dataOK(String[] error, boolean hasForecast, boolean continuousSim) {
		if (error == null || error.length < 1) return false;
		String hyString = HydrologicSamplingI18n.getI18n("HSPanel.Label.HistYrs").getText() + ":" + HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText();
		clearDssRecordEvents();
		boolean wyOK = true;
		if (_wyStart == null || _wyEnd == null || _wyStart.isEmpty() || _wyEnd.isEmpty()) {
			wyOK = false;
			error[0] += hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.WYErr.Messg").getText();
		}

		boolean dssOK = true;
		boolean dssIStepOK = true;
		boolean dssUnitsOK = true;
		boolean oneEventAYearOK = true;
		boolean dssTimeOK = true;
		HecTime[] dSTime = null, dETime = null;
		if (wyOK) {
			for (HistoricalDssRecordEventProvider locParSetting : getLocationAndParameterSettings().getAllActiveValues()) {
				String infName = locParSetting.getLocation();
				String parName = locParSetting.getParameter();
				DSSRecordEvents tsDss = getDSSRecEv(locParSetting.getLocation(), locParSetting.getParameter());
				if (tsDss != null && tsDss.isTS() && tsDss.exist()) {
					if (hasForecast) {
						int[] eventWYs = tsDss.getEventsWYs();
						int[] wys = tsDss.getWYs();
						// A record fails when either array is null or it has more event years than
						// water years. For example, 4 event years over 3 water years fails.
						if (eventWYs == null || wys == null || eventWYs.length > wys.length) {
							oneEventAYearOK = false;
							error[0] += hyString + ":" + infName + ":" + HydrologicSamplingI18n.getI18n("HSPane.ONEErr.Messg").getText();							
						}
					}

					// The first record that supplies both time arrays becomes the reference. Every
					// later record is compared against it.
					if (dSTime != null && dETime != null) {
						// After one mismatch, later records skip the comparison, so the timing
						// message is added only once.
						if (dssTimeOK) {//check to prevent error message multiple time;
							HecTime[] dSTimeTmp = tsDss.getEventStartTimes();
							HecTime[] dETimeTmp = tsDss.getEventIEndTimes();
							if (dSTimeTmp != null && dETimeTmp != null) {
								int totEvTmp = dSTimeTmp.length;
								// For example, a reference of 5 events against a record of 4 fails
								// here. continue then skips the element-wise comparison, which
								// would otherwise index past the shorter array.
								if (dSTime.length != totEvTmp) {
									dssTimeOK = false;
									error[0] += hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSJErr.Messg").getText();
									continue;
								}
								// Start and end times are compared at the same index with
								// HecTime.equalTo. The loop stops at the first mismatch.
								for (int ev=0; ev<totEvTmp && dssTimeOK; ev++) {
									if (!dSTime[ev].equalTo(dSTimeTmp[ev]) || !dETime[ev].equalTo(dETimeTmp[ev])) {
										dssTimeOK = false;
										error[0] += hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSIErr.Messg").getText();
									}
								}
							}
						}
					}
					else {
						// If this record returns null arrays, the reference stays unset and the
						// next valid record takes its place.
						dSTime = tsDss.getEventStartTimes();
						dETime = tsDss.getEventIEndTimes();
					}
				}
				else {
					// The loop goes on after a missing record, so every missing pair gets its own
					// message.
					dssOK = false;
					error[0] += hyString + ":" + infName + ":" + parName + ":" + HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText();
				}
			}
		}	

		return wyOK && dssOK && dssIStepOK && dssUnitsOK && oneEventAYearOK && dssTimeOK;
	}
	
    public boolean saveData(Element hhElem) {
    	return getLocationAndParameterSettings().saveData(hhElem);
    }
    
    public boolean loadData(Element hhElem) {
    	getLocationAndParameterSettings().clear();
    	boolean retval = getLocationAndParameterSettings().loadData(hhElem, new HistoricalDssRecordEventProvider("", ""));
    	if (!retval) {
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
		if (wyStart == null || wyEnd == null || !wyStart.equalsIgnoreCase(_wyStart) || !wyEnd.equalsIgnoreCase(_wyEnd)) {
			getLocationAndParameterSettings().clearDssRecords();
		}
		_wyStart = wyStart;
		_wyEnd = wyEnd;
	}

	@Override
	public TimeSeriesContainer getHydroEventTS(String loc, String parameter, int evNum) {
		DSSRecordEvents tsDss = getDSSRecEv(loc, parameter);
		// Returns null when no record exists for the pair.
		if (tsDss == null) return null;
		return tsDss.getEventTS(evNum);
	}
	
	public DSSRecordEvents getDSSRecEv(String loc, String parameter) {
		return getDSSRecEv(loc, parameter, _wyStart, _wyEnd);
	}

	/**
	 * Every location gets an inner map, even one left empty. Settings with a null or empty E part
	 * are left out of it.
	 */
	public Map<String, Map<String, String>> getStepMap() {
		Map<String, Map<String, String>> stepMap = new HashMap<>();

		for (Map.Entry<String, LinkedHashMap<String, HistoricalDssRecordEventProvider>> entry : getLocationAndParameterSettings().entrySet()) {
			stepMap.put(entry.getKey(), new HashMap<String, String>());
			for (Map.Entry<String, HistoricalDssRecordEventProvider> currentSetting : entry.getValue().entrySet()) {
				String stepStr = currentSetting.getValue().getInputPathname().getEPart();
				String locName = entry.getKey();
				if (locName != null && !locName.isEmpty() && stepStr != null && !stepStr.isEmpty()) {
					stepMap.get(locName).put(currentSetting.getKey(), stepStr);
				}
			}
		}

		return stepMap;
	}
}
