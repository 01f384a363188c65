package hec2.fia.xsection.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deletes the manager through the base command, then removes from the same folder the manager's
 * own file and its backups, and its cross-section and storage-area shapefile sets (the base name,
 * and the base name plus "SA", each with one extension).
 */
public class DeleteCrossSectionManagerCommand extends DeleteManagerCmd
{

    public DeleteCrossSectionManagerCommand(Manager mgr)
    {
        super(mgr);
    }

    @Override
    public boolean doCommand()
    {
        boolean returnValue = super.doCommand();
        if(!returnValue)
        {
            return false;
        }
        RmaFile file = _mgr.getFile();
        String fileName = file.getName();
        int idx = -1;
        // Only the last extension is stripped, so "a.b.xsection" has the base name "a.b".
        if((idx = fileName.lastIndexOf('.')) >= 0)
        {
            fileName = fileName.substring(0, idx);
        }
        final String mgrFileName = fileName;
        final String mgrFileExtension = file.getName().substring(fileName.length());
        File parentFile = file.getParentFile();

        File[] listFiles = parentFile.listFiles(new FileFilter()
        {

            @Override
            public boolean accept(File pathname)
            {
                String name = pathname.getName();
                // Only "Main.xsection" (and "Main.xsection.bak"), "Main.shp", "Main.dbf", ... and
                // "MainSA.shp", ...; another manager's files, such as "Main2.xsection", "Main2.shp",
                // "Main.2.shp" or "MainSA.xsection", stay.
                String part = name.startsWith(mgrFileName + ".") ? name.substring(mgrFileName.length() + 1)
                        : name.startsWith(mgrFileName + "SA.") ? name.substring(mgrFileName.length() + 3) : null;
                if(name.startsWith(file.getName()) || (part != null && part.indexOf('.') < 0 && !name.endsWith(mgrFileExtension)))
                {
                    return true;
                }
                return false;
            }
        });

        // Runs only when the base command succeeded; a failed delete is only logged and does not
        // change the result.
        for(File listedFile : listFiles)
        {
            if(!listedFile.delete())
            {
                Logger.getLogger(DeleteCrossSectionManagerCommand.class.getName()).log(Level.WARNING, "Unable to delete file: " + listedFile.getAbsolutePath());
            }
        }

        return returnValue;
    }
}
