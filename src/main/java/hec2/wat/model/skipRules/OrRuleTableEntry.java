/*
 * Comparison rule table entry whose fixed entry type is the string "OR".
 */
package hec2.wat.model.skipRules;

public class  OrRuleTableEntry extends ComparisonRuleTableEntry
{
    @Override
    public String getEntryType()
    {
        return "OR";
    }
}
