/*
 * Used by PluginInstallerManager when no installer is registered. Both displayInstallationUI
 * variants only show the same information dialog over the browser frame and ignore any plugin
 * list, and providesService reports false.
 */
package hec2.plugin.installer;

import com.rma.client.Browser;

import java.util.List;

import javax.swing.JOptionPane;

public class NoOpPluginInstaller implements PluginInstallerPlugin
{

  @Override
  public void displayInstallationUI(List<String> plugins)
  {
    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "No Plugin Updating Service avaialble", "No Service", JOptionPane.INFORMATION_MESSAGE);
  }

  @Override
  public void displayInstallationUI()
  {
    JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "No Plugin Updating Service avaialble", "No Service", JOptionPane.INFORMATION_MESSAGE);
  }

  @Override
  public boolean providesService()
  {
    return false;
  }

}
