/*
 * Holds one sampling setup: PFF and LOC flow sites, a flow and a precipitation correlation matrix,
 * per-watershed frequency curves, hyetograph and temperature location lists, and separate flow and
 * precipitation shape collections. Watersheds are the keys of the frequency-curve map, and the
 * hyetograph and temperature maps reuse those keys. saveData writes this state to a JDOM element;
 * loadData reads it back and also accepts several older layouts. loadData must read sites, curves,
 * hyetographs and temperatures before shape collections, because it filters the shapes against
 * them. dataOK, clone and the duration queries walk the same collections.
 */
package hec2.wat.plugin.hs.hs1.model;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.model.DurationSamplingData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

public class HsHydroArt extends HsHydroMethod implements Cloneable {

	/**
	 * Attribute name that ties a FrequencyCurve, a hyetograph group or a temperature group to its
	 * watershed key.
	 */
	private static final String WATERSHED = "Watershed";
	/**
	 * Default watershed key, seeded by the constructor and used for all data read from layouts
	 * without per-watershed groups.
	 */
	protected static final String WATERSHED1 = "Watershed 1";
    private static final Logger LOGGER = Logger.getLogger(HsHydroArt.class.getName());

	private List<HsHydroArtFlowData> _sitePFFs = new ArrayList<HsHydroArtFlowData>();
	private List<HsHydroArtLFlowData> _siteLOCs = new ArrayList<HsHydroArtLFlowData>();
	private HsHydroArtCorData _flowCorData = new HsHydroArtCorData();
	private HsHydroArtCorData _precipCorData = new HsHydroArtCorData();
	/**
	 * Keyed by watershed name; LinkedHashMap keeps insertion order, so saveData writes curves in
	 * the order they were added.
	 */
	private Map<String, HsHydroArtFreqData> _freqCurves = new LinkedHashMap<String, HsHydroArtFreqData>();
	/**
	 * Uses the same watershed keys as the frequency-curve map; insertion order is kept for saving.
	 */
	private Map<String, List<HsHydroArtHyetoData>> _siteHYETOs = new LinkedHashMap<String, List<HsHydroArtHyetoData>>();
	private Map<String, List<HsHydroArtTemperatureData>> _siteTempLocations = new LinkedHashMap<String, List<HsHydroArtTemperatureData>>();
	private HsHydroArtShpColData _flowShpCol = new HsHydroArtShpColData();
	private HsHydroArtShpColData _precipShpCol = new HsHydroArtShpColData();
	/**
	 * Copied by clone; saveData and loadData neither write nor read it.
	 */
	private boolean _includeTemperature = false;

	/**
	 * Saved as the MultipleDurations element; setIsMultipleDurations also pushes the matching
	 * sampling method to sites and curves.
	 */
	private boolean _isMultipleDurationSamplingEnabled = false;

	/**
	 * Seeds one default watershed: a frequency curve, empty hyetograph and temperature lists, and
	 * a precipitation correlation location with weight 1.0. This matches the single-watershed
	 * shape loadData builds from older files.
	 */
	public HsHydroArt() {
		_freqCurves.put(WATERSHED1, new HsHydroArtFreqData(WATERSHED1, null));
		_siteHYETOs.put(WATERSHED1, new ArrayList<HsHydroArtHyetoData>());
		_siteTempLocations.put(WATERSHED1, new ArrayList<HsHydroArtTemperatureData>());
		_precipCorData.addLocation(WATERSHED1, 1.0);
	}

	public int getSiteCount() {
		if (_sitePFFs == null)
			return 0;
		return _sitePFFs.size();
	}

	public int getLocCount() {
		if (_siteLOCs == null)
			return 0;
		return _siteLOCs.size();
	}

	/**
	 * A null map or an unknown watershed counts as zero, so callers can loop up to this count
	 * without a null check.
	 */
	public int getHyetoCount(String watershed) {
		if (_siteHYETOs == null || _siteHYETOs.get(watershed) == null)
			return 0;
		return _siteHYETOs.get(watershed).size();
	}

	/**
	 * Sums every watershed's list and skips null lists; dataOK validates the precipitation shape
	 * collection only when this total is above zero.
	 */
	public int getHyetoCount() {
		int retval = 0;

		for (String watershed : _siteHYETOs.keySet()) {
			if (_siteHYETOs.get(watershed) == null) {
				continue;
			}
			retval += _siteHYETOs.get(watershed).size();
		}
		return retval;
	}

	/**
	 * Zero for an unknown watershed, which lets saveData loop over any key without a null check.
	 */
	public int getTemperatureCount(String watershed) {
		return _siteTempLocations != null && _siteTempLocations.get(watershed) != null
				? _siteTempLocations.get(watershed).size()
				: 0;
	}

	public void setSitePFFs(List<HsHydroArtFlowData> sitePFFs) {
		_sitePFFs = sitePFFs;
	}

	/**
	 * Returns the live list; loadData clears and refills this same list, so a held reference sees
	 * the reload.
	 */
	public List<HsHydroArtFlowData> getSitePFFs() {
		return _sitePFFs;
	}

