/*
 * Saves a computation point manager under a new name. It first copies every file in the manager's
 * folder whose path starts with the manager file's path minus "shp" to a file named from the new
 * name plus that file's own extension. It then saves the data to the new file, creates a manager
 * of the same class in the project, reads the new file into it, sets its name and description,
 * adds it to the project and saves it. The result is true only when the copies and both saves
 * succeed.
 */
package hec2.fia.computationpoints.commands;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.computationpoints.model.ComputationPointManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class SaveAsComputationPointManagerCommand extends SaveManagerAsCmd
{
    private final ComputationPointManager mManager;

    public SaveAsComputationPointManagerCommand(Manager mgr, String name, String description, RmaFile file)
    {
        super(mgr, name, description, file);

        mManager = (ComputationPointManager)mgr;
    }

    @Override
    public boolean doCommand()
    {
        // Copy every file sharing the manager's base name to the new base name
        final String originalFile = mManager.getFile().getAbsolutePath();

        final String pathNoExtension = originalFile.substring(0, originalFile.length() - "shp".length());
        File[] list = mManager.getFile().getParentFile().listFiles(new FileFilter()
        {
            public boolean accept( File f )
            {
                return f.getAbsolutePath().startsWith( pathNoExtension );
            }
        });
        for (File f : list)
        {
            String fileName = f.getName();
            String parentDirectoryPath = f.getParentFile().getAbsolutePath();
            // The extension is taken from the last dot: "a.dbf" with new name "B" becomes the
            // converted "B" plus ".dbf", while "a.shp.xml" becomes the converted "B" plus ".xml".
            int idx = fileName.lastIndexOf(".");

            String extension = "";
            if (idx >= 0)
                extension = fileName.substring(idx);

            String newFileName = RMAIO.userNameToFileName(_newName);
            newFileName += extension;

            String newFileAbsolutePath = parentDirectoryPath + File.separator + newFileName;

            try
            {
                // Existing targets are overwritten; the first failed copy stops the loop and
                // returns false, leaving earlier copies in place.
                Files.copy(f.toPath(), new File(newFileAbsolutePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException ex)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return false;
            }
        }

        // Save the manager under the new name and register the new manager with the project
        _savedSuccessfully = false;
        if (_manager.saveData(_newFile))
        {
            _newManager = _manager.getProject().createManager(_manager.getClass().getName(), _newName, _newDescription);
            if (_newManager != null)
            {
                _newManager.setFile(_newFile);
                _newManager.readData();
                _newManager.setName(_newName);
                _newManager.setDescription(_newDescription);

                // The new manager joins the project before its own save, so it stays added even
                // when that save fails and false is returned.
                _manager.getProject().addManager(_newManager);
                
                if (_newManager.saveData())
                {
                    _savedSuccessfully = true;
                }
            }
        }

        return _savedSuccessfully;
    }
}
