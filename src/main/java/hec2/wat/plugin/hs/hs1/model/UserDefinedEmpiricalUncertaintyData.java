package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.hs1.ui.HsHydroArtInfPanel;
import hec2.wat.plugin.hs.model.ArraySorting;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  This class holds a table of user defined Uncertainty Data
 *  one for each duration: <Excd; Standard Deviation>
 *
 */
public class UserDefinedEmpiricalUncertaintyData
{
	private double [] 							_uncertExcdArr = null;
	/**
	 * Keys are kept sorted by HsDuration, so iteration, saving and getDurations() follow duration
	 * order.
	 */
	private NavigableMap<HsDuration, double[]> _uncertSDevArr = new TreeMap<HsDuration, double[]>();

	public UserDefinedEmpiricalUncertaintyData()
	{

	}

	/**
	 * Copies the exceedance array and every standard-deviation array, and clones each duration
	 * key, so edits to the copy never reach the source arrays. Throws if the source has no
	 * exceedance array yet.
	 */
	public UserDefinedEmpiricalUncertaintyData(UserDefinedEmpiricalUncertaintyData other)
	{
		double uncerExcCopy[] = Arrays.copyOf(other.getUncertExcdArray(),
				other.getUncertExcdArray().length);
		_uncertExcdArr = uncerExcCopy;

		_uncertSDevArr.clear();
		for (HsDuration dur : other._uncertSDevArr.keySet())
			{
				double newStandDev[] =
					Arrays.copyOf(other._uncertSDevArr.get(dur),
							other._uncertSDevArr.get(dur).length);
				try {
					// A duration that fails to clone is logged and left out of the copy.
					_uncertSDevArr.put(dur.clone(),newStandDev);
				} catch (CloneNotSupportedException ex) {
					Logger.getLogger(HsHydroArtInfPanel.class.getName()).log(Level.SEVERE, "Cloning HsHydroArtFlowData", ex);
				}
			}
	}
	/**
	 *  Gets row count for the largest table
	 */
	public int getLargestUncertaintyTableRowCount(){
		// The largest of the shared exceedance column and every per-duration column, so a table
		// view can size itself for the longest one; 0 when nothing is set.
		int maxRowCount;
		// Initializing with the first array
		maxRowCount = _uncertExcdArr == null ? 0 : getUncertExcdArray().length;
		// Looping over the map and checking the size of the array
		for (HsDuration dArray : getUncertSDevArray().keySet()){
			if (_uncertSDevArr.get(dArray) != null) {
				if (_uncertSDevArr.get(dArray).length > maxRowCount) {
					maxRowCount = _uncertSDevArr.get(dArray).length;
				}
			}
		}
		return maxRowCount;
	}

	/**
	 *  set the uncertainty exceedance array of values
	 */
	public void setUncertExcdArray(double [] uncertExcdArray){
		_uncertExcdArr = uncertExcdArray;
	}

	/**
	 *  get the uncertainty exceedance array of values
	 */
	public double [] getUncertExcdArray() {
		return _uncertExcdArr;
	}

	/**
	 * set the uncertainty Standard Deviation array of values
	 */
	public void setUncertSDevArray(HsDuration duration, double [] uncertSDevArray){
		_uncertSDevArr.put(duration, uncertSDevArray);
	}

	/**
	 *  returns uncertainty Standard Deviation array of values
	 */
	public Map<HsDuration, double []> getUncertSDevArray() {
		return _uncertSDevArr;
	}

	/**
	 * return the uncertainty Standard Deviation array of values for a specific Duration
	 */
	public double[] getUncertStandardDeviationArray(HsDuration duration){
		return _uncertSDevArr.get(duration);
	}