	/**
	 * Returns true if a site PFF exists for the specified *case sensitive* site name
	 */
	public boolean doesSitePFFExist(String siteName) {
		// Matches with equals, so the name is case-sensitive, unlike getLocation, which ignores
		// case.
		for (HsHydroArtFlowData pff : _sitePFFs) {
			if (pff.getSiteName().equals(siteName))
				return true;
		}

		return false;
	}

	public void setSiteLOCs(List<HsHydroArtLFlowData> siteLOCs) {
		_siteLOCs = siteLOCs;
	}

	public List<HsHydroArtLFlowData> getSiteLOCs() {
		return _siteLOCs;
	}

	public void setFlowCorData(HsHydroArtCorData corData) {
		_flowCorData = corData;
	}

	public HsHydroArtCorData getFlowCorData() {
		return _flowCorData;
	}

	public void setPrecipCorData(HsHydroArtCorData corData) {
		_precipCorData = corData;
	}

	public HsHydroArtCorData getPrecipCorData() {
		return _precipCorData;
	}

	/**
	 * A new key here adds a watershed for saving and validation, but no hyetograph or temperature
	 * list is created for it; setSiteHYETOs and setSiteTemperature add those.
	 */
	public void setFreqCurve(String waterhsed, HsHydroArtFreqData freqCurve) {
		_freqCurves.put(waterhsed, freqCurve);
	}

	public HsHydroArtFreqData getFreqCurve(String waterhsed) {
		return _freqCurves.get(waterhsed);
	}

	public Map<String, HsHydroArtFreqData> getFreqCurveMap() {
		return _freqCurves;
	}

	public void setFreqCurveMap(Map<String, HsHydroArtFreqData> curveMap) {
		_freqCurves = curveMap;
	}

	public void setSiteHYETOs(String watershed, List<HsHydroArtHyetoData> siteHYETOs) {
		_siteHYETOs.put(watershed, siteHYETOs);
	}

	/**
	 * Replaces the whole map; clone uses this to install its copied lists.
	 */
	public void setSiteHYETOsMap(Map<String, List<HsHydroArtHyetoData>> siteHYETOs) {
		_siteHYETOs = siteHYETOs;
	}

	public List<HsHydroArtHyetoData> getSiteHYETOs(String watershed) {
		return _siteHYETOs.get(watershed);
	}

	public Map<String, List<HsHydroArtHyetoData>> getSiteHYETOs() {
		return _siteHYETOs;
	}

	/**
	 * A null map becomes an empty HashMap, whose iteration order is not insertion order, so later
	 * saves may write temperature groups in a different order.
	 */
	public void setSiteTemperature(Map<String, List<HsHydroArtTemperatureData>> siteTemps) {
		_siteTempLocations = siteTemps == null ? new HashMap<>() : siteTemps;
	}

	/**
	 * A null list is stored as an empty one, so counting and iterating this watershed never meet a
	 * null value.
	 */
	public void setSiteTemperature(String watershed, List<HsHydroArtTemperatureData> siteTemps) {
		if (siteTemps == null) {
			siteTemps = new ArrayList<>();
		}
		_siteTempLocations.put(watershed, siteTemps);
	}

	public Map<String, List<HsHydroArtTemperatureData>> getSiteTemperatures() {
		return _siteTempLocations;
	}

	public List<HsHydroArtTemperatureData> getSiteTemperatures(String watershed) {
		return _siteTempLocations.get(watershed);
	}

	public void setFlowShpCol(HsHydroArtShpColData shpCol) {
		_flowShpCol = shpCol;
	}

	public HsHydroArtShpColData getFlowShpCol() {
		return _flowShpCol;
	}

	public void setPrecipShpCol(HsHydroArtShpColData shpCol) {
		_precipShpCol = shpCol;
	}

	public HsHydroArtShpColData getPrecipShpCol() {
		return _precipShpCol;
	}

	@Override
	public Object getLocation(String locName) {
		if (locName == null)
			return null;
		List<HsHydroArtFlowData> infList = getSitePFFs();
		if (infList == null)
			return null;
		for (int j = 0; j < infList.size(); j++) {
			HsHydroArtFlowData inf = infList.get(j);
			if (locName.equalsIgnoreCase(inf.getSiteName()))
				return inf;
		}
		List<HsHydroArtLFlowData> locList = getSiteLOCs();
		if (locList == null)
			return null;
		for (int j = 0; j < locList.size(); j++) {
			HsHydroArtLFlowData loc = locList.get(j);
			if (locName.equalsIgnoreCase(loc.getSiteName()))
				return loc;
		}
		for (List<HsHydroArtHyetoData> hyeList : getSiteHYETOs().values()) {
			if (hyeList == null)
				return null;
			for (int j = 0; j < hyeList.size(); j++) {
				HsHydroArtHyetoData hyeto = hyeList.get(j);
				if (locName.equalsIgnoreCase(hyeto.getName()))
					return hyeto;
			}
		}
		return null;
	}

