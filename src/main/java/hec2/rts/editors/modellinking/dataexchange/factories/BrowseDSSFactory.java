/*
 * Opens, reuses and closes one BrowseDSSWithDataEntry window for picking DSS time series or grid
 * records. The file comes from the initializer's filename entry, or failing that from a
 * DataStoreFile path or a DataStoreGridFiles url plus description. Local paths are resolved
 * against the current project directory. Networked paths have $CWMS_HOME replaced and are checked
 * through the server's RmiFileManager, and a networked request with no server connection shows a
 * dialog instead. openBrowser reuses the window only when both the parent object and the networked
 * flag match; otherwise it disposes the window and calls newInstance. In both paths the file is
 * opened only when it exists.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import com.rma.model.Project;

import hec.csinterface.RmiFileManager;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.editors.extract.BrowseDSSWithDataEntry;
import hec2.rts.io.NoServerMessageDialog;

import java.awt.Component;
import java.awt.event.WindowListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

public class BrowseDSSFactory implements IBrowserFactory {

    /**
     * The single browser this factory manages; null until newInstance runs and after closeBrowser.
     */
    private BrowseDSSWithDataEntry _browser;
    /**
     * Parent from the last newInstance call, compared by identity in openBrowser.
     */
    Object _parent = null;

    public BrowseDSSFactory() {
    }

    public Object newInstance(Map<String, Object> initializer)
    {
        String fileName = "";
        String srcType="";
        Boolean bNetwork = false;
        
        // An explicit filename takes priority. The datastore is consulted only when filename is
        // absent, not a String, or empty.
        Object obj = initializer.get("filename");
        if(obj instanceof String)
            fileName = (String)obj;

        if(fileName == null || fileName.isEmpty())
        {
            obj = initializer.get("datastore");
            if(obj != null && obj instanceof DataStore)
            {
                DataStore dataStore = (DataStore)obj;
                // Any other DataStore type, or none, leaves fileName empty, so no file is set or
                // opened.
                if(dataStore instanceof DataStoreFile)
                {
                    DataStoreFile dsSt = (DataStoreFile)dataStore;
                    fileName = dsSt.getDssFilePath();
                }
                else if (dataStore instanceof DataStoreGridFiles)
                {
                    // Grid paths are built as url + "/" + description, e.g. url /data/grids and
                    // description precip.dss give /data/grids/precip.dss.
                    DataStoreGridFiles dsSt = (DataStoreGridFiles)dataStore;
                    fileName = dsSt.getUrl();
                    String fName = dsSt.getDescription();
                    fileName = fileName + "/" + fName;
                }
            }
        }
        
        obj = initializer.get("parent");
        _parent = obj;
        
        // A missing or non-Boolean flag leaves bNetwork false, so the path is treated as local.
        obj = initializer.get("networked");
        if(obj instanceof Boolean)
        {
            bNetwork = (Boolean)obj;
            // if bNetwork is true but ServerSuiteUtil is not connected, return null...
            if(bNetwork && !ServerSuiteUtil.isConnected())
            {
                NoServerMessageDialog.showMessageDialog((Component) _parent);
                return null;
            }
        }
        
        obj = initializer.get("type");
        if(obj instanceof String)
            srcType = (String)obj;
        
        if(!bNetwork)
        {
            // The path goes through RMAIO.parsePathName. If the result is not a full path, it is
            // prefixed with the current project directory and a backslash, e.g. flows.dss becomes
            // projDir\flows.dss.
            fileName = RMAIO.parsePathName(fileName);
            if (!RMAIO.isFullPath(fileName))
            {
                String projDir = Project.getCurrentProject().getProjectDirectory();
                fileName = projDir + "\\" + fileName;
            }
        }
        else
        {
            // Networked paths keep their server form. Only the $CWMS_HOME token is replaced, and
            // only when the server reports a home.
            String cwmsHome = ServerSuiteUtil.getCWMSHome();
            if(cwmsHome != null)
                fileName = fileName.replace("$CWMS_HOME", cwmsHome);
        }
        // The browser's starting directory is the directory part of the path, and it is set even
        // when the file does not exist.
        String strPath  = RMAIO.getDirectoryFromPath(fileName);

        // Strip the filename from the path.
        RMAIO.getFileFromPath(fileName);

        // The constructor title AdHoc is replaced at once by a type-specific title, and later by
        // any title in the map.
        _browser = new BrowseDSSWithDataEntry(_parent, "AdHoc", srcType, bNetwork);
        if(srcType.equals("grid-mapping"))
        {
            _browser.setTitle("Adhoc DSS Grid Record Chooser");
        }
        else
        {
            _browser.setTitle("Adhoc DSS Time Series Record Chooser");
        }
        _browser.setDirectory(strPath);

        // exists stays false for an empty name, a missing file manager, or a RemoteException
        // (logged at FINE only); in each case no file is set or opened.
        boolean exists = false;
        if(fileName != null && !fileName.isEmpty())
        {
            if(bNetwork)
            {
                RmiFileManager rmiFileManager = ServerSuiteUtil.getFileManager();
                if(rmiFileManager != null)
                {
                    try
                    {
                        exists = rmiFileManager.fileExists(fileName);
                    }
                    catch (RemoteException ex)
                    {
                        Logger logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.FINE, "Failed to check if file exists", ex);
                    }
                }
            }
            else
            {
                exists = new File(fileName).exists();
            }

            if(exists)
                _browser.setDssFilename(fileName);
        }

        obj = initializer.get("multipleselection");
        // Mode 0 applies only when multipleselection is Boolean true; anything else, including a
        // missing key, gives mode 1.
        if(obj instanceof Boolean && (Boolean)obj)
        {
            _browser.setPathSelectionMode(0);
        }
        else
        {
            _browser.setPathSelectionMode(1);
        }

        obj = initializer.get("title");
        if(obj instanceof String)
        {
            String title = (String)obj;
            _browser.setTitle(title);           
        }
        
        // The window is shown before the file is opened, and it is brought to front after pending
        // events through invokeLater.
        _browser.setVisible(true);
        SwingUtilities.invokeLater(()->{_browser.toFront();});
        if(exists)
        {
            // The file is handed to the browser only when the existence check above passed.
            _browser.open(fileName);
        }

        // The browser is returned in every case except the networked no-server case, which
        // returned null earlier.
        return _browser;
    }
    
    @Override
    public void openBrowser(Map<String, Object> initializer)
    {
        String fileName = "";
        boolean bNetwork = false;
        
        // First use builds the window. The result of newInstance is not needed because it sets
        // _browser.
        if(_browser == null)
        {
            newInstance(initializer);
        }
        else
        {
            // The connection check comes before the reuse test, so a networked request without a
            // server shows the dialog and leaves the current window unchanged.
            Object obj = initializer.get("networked");
            if(obj !=  null && obj instanceof Boolean)
            {
                bNetwork = (Boolean)obj;
                // if bNetwork is true but ServerSuiteUtil is not connected, return...
                if(bNetwork && !ServerSuiteUtil.isConnected())
                {
                    NoServerMessageDialog.showMessageDialog((Component) _parent);
                    return;
                }
            }
            
            obj = initializer.get("parent");
            // Reuse needs the same parent object and the same remote mode. For example, a window
            // opened locally followed by a request with networked true is rebuilt.
            if( _browser.isRemote() != bNetwork || _parent != obj)
            {
                _browser.dispose();
                newInstance(initializer);
                return;
            }
            
            // From here the path is derived as in newInstance. Type and multipleselection are not
            // read again, so the existing window keeps its type and selection mode.
            obj = initializer.get("filename");
            if(obj != null && obj instanceof String)
                fileName = (String)obj;

            if(fileName == null || fileName.isEmpty())
            {
                obj = initializer.get("datastore");
                if(obj != null && obj instanceof DataStore)
                {
                    DataStore dataStore = (DataStore)obj;
                    if(dataStore instanceof DataStoreFile)
                    {
                        DataStoreFile dsSt = (DataStoreFile)dataStore;
                        fileName = dsSt.getDssFilePath();
                    }
                    else if (dataStore instanceof DataStoreGridFiles)
                    {
                        DataStoreGridFiles dsSt = (DataStoreGridFiles)dataStore;
                        fileName = dsSt.getUrl();
                        String fName = dsSt.getDescription();
                        fileName = fileName + "/" + fName;
                    }
                }
            }

            if(!bNetwork)
            {
                fileName = RMAIO.parsePathName(fileName);
                if (!RMAIO.isFullPath(fileName))
                {
                    String projDir = Project.getCurrentProject().getProjectDirectory();
                    fileName = projDir + "\\" + fileName;
                }
            }
            else
            {
                String cwmsHome = ServerSuiteUtil.getCWMSHome();
                if(cwmsHome != null)
                fileName = fileName.replace("$CWMS_HOME", cwmsHome);
            }
            String strPath  = RMAIO.getDirectoryFromPath(fileName);

            // Strip the filename from the path.
            RMAIO.getFileFromPath(fileName);
            _browser.setDirectory(strPath);
            
            // Existence is checked through the server file manager when networked, as in
            // newInstance. A remote error is logged at FINE and treated as not existing.
            boolean exists = false;
            if(bNetwork)
            {
                RmiFileManager rmiFileManager = ServerSuiteUtil.getFileManager();
                if(rmiFileManager != null && fileName != null && !fileName.isEmpty())
                {
                    try
                    {
                        exists = rmiFileManager.fileExists(fileName);
                    }
                    catch (RemoteException ex)
                    {
                        Logger logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.FINE, "Failed to check if file exists", ex);
                    }
                }
            }
            else
            {
                exists = new File(fileName).exists();
            }
            if(exists)
                _browser.setDssFilename(fileName);
            
            // Unlike the CWMS and radar factories, a missing title here keeps the current title.
            obj = initializer.get("title");
            if(obj !=  null && obj instanceof String)
            {
                String title = (String)obj;
                _browser.setTitle(title);
            }
            
            _browser.setVisible(true);
            SwingUtilities.invokeLater(()->{_browser.toFront();});

            if(exists)
                _browser.open(fileName);
        }
    }
    
    @Override
    public void closeBrowser()
    {
        if(_browser != null)
        {
            _browser.dispose();
            // Cleared so that the next openBrowser builds a fresh window.
            _browser = null;
        }
    }

    @Override
    public void setInterval(int interval)
    {
        // The interval is passed on only while a browser is open; otherwise it is dropped.
        if(_browser != null)
            _browser.setInterval(interval);
    }

    @Override
    public String getTitle(String strType)
    {
        // Because the constant comes first in the equals call, a null type yields the time series
        // title.
        if ("grid-mapping".equals(strType))
            return "DSS Grid Record Chooser";
        return "DSS Time Series Record Chooser";
    }

    @Override
    public void addWindowListener(WindowListener listener)
    {
        if(_browser != null)
            _browser.addWindowListener(listener);
    }

    @Override
    public boolean isBrowser(Object browser)
    {
        return browser == _browser;
    }
    
    @Override
    public void toFront()
    {
        if(_browser != null)
            _browser.toFront();
    }

    @Override
    public List<String> getAllRecords(DataStore dataStore)
    {
        return null;
    }
}
