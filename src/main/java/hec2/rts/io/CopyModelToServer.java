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
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.RunModelAltPair;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.rmi.client.RemoteFileManagerImpl;
import hec2.rts.util.RmiServerUtilities;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.rts.util.sync.SyncUtils;
import hec2.ui.MessagesProgressListener;

import java.awt.Color;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Copy Models Files to Server
 */
public class CopyModelToServer extends Thread
{
  /**
   * The label is shared with the download class, so both write to the same message tab.
   */
  private static final String COPY_TO_SERVER = "Copy To Server";

  private List<RunModelAltPair> _modelAltsToSave;
  private  ProgressMessageTab _tab;
  private String _revisionComments;

  /**
   * Creates a CopyModelToServer object used to copy all files to server for this list of models/alternatives.
   * @param modelAltsToSave List of Models/Alternatives to copy to server.
   */
  public CopyModelToServer(List<RunModelAltPair> modelAltsToSave, String revisionComments)
  {
    super("CopyModelToServer");
    // Lower than the default priority of 5, so the upload yields to the UI.
    setPriority(3);
    _modelAltsToSave = modelAltsToSave;
    _revisionComments = revisionComments;
  }

  /**
   * copies model files to the server directory
   *
   */
  public void run()
  {
    if (_modelAltsToSave == null || _modelAltsToSave.isEmpty())
    {
      return;
    }


    List<String> pluginsToSave = getPluginsToSave();
    if (pluginsToSave.isEmpty())
    {
      return;
    }

    Browser.getBrowserFrame().addMessage(COPY_TO_SERVER, "Starting Copy to Server", true);

    String prjDir = Project.getCurrentProject().getProjectDirectory();

    List<SynchronizeWatershedAction> actions = new ArrayList<>();
    RmiFileManager fm = ServerSuiteUtil.getFileManager();
    if (fm == null)
    {
      Message msg = new Message("Failed to get RmiFileManager so no models files will be updated on server", Color.RED);
      Browser.getBrowserFrame().addMessage(COPY_TO_SERVER, msg);
      return;
    }
    // The instance created here is discarded; each action creates its own in
    // createSyncPluginFolderAction.
    new RemoteFileManagerImpl(fm);

    MessagesProgressListener mpl = new MessagesProgressListener(COPY_TO_SERVER);
    for (int i = 0; i < pluginsToSave.size(); i++)
    {
      String program = pluginsToSave.get(i);
      SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
      if (plugin == null)
      {
        System.out.println("CopyModelToServer:failed to find plugin for " + program);
        continue;
      }

      // Closes the plugin and reopens it when its action completes.
      SynchronizeWatershedAction action = createSyncPluginFolderAction(plugin, prjDir, program, mpl);
      if (action != null)
      {
        actions.add(action);
      }
    }

    for (int i = 0; i < actions.size(); i++)
    {
      Browser.getBrowserFrame().addMessage(COPY_TO_SERVER, "Starting upload of " + actions.get(i).getValue("Name"));
      // Uploads start only after all actions are built.
      actions.get(i).actionPerformed(null);
    }

  }

  /**
   * The plugin stays closed from here until the action's done reopens it.
   */
  private SynchronizeWatershedAction createSyncPluginFolderAction(SimpleRtsPlugin plugin, String prjDir, String program,
                                                                  MessagesProgressListener mpl)
  {
    String pluginDir = plugin.getDirectory();

    // Resolved before close, while the plugin still reports its directory.
    String dir = getPluginDirectory(plugin, prjDir);
    plugin.close(false);

    RmiFileManager fm = ServerSuiteUtil.getFileManager();
    RemoteFileManagerImpl rfm = new RemoteFileManagerImpl(fm);

    SynchronizeWatershedAction action = new SynchronizeWatershedAction(false)
    {
      @Override
      protected boolean hasFileServerInfo()
      {
        // Always true, since rfm is created before the action.
        return rfm != null;
      }

      public void done()
      {
        // The base completion runs before the plugin is reopened, the reverse of the download
        // order.
        super.done();
        plugin.openProject(Project.getCurrentProject());
      }
    };
    action.putValue("Name", program);
    action.setIsDownload(false);
    action.setFileManager(rfm);
    action.setRemoteDssManager(RevisionUtilities.getDssFileManager(SyncUtils.getSharedWatershedLocation()));
    action.setLocalWatershedDetails(program, dir);
    action.setProgressListener(mpl);
    action.setType("Model");
    action.setRecurseFolders(true); // include all files in sub folders of the plugin folder

    // Returns null when the server cannot be reached; the plugin is then reopened and no action is made.
    Identifier remoteDir = getRemoteWatershedDir(pluginDir);
    if (remoteDir == null)
    {
      Message msg = new Message("Failed to get server folder so " + program + " files will not be updated on server", Color.RED);
      Browser.getBrowserFrame().addMessage(COPY_TO_SERVER, msg);
      plugin.openProject(Project.getCurrentProject());
      return null;
    }
    Revision serverRevision = RevisionUtilities.getLatestServerRevision(remoteDir.getPath());
    // A first upload (no revision on the server yet) is revision 1.
    String dssPath = getNextServerRevisionPathname(serverRevision, program);
    action.setRevisionInfo(dssPath, _revisionComments);
    action.setRemoteWatershedDetails(program, remoteDir);
    Browser.getBrowserFrame().addMessage(COPY_TO_SERVER, "Uploading " + program + " files to " + remoteDir.getPath());
    Browser.getBrowserFrame().addMessage(COPY_TO_SERVER, "Uploading local folder " + dir);

    return action;
  }

  private String getNextServerRevisionPathname(Revision serverRevision, String program)
  {
    int previousRev = serverRevision != null ? serverRevision.getRevision() : -1;
    // The next pathname is derived from the latest server revision number.
    return RevisionUtilities.getUploadRevisionDssPath(program, previousRev);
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
   * An absolute plugin directory is reduced to its last part and placed under the project
   * directory.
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
   * returns all the plugin names that are needed to copy files to server.
   *
   * @return List of Models (Strings) that need their files updated on server.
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

}
