package hec2.wat.editors.skiprules;

import hec2.wat.model.skipRules.AbstractExpressionOperator;

/**
 * Pseudo-operator that only marks the end of a parenthesised group.
 */
public class ClosingParenOperator extends AbstractExpressionOperator
{
	@Override
	/** This is the string to use for displaying in a text box or combo */
	public String toString()
	{
		return ")";
	}

	@Override
	/** @return true if this operator is a closing paren.  CAN'T have opening and closing parens */
	public boolean hasClosingParen()
	{
		// Must stay exclusive with hasOpeningParen; the depth bookkeeping in ExpressionsTableModel
		// treats a row as one or the other.
		return true;
	}

	@Override
	/** @return true if this operator is an opening paren.  CAN'T have opening and closing parens */
	public boolean hasOpeningParen()
	{
		return false;
	}

	/**
	 * A closing paren carries no data, so there is nothing to parse.
	 */
	@Override
	public void parse(String dataToParse)
	{
	}

	public static boolean isCloseParen(String dataToParse)
	{
		// Null is treated as not a close paren; only the first character is tested, so ")abc" also
		// matches.
		return dataToParse == null ? false : dataToParse.startsWith(")");
	}

}
