/*
 * Holds a skip-rule expression as a flat operator list. parse turns text into operators, toString
 * writes them back, and evaluate reduces them to one number for a simulation. Operators keep
 * written order, and each function or lookup is followed later by its closing paren, so evaluate
 * can treat the list as nested depths while walking right to left. The list returned by
 * getOperators is the live list, and parse clears it first.
 */
package hec2.wat.model.skipRules;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.wat.editors.skiprules.ClosingParenOperator;
import hec2.wat.model.FrmSimulation;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of expression operators; a null element stands for an unset slot and prints as
 * "** Not Set **".
 */
public class ExpressionTable
{
	private final List<AbstractExpressionOperator> _operators = new ArrayList<AbstractExpressionOperator>();

	public ExpressionTable()
	{
	}

	public ExpressionTable(String expressionText)
	{
		this();
		parse(expressionText);
	}

	public List<AbstractExpressionOperator> getOperators() { return _operators; }
	public int size() { return _operators.size(); }
	public AbstractExpressionOperator get(int idx) { return _operators.get(idx); }
	public void add(AbstractExpressionOperator operator) { _operators.add(operator); }
	public void add(int idx, AbstractExpressionOperator operator) { _operators.add(idx, operator); }
	public void set(int idx, AbstractExpressionOperator operator) { _operators.set(idx, operator); }
	public void remove(int idx) { _operators.remove(idx); }

