/*
 * Holds one process-wide installer in static state behind a private constructor.
 * getPluginInstaller returns the registered installer, or a NoOpPluginInstaller when none is
 * registered. setPluginInstaller and clearPluginInstaller swap the installer and return the
 * previous one. They then notify every registered listener with an event carrying the new value.
 */
package hec2.plugin.installer;

import java.util.ArrayList;
import java.util.List;

public class PluginInstallerManager
{

  private static Object _timingLock = new Object();
  private static PluginInstallerPlugin _installerService;
  private static List<PluginInstallerListener> _listeners = new ArrayList<>();

  private PluginInstallerManager()
  {
  }

  public static PluginInstallerPlugin getPluginInstaller()
  {
    synchronized(_timingLock)
    {
      if (_installerService == null)
      {
        // A new instance is built on each call, and nothing is cached.
        return new NoOpPluginInstaller();
      }
      else
      {
        return _installerService;
      }
    }
  }

  public static PluginInstallerPlugin setPluginInstaller(PluginInstallerPlugin plugin)
  {
    PluginInstallerPlugin previousInstaller = _installerService;
    _installerService = plugin;
    fireInstallerListeners();
    return previousInstaller;
  }

  private static void fireInstallerListeners()
  {
    // Walking backwards lets a listener remove itself during its callback without the remaining
    // listeners being skipped.
    for (int i = _listeners.size() - 1; i >= 0; i--)
    {
      _listeners.get(i).pluginInstallerChanged(new PluginInstallerEvent(_installerService));
    }
  }

  public static PluginInstallerPlugin clearPluginInstaller()
  {
    PluginInstallerPlugin previousInstaller = _installerService;
    _installerService = null;
    fireInstallerListeners();
    return previousInstaller;
  }

  public static void addInstallerListener(PluginInstallerListener listener)
  {
    if (listener != null)
    {
      _listeners.add(listener);
    }
  }

  public static void removeInstallerListener(PluginInstallerListener listener)
  {
    _listeners.remove(listener);
  }

}
