/*
 * Holds one binary comparison between two expression texts. The allowed operators depend on
 * whether == and != are enabled by the SkipRules.AllowEquals system property. parse splits a
 * string such as "flow>=100" into left text, operator and right text, and setCompare forces any
 * operator missing from the current list to the default. evaluate turns each side into a number
 * through ExpressionTable and returns TRUE or FALSE, or null after reporting an error to the
 * SkipRulesContainer.
 */
package hec2.wat.model.skipRules;

import hec2.wat.model.FrmSimulation;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComparisonExpression extends LogicalExpression
{
    private static final Logger logger = Logger.getLogger(ComparisonExpression.class.getName());
    
	public static final String CompareEQ     = "=="; 
	public static final String CompareNE     = "!=";
    public static final String CompareLE     = "<=";
    public static final String CompareGE     = ">=";
    public static final String CompareLT     = "<";
    public static final String CompareGT     = ">";
    
    private static final String ALLOW_EQ_PROP = "SkipRules.AllowEquals";
    /**
     * Read once at class load. Changing it later changes the operator list, the default operator
     * and evaluate for every instance.
     */
    public static Boolean allowEquals; //Set this field to CONTROL whether Skip Rules operators are allowed to use equals.
    
    public static final String   ExpNotSet     = "** Not Set **";
	
    static
    {
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case; otherwise == and != are disabled.
        allowEquals = Boolean.getBoolean(ALLOW_EQ_PROP);
    }
    
    /**
     * The static block has already set allowEquals, so the default here is "==" when equals are
     * allowed and "<=" otherwise.
     */
    private String _compare = getDefaultCompare();
    private String _lhs = ExpNotSet;
    private String _rhs = ExpNotSet;
    private String errorMessage = "";
	
    public ComparisonExpression()
	{}

    public ComparisonExpression(String lhs, String compare, String rhs)
    {
        setLHS(lhs);
        setCompare(compare);
        setRHS(rhs);        
    }
    
    public ComparisonExpression(String dataToParse)
	{
	    this();
	    parse(dataToParse);
	}
	
	@Override
	public void clear()
	{
		setCompare(getDefaultCompare());
		setLHS(ExpNotSet);
		setRHS(ExpNotSet);
	}
	
	/**
	 * Returns the first operator of the current list: "==" when equals are allowed, else "<=".
	 */
	public String getDefaultCompare()
	{
        List<String> compareList = getCompareList();
        return compareList.get(0);		
	}
	
	@Override
	public void parse(String dataToParse) 
	{
		// Parsing starts from the defaults, so null input or text without an operator leaves both
		// sides as the not-set marker. For example, "abc" gives "** Not Set **<=** Not Set **".
		clear();
		if (dataToParse == null)
			return;
		boolean containedEQ = false;
		boolean containedNE = false;

        String compare = parseCompare(dataToParse);
		int idx = -1;
		
		if (compare == null)
		{
		    // With equals disabled, a disabled operator still marks where to split, and the
		    // default takes its place. Tracing "a==b": no allowed operator is found, idx is 1, the
		    // compare becomes "<=", the LHS is "a", and the RHS is substring(1+2), which is "b".
		    // The result is "a<=b" with an error message.
		    if (!allowEquals)
		    {
                containedEQ = dataToParse.contains(CompareEQ);
                if (containedEQ)
                {
                    idx = dataToParse.indexOf(CompareEQ);
                }
                containedNE = dataToParse.contains(CompareNE);
                if (containedNE)
                {
                    idx = dataToParse.indexOf(CompareNE);
                }	        
		    }
		    
	        compare = getDefaultCompare();
		}
		else
		{
		    // The error message is cleared only on this path, where an allowed operator is found.
		    errorMessage = "";
	        idx = dataToParse.indexOf(compare);
		}
		
		setCompare(compare);
		if (idx >= 0)
		{
			String beforeCompare = dataToParse.substring(0, idx);
			setLHS(beforeCompare);
			// The operator length is taken from the stored compare, which in the fallback case is
			// the default rather than the operator found at idx.
			String afterCompare = dataToParse.substring(idx + getCompare().length());
			setRHS(afterCompare);			
		}
		
		if (containedEQ)
		{
            logger.log(Level.INFO, "Could not parse expression:{0}.  The expression to parse appears to contain Comparison Operators that are disabled by the current program options. Property {1} can be set to re-enable the disabled operators.", new Object[]
            {
                dataToParse, ALLOW_EQ_PROP
            });
			errorMessage = "Ignored disabled operator:" + CompareEQ;
		}
        else if (containedNE)
        {
            logger.log(Level.INFO, "Could not parse expression:{0}.  The expression to parse appears to contain Comparison Operators that are disabled by the current program options. Property {1} can be set to re-enable the disabled operators.", new Object[]
            {
                dataToParse, ALLOW_EQ_PROP
            });
            errorMessage = "Ignored disabled operator:" + CompareNE;
        }
	}

    /**
     * Returns the first list operator that occurs anywhere in the text, not the leftmost one in
     * the string. For example, "a>b<=c" picks "<=", because "<=" comes first in the list.
     */
    private String parseCompare(String dataToParse)
    {
        String retval = null;
        List<String> compareList = getCompareList();
        for (String compare: compareList)
        {
            if (dataToParse.contains(compare))
            {
                retval = compare;
                break;
            }
        }

        return retval;
    }
	
	@Override
	public String toString()
	{
        return getLHS() + getCompare() + getRHS();
	}
	
	@Override
    public ComparisonExpression clone()
	{
	    ComparisonExpression exp = null;
	    try {
            exp = (ComparisonExpression)super.clone();
            setCompare(getCompare());
            setLHS(getLHS());
            setRHS(getRHS());
        }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return null;
	    }
        return exp;	    
	}

    public static List<String> getCompareList()
    {
        List<String> compareList;
        if (allowEquals)
        {
            // The two-character operators must come before "<" and ">"; otherwise "a<=b" would
            // match "<" and split into "a" and "=b".
            compareList = Arrays.asList(CompareEQ, CompareNE, CompareLE, CompareGE, CompareLT, CompareGT);
        }
        else
        {
            compareList = Arrays.asList(CompareLE, CompareGE, CompareLT, CompareGT);
        }
        return compareList;
    }
    
    public static String[] getCompareArray()
    {
        List<String> compareList = getCompareList();
        String[] compareArray = compareList.toArray(new String[compareList.size()]);
    	return compareArray;
    }

    public String getCompare()
    {
        return _compare;
    }
    
    /**
     * An operator that is not allowed, including null, falls back to the default. The recursion
     * ends because the default is always in the list; for example, "==" with equals disabled
     * becomes "<=".
     */
    public void setCompare(String compare)
    {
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

	public String getLHS() {
		return _lhs;
	}

	public void setLHS(String lhs) {
		this._lhs = lhs;
	}

	public String getRHS() {
		return _rhs;
	}

	public void setRHS(String rhs) {
		this._rhs = rhs;
	}

    public String getErrorMessage()
    {
        return errorMessage ;
    }

    /**
     * Returns TRUE, FALSE or null. Null means an error was added to the container, either because
     * one side evaluated to null or because the operator could not be used.
     */
    @Override
    public Boolean evaluate(FrmSimulation sim, SkipRulesContainer src, SkipRuleTable srt)
    {
        ExpressionTable expTableL = new ExpressionTable(getLHS());
        Double numericL = expTableL.evaluate(sim, src, srt);
        if (numericL == null)
        {
            src.addComputeErrorMessage("Comparison evaluate error: LHS undefined");
            return null;
        }
        
        ExpressionTable expTableR = new ExpressionTable(getRHS());
        Double numericR = expTableR.evaluate(sim, src, srt);
        if (numericR == null)
        {
            src.addComputeErrorMessage("Comparison evaluate error: RHS undefined");
            return null;          
        }
        
        double numL = numericL.doubleValue();
        double numR = numericR.doubleValue();
        String comp = getCompare();
        // Catches an operator stored while equals were allowed, in case allowEquals was switched
        // off afterwards.
        if (!allowEquals && (CompareEQ.equals(comp) || CompareNE.equals(comp)))
        {
            src.addComputeErrorMessage("Comparison evaluate error: The == and != operators are currently disabled. The property " + ALLOW_EQ_PROP + " can be used to re-enable those operators.");
            return null;
        }
        // The comparison uses primitive doubles, so a NaN on either side makes every operator
        // false except "!=".
        if (CompareEQ.equals(comp))
        {
            return Boolean.valueOf(numL == numR);
        }
        if (CompareNE.equals(comp))
        {
            return Boolean.valueOf(numL != numR);
        }
        if (CompareLE.equals(comp))
        {
            return Boolean.valueOf(numL <= numR);
        }
        if (CompareGE.equals(comp))
        {
            return Boolean.valueOf(numL >= numR);
        }
        if (CompareLT.equals(comp))
        {
            return Boolean.valueOf(numL < numR);
        }
        if (CompareGT.equals(comp))
        {
            return Boolean.valueOf(numL > numR);
        }
        
        src.addComputeErrorMessage("Comparison evaluate error: comparator undefined");
        return null;
    }
	
}
