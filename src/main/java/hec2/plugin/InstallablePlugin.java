package hec2.plugin;

/**
 * Allows a plugin to be installed as a Cwms.exe plugin.
 * 
 *
 */
public interface InstallablePlugin
{
	/**
	 * The name and version under which the plugin is registered with the application.
	 */
	public abstract String getAppRegistryName();
	public abstract String getAppRegistryVersion();
	/**
	 * String that represents the version file that holds the version
	 * information for this plugin.
	 */
	public abstract String getAppVersionFile();

}
