package hec2.wat.plugin.hs.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.StratificationSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * This class contains UI data for the Hydrologic Hydrographs 
 *
 */
public class HsHydrographAlt implements Cloneable{

	//rate parameters
	private RateType _rateModality = RateType.Annual;
	/**
	 * These defaults match the ones loadData uses when the attributes are missing.
	 */
	private double _partialRate = 1.0;
	private int _eventSep = 28;
	
	//season hydrographs
	Map<FloodSeasons, HsHydrographSeason> _seasons = new HashMap<FloodSeasons, HsHydrographSeason>();
	
	//event hydrographs
	Map<FloodSeasons, HsHydroMethod> _methods = new HashMap<FloodSeasons, HsHydroMethod>();

	/**
	 * Rate modality types 
	 */
	public static enum RateType {
		Annual,
		Partial
	}
	
	/**
	 * Season sampling types
	 */
	public static enum SeasonSampleType {
		Both,
		Random
	}
	/**
	 * Used both as the season count and as the key into _seasons and _methods.
	 */
	public static enum FloodSeasons {
		One, Two
	}

	/**
	 * Stores the season sampling type can be both or any one season
	 */
	private SeasonSampleType _seasonSampleType = SeasonSampleType.Both;
	double _timeBetweenEvents = 0.0;
	FloodSeasons _numFloodSeasons = FloodSeasons.One;
	String _seasonOneName = "";
	String _seasonTwoName = "";
	/**
	 * With one flood season, season one gets all the probability by default.
	 */
	double _probabiltyOfSeasonOne = 1.0;
	double _probabiltyOfSeasonTwo = 0.0;
	private HydrologicSamplingAlt.HsTypeEnum _hsType;
	private boolean _isMultipleDurations = false;

	/**
	 * Season shape types
	 */
	public static enum SsnType {
		Uniform,
		Triangular,
		Normal,
		Gamma,
		Empirical
	}
	
	/**
	 * Both seasons exist from construction, so getSeason returns non-null unless setFloodSeason
	 * stores null.
	 */
	public HsHydrographAlt(){
		_seasons.put(FloodSeasons.One, new HsHydrographSeason());
		_seasons.put(FloodSeasons.Two, new HsHydrographSeason());
	}
	
	/**
	 * Set the rate modality 
	 * @param mod - the rate modality
	 */
	public void setRateModality(RateType  mod){

		_rateModality = mod;
	}
	
	/**
	 * Get the rate modality
	 * @return - the rate modality
	 */
	public RateType getRateModality(){
		return _rateModality;
	}
	
	/**
	 * Set the partial rate 
	 * @param rate - the partial rate
	 */
	public void setPartialRate(double rate){
		_partialRate = rate;
	}
	
	/**
	 * Get the partial rate
	 * @return  - the partial rate
	 */
	public double getPartialRate(){
		return _partialRate;
	}
	
	/**
	 * Set the event separation
	 * @param sep - the event separation
	 */
	public void setEventSep(int sep){
		_eventSep = sep;
	}
	
	/**
	 * Get the event separation
	 * @return - the event separation
	 */
	public int getEventSep(){
		return _eventSep;
	}
	
	public void  setSeasonSampleType( SeasonSampleType type){
		_seasonSampleType = type;
	}
	public SeasonSampleType  getSeasonSampleType(){
		return _seasonSampleType;
	}
	

	/**
	 *  The Time between two events
	 *  
	 * @return - the Time between two events
	 */
	public double getTimeBetweenEvents() {

		return _timeBetweenEvents;
	}
	
	
	/**
	 * The number of flood season
	 * @return - the number of flood seasons
	 */
	public FloodSeasons getNumberFloodSeasons() {

		return _numFloodSeasons;
	}
	
	public void setNumberFloodSeasons(FloodSeasons seasons) {

		// null is stored as One.
		_numFloodSeasons = seasons != null ? seasons : FloodSeasons.One;
	}
	
	/**
	 * Get the flood season
	 * @return - the flood season, or null if not set
	 */
	public HsHydrographSeason getSeason(FloodSeasons season) {

		return _seasons.get(season);
	}
	
	/**
	 * Set the flood season
	 * @param floodSeasons - the enum for the season number
	 * @param seasonOne - the season
	 */
	public void setFloodSeason(FloodSeasons floodSeasons, HsHydrographSeason seasonOne) {
		_seasons.put(floodSeasons, seasonOne);
		
	}
	
