/*
 * Deletes a computation point manager through the base delete command and then removes every file
 * in the manager file's folder whose name starts with that file's name minus its last three
 * characters. Because the dot is kept, the shapefile and its companion files (same base name,
 * other extensions) are removed together. A file that cannot be deleted is logged as a warning and
 * does not change the result.
 */
package hec2.fia.computationpoints.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeleteComputationPointManagerCommand extends DeleteManagerCmd
{
    public DeleteComputationPointManagerCommand(Manager mgr)
    {
        super(mgr);
    }
    
    @Override
    public boolean doCommand()
    {
        // The base deletion runs first; the sibling files are removed only when it succeeds.
        boolean returnValue = super.doCommand();
        if (!returnValue)
            return false;
        
        // With no manager or file there is nothing left on disk to remove, so this reports success.
        if (_mgr == null || _mgr.getFile() == null)
            return true;
        
        RmaFile file = _mgr.getFile();
        
        String fileName = file.getName();
        // Cutting the last three characters keeps the dot: "pts.shp" gives "pts.", which matches
        // "pts.shp", "pts.dbf" and "pts.shx". A name shorter than three characters makes substring
        // throw StringIndexOutOfBoundsException.
        fileName = fileName.substring(0, fileName.length() - "shp".length());
        final String mgrFileName = fileName;
        
        File parentFile = file.getParentFile();
        File[] listFiles = parentFile.listFiles(new FileFilter()
        {
            public boolean accept(File pathname)
            {
                String name = pathname.getName();
                if (name.startsWith(mgrFileName))
                    return true;
                
                return false;
            }
        });
        
        for (File candidate : listFiles)
        {
            // Each failed delete is only logged, so a partial cleanup still returns true.
            if (candidate.delete() == false)
            {
                Logger.getLogger(DeleteComputationPointManagerCommand.class.getName()).log(Level.WARNING, "Unable to delete file: " + candidate.getAbsolutePath());
            }
        }
        
        return returnValue;
    }
}
