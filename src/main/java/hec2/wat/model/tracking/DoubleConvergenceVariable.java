/*
 * Holds a double-valued convergence quantity whose stored value is the raw input passed through a
 * selectable transform: none, absolute value, exponential or natural log. The statistic set on the
 * instance picks the transform in computeValue, and clear resets the value to negative infinity.
 */
package hec2.wat.model.tracking;

import java.util.Arrays;
import java.util.List;

public class DoubleConvergenceVariable extends ConvergenceVariable
{
	private static final long		serialVersionUID	= 8037513560951635755L;

	public static final String		STAT_NONE			= "None";
	public static final String		STAT_ABS			= "Abs";
	public static final String		STAT_EXP			= "Exp";
	public static final String		STAT_LOG			= "Log";

	private static final List<String>	_stats				= Arrays.asList(STAT_NONE, STAT_ABS, STAT_EXP, STAT_LOG);

	public DoubleConvergenceVariable()
	{
		super();
		setStatistic(STAT_NONE);
	}

	@Override
	public List<String> getAllStatistics()
	{
		return _stats;
	}

	@Override
	public DoubleConvergenceVariable clone()
	{
		// Starts from the superclass copy, then re-applies each property through its setter, so
		// the clone carries this instance's plugin, naming, parameter, statistic, value and
		// convergence settings.
		DoubleConvergenceVariable clonedCV = (DoubleConvergenceVariable)super.clone();
		clonedCV.setPlugin(getPlugin());
		clonedCV.setName(getName());
		clonedCV.setDescription(getDescription());
		clonedCV.setParamId(getParamId());
		clonedCV.setParameter(getParameter());
		clonedCV.setUnits(getUnits());
		clonedCV.setStatistic(getStatistic());
		clonedCV.setValue(getValue());
		clonedCV.setConfidence(getConfidence());
		clonedCV.setRelError(getRelError());
		return clonedCV;
	}

	public void computeValue(double value)
	{
		double computedValue = value;
		
		// Matching is case-insensitive, and a null statistic counts as None; a name outside the
		// four constants also stores the raw value. Example: with Log, 1.0 stores 0.0 and -2.0
		// stores NaN; with Abs, -3.0 stores 3.0.
		if (getStatistic() == null || getStatistic().equalsIgnoreCase(STAT_NONE))
			computedValue = value;
		else if (getStatistic().equalsIgnoreCase(STAT_ABS))
			computedValue = Math.abs(value);
		else if (getStatistic().equalsIgnoreCase(STAT_EXP))
			computedValue = Math.exp(value);
		else if (getStatistic().equalsIgnoreCase(STAT_LOG))
			computedValue = Math.log(value);
		
		setValue(computedValue);
	}
	
	@Override
	public String getElementName()
	{
		return "DoubleConvergenceVariable";
	}

	@Override
	public void clear() {
		setValue(Double.NEGATIVE_INFINITY);
	}

	@Override
	public DoubleConvergenceVariable copy()
	{
		return clone();
	}

}