	/**
	 * check that the Uncertainty Exceedance values lie between 0 and 1, the
	 * Uncertainty Standard Deviations are positive and the exceedance values
	 * are properly ordered in a user-defined alternative
	 */
	boolean dataOk(NavigableSet<HsDuration> durations, String[] error, String infString, String locName){
		boolean uncertOK = true;
		for (HsDuration dur : durations){
			double [] excdArr = getUncertExcdArray();
			double [] sDevArr = getUncertSDevArray().get(dur);
			// An empty array for a duration, as addDuration creates, is reported and the per-row
			// checks are skipped.
			int size = sDevArr.length;
			if(size <= 0 || excdArr == null || excdArr.length < size){
				uncertOK = false;
				error[0] = error[0] + infString+":"+locName+":"+HydrologicSamplingI18n.getI18n("HSPane.UnSErr.Messg").getText();
				continue;
			}
			for(int i = 0; i < size; i++){
				double excd = excdArr[i];
				double sDev = sDevArr[i];
				//Check Exceedance Value
				if(excd < 0 || excd > 1){
					uncertOK = false;
					error[0] = error[0] + infString+":"+locName+":"+HydrologicSamplingI18n.getI18n("HSPane.UPRErr.Messg").getText();
				}
				//Check Standard Deviation
				if( sDev <= 0){
					uncertOK = false;
					error[0] = error[0] + infString+":"+locName+":"+HydrologicSamplingI18n.getI18n("HSPane.USRErr.Messg").getText();
				}
				// Once any error is found, the rest of this duration's rows are not checked.
				if(!uncertOK){
					break;//TODO do we add all the errors?
				}
			}
			if(uncertOK){
				//Validate the ordering of the exceedance column
				int orderExcd = ArraySorting.getArrayOrder(excdArr,-1);
				if(orderExcd == 0){
					uncertOK = false;
					error[0] = error[0] + infString+":"+locName+":"+HydrologicSamplingI18n.getI18n("HSPane.UPOErr.Messg").getText();
				}

			}
		}
		return uncertOK;
	}

	void removeDuration(HsDuration duration){
		_uncertSDevArr.remove(duration);
	}
	/**
	 *  Gets the durations
	 */
	public NavigableSet<HsDuration> getDurations()
	{
		// The cast holds because a TreeMap key set is a NavigableSet; removals through it also
		// remove from the map.
		return (NavigableSet<HsDuration>) _uncertSDevArr.keySet();
	}

	/**
	 * saves the data to the given element
	 */
	public void saveData(org.jdom.Element freqElem)
	{

		// Each duration becomes a child named after the duration, with one Entry per
		// standard-deviation row that pairs it with the shared exceedance value at the same index.
		org.jdom.Element uTableElem = new org.jdom.Element("UncertUserDefTable");
		for (Map.Entry<HsDuration, double[]> entry : getUncertSDevArray().entrySet())
		{
			org.jdom.Element elem = new org.jdom.Element(entry.getKey().toString());
			entry.getKey().save(elem);

			double [] excdArr = getUncertExcdArray();
			double [] sDevArr = getUncertSDevArray().get(entry.getKey());
			int sizeU = sDevArr == null ? 0 : sDevArr.length;
			for(int i = 0; i < sizeU; i ++)
			{
				org.jdom.Element entryTableElem = new org.jdom.Element("Entry");
				//Exceedance array shorter than this table: write NaN
				if (i>=excdArr.length)
					entryTableElem.setAttribute("Excd", String.valueOf(Double.NaN));
				else
					entryTableElem.setAttribute("Excd", String.valueOf(excdArr[i]));

				entryTableElem.setAttribute("SDev", String.valueOf(sDevArr[i]));
				elem.addContent(entryTableElem);
			}
			uTableElem.addContent(elem);
		}
		freqElem.addContent(uTableElem);
	}

	/**
	 * add Duration and creates sets Standard Deviation new entry
	 */
	public void addDuration(HsDuration duration){
		// Starts with an empty array, which dataOk reports as an error until rows are set.
		_uncertSDevArr.put(duration, new double[0]);
	}

	/**
	 * load method
	 */
	void load(org.jdom.Element elem)
	{

		// Every duration child rewrites the single shared exceedance array, so after loading it
		// holds the values from the last duration read.
		org.jdom.Element uTableElem = elem.getChild("UncertUserDefTable");
		if (uTableElem != null)
		{
			for (Object obj : uTableElem.getChildren())
			{
				org.jdom.Element e = (org.jdom.Element) obj;
				HsDuration dur = new HsDuration();
				dur.load(e);
				if ( e != null && e.getChildren() != null)
				{
					List<?> entries = e.getChildren();
					int size = entries.size();
					double[] excdArr = new double[size];
					double[] sDevArr = new double[size];
					for (int i = 0; i < size; i++)
					{
						org.jdom.Element entryElem = (org.jdom.Element) entries.get(i);
						// Missing attributes default to Excd 0.5 and SDev 100.0.
						excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.5);
						sDevArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "SDev", 100.0);
					}
					setUncertExcdArray(excdArr);
					setUncertSDevArray(dur,sDevArr);
				}
			}
		}
	}
}
