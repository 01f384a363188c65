package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

/**
 * Handle user-defined ranking information for historic time series
 *
 */
public class HistoricTimeSeriesRankingInformation
{
	/** XML tag string for ranking location */
	public static final String RANKLOCATION = "RankingLocation";
	/** XML tag string for ranking parameter */
	public static final String RANKPARAMETER = "RankingParameter";
	/** XML tag string for ranking duration */
	public static final String RANKDURATION = "RankingDuration";
	/** xml tag string of the ranking information element; older data lacks it */
	private static final String HISTORICRANKINGINFO = "HistoricRankingInfo";
	
	/** default duration for ranking */
	public final static int DEFAULT_RANK_DURATION = 3;
	/** table of integer values for ranking duration */
	private final static int[] RANK_DURATION_TABLE = new int[] {1,2,3,5,7,15,30,45,60,90};
/**
 * returns the number of durations available for ranking
 * @return
 */
public static int getNumRankDurs()
{
	return RANK_DURATION_TABLE.length;
}
/**
 * Get the integer array version of the durations
 * @return
 */
public static Integer[] getRankDurTableI()
{
	Integer[] tableI = new Integer[getNumRankDurs()];
	for (int i = 0; i < tableI.length; ++i)
	{
		tableI[i] = RANK_DURATION_TABLE[i];
	}
	return tableI;
}
/**
 * Get the string array version of the durations
 * @return
 */
public static String[] getRankDurTableS()
{
	String[] tableS = new String[getNumRankDurs()];
	for (int i = 0; i < tableS.length; ++i)
	{
		tableS[i] = String.format("%d", RANK_DURATION_TABLE[i]);
	}
	return tableS;
}
	/** location pathname to use for ranking */
	private String _rankLocation = "";
	/** user selected parameter for ranking */
	private String _rankParameter = "";
	/** user selected duration for ranking */
	private int _rankDuration = DEFAULT_RANK_DURATION;
	
	/**
	 * Create an empty instance
	 */
	public HistoricTimeSeriesRankingInformation()
	{
	}
	/**
	 * Create a copy of information
	 * @param htsrInfo
	 */
	public HistoricTimeSeriesRankingInformation(HistoricTimeSeriesRankingInformation htsrInfo)
	{
		_rankLocation = htsrInfo._rankLocation;
		_rankParameter = htsrInfo._rankParameter;
		_rankDuration = htsrInfo._rankDuration;
	}

/**
 * Sets the location used for ranking
 * @param rankLocation
 */
public void setRankLocation(String rankLocation)
{
	_rankLocation = rankLocation;
}
/**
 * Returns the location used for ranking
 * @return
 */
public String getRankLocation(){return _rankLocation;}
/**
 * sets the duration used for ranking
 * @param rankDuration
 */
public void setRankDuration(int rankDuration)
{
	_rankDuration = rankDuration;
}
/**
 * gets the duration used for ranking
 * @return
 */
public int getRankDuration(){return _rankDuration;}
/**
 * Set the parameter for ranking
 * @param rankParameter - row for the heatmap
 */
public void setRankParameter(String rankParameter)
{
	_rankParameter = rankParameter;
}
/**
 * Get the parameter for ranking
 * @return - row for the heatmap
 */
public String getRankParameter(){return _rankParameter;}

/**
 * Use the supplied element containing historic information to initialize the parameters
 * Handle non-existent element, put in default information
 * @param shElem - parent element for historic ranking information
 */
public void loadData(Element shElem)
{
	// The absence of the child element marks the older format, which keeps the attributes on the
	// parent itself.
	Element rankingElem = shElem.getChild(HISTORICRANKINGINFO);
	if (rankingElem == null)
	{ // Older file, go ahead and parse older things
		loadLegacyData(shElem);
	} else {
		// location for ranking historical timeseries
		String rankLoc = rankingElem.getAttributeValue(RANKLOCATION);
		if (rankLoc != null)
		{
			setRankLocation(rankLoc);
		} else {
			setRankLocation("");
		}
		String rankParameter = rankingElem.getAttributeValue(RANKPARAMETER);
		if (rankParameter != null)
		{
			setRankParameter(rankParameter);
		} else {
			setRankParameter("");
		}
		// A missing or unreadable duration falls back to 3.
		setRankDuration(XMLUtilities.getAttributeValueAsInt(rankingElem, RANKDURATION,DEFAULT_RANK_DURATION));
	}
}
/**
 * Load the rank located in the values of older files
 * @param shElem - parent rank element
 */
public void loadLegacyData(Element shElem)
{
	// location for ranking historical timeseries
	String rankLoc = shElem.getAttributeValue(RANKLOCATION);
	// set an empty call name if attribute is missing, this will clear invalid choices
	setRankLocation(rankLoc == null ? "" : rankLoc);
	// set default rank duration if missing
	setRankDuration(XMLUtilities.getAttributeValueAsInt(shElem, RANKDURATION,DEFAULT_RANK_DURATION));
}
/**
 * saves the information from this instance to the parent element supplied
 * @param shElem - parent of this ranking information block
 */
public void saveData(Element shElem)
{
	// Always adds a new child, so saving twice into the same parent leaves two ranking elements.
	Element elem = new Element(HISTORICRANKINGINFO);
	
	elem.setAttribute(RANKLOCATION, getRankLocation());
	elem.setAttribute(RANKPARAMETER, getRankParameter());
	elem.setAttribute(RANKDURATION, String.valueOf(getRankDuration()));
	
	shElem.addContent(elem);
}
}