	/**
	 * Get the name of season one
	 * @return - the name of the season
	 */
	public String getSeasonOneName(){
		return _seasonOneName;
	}
	
	/**
	 * Set the name of season one
	 * @param seasonOneName - the season name can be null or empty
	 */
	public void setSeasonOneName(String seasonOneName){
		// null is stored as "", so the getter never returns null.
		_seasonOneName = seasonOneName != null ? seasonOneName : "";
	}
	
	/**
	 * Get the name of season two
	 * @return - the name of the season
	 */
	public String getSeasonTwoName(){
		return _seasonTwoName;
	}
	
	/**
	 * Set the name of season Two
	 * @param seasonTwoName - the season name can be null or empty
	 */
	public void setSeasonTwoName(String seasonTwoName){
		// null is stored as "", so the getter never returns null.
		_seasonTwoName = seasonTwoName != null ? seasonTwoName : "";
	}
	
	/**
	 * Probability of being in season one, must be between 0 and 1
	 * @param value - the probability of being in season one
	 */
	public void setProbabilityOfSeasonOne(double value){
		
		// Accepts only 0 to 1 inclusive. NaN passes because both comparisons are false.
		if((value < 0) || (value > 1)){
			throw new IllegalArgumentException("Probability of Season One Value must be between 0..1");
		}
		_probabiltyOfSeasonOne = value;
	}
	
	/**
	 * Get the probability of season one event in a given time span
	 * 
	 * @return - the probabilty of being in season one
	 */
	public double getProbabilityOfSeasonOne(){
		return _probabiltyOfSeasonOne;
	}
	
	/**
	 * Probability of being in season two, must be between 0 and 1
	 * @param value - the probability of being in season two
	 */
	public void setProbabilityOfSeasonTwo(double value){
		
		// Accepts only 0 to 1 inclusive. NaN passes because both comparisons are false.
		if((value < 0) || (value > 1)){
			throw new IllegalArgumentException("Probability of Season Two Value must be between 0.1");
		}
		_probabiltyOfSeasonTwo = value;
	}
	
	/**
	 *  probabilty of season two
	 * @return - the probabilty of being in season two
	 */
	public double getProbabilityOfSeasonTwo(){
		return _probabiltyOfSeasonTwo;
	}
	
	/**
	 * Set the time betweent two generated season events
	 * 
	 * @param time - the time betweent two generated season events
	 */
	public void setTimeBetweenEvents(double time){
		_timeBetweenEvents = time;
	}
	
	public void setMethod( FloodSeasons season, HsHydroMethod method){
		_methods.put(season, method);
	}
	
	public HsHydroMethod getMethod(FloodSeasons season){
		return _methods.get(season);
	}
	
	/**
	 * Find a location based on its name
	 * @param season - the season to search
	 * @param locName - the name of the location
	 * @return the location if found, null otherwise
	 */
	public Object getLocation(FloodSeasons season, String locName){
		// Returns null when the season has no method.
		if(getMethod(season) == null){
			return null;
		}
		return getMethod(season).getLocation(locName);
	}
	
		
	@Override
	public HsHydrographAlt clone() throws CloneNotSupportedException{
	
		HsHydrographAlt clonedHsAlt = (HsHydrographAlt)super.clone();
		clonedHsAlt._seasons = new HashMap<FloodSeasons, HsHydrographSeason>();
		
		clonedHsAlt.setRateModality( getRateModality());
		clonedHsAlt.setPartialRate(getPartialRate());
		clonedHsAlt.setEventSep(getEventSep());
		
		clonedHsAlt._seasons.put(FloodSeasons.One, this._seasons.get(FloodSeasons.One).clone());
		clonedHsAlt._seasons.put(FloodSeasons.Two, this._seasons.get(FloodSeasons.Two).clone());
		
		clonedHsAlt.setSeasonSampleType(getSeasonSampleType());
		clonedHsAlt.setSeasonOneName(getSeasonOneName());
		clonedHsAlt.setSeasonTwoName(getSeasonTwoName());
		clonedHsAlt.setTimeBetweenEvents(getTimeBetweenEvents());
		clonedHsAlt.setProbabilityOfSeasonOne(getProbabilityOfSeasonOne());
		clonedHsAlt.setProbabilityOfSeasonTwo(getProbabilityOfSeasonTwo()) ;
		
		
		// A new map is used so the clone's methods are not shared with this object.
		clonedHsAlt._methods = new HashMap<FloodSeasons, HsHydroMethod>();
	
		for(FloodSeasons season : FloodSeasons.values()){
			
			if(getMethod(season) != null){
				clonedHsAlt.setMethod(season, getMethod(season).clone());
			}
		}
		
		clonedHsAlt.setNumberFloodSeasons(getNumberFloodSeasons());
		clonedHsAlt.setSeasonOneName(getSeasonOneName());
		clonedHsAlt.setSeasonTwoName(getSeasonTwoName());
		clonedHsAlt.setProbabilityOfSeasonOne(getProbabilityOfSeasonOne());
		clonedHsAlt.setProbabilityOfSeasonTwo(getProbabilityOfSeasonTwo());
		clonedHsAlt.setSeasonSampleType(getSeasonSampleType());
		
		// Set after the methods are cloned, so the flag also reaches the cloned methods.
		clonedHsAlt.setIsMultipleDurations(_isMultipleDurations);
		
		return clonedHsAlt;
		
	}
	
