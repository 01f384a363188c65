/*
 * Finishes a forecast synchronization after the base watershed sync, moving one forecast file
 * between the local and remote watershed trees and registering it. On download it copies the
 * forecast file from the remote watershed's cavi folder into the local one. It then either adds it
 * to the open project as a Forecast manager or, with no project open, appends a manager proxy
 * entry to the local forecast.wtrshd list. On upload it copies the local forecast file into the
 * directory of the remote workspace file and appends the forecast proxy there, one task at a time
 * under a class-wide lock. The upload path needs setForecastProxy called before finishSync runs,
 * and setForecastWkspFile for the remote entry to be written.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.ui.ProgressListener;

import hec2.rts.client.RtsOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Sets its type to "Forecast" and overrides finishSync so the forecast file is copied and
 * registered before the base finishing step runs.
 */
public class SynchronizeForecastTask extends SynchronizeWatershedTask
{
    /**
     * Same object passed to the base class, kept with its forecast type to reach the sync
     * direction, the local and remote watershed directories and the remote file manager.
     */
    private SynchronizeForecastAction _action;
    /**
     * Remote workspace file that receives the proxy entry on upload; when null, the upload still
     * copies the forecast file but adds no entry.
     */
    private Identifier _forecastWkspFileId;
    /**
     * Forecast being synced: its file name picks which forecast file is copied, and its name is
     * the key looked up in workspace lists.
     */
    private ManagerProxy _forecastProxy;

    public SynchronizeForecastTask( SynchronizeForecastAction action, String id )
    {
        super(action, id);
        _action = action;
        setType("Forecast");
    }

    @Override
    protected void finishSync()
    {
        // Download pulls the forecast into the local tree; the else branch pushes it to the remote
        // one.
        if( _action.isDownload() )
        {
            String name = getName();
            Project proj = Project.getCurrentProject();
            // With an open project, the forecast becomes a project manager, but only when the
            // project has no Forecast manager by that name yet.
            if (proj != null && !proj.isNoProject())
            {
                copyForecastFileToLocal();
                // The proxy name, when set, replaces the task name as the lookup key.
                if( _forecastProxy != null )
                {
                    name = _forecastProxy.getName();
                }
                ManagerProxy proxy = proj.getManagerProxy(name, Forecast.class);
                if (proxy == null)
                {
                    addForecastToWatershed(_action.getLocalWatershedDir());
                }
            }
            else
            {
                progress("Adding Forecast to Watershed",ProgressListener.MessageType.GENERAL);
                RmaFile destFile = copyForecastFileToLocal();
                String forecastDir = _action.getLocalWatershedDir();

                // Same path walk as copyForecastFileToLocal: for a local dir /base/a/fc1/wk this
                // gives wkspName wk, forecastName fc1, and the list file
                // /base/watershed/wk/cavi/forecast.wtrshd.
                RmaFile forecastDirFile = FileManagerImpl.getFileManager().getFile(forecastDir);
                String wkspName = forecastDirFile.getName();
                File parentFile = forecastDirFile.getParentFile();
                String forecastName = parentFile.getName();

                File dirFile = parentFile.getParentFile();
                dirFile = dirFile.getParentFile();
                String dir = RMAIO.concatPath(dirFile.getAbsolutePath(),"watershed");
                dir = RMAIO.concatPath(dir,wkspName);
                String caviDir = RMAIO.concatPath(dir,"cavi");
                String forecastWkspPath = RMAIO.concatPath(caviDir,"forecast.wtrshd");
                RmaFile fcstWkspfile = FileManagerImpl.getFileManager().getFile(forecastWkspPath);

                // A null destFile means the copy failed, and the user is pointed to the restore
                // feature instead.
                if( destFile != null )
                {
                    // An existing entry with this name is not appended twice; that case is
                    // reported through the else branch.
                    if( !hasProxyEntry(fcstWkspfile, forecastName) )
                    {
                        ManagerProxy proxy = new ManagerProxy();
                        proxy.setName(forecastName);
                        proxy.setClassName(Forecast.class.getName());
                        // The proxy points at the local copy the download made.
                        proxy.setFile(destFile);

                        // The entry is serialized into memory first, so the list file is opened
                        // only when the text is ready to write.
                        StringWriter sWriter = new StringWriter();
                        BufferedWriter bufsWriter = new BufferedWriter(sWriter);
                        try
                        {
                            proxy.write(bufsWriter);
                            bufsWriter.close();
                        }
                        catch (IOException ex)
                        {
                        }

                        BufferedWriter writer;
                        // Appending keeps the entries already listed; a missing list file is
                        // created instead.
                        if (fcstWkspfile.exists())
                        {
                            writer = fcstWkspfile.getAppendedBufferedWriter();
                        }
                        else
                        {
                            writer = fcstWkspfile.getBufferedWriter();
                        }

                        if( writer != null )
                        {
                            try
                            {
                                String entry = sWriter.getBuffer().toString();
                                writer.write( entry );
                            }
                            catch( IOException ex )
                            {
                                progress("Error updating the Watershed with downloaded forecast. Error:" + ex,ProgressListener.MessageType.ERROR);
                                ex.printStackTrace();
                            }
                            finally
                            {
                                if( writer != null )
                                {
                                    try {writer.close();} catch( IOException ex ){}
                                }
                            }
                        }

                    }
                    else
                    {
                        progress("Failed to update the Watershed with downloaded forecast",ProgressListener.MessageType.ERROR);
                    }
                }
                else
                {
                    progress("Forecast was not added successfully to the watershed.",ProgressListener.MessageType.ERROR);
                    progress("Use Forecast Restore functionality in the Modeling Module to add Forecast to Watershed",ProgressListener.MessageType.ERROR);
                }
            }
        }
        else
        {
            progress("Adding Forecast to Watershed",ProgressListener.MessageType.GENERAL);

            // Parent directory of the local forecast file, used as the copy source.
            String localForecastFilePath = _forecastProxy.getFile().getParent();

            // The forecast file is placed beside the remote workspace file, in its directory.
            String remoteWkspDir = RMAIO.getDirectoryFromPath(_forecastWkspFileId.getPath());
            String destFilePath = RMAIO.concatPath(remoteWkspDir, RMAIO.getFileFromPath(localForecastFilePath));
            String  forecastFileName = _forecastProxy.getFile().getName();
            String name = _forecastProxy.getName();


            RmaFile destFile = copyForecastFile(forecastFileName,localForecastFilePath,remoteWkspDir);
            // The remote list is updated only after a successful or skipped copy, so it never
            // names a file that failed to arrive.
            if( destFile != null )
            {
                addToRemoteFile();
            }
        }

        // The base finishing step runs last, in both directions and whether or not the forecast
        // steps succeeded.
        super.finishSync();

    }



