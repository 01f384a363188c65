/*
 * Comparison rule entry whose type label is the word AND.
 */
package hec2.rts.skiprules.model;

public class AndRuleTableEntry
    extends ComparisonRuleTableEntry
{
    @Override
    public String getEntryType()
    {
        return "AND";
    }
}
