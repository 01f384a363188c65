package hec2.rts.util.sync;

import com.rma.model.Project;
import com.rma.model.ProjectLocations;

import hec.csinterface.RmiFileManager;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;

import java.rmi.RemoteException;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class SyncUtils
{
  protected static MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(SyncUtils.class);

  protected SyncUtils()
  {
  }

  /** Return the root directory of the master watershed as a string.
   *  
   *  @return root of the master watershed as a string; return null if not shared
   */
  static public String getMasterWkspFolder( )
  {
    Project prj = Project.getCurrentProject();
    if (prj instanceof Watershed)
    {
      Watershed wksp = (Watershed) prj;
      SharedWatershedOptions options = wksp.getSharedWatershedOptions();
      if (!options.isShared())
      {
        return null;
      }
      
      SharedLocation loc = options.getSharedLocation();
      // Any other shared location falls out of the switch and yields null.
      switch ( loc )
      {
      case LocalNetwork:
        return (options.getMasterWkspPath());
      
      case CwmsServer:
        return (getCwmsMasterWkspFolder(wksp));
      }
    }
    
    return null;
  }
 
  /** Return the CWMS workspace directory for this watershed
   * 
   *  @param wksp CHEC project
   *  @return null if failed to determine the location
   */
  static public String getCwmsMasterWkspFolder(Watershed wksp)
  {
    RmiFileManager fm = ServerSuiteUtil.getFileManager();
    // No file manager means there is no server session, so the CWMS home directory cannot be asked
    // for.
    if (fm == null)
    {
      LOGGER.atInfo().log("WARNING: master set to CWMS servers but not logged in");
      return null;
    }
    
    // get CWMS_HOME directory from server
    String cwmsHome;
    try
    {
      cwmsHome = fm.getServerProperty("CWMS_HOME");
    }
    catch (RemoteException e)
    {
      LOGGER.atInfo().withCause(e).log("failed to get CWMS_HOME from server ");
      return null;
    }

    // so this is not in alpha order but in order of which sub-dir is most like to change
    // the watershed sub-dir will always be called this and wksp name is based on project
    String dir = RMAIO.concatPath(cwmsHome, "watershed");
    // The watershed name is converted to a file-name-safe form, so the folder name can differ from
    // the displayed name.
    dir = RMAIO.concatPath(dir, RMAIO.userNameToFileName(wksp.getName()));
    return dir;
  }
  
  /** Lookup the master forecast dir from the given project and folder
   * 
   * @param forecastDir folder relative to the current project that holds the forecast
   * @return the forecast folder for the master watershed or null if failed
   */
  public static String getCwmsMasterForecastFolder(String forecastDir)
  {
    if (forecastDir == null)
    {
      return null;
    }
    
    // Assumes the current project is a Watershed; any other project type throws ClassCastException
    // here.
    SharedWatershedOptions options = ((Watershed) Project.getCurrentProject()).getSharedWatershedOptions();
    String masterProjFolder = options.getMasterWkspPath();
    
    if (masterProjFolder == null)
    {
      return null;
    }
    
    // forecast directory relative is something like:  forecast\Fcst 1 run 3/19/2018 7:42:00 AM
    // Master wkspDir is likely something like: CWMS_HOME\Watershed\Mother Watershed
    
    String forecastSubDir = ProjectLocations.getForecastSubdirectory(); 
    String wkspSubDir = ProjectLocations.getProjectSubdirectory();
    // The master path is cut at the first occurrence of the project subdirectory name, so a parent
    // folder with that same name would cut too early.
    int idx = masterProjFolder.indexOf(wkspSubDir);
    if (idx > -1)
    {
      String startingDir = masterProjFolder.substring(0, idx);
      String masterForecastDir = RMAIO.concatPath(startingDir,  forecastSubDir);
      
      // If forecastDir lacks the forecast subdirectory, idx is -1 and the substring keeps
      // everything from that subdirectory's length onward, giving a wrong tail instead of an
      // error.
      idx = forecastDir.indexOf(forecastSubDir);
      String forecastNameDir = forecastDir.substring(idx + forecastSubDir.length());
      masterForecastDir = RMAIO.concatPath(masterForecastDir, forecastNameDir);
      
      return masterForecastDir;
    }
    return null;
  }

  
  static public SharedLocation getSharedWatershedLocation()
  {
    // Non-team watersheds and non-Watershed projects both report LocalNetwork.
    if (isTeamWatershed())
    {
      Project proj = Project.getCurrentProject();
      if (proj instanceof Watershed)
      {
        Watershed wksp = (Watershed) proj;
        SharedWatershedOptions sharedOpts = wksp.getSharedWatershedOptions();
        return sharedOpts.getSharedLocation();
      }
    }
    return SharedLocation.LocalNetwork;
  }
  
  /** is the current project a shared watershed (does the .wtrshd file specify
   *  shared local or on the CWMS server database
   *  
   *  @return true if shared
   */
  static public boolean isTeamWatershed()
  {
    Project proj = Project.getCurrentProject();
    if (proj instanceof Watershed)
    {
      Watershed wksp = (Watershed) proj;
      SharedWatershedOptions sharedOpts = wksp.getSharedWatershedOptions();
      // Asks canShareWatershed rather than isShared, so this can differ from the shared check used
      // in getMasterWkspFolder.
      return sharedOpts.canShareWatershed();
    }
    return false;
  }
}
