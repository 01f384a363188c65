package hec2.plugin;

/**
 * A plugin that offers help either through a URL or through a local PDF file.
 */
public interface HelpProviderPlugin
{

	/**
	 * Returns the web address to the help using URL format.
	 * @return The web address to the help using URL format.
	 */
	String getHelpUrl();

	/**
	 * Provides the filename and directory where the local pdf file exists
	 * e.g. c:/db/myhelp.pdf
	 * @return Provides the filename and directory where the local pdf file exists
	 */
	String getLocalHelpFile();

}