	@Override
	public HsHydroArt clone() throws CloneNotSupportedException {
		HsHydroArt clonedHsArt = (HsHydroArt) super.clone();

		// Clone the inflow locations
		clonedHsArt._includeTemperature = this._includeTemperature;
		clonedHsArt._isMultipleDurationSamplingEnabled = this._isMultipleDurationSamplingEnabled;
		List<HsHydroArtFlowData> clonedSitePFFs = new ArrayList<HsHydroArtFlowData>();
		for (int i = 0; i < getSiteCount(); ++i) {
			clonedSitePFFs.add((HsHydroArtFlowData) getSitePFFs().get(i).clone());
		}
		clonedHsArt.setSitePFFs(clonedSitePFFs);

		// Clone local flow locations
		List<HsHydroArtLFlowData> clonedSiteLOCs = new ArrayList<HsHydroArtLFlowData>();
		for (int i = 0; i < getLocCount(); ++i) {
			clonedSiteLOCs.add(getSiteLOCs().get(i).clone());
		}
		clonedHsArt.setSiteLOCs(clonedSiteLOCs);

		// Clone Shape Collection
		clonedHsArt.setFlowShpCol(getFlowShpCol().clone());

		// Clone ArtCorData
		clonedHsArt.setFlowCorData((HsHydroArtCorData) getFlowCorData().clone());

		// Clone freq data
		Map<String, HsHydroArtFreqData> curveMap = new LinkedHashMap<String, HsHydroArtFreqData>();
		for (Map.Entry<String, HsHydroArtFreqData> curve : getFreqCurveMap().entrySet()) {
			curveMap.put(curve.getKey(), curve.getValue().clone());
		}
		clonedHsArt.setFreqCurveMap(curveMap);

		// Copies each watershed's list item by item into a LinkedHashMap, so the clone keeps the
		// source's watershed order.
		Map<String, List<HsHydroArtHyetoData>> siteHYETOs = new LinkedHashMap<>();
		for (Map.Entry<String, List<HsHydroArtHyetoData>> entry : getSiteHYETOs().entrySet()) {
			List<HsHydroArtHyetoData> clonedHYETOs = new ArrayList<HsHydroArtHyetoData>();
			for (int i = 0; i < entry.getValue().size(); ++i) {
				clonedHYETOs.add(entry.getValue().get(i).clone());
			}
			siteHYETOs.put(entry.getKey(), clonedHYETOs);
		}
		clonedHsArt.setSiteHYETOsMap(siteHYETOs);

		// Clone PrecipCorData
		clonedHsArt.setPrecipCorData((HsHydroArtCorData) getPrecipCorData().clone());

		// Clone Precip Shape Collection
		clonedHsArt.setPrecipShpCol(getPrecipShpCol().clone());

		// Built as a HashMap, so the clone's temperature watersheds may iterate in a different
		// order than the source's.
		Map<String, List<HsHydroArtTemperatureData>> temperatureMap = new HashMap<>();
		for (Map.Entry<String, List<HsHydroArtTemperatureData>> entry : getSiteTemperatures().entrySet()) {
			List<HsHydroArtTemperatureData> clonedTemps = new ArrayList<HsHydroArtTemperatureData>();
			for (int i = 0; i < entry.getValue().size(); ++i) {
				clonedTemps.add(entry.getValue().get(i).clone());
			}
			temperatureMap.put(entry.getKey(), clonedTemps);
		}
		clonedHsArt.setSiteTemperature(temperatureMap);

		return clonedHsArt;
	}

	@Override
	public boolean dataOK(String[] error, String wyStart, String wyEnd, HydrologicSamplingAlt.HsTypeEnum type,
			boolean isStratified) {
		if (error == null || error.length < 1) {
			return false;
		}

		boolean infOK = true;
		boolean corOK = true;
		boolean shpOK = true;
		boolean locOK = true;

		if (type == null || HydrologicSamplingAlt.HsTypeEnum.Hydrograph.equals(type)
				|| HydrologicSamplingAlt.HsTypeEnum.Both.equals(type)) {
			for (int i = 0; i < getSiteCount(); ++i) {
				HsHydroArtFlowData inf = getSitePFFs().get(i);
				if (inf != null) {
					// The item's dataOK call comes before &&, so each site is still validated, and
					// can report into error, after an earlier one has failed.
					infOK = inf.dataOK(error) && infOK;
				}
			}

			for (int i = 0; i < getLocCount(); ++i) {
				HsHydroArtLFlowData loc = getSiteLOCs().get(i);
				if (loc != null) {
					locOK = loc.dataOK(error) && locOK;
				}
			}

			if (getFlowCorData() != null) {
				corOK = getFlowCorData().dataOK(error);
			}

			// The flow shape collection is validated only when at least one PFF site exists,
			// against the PFF sites plus the full hyetograph and temperature maps.
			if (getFlowShpCol() != null && getSiteCount() > 0) {
				shpOK = shpOK && getFlowShpCol().dataOK(error, getSitePFFs(), getSiteHYETOs(), getSiteTemperatures());
			}
		}

		boolean freOK = true;
		boolean precipCorOK = true;
		boolean hyeOK = true;

		if (HydrologicSamplingAlt.HsTypeEnum.Hyetograph.equals(type)
				|| HydrologicSamplingAlt.HsTypeEnum.Both.equals(type)) {
			if (getFreqCurveMap() != null) {
				for (HsHydroArtFreqData curve : getFreqCurveMap().values()) {
					if (curve != null) {
						freOK = curve.dataOK(error) && freOK;
					}
				}
			}
			// Hyetographs are validated only for watersheds that have a frequency curve; a list
			// stored under any other key is not checked.
			for (String watershed : getFreqCurveMap().keySet()) {
				for (int i = 0; i < getHyetoCount(watershed); ++i) {
					HsHydroArtHyetoData hye = getSiteHYETOs(watershed).get(i);
					if (hye != null) {
						hyeOK = hye.dataOK(error) && hyeOK;
					}
				}
			}

			if (getPrecipCorData() != null) {
				precipCorOK = getPrecipCorData().dataOK(error);
			}

			// Passes an empty flow list, so the precipitation collection is checked only against
			// hyetograph and temperature locations. Because shpOK comes first, a failed flow shape
			// check skips this call.
			if (getPrecipShpCol() != null && getHyetoCount() > 0) {
				shpOK = shpOK && getPrecipShpCol().dataOK(error, Collections.emptyList(), getSiteHYETOs(), getSiteTemperatures());
			}
		}

		return infOK && locOK && corOK && freOK && hyeOK && shpOK && precipCorOK;
	}

