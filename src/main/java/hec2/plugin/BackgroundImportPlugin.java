package hec2.plugin;

import hec2.plugin.event.ImportListener;

/**
 * A plugin that can be installed receiving import commands in the background.
 * 
 *
 */

public interface BackgroundImportPlugin
{
	
	/**
	 * Called by application to remove a listener.
	 * @param listener
	 */
	public void removeImportListener(ImportListener listener);
	
	/**
	 * Implementing class supports asynchronous importing of watershed data.
	 * @param listener
	 */
	public void addImportListener(ImportListener listener);

}
