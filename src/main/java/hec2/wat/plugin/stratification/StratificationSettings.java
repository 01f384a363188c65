/*
 * Holds the user's stratification choices: which distribution to use, which location tag is
 * stratified, the exceedance probability bound of the first bin, and whether stratification is on.
 * read and write move these to and from a StratificationSettings child of a JDOM element, and both
 * use the same validity check. Defaults are a Gumbel distribution, an empty tag, a bound of 1.E-7
 * and stratification off.
 */
package hec2.wat.plugin.stratification;

import org.jdom.Element;

import rma.stats.ContDist;
import rma.stats.ExponentialDist;
import rma.stats.GumbelDist;
import rma.stats.HalfNormalDist;
import rma.stats.NormalDist;
import rma.stats.UnifDist;

/**
 * Simple class used to keep track of user-editable stratification settings.
 * Minimal error checking.
 *
 */
public class StratificationSettings {

	/**
	 * Each constant pairs one distribution instance with a fixed minimum value in distribution
	 * space; because enum constants are single instances, every settings object using a constant
	 * shares the same ContDist.
	 */
	public enum StratificationDistribution {
		GUMBEL  (new GumbelDist(), -2.0),
		NORMAL  (new NormalDist(), -3.0),
		HALFNORMAL (new HalfNormalDist(true), 0.0),
		EXPONENTIAL (new ExponentialDist(), 0.0),
		UNIFORM (new UnifDist(), 0.0);
		
		final ContDist _distribution;
		final double _minValueInDistributionSpace;
		
		private StratificationDistribution(ContDist dist, double minValueInDistributionSpace) {
			_distribution = dist;
			_minValueInDistributionSpace=minValueInDistributionSpace;
		}
		public ContDist getDistribution() {
			return _distribution;
		}
		public double getMinValueInDistributionSpace() {
			return _minValueInDistributionSpace;
		}
		
	}
	
	private final static String STRATIFICATIONSETTINGSELEMENT = "StratificationSettings";
	private final static String STRATIFICATIONDIST = "StratificationDist";
	private final static String STRATIFICATIONLOCTAG = "StratificationLocTag";
	private final static String STRATIFICATIONFIRSTBOUND = "StratificationFirstBound";
	private static final String APPLYSTRATIFICATION = "ApplyStratification";
	
	private boolean _applyStratification=false;
	private StratificationDistribution _distribution = StratificationDistribution.GUMBEL;
	private String _stratificationLocationTag = "";
	/**
	 * Written under the first-bound attribute and set through setUpperBoundOfFirstBin, so these
	 * names all refer to this one field.
	 */
	private double _minimumExceedanceProbability=1.E-7;

	public StratificationSettings() {}
	
	//copy ctor
	public StratificationSettings(StratificationSettings other) {
		_applyStratification = other._applyStratification;
		_distribution = other._distribution;
		_stratificationLocationTag = other._stratificationLocationTag;
		_minimumExceedanceProbability = other._minimumExceedanceProbability;
	}
		
	public StratificationSettings(StratificationDistribution dist, String stratificationLocationTag, double upperBoundOfFirstBin, boolean applyStratification) {
		_distribution = dist;
		_stratificationLocationTag = stratificationLocationTag;
		_minimumExceedanceProbability = upperBoundOfFirstBin;
		_applyStratification = applyStratification;
	}
	
	public boolean read(Element e) {
		boolean retval=true;
		// A missing child element leaves every field unchanged and returns true.
		Element settings = e.getChild(STRATIFICATIONSETTINGSELEMENT);
		
		if (settings != null) {
			String distName = settings.getAttributeValue(STRATIFICATIONDIST);
			if (distName !=null) {
				// The name is upper-cased first, so "gumbel" reads as GUMBEL; an unknown name
				// makes valueOf throw IllegalArgumentException.
				_distribution = StratificationDistribution.valueOf(distName.toUpperCase());
			}
			
			String stratificationTag =  settings.getAttributeValue(STRATIFICATIONLOCTAG);
			if (stratificationTag != null) {
				_stratificationLocationTag = stratificationTag;
			}
			
			String firstBoundString = settings.getAttributeValue(STRATIFICATIONFIRSTBOUND);
			if (firstBoundString != null) {
				// Double.parseDouble throws NumberFormatException for a non-numeric bound.
				_minimumExceedanceProbability = Double.parseDouble(firstBoundString);
			}
			
			String applyStratificationString =  settings.getAttributeValue(APPLYSTRATIFICATION);
			if (applyStratificationString != null) {
				_applyStratification =  Boolean.parseBoolean(applyStratificationString);
			}
			
			// The fields are already assigned when the check runs, so a bound of 0.6 is kept while
			// read returns false.
			retval = areSettingsValid();
		}
		return retval;

	}
	
	/**
	 * The bound must lie in [0, 0.5); for example, 0.0 and 0.4999 pass and 0.5 fails.
	 */
	private boolean areSettingsValid() {
		return _distribution != null && _stratificationLocationTag != null
				&& _minimumExceedanceProbability >= 0. &&  _minimumExceedanceProbability < 0.5;
	}
	
	public void write(Element e) {
		// Settings that fail the check add nothing to the element, so a later read keeps whatever
		// values the reader already holds.
		if (areSettingsValid()) {
			Element settings = new Element(STRATIFICATIONSETTINGSELEMENT);
			settings.setAttribute(STRATIFICATIONDIST, _distribution.name());
			settings.setAttribute(STRATIFICATIONLOCTAG, _stratificationLocationTag);
			settings.setAttribute(STRATIFICATIONFIRSTBOUND, String.valueOf(_minimumExceedanceProbability));
			settings.setAttribute(APPLYSTRATIFICATION, String.valueOf(_applyStratification));
			e.addContent(settings);
		}
	}
	
	public boolean applyStratification() {
		return _applyStratification;
	}
	
	public void setApplyStratification(boolean isApply) {
		_applyStratification=isApply;
	}
	
	public boolean isStratificationIdentifier(String name) {
		// Exact, case-sensitive match; a null tag matches nothing.
		return _stratificationLocationTag != null && _stratificationLocationTag.equals(name);
	}

	public ContDist getDistribution() {
		return _distribution.getDistribution();
	}

	public double getMinimumValueInDistributionSpace() {
		return _distribution.getMinValueInDistributionSpace();
	}
	
	public StratificationDistribution getStratificationDistribution() {
		return _distribution;
	}
	
	public void setDistributionType(StratificationDistribution dist) {
		_distribution=dist;
	}

	public String getStratificationLocationTag() {
		return _stratificationLocationTag;
	}

	public void setStratificationLocationTag(String tag) {
		_stratificationLocationTag=tag;
	}	
	
	public double getMinimumExceedanceProbability() {
		return _minimumExceedanceProbability;
	}
	
	/**
	 * Sets the same field returned by getMinimumExceedanceProbability; the range is checked only
	 * in read and write, not here.
	 */
	public void setUpperBoundOfFirstBin(double bound) {
		_minimumExceedanceProbability=bound;
	}

}