	/**
	 * Writes the XML of a default object to a new temporary file and prints its path; any
	 * exception is caught and discarded.
	 */
	public static void main(String[] elements) {
		Element root = new Element("HydrologicSampling");
		Document doc = new Document(root);
		HsHydroArt hydroArt = new HsHydroArt();
		hydroArt.saveData(root);
		try {
			String file = File.createTempFile("HydroArt", "").getAbsolutePath();
			System.out.println("Test File: " + file);
			XMLUtilities.saveDocument(doc, new RmaFile(file));
		} catch (Exception e) {
		}
	}

	@Override
	public boolean saveData(Element artElem) {
		Element artLocsElem = new Element("ArtLocationsPFF");
		for (int i = 0; i < getSiteCount(); ++i) {
			HsHydroArtFlowData pff = getSitePFFs().get(i);
			Element locElem = new Element("LocationPFF");
			// Null PFF entries and entries whose own save fails are left out, so the saved count
			// can be lower than getSiteCount.
			if (pff != null && pff.saveData(locElem)) {
				artLocsElem.addContent(locElem);
			}
		}
		artElem.addContent(artLocsElem);

		Element artLLocsElem = new Element("ArtLocationsLOC");
		for (int i = 0; i < getLocCount(); ++i) {
			HsHydroArtLFlowData loc = getSiteLOCs().get(i);
			Element llocElem = new Element("LocationLOC");
			if (loc.saveData(llocElem)) {
				artLLocsElem.addContent(llocElem);
			}
		}
		artElem.addContent(artLLocsElem);

		Element artCorElem = new Element("ArtCorrMatrix");
		// A matrix is written only when its own saveData succeeds. With no matrix element,
		// loadData keeps its current flow matrix but starts from a fresh precipitation matrix.
		if (_flowCorData.saveData(artCorElem)) {
			artElem.addContent(artCorElem);
		}

		// Precip Corr Elem
		artCorElem = new Element("PrecipCorrMatrix");
		if (_precipCorData.saveData(artCorElem)) {
			artElem.addContent(artCorElem);
		}

		Element artFQElem = new Element("ArtFrequencyCurves");
		for (Map.Entry<String, HsHydroArtFreqData> curve : _freqCurves.entrySet()) {
			Element freqCurveElem = new Element("FrequencyCurve");
			freqCurveElem.setAttribute(WATERSHED, curve.getKey());
			// A curve with no watershed name takes its map key, so saving also changes the
			// in-memory curve.
			if (curve.getValue().getWatershedName() == null) {
				curve.getValue().setWatershedName(curve.getKey());
			}
			if (curve.getValue().saveData(freqCurveElem)) {
				artFQElem.addContent(freqCurveElem);
			}
		}
		artElem.addContent(artFQElem);

		Element artLocationsHyetosElem = new Element("ArtLocationsHYETOs");
		for (Map.Entry<String, List<HsHydroArtHyetoData>> entry : getSiteHYETOs().entrySet()) {
			Element artLHyetosElem = new Element("ArtLocationsHYETO");
			for (int i = 0; i < entry.getValue().size(); ++i) {
				HsHydroArtHyetoData hye = entry.getValue().get(i);
				Element hyetoElem = new Element("LocationHYETO");
				if (hye.saveData(hyetoElem)) {
					artLHyetosElem.addContent(hyetoElem);
				}
			}
			// Each group carries its watershed key, which loadData uses to return the group to the
			// same watershed, or to Watershed 1 when the attribute is absent.
			artLHyetosElem.setAttribute(WATERSHED, entry.getKey());
			artLocationsHyetosElem.addContent(artLHyetosElem);
		}
		artElem.addContent(artLocationsHyetosElem);
		
		
		Element artTemperaturesElem = new Element("ArtLocationsTemperatures");
		// Loops over the map keys and uses getTemperatureCount, so a watershed with a null list
		// still gets an empty group.
		for (String watershed : getSiteTemperatures().keySet()) {
			Element artTemperatureElem = new Element("ArtLocationsTemperature");
			for (int i = 0; i < getTemperatureCount(watershed); ++i) {
				HsHydroArtTemperatureData temperatureData = getSiteTemperatures(watershed).get(i);
				Element temperatureElement = new Element("LocationTemperature");
				if (temperatureData.saveData(temperatureElement)) {
					artTemperatureElem.addContent(temperatureElement);
				}
			}
			artTemperatureElem.setAttribute(WATERSHED, watershed);
			artTemperaturesElem.addContent(artTemperatureElem);
		}
		artElem.addContent(artTemperaturesElem);
		

		Element multipleDurationsElement = new Element("MultipleDurations");
		// Stored as the text "true" or "false".
		multipleDurationsElement.setText(Boolean.toString(_isMultipleDurationSamplingEnabled));
		artElem.addContent(multipleDurationsElement);

		// Precipitation is written before flow inside ShapeCollections; loadData reads each one by
		// element name.
		Element shpColsElem = new Element("ShapeCollections");
		Element shpColElem = new Element("PrecipShapeCollection");
		if (getPrecipShpCol() != null && getPrecipShpCol().saveData(shpColElem)) {
			shpColsElem.addContent(shpColElem);
		}

		shpColElem = new Element("FlowShapeCollection");
		if (getFlowShpCol() != null && getFlowShpCol().saveData(shpColElem)) {
			shpColsElem.addContent(shpColElem);
		}

		artElem.addContent(shpColsElem);
		return true;
	}

