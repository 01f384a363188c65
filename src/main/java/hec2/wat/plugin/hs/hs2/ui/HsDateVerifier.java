/*
 * Rejects a date field's day-month text when the day cannot fall in the named month, such as
 * "31APR", and shows one error message at a time. Text that is empty, not four or five characters
 * long, or names an unknown month passes.
 */
package hec2.wat.plugin.hs.hs2.ui;

import java.awt.EventQueue;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDateField;
import rma.util.RMAIO;

/**
 * The Date validation is for both DDMMM and DMMM formats
 */
public class HsDateVerifier extends InputVerifier
{
	String []	months = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", 
				"JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
	int   []	daysInMonth = { 31, 28, 31, 30, 31, 30,   // 1-6
							  31, 31, 30, 31, 30, 31 }; // 7-12

	private boolean		_displayingMsg;

	@Override
	public synchronized boolean verify(JComponent input)
	{
		if( (input instanceof RmaJDateField) == false)
			return true;
		
		RmaJDateField field = (RmaJDateField)input;
		String text = field.getText();
		
		String month, dayStr;
		int length = text.length();
		if(length == 0)
			return true;
		else if(length == 4)
		{
			// Example: "5JAN" splits into day "5" and month "JAN", while five-character text such
			// as "15FEB" takes a two-digit day.
			month = text.substring(1);
			dayStr = text.substring(0, 1);
		}
		else if(length == 5)
		{
			month = text.substring(2);
			dayStr = text.substring(0, 2);
		}
		else
			return true;
		
		int day = RMAIO.parseInt(dayStr, -1);
		
		int monIdx = findMonthIdx(month);
		if(monIdx < 0)
			return true;
		
		// Only a negative day or one past the month's count fails, so day 0 passes and February
		// allows 28.
		if(day < 0 || day > daysInMonth[monIdx])
		{
			// show user error dialog
			if(_displayingMsg)
				return true; // an error message is already being shown
			
			String msg = dayStr + " is not a valid day for " + month;
			_displayingMsg = true;
			field.errorMsg(msg);
			field.selectAll();
			// The flag clears on a later event-queue turn, so verify calls that arrive while the
			// error is up pass instead of stacking messages.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					_displayingMsg = false;
				}
			});
			return false;
		}
		
		
		return true;
	}
	
	private int findMonthIdx(String month)
	{
		month = month.toUpperCase();
		for(int i = 0; i < months.length; i++)
		{
			if(months[i].equals(month))
				return i;
		}
		return -1;
	}
}
