/*
 * Builds a new window around a single computed time of interest. The calculation, PeakFinder by
 * default, derives one time from the input window, and the start and end filters are each applied
 * to that same time to produce the new start and end. Both filters default to RelativeTimeFilter,
 * both at construction and, through the overridden initFilters, whenever loadData resets them.
 * isEmpty reports whether both filters carry no offset.
 */
package hec2.plugin.timewindow.modifier;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.plugin.timewindow.calc.Calculation;
import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.filter.NamedTimeFilter;
import hec2.plugin.timewindow.filter.NoOpTimeFilter;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.filter.TimeFilter;

public class RelativeWindowModifier extends CompositeTimeWindowModifier{

    private static final long serialVersionUID = -7662845409281155693L;
    /**
     * Turns a whole window into the one time that both filters work from.
     */
    private Calculation<HecTime, RunTimeWindow> _calc;

    public RelativeWindowModifier(Calculation<HecTime, RunTimeWindow> calc) {
        super(new RelativeTimeFilter(), new RelativeTimeFilter());
        _calc =calc;
    }

    public RelativeWindowModifier(){
        super(new RelativeTimeFilter(), new RelativeTimeFilter());
        _calc = new PeakFinder();
    }

    @Override
    protected void initFilters() {
        _startFilter = new RelativeTimeFilter();
        _endFilter = new RelativeTimeFilter();
    }

    @Override
    public RunTimeWindow apply(RunTimeWindow rtw) {
        // Unlike the parent class, both filters take this one time, not the window's own start and
        // end.
        HecTime timeOfInterest = _calc.calculate(rtw);
        NamedTimeFilter startFilter = getStartFilter();
        HecTime startTime = startFilter.apply(timeOfInterest);
        NamedTimeFilter endFilter = getEndFilter();
        HecTime endTime = endFilter.apply(timeOfInterest);

        RunTimeWindow runTimeWindow = rtw.clone();
        // The clone's own start time object receives only the filtered instant and is then set
        // back, so the input window's objects are not modified.
        HecTime newStart = runTimeWindow.getStartTime();
        newStart.setTimeInMillis(startTime.getTimeInMillis(0), 0);
        runTimeWindow.setStartTime(newStart);
        HecTime newEnd = runTimeWindow.getEndTime();
        newEnd.setTimeInMillis(endTime.getTimeInMillis(0), 0);
        runTimeWindow.setEndTime(newEnd);

        return runTimeWindow;
    }

    public Calculation<HecTime, RunTimeWindow> getCalc() {
        return _calc;
    }

    public void setCalc(Calculation<HecTime, RunTimeWindow> calc) {
        this._calc = calc;
    }

    @Override
    public Object clone() {
        RelativeWindowModifier clone = null;
        // The parent clone has already cloned both filters; only the calculation is cloned here,
        // when it is non-null.
        clone = (RelativeWindowModifier) super.clone();
        if(_calc!=null){
            clone._calc = (Calculation<HecTime, RunTimeWindow>) _calc.clone();
        }
        return clone;
    }

    /**
     * True only when both filters are empty.
     */
    public boolean isEmpty() {
        return isEmpty(_startFilter) && isEmpty(_endFilter);
    }

    /**
     * A NoOpTimeFilter is always empty. A RelativeTimeFilter is empty only when days, hours,
     * minutes and seconds are all zero. Any other type, including null, counts as not empty.
     */
    protected static boolean isEmpty(TimeFilter filter) {
        boolean empty = false;
        if (filter instanceof NoOpTimeFilter) {
            NoOpTimeFilter noop = (NoOpTimeFilter) filter;
                empty = true;
        } else if (filter instanceof RelativeTimeFilter) {
                
            RelativeTimeFilter relative = (RelativeTimeFilter) filter;
            if(relative.getDays()==0 && relative.getHours()==0 && relative.getMinutes()==0 && relative.getSeconds()==0){
                empty = true;
            }
        }
        return empty;
    }

}