    /**
     * Builds matching cavi paths on both sides by going up three levels from each watershed dir
     * and into watershed/<wkspName>/cavi. For example, local /base/a/fc1/wk with no proxy copies
     * fc1.frcst from the remote cavi folder into /base/watershed/wk/cavi.
     */
    private RmaFile copyForecastFileToLocal()
    {
        String localForecastDir = _action.getLocalWatershedDir();
        String remoteForecastDir = _action.getRemoteWatershedDir();
        RmaFile localForecastDirFile = FileManagerImpl.getFileManager().getFile(localForecastDir);
        RmaFile remoteForecastDirFile = _action.getFileManager().getFile(remoteForecastDir);
        String wkspName = localForecastDirFile.getName();

        File localParentFile = localForecastDirFile.getParentFile();
        String remoteParentDir = RMAIO.getDirectoryFromPath(remoteForecastDirFile.getPath());
        String forecastName;
        // The forecast file name comes from the proxy when known, otherwise from the parent folder
        // name plus ".frcst".
        if( _forecastProxy != null)
        {
            forecastName = _forecastProxy.getFile().getName() ;
        }
        else
        {
            forecastName = localParentFile.getName() + ".frcst";
        }

        File localDirFile = localParentFile.getParentFile();
        localDirFile = localDirFile.getParentFile();

        // The remote side is walked with path-string helpers because its path belongs to the
        // action's file manager, not to java.io.File.
        String remoteDir = RMAIO.getDirectoryFromPath(remoteParentDir);
        remoteDir=RMAIO.getDirectoryFromPath(remoteDir);


        String localDir = RMAIO.concatPath(localDirFile.getAbsolutePath(),"watershed");
        localDir = RMAIO.concatPath(localDir,wkspName);
        String localCaviDir = RMAIO.concatPath(localDir,"cavi");
        remoteDir = RMAIO.concatPath(remoteDir,"watershed");
        remoteDir = RMAIO.concatPath(remoteDir,wkspName);
        String remoteCaviDir = RMAIO.concatPath(remoteDir,"cavi");
        RmaFile destFile = copyForecastFile(forecastName, remoteCaviDir, localCaviDir);
        return destFile;
    }

