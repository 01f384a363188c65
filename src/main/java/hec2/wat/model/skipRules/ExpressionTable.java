package hec2.wat.model.skipRules;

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
	 * Tokenizes left to right into unset slots, "+" and scalar values; text no operator
	 * recognizes ends the parse with an unset slot.
	 */
	public void parse(String dataToParse)
	{
		_operators.clear();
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
			else
			{
				String s = ScalarOperator.parseScalarValue(dataToParse);
				if (s.isEmpty())
				{
					add(null);
					return;
				}
				add(new ScalarOperator(s));
				dataToParse = dataToParse.substring(s.length());
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (AbstractExpressionOperator oper : _operators)
		{
			sb.append(oper == null ? AbstractExpressionOperator.ExpNotSet : oper.toString());
		}
		return sb.toString();
	}

	/**
	 * Adds up the scalar values joined by "+"; an unset slot, a value that does not evaluate or an
	 * operator that is not a scalar or "+" records a message in src and gives null.
	 */
	public Double evaluate(FrmSimulation sim, SkipRulesContainer src, SkipRuleTable srt)
	{
		Double value = null;
		boolean plusPending = false;
		for (AbstractExpressionOperator oper : _operators)
		{
			if (oper instanceof PlusOperator)
			{
				plusPending = true;
				continue;
			}
			if (!(oper instanceof ScalarOperator))
			{
				src.addComputeErrorMessage("Expression evaluate error: Unrecognized operator.");
				return null;
			}
			Double scalar = ((ScalarOperator) oper).evaluate(sim, src, srt);
			if (scalar == null || (value != null && !plusPending))
			{
				src.addComputeErrorMessage("Expression evaluate error adding scalars");
				return null;
			}
			value = value == null ? scalar : Double.valueOf(value.doubleValue() + scalar.doubleValue());
			plusPending = false;
		}
		if (value == null || plusPending)
		{
			src.addComputeErrorMessage("Expression evaluate error: Expression evaluates to non scalar type or null");
			return null;
		}
		return value;
	}
}
