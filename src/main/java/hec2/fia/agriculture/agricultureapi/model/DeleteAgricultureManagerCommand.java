/*
 * Deletes an agriculture manager and then its files on disk. The base delete runs first, the
 * manager is unloaded, and then every sibling whose name starts with the manager file's base name
 * plus a dot is removed, together with a directory named exactly that base name. Disk failures are
 * only logged and never change the result.
 */
package hec2.fia.agriculture.agricultureapi.model;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeleteAgricultureManagerCommand extends DeleteManagerCmd
{

    public DeleteAgricultureManagerCommand(Manager mgr)
    {
        super(mgr);
    }

    @Override
    public boolean doCommand()
    {
        // If the base delete fails, the method returns false before unloading or touching disk.
        boolean returnValue = super.doCommand();
        if (!returnValue)
        {
            return false;
        }
        ((AgricultureManager) _mgr).unload();
        // A manager with no file has nothing on disk, so the delete counts as done.
        RmaFile file = _mgr.getFile();
        if (file == null)
        {
            return true;
        }

        String fileName = file.getName();
        int idx = -1;
        // Strips the last extension: "crops.agr" becomes "crops". A name with no dot is used
        // whole.
        if ((idx = fileName.lastIndexOf('.')) >= 0)
        {
            fileName = fileName.substring(0, idx);
        }
        final String mgrFileName = fileName;

        File parentFile = file.getParentFile();
        File[] listFiles = parentFile.listFiles(new FileFilter()
        {

            @Override
            public boolean accept(File pathname)
            {
                String name = pathname.getName();
                // An exact name match counts only for directories. The prefix test on "crops."
                // also matches directories such as "crops.old", and those get the same one-level
                // clearing.
                if (pathname.isDirectory() && name.equals(mgrFileName))
                {
                    return true;
                }
                final String testName = mgrFileName + ".";
                if (name.startsWith(testName))
                {
                    return true;
                }
                return false;
            }
        }
        );
        for (File f : listFiles)
        {
            if (f.isDirectory())
            {
                // Only direct children are deleted. A nested non-empty subdirectory fails to
                // delete, and so does its parent, and each failure is logged.
                File[] children = f.listFiles();
                for (File child : children)
                {
                    if (!child.delete())
                    {
                        Logger.getLogger(DeleteAgricultureManagerCommand.class.getName()).log(Level.WARNING, MessageFormat.format("Unable to delete file: {0}", child.getAbsolutePath()));
                    }
                }
            }
            if (!f.delete())
            {
                Logger.getLogger(DeleteAgricultureManagerCommand.class.getName()).log(Level.WARNING, MessageFormat.format("Unable to delete file: {0}", f.getAbsolutePath()));
            }


        }

        // Always true here, because file-removal failures above are only logged.
        return returnValue;
    }
}
