/*
 * Copies the settings of an HsHydroArtCompute to and from a JDOM element. readXML clears each
 * collection on the compute and refills it from named child elements. writeXML appends matching
 * children built from those same collections. Both work on the one compute given to the
 * constructor: its location sets, season list, shape-set maps, water-year list and three
 * frequency-curve samplers. On write, the season list sets the order and membership of every
 * per-season block. Reading accepts either a watersheds element or flat hyetograph and temperature
 * lists.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;

import rma.stats.ClipDist;

public class HsHydroArtComputeXmlReadWrite {
	
	private static final String DISTRIBUTION_DATA = "DistributionData";
	private static final String HYETOGRAPH_LOCATIONS = "HyetographLocations";
	private static final String SHAPE_SETS = "ShapeSets";
	private static final String TEMPERATURE_LOCATIONS = "TemperatureLocations";
	private static final String WATERSHEDS = "watersheds";
	/**
	 * Map key used for hyetograph and temperature names when the XML has no watersheds element, so
	 * a flat layout reads in as one watershed.
	 */
	private static final String WATERSHED1 = "Watershed 1";
	/**
	 * Child element name written for headwater, local and hyetograph locations; readXML ignores
	 * child names and reads only the Name attribute.
	 */
	private static final String LOCATION2 = "Location";
	/**
	 * Element name of each per-watershed entry that writeXML places under the watersheds element.
	 */
	public static final String WATERSHED = "watershed";
	/**
	 * Compute whose collections and samplers both methods read and replace; the reference is held,
	 * so changes made here land directly on that object.
	 */
	private HsHydroArtCompute _compute;

	public HsHydroArtComputeXmlReadWrite(HsHydroArtCompute compute) {
		super();
		_compute = compute;
	}

	/**
	 * Returns false only for a null element; otherwise, when it completes, it returns true
	 * whatever sections are present. Each target collection or sampler map is cleared before its
	 * section is read, so an absent section leaves it empty instead of keeping earlier content.
	 */
	public boolean readXML(Element elem) {
		if (elem == null) {
			return false;
		}

		// For this and the local-flow list, any child carrying a Name attribute counts, whatever
		// the child's element name; children without Name are skipped.
		_compute._infFlowsSet.clear();
		Element infList = elem.getChild("HeadwaterFlows");
		if (infList != null) {
			List<?> childrenI = infList.getChildren();
			for (int ii = 0; ii < childrenI.size(); ii++) {
				Element childI = (Element) childrenI.get(ii);
				String infName = childI.getAttributeValue("Name");
				if (infName != null) {
					_compute._infFlowsSet.add(infName);
				}
			}
		}
		// Read Local Flows
		_compute._locFlowsSet.clear();
		Element locList = elem.getChild("LocalFlows");
		if (locList != null) {
			List<?> childrenL = locList.getChildren();
			for (int li = 0; li < childrenL.size(); li++) {
				Element childL = (Element) childrenL.get(li);
				String locName = childL.getAttributeValue("Name");
				if (locName != null) {
					_compute._locFlowsSet.add(locName);
				}
			}
		}
		// Read Hyetograph Locations
		Element watersheds = elem.getChild(WATERSHEDS);
		// Flat layout: all hyetograph and temperature names are stored under the single WATERSHED1
		// key, and that key is put even when a list is absent. Example: HyetographLocations
		// holding A and B gives {"Watershed 1": [A, B]} plus an empty temperature set under the
		// same key.
		if (watersheds == null) {
			_compute._hyePrecpSet.clear();

			// Like every name set built in readXML, this TreeSet keeps names in String order and
			// drops duplicates, so a later write lists them sorted rather than in document order.
			SortedSet<String> hyePrecipSet = new TreeSet<String>();
			Element hyeList = elem.getChild(HYETOGRAPH_LOCATIONS);
			if (hyeList != null) {
				List<?> childrenH = hyeList.getChildren();
				for (int hi = 0; hi < childrenH.size(); hi++) {
					Element childH = (Element) childrenH.get(hi);
					String hyeName = childH.getAttributeValue("Name");
					if (hyeName != null) {
						hyePrecipSet.add(hyeName);
					}
				}
			}
			_compute._hyePrecpSet.put(WATERSHED1, hyePrecipSet);
			
			_compute._temperatureSet.clear();
			SortedSet<String> temperatureSet = new TreeSet<String>();
			Element tempList = elem.getChild(TEMPERATURE_LOCATIONS);
			if (tempList != null) {
				List<?> childrenT = tempList.getChildren();
				for (int hi = 0; hi < childrenT.size(); hi++) {
					Element childT = (Element) childrenT.get(hi);
					String tempName = childT.getAttributeValue("Name");
					if (tempName != null) {
						temperatureSet.add(tempName);
					}
				}
			}
			_compute._temperatureSet.put(WATERSHED1, temperatureSet);
		} 
		else {
			// Watersheds section
			_compute._hyePrecpSet.clear();
			_compute._temperatureSet.clear();
			// Each child of watersheds is one watershed, keyed by its Name attribute or, when that
			// is missing, by its element name; two children with the same key leave only the later
			// one's sets.
			for (Object watershedElementList : watersheds.getChildren()) {
				Element hyeList = ((Element)watershedElementList).getChild(HYETOGRAPH_LOCATIONS);
				SortedSet<String> hyePrecipSet = new TreeSet<String>();
				if (hyeList != null) {
					List<?> childrenH = hyeList.getChildren();
					for (int hi = 0; hi < childrenH.size(); hi++) {
						Element childH = (Element) childrenH.get(hi);
						String hyeName = childH.getAttributeValue("Name");
						if (hyeName != null) {
							hyePrecipSet.add(hyeName);
						}
					}
				}
				_compute._hyePrecpSet.put(((Element)watershedElementList).getAttributeValue("Name", ((Element)watershedElementList).getName()), hyePrecipSet);

				// Read Temperature Locations
				hyeList = ((Element)watershedElementList).getChild(TEMPERATURE_LOCATIONS);
				 // A fresh set is needed here; reusing the hyetograph set would make both maps
				 // share one object for this watershed.
				 hyePrecipSet = new TreeSet<String>();
				if (hyeList != null) {
					List<?> childrenH = hyeList.getChildren();
					for (int hi = 0; hi < childrenH.size(); hi++) {
						Element childH = (Element) childrenH.get(hi);
						String hyeName = childH.getAttributeValue("Name");
						if (hyeName != null) {
							hyePrecipSet.add(hyeName);
						}
					}
				}
				_compute._temperatureSet.put(((Element)watershedElementList).getAttributeValue("Name", ((Element)watershedElementList).getName()), hyePrecipSet);
			}
		}
		// Read Seasons
		_compute._seasonList.clear();
		// Season names come from the text of each child, in document order, whatever the child
		// elements are called.
		Element seasons = elem.getChild("Seasons");
		if (seasons != null) {
			List<?> seasonList = seasons.getChildren();
			if (seasonList != null) {
				for (Object seasonElementObj : seasonList) {
					Element seasonElement = (Element) seasonElementObj;
					_compute._seasonList.add(seasonElement.getText());
				}
			}
		}
		// Read Flow Season Shape Sets
		_compute._flowShpsSet.clear();
		// When the flow-specific block is missing, the SeasonShapeSets block is used; the precip
		// read below does the same, so one such block fills both maps.
		Element seasonShapeSets = elem.getChild("FlowSeasonShapeSets");
		if (seasonShapeSets == null) {
			seasonShapeSets = elem.getChild("SeasonShapeSets");
		}
		if (seasonShapeSets != null) {
			List<?> seasonShapeSetList = seasonShapeSets.getChildren();
			if (seasonShapeSetList != null && !seasonShapeSetList.isEmpty()) {
				for (Object object : seasonShapeSetList) {
					Element seasonShapes = (Element) object;
					// Precondition: every entry carries a Name child, whose text becomes the map
					// key.
					Element nameElement = seasonShapes.getChild("Name");
					String name = nameElement.getText();
					// Shape names are read from ShapeSets inside the season entry, and a season is
					// stored only when that element exists.
					Element shpList = seasonShapes.getChild(SHAPE_SETS);
					SortedSet<String> shapeSetSortedSet = new TreeSet<String>();
					if (shpList != null) {
						List<?> childrenS = shpList.getChildren();
						for (int hi = 0; hi < childrenS.size(); hi++) {
							Element childS = (Element) childrenS.get(hi);
							String shpName = childS.getAttributeValue("Name");
							if (shpName != null) {
								shapeSetSortedSet.add(shpName);
							}
						}
						_compute._flowShpsSet.put(name, shapeSetSortedSet);
					}
				}
			}
		}
		// Same steps as the flow read, filling _precipShpsSet from PrecipSeasonShapeSets or,
		// failing that, SeasonShapeSets.
		_compute._precipShpsSet.clear();
		seasonShapeSets = elem.getChild("PrecipSeasonShapeSets");
		if (seasonShapeSets == null) {
			seasonShapeSets = elem.getChild("SeasonShapeSets");
		}
		if (seasonShapeSets != null) {
			List<?> seasonShapeSetList = seasonShapeSets.getChildren();
			if (seasonShapeSetList != null && !seasonShapeSetList.isEmpty()) {
				for (Object object : seasonShapeSetList) {
					Element seasonShapes = (Element) object;
					Element nameElement = seasonShapes.getChild("Name");
					String name = nameElement.getText();
					Element shpList = seasonShapes.getChild(SHAPE_SETS);
					SortedSet<String> shapeSetSortedSet = new TreeSet<String>();
					if (shpList != null) {
						List<?> childrenS = shpList.getChildren();
						for (int hi = 0; hi < childrenS.size(); hi++) {
							Element childS = (Element) childrenS.get(hi);
							String shpName = childS.getAttributeValue("Name");
							if (shpName != null) {
								shapeSetSortedSet.add(shpName);
							}
						}
						_compute._precipShpsSet.put(name, shapeSetSortedSet);
					}

				}
			}
		}
		// Each season entry yields the DistributionData attributes of its children, in order,
		// handed to the flow sampler under the season's Name text; entries lacking the inner list
		// add nothing for that season.
		_compute.getFlowFrequencyCurveSampler().clearMaps();
		Element SeasonRealizationSpecificPrimaryFlowDistributions = elem.getChild("SeasonRealizationSpecificPrimaryFlowDistributions");
		if (SeasonRealizationSpecificPrimaryFlowDistributions != null) {
			List<?> children = SeasonRealizationSpecificPrimaryFlowDistributions.getChildren();
			for (Object object : children) {
				Element SeasonRealizationSpecificPrimaryFlowDistribution = (Element) object;
				Element seasonName = SeasonRealizationSpecificPrimaryFlowDistribution.getChild("Name");
				Element ssfList = SeasonRealizationSpecificPrimaryFlowDistribution.getChild("RealizationSpecificPrimaryFlowDistributions");
				if (ssfList != null) {
					List<?> childrenSSF = ssfList.getChildren();
					List<String> subsampleDistributionList = new ArrayList<String>();
					for (int ssfi = 0; ssfi < childrenSSF.size(); ssfi++) {
						Element childSSF = (Element) childrenSSF.get(ssfi);
						String ssfDistrib = childSSF.getAttributeValue(DISTRIBUTION_DATA);
						if (ssfDistrib != null) {
							subsampleDistributionList.add(ssfDistrib);
						}
					}
					_compute.getFlowFrequencyCurveSampler().setSubSampleDescription(seasonName.getText(), subsampleDistributionList);
				}
			}

		}
		_compute.getLocationFlowFrequencyCurveSampler().clearMaps();
		// Secondary flows follow the same pattern for the location sampler but read the LinkData
		// attribute instead of DistributionData.
		Element SeasonsRealizationSpecificSecondaryFlowData = elem.getChild("SeasonsRealizationSpecificSecondaryFlowData");
		if (SeasonsRealizationSpecificSecondaryFlowData != null) {
			List<?> SeasonsRealizationSpecificSecondaryFlowDataList = SeasonsRealizationSpecificSecondaryFlowData.getChildren();
			for (Object object : SeasonsRealizationSpecificSecondaryFlowDataList) {
				Element seasonRealizationSpecificationSecondaryFlow = (Element) object;
				Element seasonName = seasonRealizationSpecificationSecondaryFlow.getChild("Name");
				Element sslfList = seasonRealizationSpecificationSecondaryFlow.getChild("RealizationSpecificSecondaryFlowData");
				if (sslfList != null) {
					List<String> subSampleLFlowDistribList = new ArrayList<String>();
					List<?> childrenSSLF = sslfList.getChildren();

					for (int sslfi = 0; sslfi < childrenSSLF.size(); sslfi++) {
						Element childSSLF = (Element) childrenSSLF.get(sslfi);
						String sslfDistrib = childSSLF.getAttributeValue("LinkData");
						if (sslfDistrib != null) {
							subSampleLFlowDistribList.add(sslfDistrib);
						}
					}
					_compute.getLocationFlowFrequencyCurveSampler().setSubSampleDescription(seasonName.getText(), subSampleLFlowDistribList);
				}
			}
		}
		_compute.getHyetographFrequencyCurveSampler().clearMaps();
		Element SeasonRealizationSpecificPrecipDistributions = elem.getChild("SeasonRealizationSpecificPrecipDistributions");
		if (SeasonRealizationSpecificPrecipDistributions != null) {
			List<?> SeasonRealizationSpecificPrecipDistributionList = SeasonRealizationSpecificPrecipDistributions.getChildren();
			for (Object object : SeasonRealizationSpecificPrecipDistributionList) {
				Element SeasonRealizationSpecificPrecipDistribution = (Element) object;
				Element seasonNameElement = SeasonRealizationSpecificPrecipDistribution.getChild("Name");
				// Unlike the flow reads, a missing Name child here gives the empty string as the
				// season key.
				String seasonName = (seasonNameElement != null) ? seasonNameElement.getText() : "";
				String subSamplePrecipDistrib = "";
				Element childSSPList = SeasonRealizationSpecificPrecipDistribution.getChild("RealizationSpecificPrecipDistribution");
				if (childSSPList != null) {
					List<?> childrenSSF = childSSPList.getChildren();
					List<String> subsampleDistributionList = new ArrayList<String>();
					for (int ssfi = 0; ssfi < childrenSSF.size(); ssfi++) {
						Element childSSF = (Element) childrenSSF.get(ssfi);
						subSamplePrecipDistrib = childSSF.getAttributeValue(DISTRIBUTION_DATA);
						if (subSamplePrecipDistrib != null) {
							subsampleDistributionList.add(subSamplePrecipDistrib);
						}
					}
					_compute.getHyetographFrequencyCurveSampler().setSubSampleDescription(seasonName, subsampleDistributionList);
				}
			}
		}
		// Read Water Year Realizations
		_compute._waterYears.clear();
		Element wyList = elem.getChild("WaterYears");
		if (wyList != null) {
			List<?> childrenY = wyList.getChildren();
			for (int wyi = 0; wyi < childrenY.size(); wyi++) {
				Element childY = (Element) childrenY.get(wyi);
				// A fresh water-year compute parses each child; those whose readXML returns false
				// are dropped, so the list can hold fewer entries than the XML has children.
				HsHydroArtWaterYearCompute wyr = new HsHydroArtWaterYearCompute();
				if (wyr.readXML(childY)) {
					_compute._waterYears.add(wyr);
				}
			}
		}
		return true;
	}

	/**
	 * Appends to elem without removing existing content, and returns false only for a null
	 * element. HeadwaterFlows, LocalFlows, the per-watershed lists and WaterYears are left out
	 * when empty, but watersheds and Seasons are always written, so reading the result back always
	 * takes the watersheds path.
	 */
	public boolean writeXML(Element elem) {
		if (elem == null) {
			return false;
		}
		Element infList = new Element("HeadwaterFlows");
		Iterator<String> itI = _compute._infFlowsSet.iterator();
		while (itI.hasNext()) {
			String infName = itI.next();
			Element childI = new Element(LOCATION2);
			childI.setAttribute("Name", infName);
			infList.addContent(childI);
		}
		if (!infList.getChildren().isEmpty()) {
			elem.addContent(infList);
		}
		// Write Local Flows
		Element locList = new Element("LocalFlows");
		Iterator<String> itL = _compute._locFlowsSet.iterator();
		while (itL.hasNext()) {
			String locName = itL.next();
			Element childL = new Element(LOCATION2);
			childL.setAttribute("Name", locName);
			locList.addContent(childL);
		}
		if (!locList.getChildren().isEmpty()) {
			elem.addContent(locList);
		}
		
		// Watersheds section
		Element watersheds = new Element(WATERSHEDS);
		// Watersheds come from the hyetograph map's keys, and the temperature set is looked up
		// with the same key, so each such key needs a temperature entry; readXML always puts both.
		// Temperature children are named Temperature rather than Location, which the reader
		// accepts because it checks only Name.
		for (String watershedName : _compute._hyePrecpSet.keySet()) {
			Element watershed = new Element(WATERSHED);
			watershed.setAttribute("Name", watershedName);
			// Write Hyetograph Locations
			Element hyeList = new Element(HYETOGRAPH_LOCATIONS);
			Iterator<String> itH = _compute._hyePrecpSet.get(watershedName).iterator();
			while (itH.hasNext()) {
				String hyeName = itH.next();
				
				Element childH = new Element(LOCATION2);
				childH.setAttribute("Name", hyeName);
				hyeList.addContent(childH);
			}
			if (!hyeList.getChildren().isEmpty()) {
				watershed.addContent(hyeList);
			}
			
			Element tempList = new Element(TEMPERATURE_LOCATIONS);
			for (String tempName : _compute._temperatureSet.get(watershedName)) {
				Element elemT = new Element("Temperature");
				elemT.setAttribute("Name", tempName);
				tempList.addContent(elemT);
			}
			
			if (!tempList.getChildren().isEmpty()) {
				watershed.addContent(tempList);
			}

			
			watersheds.addContent(watershed);
		}
		elem.addContent(watersheds);
		
		// Write Seasons
		Element seasons = new Element("Seasons");
		elem.addContent(seasons);
		for (String seasonName : _compute._seasonList) {
			Element se = new Element("Season");
			se.setText(seasonName);
			seasons.addContent(se);
		}

		// Shape-set blocks iterate the season list, not the map: map keys absent from the list are
		// not written, and a listed season with no map entry gets a Name-only element that readXML
		// then skips. Example: seasons [Winter, Summer] with flow map {Winter: [S1]} write S1
		// under Winter and only a Name for Summer, and read back as {Winter: [S1]}.
		Iterator<String> seasonShapeSetKeyIterator = _compute._seasonList.iterator();
		if (!_compute._flowShpsSet.isEmpty()) {
			// The whole flow block is skipped when every season's set is empty.
			if (hasAnyShapeSet(_compute._flowShpsSet)) {
				Element seasonShapeSets = new Element("FlowSeasonShapeSets");
				elem.addContent(seasonShapeSets);
				while (seasonShapeSetKeyIterator.hasNext()) {
					Element seasonShapeSet = new Element("FlowSeasonShapeSet");
					seasonShapeSets.addContent(seasonShapeSet);
					String key = seasonShapeSetKeyIterator.next();
					Element seasonNameElement = new Element("Name");
					seasonNameElement.setText(key);
					seasonShapeSet.addContent(seasonNameElement);
					SortedSet<String> tmp = _compute._flowShpsSet.get(key);
					if (tmp == null) {
						continue;
					}
					Iterator<String> tmpIterator = tmp.iterator();
					Element shpList = new Element(SHAPE_SETS);
					// An empty set still gets an empty ShapeSets element, which reads back as an
					// empty set for that season.
					seasonShapeSet.addContent(shpList);

					while (tmpIterator.hasNext()) {
						String shpName = tmpIterator.next();
						Element childS = new Element("ShapeSet");
						childS.setAttribute("Name", shpName);
						shpList.addContent(childS);
					}
				}

			}
		}
		// Unlike the flow block, no hasAnyShapeSet check is made here, so the precip block is
		// written whenever the map has any key, even if every set is empty.
		if (!_compute._precipShpsSet.isEmpty()) {
			seasonShapeSetKeyIterator = _compute._seasonList.iterator();
			Element seasonShapeSets = new Element("PrecipSeasonShapeSets");
			elem.addContent(seasonShapeSets);
			while (seasonShapeSetKeyIterator.hasNext()) {
				Element seasonShapeSet = new Element("PrecipSeasonShapeSet");
				seasonShapeSets.addContent(seasonShapeSet);
				String key = seasonShapeSetKeyIterator.next();
				Element seasonNameElement = new Element("Name");
				seasonNameElement.setText(key);
				seasonShapeSet.addContent(seasonNameElement);
				SortedSet<String> tmp = _compute._precipShpsSet.get(key);
				if (tmp == null) {
					continue;
				}
				Iterator<String> tmpIterator = tmp.iterator();
				Element shpList = new Element(SHAPE_SETS);
				seasonShapeSet.addContent(shpList);

				while (tmpIterator.hasNext()) {
					String shpName = tmpIterator.next();
					Element childS = new Element("ShapeSet");
					childS.setAttribute("Name", shpName);
					shpList.addContent(childS);
				}
			}
		}

		// For each listed season, each site entry of the sampler's sub-sample map becomes one
		// PrimaryFlow element per duration. The site counts as linear unless a site PFF of that
		// season's method has the same name and reports otherwise; no match keeps the default
		// true. Each listed season is expected to have an entry in _hsArtMethod.
		if (_compute.getFlowFrequencyCurveSampler().hasSubSampleDistributions()) {
			Element seasonReasonSpecificationPrimaryFlowDistributions = new Element("SeasonRealizationSpecificPrimaryFlowDistributions");
			elem.addContent(seasonReasonSpecificationPrimaryFlowDistributions);
			Iterator<String> subSampleFlowDistribIterator = _compute._seasonList.iterator();
			while (subSampleFlowDistribIterator.hasNext()) {
				String seasonName = subSampleFlowDistribIterator.next();
				Element seasonReasonSpecificationPrimaryFlowDistribution = new Element("SeasonRealizationSpecificPrimaryFlowDistribution");
				seasonReasonSpecificationPrimaryFlowDistributions.addContent(seasonReasonSpecificationPrimaryFlowDistribution);
				Element seasonNameElement = new Element("Name");
				seasonNameElement.setText(seasonName);
				seasonReasonSpecificationPrimaryFlowDistribution.addContent(seasonNameElement);
				Element ssfList = new Element("RealizationSpecificPrimaryFlowDistributions");
				// Per site name, this map gives a duration-to-ClipDist map; its entries drive the
				// two loops below.
				Set<Map.Entry<String, Map<HsDuration, ClipDist>>> entrySet = _compute.getFlowFrequencyCurveSampler().getSubSampleDist(seasonName).entrySet();
				Iterator<Map.Entry<String, Map<HsDuration, ClipDist>>> iterator = entrySet.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Map<HsDuration, ClipDist>> next = iterator.next();
					boolean isLinear = true;
					for (HsHydroArtData pff : _compute._hsArtMethod.get(seasonName).getSitePFFs()) {
						if (next.getKey().equals(pff.getName())) {
							isLinear = pff.isLinearDistribution();
							break;
						}
					}

					for (HsDuration dur : next.getValue().keySet()) {
						String desc = _compute.getFlowFrequencyCurveSampler().getDataDistribDescription(seasonName, next.getKey(), isLinear, next.getValue(), dur);
						Element childSSF = new Element("PrimaryFlow");
						// readXML keeps only the DistributionData attribute, so Duration does not
						// come back through this class.
						childSSF.setAttribute("Duration", dur.toString().toString());
						childSSF.setAttribute(DISTRIBUTION_DATA, desc);
						ssfList.addContent(childSSF);
					}

				}

				// In all three distribution blocks, a season with nothing to write keeps a
				// Name-only element, which readXML skips because the inner list is absent.
				if (!ssfList.getChildren().isEmpty()) {
					seasonReasonSpecificationPrimaryFlowDistribution.addContent(ssfList);
				}
			}
		}

		if (_compute.getLocationFlowFrequencyCurveSampler().hasSubSampleDistributions()) {
			Element SeasonsRealizationSpecificSecondaryFlowData = new Element("SeasonsRealizationSpecificSecondaryFlowData");
			elem.addContent(SeasonsRealizationSpecificSecondaryFlowData);
			Iterator<String> subSampleLfFlowDistribIterator = _compute._seasonList.iterator();
			while (subSampleLfFlowDistribIterator.hasNext()) {
				Element SeasonRealizationSpecificSecondaryFlowData = new Element("SeasonRealizationSpecificSecondaryFlowData");
				SeasonsRealizationSpecificSecondaryFlowData.addContent(SeasonRealizationSpecificSecondaryFlowData);
				String seasonName = subSampleLfFlowDistribIterator.next();
				Element seasonElement = new Element("Name");
				seasonElement.setText(seasonName);
				SeasonRealizationSpecificSecondaryFlowData.addContent(seasonElement);
				Element sslfList = new Element("RealizationSpecificSecondaryFlowData");
				Iterator<String> itSSLF = _compute.getLocationFlowFrequencyCurveSampler().getSubSampleDescriptions(seasonName).iterator();
				while (itSSLF.hasNext()) {
					String sslfDistrib = itSSLF.next();
					// A description containing Empirical is cut right after that word, 9 being its
					// length, so anything following it is not stored. Example: "Site Empirical 1
					// 2" has idx 5 and becomes "Site Empirical".
					int idx = sslfDistrib.indexOf("Empirical");
					if (idx >= 0) {
						sslfDistrib = sslfDistrib.substring(0, idx + 9);
					}
					Element childSSLF = new Element("SecondaryFlow");
					childSSLF.setAttribute("LinkData", sslfDistrib);
					sslfList.addContent(childSSLF);
				}

				if (!sslfList.getChildren().isEmpty()) {
					SeasonRealizationSpecificSecondaryFlowData.addContent(sslfList);
				}
			}
		}
		if (_compute.getHyetographFrequencyCurveSampler().hasSubSampleDistributions()) {
			Element SeasonRealizationSpecificPrecipDistributions = new Element("SeasonRealizationSpecificPrecipDistributions");
			elem.addContent(SeasonRealizationSpecificPrecipDistributions);
			Iterator<String> subSamplePrecipDistribIterator = _compute._seasonList.iterator();
			while (subSamplePrecipDistribIterator.hasNext()) {
				Element SeasonRealizationSpecificPrecipDistribution = new Element("SeasonRealizationSpecificPrecipDistribution");
				SeasonRealizationSpecificPrecipDistributions.addContent(SeasonRealizationSpecificPrecipDistribution);
				String seasonName = subSamplePrecipDistribIterator.next();
				Element seasonElement = new Element("Name");
				seasonElement.setText(seasonName);
				SeasonRealizationSpecificPrecipDistribution.addContent(seasonElement);
				Element childSSPList = new Element("RealizationSpecificPrecipDistribution");
				Iterator<String> sspDistrib = _compute.getHyetographFrequencyCurveSampler().getSubSampleDescriptions(seasonName).iterator();
				while (sspDistrib.hasNext()) {
					String sslfDistrib = sspDistrib.next();
					// Same Empirical truncation as for secondary flows.
					int idx = sslfDistrib.indexOf("Empirical");
					if (idx >= 0) {
						sslfDistrib = sslfDistrib.substring(0, idx + 9);
					}
					Element childSSLF = new Element("Precip");
					childSSLF.setAttribute(DISTRIBUTION_DATA, sslfDistrib);
					childSSPList.addContent(childSSLF);
				}

				if (!childSSPList.getChildren().isEmpty()) {
					SeasonRealizationSpecificPrecipDistribution.addContent(childSSPList);
				}
			}
		}

		// Write Water Year Realizations
		Element wyList = new Element("WaterYears");
		// Each water year writes into its own WaterYear element, kept only when its writeXML
		// returns true; WaterYears is added only when at least one is kept.
		for (int i = 0; i < _compute._waterYears.size(); i++) {
			HsHydroArtWaterYearCompute wyr = _compute._waterYears.get(i);
			Element childY = new Element("WaterYear");
			if (wyr.writeXML(childY)) {
				wyList.addContent(childY);
			}
		}
		if (wyList.getChildren().size() > 0) {
			elem.addContent(wyList);
		}

		return true;
	}

	/**
	 * True when at least one value is a non-null, non-empty set; an empty map gives false.
	 * Example: {A: [], B: null} gives false, while adding C: [x] gives true.
	 */
	static boolean hasAnyShapeSet(Map<?, ? extends Set<?>> sets) {
		for (Set<?> s : sets.values()) {
			if (s != null && !s.isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
