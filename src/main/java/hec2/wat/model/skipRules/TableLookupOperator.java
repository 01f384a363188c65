package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class TableLookupOperator extends AbstractExpressionOperator {
    private java.lang.String _tableName;
    public TableLookupOperator() {}
    public TableLookupOperator(java.lang.String tableName) { _tableName = tableName; }
    public java.lang.String getTableName() { return _tableName; }
    public void setTableName(java.lang.String tableName) { _tableName = tableName; }
    public boolean hasOpeningParen() { return false; }
    public boolean hasClosingParen() { return false; }
    public void parse(java.lang.String dataToParse) {}
    public java.lang.String toString() { return _tableName; }
}
