/*
 * Copies the reservoir shapefile and every sibling file that shares its base name to files named
 * after the new manager, then has the superclass's manager save to the new file. Only after that
 * save succeeds does it create, load, rename and register a new manager of the same class in the
 * project. A failed copy stops the command before any save happens.
 */
package hec2.fia.reservoirs.commands;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.reservoirs.model.ReservoirManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Save as command for the reservoir manager. Copies every file that shares
 * the base name of the reservoir shapefile to the new name before saving the
 * new manager.
 */
public class SaveAsReservoirManagerCmd extends SaveManagerAsCmd {

    private final ReservoirManager mManager;

    public SaveAsReservoirManagerCmd(Manager mgr, String name, String description, RmaFile file) {
        super(mgr, name, description, file);
        mManager = (ReservoirManager) mgr;

    }

    @Override
    public boolean doCommand() {
        String originalFile = mManager.getFile().getAbsolutePath();
        // Trims only the three extension letters, so the prefix keeps its dot, e.g.
        // "/dir/lake.shp" becomes "/dir/lake." and matches "lake.dbf" and "lake.shx" in the same
        // folder.
        final String pathNoExtension = originalFile.substring(0, originalFile.length() - "shp".length());

        File[] list = mManager.getFile().getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.getAbsolutePath().startsWith(pathNoExtension);

            }
        });

        for (File file : list) {
            String fileName = file.getName();
            String parentDirectoryPath = file.getParentFile().getAbsolutePath();
            // Keep the file's extension, if there is one.
            int idx = fileName.lastIndexOf(".");
            String extension = "";
            if (idx >= 0) {
                // The extension keeps its leading dot, e.g. "lake.dbf" gives ".dbf", so the copy
                // becomes the converted new name plus ".dbf".
                extension = fileName.substring(idx);
            }

            // Create the new file name and path
            String newFileName = RMAIO.userNameToFileName(_newName) + extension;
            String newFileAbsolutePath = parentDirectoryPath + File.separator + newFileName; 
            try {
                // Existing files with the target name are overwritten rather than failing the
                // copy.
                Files.copy(file.toPath(), new File(newFileAbsolutePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // Returns before the flag is touched or any manager is saved, so a partial copy
                // leaves the original manager unchanged.
                return false;
            }
        }

        // Cleared first so every path that does not reach the final save reports failure.
        _savedSuccessfully = false;

        // do not change RmaFiles associated with managers until the save has
        // been successful.
        if (_manager.saveData(_newFile)) {
            _newManager = _manager.getProject().createManager(_manager.getClass().getName(), _newName,
                    _newDescription);
            if (_newManager != null) {
                // The file is set before readData so the new manager loads what the old manager
                // just wrote to that file.
                _newManager.setFile(_newFile);
                _newManager.readData();
                _newManager.setName(_newName);
                _newManager.setDescription(_newDescription);
                _manager.getProject().addManager(_newManager);
                if (_newManager.saveData()) {
                    _savedSuccessfully = true;
                }
            }
        }

        return _savedSuccessfully;
    }

}