	/**
	 * Do some error checking
	 * @param error - an error string with 1 element
	 * @return true if the data is ok, false otherwise.
	 */
	public boolean dataOK(String[] error, StratificationSettings stratificationSettings){
		
		// Messages are appended to error[0], so the array needs at least one element. Without one
		// there is nowhere to report, and the check fails.
		if((error == null) || (error.length < 1)){
			return false;
		}
		
		if(getRateModality() == null){
			//we need a rate modality
			return false;
		}
		
		boolean partialOK = true;
		
		if(getRateModality() == RateType.Partial){
			
			if(getPartialRate() <= 0){
				partialOK = false;
				error[0] += HydrologicSamplingI18n.getI18n("HSPane.PRErr.Messg").getText();
			}
			
			if(getEventSep() < 0){
				partialOK = false;
				error[0] += HydrologicSamplingI18n.getI18n("HSPane.ESErr.Messg").getText();
			}
		}
		
		boolean shapeOK = true;
		StringBuilder errorMessages = new StringBuilder();
		
		HsHydrographSeason seasonOne = _seasons.get(FloodSeasons.One);
		
		if(seasonOne == null){
			partialOK = false;
			error[0] += " No season shape defined";
			return false;
		}

		shapeOK &= checkSeason(seasonOne, errorMessages, stratificationSettings.applyStratification());

		if(errorMessages.length() > 0){
			error[0] += errorMessages.toString();
		}
		
		if(FloodSeasons.Two.equals(getNumberFloodSeasons())){
			errorMessages = new StringBuilder();
			
			HsHydrographSeason seasonTwo = _seasons.get(FloodSeasons.Two);
		
			if(_numFloodSeasons == FloodSeasons.Two && seasonTwo == null){
				partialOK = false;
				error[0] += " No season two shape defined";
				return false;
			}

			shapeOK &= checkSeason(seasonTwo, errorMessages, stratificationSettings.applyStratification());

			if(errorMessages.length() > 0){
				error[0] += errorMessages.toString();
			}
		}
      
        // Two flood seasons cannot be combined with stratification. This adds a message and fails.
        if(FloodSeasons.Two.equals(getNumberFloodSeasons()) && stratificationSettings.applyStratification()){
        	error[0] += HydrologicSamplingI18n.getI18n("HSPanel.ToolTip.No2SeasonWithStrat").getText();
        	shapeOK = false;
        }
        
        // Make sure stratification sampling method exist within the method
		if(stratificationSettings != null && stratificationSettings.applyStratification()){
			// The stratification location must be one of the sampling locations of the method
			// stored under the current number of seasons.
			if(!getMethod(getNumberFloodSeasons()).getSamplingLocations(getType()).contains(stratificationSettings.getStratificationLocationTag())){
				error[0] += HydrologicSamplingI18n.getI18n("HSPane.Err.StratLocDoesntExist").format(stratificationSettings.getStratificationLocationTag());
			}
		}
		
		// A missing stratification location adds a message but does not change the result.
		return partialOK && shapeOK;
	}
	