	@Override
	public boolean loadData(Element artElem) {
		_freqCurves.clear();
		_siteHYETOs.clear();
		_siteTempLocations.clear();

		_precipCorData = new HsHydroArtCorData();

		Element artLocsElem = artElem.getChild("ArtLocationsPFF");
		// Clears the existing list in place instead of allocating a new one, so references
		// obtained from getSitePFFs stay valid.
		getSitePFFs().clear();
		if (artLocsElem != null) {
			List<?> locElemList = artLocsElem.getChildren();
			Element locElem;
			int i;
			for (i = 0; i < locElemList.size(); ++i) {
				locElem = (Element) locElemList.get(i);
				// Entries whose loadData returns false are dropped without any message.
				HsHydroArtFlowData pff = new HsHydroArtFlowData(null, null);
				if (pff.loadData(locElem))
					getSitePFFs().add(pff);
			}
		}

		Element artLLocsElem = artElem.getChild("ArtLocationsLOC");
		getSiteLOCs().clear();
		if (artLLocsElem != null) {
			List<?> llocElemList = artLLocsElem.getChildren();
			Element llocElem;
			int i;
			for (i = 0; i < llocElemList.size(); ++i) {
				llocElem = (Element) llocElemList.get(i);
				HsHydroArtLFlowData loc = new HsHydroArtLFlowData();
				if (loc.loadData(llocElem)) {
					getSiteLOCs().add(loc);
				}
			}
		}

		Element artCorElem = artElem.getChild("ArtCorrMatrix");
		HsHydroArtCorData cor = new HsHydroArtCorData();
		if (artCorElem != null && cor.loadData(artCorElem)) {
			setFlowCorData(cor);
		}

		artCorElem = artElem.getChild("PrecipCorrMatrix");
		cor = new HsHydroArtCorData();
		if (artCorElem != null && cor.loadData(artCorElem)) {
			setPrecipCorData(cor);
		}

		Element artFQElem = artElem.getChild("ArtFrequencyCurves");
		if (artFQElem != null) {
			// Only curves that have a Watershed attribute and load successfully become watersheds,
			// each with fresh empty temperature and hyetograph lists for later sections to fill. A
			// repeated watershed name replaces the earlier curve and its lists.
			for (Object e : artFQElem.getChildren("FrequencyCurve")) {
				Element freqCurveElem = (Element) e;
				HsHydroArtFreqData fre = new HsHydroArtFreqData(null, null);
				if (freqCurveElem != null) {
					String watershed = freqCurveElem.getAttributeValue(WATERSHED);
					if (watershed != null && fre.loadData(freqCurveElem)) {
						setFreqCurve(watershed, fre);
						setSiteTemperature(watershed, new ArrayList<>());
						setSiteHYETOs(watershed, new ArrayList<HsHydroArtHyetoData>());
					}
				}
			}
		} else {
			// older saves
			Element freqCurveElem = artElem.getChild("FrequencyCurve");
			HsHydroArtFreqData fre = new HsHydroArtFreqData(null, null);
			if (freqCurveElem != null && fre.loadData(freqCurveElem)) {
				fre.setWatershedName(WATERSHED1);
				setFreqCurve(WATERSHED1, fre);
				setSiteTemperature(WATERSHED1, new ArrayList<>());
				setSiteHYETOs(WATERSHED1, new ArrayList<HsHydroArtHyetoData>());
			}
			// Older layouts have a single watershed, so the precipitation matrix becomes one
			// entry, Watershed 1 with itself at 1.0, replacing any PrecipCorrMatrix read above.
			cor = new HsHydroArtCorData();
			cor.addCorrEntry(WATERSHED1, WATERSHED1, 1.0);
			setPrecipCorData(cor);
		}
		Element artTemperaturesElem = artElem.getChild("ArtLocationsTemperatures");
		// Without an ArtLocationsTemperatures container, the element uses an older layout: all
		// temperatures go to Watershed 1, and MultipleDurations is read only in this branch.
		if (artTemperaturesElem == null) {
			// old saves
			getSiteTemperatures().clear();
			// Drops any temperature lists made for frequency-curve watersheds, leaving only
			// Watershed 1.
			setSiteTemperature(WATERSHED1, new ArrayList<>());
			Element multipleDurationsElement = artElem.getChild("MultipleDurations");
			_isMultipleDurationSamplingEnabled = multipleDurationsElement != null
					? Boolean.parseBoolean(multipleDurationsElement.getText())
					: false;

			Element artTemperatureElem = artElem.getChild("ArtLocationsTemperature");
			List<?> children = artTemperatureElem != null ? artTemperatureElem.getChildren("LocationTemperature")
					: Collections.EMPTY_LIST;
			for (int i = 0; i < children.size(); ++i) {
				HsHydroArtTemperatureData tempLocation = new HsHydroArtTemperatureData();
				// The result of loadData is not checked here, so each LocationTemperature child is
				// added.
				tempLocation.loadData((Element) children.get(i));
				getSiteTemperatures(WATERSHED1).add(tempLocation);
			}
		} else {
			for (Object child : artTemperaturesElem.getChildren()) {
				Element artTemperatureElem = (Element) child;
				String watershed = artTemperatureElem.getAttributeValue(WATERSHED);
				List<?> children = artTemperatureElem != null ? artTemperatureElem.getChildren("LocationTemperature")
						: Collections.EMPTY_LIST;
				for (int i = 0; i < children.size(); ++i) {
					HsHydroArtTemperatureData tempLocation = new HsHydroArtTemperatureData();
					tempLocation.loadData((Element) children.get(i));
					// Entries in a group whose watershed has no frequency curve, including a group
					// with no Watershed attribute, are logged one by one and discarded.
					if (getSiteTemperatures(watershed) == null)
						LOGGER.log(Level.SEVERE, "Temperature data located outside of existing watersheds. please check data");
					else
						getSiteTemperatures(watershed).add(tempLocation);
				}
			}
		}

		Element artLocsHyetosElem = artElem.getChild("ArtLocationsHYETOs");
		if (artLocsHyetosElem != null) {
			
			for (Object child : artLocsHyetosElem.getChildren()) {
				Element artLHyetosElem = (Element) child;
				List<HsHydroArtHyetoData> hyeList = new ArrayList<HsHydroArtHyetoData>();
				if (artLHyetosElem != null) {
					List<?> hlocElemList = artLHyetosElem.getChildren();
					Element hyetoElem;
					int i;
					for (i = 0; i < hlocElemList.size(); ++i) {
						hyetoElem = (Element) hlocElemList.get(i);
						HsHydroArtHyetoData hye = new HsHydroArtHyetoData();
						if (hye.loadData(hyetoElem)) {
							hyeList.add(hye);
						}
					}
					// A group without a Watershed attribute is placed under Watershed 1.
					String watershedName =  artLHyetosElem.getAttributeValue(WATERSHED);
					if (watershedName == null) {
						watershedName = WATERSHED1;
					}
					// With no watersheds loaded, every hyetograph group is skipped without a log
					// entry. Example: curves for A and B plus a group tagged C log one error and
					// drop C's hyetographs.
					if (!_siteHYETOs.isEmpty()) {
						if(getSiteHYETOs(watershedName) == null) {
							LOGGER.log(Level.SEVERE, "Hyetograph data located outside of existing watersheds. please check data");
							continue;
						}
						// Clears and refills the list made for this watershed, so a later group
						// with the same attribute replaces an earlier one.
						getSiteHYETOs(watershedName).clear();

						getSiteHYETOs(watershedName).addAll(hyeList);
					}
				}
			}
		} else {
			// handle older files
			Element artLHyetosElem = artElem.getChild("ArtLocationsHYETO");
			List<HsHydroArtHyetoData> hyeList = new ArrayList<HsHydroArtHyetoData>();
			if (artLHyetosElem != null) {
				List<?> hlocElemList = artLHyetosElem.getChildren();
				Element hyetoElem;
				int i;
				for (i = 0; i < hlocElemList.size(); ++i) {
					hyetoElem = (Element) hlocElemList.get(i);
					HsHydroArtHyetoData hye = new HsHydroArtHyetoData();
					if (hye.loadData(hyetoElem)) {
						hyeList.add(hye);
					}
				}
				// The single older hyetograph group goes under Watershed 1, even when no frequency
				// curve created that watershed.
				setSiteHYETOs(WATERSHED1, hyeList);
			}
		}

		// Shape collections load last because the filters below compare their names with the
		// sites, hyetographs and temperatures already loaded.
		Element shpColsElem = artElem.getChild("ShapeCollections");
		if (shpColsElem != null) {
			Element shpColElem = shpColsElem.getChild("PrecipShapeCollection");
			HsHydroArtShpColData shpCol = new HsHydroArtShpColData();
			if (shpColElem != null && shpCol.loadData(shpColElem)) {
				try {
					HsHydroArtShpColData precipShpCol = getPrecipShapeData(shpCol, getSiteHYETOs(), getSiteTemperatures());
					setPrecipShpCol(precipShpCol);
				} catch (CloneNotSupportedException e) {
					LOGGER.log(Level.SEVERE, "Unable to extract precip shape data", e);
				}
			}

			shpColElem = shpColsElem.getChild("FlowShapeCollection");
			shpCol = new HsHydroArtShpColData();
			if (shpColElem != null && shpCol.loadData(shpColElem)) {
				try {
					HsHydroArtShpColData flowShpCol = getFlowShapeData(shpCol, getSitePFFs(), getSiteLOCs());
					setFlowShpCol(flowShpCol);
				} catch (CloneNotSupportedException e) {
					LOGGER.log(Level.SEVERE, "Unable to extract flow shape data", e);
				}
			}
		} else {
			// An intermediate layout holds one ShapeCollection; it is cloned and filtered twice,
			// once per purpose, so precipitation and flow get separate filtered copies.
			Element shpColElem = artElem.getChild("ShapeCollection");
			HsHydroArtShpColData shpCol = new HsHydroArtShpColData();
			if (shpColElem != null) {
				if (shpCol.loadData(shpColElem)) {
					try {
						HsHydroArtShpColData precipShpCol = getPrecipShapeData(shpCol, getSiteHYETOs(), getSiteTemperatures());
						setPrecipShpCol(precipShpCol);
					} catch (CloneNotSupportedException e) {
						LOGGER.log(Level.SEVERE, "Unable to extract precip shape data", e);
					}

					try {
						HsHydroArtShpColData flowShpCol = getFlowShapeData(shpCol, getSitePFFs(), getSiteLOCs());
						setFlowShpCol(flowShpCol);
					} catch (CloneNotSupportedException e) {
						LOGGER.log(Level.SEVERE, "Unable to extract flow shape data", e);
					}
				}

			} else {
				// The oldest layout stores bare shape sets, which are gathered under Watershed 1
				// as the location with no filtering.
				Element shpSetsElem = artElem.getChild("ArtShapeSets");
				shpCol.getShpSets().clear();
				shpCol.setLocEP(WATERSHED1);
				if (shpSetsElem != null) {
					List<?> shpElemList = shpSetsElem.getChildren();
					Element shpElem;
					int i;
					for (i = 0; i < shpElemList.size(); ++i) {
						shpElem = (Element) shpElemList.get(i);
						HsHydroArtShpData shp = new HsHydroArtShpData();
						if (shp.loadData(shpElem))
							shpCol.getShpSets().add(shp);
					}
					// older files had the same shape collection for hyeto and hydro
					setPrecipShpCol(shpCol);
					// Both fields now hold the same instance, so a change made through one getter
					// shows through the other until a later load sets them separately.
					setFlowShpCol(shpCol);
				}
			}
		}
		return true;
	}

