package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public abstract class LogicalExpression implements Cloneable {
    public abstract void clear();
    public abstract void parse(java.lang.String dataToParse);
    @Override
    public abstract java.lang.String toString();
    public abstract java.lang.Boolean evaluate(hec2.wat.model.FrmSimulation sim, hec2.wat.model.skipRules.SkipRulesContainer src, hec2.wat.model.skipRules.SkipRuleTable srt);
}
