/*
 * Describes local flow at one site as either a ratio of peak or its own frequency curve, chosen by
 * LocFlowType. Validation, saving and loading branch on that type and touch only the ratio or only
 * the nested HsHydroArtFlowData, while the other value is kept but ignored. In XML, site, link and
 * type go on the given element, and the type-specific data goes in a child element named after the
 * type constant.
 */
package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import org.jdom.Element;

/**
 * HEC-HS -- Hydrologic Sampling --
 * only <code>start up</code> for <code>flow</code> data
 * located in upstream (local flow for site on a reach)
 */
public class HsHydroArtLFlowData implements Comparable<HsHydroArtLFlowData>, Cloneable {
	
	public enum LocFlowType {
		RatioPeak, FreqCurve;
	};
	
	private String _siteName;
	private String _linkName;
	private LocFlowType _locType = LocFlowType.RatioPeak;
	/**
	 * Defaults to 1, the same value loadData uses when RatioOfPeak is missing.
	 */
	private double _ratioOfPeak = 1;
	/**
	 * Created at construction so getFreqCurve returns an object until someone sets null; clone
	 * copies it by cloning.
	 */
	HsHydroArtFlowData _freqCurve = new HsHydroArtFlowData(null, null);
	
	public HsHydroArtLFlowData() {
		super();
	}
	public HsHydroArtLFlowData(final String siteName) {
		this._siteName = siteName;
	}
	
	public void setSiteName(final String siteName) {
		this._siteName = siteName;
	}
	public String getSiteName() {
		return _siteName;
	}

	public void setLinkName(final String linkName) {
		this._linkName = linkName;
	}
	public String getLinkName() {
		return _linkName;
	}
	
	public void setLocType(final LocFlowType lType) {
		this._locType = lType;
	}
	public LocFlowType getLocType() {
		return _locType;
	}
	
	public void setRatioOfPeak(final double ratio) {
		_ratioOfPeak = ratio;
	}
	public double getRatioOfPeak() {
		return _ratioOfPeak;
	}
	
	public void setFreqCurve(final HsHydroArtFlowData freqCurve) {
		_freqCurve = freqCurve;
	}
	public HsHydroArtFlowData getFreqCurve() {
		return _freqCurve;
	}

	/**
	 * The nested frequency curve is cloned so the copy can be edited independently of the
	 * original.
	 */
	public HsHydroArtLFlowData clone() throws CloneNotSupportedException {
		final HsHydroArtLFlowData clonedPff = (HsHydroArtLFlowData) super.clone();
		
		clonedPff._siteName = _siteName;
		clonedPff._linkName = _linkName;
		clonedPff._locType = _locType;
		clonedPff._ratioOfPeak = _ratioOfPeak;
		clonedPff._freqCurve = (HsHydroArtFlowData) _freqCurve.clone();
		
		return clonedPff;
	}
	
	/**
	 * Runs every check instead of stopping at the first, so error[0] can collect several messages;
	 * a ratio of zero passes, and only negative ratios fail.
	 */
	public boolean dataOK(final String[] error) {
		if(error == null || error.length < 1)
			return false;
		
		final String locString = HydrologicSamplingI18n.getI18n("HSPanel.Label.LocalPanel").getText();
		
		boolean linkOK = true;
		if(getLinkName() == null || getLinkName().length() < 1) {
			linkOK = false;
			error[0] += locString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.LkErr.Messg").getText();
		}
		boolean ratioOK = true, freqOK = true;
		if(getLocType() == LocFlowType.RatioPeak) {
			if(getRatioOfPeak() < 0) {
				ratioOK = false;
				error[0] += locString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.ERErr.Messg").getText();
			}
		}
		else if(getLocType() == LocFlowType.FreqCurve) {
			freqOK = getFreqCurve().dataOK(error);
		}
		
		return linkOK && ratioOK && freqOK;
	}
	
	public boolean saveData(final Element locElem) {
		locElem.setAttribute("CompPtName", getSiteName());
		if(getLinkName() != null && !getLinkName().equals(""))
			locElem.setAttribute("LinkName", getLinkName());
		locElem.setAttribute("LocType", getLocType().name());
		boolean saveOK = true;
		// For example, type FreqCurve produces a child element named FreqCurve that holds the
		// curve's own data.
		final Element locTypeElem = new Element(getLocType().name());
		if(getLocType() == LocFlowType.RatioPeak)
			locTypeElem.setAttribute("RatioOfPeak", String.valueOf(getRatioOfPeak()));
		else if(getLocType() == LocFlowType.FreqCurve) {
			// Pushes this site name into the curve before saving, so the curve's site changes as a
			// side effect.
			getFreqCurve().setSiteName(getSiteName());
			saveOK = saveOK && getFreqCurve().saveData(locTypeElem);
		}
		locElem.addContent(locTypeElem);
		
		return saveOK;
	}
	
	public boolean loadData(final Element locElem) {
		setSiteName(locElem.getAttributeValue("CompPtName"));
		setLinkName(locElem.getAttributeValue("LinkName"));
		// LocType must name a constant; a missing or unknown value throws instead of returning
		// false.
		setLocType(LocFlowType.valueOf(locElem.getAttributeValue("LocType")));
		final Element locTypeElem = locElem.getChild(getLocType().name());
		
		// Returns false when the type's child element is absent, after site, link and type are
		// already set.
		if(locTypeElem == null) return false;
		boolean loadOK = true;
		if(getLocType() == LocFlowType.RatioPeak)
			setRatioOfPeak(XMLUtilities.getAttributeValueAsDouble(locTypeElem, "RatioOfPeak", 1.0));
		else if(getLocType() == LocFlowType.FreqCurve)
			loadOK = loadOK && getFreqCurve().loadData(locTypeElem);
		
		return loadOK;
	}

	/**
	 * Orders by site name; a null site name on this side throws NullPointerException.
	 */
	public int compareTo(final HsHydroArtLFlowData anotherLOC){
		return getSiteName().compareTo(anotherLOC.getSiteName());
	}

}
