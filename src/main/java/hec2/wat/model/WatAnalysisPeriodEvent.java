/*
 * Holds one event of an analysis period (a name, a description that may span several lines and an
 * optional run-time window) and moves it to and from a line-based key=value text block. readData
 * reads the lines after the start marker up to a line beginning with "EventEnd", in any case.
 * saveData writes "EventStart", then Name, one Description line per newline-separated piece, the
 * window if one is set, and "EventEnd". getRunTimeWindow falls back to the owning period's window
 * when the event has none of its own.
 */
package hec2.wat.model;

import hec.lang.NamedType;
import hec.model.RunTimeWindow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * Event that occurs during an Analysis Period.
 * The event has a Name, a Description and an optional RunTimeWindow.
 */

public class WatAnalysisPeriodEvent extends NamedType
{
	private WatAnalysisPeriod _period;
	private RunTimeWindow _rtw;

	static private final String CONDITION_END = "EventEnd";
	
	
	public WatAnalysisPeriodEvent(WatAnalysisPeriod wap)
	{
		super();
		_period = wap;
	}
	
	public WatAnalysisPeriod getWatAnalysisPeriod()
	{
		return _period;
	}
	
	/**
	 * Each Description line is appended to any description already set, joined by a newline, so
	 * "Description=a" then "Description=b" gives "a\nb". Keys other than Name, Description and
	 * RunTimeWindow are ignored.
	 */
	public boolean readData(BufferedReader br ) throws IOException
	{
		String line;
		String wrk;
		String param;

		String ceLower = CONDITION_END.toLowerCase();

		while ( (line = br.readLine()) != null )
		{
			wrk = line.toLowerCase();
			if( wrk.startsWith( ceLower ) )
				return true;
			
			wrk = RMAIO.getType( line, "=" );
			param = RMAIO.getParam( line, "=" );
			
			if( "Name".equalsIgnoreCase( wrk ) )
			{
				setName( param );
			}
			else if( "Description".equalsIgnoreCase( wrk ) )
			{
				String desc = getDescription();
				wrk = param;
				if( desc == null || desc.length() == 0 )
					setDescription( wrk );
				else
				{
					desc += "\n" + wrk;
					setDescription( desc );
				}
			}
			else if( "RunTimeWindow".equalsIgnoreCase( wrk ) )
			{
				_rtw = new RunTimeWindow();
				_rtw.set( param );
				_rtw.getStartTime().showTimeAsBeginningOfDay( true );
			}
		}
		setModified( false );
		return true;
	}
	
	public void saveData( BufferedWriter bw ) throws IOException
	{
		bw.write( "EventStart" );
		bw.newLine();
		bw.write( "Name=" + getName() );
		bw.newLine();
		String desc = getDescription();
		if( desc != null )
		{
			// StringTokenizer skips empty tokens, so "a\n\nb" is written as two Description lines
			// and the blank line is lost.
			StringTokenizer token = new StringTokenizer( desc, "\n" );
			while( token.hasMoreTokens() )
			{
				bw.write( "Description=" + token.nextToken() );
				bw.newLine();
			}
		}

		if( _rtw != null )
		{
			bw.write( "RunTimeWindow=" + _rtw.toString() );
			bw.newLine();
		}
		bw.write( CONDITION_END );
		bw.newLine();
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
	
	/**
	 * When the event has no window of its own, the period's window is returned instead;
	 * hasRunTimeWindow looks only at the event's own window.
	 */
	public RunTimeWindow getRunTimeWindow()
	{
		if( _rtw == null && _period != null )
			return _period.getRunTimeWindow();
		return _rtw;
	}
	
	public boolean hasRunTimeWindow()
	{
		return _rtw != null;
	}
	
	public void setRunTimeWindow( RunTimeWindow rtw )
	{
		_rtw = rtw;
	}

}
