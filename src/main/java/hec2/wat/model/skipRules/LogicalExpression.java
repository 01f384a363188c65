/*
 * Abstract logical test of a skip rule: it is parsed from text, printed back as text, and
 * evaluated to a Boolean for a simulation. getParsedExpression always builds a
 * ComparisonExpression.
 */
package hec2.wat.model.skipRules;

public abstract class LogicalExpression implements Cloneable {
    public static LogicalExpression getParsedExpression(java.lang.String dataToParse) { return new ComparisonExpression(dataToParse); }
    public abstract void clear();
    public abstract void parse(java.lang.String dataToParse);
    @Override
    public abstract java.lang.String toString();
    public abstract java.lang.Boolean evaluate(hec2.wat.model.FrmSimulation sim, hec2.wat.model.skipRules.SkipRulesContainer src, hec2.wat.model.skipRules.SkipRuleTable srt);
}