	private boolean checkSeason(HsHydrographSeason season, StringBuilder errorMessages, boolean isApplyStratification) {
		
		// A season with no shape fails without adding a message.
		if(season.getSeasonShape() == null){	
			return false;	
		}
		
		boolean shapeOK = true;
		SsnType ssnShape = season.getSeasonShape();
		
		if(ssnShape == SsnType.Uniform){
			shapeOK = checkSeasonUniform(season, errorMessages, shapeOK);
		}
		else if(ssnShape == SsnType.Triangular){
			
			shapeOK = checkSeasonTriangular(season, errorMessages, shapeOK);
		}
		else if(ssnShape == SsnType.Normal){
			shapeOK = checkSeasonNormal(season, errorMessages, shapeOK);
		}
		else if(ssnShape == SsnType.Gamma){

			shapeOK = checkSeasonGamma(season, errorMessages, shapeOK);
		}
		else if(ssnShape == SsnType.Empirical){

			shapeOK = checkSeasonEmpirical(season, errorMessages, shapeOK);
		}
		
		boolean methodOK = true;
		// check each of the method location now based on the check above
		for(FloodSeasons floodSeason: FloodSeasons.values()){
			// Once one method fails, the remaining methods are not checked.
			if(getMethod(floodSeason) != null && methodOK && _seasons.get(floodSeason) == season){
				// With only one flood season, the season Two method is skipped. Only the method of
				// the given season is checked against that season's start and end dates.
				if(!floodSeason.equals(FloodSeasons.Two) || !getNumberFloodSeasons().equals(FloodSeasons.One)){

					String[] error = {""};
					methodOK = getMethod(floodSeason).dataOK(error, season.getStartSeason(), season.getEndSeason(), getType(), isApplyStratification);
					errorMessages.append(error[0]);
				}
			}
		}
		
		return shapeOK && methodOK;
		
	}

	private boolean checkSeasonEmpirical(HsHydrographSeason season,	StringBuilder errorMessages, boolean shapeOK) {

		String[] dateArr = season.getDateArrSeason();
		double[] cumlArr = season.getCumlArrSeason();
		
		int size = dateArr.length;
		// An empty date array fails. The cumulative array is indexed by the date array's size, so
		// it must be at least as long.
		if(size <= 0){
			
			shapeOK = false;
			errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EmSErr.Messg").getText());
		}
		else{
			

			// The first entry is checked here. The loop then compares each later entry with the
			// one before it.
			double cmlPrev, cmlNext = cumlArr[0];
			
			// Season dates are stored without a year, so "1900" is appended to put every date in
			// the same reference year. isDefined() is false when the text cannot be parsed.
			HecTime datePrev, dateNext = new HecTime(dateArr[0] + "1900", 3);
			if(!dateNext.isDefined()) {
				shapeOK = false;
				errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EmDErr.Messg").getText());
			}
			
			if((cmlNext < 0.0) || (cmlNext > 1.0)){
				shapeOK = false;
				errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EmRErr.Messg").getText());
			}
			
			if(shapeOK) {
				
				HecTime dateEnd = new HecTime(dateNext);
				dateEnd.addDays(365);
				
				for(int i = 1; i < size; i++){
					
					cmlPrev = cmlNext;
					datePrev = dateNext;

					cmlNext = cumlArr[i];
					dateNext = new HecTime(dateArr[i] + "1900", 3);

					// Check for valid cumulative value
					if((cmlNext < 0.0) || (cmlNext > 1.0)){
						shapeOK = false;
						errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EmRErr.Messg").getText());
					}
					
					// Check that the cumulative values are in order
					if(cmlNext < cmlPrev) {
						shapeOK = false;
						errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EPOErr.Messg").getText());
					}
					
					if(!dateNext.isDefined()) {
						shapeOK = false;
						errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EmDErr.Messg").getText());
					}
					else{
						
						// Lets an empirical season cross the year end. A date earlier than the one
						// before it is moved forward 365 days, so 1 Nov followed by 15 Jan becomes
						// 15 Jan of the next year. 1900 is not a leap year, so adding 365 days
						// gives the same calendar date.
						if(dateNext.lessThan(datePrev)){
							dateNext.addDays(365);
						}
						
						// Make sure date is in order
						if(dateNext.lessThan(datePrev)) {
							shapeOK = false;
							errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EDOErr.Messg").getText());
						}
						
						// check for a date in current year
						if(dateNext.greaterThan(dateEnd)) {
							shapeOK = false;
							errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EDYErr.Messg").getText());
						}
					}
					
					// Stops at the first bad entry, so only that entry's messages are appended.
					if(!shapeOK){
						return shapeOK;
					}
				}
			}
		}
		
		return shapeOK;
	}

