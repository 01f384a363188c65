/*
 * Holds the hydrograph sampling settings for historic time series: ranking information, an
 * uncertainty method with its user YOR value, and a list of exceedance probabilities. The
 * constructor seeds defaults. dataOK validates the settings and appends localized messages to
 * error[0]. saveData and loadData round-trip the settings through a JDOM element. When the
 * probability sub-element is absent, loadLegacyData rebuilds the list from the default table plus
 * an optional file named by the HSEPFILE system property.
 */
package hec2.wat.plugin.hs.hs2.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class HsHydroHstSettHydroData
  implements Cloneable
{
	/**
	 * Preconfigured exceedance probabilities
	 * <p>
	 */
	private final static double[] DefaultExceedProbTable =
	{.02, .01, .005, .004, .002, .001};
	/**
	 * The set of uncertainty analysis methods supported.
	 * <p>
	 */
	public final static String UNCERT_HIST_REC = "Historical_Record";
	public final static String UNCERT_USER_DEF = "User_Defined";
	public final static String UNCERT_NONE     = "None";
	/**
	 * dataOK accepts only these values, compared case sensitively, so a null or differently cased
	 * method string fails validation.
	 */
	private final static String[] UncertMethodTable =
	{UNCERT_HIST_REC, UNCERT_USER_DEF, UNCERT_NONE};

	/**
	 * Integer.MIN_VALUE marks an unset YOR; because it is not positive, dataOK rejects it whenever
	 * the method is User_Defined.
	 */
	public final static int DEFAULT_UNCERT_USER_YOR = Integer.MIN_VALUE;

	private HistoricTimeSeriesRankingInformation _rankingInformation;
	private String _uncertMethod;
	private int _uncertUserYOR;
	/**
	 * Kept in insertion order; addExceedProb does not reject duplicates.
	 */
	private List<Double> _exceedProbList;

	/**
	 * A new instance starts as User_Defined with the six default probabilities in table order, .02
	 * down to .001.
	 */
	public HsHydroHstSettHydroData()
	{
		_rankingInformation = new HistoricTimeSeriesRankingInformation();
		_uncertMethod       = UNCERT_USER_DEF;
		_uncertUserYOR      = DEFAULT_UNCERT_USER_YOR;
		// Add the default list of exceedance probabilities.
		_exceedProbList     = new ArrayList<>();
		int size = DefaultExceedProbTable.length;
		for (int i = 0; i < size; i++)
		{
			addExceedProb(DefaultExceedProbTable[i]);
		}
	}

	/*
	 * reset the settings and empty the exceedance probability list
	 */
	public void clear()
	{
		// Unlike the constructor, clear selects Historical_Record and leaves no probabilities at
		// all.
		_rankingInformation = new HistoricTimeSeriesRankingInformation();
		_uncertMethod       = UNCERT_HIST_REC;
		_uncertUserYOR      = DEFAULT_UNCERT_USER_YOR;
		_exceedProbList.clear();
	}

	public void setUncertMethod(String uMethod)
	{
		_uncertMethod = uMethod;
	}
	public String getUncertMethod()
	{
		return _uncertMethod;
	}

	public void setUncertUserYOR(int userYOR)
	{
		_uncertUserYOR = userYOR;
	}
	public int getUncertUserYOR()
	{
		return _uncertUserYOR;
	}

	/**
	 * Null empties the current list in place; otherwise the caller's list object itself is stored,
	 * so later changes through either reference are shared.
	 */
	public void setExceedProbList(List<Double> epList)
	{
		if (epList == null)
		{
			_exceedProbList.clear();
		} else {
			_exceedProbList = epList;
		}
	}

	public void addExceedProb(Double ep)
	{
		_exceedProbList.add(ep);
	}

	/**
	 * Uses remove(Object), so only the first element equal to ep is removed.
	 */
	public void removeExceedProb(Double ep)
	{
		_exceedProbList.remove(ep);
	}

	public List<Double> getExceedProbList()
	{
		return _exceedProbList;
	}

	/**
	 * Return period is 1/p truncated to int: 0.02 gives 50, 0.004 gives 250, 0.003 gives 333; p of
	 * 0 yields infinity, which the cast turns into Integer.MAX_VALUE.
	 */
	public static int getReturnPeriodFromExceedProb(double exceedProb)
	{
		return (int)(1 / exceedProb);
	}

	/**
	 * Set sampling data.
	 * <p>
	 *
	 * @param info - The ranking Information to put in this HsHydroHstSettHydroData
	 * container.
	 */
	public void setRankingInformation(HistoricTimeSeriesRankingInformation info)
	{
		_rankingInformation = info;
	}

	/**
	 * Get sampling data (the actual data)
	 * <p>
	 *
	 * @return sampling data
	 */
	public HistoricTimeSeriesRankingInformation getHistoricTimeSeriesRankingInformation()
	{
		return _rankingInformation;
	}

	public HsHydroHstSettHydroData clone() throws CloneNotSupportedException
	{
		// super.clone copies fields shallowly, so the setters below swap in a copied ranking
		// object and a fresh list; the Double elements are immutable and can be shared.
		HsHydroHstSettHydroData clonedSH = (HsHydroHstSettHydroData) super.clone();
		clonedSH.setRankingInformation( new HistoricTimeSeriesRankingInformation(
			getHistoricTimeSeriesRankingInformation()));
		clonedSH.setUncertMethod(getUncertMethod());
		clonedSH.setUncertUserYOR(getUncertUserYOR());
		clonedSH.setExceedProbList(new ArrayList<Double>());
		int size = _exceedProbList.size();
		for (int i = 0; i < size; i++)
		{
			Double ep = _exceedProbList.get(i);
			clonedSH.addExceedProb(ep);
		}
		return clonedSH;
	}

	/**
	 * Returns false with no message when error is null or empty; otherwise every check runs and
	 * each failure appends to error[0], so several messages can accumulate.
	 */
	public boolean dataOK(String[] error, HistoricalLocationAndParameterSettingsContainer settingsContainer)
	{
		if (error == null || error.length < 1)
		{
			return false;
		}

		String stString = HydrologicSamplingI18n.getI18n("HSPanel.Label.Settings").getText();
		String hyString = HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText();

		boolean rhlOK = true;
		String loc = getHistoricTimeSeriesRankingInformation().getRankLocation();
		String par = getHistoricTimeSeriesRankingInformation().getRankParameter();
		// Short-circuiting means the container is queried only when both location and parameter
		// are non-null.
		if (loc == null || par == null || settingsContainer.getSettings(loc, par) == null)
		{
			rhlOK = false;
			error[0] += stString + ":" + hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.RLErr.Messg").getText();
		}
		boolean rhdOK = true;
		if (getHistoricTimeSeriesRankingInformation().getRankDuration() <=0)
		{
			rhdOK = false;
			error[0] += stString + ":" + hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.RDErr.Messg").getText();
		}
		boolean umOK = true;
		// The getter might return null.
		if (!Arrays.asList(UncertMethodTable).contains(getUncertMethod()))
		{
			umOK = false;
			error[0] += stString + ":" + hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.UMErr.Messg").getText();
		}
		boolean yorOK = true;
		// equalsIgnoreCase lets "user_defined" reach this check even though the case-sensitive
		// table check above already rejected it.
		if (UNCERT_USER_DEF.equalsIgnoreCase(getUncertMethod()) &&
		    getUncertUserYOR() <= 0)
		{
			yorOK = false;
			error[0] += stString + ":" + hyString + ":" + HydrologicSamplingI18n.getI18n("HSPane.YORErr.Messg").getText();
		}
		boolean epOK = true;
		// The loop stops at the first value outside the open interval (0,1), such as 0.0 or 1.0,
		// so the list adds at most one message.
		for (Iterator<Double> iter=getExceedProbList().iterator();
		     epOK && iter.hasNext();)
		{
			Double ep = iter.next();
			if (ep <= 0.0 || ep >= 1.0)
			{
				epOK = false;
				error[0] += stString + ":" + hyString +
						":" + HydrologicSamplingI18n.getI18n("HSPane.YORErr.Messg").getText();
			}
		}

		return (rhlOK && rhdOK && umOK && yorOK && epOK);
	}

	/**
	 * save data to XML element
	 * <p>
	 *
	 * @param shElem element with alternative information
	 *
	 * @return true if success
	 */
	public boolean saveData(Element shElem)
	{
		// The ranking object writes into the same element first, and the attributes here are added
		// alongside its content.
		_rankingInformation.saveData(shElem);
		shElem.setAttribute("UncertMethod", getUncertMethod());
		// Written only for User_Defined; on load a missing attribute becomes
		// DEFAULT_UNCERT_USER_YOR.
		if (UNCERT_USER_DEF.equalsIgnoreCase(getUncertMethod()))
		{
			shElem.setAttribute("UncertUserYOR", String.valueOf(getUncertUserYOR()));
		}

		// Save the exceed prob list in a sub-element
		Element epTableElem = new Element("ExceedanceProbs");
		shElem.addContent(epTableElem);
		// Each probability becomes an Entry child in list order, for example Entry EP="0.02".
		for (Iterator<Double> iter=getExceedProbList().iterator(); iter.hasNext();)
		{
			Element epElem = new Element ("Entry");
			epElem.setAttribute("EP", String.valueOf(iter.next()));
			epTableElem.addContent(epElem);
		}
		return true;
	}

	/**
	 * load data from XML element
	 * <p>
	 *
	 * @param shElem element with alternative information
	 *
	 * @return true if success
	 */
	public boolean loadData(Element shElem)
	{
		_rankingInformation.loadData(shElem);

		// The next parm may be missing from the xml
		String uMethod = shElem.getAttributeValue("UncertMethod");
		// A missing UncertMethod attribute falls back to Historical_Record.
		setUncertMethod(uMethod == null ? UNCERT_HIST_REC : uMethod);
		setUncertUserYOR(XMLUtilities.getAttributeValueAsInt(shElem,
				"UncertUserYOR",
				DEFAULT_UNCERT_USER_YOR));

		// The ExceedanceProb list appear as a sub-element of the HS elem
		getExceedProbList().clear();
		Element epTableElem = shElem.getChild("ExceedanceProbs");
		if (epTableElem != null)
		{
			// Children are read whatever their tag, and missing or unparseable EP values default
			// to NaN and are skipped; range checks are left to dataOK.
			List<?> eps = epTableElem.getChildren();
			for (int i=0; i < eps.size(); i++)
			{
				Element entryElem = (Element) eps.get(i);
				if (entryElem != null)
				{
					Double ep = XMLUtilities.getAttributeValueAsDouble(entryElem, "EP", Double.NaN);
					if (!ep.isNaN() && !ep.isInfinite())
					{
						addExceedProb(ep);
					}
				}
			}
		}	else {
			// A missing ExceedanceProbs child is treated as the older layout.
			loadLegacyData();
		}

		return true;
	}

	/**
	 * Merges the defaults with file entries, sorts the result, and installs it as a new list
	 * object rather than filling the existing one.
	 */
	private void loadLegacyData()
	{
		/*
		 * load pre-configured exceedance probability list
		 */
		double epTable[] = DefaultExceedProbTable;
		List<Double> epList = new ArrayList<>();
		int size = (epTable == null) ? 0 : epTable.length;
		for (int i=0; i < size; i++) {
			epList.add(Double.valueOf(epTable[i]));
		}

		/*
		 * look for user specified exceedance probability file
		 */
		String epFileName = System.getProperty("HSEPFILE");
		RmaFile epFile = FileManagerImpl.getFileManager().getFile(epFileName);
		// A null file from the file manager leaves only the defaults.
		if (epFile != null) {
			Document doc;
			doc = XMLUtilities.loadDocument(epFile);
			if (doc != null) {
				double ep;
				Element root = doc.getRootElement();
				if (root != null) {
					// Only a root named UserEPTable is read; children of any tag supply a
					// lowercase "ep" attribute, and a missing one defaults to 0.0, which the range
					// test then drops.
					if ("UserEPTable".equals(root.getName())) {
						// this is a UserEPTable node
						List<?> epElements;
						epElements = root.getChildren();
						if (epElements != null) {
							for (int i=0; i < epElements.size(); i++) {
								Element epElem = (Element)epElements.get(i);
								if (epElem != null) {
									ep = XMLUtilities.getAttributeValueAsDouble(epElem, "ep", 0.0);
									if (!Double.isNaN(ep) && !Double.isInfinite (ep)) {
										// Keeps values strictly between 0 and 1 that are not
										// already present, so a file repeating a default adds
										// nothing.
										if (ep > 0.0 && ep < 1.0 && !epList.contains(ep)) {
											epList.add(ep);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Descending order puts larger probabilities first; a file value 0.05 gives 0.05, .02,
		// .01, .005, .004, .002, .001.
		Collections.sort(epList, Collections.reverseOrder());
		setExceedProbList(epList);
	}
}
