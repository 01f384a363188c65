/*
 * Comparison rule table entry whose type text is a closing parenthesis.
 */
package hec2.wat.model.skipRules;

public class ClosePTableEntry extends ComparisonRuleTableEntry
{

	public String getEntryType()
	{
		return ")";
	}
}
