package hec2.rts.io;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.message.ProgressMessageTab;
import com.rma.model.Project;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.model.RunModelAltPair;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.client.RemoteFileManagerImpl;
import hec2.rts.util.RmiServerUtilities;
import hec2.ui.MessagesProgressListener;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Copy Models Files from Server
 */
public class CopyModelFromServer extends Thread implements PropertyChangeListener
{
  /**
   * The message tab shares its name with the upload class, so download and upload messages end up
   * in the same tab.
   */
  private static final String COPY_FROM_SERVER = "Copy To Server";

  private List<RunModelAltPair> _modelAltsToSave;
  private  ProgressMessageTab _tab;

  /**
   * Creates a CopyModelFromServer object used to copy all files from server for this list of models/alternatives.
   * @param modelAltsToSave List of Models/Alternatives to copy from server.
   */
  public CopyModelFromServer(List<RunModelAltPair> modelAltsToSave)
  {
    super("CopyModelFromServer");
    // Lower than the default priority of 5, so the copy yields to the UI and other normal threads.
    setPriority(3);
    _modelAltsToSave = modelAltsToSave;
  }

  /**
   * copies model files from the server directory to the local folder
   *
   */
  public void run()
  {
    if (_modelAltsToSave == null || _modelAltsToSave.isEmpty())
    {
      return;
    }


    // Holds one entry per program even when several alternatives share a program.
    List<String> pluginsToSave = getPluginsToSave();
    if (pluginsToSave.isEmpty())
    {
      return;
    }

    Browser.getBrowserFrame().addMessage(COPY_FROM_SERVER, "Starting Copy from Server", true);

    String prjDir = Project.getCurrentProject().getProjectDirectory();

    List<SynchronizeWatershedAction> actions = new ArrayList<>();
    // The manager is checked here although the actions build their own; without it nothing is
    // downloaded.
    RmiFileManager fm = ServerSuiteUtil.getFileManager();
    if (fm == null)
    {
      Message msg = new Message("Failed to get RmiFileManager so no models files will be updated on server", Color.RED);
      Browser.getBrowserFrame().addMessage(COPY_FROM_SERVER, msg);
      return;
    }
    RemoteFileManagerImpl rfm = new RemoteFileManagerImpl(fm);

    MessagesProgressListener mpl = new MessagesProgressListener(COPY_FROM_SERVER);
    for (int i = 0; i < pluginsToSave.size(); i++)
    {
      String program = pluginsToSave.get(i);
      SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
      if (plugin == null)
      {
        System.out.println("CopyModelFromServer:failed to find plugin for " + program);
        continue;
      }

      // Resolved before close, while the plugin still reports its directory.
      String dir = getPluginDirectory(plugin, prjDir);
      String pluginDir = plugin.getDirectory();
      // The plugin is closed so its files can be overwritten. The action's done reopens it.
      plugin.close(false);

      SynchronizeWatershedAction action = new SynchronizeWatershedAction(false)
      {
        @Override
        protected boolean hasFileServerInfo()
        {
          // Always true, since rfm is created before any action is built.
          return rfm != null;
        }

        public void done()
        {
          // The plugin is looked up again by its local name rather than captured, then reopened
          // before the base completion runs.
          String program = getLocalWatershedName();
          SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
          if (plugin != null)
          {
            plugin.openProject(Project.getCurrentProject());
          }
          super.done();
        }
      };
      action.putValue("Name", program);
      action.setIsDownload(true);
      action.setLocalWatershedDetails(program, dir);
      action.setProgressListener(mpl);
      action.setType("Model");
      Identifier remoteDir = getRemoteWatershedDir(pluginDir);
      action.setRemoteWatershedDetails(program, remoteDir);
      action.addPropertyChangeListener(this);
      Browser.getBrowserFrame().addMessage(COPY_FROM_SERVER, "Downloading " + program + " files to " + dir);
      actions.add(action);
    }

    // Actions start only after every one is built, so a failed plugin lookup does not leave some
    // plugins closed with no download started.
    for (int i = 0; i < actions.size(); i++)
    {
      Browser.getBrowserFrame().addMessage(COPY_FROM_SERVER, "Starting download of " + actions.get(i).getValue("Name"));
      // The listener in propertyChange calls done once for each action that reports "complete",
      // not just once for the whole run.
      actions.get(i).actionPerformed(null);
    }

  }

  /**
   * Returns the directory for this Watershed program folder based on the model plugin being run.
   *
   * @param pluginDir model plugin directory.  Same as model directory in local plugin folder.
   * @return Identifier of FileManager file matching remote directory, or null if it could not be obtained.
   */
  private Identifier getRemoteWatershedDir(String pluginDir)
  {
    RmiFileManager fm = RmiServerUtilities.getRmiFileManager();
    if (fm != null)
    {
      try
      {
        String cwmsHome = fm.getServerProperty("CWMS_HOME");
        String dir = RMAIO.concatPath(cwmsHome, "watershed");
        String prjDir = Project.getCurrentProject().getProjectDirectory();
        File f = new File(prjDir);
        String prjDirName = f.getName(); // get folder name
        dir = RMAIO.concatPath(dir, prjDirName);
        if (RMAIO.isFullPath(pluginDir))
        {
          pluginDir = RMAIO.getFileFromPath(pluginDir);
        }
        dir = RMAIO.concatPath(dir, pluginDir);
        // The trailing separator marks the Identifier as a directory.
        if (!dir.endsWith("/") && !dir.endsWith("\\"))
        {
          dir = dir.concat("/");
        }
        Identifier id = new Identifier(dir);
        Identifier openId = fm.openFile(UserId.getUserId(), id);
        if (openId == null)
        {
          openId = fm.newFile(UserId.getUserId(), id);
        }
        return openId;
      }
      catch (RemoteException re)
      {
        System.out.println("getRemoteWatershedDir:error communicating with RmiFileManager " + re);
      }
    }

    return null;
  }

  /**
   * Only the last part of an absolute plugin directory is kept and joined to the project
   * directory, e.g. "/x/y/Ras" with "/proj" gives "/proj/Ras".
   */
  private String getPluginDirectory(SimpleRtsPlugin plugin, String prjDir)
  {
    String pDir = plugin.getDirectory();
    if (RMAIO.isFullPath(pDir))
    {
      pDir = RMAIO.getFileFromPath(pDir);
    }
    String pluginDir = RMAIO.concatPath(prjDir, pDir);
    return pluginDir;
  }

  /**
   * returns all the plugin names that are needed to copy files from server.
   *
   * @return List of Models (Strings) that need their files updated from server.
   */
  private List<String> getPluginsToSave()
  {
    List<String> plugins = new ArrayList<>();
    for (int i = 0; i < _modelAltsToSave.size(); i++)
    {
      RunModelAltPair pair = _modelAltsToSave.get(i);
      String program = pair.getModelAlternative().getProgram();
      if (!plugins.contains(program))
      {
        plugins.add(program);
      }
    }
    return plugins;
  }

  /**
   * Default method that does nothing.
   */
  public void done()
  {
  }

  @Override
  /**
   * Implements the propertyChange listener <br>
   * Watches for state Complete event and then calls done if state changes to Complete
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Matches on the property name only; the new value is not checked.
    if ("complete".equals(evt.getPropertyName()))
    {
      done();
    }

  }
}
