/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One condition: value 0 compared by the operator with value 1 (a constant, a number or a ParamDouble, or another time series) at a run time step.
 */
package hec.model;

public class ConditionalItem {
    private hec.model.LogicalOperator logicalOperator;
    private hec.model.ConditionalOperator conditionalOperator;
    private hec.model.ConditionalValue[] values = new hec.model.ConditionalValue[2];
    public ConditionalItem() {}
    public hec.model.ConditionalItem clone() {
        ConditionalItem copy = new ConditionalItem();
        copy.logicalOperator = logicalOperator;
        copy.conditionalOperator = conditionalOperator;
        for (int i = 0; i < values.length; i++) copy.values[i] = values[i] == null ? null : values[i].clone();
        return copy;
    }
    /** value 0 (a time series) compared with value 1 at the step; false without an operator */
    public boolean evaluate(hec.model.RunTimeStep step) {
        if (conditionalOperator == null || values[0] == null || values[1] == null || !(values[0].getValue() instanceof TimeSeriesConditionalComparable)) return false;
        TimeSeriesConditionalComparable left = (TimeSeriesConditionalComparable) values[0].getValue();
        Object right = values[1].getValue();
        int c = right instanceof TimeSeriesConditionalComparable ? left.compare(step, (TimeSeriesConditionalComparable) right) : left.compare(step, right instanceof hec.data.ParamDouble ? ((hec.data.ParamDouble) right).getValue() : ((Number) right).doubleValue());
        return conditionalOperator.holds(c);
    }
    public hec.model.ConditionalValue getConditionalValue(int index) { return values[index]; }
    public hec.model.LogicalOperator getLogicalOperator() { return logicalOperator; }
    public void setConditionalOperator(hec.model.ConditionalOperator conditionalOperator) { this.conditionalOperator = conditionalOperator; }
    public void setConditionalValue(int index, hec.model.ConditionalValue value) { values[index] = value; }
    public void setLogicalOperator(hec.model.LogicalOperator logicalOperator) { this.logicalOperator = logicalOperator; }
    public hec.model.ConditionalOperator getConditionalOperator() { return conditionalOperator; }
}
