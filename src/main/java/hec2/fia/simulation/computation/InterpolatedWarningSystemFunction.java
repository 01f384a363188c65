package hec2.fia.simulation.computation;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.Function;

import rma.lang.RmaMath;

/**
 * Warning-time function that blends the day and night functions by time of day, with the night
 * function fixed at 2 AM and the day function at 2 PM.
 */
public class InterpolatedWarningSystemFunction implements Function {

    private final Function mNightFunction;
    private final Function mDayFunction;
    private final TimeOfDay mTimeOfDay;

    public InterpolatedWarningSystemFunction(Function day, Function night, TimeOfDay tod) {    	
        mDayFunction = day;
        mNightFunction = night;
        mTimeOfDay = tod;
    }
    
    @Override
    /**
     * Interpolate between day and night
     * The minutes since midnight of the time of day is a value between 0 and 1440
     * Set night warning time to 2 am which is 120 minutes past midnight
     * Set day warning time to 2 pm which is 840 minutes past midnight
     * Translate the 2 pm time to -600 minutes because it is really 600 minutes before midnight
     * Warning time for times between midnight-2am and 2pm-midnight will be obtained
     * by interpolating between the day and night warning times.
     */
    public double getValue(double value) {
        double dayValue = mDayFunction.getValue(value);
        double nightValue = mNightFunction.getValue(value);
        
        // Before 2 AM, 2 PM is moved back one day, so for example 60 minutes after midnight falls
        // between -600 and 120.
        if (mTimeOfDay.getMinutesSinceMidnight() < TimeOfDay.TWO_AM.getMinutesSinceMidnight())
        {
            // Then we are interpolating between -600 minutes and 120 minutes past midnight
            return RmaMath.linearInterpolate(TimeOfDay.TWO_PM.getMinutesSinceMidnight() - 1440, dayValue, TimeOfDay.TWO_AM.getMinutesSinceMidnight(), nightValue, mTimeOfDay.getMinutesSinceMidnight());            
        }
        else if (mTimeOfDay.getMinutesSinceMidnight() > TimeOfDay.TWO_PM.getMinutesSinceMidnight())
        {
            // Then we are interpolating between 840 minutes and 1440 + 120 minutes past midnight
            return RmaMath.linearInterpolate(TimeOfDay.TWO_PM.getMinutesSinceMidnight(), dayValue, TimeOfDay.TWO_AM.getMinutesSinceMidnight() + 1440, nightValue, mTimeOfDay.getMinutesSinceMidnight());            
        }
        else {
            // Then we are interpolating between 120 minutes and 840 minutes past midnight
            return RmaMath.linearInterpolate(TimeOfDay.TWO_AM.getMinutesSinceMidnight(), nightValue, TimeOfDay.TWO_PM.getMinutesSinceMidnight(), dayValue, mTimeOfDay.getMinutesSinceMidnight());            
        }
    }
    
    /**
     * Cached on first call: 480 points built with one time of day, so later changes to the inputs
     * are not reflected.
     */
    double[][] functionData = null;
    @Override
    public double[][] getFunction() {
    	if(functionData == null) {
	    	functionData = new double[2][480];
	    	for(int i=0; i<functionData[0].length; i++) {
	    		// The x values run from 1 to 480, while each y value is taken at i, one less than
	    		// its x.
	    		functionData[0][i] = i+1;
	    		functionData[1][i] = getValue(i);
	    	}
    	}
    	
    	return functionData;
    }
}
