/*
 * Creates new forecasts through NewForecastCommand and supplies default names and start times for
 * them. createCommand keeps the latest command so that getForecast can return the manager it
 * built. getDefaultForecastStart derives its time by parsing the string from
 * getDefaultForecastName, so the two must keep the same layout.
 */
package hec2.rts.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.heclib.util.HecTime;

import hec2.rts.client.RtsI18n;
import hec2.rts.commands.NewForecastCommand;
import hec2.rts.model.Forecast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import rma.util.RMAIO;

public class NewForecastFactory extends AbstractNewManagerFactory
{
	private NewForecastCommand _command;
	
	public NewForecastFactory()
	{
		// Takes its I18n info from the ProjectTree.ForecastNode entry.
		this(RtsI18n.getI18n("ProjectTree.ForecastNode"));	
	}
	
	public NewForecastFactory(I18n info)
	{
		super(info);
	}

	protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc, RmaFile file) 
	{
		_command = new NewForecastCommand(proj, name, desc, file);
		return _command;
	}
	
	public Forecast getForecast()
	{
		// Null until createCommand has run; after that, the manager of the latest command, cast to
		// Forecast.
		if(_command == null) return null;
		return (Forecast)_command.getManager();
	}
	
	public static String getDefaultForecastName()
	{
		GregorianCalendar cal;
        // Uses the current project's time zone when it has one, otherwise the JVM default zone.
        if (Project.getCurrentProject().getTimeZone() != null)
        {
            cal = new GregorianCalendar(Project.getCurrentProject().getTimeZone());
        }
        else
        {
            cal = new GregorianCalendar();
        }
		int year = cal.get(Calendar.YEAR);
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1); // month is 0 based
		String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		String hours = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String minutes = String.valueOf(cal.get(Calendar.MINUTE));
		// Builds yyyy.MM.dd-HH00 with zero-padded fields and the minutes fixed at 00; for example,
		// month 3, day 9 and hour 7 give .03.09-0700 after the year.
		String name = String.valueOf(year) + "." 
					+ ((month.length() == 1) ? ("0" + month) : month) + "." 
					+ ((day.length() == 1) ? ("0" + day) : day) + "-" 
					+ ((hours.length() == 1) ? ("0" + hours) : hours)
					+ "00";
		// Appends a space and the abbreviation of the same zone used for the calendar fields.
		SimpleDateFormat formatter = new SimpleDateFormat("zzz");
		formatter.setTimeZone(cal.getTimeZone());
		name = name.concat(" ").concat(formatter.format(new Date()));
		return name;
	}
	
	public static HecTime getDefaultForecastStart()
	{
		HecTime time = new HecTime();
		String name = getDefaultForecastName();
		
		if(name == null)
		{
			time.setCurrent();
			int hour = time.hour();
			String t = String.valueOf(hour) + ":00";
			time.setTime(t);
		}
		else
		{
			// Fixed offsets follow the name's layout: 0-4 is the year, 5-7 the month, 8-10 the
			// day, and 11-15 the HH00 time, such as 0700.
			String yearStr = name.substring(0, 4);
			String monStr = name.substring(5, 7);
			String dayStr = name.substring(8, 10);
			String timeStr = name.substring(11, 15);
			
			time.setYearMonthDay(RMAIO.parseInt(yearStr), RMAIO.parseInt(monStr), RMAIO.parseInt(dayStr));
			time.setTime(timeStr);
		}
		return time;
	}

}
