/*
 * Callback that PluginInstallerManager invokes after each set or clear of the installer.
 */
package hec2.plugin.installer;

public interface PluginInstallerListener
{
  void pluginInstallerChanged(PluginInstallerEvent event);

}
