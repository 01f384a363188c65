/*
 * Base class for parsed skip-rule expression pieces. It holds the shared token strings for
 * parentheses, the MIN, MAX and AVG operators, table lookup with its table and parameter prefixes,
 * and the time-series separator. It also declares the parsing and parenthesis queries that
 * subclasses implement.
 */
package hec2.wat.model.skipRules;

public abstract class AbstractExpressionOperator
{        
    public static final String   PlusText      = "+";
    public static final String   OpenPText     = "(";
    public static final String   ClosePText    = ")";
    public static final String   OperMinText   = "MIN";
    public static final String   OperMaxText   = "MAX";
    public static final String   OperAvgText   = "AVG";
    public static final String   TblLookText   = "LOOKUP";
    public static final String   TblLookTablePrefix = "@";
    public static final String   TblLookParamPrefix = ";";
    public static final String   TimeSeriesSeparatorText = "|";
    
    public static final String   ExpNotSet     = "** Not Set **";
    
    public abstract boolean hasOpeningParen();
    public abstract boolean hasClosingParen();
    public abstract void parse(String dataToParse);
    public abstract String toString();
    
    /**
     * A null argument counts as not a null expression. Any text that starts with the not-set
     * marker does count, so "** Not Set **x" returns true.
     */
    public static boolean isNullExpression(String dataToParse)
    {
        return dataToParse == null ? false : dataToParse.startsWith(ExpNotSet);
    }

    public static boolean isOpenParen(String dataToParse)
    {
        return dataToParse == null ? false : dataToParse.startsWith(OpenPText);
    }

}
