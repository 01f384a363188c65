/*
 * Turns one season's text dates into day numbers on a water-year axis and builds the continuous
 * distribution used to sample event days within that season. All of the work happens in the
 * constructor. Each date string gets the same year appended and is parsed with HecTime. Any date
 * earlier than the first season's start is moved forward by 365 days, so a season that crosses the
 * year boundary still runs in increasing order. The getters then expose the day range, the shape,
 * the distribution and the method unchanged.
 */
package hec2.wat.plugin.hs.command;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;

import java.io.IOException;

import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.stats.ShiftedGammaDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/**
 * Class created to store information associated to a given season
 */
public class SeasonSamplingParameters {

    /**
     * Selects which branch of the constructor builds _eventDistrib; any value not matched there
     * falls back to a uniform distribution.
     */
    private HsHydrographAlt.SsnType _ssn; //Shape when sampling days within this season
    /**
     * Day of year on the water-year axis, so it can exceed 365 once it has been wrapped past the
     * boundary.
     */
    private int _dayStart;
    private int _dayEnd; 
    private ContDist _eventDistrib; //Cumulative distribution for sampling event within the season (this distribution is based
    										// on the _ssn
    
    String _seasonName="";
    HsHydroArt _method;
    
    /**
     * firstSeason supplies only the water-year start used for wrapping; every other value is read
     * from season. Example: the first season starts Oct 1 (day 274 in the non-leap year 1900) and
     * this season starts Feb 1 (day 32); Feb 1 is earlier than Oct 1, so _dayStart becomes
     * 32+365=397.
     */
    public SeasonSamplingParameters(HsHydrographSeason firstSeason, String seasonName,
    							HsHydrographSeason season, HsHydroArt method) throws IOException{
    	_method = method;
    	_seasonName = seasonName;
    	_ssn = season.getSeasonShape();
    	HecTime dateWYStart = new HecTime(firstSeason.getStartSeason()+"1900",3 );
    	if (!dateWYStart.isDefined()) throw new IOException("Undefined Start Date in season");
    	
    	HecTime dateStart = new HecTime(season.getStartSeason()+"1900",3 );
    	if (!dateStart.isDefined()) throw new IOException("Undefined Start Date in season");
    	
    	_dayStart = dateStart.dayOfYear();
    	if (dateStart.lessThan(dateWYStart)) _dayStart+=365;
    	
    	HecTime dateEnd = new HecTime(season.getEndSeason()+"1900",3 );
    	if (!dateEnd.isDefined()) throw new IOException("Undefined End Date in season");
    	_dayEnd = dateEnd.dayOfYear();
    	if (dateEnd.lessThan(dateWYStart)) _dayEnd+=365;
    	if (_ssn==HsHydrographAlt.SsnType.Uniform) {
    		_eventDistrib = new UnifDist(_dayStart, _dayEnd);
    	} else if (_ssn == HsHydrographAlt.SsnType.Triangular) {
    		HecTime datePeak = new HecTime(season.getPeakSeason()+"1900",3 );
        	if (!datePeak.isDefined()) throw new IOException("Undefined peak date in season Triangular Distribution");
        	int dayPeak = datePeak.dayOfYear();
        	
        	// Peak is wrapped against the water-year start, like the season start, so a peak after
        	// the year boundary stays after the start.
        	if (datePeak.lessThan(dateWYStart)) dayPeak+=365;
        	_eventDistrib = new TriangDist(_dayStart, dayPeak,_dayEnd);
    	}else if (_ssn == HsHydrographAlt.SsnType.Normal ) {
    		HecTime dateMean = new HecTime(season.getMeanSeason()+"1900",3 );
        	if (!dateMean.isDefined()) throw new IOException("Undefined mean date in season Normal Distribution");
        	int dayMean = dateMean.dayOfYear();
        	
        	if (dateMean.lessThan(dateWYStart)) dayMean+=365;
        	
        	double stdv = season.getStdvSeason();
        	_eventDistrib = new NormalDist( dayMean, stdv);
    	}else if (_ssn == HsHydrographAlt.SsnType.Gamma ) {
    		double shape = season.getShapeSeason();
    		double scale = season.getScaleSeason();
    		// The gamma shift is taken as an offset from the season start rather than an absolute
    		// day; for example, a shift of 10 with _dayStart 397 gives 407.
    		double shift = season.getShiftSeason()+ _dayStart;
    		_eventDistrib = new ShiftedGammaDist(shape, scale, shift);
    	}else if (_ssn == HsHydrographAlt.SsnType.Empirical ) {
    		EmpiricalDist.InterpType eType =  season.getEmpirTypeSeason();
    		String dateArr[] =  season.getDateArrSeason();
    		double cumPArr[] = season.getCumlArrSeason();
    		// An empty date array is rejected here, before dayArr[0] is written below.
    		if (dateArr.length<=0) throw new IOException("Undefined Season Date Arr");
    		
    		int day;
    		// first calculate the dayArr values.
    		double dayArr[] = new double [dateArr.length];
    		// The first empirical point is pinned to the season start, so dateArr[0] is never
    		// parsed, and each cumPArr value pairs with the dayArr entry at the same index.
    		dayArr[0]=_dayStart;
    		HecTime date;
    		for (int i=1;i<dateArr.length;i++) {
    			date = new HecTime(dateArr[i]+"1900",3 );
    			if (!date.isDefined()) throw new IOException("Undefined Season Date Arr");
    			day = date.dayOfYear();
    			// Each date is compared with the water-year start, like the season start, so every
    			// date past the year boundary is raised by 365.
    			if (date.lessThan(dateWYStart)){
    				day+=365;
    			}
    			dayArr[i]= day;
    		}
    		_eventDistrib = new EmpiricalDist(eType, cumPArr, dayArr);
    	}else {//By default, uniform distribution
    		_eventDistrib = new UnifDist(_dayStart, _dayEnd);
    	}
    	
    }

	public int getDayStart() {
		return _dayStart;
	}

	public int getDayEnd() {
		return _dayEnd;
	}

	public HsHydroArt getMethod() {
		return _method;
	}

	public HsHydrographAlt.SsnType getSsn() {
		return _ssn;
	}

	public ContDist getEventDistrib() {
		return _eventDistrib;
	}

	public String getSeasonName() {
		return _seasonName;
	}

	
	
    
}
