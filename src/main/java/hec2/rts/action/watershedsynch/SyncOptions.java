/*
 * Carries the settings for one synchronization between a local and a remote folder. The two
 * folders are fixed at construction, and everything else is optional: revision details, a parent
 * to call back, copy and recurse flags, an explicit file list, exclusions, forecast details, the
 * master location and the fparts to upload. Most members are plain setters and getters. The list
 * setters differ in how they treat null, empty and repeated input, and the getters hand out the
 * internal lists.
 */
package hec2.rts.action.watershedsynch;

import com.rma.model.ManagerProxy;

import hec.io.Identifier;

import hec2.rts.model.SharedLocation;

import java.util.ArrayList;
import java.util.List;

public class SyncOptions
{
    private String _localFolder;
    private String _remoteFolder;
    // for call back to action when sync completes
    private SyncParent _parentForNotifications;
    private String _revisionDssPath;
    private String _revisionComments;
    private boolean _copyAllFiles;
    private List<String> _filesToCopy;
    private boolean _isForecast;
    private ManagerProxy _managerProxy;
    private Identifier _masterForecastWkspId;
    private List<SkipInfo> _excludeFolders;
    private boolean _recurseDirectories;
    private List<String> _fpartsToUpload;
    private SharedLocation _onCwmsMaster;

    public SyncOptions(String localFolder, String remoteFolder)
    {
        _localFolder = localFolder;
        _remoteFolder = remoteFolder;
        // Created here so that setFParts can always append and getFParts never returns null.
        _fpartsToUpload = new ArrayList<String>();
    }

    public String getLocalFolder()
    {
        return _localFolder;
    }

    public String getRemoteFolder()
    {
        return _remoteFolder;
    }

    public void setRevisionDssPath(String revisionDssPath)
    {
        _revisionDssPath = revisionDssPath;
    }

    public void setRevisionComments(String revisionComments)
    {
        _revisionComments = revisionComments;
    }

    public String getRevisionDssPath()
    {
        return _revisionDssPath;
    }

    public String getRevisionComments()
    {
        return _revisionComments;
    }

    public void setSyncParent(SyncParent parentForNotifications)
    {
        _parentForNotifications = parentForNotifications;
    }

    public SyncParent getSyncParent()
    {
        return _parentForNotifications;
    }

    public void setCopyAllFiles(boolean copyAll)
    {
        _copyAllFiles = copyAll;
    }

    public boolean shouldCopyAllFiles()
    {
        return _copyAllFiles;
    }

    /**
     * A non-null list is copied, so later changes to the caller's list do not reach these options;
     * getFilesToCopy then returns this internal copy.
     */
    public void setFilesToCopy(List<String> files2Copy)
    {
        // CLEAR list to null if the given list is null
        if (files2Copy == null)
        {
            _filesToCopy = null;
            return;
        }

        _filesToCopy = new ArrayList<String>();
        _filesToCopy.addAll(files2Copy);
    }

    public List<String> getFilesToCopy()
    {
        return _filesToCopy;
    }

    public void setIsForecast(boolean isForecast)
    {
        _isForecast = isForecast;
    }

    public boolean isForecast()
    {
        return _isForecast;
    }

    public void setManagerProxy(ManagerProxy proxy)
    {
        _managerProxy = proxy;
    }

    public ManagerProxy getManagerProxy()
    {
        return _managerProxy;
    }

    public void setMasterForecastWkspId(Identifier id)
    {
        _masterForecastWkspId = id;
    }
    
    public Identifier getMasterForecastWkspId()
    {
        return _masterForecastWkspId;
    }

    /**
     * A null or empty list is ignored and keeps any earlier value, so exclusions cannot be cleared
     * through this method and the getter stays null until a non-empty list is given.
     */
    public void setExcludeFolders(List<SkipInfo> excludeFolders)
    {
        if ( excludeFolders != null && excludeFolders.size() > 0 )
        {
            _excludeFolders = new ArrayList<SkipInfo>();
            _excludeFolders.addAll(excludeFolders);
        }

    }

    public List<SkipInfo> getExcludeFolders()
    {
        return _excludeFolders;
    }

    public void setRecurseDirectories(boolean recurse)
    {
        _recurseDirectories = recurse;
    }

    public boolean shouldRecurseDirectories()
    {
        return _recurseDirectories;
    }

    /**
     * Adds the fparts (folders or files) picked for upload.
     *
     * @param fpartsToUpload the fparts to add; ignored if null
     */
    public void setFParts(List<String> fpartsToUpload)
    {
        if ( fpartsToUpload != null )
        {
            // Calls accumulate: each non-null list is appended and duplicates are kept, e.g. [a]
            // followed by [a, b] gives [a, a, b].
            _fpartsToUpload.addAll(fpartsToUpload);
        }
    }

    /**
     * Returns the internal list itself, so changes made through it affect these options.
     */
    public List<String> getFParts()
    {
        return _fpartsToUpload;
    }

    public SharedLocation getMasterLocation()
    {
        return _onCwmsMaster;
    }

    public void setMasterLocation(SharedLocation onCwmsMaster)
    {
        _onCwmsMaster = onCwmsMaster;
    }
}
