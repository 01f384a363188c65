package hec2.wat.model.skipRules;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

/**
 * Aggregate (MIN, MAX or AVG) over a time series argument; prints as "NAME(" and is paired with a
 * closing paren operator.
 */
public class FunctionOperator extends AbstractExpressionOperator
{
	private String _functionName;

	public FunctionOperator()
	{
		// A new operator starts as MAX.
		clear();
	}

	public FunctionOperator(String functionName)
	{
		this();
		setFunctionName(functionName);
	}

	public void clear()
	{
		// Because clear resets to MAX, text that names no known function parses as MAX.
		setFunctionName(OperMaxText);
	}

	public String getFunctionName()
	{
		return _functionName;
	}

	public void setFunctionName(String functionName)
	{
		_functionName = functionName;
	}

	public boolean hasOpeningParen()
	{
		return true;
	}

	public boolean hasClosingParen()
	{
		// The closing paren is a separate ClosingParenOperator, which ExpressionTable adds.
		return false;
	}

	/** Reads MIN(, MAX( or AVG(; other text leaves MAX. */
	public void parse(String dataToParse)
	{
		clear();
		for (String name : new String[] {OperMinText, OperMaxText, OperAvgText})
		{
			if (dataToParse != null && dataToParse.startsWith(name + OpenPText))
			{
				setFunctionName(name);
			}
		}
	}

	public static boolean isFunctionOperator(String dataToParse)
	{
		// The name must be followed directly by the opening paren; a space between them does not
		// match.
		return dataToParse != null && (dataToParse.startsWith(OperMinText + OpenPText) || dataToParse.startsWith(OperMaxText + OpenPText)
			|| dataToParse.startsWith(OperAvgText + OpenPText));
	}

	public String toString()
	{
		// Prints only the name and "("; the matching ")" prints from its own operator.
		return _functionName + OpenPText;
	}

	/**
	 * The function of the series' values; null, with a message in src, for an unknown name or a
	 * series the math cannot take.
	 */
	public Double evaluate(SkipRulesContainer src, SkipRuleTable srt, TimeSeriesContainer tsc)
	{
		try
		{
			TimeSeriesMath tsm = new TimeSeriesMath(tsc);
			// Names are compared exactly, so a name in other letter case is undefined.
			if (OperMaxText.equals(_functionName))
			{
				return tsm.max();
			}
			else if (OperMinText.equals(_functionName))
			{
				return tsm.min();
			}
			else if (OperAvgText.equals(_functionName))
			{
				return tsm.mean();
			}
			// Reached only for a name set through setFunctionName that is none of the three.
			src.addComputeErrorMessage("Undefined function type " + _functionName);
		}
		catch (HecMathException e)
		{
			src.addComputeErrorMessage("Error evaluating function " + _functionName);
		}
		return null;
	}
}