	/**
	 * Tokenizes left to right into unset slots, "+", functions and lookups with their closing
	 * parens, scalar values and time series; text no operator recognizes ends the parse with an
	 * unset slot. Parens left open are closed at the end.
	 */
	public void parse(String dataToParse)
	{
		_operators.clear();
		// Counts functions and lookups whose closing paren has not yet been read.
		int depth = 0;
		while (dataToParse != null && !dataToParse.trim().isEmpty())
		{
			dataToParse = dataToParse.trim();
			if (AbstractExpressionOperator.isNullExpression(dataToParse))
			{
				add(null);
				dataToParse = dataToParse.substring(AbstractExpressionOperator.ExpNotSet.length());
			}
			else if (PlusOperator.isPlusExpression(dataToParse))
			{
				add(new PlusOperator());
				dataToParse = dataToParse.substring(AbstractExpressionOperator.PlusText.length());
			}
			else if (ClosingParenOperator.isCloseParen(dataToParse))
			{
				// A ")" with no open paren is consumed but adds no operator, so stray closes
				// cannot unbalance the list.
				if (depth > 0)
				{
					add(new ClosingParenOperator());
					depth--;
				}
				dataToParse = dataToParse.substring(AbstractExpressionOperator.ClosePText.length());
			}
			else if (FunctionOperator.isFunctionOperator(dataToParse))
			{
				// The function name is the text before "("; the "(" is consumed and its argument
				// is tokenized next.
				int idxOpen = dataToParse.indexOf(AbstractExpressionOperator.OpenPText);
				add(new FunctionOperator(dataToParse.substring(0, idxOpen)));
				depth++;
				dataToParse = dataToParse.substring(idxOpen + 1);
			}
			else if (TableLookupOperator.isLookupOperator(dataToParse))
			{
				TableLookupOperator lookup = new TableLookupOperator();
				// The lookup reads its own details from the text; the code below only decides how
				// far to skip.
				lookup.parse(dataToParse);
				add(lookup);
				depth++;
				int idxOpen = dataToParse.indexOf(AbstractExpressionOperator.OpenPText);
				int idxParam = dataToParse.indexOf(AbstractExpressionOperator.TblLookParamPrefix, idxOpen + 1);
				// If the argument starts with the table prefix, or the param prefix sits right
				// after "(", parsing resumes one character past the param prefix's first position;
				// otherwise it resumes just after "(".
				if (!dataToParse.startsWith(AbstractExpressionOperator.TblLookTablePrefix, idxOpen + 1) && idxParam != idxOpen + 1)
				{
					idxParam = -1;
				}
				dataToParse = dataToParse.substring(idxParam < 0 ? idxOpen + 1 : idxParam + 1);
			}
			else
			{
				// A scalar is tried before a time series, and exactly the matched text is
				// consumed.
				String s = ScalarOperator.parseScalarValue(dataToParse);
				if (!s.isEmpty())
				{
					add(new ScalarOperator(s));
					dataToParse = dataToParse.substring(s.length());
					continue;
				}
				s = TimeSeriesOperator.parseTimeSeriesValue(dataToParse);
				if (s.isEmpty())
				{
					// Text nothing recognizes adds one unset slot, and the rest of the input is
					// dropped.
					add(null);
					break;
				}
				add(new TimeSeriesOperator(s));
				dataToParse = dataToParse.substring(s.length());
			}
		}
		// Open parens are closed here, so "F(x" gives F, x, ")" and evaluate sees a balanced list.
		for (; depth > 0; depth--)
		{
			add(new ClosingParenOperator());
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (AbstractExpressionOperator oper : _operators)
		{
			// Unset slots print as ExpNotSet, which parse reads back as an unset slot.
			sb.append(oper == null ? AbstractExpressionOperator.ExpNotSet : oper.toString());
		}
		return sb.toString();
	}

	/**
	 * Walks the operators right to left keeping one value (a scalar or a time series) and one
	 * pending "+" per paren depth: a ")" opens a depth, a function or lookup takes the value of
	 * the depth it closes. An unset slot, an unknown operator, a bad argument or a result that is
	 * not one scalar records a message in src and gives null.
	 */
	public Double evaluate(FrmSimulation sim, SkipRulesContainer src, SkipRuleTable srt)
	{
		// values and plus are parallel stacks with one entry per depth; entry 0 is the whole
		// expression.
		List<Object> values = new ArrayList<Object>();
		List<Boolean> plus = new ArrayList<Boolean>();
		values.add(null);
		plus.add(Boolean.FALSE);
		for (int idx = _operators.size() - 1; idx >= 0; idx--)
		{
			AbstractExpressionOperator oper = _operators.get(idx);
			Object value;
			if (oper instanceof PlusOperator)
			{
				// Walking right to left, "+" follows its right operand, so it marks the next value
				// as one to add. For "2+3", 3 is stored, the "+" is marked, then 2 is added to
				// give 5.
				plus.set(plus.size() - 1, Boolean.TRUE);
				continue;
			}
			else if (oper instanceof ClosingParenOperator)
			{
				// Walking right to left, ")" comes before the function's argument, so it opens the
				// depth that argument fills.
				values.add(null);
				plus.add(Boolean.FALSE);
				continue;
			}
			else if (oper instanceof ScalarOperator)
			{
				value = ((ScalarOperator) oper).evaluate(sim, src, srt);
			}
			else if (oper instanceof TimeSeriesOperator)
			{
				value = ((TimeSeriesOperator) oper).evaluate(sim, src, srt);
			}
			else if (oper instanceof FunctionOperator || oper instanceof TableLookupOperator)
			{
				Object arg = values.remove(values.size() - 1);
				plus.remove(plus.size() - 1);
				// Popping the only depth means this function had no ")" of its own.
				if (values.isEmpty())
				{
					src.addComputeErrorMessage("Expression evaluate error: Unbalanced parenthesis");
					return null;
				}
				if (oper instanceof FunctionOperator)
				{
					// Functions take only a time series; lookups take a scalar or a time series.
					if (!(arg instanceof TimeSeriesContainer))
					{
						src.addComputeErrorMessage("Invalid timeseries parameter to function " + ((FunctionOperator) oper).getFunctionName());
						return null;
					}
					value = ((FunctionOperator) oper).evaluate(src, srt, (TimeSeriesContainer) arg);
				}
				else if (arg instanceof Double)
				{
					value = ((TableLookupOperator) oper).evaluate(src, srt, (Double) arg);
				}
				else if (arg instanceof TimeSeriesContainer)
				{
					value = ((TableLookupOperator) oper).evaluate(src, srt, (TimeSeriesContainer) arg);
				}
				else
				{
					src.addComputeErrorMessage("Invalid parameter to Lookup");
					return null;
				}
			}
			else
			{
				src.addComputeErrorMessage("Expression evaluate error: Unrecognized operator.");
				return null;
			}
			// The result lands in the depth that is now innermost; a null result or a failed add
			// stops evaluation.
			if (value == null || !setOrAdd(src, value, values, plus))
			{
				src.addComputeErrorMessage("Expression evaluate error adding values");
				return null;
			}
		}
		// Success needs one depth left, holding a Double, with no "+" still waiting; "+3" leaves
		// plus set and fails.
		if (values.size() != 1 || !(values.get(0) instanceof Double) || plus.get(0))
		{
			src.addComputeErrorMessage("Expression evaluate error: Expression evaluates to non scalar type or null");
			return null;
		}
		return (Double) values.get(0);
	}

	/**
	 * Puts the value in the innermost depth: it replaces the depth's value, or with a "+" pending
	 * is added to it (scalars to scalars, series to series).
	 */
	private static boolean setOrAdd(SkipRulesContainer src, Object value, List<Object> values, List<Boolean> plus)
	{
		int top = values.size() - 1;
		// With a "+" pending, the new left operand is added to the stored right operand.
		if (plus.get(top))
		{
			Object other = values.get(top);
			if (value instanceof Double && other instanceof Double)
			{
				value = Double.valueOf(((Double) value).doubleValue() + ((Double) other).doubleValue());
			}
			else if (value instanceof TimeSeriesContainer && other instanceof TimeSeriesContainer)
			{
				try
				{
					value = ((TimeSeriesMath) new TimeSeriesMath((TimeSeriesContainer) value).add(new TimeSeriesMath((TimeSeriesContainer) other))).getContainer();
				}
				catch (HecMathException e)
				{
					src.addComputeErrorMessage("Expression adding timeseries failed");
					return false;
				}
			}
			else
			{
				src.addComputeErrorMessage("Expression adding error: the values added are not of one type");
				return false;
			}
		}
		else if (values.get(top) != null)
		{
			return false;
		}
		values.set(top, value);
		// The mark is cleared, so a further value at this depth needs another "+".
		plus.set(top, Boolean.FALSE);
		return true;
	}
}