	/**
	 * Works on a clone of shpCol. Shape-table names that match neither a PFF nor a LOC site name
	 * (case-sensitive) are collected, as is every temperature-table name from all sets. The
	 * collected names are then removed from every set. Example: a table with A, B and P1, PFF site
	 * A and LOC site B removes P1 and keeps A and B.
	 */
	private HsHydroArtShpColData getFlowShapeData(HsHydroArtShpColData shpCol, List<HsHydroArtFlowData> sitePFFs,
			List<HsHydroArtLFlowData> infList) throws CloneNotSupportedException {
		HsHydroArtShpColData flowShpCol = shpCol.clone();
		Set<String> shapesToRemove = new HashSet<>();
		Set<String> tempShapes = new HashSet<>();
		for (HsHydroArtShpData shpSet : flowShpCol.getShpSets()) {
			for (String shpName : shpSet.getShpTable().keySet()) {
				boolean shpIsFlow = true; // default to true, so that extra locations are thrown out as well.

				for (HsHydroArtFlowData loc : sitePFFs) {
					if (shpName.equals(loc.getSiteName())) {
						shpIsFlow = false;
						break;
					}
				}
				for (HsHydroArtLFlowData loc : infList) {
					if (shpName.equals(loc.getSiteName())) {
						shpIsFlow = false;
						break;
					}
				}
				if (shpIsFlow) {
					shapesToRemove.add(shpName);
				}
			}
			for (String shpName : shpSet.getTemperatureTable().keySet()) {
				tempShapes.add(shpName);
			}
		}
		// Removal runs after the scan so no key set is changed while it is being iterated, and a
		// name found in one set is removed from all sets.
		for (HsHydroArtShpData shpSet : flowShpCol.getShpSets()) {
			shpSet.getTemperatureTable().clear();
			for (String name : shapesToRemove) {
				shpSet.removeHyetLocationName(name);
			}
			for (String name : tempShapes) {
				shpSet.removeTemperatureLocationName(name);
			}
		}
		return flowShpCol;
	}

