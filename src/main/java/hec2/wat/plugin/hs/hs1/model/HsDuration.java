package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * This class provides a way to store and manage duration data.
 * 
 */
public class HsDuration implements Comparable<HsDuration>, Cloneable{

	/**
	 * Duration measurements that are supported.
	 */
	public static enum DuratGranul {Peak, Minutes, Hours, Days}
	/**
	 * Peak with value 0 is the default, so a new duration means the hydrograph peak.
	 */
	public DuratGranul _duratGranul = DuratGranul.Peak;
	public double _duratVal = 0;

	/**
	 * Default constructor, sets the duration to be considered the peak of the Hydrograph
	 */
	public HsDuration(){}

	/**
	 * Public constructor.
	 * @param millis -- number of milliseconds that define the duration
	 *  
	 */
	public HsDuration(long millis){
		setFromMillis(millis);
	}
	
	/**
	 * Public Constructor
	 * @param duratGranul -- Enum that defines if it is a base frequency duration or peak duration
	 * @param duratVal -- number of days, hours or minutes that the duration covers
	 */
	public HsDuration(DuratGranul duratGranul, double duratVal){
		setDuratGranul(duratGranul);
		setDuratVal(duratVal);
	}
	/**
	 * Set the granularity of the duration, days, hours, minutes or Peak
	 * @param duratGranul -- duration granularity
	 */
	public void setDuratGranul(DuratGranul duratGranul){
		_duratGranul = duratGranul;
	}
	
	/**
	 * Returns the duration granularity of this duration
	 * @return
	 */
	public DuratGranul getDuratGranul(){
		return _duratGranul;
	}
	
	/**
	 * Sets the duration value as a number of time units Day, hours, minutes
	 * @param duratVal -- number of time units for the duration 
	 */
	public void setDuratVal(double duratVal){
		_duratVal = duratVal;
	}
	
	/**
	 * Return the duration value as a number of time units
	 * @return
	 */
	public double getDuratVal(){
		return _duratVal;
	}

	/**
	 * Return the number of milliseconds for the given duration
	 * @return
	 */
	public long getMillis(){
		switch(_duratGranul){
		case Peak:
			return 0l;
		case Minutes:
			// The value is a double, so fractional units are allowed; for example, 1.5 hours gives
			// 5,400,000 ms. The cast drops any fractional millisecond.
			return (long)(60d * 1000d * _duratVal);
		case Hours:
			return (long)(60d * 60d * 1000d * _duratVal);
		case Days:
			return (long)(60d * 60d * 24d * 1000d * _duratVal);
		default:
			return -1;
		}
	}

	/**
	 * Set this duration's duratgranul and value data based on the provided milliseconds total.
	 * @param millis -- number of milliseconds for this duration
	 */
	public void setFromMillis(long millis){
		// Zero milliseconds means peak. Other values take the largest unit that divides them
		// exactly: 7,200,000 ms gives Hours 2, and 90,000 ms gives Minutes 1.5? No, 90,000 is not
		// a whole number of minutes, so it is rejected.
		if(millis == 0){
			_duratGranul = DuratGranul.Peak;
			_duratVal=0;
		}
		else if(millis % (24l*60*60*1000) == 0){ // days
			_duratGranul = HsDuration.DuratGranul.Days;
			_duratVal = millis / (24l*60*60*1000);
		}
		else if(millis % (60l*60*1000) == 0){ // hours
			_duratGranul = HsDuration.DuratGranul.Hours;
			_duratVal = millis / (60l*60*1000);
		}
		else if(millis % (60*1000) == 0){ // minutes
			_duratGranul = HsDuration.DuratGranul.Minutes;
			_duratVal = millis / (60*1000);
		}				
		else{
			// Durations that are not whole minutes, for example 30,000 ms, cannot be expressed and
			// throw.
			throw new IllegalArgumentException("Can't parse duration: " + millis);
		}		
	}

