/*
 * Carries the installer that is current after a PluginInstallerManager change, which is null after
 * clearPluginInstaller.
 */
package hec2.plugin.installer;

public class PluginInstallerEvent
{
  private PluginInstallerPlugin _installerPlugin;
  public PluginInstallerEvent(PluginInstallerPlugin installerPlugin)
  {
    _installerPlugin = installerPlugin;
  }

  public PluginInstallerPlugin getInstallerPlugin()
  {
    return _installerPlugin;
  }

}
