package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Storm shape entry: exceedance-probability filter bounds, a weight, and two tables keyed by
 * location name whose values are six DSS fields in the order file, A, B, C, E, F (no D part).
 */
public class HsHydroArtShpData extends NamedType implements Cloneable {
	
	final private static long serialVersionUID = 7801420519030461708L;

	// Private logger for this class
	private static final Logger LOGGER = Logger.getLogger(HsHydroArtShpData.class.getName());

	private double _filterEPMin = 0; // Minimum exceedance probability
	private double _filterEPMax = 1.0; // Maximum exceedance probability
	private double _weight = 1.0; // Weight for the location.
	/**
	 * Values are String[6] as {file, A, B, C, E, F}; readers index 0..5 without a length check, so
	 * a shorter array throws.
	 */
	private Map<String, String[]> _shpTable;
	private Map<String, String[]> _shpTempTable; // Table for the temperature boundaries

	// Constructor.
	public HsHydroArtShpData() {
		_shpTable = new HashMap<String, String[]>();
		_shpTempTable = new HashMap<String, String[]>();
	}

	// Constructor.
	public HsHydroArtShpData(String name) {
		super(name);
		_shpTable = new HashMap<String, String[]>();
		_shpTempTable = new HashMap<String, String[]>();
	}

	/**
	 * Set the minimum selection limit for the conditional probability.
	 */
	public void setFilterEPMin(double emin) {
		_filterEPMin = emin;
	}

	/**
	 * Return the minimum selection limit for the conditional probability.
	 */
	public double getFilterEPMin() {
		return _filterEPMin;
	}

	/**
	 * Set the maximum selection limit for the conditional probability.
	 */
	public void setFilterEPMax(double emax) {
		_filterEPMax = emax;
	}

	/**
	 * Return the maximum selection limit for the conditional probability.
	 */
	public double getFilterEPMax() {
		return _filterEPMax;
	}

	/**
	 * Set the weight for the storm shape.
	 */
	public void setWeight(double w) {
		_weight = w;
	}

	/**
	 * Return the weight for the storm shape.
	 */
	public double getWeight() {
		return _weight;
	}

	/**
	 * Set the shp component point table for the storm shape location.
	 */
	public void setShpTable(Map<String, String[]> shpTable) {
		_shpTable = shpTable;
	}

	/**
	 * Return the shp table for composition point list.
	 */
	public Map<String, String[]> getShpTable() {
		return _shpTable;
	}

	/**
	 * Set the temperature table for temperature location.
	 */
	public void setTemperatureTable(Map<String, String[]> tempShpTable) {
		_shpTempTable = tempShpTable;
	}

	/**
	 * @return the table for temperature location.
	 */
	public Map<String, String[]> getTemperatureTable() {
		return _shpTempTable;
	}

	@Override
	public HsHydroArtShpData clone() throws CloneNotSupportedException {

		// super.clone() copies field references, so both tables would be shared; they are rebuilt
		// below with each value array cloned so edits to the copy leave this object alone.
		HsHydroArtShpData clonedShp = (HsHydroArtShpData) super.clone();
		clonedShp.setName(this.getName());
		clonedShp.setDescription(this.getDescription());
		clonedShp.setFilterEPMin(this.getFilterEPMin());
		clonedShp.setFilterEPMax(this.getFilterEPMax());
		clonedShp.setWeight(this.getWeight());
		Map<String, String[]> clonedShpTable = new HashMap<String, String[]>();
		// Keys are copied to an array first; a null value in either table throws here because
		// clone() is called on it.
		String[] keyArray = this.getShpTable().keySet().toArray(new String[0]);
		for (int i = 0; i < keyArray.length; ++i) {
			clonedShpTable.put(keyArray[i], this.getShpTable().get(keyArray[i]).clone());
		}
		clonedShp.setShpTable(clonedShpTable);

		Map<String, String[]> clonedTemperatureTable = new HashMap<String, String[]>();
		keyArray = this.getTemperatureTable().keySet().toArray(new String[0]);
		for (int i = 0; i < keyArray.length; ++i) {
			clonedTemperatureTable.put(keyArray[i], this.getTemperatureTable().get(keyArray[i]).clone());
		}
		clonedShp.setTemperatureTable(clonedTemperatureTable);

		return clonedShp;
	}

