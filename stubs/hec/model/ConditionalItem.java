/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class ConditionalItem {
    private hec.model.LogicalOperator logicalOperator;
    private hec.model.ConditionalOperator conditionalOperator;
    public ConditionalItem() {}
    public hec.model.ConditionalItem clone() { return null; }
    public boolean evaluate(hec.model.RunTimeStep a0) { return false; }
    public hec.model.ConditionalValue getConditionalValue(int a0) { return null; }
    public hec.model.LogicalOperator getLogicalOperator() { return logicalOperator; }
    public void setConditionalOperator(hec.model.ConditionalOperator a0) { this.conditionalOperator = a0; }
    public void setConditionalValue(int a0, hec.model.ConditionalValue a1) {}
    public void setLogicalOperator(hec.model.LogicalOperator a0) { this.logicalOperator = a0; }
    public hec.model.ConditionalOperator getConditionalOperator() { return conditionalOperator; }
}
