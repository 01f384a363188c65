package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.hs2.command.HsHydroHstIncrProbCompute;
import hec2.wat.plugin.hs.hs2.command.ParseableWaterYear;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import rma.stats.DiscreteDist;

/** Data and methods for the incremental probability algorithm.
 * 
 *  This class holds the incremental probability data for each water year. 
 *  It also holds incremental probability calculation convenience tolerance data. 
 */
public class HsHydroHstIncrProbData  implements Cloneable {
	/**
	 * Flag saved and loaded with the table; dataOK here does not read it.
	 */
	private boolean _verifiedIPOverride;
	/** Incremental probabilities for each water year name. {water year name = incremental probability}. */
	private Map<String, Double> _incrProbs;
	
	/** Incremental probability calculation precision. */
	public static final int PRECISION = 6;
	/** Incremental probability difference tolerance value. */
	public static final double TOLERANCE = Math.pow(10.0, -PRECISION);

	public HsHydroHstIncrProbData() {
		_verifiedIPOverride = false;
		_incrProbs = new HashMap<String, Double>();
	}
	
	/** Clear out the data structures. */
	public void clear() {
		_verifiedIPOverride = false;
		getIncrProbs().clear();
	}

	public boolean verifiedIPOverride() {
		return _verifiedIPOverride;
	}

	public void setVerifiedIPOverride(boolean verifiedIPOverride) {
		_verifiedIPOverride = verifiedIPOverride;
	}
	
	/** Get the list of all the water year names.
	 * 
	 * @return List<String> water year name list
	 */
	public List<String> getWYNames() {
		return new ArrayList<String>(getIncrProbs().keySet());
	}

	/** Get the number of water years.
	 * 
	 * @return the water year count
	 */
	public int getWYCount() {
		return getIncrProbs().size();
	}
	
	/** Set the incremental probability map.
	 * 
	 * @param incrProbs Map<String, Double> 
	 */
	public void setIncrProbs(Map<String, Double> incrProbs) {
		_incrProbs = incrProbs;
	}

	/** Get the incremental probability map.
	 * 
	 * @return Map<String, Double>  {water year name = incremental probability}
	 */
	public Map<String, Double> getIncrProbs() {
		return _incrProbs;
	}
	
	/** Get the incremental probability of a water year.
	 * 
	 * @param wyName String
	 * @return Double  incremental probability
	 */
	public Double getIncrProb(String wyName) {
		return getIncrProbs().get(wyName);
	}

	/** Save the incremental probability of a water year.
	 * 
	 * @param wyName String
	 * @param incrProb double
	 */
	public void putIncrProb(String wyName, double incrProb) {
		getIncrProbs().put(wyName, incrProb);
	}
	
	/** Get the water year computed probability distribution (a set of the numbers and the probabilities (frequencies) of their occurrence).
	 * 
	 * @param wyStart String  the water year start
	 * @param wyEnd String  the water year end
	 * @param rankingInfo HistoricTimeSeriesRankingInformation  the historical time series ranking information
	 * @param hydroHist HsHydroHstHistHydroData  historical time series data
	 * @param synthList List<HsHydroHstSynthYrData>   synthetic time series data list
	 * @param serialCorrelationData HsHydroHstSerialCorrelationData
	 * @param isApplyStratification boolean  true to apply stratification
	 * @return DiscreteDist<ParseableWaterYear>  the water year computed probability distribution
	 */
	public DiscreteDist<ParseableWaterYear> getCompWYDist(String wyStart, String wyEnd, HistoricTimeSeriesRankingInformation rankingInfo, 
			HsHydroHstHistHydroData hydroHist, List<HsHydroHstSynthYrData> synthList, HsHydroHstSerialCorrelationData serialCorrelationData, 
			boolean isApplyStratification) {
		// Returns null when ranking data or inputs are missing; rankingInfo itself must be
		// non-null.
		if (hydroHist == null || rankingInfo.getRankLocation() == null || rankingInfo.getRankDuration() <= 0 || 
				synthList == null) return null;

		// This replaces the historical data's stored range, which clears its cached records when
		// the range changes.
		hydroHist.setWYStartEnd(wyStart, wyEnd);
		DSSRecordEvents histDssRecEv = hydroHist.getDSSRecEv(rankingInfo.getRankLocation(), rankingInfo.getRankParameter());
		return HsHydroHstIncrProbCompute.getWaterYearComputedDistribution(histDssRecEv, rankingInfo, synthList, 
				serialCorrelationData, isApplyStratification);
	}

