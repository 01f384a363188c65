package hec2.rts.util.sync;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.LockingProjectLocker;
import com.rma.model.Project;

import hec2.rts.model.ForecastRun;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class TeamUtils
  extends SyncUtils
{
  private static LockingProjectLocker _masterLockFile;
  
  private TeamUtils()
  {
  }
  
  /** Build the local project directory for the plugin specified
   * 
   * @param program Gatekeeper, Selector, Omsim...
   * @return project directory
   */
  static public String getPluginLocalFolder(String program)
  {
    Project proj = Project.getCurrentProject();
    // No null check on the plugin here, unlike getMasterPluginFolder; an unknown program name
    // throws NullPointerException.
    SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
    String dir = plugin.getDirectory();
    String relPath = dir;
    if (RMAIO.isFullPath(dir))
    {
      // Absolute plugin directories are made relative so they can be rebased onto the project
      // directory.
      relPath = proj.getRelativePath(dir);
    }

    String folder = RMAIO.concatPath(proj.getProjectDirectory(), relPath);
    return folder;
  }

  /** Build a plugin folder that is in the master directory
   * 
   * @param program which plugin we want
   * @return master plugin directory
   */
  public static String getMasterPluginFolder(String program)
  {
    // May be null when the watershed is not shared; the concatenations below then build the path
    // from null.
    String masterDir = getMasterWkspFolder();
    
    // for now, just search for the current project directory and replace it with 
    // our master
    SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
    
    if (plugin == null)
    {
      LOGGER.atInfo().log("failed to find plugin for " + program);
      return null;
    }
    
    String pluginDir = plugin.getDirectory();
  
    // need to find the relative path in the project and build working project
    // absolute directory path
    if (RMAIO.isFullPath(pluginDir))
    {
      // dir is absolute, need to get the relative part
      String relativeDir = Project.getCurrentProject().getRelativePath(pluginDir);
      // The plugin's position relative to the current project is kept and moved under the master
      // folder.
      pluginDir = RMAIO.concatPath(masterDir, relativeDir);
    }
    else
    {
      pluginDir = RMAIO.concatPath(masterDir, pluginDir);
    }
    return pluginDir;
  }
  
  /** List of plugin folders: selector, gatekeeper...
   * 
   * @return list of plugin folder names
   */
  public static Set<String> getPluginNames()
  {
    List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
    Set<String> names = new HashSet<>();
    for (int i = 0; i < plugins.size(); i++)
    {
      names.add( plugins.get(i).getName());
    }
    return names;
  }
  
  /** Find any run files in the given folder.  If any are found that have no
   * proxy entry in the .wtrshd file, add entries for them.
   * 
   * @param caviDir folder to search for run files
   * @param projectPath path of the .wtrshd file
   */
  public static void updateWatershedFileWithRuns(String caviDir, String projectPath)
  {
    if (caviDir == null || projectPath == null)
    {
      return;
    }
    
    // Only files ending in frun are considered run files.
    List<String> runFiles = FileManagerImpl.getFileManager().list(caviDir, new RMAFilenameFilter(new String[] {"frun"}));
    if (runFiles == null || runFiles.isEmpty())
    {
      return;
    }
    
    // need to check if proxy entry exists or not
    // if yes, remove it from list
    // if no, add proxy entry for this run file
    
    RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(projectPath);
    
    // get lines in file
    if (wkspFile == null)
    {
      return;
    }
    
    List<String> fileLines = readWkspFile(wkspFile);
    if (fileLines == null || fileLines.isEmpty())
    {
      return;
    }
    
    // now step through runs 
    String wkspDir = RMAIO.getDirectoryFromPath(projectPath);

    // Iterator removal is used so the list can shrink while it is walked; runs that are already
    // listed are dropped.
    for (Iterator<String> iter = runFiles.iterator(); iter.hasNext();)
    {
      String path = iter.next();
      // get relative path of run file to project file we have
      String relPath = RMAIO.getRelativePath(wkspDir, path);
      if (hasProxyEntry(fileLines, relPath))
      {
        iter.remove();
      }
    }

    // remaining paths here are entries we need to add
    if (!runFiles.isEmpty())
    {
      // Only runs that have no proxy entry are added, so calling this again on the same folder
      // adds nothing new.
      addProxyEntries(wkspFile, runFiles);
    }
    
  }

  private static List<String> readWkspFile(RmaFile wkspFile)
  {
    BufferedReader reader = wkspFile.getBufferedReader();
    List<String> lines = new ArrayList<>();
    if (reader == null)
    {
      LOGGER.atInfo().log("failed to get reader for " + wkspFile.getAbsolutePath());
      // An unreadable file yields an empty list, and the caller then returns without adding
      // entries.
      return lines;
    }
    
    String line;
    try 
    {
      while ( ((line = reader.readLine()) != null))
      {
        lines.add(line);
      }
    }
    catch (IOException e)
    {
      // A read error keeps whatever lines were read before it; the partial list is still returned.
      LOGGER.atInfo().withCause(e).log("error reading " +  wkspFile.getAbsolutePath() + " Error:" + e);
    }
    finally
    {
      try
      {
        reader.close();
      }
      catch (IOException e)
      {
      }
    }
    return lines;
  }

  /** need to hook these runs to fresh watershed object so that modifications
   * are not lost just because watershed file was open previous to adding
   * proxy entries.
   * @param wkspFile
   * @param runPaths
   */
  private static void addProxyEntries(RmaFile wkspFile, List<String> runPaths)
  {
    // The watershed is loaded fresh from disk so entries are added to the file's current contents,
    // not to an in-memory copy that may be out of date.
    Watershed wksp = new Watershed(wkspFile);
    wksp.loadProjectFile();
    
    for (int i = 0; i < runPaths.size(); i++)
    {
      ForecastRun run = new ForecastRun();
      String path = runPaths.get(i);
      RmaFile runFile = FileManagerImpl.getFileManager().getFile(path);
      run.setFile(runFile);

      run.setProject(wksp);
      run.readData();
      // Each run is read before it is registered so its data travels with the proxy entry when the
      // project is saved.
      wksp.addManager(run);
    }
    wksp.saveProject();
  }

  /** Do these file lines show a proxy entry for the file for the given path?
   * 
   * @param fileLines strings from a file 
   * @param relPath the project relative file path
   * @return true if we found the entry
   */
  private static boolean hasProxyEntry(List<String> fileLines, String relPath)
  {
    // The same iterator is handed to checkEntry, so the lines of each manager block are consumed
    // there and are not scanned again here.
    for (Iterator<String> iter = fileLines.iterator();iter.hasNext();)
    {
      String line = iter.next();
      if (line.startsWith("ManagerBegin"))
      {
        // get the File= line 
        if (checkEntry( iter, relPath))
        {
          return true;
        }
      }
    }
    return false;
  }

  /** Step through lines looking for location of FILE= param and check if it
   * matches our current file.
   * 
   * @param iter means to get the next line in a list.
   * @param relPath this is the project relative path
   * @return true if the current relPath is found.
   */
  private static boolean checkEntry(Iterator<String> iter, String relPath)
  {
    // Only the first File= line inside a block is checked; any later one in the same block is
    // ignored.
    while (iter.hasNext())
    {
      String line = iter.next();
      if (line.startsWith("ManagerEnd"))
      {
        return false;
      }
      
      if (!line.startsWith("File="))
      {
        continue;
      }

      // found it, could be absolute or relative path, check against relative since we changed the dir for sharing
      String proxyFile = RMAIO.getParam(line, "=");
      if (RMAIO.pathsEqual(proxyFile, relPath))
      {
        return true;
      }
      // After a non-matching File= line the rest of the block is left for the outer loop, which
      // skips it until the next ManagerBegin.
      break;
    }
    return false;
  }

  /** Find the plugin whose directory matches the given folder
   * 
   * @param subfolder is the last part of the path we want
   * @return the plugin if found or null
   */
  public static SimpleRtsPlugin getPluginForFolder(String subfolder)
  {
    if (subfolder == null)
    {
      return null;
    }
      
    List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
    for (int i = 0; i < plugins.size(); i++)
    {
      SimpleRtsPlugin plugin = plugins.get(i);
      if (plugin != null)
      {
        String pluginDir = plugin.getDirectory();
        // Absolute plugin directories are reduced to their last path element so they can be
        // compared with the bare folder name.
        if (RMAIO.isFullPath(pluginDir))
        {
          pluginDir = RMAIO.getFileFromPath(pluginDir);
        }
        // The match ignores case, so folder names differing only in case map to the same plugin.
        if (subfolder.equalsIgnoreCase(pluginDir))
        {
          return plugin;
        }
      }
    }
    return null;
  }

  /** Lock the master watershed; tell the user if someone else has a lock.
   * 
   * @return true if we could update it.
   */
  public static synchronized boolean canLockMasterWatershed()
  {
    // The CWMS server holds no lock file, so locking always succeeds there.
    if (getSharedWatershedLocation() == SharedLocation.CwmsServer)
    {
      return true;
    }
    
    String masterFolder = SyncUtils.getMasterWkspFolder();
    RmaFile wkspFile = getMasterWorkspaceFile(masterFolder);
    if (wkspFile != null)
    {
      LockingProjectLocker lock = new LockingProjectLocker(wkspFile, ".access"); 
      // A failed read of the lock file is taken to mean another user holds the lock.
      if (!lock.readLockFile())
      {
          String msg = BrowserI18n.getI18n("Project.Msg.AlreadyLocked").format( 
              new Object[] {
                  Browser.getBrowser().getAppType(), Browser.getBrowser().getProjectLabel() , wkspFile.getParent()});

          String title = BrowserI18n.getI18n("Project.Msg.AlreadyLocked.Title").getText();
          Browser.getBrowserFrame().addMessage(msg);

          JOptionPane.showMessageDialog(
              Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      
      // Only a lock that was actually acquired is kept; it stays set until the process ends,
      // because unlocking does not clear it.
      _masterLockFile = lock;
      return true;
    }
    return false;
  }

  /** release our hold on the master project locker file
   * 
   * @return true if unlocked
   */
  public static synchronized boolean unlockMasterWatershed()
  {
    // A held file lock takes precedence; on the CWMS server with no file lock, unlocking counts as
    // success.
    if (_masterLockFile != null)
    {
      return _masterLockFile.unlockFile();
    }
    else if (getSharedWatershedLocation() == SharedLocation.CwmsServer)
    {
      return true;
      
    }
    return false;
  }

  private static RmaFile getMasterWorkspaceFile(String masterFolder)
  {
    RMAFilenameFilter filter = new RMAFilenameFilter(new String[]{"wtrshd"});
    filter.setAcceptDirectories(false);
    List<String> watershedFiles = FileManagerImpl.getFileManager().list(masterFolder, filter);
    if ((watershedFiles != null) && (watershedFiles.size() > 0))
    {
      // If the folder holds several watershed files, the first one listed is the one locked.
      String wkspPath = watershedFiles.get(0);
      RmaFile wkspFile = FileManagerImpl.getFileManager().getFile(wkspPath);
      return wkspFile;
    }
    LOGGER.atInfo().log("Failed to find watershed file for " + masterFolder);

    return null;
  }

  /** remove lock file for current project.
   * 
   * @return true if unlocked
   */
  public static boolean unlockWatershed()
  {
    // Uses the same lock suffix as the master lock, but for the current project rather than the
    // master.
    LockingProjectLocker lock = new LockingProjectLocker(Project.getCurrentProject(), ".access"); 
    return lock.unlockFile();
  }

  
}
