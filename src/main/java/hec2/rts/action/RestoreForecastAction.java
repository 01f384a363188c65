package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.RestoreForecastDialog;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Action class for the "Restore Forecast" button on the forecast tab. This action 
 * opens the restore forecast dialog and copies forecast files from the selected
 * forecast folders back to the project directory.
 *
 */
public class RestoreForecastAction extends RtsBrowserAction
{
    /**
     * Enabled only while a project is open; the body casts the current project to Watershed.
     */
    public RestoreForecastAction()
    {
        super(RtsI18n.getI18n("ForecastTab.Button.Restore"), null, 
            "restoreForecastAction");
        setNeedsProject(true);
     }

    // respond to the Action from the given event
    public void actionPerformed(ActionEvent e)
    {
       ((RtsFrame)Browser.getBrowserFrame()).getForecastTab().restoreForecastAction();
       // The directory is the forecast subdirectory under the base directory, or the base
       // directory itself when no subdirectory is set.
       Watershed proj = (Watershed)Project.getCurrentProject();
       
       String homeDir = ProjectLocations.getBaseDirectory();
       
       String forecastFolder = ProjectLocations.getForecastSubdirectory();
       String dir;
       if(forecastFolder != null)
    	   dir = RMAIO.concatPath(homeDir, forecastFolder);
       else
    	   dir = homeDir;
       
       // Forecast folders are matched by the workspace name after filename conversion.
       String wkspDirName = RMAIO.userNameToFileName(proj.getName());

       // find all files that are stored in forecast directory
       // They will be complete paths
       RmaFile forecastDir = FileManagerImpl.getFileManager().getFile(dir);
       // listFiles returns null if the directory is missing or unreadable; that case is
       // treated as an empty directory.
       File[] files = forecastDir.listFiles();
       if(files == null)
           files = new File[0];
       
       // This list will hold all the forecast files that are on
       // disk and aren't part of the current modeling workspace
       List<File> forecastsOnDisk = new ArrayList<File>();

       // filter out only the forecast that match this workspace
       for(int i = 0; i < files.length; i++)
       {
            // Look one level down for forecast directories. 
            // Need to go down an extra level because the forecasts
            // are not stored direcolty in the 'forecast' directory,
            // they are stored in a sub folder based on workspace.
            if(files[i].isDirectory())
            {
                // Layout is forecast/<forecast name>/<workspace name>; only that second-level
                // folder is collected.
                File[] subFiles = files[i].listFiles();
                for(int s = 0; s < subFiles.length; s++)
                if(subFiles[s].isDirectory() && wkspDirName.equals(subFiles[s].getName()))
                    forecastsOnDisk.add(subFiles[s]);
            }            
       }
       
       // get a list of all the forecast managers in the current workspace
       List<ManagerProxy> forecastProxyList = proj.getManagerProxyListForType(Forecast.class);
       // now check to see which folders are currently part of the current modeling workspace
       for(int i = 0; i < forecastProxyList.size(); i++)
       {
           // get the proxy name
           String proxyName = forecastProxyList.get(i).getName();
           // Turn it int a filename
           proxyName = RMAIO.userNameToFileName(proxyName);
           // attach it to the forecast directory path
           String proxyDir = RMAIO.concatPath(forecastDir.getAbsolutePath(), proxyName);
           // attach the current workspace file name to it
           proxyDir = RMAIO.concatPath(proxyDir, wkspDirName);
           
           // Go through the forecastOnDiskList and remove any directories
           // that belong to this workspace and are referenced in the forecastProxyList
           Iterator<File> iter = forecastsOnDisk.iterator();
           // Removes at most one folder per forecast proxy, so a folder already in the workspace
           // is never offered.
           while(iter.hasNext())
           {
               File forecastFile = iter.next();
               if(RMAIO.pathsEqual(proxyDir, forecastFile.getAbsolutePath()))
               {
                   iter.remove();
                   break;  // break out of inner loop
               }
           }
       }

       // Check and see if there are any forecasts that can be retstored
       // If not, inform user and cancel.
       if(forecastsOnDisk.size() == 0)
       {
           // Nothing left to restore: tell the user and stop before opening the dialog.
           String msg = RtsI18n.getI18n("ForecastRestore.Msg.NoForecasts").getText();
           String title = RtsI18n.getI18n("ForecastRestore.Msg.NoForecasts.Title").getText();
           JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
           return;
       }

       // Modal dialog, so the cancel check below runs only after the user closes it.
       RestoreForecastDialog dlg = new RestoreForecastDialog(Browser.getBrowserFrame(), true);
       dlg.fillForm(forecastsOnDisk);
       dlg.setVisible(true);
       // canceled, then get out 
       if(dlg.isCanceled())
           return;
      
      // Each selected folder should hold one forecast file; only the first match is restored.
      List<File> restoreFiles = dlg.getSelectedForecastsFolders();
      // We got a list of folders, but they will only have one element apiece
      // We need to get rid of the folder and just restore the files themselves
      // This filename filter will filter files in a directory and only let through
      // the forecast file itself. They will contain ".frcst" as part of the name.
      RMAFilenameFilter filter = new RMAFilenameFilter(new String[]{
          RMAIO.removeChar(".frcst", '.')
      });
      // Directories are excluded so a subfolder whose name matches the filter cannot be picked.
      filter.setAcceptDirectories(false);
        
      // Get the current workspace directory
      String prjDir = proj.getProjectDirectory();
      // Restored forecasts are copied into the 'cavi' folder
      String caviDir = RMAIO.concatPath(prjDir, "cavi");

      // Files are copied into the project's cavi folder and then registered as forecasts.
      File rFile;
      File[] forecastFiles;
      // Iterate over the list, copy over each file, then add it to the watershed
      for(int i = 0; i < restoreFiles.size(); i++)
      {
          rFile = restoreFiles.get(i);
          // listFiles with a filter may return null; that case is skipped, not treated as an
          // error.
          forecastFiles = rFile.listFiles(filter);

          // if the file exists, restore it...
          if(forecastFiles != null && forecastFiles.length != 0)
              copyToWatershed(forecastFiles[0], caviDir);
          
      }
    }
    
    /**
     * copyToWatershed copies a file it it's destination
     */
    public static boolean copyToWatershed(File srcFile, String destDir)
    {
        // The destination keeps the source file name, so an existing file of that name is the
        // copy's target.
        String name = srcFile.getName();
        String destpath = RMAIO.concatPath(destDir, name);
        RmaFile src = FileManagerImpl.getFileManager().getFile(srcFile.getAbsolutePath());
        RmaFile dest = FileManagerImpl.getFileManager().getFile(destpath);
        // Registers the forecast only after a successful copy; returns false when the copy fails.
        if(FileManagerImpl.getFileManager().copyFile(src, dest))
            return addToWatershed(dest);
        return false;
    }
    
    /**
     * Add the filename to the studies in the watershed
     * @param dest
     * @return
     */
    private static boolean addToWatershed(RmaFile dest)
    {
        // Reads the copied file into a new Forecast and adds it to the current project; always
        // returns true.
        Project prj = Project.getCurrentProject();

        Forecast f = new Forecast();
        f.setProject(prj);

        f.setFile(dest);

		// read the forecast data
		f.readData();

        prj.addManager(f);

        return true;
    }

}
