package hec2.fia.xsection.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deletes the manager through the base command, then removes every file in the same folder whose
 * name starts with the manager file's base name.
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
        // Only the last extension is stripped, so "a.b.xml" matches files starting with "a.b".
        if((idx = fileName.lastIndexOf('.')) >= 0)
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
                // Prefix match also catches files of other managers whose base name extends this
                // one.
                if(name.startsWith(mgrFileName))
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
