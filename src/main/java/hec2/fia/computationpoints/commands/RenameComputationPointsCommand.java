/*
 * Renames a computation point manager and moves its shapefile set to a new path. Constructing the
 * command hands it straight to the CommandManager, which runs doCommand. Each file whose path
 * begins with the old base path is renamed to the new base path with the same suffix. The manager
 * then points at the new file, is marked modified along with its project, is reloaded and is
 * saved.
 */
package hec2.fia.computationpoints.commands;

import com.rma.commands.AbstractCommand;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.computationpoints.model.ComputationPointManager;

import java.io.File;
import java.io.FileFilter;

public class RenameComputationPointsCommand extends AbstractCommand
{
    ComputationPointManager mManager;
    String mNewName;
    String mNewDesc;
    String mNewFile;

    public RenameComputationPointsCommand(Manager m, String newName, String newDesc, String newFile)
    {
        mManager = (ComputationPointManager) m;
        mNewName = newName;
        mNewDesc = newDesc;
        mNewFile = newFile;

        // Building the command is enough to run it; callers do not invoke it themselves.
        CommandManager cmdManager = CommandManager.getInstance();
        cmdManager.invokeCommand(this);
    }

    public boolean doCommand()
    {
        String origName = mManager.getName();
        String originalFile = mManager.getFile().getAbsolutePath();


        mManager.setName(mNewName);
        mManager.setDescription(mNewDesc);

        // The base keeps the dot: "/d/a.shp" gives "/d/a.", so "/d/a.dbf" and "/d/a.shx" match.
        final String pathNoExtension = originalFile.substring(0, originalFile.length() - "shp".length());
        RmaFile f = FileManagerImpl.getFileManager().getFile(mNewFile);
        // The listing reads the new file's folder but matches against the old full path, so files
        // are found only when both paths share that folder.
        File[] list = f.getParentFile().listFiles(new FileFilter()
        {
            public boolean accept(File f)
            {
                return f.getAbsolutePath().startsWith(pathNoExtension);
            }
        });
        for (File listed : list)
        {
            String absolutePath = listed.getAbsolutePath();
            // The old base path is swapped for the new file's base path and the rest of the name
            // is kept; the result of renameTo is not checked.
            String newFilePath = f.getAbsolutePath();
            // Example: old "/d/a.shp", new "/d/b.shp"; "/d/a.dbf" becomes "/d/b." + "dbf" =
            // "/d/b.dbf".
            String newAbsolutePath = newFilePath.substring(0, newFilePath.length() - "shp".length())
                + absolutePath.substring(pathNoExtension.length());
            listed.renameTo(new File(newAbsolutePath));
        }

        mManager.setFile(f);
        mManager.setModified(true);
        mManager.getProject().setModified(true);
        // The manager reads from the renamed files; the new name is applied again afterwards so
        // that it is the one written by saveData.
        mManager.readData();

        mManager.setName(mNewName);

        mManager.saveData();

        return true;
    }

    /**
     * Undo reports success without restoring the old name or files.
     */
    public boolean undoCommand()
    {
        return true;
    }

    public String getCommandMessage()
    {
        return "";
    }
}
