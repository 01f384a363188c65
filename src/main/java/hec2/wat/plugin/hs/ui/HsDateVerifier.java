package hec2.wat.plugin.hs.ui;

import java.awt.EventQueue;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDateField;
import rma.util.RMAIO;

/*
 * validates the date of a river january type day, month format for
 * the intermediate discharge ratio table
 *
 * Day may be dd or d
 */
public class HsDateVerifier
		extends InputVerifier{

	String months[] =
		{"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
	int daysInMonth[] =
		{ 31, 28, 31,  30, 31, 30, 31, 31, 30, 31, 30, 31};

	private boolean _displayingMsg;

	@Override
	public synchronized boolean verify(JComponent input)
	{
		if (!(input instanceof RmaJDateField))
		{
			return true;
		}
		RmaJDateField f = (RmaJDateField) input;
		String txt = f.getText();
		int len = txt.length();
		if (len==0)
		{
			return true;
		}
		String mon,dayS;
		if (len==4)
		{
			// Four characters is one day digit plus a three-letter month, e.g. "5JAN"; five
			// characters is two digits, e.g. "15JAN".
			mon = txt.substring(1);
			dayS = txt.substring(0,1);
		}
		else if (len==5)
		{
			mon = txt.substring(2);
			dayS = txt.substring(0,2);
		}
		else
		{
			// not a day-month length; not checked here
			return true;
		}
		// A day that doesn't parse becomes -1 and fails the range check below.
		int day = RMAIO.parseInt(dayS, -1);
		int idx = findMonthIdx(mon);
		if (idx < 0)
		{
			// invalid month.  isn't our function to verify that
			return true;
		}
		// February allows 28 days only, so "29FEB" is rejected whatever the year; day 0 passes
		// this check.
		if (day < 0 || day > daysInMonth[idx])
		{
			if (_displayingMsg)
			{
				// already displaying..
				return true;
			}
			String msg = dayS + " is not a valid day for " + mon;
			System.out.println("verify:"+msg+" showing="+f.isShowing());
			// The flag stops a repeat message while one is showing, and is cleared on a later
			// event so the next bad entry is reported again.
			_displayingMsg = true;
			f.errorMsg(msg);
			f.selectAll();

			// trying this to at least avoid loop where
			// selectAll any time verify() is called after
			// displaying a message, sets the check flag
			// back immediately to true and verify is called again
			// I assume invokeLater will run after selectAll has a
			// chance to modify the component.
			// Not sure if this solves the repeated call to verify().
			EventQueue.invokeLater( () ->
			{
				_displayingMsg = false;
			});
			return false;
		}
		return true;

	}

	private int findMonthIdx(String mon)
	{
		// Month matching ignores case, so "jan" and "Jan" both match.
		mon = mon.toUpperCase();
		for (int i=0; i < months.length; ++i)
		{
			if ( months[i].equals(mon))
			{
				return i;
			}
		}
		return -1;
	}


}
