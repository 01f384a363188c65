package hec2.wat.model.tracking;

import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.List;

/**
 * A convergence variable whose value is a statistic of a time series: Max, Min, Avg or Sum, with
 * Max as the default. computeValue wraps the container in TimeSeriesMath and stores the chosen
 * statistic. A null or unrecognised statistic also uses the maximum. A null container leaves the
 * value unchanged, and so does any exception, which is only printed to standard output.
 */
public class TSConvergenceVariable extends ConvergenceVariable {

	private static final long serialVersionUID = -6375981737169970962L;

	public static final String STAT_MAX = "Max";
	public static final String STAT_MIN = "Min";
	public static final String STAT_AVG = "Avg";
	public static final String STAT_SUM = "Sum";
	/**
	 * Arrays.asList gives a fixed-size list, so add and remove on the list returned by
	 * getAllStatistics throw.
	 */
	public static final List<String> _stats = Arrays.asList(STAT_MAX, STAT_MIN, STAT_AVG, STAT_SUM);

	/**
	 * no-argument constructor
	 */
	public TSConvergenceVariable() {
		setStatistic(STAT_MAX);
	}
	
	/* (non-Javadoc)
	 * @see hec2.wat.model.tracking.ConvergenceVariable#getAllStatistics()
	 */
	@Override
	public List<String> getAllStatistics() {
		return _stats;
	}

	/* (non-Javadoc)
	 * @see hec2.wat.model.tracking.ConvergenceVariable#clone()
	 */
	@Override
	public TSConvergenceVariable clone() {
        // Each property is set explicitly on the clone after the superclass clone.
        TSConvergenceVariable clonedCV = (TSConvergenceVariable)super.clone();
		clonedCV.setPlugin(getPlugin());
		clonedCV.setName(getName());
		clonedCV.setDescription(getDescription());
		clonedCV.setParamId(getParamId());
		clonedCV.setParameter(getParameter());
		clonedCV.setUnits(getUnits());
		clonedCV.setStatistic(getStatistic());
		clonedCV.setValue(getValue());
		clonedCV.setConfidence(getConfidence());
		clonedCV.setRelError(getRelError());
		return clonedCV;
	}

    public void computeValue(TimeSeriesContainer tsc){
        if(tsc == null){
            return;
        }
       
        try{
            TimeSeriesMath tsm = new TimeSeriesMath(tsc);
            
            // Null is checked first, so the later equalsIgnoreCase calls never run on null.
            if(getStatistic() == null || getStatistic().equalsIgnoreCase(STAT_MAX)){
                setValue(tsm.max());
            } else if(getStatistic().equalsIgnoreCase(STAT_MIN)){
                setValue(tsm.min());
            } else if (getStatistic().equalsIgnoreCase(STAT_AVG)){
                setValue(tsm.mean());
            } else if (getStatistic().equalsIgnoreCase(STAT_SUM)){
                setValue(tsm.sum());
            } else {
                setValue(tsm.max()); // no statistic
            }
        } catch(Exception e){
            System.out.println("TSConvergenceVariable exception: " + e);
        }
    }
}
