package hec2.wat.model.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Boolean flag uses a single Plugin static computer instance.
 */
public class BooleanFlagComputer 
{    
    /**
     * Static registry shared by every caller. Names are exact, case-sensitive keys, and adding an
     * existing name replaces its entry.
     */
    private static Map<String, ComputableStatistic> _stats;

    static
    {
        _stats = new HashMap<String, ComputableStatistic>();
        
        //--------------------------------------------------------------------//
        // Initialize map with the provided stat/comp types. These are 
        // returned via getAllStatistics and getAllComparisons which should 
        // be used in place of e.g. recreating _stats every time these methods are used
        //--------------------------------------------------------------------//
        
        // Convenience field to avoid requiring a statistic method
        addStat(BooleanFlagComputer.STAT_NONE, new ComputableStatistic()
        {
            @Override
            public double applyStatisticalMethod(double inputVal)
            {
                return inputVal;
            }           
        });
        
        addStat(BooleanFlagComputer.STAT_ABS, new ComputableStatistic()
        {
            @Override
            public double applyStatisticalMethod(double inputVal)
            {
                return Math.abs(inputVal);
            }            
        });
        
        addStat(BooleanFlagComputer.STAT_EXP, new ComputableStatistic()
        {
            @Override
            public double applyStatisticalMethod(double inputVal)
            {
                return Math.exp(inputVal);
            }            
        });
        
        addStat(BooleanFlagComputer.STAT_LOG, new ComputableStatistic()
        {
            @Override
            public double applyStatisticalMethod(double inputVal)
            {
                // Math.log returns NaN for negative input and -Infinity for zero; these are not
                // trapped here.
                return Math.log(inputVal);
            }            
        });
    }
    
    /**
     * Adds stats that can be computed by this Flag Variable. This should only
     * need to be accessed my the static block, but access is provided for
     * future plugin implementors. The String name of the Statistic will be returned
     * via getAllStatistics.
     * @param name
     * @param stat
     */
    public static void addStat(String name, ComputableStatistic stat)
    {
        // The HashMap is not synchronized, so additions should finish before any computeFlag call
        // runs on another thread.
        _stats.put(name, stat);
    }
    
    private static Map<String, LogicComparison> _comps;
    
    static
    {
        _comps = new HashMap<String, LogicComparison>();
        //--------------------------------------------------------------------//
        // Initialize map with the provided stat/comp types. These are 
        // returned via getAllStatistics and getAllComparisons which should 
        // be used in place of e.g. recreating _stats every time these methods are used
        //--------------------------------------------------------------------//
        addComp(BooleanFlagComputer.COMP_LT, new LogicComparison()
            {
                @Override
                public boolean compare(double val1, double reference)
                {
                    return val1 < reference;
                }
            });
        
        addComp(BooleanFlagComputer.COMP_LTE, new LogicComparison()
        {
            @Override
            public boolean compare(double val1, double reference)
            {
                return val1 <= reference;
            }
        });
        
        addComp(BooleanFlagComputer.COMP_GT, new LogicComparison()
        {
            @Override
            public boolean compare(double val1, double reference)
            {
                return val1 > reference;
            }
        });
        
        addComp(BooleanFlagComputer.COMP_GTE, new LogicComparison()
        {
            @Override
            public boolean compare(double val1, double reference)
            {
                return val1 >= reference;
            }
        });
        
        addComp(BooleanFlagComputer.COMP_E, new LogicComparison()
        {
            @Override
            public boolean compare(double val1, double reference)
            {
                // Exact double equality, so a result such as Math.exp(Math.log(x)) may differ from
                // x in the last bit and fail this test.
                return val1 == reference;
            }
        });
        
        addComp(BooleanFlagComputer.COMP_NE, new LogicComparison()
        {
            @Override
            public boolean compare(double val1, double reference)
            {
                return val1 != reference;
            }
        });
    }
    
    /**
     * Adds comps that can be computed by this Flag Variable. This should only
     * need to be accessed my the static block, but access is provided for
     * future plugin implementors. The String name of the LogicComparison will be returned
     * via getAllComparisons.
     * @param name
     * @param comp
     */
    public static void addComp(String name, LogicComparison comp)
    {
        _comps.put(name, comp);
    }
    
