package hec2.plugin;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.message.Message;
import com.rma.message.MessageTaker;

import hec.lang.NamedType;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for a simple method for creating a plugin.
 *
 *
 */
public abstract class AbstractPlugin extends NamedType implements SimplePlugin
{
	/**
	 * This is static, so one application class name is shared by every plugin. While it is unset,
	 * checkForApp is true only through the PluginTestHarness property.
	 */
	private static String _appClassname;
	private List<MessageTaker> _msgTakers;
	
	public AbstractPlugin()
	{
		_msgTakers = new ArrayList<MessageTaker>();
	}

	/**
	 * Helper method for plugin developers to quickly allow testing
	 *  the plugin.
	 *  Checks java property - PluginTestHarness - if defined returns true.
	 *  
	 * Otherwise checks if the class of the current Browser matches
	 *   the application class name.  Users wishing to test a plugin
	 *   can simply define this property on the command line.
	 * 
	 * @return
	 */
	protected static boolean checkForApp()
	{
		// This is true only when the system property PluginTestHarness is set to "true", in any
		// letter case.
		if (Boolean.getBoolean("PluginTestHarness"))
			return true;
		
		Browser browser = Browser.getBrowser();
		
		if (browser != null)
			if (browser.getClass().getName().equals(_appClassname) )
				return true;
			
		return false;
	}
	
	/**
	 * This method is provided so that
	 * the Plugin foundation can determine whether or not a plugin
	 * instance is running inside the Cwms Application.  Set it to
	 * whatever <b>your</b> Cwms defines.
	 * @param classname
	 */
	public static void setAppClassname(String classname)
	{
		_appClassname = classname;
	}
	
	
	public String toString()
	{
		return getName();
	}
	

	/* (non-Javadoc)
	 * @see hec2.plugin.SimplePlugin#addMessageTaker(com.rma.message.MessageTaker)
	 */
	public void addMessageTaker(MessageTaker msgTaker)
	{
		if (msgTaker == null)
			return;
		// Duplicates are detected with equals, so one taker is never registered twice.
		if (_msgTakers.contains(msgTaker))
			return;
		_msgTakers.add(msgTaker);
	}
	
	/* (non-Javadoc)
	 * @see hec2.plugin.SimplePlugin#removeMessageTaker(com.rma.message.MessageTaker)
	 */
	public void removeMessageTaker(MessageTaker msgTaker)
	{
		_msgTakers.remove(msgTaker);
	}
	
	public MessageTaker[] getMessageTakers()
	{
		// This returns a copy, so callers cannot change the registered takers through it.
		List<MessageTaker> returnList = new ArrayList<MessageTaker>();
		returnList.addAll(_msgTakers);
		return returnList.toArray(new MessageTaker[returnList.size()]);
	}
	
	protected void addMessage(Message msg)
	{
		int size = _msgTakers.size();
		// With no takers, the text goes to standard output and also to the browser frame when one
		// exists.
		if(size == 0) // default to system.out if nothing else listening
		{
			System.out.println(msg.getMessageTxt());
			if(Browser.getBrowserFrame() != null)
				Browser.getBrowserFrame().addMessage(msg);
			return;
		}
		for(int i = 0; i < size; i++)
		{
			MessageTaker taker = _msgTakers.get(i);
			taker.addMessage(msg);
		}
	}
	
	protected void addMessage(String msg)
	{
		int size = _msgTakers.size();
		if(size == 0) // default to system.out if nothing else listening
		{
			System.out.println(msg);
			if(Browser.getBrowserFrame() != null)
				Browser.getBrowserFrame().addMessage(new Message(msg));
			return;
		}
		for(int i = 0; i < size; i++)
		{
			MessageTaker taker = _msgTakers.get(i);
			taker.addMessage(msg);
		}
	}
	/**
	 * Posts the message to a pop-up dialog window
	 * Message taker does not receive it.
	 * @param msg The message of the dialog window
	 * @param title The title of the dialog window
	 */
	protected void postError(String msg, String title)
	{
		Thread t = new Thread(getName() + " post error thread")
		{
			public void run()
			{
				BrowserFrame f = Browser.getBrowserFrame();
				// wait for the main frame to become visible
				int cnt = 0;
				// The loop polls up to 10 times at 500 ms each, about 5 seconds in total, then
				// posts whether or not the frame is visible. An interrupt only ends the current
				// sleep.
				while(cnt < 10 && !f.isVisible())
				{
					cnt++;
					try
					{
						sleep(500);
					}
					catch (InterruptedException e)
					{
					}
				}
				
				// The dialog is shown on the Swing event thread. msg and title are captured, so
				// they must stay effectively final.
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						Browser.getBrowser().postError(msg, title);
					}
				});
			}
		};
		t.start();
	}

}