	/** 
	 * Overridden clone method for this object. 
	 */
	public HsDuration clone() throws CloneNotSupportedException{
		HsDuration clonedDur = (HsDuration)super.clone();
		clonedDur._duratGranul = _duratGranul;
		clonedDur._duratVal = _duratVal;
		return clonedDur;
	}

	@Override
	public int compareTo(HsDuration otherDur) {
		// Durations are ordered and compared by length in milliseconds, so Hours 24 equals Days 1,
		// and Peak equals any 0 value.
		if (getMillis()==otherDur.getMillis()) return 0;
		if (getMillis()>otherDur.getMillis()) return 1;
		return -1;
	}

	@Override
	public boolean equals(Object obj){
		if(obj instanceof HsDuration){
			return this.compareTo((HsDuration)obj) == 0;
		}
		else{
			return false;
		}
	}

	@Override
	public int hashCode(){
		// Peak always gives 0 ms, and the Long hash of 0 is also 0, so this matches the branch
		// below.
		if(DuratGranul.Peak.equals(_duratGranul)){
			return 0;
		}
		else{
			// equality is by milliseconds, so the hash must be too
			return Long.hashCode(getMillis());
		}
	}	
	
	/**
	 *  load the object from xml file
	 */
	public void load(Element dist) {

		// check the granularity
		String dGranStr = dist.getAttributeValue("DurationGranul");
		// A missing granularity attribute means Peak; an unknown name throws from valueOf.
		setDuratGranul(dGranStr == null? DuratGranul.Peak : (DuratGranul.valueOf(dGranStr)));

		// check the duration value
		setDuratVal(XMLUtilities.getAttributeValueAsDouble(dist, "DurationValue", 1.0));

	}

	/**
	 *  save the object to xml file
	 */
	public void save( Element dist) {
		dist.setAttribute("DurationGranul", getDuratGranul().name());
		// Whole values are written as an int, so 2 hours is saved as 2; fractional values keep their fraction.
		double duratVal = getDuratVal();
		dist.setAttribute("DurationValue", duratVal == Math.rint(duratVal) ? String.valueOf( (long)duratVal) : String.valueOf(duratVal));	
	}
	
	/**
	 * Overridden to string method, returns the default representation of this duration.
	 */
	public String toString(){
		// This text is the form parseDuration reads back, for example "Hours6". The int cast drops
		// fractions here too.
		return _duratGranul.name() + (int)_duratVal;
	}
	
	/** 
	 * Return true if the duration is valid. This will also add text to error if the
	 * duration is bad. This has to be a String array of length one. It return errors in that
	 * array element.
	 * @param error
	 * @param infString
	 * @return
	 */
	public boolean dataOk(String[] error, String infString, String locName){

		// validate the duration
		boolean duratOK = true;
		// Peak needs no positive value; every other unit requires a value above zero.
		if (getDuratGranul() != DuratGranul.Peak  && (getDuratVal() <= 0)) {
			duratOK = false;
			// Messages are appended to error[0], so the caller must set it to a non-null string
			// first, or "null" is prepended.
			error[0] = error[0] + infString + ":" + locName + ":" + 
			HydrologicSamplingI18n.getI18n("HSPane.DuRErr.Messg").getText();
		}	
		return duratOK;
	}	
	
	/**
	 * Parse an HsDuration object from a standardized string representation 
	 * @param durString
	 * @return
	 */
	public static HsDuration parseDuration(String durString){
		// find where the digits begin; the text before them is the granularity
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(durString);
		// Text with no digits makes start() throw IllegalStateException. "Peak" alone cannot be
		// parsed; "Peak0" can.
		matcher.find();
		int i = matcher.start();
		DuratGranul duratGranul = DuratGranul.valueOf(durString.substring(0, i));
		// The value after the first digit is parsed with a fallback of 0.0 if it cannot be read.
		double duratVal = RMAIO.parseDouble(durString.substring(i),0.0);
		return new HsDuration(duratGranul, duratVal);
	}
}
