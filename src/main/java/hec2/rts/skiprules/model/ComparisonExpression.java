package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Expression of the form LHS [COMPARISON-OPERATOR] RHS
 *
 */
public class ComparisonExpression
    extends LogicalExpression
{
    /**
     * The parse warnings below are logged at INFO level.
     */
    private static final Logger logger = Logger.getLogger(ComparisonExpression.class.getName());

    public static final String CompareEQ = "==";
    public static final String CompareNE = "!=";
    public static final String CompareLE = "<=";
    public static final String CompareGE = ">=";
    public static final String CompareLT = "<";
    public static final String CompareGT = ">";
    private static final String ALLOW_EQ_PROP = "SkipRules.AllowEquals";
    /**
     * Read once from the system property SkipRules.AllowEquals when the class loads; defaults to
     * false. Being public, it can also be changed at runtime.
     */
    public static Boolean allowEquals=Boolean.getBoolean(ALLOW_EQ_PROP);


    public static final String ExpNotSet = "** Not Set **";

    private String _compare;
    private String _lhs;
    private String _rhs;
    private String errorMessage = "";

    public ComparisonExpression()
    {
        super();

        // The default operator is the first entry of getCompareList, which is "<=" whether or not
        // equals is allowed.
        _compare = getDefaultCompare();
        _lhs = ExpNotSet;
        _rhs = ExpNotSet;
    }

    /**
     * Overload constructor to allow for the 3 arguments in the order
     * (LHS, comparison, RHS).
     * @param lhsParam The left hand side string
     * @param compare  The comparitor (<,>,>=,<=,==,!=)
     * @param rhsParam The right hand side string.
     */
    public ComparisonExpression(String lhsParam, String compare, String rhsParam)
    {
        super();

        _compare = getDefaultCompare();
        _lhs = ExpNotSet;
        _rhs = ExpNotSet;

        setLHS(lhsParam);
        setCompare(compare);
        setRHS(rhsParam);
    }

    /**
     * Overload the constructor to initialize the object and then parse
     * @param dataToParse The string representation of the expression
     */
    public ComparisonExpression(String dataToParse)
    {
        this();
        parse(dataToParse);
    }

    /**
     * Reset the object to defaults
     */
    @Override
    public void clear()
    {
        setCompare(getDefaultCompare());
        setLHS(ExpNotSet);
        setRHS(ExpNotSet);
    }
    public String getDefaultCompare()
    {
        List<String> compareList = getCompareList();
        return compareList.get(0);
    }
    /**
     * Parse the expression into its pieces
     * @param dataToParse The string representation of the expression
     */
    @Override
    public void parse(String dataToParse)
    {
        // The reset also reverts the operator, so text with no operator never keeps an old value.
        clear();

        if (dataToParse == null)
        {
            return;
        }

        boolean containedEQ = false;
        boolean containedNE = false;
        // Does this text have a comparison operator that we recognize?
        String compare = parseCompare(dataToParse);
        // The index stays -1 when no operator is found, and then LHS and RHS remain not set.
        int idx = -1;
        if (compare == null)
        {
            // Special case workaround for == and != when not enabled
            if(!allowEquals)
            {
                containedEQ = dataToParse.contains(CompareEQ);
                if(containedEQ)
                {
                    // If the text holds both "==" and "!=", the later assignment of idx wins and
                    // points at "!=".
                    idx = dataToParse.indexOf(CompareEQ);
                }
                containedNE = dataToParse.contains(CompareNE);
                if(containedNE)
                {
                    idx = dataToParse.indexOf(CompareNE);
                }
            }
            // No? Then use the default comparison
            compare = getDefaultCompare();
        }
        else
        {
            // The error message is only reset when a recognised operator is found.
            errorMessage="";
            // Yes. Now let's find this operator in the expression.
            idx = dataToParse.indexOf(compare);
        }

        // Now, set the compare into this object
        setCompare(compare);

        if (idx >= 0)
        {
            // Found the left hand side of the check
            String beforeCompare = dataToParse.substring(0, idx);
            setLHS(beforeCompare);

            // add the length of the compare item so we get the
            // rest of the item.
            String afterCompare = dataToParse.substring(idx + getCompare().length());
            // Example: "a<=b" finds "<=" at 1, so LHS is "a" and RHS is "b". With "==" disabled,
            // "a==b" splits at 1 but uses the default "<=", whose length 2 also skips "==".
            setRHS(afterCompare);
        }
        // If both disabled operators appear, only "==" is reported.
        if(containedEQ)
        {
            logger.log(Level.INFO,"Could not parse expression:{0}.  The expression to parse appears to contain Comparison Operators that are disabled by the current program options. Property {1} can be set to re-enable the disabled operators.",new Object[]{dataToParse,ALLOW_EQ_PROP});
            errorMessage = "Ignored disabled operator:" + CompareEQ;
        }
        else if(containedNE)
        {
            logger.log(Level.INFO,"Could not parse expression:{0}.  The expression to parse appears to contain Comparison Operators that are disabled by the current program options. Property {1} can be set to re-enable the disabled operators.",new Object[]{dataToParse,ALLOW_EQ_PROP});
            errorMessage = "Ignored disabled operator:" + CompareNE;
        }
    }

    /**
     * private helper method that parses the comparision string to get the operator
     * out of the comparison expression
     * @param dataToParse The string representation of the comparison expression
     * @return The comparison operator portion of the string
     */
    private String parseCompare(String dataToParse)
    {
        String retval = null;

        List<String> compareList = getCompareList();
        for (String compare : compareList)
        {
            if (dataToParse.contains(compare))
            {
                retval = compare;
                break;
            }
        }
        return retval;
    }

    /**
     * Get the String Representation for this operator.
     * @return A string conforming to [LHS][COMPARISON]{RHS]
     */
    @Override
    public String toString()
    {
        return getLHS() + getCompare() + getRHS();
    }

    /**
     * Make a copy of this object
     * @return The comparison expression cloned from this object
     */
    @Override
    public ComparisonExpression clone()
    {
        // The copy comes from super.clone(); the setters below act on this object, not on exp.
        ComparisonExpression exp = null;
        try
        {
            exp = (ComparisonExpression) super.clone();

            setCompare(getCompare());
            setLHS(getLHS());
            setRHS(getRHS());

            return exp;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns null if cloning throws.
        return null;
    }

    /**
     * Returns a fresh fixed-size list each call; which list depends on allowEquals at the time of
     * the call.
     */
    public static List<String> getCompareList()
    {
        List<String> compareList;
        if (!allowEquals)
        {
            // The short list without == and !=
            compareList = Arrays.asList(new String[]
            {
                CompareLE, CompareGE, CompareLT, CompareGT
            });
        }
        else
        {
            // The longer list with == and != added.
            // ORDER IS IMPORTANT HERE!  The two-character operators must come before < and >,
            // otherwise <= and >= would be matched as < or >.
            compareList = Arrays.asList(new String[]
            {
                CompareEQ, CompareNE, CompareLE, CompareGE, CompareLT, CompareGT
            });
        }
        return compareList;
    }

    public static String[] getCompareArray()
    {
        List<String> compareList = getCompareList();
        return compareList.toArray(new String[compareList.size()]);
    }

    /**
     * Get the comparison part of the expression
     * @return The comparison portion.
     */
    public String getCompare()
    {
        return _compare;
    }

    /**
     * Set the compare portion of this expression
     * @param compare A valid compare expression.
     */
    public void setCompare(String compare)
    {
        // An operator not in the current list falls back to the default. This includes "==" or
        // "!=" while they are disabled, and null.
        List<String> compareList = getCompareList();
        if (compareList.contains(compare))
        {
            _compare = compare;
        }
        else
        {
            setCompare(getDefaultCompare());
        }
    }

    /**
     * Get the LHS expression of a comparison
     * @return The LHS expression as a string
     */
    public String getLHS()
    {
        return _lhs;
    }

    /**
     * Set the LHS expression as a string
     * @param lhsExpression The expression defining the LHS side
     */
    public void setLHS(String lhsExpression)
    {
        _lhs = lhsExpression;
    }

    /**
     * Get the RHS expression of a comparison
     * @return The RHS expression as a string
     */
    public String getRHS()
    {
        return _rhs;
    }

    /**
     * Set the RHS expression as a string
     * @param rhsExpression The expression defining the RHS side
     */
    public void setRHS(String rhsExpression)
    {
        _rhs = rhsExpression;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Returns null and records a message in src when either side does not evaluate or the operator
     * is not usable; otherwise returns the comparison result.
     */
    @Override
    public Boolean evaluate(ForecastRun run, SkipRulesContainer src, SkipRuleTable srt)
    {
        // Evaluate both sides and return the boolean comparison
        ExpressionTable expTableL = new ExpressionTable(getLHS());
        Double numericL = expTableL.evaluate(run, src, srt);
        if (numericL == null)
        {
            src.addComputeErrorMessage("Comparison evaluate error: LHS undefined");
            return null;
        }

        ExpressionTable expTableR = new ExpressionTable(getRHS());
        Double numericR = expTableR.evaluate(run, src, srt);
        if (numericR == null)
        {
            src.addComputeErrorMessage("Comparison evaluate error: RHS undefined");
            return null;
        }
        double numL = numericL.doubleValue();
        double numR = numericR.doubleValue();

        String comp = this.getCompare();

        // Checked again here because allowEquals can change after parsing.
        if(!allowEquals && (CompareEQ.equals(comp) || CompareNE.equals(comp)))
        {
            src.addComputeErrorMessage("Comparison evaluate error: The == and != operators are currently disabled. The property "+ALLOW_EQ_PROP+" can be used to re-enable those operators.");
            return null;
        }

        if (CompareEQ.equals(comp))
        {
            // Compares exact doubles; NaN on either side makes "!=" true and every other
            // comparison false.
            return (numL == numR);
        }
        else if (CompareNE.equals(comp))
        {
            return (numL != numR);
        }
        else if (CompareLE.equals(comp))
        {
            return (numL <= numR);
        }
        else if (CompareGE.equals(comp))
        {
            return (numL >= numR);
        }
        else if (CompareLT.equals(comp))
        {
            return (numL < numR);
        }
        else if (CompareGT.equals(comp))
        {
            return (numL > numR);
        }

        src.addComputeErrorMessage("Comparison evaluate error: comparator undefined");
        return null;
    }
}
