package hec2.plugin.installer;

import java.util.List;

/**
 * Service for managing plugins; PluginInstallerManager falls back to NoOpPluginInstaller when none
 * is registered.
 */
public interface PluginInstallerPlugin
{
  /**
   * Should open a ui allowing users to manage the listed plugins.
   * <p>
   * Should only be called if providesService() returns true.
   * @param plugins = list of internal plugin class names
   */
  public void displayInstallationUI(List<String> plugins);
  /**
   * Should open a ui allowing users to manage plugins.
   * <p>
   * Should only be called if providesService() returns true.
   */
  public void displayInstallationUI();
  /**
   * indicates if service is provided
   * @return true if service is provided.
   */

  public default boolean providesService()
  {
    // Implementations that do not override this report no service.
    return false;
  }

}
