/*
 * Keeps settings in a two-level map: location to parameter to settings object. Locations are
 * sorted by key, and each location's parameters keep their insertion order. Callers store and look
 * up entries by location and parameter, and can flatten them into lists of all entries or active
 * ones only. Entries are persisted through an XML element, with each child element becoming one
 * copy of a base instance. reconcileLocations trims and fills the outer map against a location
 * list, and getCopyOfStructure duplicates the layout with file and pathname data reset.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.dss.DSSPathname;

import hec2.wat.plugin.hs.model.DSSRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jdom.Element;

public class HistoricalLocationAndParameterSettingsContainer<T extends HistoricalLocationAndParameterSettings<? extends DSSRecord>> extends TreeMap<String, LinkedHashMap<String, T>> {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns null for a null or absent location or an absent parameter; the null check keeps
	 * TreeMap.get from throwing on a null key.
	 */
	public T getSettings(String location, String parameter) {
		T retval = null;
		if(location != null) {
			Map<String, T> locationMap = get(location);
			if(locationMap != null) {
				retval = locationMap.get(parameter);
			}
		}
		return retval;
	}

	public void putSettings(String location, String parameter, T settings) {
		// A location's inner map is created on first use, and putting an existing location and
		// parameter pair replaces its settings.
		LinkedHashMap<String, T> locationMap = get(location);
		if(locationMap == null) {
			locationMap = new LinkedHashMap<>();
			put(location, locationMap);
		}
		locationMap.put(parameter, settings);
	}
	
	public void clearDssRecords() {
		for(T provider : getAllValues()) {
			provider.clearDssRecordInfo();
		}
	}
	
	public List<T> getAllValues() {
		List<T> retval = new ArrayList<>();
		for(Map<String, T> containedMap : values()) {
			for(T value : containedMap.values()) {
				retval.add(value);
			}
		}
		
		return retval;
	}
	
	public List<T> getAllActiveValues() {
		List<T> retval = new ArrayList<>();
		for(Map<String, T> containedMap : values()) {
			for(T value : containedMap.values()) {
				if(value.isActive()) {
					retval.add(value);
				}
			}
		}
		
		return retval;
	}

	/**
	 * Each child becomes a copy of baseInstance that parses itself; the first non-element child or
	 * failed parse stops the loop with false, and children already stored stay in the container.
	 */
	public boolean loadData(Element hhElem, T baseInstance) {
		boolean retval = true;
		
		for(Object child : hhElem.getChildren()) {
			if(!(child instanceof Element)) {
				retval = false;
				break;
			}
			
			@SuppressWarnings("unchecked")
			T setting = (T) baseInstance.createCopy();
			
			if(!setting.loadData((Element)child)) {
				retval = false;
				break;
			}
			
			putSettings(setting.getLocation(), setting.getParameter(), setting);
		}
		
		return retval;
	}

	/**
	 * Every setting appends itself to the same element, and the result is always true.
	 */
	public boolean saveData(Element hhElem) {
		for(T setting : getAllValues()) {
			setting.saveData(hhElem);
		}
		
		return true;
	}

	public void reconcileLocations(
			List<String> locationList, T baseInstance) {
		
		// Removing while walking a snapshot of the keys avoids changing the key set being
		// iterated.
		List<String> locKeys = new ArrayList<>(keySet());
		// check for locations that shouldn't be included
		for(int j=locKeys.size()-1; j>=0; j--) {
			String locKey = locKeys.get(j);
			if(!locationList.contains(locKey)) {
				remove(locKey);
			}
		}
		// check for locations that don't exist but should
		for(String selLocName : locationList) {
			if(!containsKey(selLocName)) {
				putSettings(selLocName, baseInstance.getParameter(), (T) baseInstance.createCopy());
			}
		}
	}

	/**
	 * Gives the same count as getAllActiveValues().size() without building the list.
	 */
	public int getTotalSize() {
		//Have to check each parameter for every location
		int retval=0;
		for(Map<String, T> value : values()) {
			for (T v: value.values()) {
				if (v.isActive()) {
					retval++;
				}
			}
		}
		return retval;
	}

	/**
	 * Creates a copy of the current structure, but without any of the editor values initialized.
	 */
	public HistoricalLocationAndParameterSettingsContainer<T> getCopyOfStructure() {
		HistoricalLocationAndParameterSettingsContainer<T> retval = new HistoricalLocationAndParameterSettingsContainer<>();
		for(String loc : this.keySet()){
			for(String par : get(loc).keySet()){
				T copy = (T) get(loc).get(par).createCopy();
				copy.clearDssRecordInfo();
				copy.setFilename("");
				copy.setInputPathname(new DSSPathname());
				retval.putSettings(loc, par, copy);
			}
		}

		return retval;
	}

	
}
