/*
 * Holds default forecast time windows as amount and unit pairs for the lookback (simulation),
 * extract and end periods, plus a flag that snaps times to day boundaries. save writes them as a
 * "ForecastDefaults" block of "Key:amount UNIT" lines, and load reads such a block back. The make
 * methods shift a given HecTime by the matching window.
 */
package hec2.rts.model;

import hec.heclib.util.HecTime;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class TimeWindowDefaults {

	private int                _extractAmount;
	private TimeIncrementType  _extractIncrement;
	
	private int                _endAmount;
	private TimeIncrementType  _endIncrement;
	
	private int                _simulationAmount;
	private TimeIncrementType  _simulationIncrement;
	
	private boolean            _defaultTimesToStartEndofDay;

	/**
	 * Each window defaults to 3 DAYS, and the day-boundary flag starts false.
	 */
	public TimeWindowDefaults() {
		_extractAmount = 3;
		_extractIncrement = TimeIncrementType.DAYS;
		_endAmount = 3;
		_endIncrement = TimeIncrementType.DAYS;
		_simulationAmount = 3;
		_simulationIncrement = TimeIncrementType.DAYS;
	}
	
	public int getExtractTimeAmount() {
		return _extractAmount;
	}
	public TimeIncrementType getExtractTimeIncrement() {
		return _extractIncrement;
	}
	public int getEndTimeAmount() {
		return _endAmount;
	}
	public TimeIncrementType getEndTimeIncrement() {
		return _endIncrement;
	}
	public int getSimulationTimeAmount() {
		return _simulationAmount;
	}
	public TimeIncrementType getSimulationTimeIncrement() {
		return _simulationIncrement;
	}
	public void setExtractTimeAmount(int amount) {
		_extractAmount = amount;
	}
	public void setExtractTimeIncrement(TimeIncrementType increment) {
		_extractIncrement = increment;
	}
	public void setEndTimeAmount(int amount) {
		_endAmount = amount;
	}
	public void setEndTimeIncrement(TimeIncrementType increment) {
		_endIncrement = increment;
	}
	public void setSimulationTimeAmount(int amount) {
		_simulationAmount = amount;
	}
	public void setSimulationTimeIncrement(TimeIncrementType increment) {
		_simulationIncrement = increment;
	}

	/**
	 * Reads until the "EndForecastDefaults" line or the end of the stream. The opening
	 * "ForecastDefaults" line and unknown keys are skipped, and every key except EndPeriod matches
	 * regardless of case.
	 */
	public void load(BufferedReader reader) throws IOException {
		if( reader == null ) return;
		String line;
		while((line = reader.readLine()) != null ){
			String type = RMAIO.getType(line,":");
			String param = RMAIO.getParam(line,":");
			if("EndForecastDefaults".equalsIgnoreCase(line)) {
				return;
			} else if("EndPeriod".equals(type)) {
				// A value such as "3 DAYS" splits at the space into amount 3 and unit DAYS; the
				// unit must be an exact constant name or valueOf throws.
				_endAmount = RMAIO.parseInt(RMAIO.getType(param, " "));
				_endIncrement = TimeIncrementType.valueOf(RMAIO.getParam(param, " "));
			} else if("LookbackPeriod".equalsIgnoreCase(type)) {
				_simulationAmount = RMAIO.parseInt(RMAIO.getType(param, " "));
				_simulationIncrement = TimeIncrementType.valueOf(RMAIO.getParam(param, " "));
			} else if("ExtractPeriod".equalsIgnoreCase(type)) {
				_extractAmount = RMAIO.parseInt(RMAIO.getType(param, " "));
				_extractIncrement = TimeIncrementType.valueOf(RMAIO.getParam(param, " "));
			} else if("DefaultTimesToStartEnd".equalsIgnoreCase(type)) {
				_defaultTimesToStartEndofDay = RMAIO.parseBoolean(param, false);
			}
		}
	}

	/**
	 * Writes the block that load expects, with lines such as "LookbackPeriod:3 DAYS". Unit names
	 * come from name(), so valueOf can read them back.
	 */
	public void save(BufferedWriter writer) {
		if( writer == null ) return;
		try {
			writer.write("ForecastDefaults");
			writer.newLine();
			writer.write( "LookbackPeriod:");
			writer.write( String.valueOf( _simulationAmount ) );
			writer.write(" ");
			writer.write( _simulationIncrement.name() );
			writer.newLine();
			writer.write( "ExtractPeriod:");
			writer.write( String.valueOf( _extractAmount ) );
			writer.write(" ");
			writer.write( _extractIncrement.name() );
			writer.newLine();
			writer.write( "EndPeriod:");
			writer.write( String.valueOf( _endAmount ) );
			writer.write(" ");
			writer.write( _endIncrement.name() );
			writer.newLine();
			writer.write( "DefaultTimesToStartEnd:");
			writer.write( String.valueOf( _defaultTimesToStartEndofDay ) );
			writer.newLine();
			writer.write("EndForecastDefaults");
			writer.newLine();
		} catch (IOException ioe ){
			System.out.println("save:Error writing ForecastDefaults " + ioe);
		}
	}

	public boolean shouldDefaultTimesToStartEndofDay() {
		return _defaultTimesToStartEndofDay;
	}

	public void setDefaultTimesToStartEndofDay(boolean defaultTimesToStartEndofDay) {
		this._defaultTimesToStartEndofDay = defaultTimesToStartEndofDay;
	}
	/**
	 * Moves the given time back by the lookback window and returns that same object. For example,
	 * 14:30 with 3 DAYS gives 14:30 three days earlier, or 0000 of that day when the flag is set.
	 * A null argument returns null.
	 */
	public HecTime makeLookbackTime( HecTime lookback ){
		if( lookback == null ) return null;
		switch (_simulationIncrement) {
		case HOURS:
			lookback.subtractHours(_simulationAmount);
			break;
		case DAYS:
			lookback.subtractDays(_simulationAmount);
			break;
		}
		if(shouldDefaultTimesToStartEndofDay()) {
			lookback.setTime("0000");
		}
		return lookback;
	}

	/**
	 * Works like makeLookbackTime but uses the extract window.
	 */
	public HecTime makeExtractTime( HecTime extract ){
		if( extract == null ) return null;
		switch (_extractIncrement) {
		case HOURS:
			extract.subtractHours(_extractAmount);
			break;
		case DAYS:
			extract.subtractDays(_extractAmount);
			break;
		}
		if( shouldDefaultTimesToStartEndofDay() ) {
			extract.setTime("0000");
		}
		return extract;
	}
	/**
	 * Moves the given time forward by the end window; with the flag set, the result is snapped to
	 * 2400 of the resulting day, which is the day's end.
	 */
	public HecTime makeEndTime(HecTime end) {
		if( end == null ) return null;
		switch (_endIncrement) {
		case HOURS:
			end.addHours(_endAmount);
			break;
		case DAYS:
			end.addDays(_endAmount);
			break;
		}
		if( shouldDefaultTimesToStartEndofDay() ) {
			end.setTime("2400"); // end of day midnight
		}
		return end;
	}


}