	/** Get the sorted water year computed list.
	 * 
	 * @param wyStart String  the water year start
	 * @param wyEnd String  the water year end
	 * @param rankingInfo HistoricTimeSeriesRankingInformation  the historical time series ranking information
	 * @param hydroHist HsHydroHstHistHydroData  historical time series data
	 * @param synthList List<HsHydroHstSynthYrData>   synthetic time series data list
	 * @param serialCorrelationData HsHydroHstSerialCorrelationData
	 * @param isApplyStratification boolean  true to apply stratification
	 * @return List<ParseableWaterYear>  the water year computed list
	 */
	public List<ParseableWaterYear> getCompWYList(String wyStart, String wyEnd, HistoricTimeSeriesRankingInformation rankingInfo, 
			HsHydroHstHistHydroData hydroHist, List<HsHydroHstSynthYrData> synthList, HsHydroHstSerialCorrelationData serialCorrelationData, 
			boolean isApplyStratification) {
		DiscreteDist<ParseableWaterYear> compWYDist = getCompWYDist(wyStart, wyEnd, rankingInfo, hydroHist, synthList, 
				serialCorrelationData, isApplyStratification);
		if (compWYDist == null) return null;
		
		List<ParseableWaterYear> parsWYList = compWYDist.getValueList();
		if (parsWYList == null) return null;
		// Sorts the list returned by the distribution in place, using ParseableWaterYear ordering.
		Collections.sort(parsWYList);
		return parsWYList;
	}
	
	/** Get the water year name computed list.
	 * 
	 * @param wyStart String  data water year start
	 * @param wyEnd String  data water year end
	 * @param rankingInfo HistoricTimeSeriesRankingInformation  the historical time series ranking information
	 * @param hydroHist HsHydroHstHistHydroData  historical time series data
	 * @param synthList List<HsHydroHstSynthYrData>   synthetic time series data list
	 * @param serialCorrelationData HsHydroHstSerialCorrelationData
	 * @param isApplyStratification boolean  true to apply stratification
	 * @return List<String>  the water year name computed list (1981, 1984, 1987)
	 */
	public List<String> getCompWYStrList(String wyStart, String wyEnd, HistoricTimeSeriesRankingInformation rankingInfo, 
			HsHydroHstHistHydroData hydroHist, List<HsHydroHstSynthYrData> synthList, HsHydroHstSerialCorrelationData serialCorrelationData, 
			boolean isApplyStratification) {
		DiscreteDist<ParseableWaterYear> compWYDist = getCompWYDist(wyStart, wyEnd, rankingInfo, hydroHist, synthList, 
				serialCorrelationData, isApplyStratification);
		if (compWYDist == null) return null;
		
		List<String> parsWYStrList = compWYDist.getParsedValueList();
		return parsWYStrList;
	}
	
    /** Clone HsHydroHstIncrProbData.
     * 
	 * @return cloned HsHydroHstIncrProbData
     * @throws CloneNotSupportedException
     */
    public HsHydroHstIncrProbData clone() throws CloneNotSupportedException {
    	// super.clone copies the flag but shares the map reference, so a new map is filled below
    	// to keep the copies independent.
    	HsHydroHstIncrProbData clonedIP = (HsHydroHstIncrProbData)super.clone(); //clone everything but the map
		clonedIP.setIncrProbs(new HashMap<String, Double>()); //clone this map
		
		String[] keyArray = getIncrProbs().keySet().toArray(new String[0]);
		for (int i=0; i<keyArray.length; i++) {
			clonedIP.putIncrProb(keyArray[i], getIncrProb(keyArray[i]));
		}
		return clonedIP;
    }
    
