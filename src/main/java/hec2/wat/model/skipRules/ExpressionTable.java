package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class ExpressionTable {
    public ExpressionTable() {}
    public ExpressionTable(java.lang.String a0) {}
    private final java.util.List<AbstractExpressionOperator> _operators = new java.util.ArrayList<>();
    public java.util.List<AbstractExpressionOperator> getOperators() { return _operators; }
    public int size() { return _operators.size(); }
    public AbstractExpressionOperator get(int idx) { return _operators.get(idx); }
    public void add(AbstractExpressionOperator operator) { _operators.add(operator); }
    public void add(int idx, AbstractExpressionOperator operator) { _operators.add(idx, operator); }
    public void set(int idx, AbstractExpressionOperator operator) { _operators.set(idx, operator); }
    public void remove(int idx) { _operators.remove(idx); }
    public java.lang.Double evaluate(hec2.wat.model.FrmSimulation a0, hec2.wat.model.skipRules.SkipRulesContainer a1, hec2.wat.model.skipRules.SkipRuleTable a2) { return null; }
}
