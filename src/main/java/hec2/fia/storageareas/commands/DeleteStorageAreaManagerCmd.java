package hec2.fia.storageareas.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.windows.WindowManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

/**
 * Custom command class for this manager.
 */
public class DeleteStorageAreaManagerCmd extends DeleteManagerCmd
{
    public DeleteStorageAreaManagerCmd(Manager mgr)
    {
        super(mgr);
    }

    @Override
    public boolean doCommand()
    {
        // The superclass runs first, and the sibling files are deleted afterwards only when it
        // succeeds.
        if (!super.doCommand())
            return false;

        RmaFile file = _mgr.getFile();

        String fileName = file.getName();
        int idx = -1;
        // The kept prefix ends with the dot, so "area.shp" matches "area.dbf" and "area.shx" but
        // not "area2.shp"; a name without a dot matches every file starting with it.
        if((idx = fileName.lastIndexOf('.')) >= 0)
            fileName = fileName.substring(0, idx+1);
        final String mgrFileName = fileName;
        File parentFile = file.getParentFile();
        File[] listFiles = parentFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if(name.startsWith(mgrFileName))
                    return true;
                return false;
            }
        });

        StringBuilder sb = new StringBuilder();

        // Each failed delete is gathered so that all failures are shown in one message instead of
        // stopping at the first.
        for(File listedFile : listFiles)
        {
            if(!listedFile.delete())
            {
                if(sb.length() > 0)
                    sb.append("\n");
                sb.append(listedFile.getAbsolutePath());
            }
        }
        
        if(sb.length() > 0)
        {
            String message = "The following files were unable to be deleted:\n" + sb.toString();
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), message);
        }
        
        // The manager was deleted; any files that could not be removed have been reported above.
        return true;
    }

}
