/*
 * A comparison rule table entry reporting its entry type as IF.
 */
package hec2.rts.skiprules.model;

public class IfRuleTableEntry extends ComparisonRuleTableEntry {

    @Override
    public String getEntryType() {
        return "IF";
    }

}