	/**
	 * Works on a clone of shpCol. Shape-table names that match no hyetograph name in any watershed
	 * are removed, and temperature-table names that match no temperature location in any watershed
	 * are removed. Example: hyetograph P1, temperature T1, a shape table with A and P1, and a
	 * temperature table with T1 and T2 leaves only P1 and T1.
	 */
	private HsHydroArtShpColData getPrecipShapeData(HsHydroArtShpColData shpCol,
			Map<String, List<HsHydroArtHyetoData>> hyetographLocs,
			Map<String, List<HsHydroArtTemperatureData>> temperatureLocs) throws CloneNotSupportedException {
		HsHydroArtShpColData precipShpCol = shpCol.clone();
		Set<String> shapesToRemove = new HashSet<>();
		Set<String> tempsToRemove = new HashSet<>();
		for (HsHydroArtShpData shpSet : precipShpCol.getShpSets()) {
			// remove pff and loc shape entries
			for (String shpName : shpSet.getShpTable().keySet()) {
				boolean shpIsFlow = true; // default to true, so that extra locations are thrown out as well.

				for (List<HsHydroArtHyetoData> hyets : hyetographLocs.values()) {
					for (HsHydroArtHyetoData hyet : hyets) {
						if (shpName.equals((hyet).getName())) {
							shpIsFlow = false;
							// The break exits only the inner list, so later watersheds are still
							// scanned; this does not change the result once a match is found.
							break;
						}
					}
				}
				if (shpIsFlow) {
					shapesToRemove.add(shpName);
				}
			}
			for (String shpName : shpSet.getTemperatureTable().keySet()) {
				boolean locExists = false;
				for (List<HsHydroArtTemperatureData> temps : temperatureLocs.values()) {
					for (HsHydroArtTemperatureData temp : temps) {
						if (shpName.equals(temp.getName())) {
							locExists = true;
							break;
						}
					}
				}
				if (!locExists)
					tempsToRemove.add(shpName);
			}
		}
		for (HsHydroArtShpData shpSet : precipShpCol.getShpSets()) {
			for (String name : shapesToRemove) {
				shpSet.removeHyetLocationName(name);
			}
			for (String name : tempsToRemove) {
				shpSet.removeTemperatureLocationName(name);
			}
		}
		return precipShpCol;
	}