    /**
     * Copies one forecast file between the two file managers and returns the destination file, or
     * null after reporting the failure.
     */
    private RmaFile copyForecastFile(String fcstFilename, String sourceDir, String destDir)
    {
        String srcPath = RMAIO.concatPath(sourceDir,fcstFilename);
        String destPath = RMAIO.concatPath(destDir,fcstFilename);
        RmaFile srcFile;
        RmaFile destFile;
        // The source is read through the action's remote file manager on download and through the
        // local file manager on upload; the destination through the other one.
        if( _action.isDownload() )
        {
            srcFile = _action.getFileManager().getFile(srcPath);
            destFile = FileManagerImpl.getFileManager().getFile(destPath);
        }
        else
        {
            srcFile = FileManagerImpl.getFileManager().getFile(srcPath);
            destFile = _action.getFileManager().getFile(destPath);
        }
        String srcDir = RMAIO.getDirectoryFromPath(srcPath);


        // Both tasks get the action's remote file manager; a download names its source through an
        // Identifier, an upload passes the source file.
        SynchronizeFileTask task;
        if( _action.isDownload() )
        {
            Identifier id = new Identifier(srcPath, srcFile);
            task = new DownloadFileTask(srcDir, destDir, id, _action.getFileManager(),null,false );
        }
        else
        {
            task = new UploadFileTask(srcDir,destDir,srcFile,_action.getFileManager(),null,false,false);
        }


        try
        {
            // The copy runs on this thread, so the result is known before this method returns.
            CopyStatistic statistic = task.call();
            CopyStatus copyStatus = statistic.getCopyStatus();
            // A skipped copy counts as success, so a destination that is already current still
            // yields the destination file.
            if( copyStatus == CopyStatus.Success || copyStatus == CopyStatus.Skipped)
            {
                return destFile;
            }
        }
        catch (Exception ex)
        {
            // An exception ends in the same failure message and null result as an unsuccessful
            // status.
            ex.printStackTrace();
        }

        progress("Failed to copy Forecast file from " + srcPath + " to watershed file " + destPath,ProgressListener.MessageType.ERROR);
        return null;
    }


    /**
     * Does nothing without a remote workspace identifier; otherwise appends the proxy to that
     * file.
     */
    private void addToRemoteFile()
    {
        if( _forecastWkspFileId == null)
        {
            return;
        }

        HecFile file = _forecastWkspFileId.getFile();
        // each forecast's upload runs on its own thread: one at a time reads and appends the list
        synchronized (SynchronizeForecastTask.class)
        {
            addToFile(file);
        }
    }

    private void addToFile( HecFile file )
    {
        // The check and the append both run inside the caller's lock, so two uploads of the same
        // name cannot both append.
        if( !hasProxyEntry(file, _forecastProxy.getName()) )
        {
            if( addProxyEntry( file ) )
            {
                progress("Updated remote forecast watershed file " + file.getPath(),ProgressListener.MessageType.GENERAL);
            }
            else
            {
                progress("Failed to update remote forecast watershed file " + file.getPath(),ProgressListener.MessageType.ERROR);
            }
        }

    }

    /**
     * Scans for lines starting with "ManagerBegin" and lets ManagerProxy.read consume the block
     * that follows from the same reader. The method returns true on the first name match. Without
     * a reader it reports false, so callers go on to write the entry.
     */
    private boolean hasProxyEntry( HecFile file, String forecastName )
    {
        boolean found = false;
        BufferedReader reader = file.getBufferedReader();
        if( reader == null)
        {
            return false;
        }

        String line;
        try
        {
            String entry = "ManagerBegin";
            while( (line=reader.readLine() )!= null)
            {
                if( line.startsWith(entry) )
                {
                    ManagerProxy proxy = new ManagerProxy();
                    // The reader advances past the proxy block, so the scan continues after it.
                    proxy.read(reader);
                    if( proxy.getName().equals(forecastName))
                    {
                        progress("Found Forecast " + forecastName + " already in watershed configuration.",ProgressListener.MessageType.GENERAL);
                        found = true;
                        break;
                    }

                }
            }

        }
        catch( IOException ex )
        {
            System.out.println( "addToRemoteFile:error reading remote file " + _forecastWkspFileId.getPath() + " Error:" + ex);
            progress("Error reading remote file " + _forecastWkspFileId.getPath() + " Error:" + ex,ProgressListener.MessageType.ERROR);
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch(IOException ex){}

        }


        return found;
    }