	private boolean checkSeasonGamma(HsHydrographSeason season,	StringBuilder errorMessages, boolean shapeOK) {

		if(season.getShapeSeason() <= 0){
			shapeOK = false;
			errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.ShPErr.Messg").getText());
		}
		
		if(season.getScaleSeason() <= 0){
			shapeOK = false;
			errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.ScPErr.Messg").getText());
		}
		
		// A gamma season also needs a valid start and end, which the uniform check supplies.
		shapeOK = checkSeasonUniform(season, errorMessages, shapeOK);
		
		return shapeOK;
	}

	private boolean checkSeasonNormal(HsHydrographSeason season,	StringBuilder errorMessages, boolean shapeOK) {

		if(season.getStdvSeason() <= 0){
			shapeOK = false;
			errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.StPErr.Messg").getText());
		}
		
		HecTime dateStart = new HecTime(season.getStartSeason() + "1900", 3);
		if(!dateStart.isDefined()){
			shapeOK = false;
			errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.StDErr.Messg").getText());
		}
		else{
			// If an end date is given it must be defined
			
			HecTime dateEnd = new HecTime(season.getEndSeason() + "1900", 3);
			if(!dateEnd.isDefined()){
				shapeOK = false;
				errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EdDErr.Messg").getText());
			}
			else{
				
				// An end date earlier than the start is taken to be in the following year, so the
				// season can wrap past the year end.
				if(dateEnd.lessThan(dateStart))
				{
					dateEnd.addDays(365);
				}
				
				if(dateEnd.lessThan(dateStart)){

					shapeOK = false;
					errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText());
				}
				else{
					
					// If a mean seasonal date is given it must be defined
					HecTime dateMean = new HecTime(season.getMeanSeason() + "1900", 3);
					if(!dateMean.isDefined()){
						shapeOK = false;
						errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.MnDErr.Messg").getText());
					}
					else{
						
						// The mean is wrapped the same way and must then lie between start and
						// end.
						if(dateMean.lessThan(dateStart))
						{
							dateMean.addDays(365);
						}
						
						if(dateMean.lessThan(dateStart) || dateEnd.lessThan(dateMean)){

							shapeOK = false;
							errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText());
						}
					}
				}
			}
		}
		
		return shapeOK ;
	}

	private boolean checkSeasonTriangular(HsHydrographSeason season, StringBuilder errorMessages, boolean shapeOK) {
		HecTime dateStart = new HecTime(season.getStartSeason() + "1900", 3);
		if(!dateStart.isDefined()){
			shapeOK = false;
			errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.StDErr.Messg").getText());
		}
		else{
			// If an end date is given it must be defined
			
			HecTime dateEnd = new HecTime(season.getEndSeason() + "1900", 3);
			if(!dateEnd.isDefined()){
				shapeOK = false;
				errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EdDErr.Messg").getText());
			}
			else{
				
				if(dateEnd.lessThan(dateStart))
				{
					dateEnd.addDays(365);
				}
				
				if(dateEnd.lessThan(dateStart)){

					shapeOK = false;
					errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText());
				}
				else{
					
					// If a peak seasonal date is given it must be defined
					HecTime datePeak = new HecTime(season.getPeakSeason() + "1900", 3);
					if(!datePeak.isDefined()){
						shapeOK = false;
						errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.PkDErr.Messg").getText());
					}
					else{
						// The peak is wrapped the same way and must then lie between start and
						// end.
						if(datePeak.lessThan(dateStart))
						{
							datePeak.addDays(365);
						}
						
						if(datePeak.lessThan(dateStart) || dateEnd.lessThan(datePeak)){

							shapeOK = false;
							errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText());
						}
					}
				}
			}
		}
		return shapeOK;
	}

	private boolean checkSeasonUniform(HsHydrographSeason season, StringBuilder errorMessages, boolean shapeOK) {
		HecTime dateStart = new HecTime(season.getStartSeason() + "1900", 3);
		if(!dateStart.isDefined()){
			shapeOK = false;
			errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.StDErr.Messg").getText());
		}
		else{
			// If an end date is given it must be defined
			
			HecTime dateEnd = new HecTime(season.getEndSeason() + "1900", 3);
			if(!dateEnd.isDefined()){
				shapeOK = false;
				errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.EdDErr.Messg").getText());
			}
			else{
				
				if(dateEnd.lessThan(dateStart))
				{
					dateEnd.addDays(365);
				}
				
				if(dateEnd.lessThan(dateStart)){

					shapeOK = false;
					errorMessages.append(HydrologicSamplingI18n.getI18n("HSPane.SOErr.Messg").getText());
				}
			}
		}
		return shapeOK;
	}
	
	/**
	 * Load the hydrographs for the hydrologic sampling
	 * @param typeElem - the element with the parameters for this hydrographs
	 * @return if successful
	 */
	public boolean loadData(Element typeElem) {
		
		Element rateModElem = typeElem.getChild("HydroRate");
		// Modality defaults to Annual when the attribute is absent. An unknown name makes valueOf
		// throw.
		setRateModality(RateType.valueOf(rateModElem.getAttributeValue("Modality", RateType.Annual.name())));
		
		if(getRateModality().equals(RateType.Partial)){
			
			// The partial rate and event separation are read only for Partial. Otherwise the
			// current values are kept. The defaults match the field initialisers.
			setPartialRate(XMLUtilities.getAttributeValueAsDouble(rateModElem, "PartialRate", 1.0));
			setEventSep(XMLUtilities.getAttributeValueAsInt(rateModElem, "EventSeparation", 28));
		}
		
		
		String isMultDur = typeElem.getAttributeValue("IsMultipleDuration");
		if(isMultDur == null) {
			setIsMultipleDurations(false);
		}
		else {
			// This sets the flag on the methods currently in _methods. Those are the ones present
			// before _methods is replaced further down.
			setIsMultipleDurations(RMAIO.parseBoolean(isMultDur, false));
		}
		
		HsHydrographSeason seasonOne = new HsHydrographSeason();
		Element child = typeElem.getChild("HydroSeason");
		seasonOne.loadData(child);
		_seasons.put(FloodSeasons.One, seasonOne);

		Element hydroSeasons = typeElem.getChild("HydroSeasons");
		@SuppressWarnings("unchecked")
		List<Element> children =  hydroSeasons != null ? hydroSeasons.getChildren() : Collections.emptyList();

		int seasonCnt = 0;
		for(Element child1 : children)
		{
			HsHydrographSeason season = new HsHydrographSeason();
			season.loadData(child1);
			
			// The first HydroSeasons child replaces the season read from HydroSeason above. Every
			// later child goes to season Two, so the last one wins.
			if(seasonCnt == 0){
				_seasons.put(FloodSeasons.One, season);
			}
			else{
				_seasons.put(FloodSeasons.Two, season);
			}
			
			seasonCnt++;
		}
		
		Element seasonSampled = typeElem.getChild("SampledSeason");
		if(seasonSampled != null){
			String value = seasonSampled.getValue();
			// valueOf throws on text that is not a constant name.
			setSeasonSampleType(SeasonSampleType.valueOf(value));
		}
		
		Element numberSeasons = typeElem.getChild("NumberSeasons");
	
		if(numberSeasons != null){
			String value = numberSeasons.getValue();
			// valueOf throws on unknown text. setNumberFloodSeasons never stores null.
			setNumberFloodSeasons(FloodSeasons.valueOf(value));
		}

		Element minTimeBetweenEventsElem = typeElem.getChild("MinTimeBetweenEvents");
		if(minTimeBetweenEventsElem != null){
			String value = minTimeBetweenEventsElem.getValue();
			setTimeBetweenEvents(Double.valueOf(value));
		}
		
		Element probabilitySeasonOne = typeElem.getChild("ProbabilitySeasonOne");
		if(probabilitySeasonOne != null){
			String value = probabilitySeasonOne.getValue();
			// The setter throws when the stored value is outside 0..1.
			setProbabilityOfSeasonOne(Double.valueOf(value));
		}
		
		Element probabilitySeasonTwo = typeElem.getChild("ProbabilitySeasonTwo");
		if(probabilitySeasonTwo != null){
			String value = probabilitySeasonTwo.getValue();
			// The setter throws when the stored value is outside 0..1.
			setProbabilityOfSeasonTwo(Double.valueOf(value));
		}
		
		Element seasonOneName = typeElem.getChild("SeasonOneName");
		if(seasonOneName != null){
			setSeasonOneName(seasonOneName.getValue());
		}
		
		Element seasonTwoName = typeElem.getChild("SeasonTwoName");
		if(seasonTwoName != null){
			setSeasonTwoName(seasonTwoName.getValue());
		}
	
		_methods = new HashMap<FloodSeasons,HsHydroMethod>();

		// method defined directly on the type element
		HsHydroMethod method = loadHydroEventMethod(typeElem);
				
		if(method != null) {
			_methods.put(FloodSeasons.One, method);
			// A method stored directly on the type element is assigned to season One, and the
			// season One name becomes "One". The later name matching depends on this.
			setSeasonOneName(FloodSeasons.One.name());
		}

		// season events, per season
		Element seasonHydroEvents = typeElem.getChild("SeasonHydroEvents");

		if(seasonHydroEvents != null){
			
			// This will allow 2 hydro events in order of grouping
			@SuppressWarnings("unchecked")
			List<Element> seasonHydroEventsList = seasonHydroEvents.getChildren("SeasonHydroEvent");

			int eventListIndex = 0;
			
			for(Element seasonHydroEvent : seasonHydroEventsList){
				
				Element seasonNameElement = seasonHydroEvent.getChild("SeasonName");
				
				method = loadHydroEventMethod(seasonHydroEvent);
				
				if(method != null){
					
					String s1Name = getSeasonOneName();
					s1Name = s1Name != null ? s1Name : "";
					FloodSeasons season = null;
					// Without a season one name, events are assigned by position: the first goes
					// to One and all later ones go to Two.
					if(s1Name.isEmpty()){
						season = eventListIndex == 0 ? FloodSeasons.One : FloodSeasons.Two;
					}
					else{
						
						// An empty SeasonName also falls back to position.
						if(seasonNameElement.getValue() == null || seasonNameElement.getValue().isEmpty()){
							season = eventListIndex == 0 ? FloodSeasons.One : FloodSeasons.Two;
						}
						else{
							// Otherwise an event whose name equals the season one name goes to
							// One, and any other name goes to Two.
							if(s1Name.equals(seasonNameElement.getValue())){
								season = FloodSeasons.One;
							}
							else{
								season = FloodSeasons.Two;
							}
						}
					}
					
					_methods.put(season, method);
				}
				
				eventListIndex++;
			}
			
			// When only season One received a method, a copy is stored for Two so that both
			// seasons have one. If cloning fails, Two stays without a method.
			if(_methods.size() == 1  && _methods.containsKey(FloodSeasons.One)){
				try {
					_methods.put(FloodSeasons.Two, _methods.get(FloodSeasons.One).clone());
				} catch (CloneNotSupportedException ex) {}
			}
		}
		
		// Applied again so the methods loaded above also get the flag.
		setIsMultipleDurations(_isMultipleDurations);
				
		return true;
	}
	
	/**
	 * Load the methods
	 * @param parentElement - the element with the children
	 * @return the method loaded
	 */
	private HsHydroMethod loadHydroEventMethod(Element parentElement){
		
		HsHydroMethod method = null;
		
		
		Element hydroEventsElem = parentElement.getChild("HydroEvents");
		if(hydroEventsElem != null) {

			String methodName = hydroEventsElem.getAttributeValue("Method");
			if(methodName != null) {

				// valueOf throws for a name that is not a constant, so a missing method is
				// reported only when the attribute is absent.
				HsHydroMethod.HsHydroMethodEnum hsMethod = HsHydroMethod.HsHydroMethodEnum.valueOf(methodName);
				if(hsMethod != null) {
					
					//load the hydro event
					try {
						// The method class is created by reflection from the class name held by
						// the enum constant.
						method = (HsHydroMethod)Class.forName(hsMethod.getClassName()).newInstance();
					}
					catch (InstantiationException ex) {
						Logger.getLogger(HsHydrographAlt.class.getName()).log(Level.SEVERE, "Unable to load alternative", ex);
					}
					catch (IllegalAccessException ex) {
						Logger.getLogger(HsHydrographAlt.class.getName()).log(Level.SEVERE, "Unable to load alternative", ex);
					}
					catch (ClassNotFoundException ex) {
						Logger.getLogger(HsHydrographAlt.class.getName()).log(Level.SEVERE, "Unable to load alternative", ex);
					}
					
					method.loadData(hydroEventsElem);
				}
			}
		}
		
		//we may return a null method
		return method;
	}

	/**
	 * Save the UI data to a fully described element
	 * @param typeElem - the element to save the UI data to
	 * @return true if successful
	 */
	public boolean saveData(Element typeElem) {
		
		Element rateModElem = new Element("HydroRate");
		rateModElem.setAttribute("Modality", getRateModality().name());
		
		if(getRateModality().equals(RateType.Partial)){
			rateModElem.setAttribute("PartialRate", String.valueOf(getPartialRate()));
			rateModElem.setAttribute("EventSeparation", String.valueOf(getEventSep()));
		}
		
		typeElem.addContent(rateModElem);
		
		// Both seasons are always written, in order One then Two. loadData reads the first child
		// into One and the second into Two.
		Element seasons = new Element("HydroSeasons");
		typeElem.addContent(seasons);
		

		HsHydrographSeason seasonOne = _seasons.get(FloodSeasons.One);
		Element season = new Element("HydroSeason");
		seasons.addContent(season);
		seasonOne.saveData(season);
		
		HsHydrographSeason seasonTwo = _seasons.get(FloodSeasons.Two);
		season = new Element("HydroSeason");
		seasons.addContent(season);
		seasonTwo.saveData(season);
		
		Element seasonSampled = new Element("SampledSeason");
		SeasonSampleType seasonSampleType = getSeasonSampleType();
		seasonSampled.addContent(seasonSampleType.toString());
		typeElem.addContent(seasonSampled);
					
		Element numberSeasonsElem = new Element("NumberSeasons");
		FloodSeasons numberFloodSeasons = getNumberFloodSeasons() ;
		numberSeasonsElem.addContent(numberFloodSeasons.toString());
		typeElem.addContent(numberSeasonsElem);
		
		Element seasonOneName = new Element("SeasonOneName");
		seasonOneName.addContent(getSeasonOneName());
		typeElem.addContent(seasonOneName);
		
		Element seasonTwoName = new Element("SeasonTwoName");
		seasonTwoName.addContent(getSeasonTwoName());
		typeElem.addContent(seasonTwoName);
			
		Element minTimeBetweenEventsElem = new Element("MinTimeBetweenEvents");
		minTimeBetweenEventsElem.addContent(Double.toString(getTimeBetweenEvents()));
		typeElem.addContent(minTimeBetweenEventsElem);
		
		Element probabilitySeasonOne = new Element("ProbabilitySeasonOne");
		probabilitySeasonOne.addContent(Double.toString(getProbabilityOfSeasonOne()));
		typeElem.addContent(probabilitySeasonOne);
		
		Element probabilitySeasonTwo = new Element("ProbabilitySeasonTwo");
		probabilitySeasonTwo.addContent(Double.toString(getProbabilityOfSeasonTwo()));
		typeElem.addContent(probabilitySeasonTwo);
		
		// Written as an attribute on the type element, not as a child element.
		typeElem.setAttribute("IsMultipleDuration", String.valueOf(_isMultipleDurations));
		
		Element seasonEventsElement = new Element("SeasonHydroEvents");
		typeElem.addContent(seasonEventsElement);
		
		for(FloodSeasons floodSeason : FloodSeasons.values()){
			
			HsHydroMethod method = _methods.get(floodSeason);
			if(method != null){
				
				Element seasonEventElement = new Element("SeasonHydroEvent");
				
				Element seasonName = new Element("SeasonName");
				// The saved name lets loadData match the event back to season One by name.
				if(floodSeason.equals(FloodSeasons.One)){
					seasonName.addContent(getSeasonOneName());
				}
				else{
					seasonName.addContent(getSeasonTwoName());
				}
				seasonEventElement.addContent(seasonName);
				
				Element eventsElem = new Element("HydroEvents");
				// The Method attribute is the enum name found from the method's class name.
				// loadHydroEventMethod reverses this through the class name.
				eventsElem.setAttribute("Method", HsHydroMethod.HsHydroMethodEnum.getHsHydroMethodEnum(method.getClass().getName()).name());
				// A season event is written only when its method saves successfully. Otherwise
				// nothing for that season appears in the file.
				if(method.saveData(eventsElem)){
					seasonEventElement.addContent(eventsElem);
					seasonEventsElement.addContent(seasonEventElement);
				}
			}
		}
		
		return true;
	}

	public void setType(HydrologicSamplingAlt.HsTypeEnum hsType) {
		_hsType = hsType;
	}

	public HydrologicSamplingAlt.HsTypeEnum getType() {
		return _hsType;
	}
	
	/**
	 * Passes the flag on to every method currently in _methods. Methods added later do not get it.
	 */
	public void setIsMultipleDurations(boolean isMultipleDurations) {
		this._isMultipleDurations = isMultipleDurations;
		for(HsHydroMethod method: _methods.values()) {
			method.setIsMultipleDurations(isMultipleDurations);
		}
	}
	
	public boolean isMultipleDurationSampling() {
		return _isMultipleDurations;
	}
}
