package hec2.wat.editors.skiprules.timewindow;

import hec.heclib.util.HecTime;

import java.util.TimeZone;

import rma.swing.DateTimePanel;

/**
 * A panel that holds a single hec time value.
 * @see hec.heclib.util.HecTime
 */
public class SpecifiedDateTimePanel extends DateTimePanel 
{
	public SpecifiedDateTimePanel() 
	{
		super(0, "Date", "Time", "DDMMM");
		// The panel starts at the current time in the default time zone, so saving before any edit
		// still yields a usable time.
		this.setDateTime( new HecTime(), TimeZone.getDefault() );
	}
	
	/**
	 * Convenience overload that always uses the default time zone, matching the constructor.
	 */
	public void setDateTime(HecTime timeObj)
	{
		 super.setDateTime(timeObj, TimeZone.getDefault());
	}

}
