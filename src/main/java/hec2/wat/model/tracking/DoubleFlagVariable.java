/*
 * Turns a double reading into a boolean flag. The reading is first transformed by the chosen
 * statistic (none, absolute value, exponential or natural log), then compared with the reference
 * using less-than or greater-than. A new instance starts with no transform and greater-than;
 * computeFlag is the entry point and stores its result with setFlag.
 */
package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class DoubleFlagVariable extends FlagVariable<Double>
{
	private static final long		serialVersionUID	= 3893095984572509500L;

	public static final String		STAT_NONE			= "None";
	public static final String		STAT_ABS			= "Abs";
	public static final String		STAT_EXP			= "Exp";
	public static final String		STAT_LOG			= "Log";

	private static final List<String>	_stats				= Arrays.asList(STAT_NONE, STAT_ABS, STAT_EXP, STAT_LOG);

	public static final String		COMP_LT				= "<";
	public static final String		COMP_GT				= ">";

	private static final List<String>	_comps				= Arrays.asList(COMP_LT, COMP_GT);

	public DoubleFlagVariable()
	{
		super();
		setStatistic(STAT_NONE);
		setComparison(COMP_GT);
	}

	@Override
	public DoubleFlagVariable clone()
	{
		DoubleFlagVariable clonedFV = (DoubleFlagVariable)super.clone();
		clonedFV.setPlugin(getPlugin());
		clonedFV.setName(getName());
		clonedFV.setDescription(getDescription());
		clonedFV.setParamId(getParamId());
		clonedFV.setUnits(getUnits());
		clonedFV.setStatistic(getStatistic());
		clonedFV.setComparison(getComparison());
		clonedFV.setReference(getReference());
		return clonedFV;
	}

	@Override
	public List<String> getAllStatistics()
	{
		return _stats;
	}

	@Override
	public List<String> getAllComparisons()
	{
		return _comps;
	}

	/**
	 * Uses the same case-insensitive dispatch as the statistic list; a null statistic, None or an
	 * unrecognised name returns the input unchanged.
	 */
	private double computeValue(double value) {
		
		double computedValue = value;
		
		if (getStatistic() != null && !getStatistic().equalsIgnoreCase(STAT_NONE))
		{
			if (getStatistic().equalsIgnoreCase(STAT_ABS))
				computedValue = Math.abs(value);
			else if (getStatistic().equalsIgnoreCase(STAT_EXP))
				computedValue = Math.exp(value);
			else if (getStatistic().equalsIgnoreCase(STAT_LOG))
				computedValue = Math.log(value);
		}
		else
		{
			computedValue = value;
		}
		
		return computedValue;
	}
	
	public void computeFlag(double rawValue)
	{
		double value = computeValue(rawValue);
		
		// The comparison is strict. With reference 1.0 and statistic Abs, a raw -1.5 becomes 1.5
		// and flags true under ">", while exactly 1.0 flags false; an unrecognised comparison
		// always clears the flag.
		if (getComparison().equals(COMP_LT))
			setFlag(value < getReference());
		else if (getComparison().equals(COMP_GT))
			setFlag(value > getReference());
		else
			setFlag(false);
	}
	

	@Override
	public Double loadValue(Element element) {
		// An element without a Value attribute loads as 0.0.
		return XMLUtilities.getAttributeValueAsDouble(element, "Value",0.0);
	}

	@Override
	public void clear() {
		setValue(Double.NEGATIVE_INFINITY);
	}

	@Override
	public TrackableVariable copy()
	{
		return clone();
	}
	
}