	/**
	 * This validator check those issues:
	 *  - EPmin < 0;
	 *  - EPmax > 1;
	 *  - EPmin >= EPmax;
	 *  - Weight is a negative number;
	 *  - DSS record is missing, not readable or does not contain a time series;
	 *  - Inconsistent time series units;
	 *  - Inconsistency of time interval or record length;
	 *  - Invalid temperature DSS record.
	 *
	 * @param error Array for one element string for this class.
	 * @param stepMap Map to check time interval consistency.
	 * @param shpDTime Array of one element for this class
	 * @param siteFlows Gauged flows.
	 * @param siteHyetos Hyeto location data
	 * @param siteTemperatures Temperature location data
	 * @return true if the content is OK, otherwise false.
	 */
	public boolean dataOK(String[] error, Map<String, String> stepMap, int[] shpDTime, List<HsHydroArtFlowData> siteFlows, Map<String, List<HsHydroArtHyetoData>> siteHyetos, Map<String, List<HsHydroArtTemperatureData>> siteTemperatures) {
		// dTIme is used to track the start and end time of DSS records of this shape.

		if (error == null || error.length <1) {
			// Without a one-element error holder nothing can be reported, so the shape is rejected
			// without checks.
			return false;
		}

		// Messages are appended as label:shapeName[:location]:text; error[0] must be non-null or
		// the first append adds the text "null".
		String shpString = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapesPanel").getText();

		// Check EPmin
		boolean filterOK = true;
		if (this.getFilterEPMin() < 0){
			filterOK = false;
			error[0] +=shpString+":"+this.getName()+":"+
					HydrologicSamplingI18n.getI18n("HSPane.FMinErr.Messg").getText();
		}

		// Check EPmax
		if (this.getFilterEPMax() > 1){
			filterOK = false;
			error[0] +=shpString+":"+this.getName()+":"+
					HydrologicSamplingI18n.getI18n("HSPane.FMaxErr.Messg").getText();
		}

		// Check EPmin >= EPmax
		if (this.getFilterEPMin() >= this.getFilterEPMax()){
			filterOK = false;
			error[0] +=shpString+":"+this.getName()+":"+
					HydrologicSamplingI18n.getI18n("HSPane.FOrdErr.Messg").getText();
		}
		
		// Check Weight >= 0
		boolean weightOK = true;
		if (this.getWeight() < 0){
			weightOK = false;
			error[0] +=shpString+":"+this.getName()+":"+
					HydrologicSamplingI18n.getI18n("HSPane.WgErr.Messg").getText();
		}

		boolean consistentUnits = true; // consistent units from all records in a shape
		// Check attribute related issues
		boolean dssOK = true; // dss record problem
		boolean dssIStepOK = true; // interval problem for a dss record

		boolean dssTimeOK = true; // length problem for a dss record

		// -1 marks "no record length seen yet"; the first readable record sets the length every
		// later record in this shape must match.
		int dTime =-1; // time length of the dss record of this shape

		String ePart = null; // E part for all dss records for a shape

		// Locations come from the gauged flows when any exist, otherwise from every hyeto list;
		// siteHyetos must be non-null when there are no flows.
		if (this.getShpTable() != null ){
			Set<String> matchingKeys = new HashSet<String>();
			// Add the discharge keys to the matching keySet.
			if (siteFlows != null && ! siteFlows.isEmpty()) {
				for (HsHydroArtFlowData site : siteFlows) {
					matchingKeys.add(site.getSiteName());
				}
			} else { // If no flows then use the hyeto keys.
				for (List<HsHydroArtHyetoData> values : siteHyetos.values()) {
					for (HsHydroArtHyetoData val : values) {
						matchingKeys.add(val.getName());
					}
				}
			}

			// Holder for the units, which should all be the same for a given location.
			String testUnits = null;

			Iterator<String> it = matchingKeys.iterator();
			while (it.hasNext()) {
				String infName = it.next();
				// DSS information for a given point at the shape level
				String[] dssData = this.getShpTable().get(infName);

					// A location with no table entry is reported rather than skipped.
					if (dssData == null){
						dssOK = false;
						error[0] +=shpString+":"+this.getName()+":"+infName+":"+
								HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText();
					} else{

						// DSS information
						String dssFile = dssData[0];
						String apart = dssData[1];
						String bpart = dssData[2];
						String cpart = dssData[3];
						String epart = dssData[4];
						String fpart = dssData[5];

						// Every record in the shape should share the first record's E part; a
						// mismatch is only reported and does not change the return value.
						if (ePart != null) {
							if (!ePart.equalsIgnoreCase(epart))
								error[0] +=shpString+":"+this.getName()+"::"+infName+":"+HydrologicSamplingI18n.getI18n("HSPane.EpartErr.Messg").format(new Object[] {ePart,epart});
						} else {
							ePart = epart;
						}

						// Create dss record
						DSSRecord tsDss = new DSSRecord(dssFile,apart,bpart,cpart,"",epart,fpart);

						// Check DSS relative path.
						if (!tsDss.isTS() || !tsDss.exist()) {
							dssOK = false;
							error[0] +=shpString+":"+this.getName()+":"+infName+":"+
									HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText();
						} else {	
							if (testUnits == null) {
								// Set them for the first time through the loop.
								testUnits = tsDss.getUnits();
							}
							// The first readable record fixes the units; a null unit string or any
							// later mismatch stops checking the remaining locations.
							if (testUnits == null || !tsDss.matchesUnits(testUnits)) {
								consistentUnits = false;
								error[0] +=shpString+":"+this.getName()+":"+infName+":"+
										HydrologicSamplingI18n.getI18n("HSPane.InconsistentTSUnits.Messg").getText();
								// If inconsistent units then go no further.
								break;
							}

							// Check interval of this record.
							// Verify if this DSS record has different E part than others in a shape
							if (stepMap.get(infName) == null ) {// Infrastructure location does not exist.
								stepMap.put(infName, dssData[4]);
							} else if (dssIStepOK){
								if (!stepMap.get(infName).equalsIgnoreCase(dssData[4])){
									dssIStepOK = false;
									error[0] +=shpString+":"+this.getName()+":"+
											HydrologicSamplingI18n.getI18n("HSPane.DSSErr.Messg").getText();
								}
							}

							// Check this DSS record has the same length as the other DSS records in this shape.
							DSSIdentifier dssId = tsDss.getDSSId();
							// Record length is end minus start of the DSS identifier, e.g. start
							// 1000 and end 1720 gives 720; shpDTime[0] receives it for the
							// temperature check below.
							if ( dTime < 0 ) {
								dTime = dssId.getEndTime().value()-dssId.getStartTime().value();
								// keep dTime in shpDTime
								shpDTime[0]= dTime;
							} else if (dssTimeOK ){
								if (dTime != dssId.getEndTime().value()-dssId.getStartTime().value()) {
									dssTimeOK = false;
									error[0] +=shpString+":"+this.getName()+":"+infName+":"+
											HydrologicSamplingI18n.getI18n("HSPane.DSTErr.Messg").getText();
								}
							}
						}
					}
			}
		}

		boolean tempDssOk = true; 
		// Verify the temperature DSS records, if defined, for a particular shape
		if (siteTemperatures != null && ! siteTemperatures.isEmpty()) {
			Set<String> matchingKeys = new HashSet<String>();
			// Repeats the outer null test and is always true here.
			if (siteTemperatures != null) {
				for (List<HsHydroArtTemperatureData> values : siteTemperatures.values()) {
					for (HsHydroArtTemperatureData val : values) {
						matchingKeys.add(val.getName());
					}
				}
			}
			// Holder for the units, which should all be the same for a given location.
			String testUnits = null;

			Iterator<String> it = matchingKeys.iterator();
			while (it.hasNext()) {
				String infName = it.next();
				// DSS information for a given point at the shape level
				String[] dssData = this.getTemperatureTable().get(infName);

				if (dssData == null){
					dssOK = false;
					// A missing temperature entry clears dssOK, the same flag used for the main
					// table, not tempDssOk.
					error[0] +=shpString+":"+this.getName()+":"+infName+":"+"Temperature:"+
							HydrologicSamplingI18n.getI18n("HSPane.DSErr.Messg").getText();
				} else{

					// DSS information
					String dssFile = dssData[0];
					String apart = dssData[1];
					String bpart = dssData[2];
					String cpart = dssData[3];
					String epart = dssData[4];
					String fpart = dssData[5];

					// Temperature records are accepted only when the C part begins with "temp",
					// compared without case.
					if (cpart == null || cpart.isEmpty() || !cpart.toLowerCase().startsWith("temp")) {
						tempDssOk = false;
						error[0] +=shpString + ":" + this.getName() + ":" + infName + ":" + 
								HydrologicSamplingI18n.getI18n("HSPane.Invalid.Temp.Dss.Cpart.Messg").getText();
					} else {
						// Create dss record
						DSSRecord tsDss = new DSSRecord(dssFile,apart,bpart,cpart,"",epart,fpart);
						DSSIdentifier dssId = tsDss.getDSSId();
						// Check DSS relative path.
						if (!tsDss.isTS() || !tsDss.exist()) {
							tempDssOk = false;
							error[0] += shpString + ":" + this.getName() + ":" + infName + ":" + 
									HydrologicSamplingI18n.getI18n("HSPane.TempDSSErr.Messg").getText();
						} else {
							// dTime is overwritten here; compared with shpDTime[0], which holds
							// the flow/hyeto length only if one was found, otherwise whatever the
							// caller passed in.
							dTime = dssId.getEndTime().value() - dssId.getStartTime().value();
							if (dTime != shpDTime[0]) {
								tempDssOk = false;
								error[0] += shpString +":" + this.getName() + ":" + infName + ":" +
										HydrologicSamplingI18n.getI18n("HSPane.TempDSSErrSize.Messg").getText();
							} else {	
								if (testUnits == null) {
									// Set them for the first time through the loop.
									testUnits = tsDss.getUnits();
								}
								// The temperature records keep their own unit reference, separate
								// from the one used for the flow/hyeto records.
								if (testUnits == null || !tsDss.matchesUnits(testUnits)) {
									consistentUnits = false;
									error[0] +=shpString+":"+this.getName()+":"+infName+":"+
											HydrologicSamplingI18n.getI18n("HSPane.InconsistentTSUnits.Messg").getText();
									// If inconsistent units then go no further.
									break;
								}
							}
						}
					}
				}
			}			
		}
		return filterOK && weightOK && dssOK && dssIStepOK && dssTimeOK && tempDssOk && consistentUnits;
	}


