/*
 * Base for the parts of a skip-rule expression. Subclasses parse text into themselves, print it
 * back through toString, and report whether they open or close a parenthesis group, using the
 * shared token strings below for that text.
 */
package hec2.rts.skiprules.model;

/**
 * Representation of an Expression "Operator".  The operator
 * may represent a concrete value, or a more "operator" that
 * combines the operands (children of the current object)
 */
public abstract class AbstractExpressionOperator
{
    public static final String PlusText = "+";
    public static final String OpenPText = "(";
    public static final String ClosePText = ")";
    public static final String OperMinText = "MIN";
    public static final String OperMaxText = "MAX";
    public static final String OperAvgText = "AVG";
    public static final String TblLookText = "LOOKUP";
    public static final String TblLookTablePrefix = "@";
    public static final String TblLookParamPrefix = ";";
    public static final String TimeSeriesSeparatorText = "|";
    public static final String ExpNotSet = "** Not Set **";

    public abstract boolean hasOpeningParen();
    public abstract boolean hasClosingParen();

    public abstract void parse(String dataToParse);

    @Override
    public abstract String toString();

    /**
     * Returns true when the text begins with the not-set marker, e.g. "** Not Set **" or any
     * longer text starting with it; null gives false.
     */
    public static boolean isNullExpression(String dataToParse)
    {
        return (dataToParse == null) ? false
                                     : (dataToParse.startsWith(ExpNotSet));
    }

    /**
     * A null string counts as not opening a group; "(A+B)" gives true.
     */
    public static boolean isOpenParen(String dataToParse)
    {
        return (dataToParse == null) ? false
                                     : (dataToParse.startsWith(OpenPText));
    }
 
}
