package hec2.wat.model.tracking;

import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * A flag variable that reduces a time series to one statistic (Max, Min, Avg or Sum, default Max).
 * It sets its flag by comparing that number with the reference using < or > (default >).
 * computeFlag drives the path: the private computeValue produces the statistic, returning 0 for a
 * null container or any failure, and the result is compared strictly. The statistic is returned to
 * computeFlag and never stored as the value.
 */
public class TSFlagVariable extends FlagVariable {
	private static final long serialVersionUID = -1732558406133713475L;

	public static final String STAT_MAX = "Max";
	public static final String STAT_MIN = "Min";
	public static final String STAT_AVG = "Avg";
	public static final String STAT_SUM = "Sum";
	public static final List<String> _stats = Arrays.asList(STAT_MAX, STAT_MIN, STAT_AVG, STAT_SUM);
	public static final String COMP_LT = "<";
	public static final String COMP_GT = ">";
	/**
	 * Only these two operators are offered; any other comparison string makes computeFlag set the
	 * flag to false.
	 */
	private static final List<String> _comps = Arrays.asList(COMP_LT, COMP_GT);
	
	public TSFlagVariable() {
		setStatistic(STAT_MAX);
		setComparison(COMP_GT);
	}
	
    @Override
    public TSFlagVariable clone(){
        // Copies the descriptive fields, statistic, comparison and reference explicitly; the flag
        // is not set here.
        TSFlagVariable clonedFV = (TSFlagVariable)super.clone();
		clonedFV.setPlugin(getPlugin());
		clonedFV.setName(getName());
		clonedFV.setDescription(getDescription());
		clonedFV.setParamId(getParamId());
		clonedFV.setUnits(getUnits());
		clonedFV.setStatistic(getStatistic());
		clonedFV.setComparison(getComparison());
		clonedFV.setReference(getReference());
		return clonedFV;
    }
    
	@Override
	public List<String> getAllStatistics() {
		return _stats;
	}

	@Override
	public List<String> getAllComparisons() {
		return _comps;
	}

    private double computeValue(TimeSeriesContainer tsc){
        if(tsc == null){
            // A null series is compared as 0: with > and a reference of -1 the flag becomes true.
            return 0.;
        }

        try{
            TimeSeriesMath tsm = new TimeSeriesMath(tsc);

            if(getStatistic() == null || getStatistic().equalsIgnoreCase(STAT_MAX)){
                return(tsm.max());
            } else if(getStatistic().equalsIgnoreCase(STAT_MIN)){
                return(tsm.min());
            } else if (getStatistic().equalsIgnoreCase(STAT_AVG)){
                return(tsm.mean());
            } else if (getStatistic().equalsIgnoreCase(STAT_SUM)){
                return(tsm.sum());
            } else {
                return(tsm.max()); // no statistic
            }
        } catch(Exception e){
            System.out.println("TSConvergenceVariable exception: " + e);
        }
        return 0.;
    }
    
    public void computeFlag(TimeSeriesContainer tsc){
    	double value = computeValue(tsc);
    	// Both comparisons are strict, so a value equal to the reference gives false for both; for
    	// example, a max of 5.0 against a reference of 5.0. getComparison() must be non-null
    	// because equals is called on it.
    	if (getComparison().equals(COMP_LT)) {
    		setFlag(value < getReference());
    	} else if (getComparison().equals(COMP_GT)) {
    		setFlag(value > getReference());
    	} else {
    		// unknown comparison
    		setFlag(false);
    	}
    }

	/* (non-Javadoc)
	 * @see hec2.wat.model.tracking.FlagVariable#loadValue(org.jdom.Element)
	 */
	@Override
	protected Object loadValue(Element element) {
		// Ignores the element, so no stored value is read back for this type.
		return null;
	}

	@Override
	public void clear() {
		System.out.println("clear TODO implement me");
	}

	@Override
	public TSFlagVariable copy() {
		// Delegates to clone, so a copy carries exactly the properties clone sets.
		return this.clone();
	}
}