    public static boolean computeFlag(String statisticMethod, double value, 
                                      String comparison, double reference) throws IllegalArgumentException
    {
        double appliedStatistic = value;
        // A null or empty method skips the statistic and compares the raw value; "None" does the
        // same by lookup.
        if (statisticMethod != null && !statisticMethod.isEmpty())
        {
            appliedStatistic = applyStatistic(statisticMethod, value);
        }
        // An unknown comparison name, including null, throws IllegalArgumentException after
        // printing the valid names.
        return computeFlag(appliedStatistic, comparison, reference);
    }
    
    private static double applyStatistic(String statisticMethod, double value) throws IllegalArgumentException
    {
        ComputableStatistic computableStatistic = _stats.get(statisticMethod);
        if (computableStatistic != null)
        {
            return computableStatistic.applyStatisticalMethod(value);
        }
        else
        {
            System.out.println("applyStatistic: statistic method provided:" + statisticMethod + 
                               " did not match one of the valid methods:" + _stats.keySet());
            throw new IllegalArgumentException("applyStatistic: statistic method provided:" + statisticMethod + 
                                               " did not match one of the valid methods:" + _stats.keySet());
        }
    }
    
    private static boolean computeFlag(double computedStat, String comparison, double reference) throws IllegalArgumentException
    {
        LogicComparison logicComparison = _comps.get(comparison);
        if (logicComparison != null)
        {
            return logicComparison.compare(computedStat, reference);
        }
        else
        {
            System.out.println("computeFlag: comparison type provided:" + comparison + 
                               " did not match one of the valid comparisons:" + _comps.keySet());
            throw new IllegalArgumentException("computeFlag: comparison type provided:" + comparison + 
                                               " did not match one of the valid comparisons:" + _comps.keySet());
        }
    }
    
    //----------------------------------------------------------------//
    // Interface definitions for the logic computations
    //----------------------------------------------------------------//  
    public interface LogicComparison
    {        
        boolean compare(double val1, double reference);
    }
    
    public interface ComputableStatistic
    {
        double applyStatisticalMethod(double inputVal);
    }
    
    
    //----------------------------------------------------------------//
    // Statistics Supported:
    //----------------------------------------------------------------//    
    /** The Constant STAT_NONE. Convenience method if no Statistic is wanted before
     * Boolean computed. */
    public static final String STAT_NONE = "None";
    
    /** The Constant STAT_ABS. Makes all values returned as positive no matter their value. */
    public static final String STAT_ABS = "Abs";
    
    /** The Constant STAT_EXP. Applies the exponential e^(value) function. */
    public static final String STAT_EXP = "Exp";
    
    /** The Constant STAT_LOG. Applies the natural log - ln(value) function. */
    public static final String STAT_LOG = "Log";
    
    //----------------------------------------------------------------//
    // Comparisons Supported:
    //---------------------------------------------------------------//
    /** The Constant COMP_LT. Compares the statistic is less than Reference value. */
    public static final String COMP_LT = "<";
    
    /** The Constant COMP_LTE. Compares the statistic is less than or equal to Reference value. */
    public static final String COMP_LTE = "<=";
    
    /** The Constant COMP_GT. Compares the statistic is greater than Reference value. */
    public static final String COMP_GT = ">";
    
    /** The Constant COMP_GTE. Compares the statistic is greater than or equal to Reference value. */
    public static final String COMP_GTE = ">=";
    
    /** The Constant COMP_E. Compares the statistic is equal to Reference value. */
    public static final String COMP_E = "==";
    
    /** The Constant COMP_NE. Compares the statistic is NOT equal to Reference value. */
    public static final String COMP_NE = "!=";

    /**
     * Returns the live key set, so later addStat calls show up in it and removing from it removes
     * the statistic.
     */
    public static Set<String> getAllStatistics()
    {
        return _stats.keySet();
    }
    
    public static Set<String> getAllComparisons()
    {
        return _comps.keySet();
    }
}