	/**
	 * Return the lowest value of the time series for the given location, or 0 if none is available.
	 */
	public double getMinimumValueForLocation(String location)
	{
		// 0 is returned both for a missing or unreadable record and for a math failure, so it
		// cannot be told apart from a true minimum of 0.
		double retval = 0.0;

		try {
			TimeSeriesContainer tsc = getTimeSeriesForLocation(location);
			if (tsc != null)
			{
				TimeSeriesMath tsm = new TimeSeriesMath(tsc);
				retval = tsm.min();
			}
		} catch (HecMathException e) {
			java.util.logging.Logger.getLogger(HsHydroArtShpData.class.getName()).log(
					java.util.logging.Level.FINE, "Unable to get minimum stage for location: " + location, e);
		}
		
		return retval;
	}

	/*
	 * Save all information in the object of HsHydroArtShpData to Element shpElem
	 */
	public boolean saveData(Element shpElem) {
		// Name and description
		XMLUtilities.saveNamedType(shpElem,this);

		// EPmin, EPmax, and Weight
		shpElem.setAttribute("FilterEPMin", String.valueOf(this.getFilterEPMin()));
		shpElem.setAttribute("FilterEPMax", String.valueOf(this.getFilterEPMax()));
		shpElem.setAttribute("Weight", String.valueOf(this.getWeight()));		

		// Component-point (composition point) list
		Element entryTableElem = new Element("CompPtTable");
		shpElem.addContent(entryTableElem);

		// DSS information
		String[] cpArray = this.getShpTable().keySet().toArray(new String[0]);
		// Keys are sorted so the saved XML keeps a stable order; empty or null keys are not
		// written.
		if (cpArray != null) {
			Arrays.sort(cpArray);
			for(int i=0; i<cpArray.length; ++i){
				if (cpArray[i] == null || cpArray[i].length()<1) 
					continue;
				String[] dssData = this.getShpTable().get(cpArray[i]);
				String dssFile = dssData[0];
				String dssA = dssData[1];
				String dssB = dssData[2];
				String dssC = dssData[3];
				String dssE = dssData[4];
				String dssF = dssData[5];

				// Null parts become empty strings because attribute values cannot be null.
				if (dssFile==null) dssFile="";
				if (dssA==null) dssA="";
				if (dssB==null) dssB="";
				if (dssC==null) dssC="";
				if (dssE==null) dssE="";
				if (dssF==null) dssF="";

				Element entryElem = new Element("Entry");
				entryElem.setAttribute("CompPt",cpArray[i]);
				// The DSS file is stored relative to the project and turned back into an absolute
				// path by loadData.
				String relDssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dssFile);
				entryElem.setAttribute("DSSFile",relDssFile);
				entryElem.setAttribute("DSSPartA",dssA);
				entryElem.setAttribute("DSSPartB",dssB);
				entryElem.setAttribute("DSSPartC",dssC);
				entryElem.setAttribute("DSSPartE",dssE);
				entryElem.setAttribute("DSSPartF",dssF);

				entryTableElem.addContent(entryElem);
			}
		}

