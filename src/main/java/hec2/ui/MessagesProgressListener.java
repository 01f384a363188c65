/*
 * Sends progress reports into a named message tab of the browser frame's messages view:
 * determinate or indeterminate progress, progress values and coloured status messages. Each method
 * first resolves the tab through getMessageTab, which caches it in _tab once it is found. If the
 * lookup does not yield a ProgressMessageTab, every call quietly does nothing. Determinate start
 * and progress updates are also echoed to standard out.
 */
package hec2.ui;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.message.MessageTab;
import com.rma.message.ProgressMessageTab;

import java.awt.Color;

public class MessagesProgressListener implements ProgressListener
{
	/**
	 * Stays null until the lookup returns a ProgressMessageTab, so while it is null the lookup is
	 * retried on every call.
	 */
	private ProgressMessageTab _tab;
	private String _tabName;
	public MessagesProgressListener(String tabName)
	{
		_tabName = tabName;
	}
	public void start()
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.setIndeterminate(true);
		}
	}
	public void setStayOnTop(boolean stayOnTop)
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.setStayOnTop(stayOnTop);
		}
	}
	/**
	 * The progress is reset to 0 before the maximum is set, so a restarted run does not keep its
	 * old value; for example, start(10) followed by progress(5) shows the bar half full.
	 */
	public void start(int totalWorkUnits)
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.setIndeterminate(false);
			_tab.setProgress(0);
			_tab.setProgressMax(totalWorkUnits);
			System.out.println("run:start max=" + totalWorkUnits);
		}
	}
	public void switchToIndeterminate()
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.setIndeterminate(true);
		}
	}
	public void switchToDeterminate(int completedWorkunits)
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.setIndeterminate(false);
			_tab.setProgress(completedWorkunits);
		}
	}
	/**
	 * Progress jumps to whatever maximum the tab holds, so the bar shows full however many units
	 * were actually reported.
	 */
	public void finish()
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.setProgress(_tab.getProgressMaximum());
		}
	}
	public void progress(int completedWorkunits)
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.setProgress(completedWorkunits);
			System.out.println("run:progress " + completedWorkunits);
		}
	}
	public void progress(String message)
	{
		addStatus(message);
	}
	/**
	 * Types other than IMPORTANT, ERROR and WARNING fall to black, the same colour
	 * addStatus(String) uses.
	 */
	private Color getMessageColor(hec.ui.ProgressListener.MessageType messageType)
	{
		Color c;
		switch(messageType)
		{
			case IMPORTANT:
				c = Color.BLUE;
				break;
			case ERROR:
				c = Color.RED;
				break;
			case WARNING:
				c = Color.ORANGE;
				break;
			default:
				c = Color.BLACK;
				break;
		}
		return c;
	}
	public void progress(String message, hec.ui.ProgressListener.MessageType messageType)
	{
		addStatus(message, getMessageColor(messageType));
	}
	public void progress(String message, int completedWorkunits)
	{
		addStatus(message);
		// No explicit lookup is needed here because addStatus has already called getMessageTab
		// before this null check.
		if(_tab != null)
		{
			_tab.setProgress(completedWorkunits);
			System.out.println("run:progress " + completedWorkunits);
		}
	}
	public void progress(String message, hec.ui.ProgressListener.MessageType messageType, int completedWorkunits)
	{
		addStatus(message, getMessageColor(messageType));
		if(_tab != null)
		{
			_tab.setProgress(completedWorkunits);
		}
	}
	@Override
	public void incrementProgress()
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.incrementProgress();
		}
	}
	public void incrementProgress(int increment)
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.incrementProgress(increment);
		}
	}
	private ProgressMessageTab getMessageTab()
	{
		if(_tab == null)
		{
			// The tab is cached only when it is a ProgressMessageTab; any other tab type leaves
			// _tab null, so the lookup runs again on the next call.
			MessageTab tab = Browser.getBrowserFrame().getMessagesView().getMessageTab(_tabName, true);
			if(tab instanceof ProgressMessageTab) 
				_tab = (ProgressMessageTab) tab;
		}
		return _tab;
	}	
	public void addStatus(String msg)
	{
		addStatus(msg, Color.BLACK);
	}
	public void addStatus(String msg, Color fgColor)
	{
		getMessageTab();
		if(_tab != null)
		{
			_tab.addMessage(new Message(msg, fgColor));
		}
	}
}