	/**
	 * This sets the sampling method on every PFF site and frequency curve, and the flag returned
	 * by isMultipleDurations.
	 */
	@Override
	public void setIsMultipleDurations(boolean isMultipleDurations) {
		_isMultipleDurationSamplingEnabled = isMultipleDurations;
		DurationSamplingData.SamplingMethod method;
		if (isMultipleDurations) {
			method = DurationSamplingData.SamplingMethod.AllDurations;
		} else {
			method = DurationSamplingData.SamplingMethod.SingleDuration;
		}
		// LOC sites and hyetographs are not touched; only PFF sites and frequency curves receive
		// the method here.
		for (HsHydroArtData d : _sitePFFs) {
			d.getDurationSamplingData().setSamplingMethod(method);
		}
		for (HsHydroArtData d : _freqCurves.values()) {
			d.getDurationSamplingData().setSamplingMethod(method);
		}
	}

	@Override
	public boolean isMultipleDurations() {
		return _isMultipleDurationSamplingEnabled;
	}

	/**
	 * Union of the durations of all PFF sites and frequency curves. The TreeSet merges duplicates
	 * and sorts by HsDuration's natural ordering, so lists d1,d2 and d2,d3 yield d1,d2,d3. LOC
	 * sites and hyetographs add nothing.
	 */
	public Set<HsDuration> getComputeDurationList() {
		NavigableSet<HsDuration> retval = new TreeSet<HsDuration>();
		for (HsHydroArtData d : _sitePFFs) {
			retval.addAll(d.getDurations());
		}
		for (HsHydroArtData d : _freqCurves.values()) {
			retval.addAll(d.getDurations());
		}
		return retval;
	}

	/**
	 * Same union and ordering as getComputeDurationList, built from each item's full duration
	 * output list.
	 */
	public Set<HsDuration> getOutputDurationList() {
		NavigableSet<HsDuration> retval = new TreeSet<HsDuration>();
		for (HsHydroArtData d : _sitePFFs) {
			retval.addAll(d.getFullDurationOutputList());
		}
		for (HsHydroArtData d : _freqCurves.values()) {
			retval.addAll(d.getFullDurationOutputList());
		}
		return retval;
	}

	@Override
	public List<String> getSamplingLocations(HydrologicSamplingAlt.HsTypeEnum type) {
		List<String> retval = new ArrayList<>();
		if (HydrologicSamplingAlt.HsTypeEnum.Hydrograph.equals(type)) {
			for (HsHydroArtFlowData pff : _sitePFFs) {
				retval.add(pff.getSiteName());
			}
		}
		else if (HydrologicSamplingAlt.HsTypeEnum.Hyetograph.equals(type)) {
			retval.addAll(_siteHYETOs.keySet());
		}
		return retval;
	}
}
