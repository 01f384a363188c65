package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class FunctionOperator extends AbstractExpressionOperator {
    private java.lang.String _functionName;
    public FunctionOperator() {}
    public FunctionOperator(java.lang.String functionName) { _functionName = functionName; }
    public java.lang.String getFunctionName() { return _functionName; }
    public void setFunctionName(java.lang.String functionName) { _functionName = functionName; }
    public boolean hasOpeningParen() { return false; }
    public boolean hasClosingParen() { return false; }
    public void parse(java.lang.String dataToParse) {}
    public java.lang.String toString() { return _functionName; }
}
