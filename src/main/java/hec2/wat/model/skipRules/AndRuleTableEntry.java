/*
 * Comparison rule table entry whose type text is "AND".
 */
package hec2.wat.model.skipRules;

public class AndRuleTableEntry extends ComparisonRuleTableEntry
{

	public String getEntryType()
	{
		return "AND";
	}
}
