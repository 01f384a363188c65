package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class ExpressionTable {
    public ExpressionTable() {}
    public ExpressionTable(java.lang.String a0) {}
    public java.lang.Double evaluate(hec2.wat.model.FrmSimulation a0, hec2.wat.model.skipRules.SkipRulesContainer a1, hec2.wat.model.skipRules.SkipRuleTable a2) { return null; }
}
