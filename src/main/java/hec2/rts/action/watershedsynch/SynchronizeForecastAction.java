package hec2.rts.action.watershedsynch;

import com.rma.model.ManagerProxy;

import hec.io.Identifier;

import java.awt.event.ActionEvent;
import java.util.Set;

/**
 * An implementation of the synchronize watershed files action geared towards forecast
 * watersheds.
 * Uses a SynchronizeForecastTask and skips .bak and .tmp files.
 */
public class SynchronizeForecastAction extends SynchronizeWatershedAction
{
    private Identifier _forecastWkspFileId;
    private ManagerProxy _forecastProxy;

    public SynchronizeForecastAction()
    {
        // The base is built with false and then recursion is turned on; the meaning of the false
        // flag is set by the parent class.
        super(false);

        // all subfolders of the local forecast folder get scoured
        setRecurseFolders(true);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Each call creates a new task thread and replaces _task, without waiting for any earlier
        // task.
        SynchronizeForecastTask t = new SynchronizeForecastTask(this,
            "Synchronize Forecast Thread " + getLocalWatershedName());

        if ( getType() != null )
        {
            t.setType( getType() );
        }

        // The workspace file and proxy may be null if their setters were never called, and they
        // are passed on as they are.
        t.setForecastWkspFile( _forecastWkspFileId );

        t.setForecastProxy( _forecastProxy );

        _task = t;
        t.start();
    }

    @Override
    protected void addFileExtensionsToSkip(Set<String> skipFileExtensions)
    {
        // Editor backups and temporary files are kept out of forecast syncs.
        skipFileExtensions.add(".bak");
        skipFileExtensions.add(".tmp");
    }

    public void setForecastWkspFile(Identifier forecastWkspFile)
    {
        _forecastWkspFileId = forecastWkspFile;
    }

    public void setForecastProxy(ManagerProxy proxy)
    {
        _forecastProxy = proxy;
    }

}