	public boolean dataOK(String[] error, boolean checkVerified, String wyStart, String wyEnd, HistoricTimeSeriesRankingInformation rankingInfo, 
			HsHydroHstHistHydroData hydroHist, List<HsHydroHstSynthYrData> synthList, HsHydroHstSerialCorrelationData serialCorrelationData, 
			boolean isApplyStratification) {
		List<String> compWYStrList = getCompWYStrList(wyStart, wyEnd, rankingInfo, hydroHist, 
				synthList, serialCorrelationData, isApplyStratification);
		
		return dataOK(error, checkVerified, compWYStrList);
	}

	/**
	 * Each computed water year needs an override probability in [0, 1], and their sum must be 1
	 * within size * TOLERANCE. With 10 years the sum may be off by up to 1.0E-5. The checkVerified
	 * argument is not read.
	 */
	public boolean dataOK(String[] error, boolean checkVerified, List<String> compWYStrList) {
		if (error == null || error.length < 1) return false;
		String ipString = HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOver").getText();
		boolean vrfOK = true;

		boolean datOK = true;
		if (compWYStrList == null || compWYStrList.isEmpty() || getIncrProbs() == null) {
			datOK = false;
			error[0] += ipString + ":" + HydrologicSamplingI18n.getI18n("HSPane.IPDErr.Messg").getText();
		}

		boolean ipoOK = true;
		boolean iptOK = true;
		double totIP = 0.0;
		int size = 0;
		// With a null list, size stays 0, so the sum check below compares 0 to 1 and also fails.
		if (compWYStrList != null) size = compWYStrList.size();
		for (int i=0; i<size; i++) {
			String wyName = compWYStrList.get(i);
			Double overIP = getIncrProb(wyName);
			if (overIP == null || overIP < 0.0 || overIP > 1.0) {
				ipoOK = false;
				error[0] += ipString + ":" + wyName + ":" + HydrologicSamplingI18n.getI18n("HSPane.IPOErr.Messg").getText();
			}
			// Years missing from the map add nothing to the total but are already reported as
			// errors.
			if (overIP != null) totIP += overIP;
		}
		if (Math.abs(totIP - 1.0) > size * HsHydroHstIncrProbData.TOLERANCE) {
			iptOK = false;
			error[0] += ipString + ":" + HydrologicSamplingI18n.getI18n("HSPane.IPTErr.Messg").getText();			
		}

		return vrfOK && datOK && ipoOK && iptOK;
	}
	
    @SuppressWarnings("unchecked")
	public boolean saveData(Element ipElem) {
    	// The flag is written even when the table is empty, so it survives a save and load.
    	ipElem.setAttribute("VerifiedIPOverride", String.valueOf(verifiedIPOverride()));
		Element entryTableElem = new Element("IncrProbTable");
		ipElem.addContent(entryTableElem);

		List<String> wyNames = getWYNames();
		if (wyNames == null) return true;

		for (int i=0; i<wyNames.size(); i++) {
    		String wyName = wyNames.get(i);
			Double incrProb = getIncrProb(wyName);
			// Entries with null probabilities are left out of the saved table.
			if (incrProb == null) continue;
			Element entryElem = new Element("Entry");
			entryElem.setAttribute("WaterYear", wyName);
			entryElem.setAttribute("IncrProb", Double.toString(incrProb));
			entryTableElem.addContent(entryElem);
		}
		return true;
    }

	@SuppressWarnings("rawtypes")
	public boolean loadData(Element ipElem) {
		// Clears the existing data first, so loading replaces the map contents instead of merging
		// into them.
		clear();
		setVerifiedIPOverride(XMLUtilities.getAttributeValueAsBoolean(ipElem, "VerifiedIPOverride", false));
		Element entryTableElem = ipElem.getChild("IncrProbTable");
		// A missing IncrProbTable child throws here.
		List entries = entryTableElem.getChildren();
		if (entries == null) return true;

		for (int i = 0; i < entries.size(); i++) {
			Element entryElem = (Element) entries.get(i);
			if (entryElem == null) continue;
 
			String wyName = entryElem.getAttributeValue("WaterYear");
			// An absent or unparsable IncrProb loads as 0.0; entries without a WaterYear attribute
			// are skipped.
			Double incrProb = XMLUtilities.getAttributeValueAsDouble(entryElem, "IncrProb", 0.0);
			if (wyName != null) putIncrProb(wyName, incrProb);
		}
		return true;
	}
}
