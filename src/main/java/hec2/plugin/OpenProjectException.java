/*
 * Checked plugin exception that carries only a text message.
 */
package hec2.plugin;

public class OpenProjectException extends PluginException
{

	public OpenProjectException(String info)
	{
		// Hands the text to PluginException, which passes it to Exception.
		super(info);
	}

}
