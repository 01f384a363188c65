/*
 * Comparison rule table entry whose fixed entry type is the opening parenthesis "(".
 */
package hec2.wat.model.skipRules;

public class  OpenPTableEntry extends ComparisonRuleTableEntry
{
    @Override
    public String getEntryType()
    {
        return "(";
    }
}
