package hec2.plugin;

/**
 * Represents an exception thrown by any plugin..
 * 
 *
 */

public class PluginException extends Exception
{
	/**
	 * The message is the only detail kept; no cause is attached.
	 */
	public PluginException(String info)
	{
		super(info);
	}
}