		// Temperature time series location list
		Element temperatureEntryTableElem = new Element("TemperaturePtTable");
		shpElem.addContent(temperatureEntryTableElem);
		
		// DSS information
		String[] tempKeysArray = this.getTemperatureTable().keySet().toArray(new String[0]);
		if (tempKeysArray != null) {
			Arrays.sort(tempKeysArray);
			for (int i = 0; i < tempKeysArray.length; i++) {
				if (tempKeysArray[i] == null || tempKeysArray[i].length() < 1)
					continue;
				String[] dssData = this.getTemperatureTable().get(tempKeysArray[i]);
				String dssFile = dssData[0];
				String dssA = dssData[1];
				String dssB = dssData[2];
				String dssC = dssData[3];
				String dssE = dssData[4];
				String dssF = dssData[5];

				if (dssFile == null)
					dssFile = "";
				if (dssA == null)
					dssA = "";
				if (dssB == null)
					dssB = "";
				if (dssC == null)
					dssC = "";
				if (dssE == null)
					dssE = "";
				if (dssF == null)
					dssF = "";

				Element entryElem = new Element("Entry");
				entryElem.setAttribute("TemperaturePt", tempKeysArray[i]);
				String relDssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dssFile);
				entryElem.setAttribute("DSSFile", relDssFile);
				entryElem.setAttribute("DSSPartA", dssA);
				entryElem.setAttribute("DSSPartB", dssB);
				entryElem.setAttribute("DSSPartC", dssC);
				entryElem.setAttribute("DSSPartE", dssE);
				entryElem.setAttribute("DSSPartF", dssF);

				temperatureEntryTableElem.addContent(entryElem);
			}
		}
		return true;
	}
	
	/**
	 * Load information for a shape from shape Element to a HsHydroArtShpData object.
	 */
	public boolean loadData(Element shpElem) {
		// Only the main table is reset; temperature entries already present stay and are merged
		// with the loaded ones.
		this.setShpTable(new HashMap<String, String[]>());

		// Name and description
		XMLUtilities.loadNamedType(shpElem, this);
		
		// EPmin, EPmax, and weight
		this.setFilterEPMin(XMLUtilities.getAttributeValueAsDouble(shpElem, "FilterEPMin", 0.0));
		this.setFilterEPMax(XMLUtilities.getAttributeValueAsDouble(shpElem, "FilterEPMax", 1.0));
		// A missing Weight loads as 0.0, while a new object starts at 1.0.
		this.setWeight(XMLUtilities.getAttributeValueAsDouble(shpElem, "Weight", 0.0));
		
		// Get the child element which contains the CompPts table and DSS info for each of the composite points.
		Element entryTableElem = shpElem.getChild("CompPtTable");
		// CompPtTable is required; a missing element throws here, unlike TemperaturePtTable below,
		// which may be absent.
		List <?> entries = entryTableElem.getChildren();
		// Component-point (composition point) list
		if (entries != null){
			for(int i=0; i<entries.size(); ++i){
				Element entryElem = (Element) entries.get(i);
				if (entryElem != null) {
					String compPt = entryElem.getAttributeValue("CompPt");
					// DSS information
					String relDssFile = entryElem.getAttributeValue("DSSFile");
					String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
					String dssA = entryElem.getAttributeValue("DSSPartA");
					String dssB = entryElem.getAttributeValue("DSSPartB");
					String dssC = entryElem.getAttributeValue("DSSPartC");
					String dssE = entryElem.getAttributeValue("DSSPartE");
					String dssF = entryElem.getAttributeValue("DSSPartF");
					// Entries without a CompPt attribute are dropped; a repeated name keeps the
					// last one read.
					if (compPt != null) {
						this.getShpTable().put(compPt, new String[]{dssFile, dssA, dssB, dssC, dssE, dssF});
					}
				}
			}
		}

		// Fetch the TemperaturePtTable child element from the storm shape.
		Element temperatureEntryTableElem = shpElem.getChild("TemperaturePtTable");
		List<?> tempEntries = (temperatureEntryTableElem != null) ? temperatureEntryTableElem.getChildren()
				: Collections.EMPTY_LIST;
		// Temperature location list
		if (tempEntries != null) {
			for (int i = 0; i < tempEntries.size(); ++i) {
				Element entryElem = (Element) tempEntries.get(i);
				if (entryElem != null) {
					String compPt = entryElem.getAttributeValue("TemperaturePt");
					// DSS information
					String relDssFile = entryElem.getAttributeValue("DSSFile");
					String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
					String dssA = entryElem.getAttributeValue("DSSPartA");
					String dssB = entryElem.getAttributeValue("DSSPartB");
					String dssC = entryElem.getAttributeValue("DSSPartC");
					String dssE = entryElem.getAttributeValue("DSSPartE");
					String dssF = entryElem.getAttributeValue("DSSPartF");
					if (compPt != null) {
						this.getTemperatureTable().put(compPt, new String[] { dssFile, dssA, dssB, dssC, dssE, dssF });
					}
				}
			}
		}
		
		return true;
	}

	/*
	 * Compares shapes by the alphabetical order of their names.
	 */
	public int compareTo(Object anotherSHP) {
		if (!(anotherSHP instanceof HsHydroArtShpData))
			throw new ClassCastException("A shp object expected.");

		// Ordering is by name only; a null name on this object throws.
		return this.getName().compareTo(((HsHydroArtShpData) anotherSHP).getName());
	}

	// Cache DSS time series containers obtained from DSS records.
	// The containers are only weakly referenced.
	private static Map<DSSRecord,WeakReference<TimeSeriesContainer>> tscCache = new WeakHashMap<DSSRecord,WeakReference<TimeSeriesContainer>>();
	
	public static void clearCache() {
		tscCache.clear();
	}
	
	/**
	 * Return the time series from a DSS record with the given path information.
	 * @param dssData
	 * @return A time series container with the requested data
	 */
	public static TimeSeriesContainer		getDSSRecTS(String[] dssData) {
		TimeSeriesContainer tsData = null;
		// Arrays shorter than six fields yield null instead of throwing.
		if (dssData != null && dssData.length >=6) {
			// Read the contents of this DSS  record.
			String dssFile = dssData[0];
			String apart = dssData[1];
			String bpart = dssData[2];
			String cpart = dssData[3];
			String epart = dssData[4];
			String fpart = dssData[5];
			DSSRecord tsDss = new DSSRecord(dssFile,apart,bpart,cpart,"",epart,fpart);
			
			WeakReference<TimeSeriesContainer> ref = tscCache.get(tsDss);
			if (ref != null) {
				tsData = ref.get();
			}
			if (tsData == null) {
				tsData = tsDss.getTS();
				if (tsData != null) {
					// A clone is cached, so changes the caller makes to the returned container do
					// not reach the cached copy.
					tscCache.put(tsDss, new WeakReference<TimeSeriesContainer>((TimeSeriesContainer)tsData.clone()));
				}
			}
		}
		return tsData;
	}
	
	/**
	 * Add hyetograph location to the hyetograph location table
	 */
	public void addNewHyetLocation(String hyetLoc) {
		// Placeholder with all six fields null; dataOK and loaders treat the null fields as empty.
		_shpTable.put(hyetLoc, new String[6]);
	}
	
	/**
	 * Change the name of hyetograph location in the hyetograph location table
	 * @param oldName Old name of hyetograph location
	 * @param newName New name of hyetograph location
	 */
	public void changeHyetLocationName(String oldName, String newName) {

		String[] data = _shpTable.get(oldName);
		if (data == null) {
			LOGGER.log(Level.SEVERE,"Attempting to change name of hyetograph location"+oldName+", but it does not exist.");
			return;
		}
		// A rename onto an existing name overwrites that entry's data.
		_shpTable.remove(oldName);
		_shpTable.put(newName, data);
	}
	
	/**
	 * Remove hyetograph location in the hyetograph location table
	 * @param oldName Old name of hyetograph location
	 */
	public void removeHyetLocationName(String oldName) {

		_shpTable.remove(oldName);
	}	
	
	/**
	 * Add temperature location to the temperature location table
	 */
	public void addNewTemperatureLocation(String tempLoc) {
		_shpTempTable.put(tempLoc, new String[6]);
	}
	
	/**
	 * Change the name of the temperature location in the temperature location table.
	 * @param oldName Old name of the temperature location
	 * @param newName New name of the temperature location
	 */
	public void changeTemperatureLocationName(String oldName, String newName) {

		String[] data = _shpTempTable.get(oldName);
		if (data == null) {
			LOGGER.log(Level.SEVERE,"Attempting to change name of temperature location" + oldName+", but it does not exist.");
			return;
		}
		_shpTempTable.remove(oldName);
		_shpTempTable.put(newName, data);
	}
	
	/**
	 * Remove the temperature location name.
	 * @param oldName Old name of the temperature location
	 */
	public void removeTemperatureLocationName(String oldName) {

		_shpTempTable.remove(oldName);
	}	
	

	/**
	 * Only the main table is searched, never the temperature table; null when there is no entry or
	 * the record is not a readable time series.
	 */
	private TimeSeriesContainer getTimeSeriesForLocation(String location) {
		TimeSeriesContainer tsc = null;
		String[] dssData = this.getShpTable().get(location);
		if (dssData != null) {
			// DSS information
			String dssFile = dssData[0];
			String apart = dssData[1];
			String bpart = dssData[2];
			String cpart = dssData[3];
			String epart = dssData[4];
			String fpart = dssData[5];

			// Create dss record
			DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);

			// Check DSS relative path.
			if (tsDss.isTS() && tsDss.exist()) {
				tsc = tsDss.getTS();
			}
		}
		return tsc;
	}

}