    /**
     * Appends the forecast proxy to the file, or creates it, and returns true only when the write
     * finished without an IOException; flush and close run in every case.
     */
    private boolean addProxyEntry( HecFile file )
    {
        BufferedWriter writer = null;
        if( file.exists() )
        {
            writer = file.getAppendedBufferedWriter();
        }
        else
        {
            writer = file.getBufferedWriter();
        }

        if( writer == null )
        {
            return false;
        }
       
        try
        {
            _forecastProxy.write(writer);
            return true;
        }
        catch( IOException ex )
        {
            System.out.println( "addToRemoteFile:error writing remote file " + _forecastWkspFileId.getPath() + " Error:" + ex);
            progress("Error writing remote file " + _forecastWkspFileId.getPath() + " Error:" + ex,ProgressListener.MessageType.ERROR);
            return false;
        }
        finally
        {
            try
            {
                writer.flush();
                writer.close();
            }
            catch(IOException ex1){}
        }


    }

    /**
     * Called only on download with a non-null project; a project that is a no-project placeholder
     * gets nothing added.
     */
    private void addForecastToWatershed(String forecastFolder)
    {
        
        Project proj = Project.getCurrentProject();

        if (!proj.isNoProject())
        {
            addForecastToProject(forecastFolder,proj);
        }
    }

    /**
     * Takes the first forecast file found in the folder and loads it into a new Forecast. It then
     * deletes that file, points the forecast at the project's own cavi manager file name and adds
     * it to the project.
     */
    private void addForecastToProject( String forecastFolder, Project proj )
    {
        progress("Adding Forecast to Watershed...",ProgressListener.MessageType.GENERAL);

        String fileExt = ".frcst";
        // The filter takes the extension without its dot, so ".frcst" becomes "frcst".
        fileExt = fileExt.replace( ".", "" );
        RMAFilenameFilter filter = new RMAFilenameFilter(fileExt, " ");
        filter.setAcceptDirectories(false);

        List<String> forecastFiles = FileManagerImpl.getFileManager().list(forecastFolder, filter);
        Forecast forecast = new Forecast();
        forecast.setProject(proj);
        // A null or empty listing adds nothing and gives no message beyond the progress line.
        if (forecastFiles != null && forecastFiles.size() > 0)
        {
            String filename = forecastFiles.get(0);
            RmaFile f = FileManagerImpl.getFileManager().getFile(filename);

            String destdir = RMAIO.concatPath(proj.getProjectDirectory(), "cavi" );
            String destfile = RMAIO.concatPath(destdir,f.getName());

            //---- Set the forecast directory for the forecast
            forecast.setForecastDirectory(f.getParent());
            // Loading of the forecast directory is off while readData reads the downloaded file
            // and is turned back on afterwards.
            forecast.setLoadForecastDirectory(false);
            forecast.setFile(f);
            forecast.readData();
            // The downloaded copy is deleted once read; the forecast is given the project's own
            // file below.
            f.delete();

            forecast.setLoadForecastDirectory(true);

            boolean relativeToProject = RtsOptions.useForecastLocationInWatershed();
            forecast.setRelativeToProject(relativeToProject);

            // The new file name comes from the project's naming scheme for cavi managers, keyed by
            // the forecast's name as read from the file.
            filename = proj.getManagerFileName("cavi",forecast.getName(),".frcst");
            f = FileManagerImpl.getFileManager().getFile(filename);
            forecast.setFile(f);

            // Make referenced watershed in forecast directory
            RmaFile projectFile = proj.getProjectFile();
            // Path is the forecast directory joined with the project file's name; the Watershed
            // takes the project's name and description.
            String newPathname =  forecast.getForecastDirectory() + RmaFile.separator + projectFile.getName();
            RmaFile forecastProjectFile = new RmaFile(newPathname);
            Watershed forecastWatershed = new Watershed(forecastProjectFile);
            forecastWatershed.setName(proj.getName());
            forecastWatershed.setDescription(proj.getDescription());

            // The manager is added only after its file, directory and relative-location settings
            // are in place.
            proj.addManager(forecast);
        }
    }

    /**
     * Must be set before an upload finishes for the remote entry to be written.
     */
    public void setForecastWkspFile( Identifier id)
    {
        this._forecastWkspFileId = id;
    }

    /**
     * Must be set before an upload finishes; on download it chooses the file name and lookup name.
     */
    public void setForecastProxy( ManagerProxy proxy )
    {
        this._forecastProxy = proxy;
    }

}
