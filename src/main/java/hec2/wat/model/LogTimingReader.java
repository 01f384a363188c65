/*
 * Summarizes timing lines from a log file. readFile scans lines beginning with "-Took", groups
 * them by action and type into TimeInfo records kept in first-seen order, and writeOutput renders
 * a table with count, minimum, maximum, average and total per group; processFile runs the two in
 * that order. main builds the file name by joining all arguments with single spaces, and it echoes
 * the matched lines and the table to standard output.
 */
package hec2.wat.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import rma.util.RMAIO;

public class LogTimingReader
{
	private String _fileName;
	/**
	 * LinkedHashMap keeps groups in the order they first appear in the log, which is also the
	 * order of the output rows.
	 */
	private Map<String,TimeInfo> _timeMap = new LinkedHashMap<String,TimeInfo>();
	private long _fileTime;
	/**
	 * When true, matched lines and the final table are printed to standard output.
	 */
	private boolean _startedFromMain;
	
	
	public LogTimingReader(String filename, boolean startedFromMain)
	{
		_startedFromMain = startedFromMain;
		_fileName = filename;
	}

	public static void main(String[] args)
	{
		if( args == null || args.length == 0 ) System.exit(1);
		String fileName = args[0];
		for(int i=1; i<args.length; i++)
		{
			fileName = fileName.concat(" ");
			fileName = fileName.concat( args[i] );
		}
		LogTimingReader reader = new LogTimingReader( fileName, true);
		reader.processFile();
	}

	/**
	 * Returns the formatted table, or null when the file cannot be opened or read.
	 */
	public String processFile()
	{
		if( readFile() )
		{
    		String output = writeOutput();
    		if( _startedFromMain ) System.out.println( output );
    		return output;
		}
		return null;
	}
	
	protected String writeOutput()
	{
		Collection<TimeInfo> timeInfos = _timeMap.values();
		Iterator<TimeInfo> iter = timeInfos.iterator();
		Formatter formatter = new Formatter();
		Date d = new Date( _fileTime );
		formatter.format("Log File: %s\n", _fileName);
		formatter.format("Log File Time: %s\n", d.toString() );
		formatter.format("%-40s %3s %10s %10s %10s %10s\n", "Type", "Cnt", "Min", "Max", "Ave", "Total");
		while( iter.hasNext() )
		{
			TimeInfo info = iter.next();
			info.writeOutput(formatter);
		}
		return formatter.toString();
	}

	protected boolean readFile()
	{
		BufferedReader reader= null;
		try
		{
			File f = new File(_fileName);
			// Recorded before opening so the report header can show the log's modification time.
			_fileTime = f.lastModified();
			reader = new BufferedReader( new FileReader(f) );
		}
		catch( FileNotFoundException e1 )
		{
			e1.printStackTrace();
			return false;
		}
		if( reader == null )
		{
			return false;
		}
		try
		{
			String line;
			while( (line = reader.readLine()) != null )
			{
				if( ! line.startsWith("-Took")) continue;
				if(_startedFromMain) System.out.println(line);
				// Drops the six characters "-Took "; for example, "-Took 1.5 minutes Load Grid 7"
				// leaves the tokens 1.5, minutes, Load, Grid, 7.
				line = line.substring(6); 
				line = line.trim();
				String[] parts = line.split(" ");
				// Lines with fewer than four tokens are skipped, and an unparsable time counts as
				// 0.0.
				if( parts != null && parts.length >= 4 )
				{
					String timeStr = parts[0];
					timeStr = timeStr.trim();
					double time = RMAIO.parseDouble(timeStr, 0.0);
					String increment = parts[1];
					String action = parts[2];
					String type = parts[3];
					// Tokens after the fourth are appended to the type, except a trailing token
					// that parses as an integer. In the example the final 7 is dropped, the type
					// stays Grid, and the group key becomes "Load Grid".
					if( parts.length>4 )
					{
						int end = parts.length;
						if( RMAIO.parseInt(parts[ parts.length-1])!=Integer.MIN_VALUE )
								end--;
						for(int i=4; i<end; i++)
						{
							type = type.concat(" ");
							type = type.concat( parts[i] );
						}
					}
					type = action + " " + type;
					TimeInfo info = _timeMap.get(type);
					if( info == null )
					{
						info = new TimeInfo(type);
						_timeMap.put(type, info);
					}
					info.addTime(time, increment );
				}
			}
		}
		catch(IOException e)
		{
			System.out.println("readFile:error reading file " + _fileName + " Error:" + e);
			e.printStackTrace();
			return false;
		}
		finally
		{
			if( reader != null ) try
			{
				reader.close();
			}
			catch(IOException e)
			{
			}
		}
		return true;
	}
	

	/**
	 * Accumulates one group's timings in seconds: times tagged minutes, in any case, are
	 * multiplied by 60, and every other unit is taken as seconds, so the example's 1.5 minutes is
	 * stored as 90.
	 */
	class TimeInfo
	{
		private String _type;
		private double _min = Double.MAX_VALUE;
		private double _max = Double.MIN_VALUE;
		private int _cnt = 0;
		private double _sum = 0.0;
		public TimeInfo(String t)
		{
			_type = t;
		}
		public void addTime( double time, String increment )
		{
			_cnt++;
			if("minutes".equalsIgnoreCase( increment) )
			{
				time = time * 60.0;
			}
			_min = Math.min( _min, time );
			_max = Math.max( _max, time );
			_sum += time;
		}
		/**
		 * Reports in minutes by dividing each stored value by 60, leaving zero or negative values
		 * unchanged. The average is the total in minutes divided by the count, so entries of 90
		 * and 30 seconds print as min 0.50, max 1.50, ave 1.00 and total 2.00.
		 */
		public void writeOutput(Formatter formatter)
		{
			double min = _min;
			if( min > 0.0 ) min = min/60.0;
			double max = _max;
			if( max > 0.0 ) max = max / 60.0;
			double sum = _sum;
			if( sum > 0.0 ) sum = sum / 60.0;
			double ave = sum/_cnt;
			formatter.format("%-40s %3d % 10.2f % 10.2f % 10.2f % 10.2f\n", _type, _cnt, min, max, ave, sum);
		}
	}

}
