/*
 * Wraps one synthetic water-year record as a ParseableWaterYear tied to a ranking location and
 * parameter. Its magnitude is the time-weighted average from HsHydroHstIncrProbCompute over that
 * location's series, computed on demand and cached per date window. It sorts after any historic
 * year and, among synthetic years, by exceedance probability. write and read carry its name as a
 * Begin/End text block.
 */
package hec2.wat.plugin.hs.hs2.command;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.AbstractMap;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class SyntheticParseableWaterYear implements ParseableWaterYear
{
	/**
	 * Cached magnitude; null until first requested, then valid for the window held in _startDate
	 * and _endDate.
	 */
	private Double _waterYearMagnitude = null;
	private String _rankLocation;
	private String _rankParameter;
	private String _startDate;
	private String _endDate;
	private HsHydroHstSynthYrData _wyValue;
	
	public SyntheticParseableWaterYear(HsHydroHstSynthYrData wy, String rankLocation, String rankParameter) {
		_wyValue = wy;
		_rankLocation = rankLocation;
		_rankParameter = rankParameter;
	}
	
	@Override
	public boolean isHistoric() {
		return false;
	}

	@Override
	public boolean isSynthetic() {
		return true;
	}

	@Override 
	public String getType() {
		return ParseableWaterYear.WY_TYPE_SYNTH;
	}
	
	/**
	 * The wrapped record's text is the key used to look up override probabilities.
	 */
	@Override
	public String toString() {
		return getSyntheticValue().toString();
	}

	@Override
	public AbstractMap.SimpleEntry<Integer, Double> getHistoricValue() {
		return null;
	}
	@Override
	public HsHydroHstSynthYrData getSyntheticValue() {
		return _wyValue;
	}

	@Override
	public Double getWaterYearMagnitude(String startDate, String endDate) {
		// The magnitude is cached until the date window changes. Null dates are compared
		// like any other date.
		if( _waterYearMagnitude==null || !Objects.equals(startDate, _startDate) || !Objects.equals(endDate, _endDate) ) {
			_startDate = startDate;
			_endDate = endDate;
			// A null water year makes the average use the year of the record's last time.
			_waterYearMagnitude = HsHydroHstIncrProbCompute.getAverageValue( getSyntheticValue().getHydroDSSRecEv(_rankLocation, _rankParameter), _startDate, _endDate, null);
		}
		return _waterYearMagnitude;
	}

	@Override
	public int compareTo(ParseableWaterYear anotherParsWY) {
		if( anotherParsWY.isHistoric() ) {
			// synthetic year always greater than historic year
			return 1;
		} else if( anotherParsWY.isSynthetic() ) {
			// compare two synthetic years
			HsHydroHstSynthYrData synthYear = this.getSyntheticValue();
			double excProb = synthYear.getExceedProb();
			HsHydroHstSynthYrData anotherSynthYear = anotherParsWY.getSyntheticValue();
			double anotherExcProb = anotherSynthYear.getExceedProb();
			// Higher exceedance probability sorts first; ties fall to the records' own ordering.
			if(excProb>anotherExcProb) {
				return -1;
			} else if(excProb<anotherExcProb) {
				return 1;
			} else {
				return synthYear.compareTo( anotherSynthYear );
			}
		}
		// Reached only for a year that reports neither type.
		return 0;
	}

	/**
	 * Writes the type and toString text between Begin and End lines; read uses only the Value
	 * line.
	 */
	public void write( BufferedWriter writer )
	{
		RMAIO.fout( writer, "Begin" );
		RMAIO.fout( writer, "  Type:"+getType() );
		RMAIO.fout( writer, "  Value:"+this.toString() );
		RMAIO.fout( writer, "End" );
	}

	/**
	 * Reads lines until End or the end of input, skipping blank lines. Only a Value line is used,
	 * and it renames the wrapped record, which must not be null. Any exception is logged and stops
	 * reading.
	 */
	public void read( BufferedReader reader )
	{
		try
		{
			String line = reader.readLine();
			while ( line != null )
			{
				if ( line.length() == 0 )
				{
					line = reader.readLine(); // read next line
					continue;
				}
				
				String type = RMAIO.getType( line, ":" );
				String param = RMAIO.getParam( line, ":" );
				
				if ( type.equals( "End" ) )
				{
					break;
				}
				else if ( type.equals( "Value" ) ) {
					_wyValue.setName(param);
				}
				
				line = reader.readLine();
				
			}
		}
		catch ( Exception e )
		{
			Logger.getLogger( SyntheticParseableWaterYear.class.getName() ).log( Level.SEVERE, "Failed to read ParseableString Data.", e );
		}
	}

}
