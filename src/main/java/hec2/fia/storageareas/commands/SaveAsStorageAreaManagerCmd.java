/*
 * Saves a storage area manager under a new name. It first copies every file beside the current
 * shapefile to the new name in the same directory, keeping each extension. Only after all copies
 * succeed does it save the data to the new file. It then has the project create, load, register
 * and save a new manager of the same class. The result is true only when that last save succeeds.
 */
package hec2.fia.storageareas.commands;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.storageareas.model.StorageAreaManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class SaveAsStorageAreaManagerCmd extends SaveManagerAsCmd {

    private final StorageAreaManager mManager;

    public SaveAsStorageAreaManagerCmd(Manager mgr, String name, String description, RmaFile file) {
        super(mgr, name, description, file);
        mManager = (StorageAreaManager) mgr;
    }

    @Override
    public boolean doCommand() {

        final String originalFile = mManager.getFile().getAbsolutePath();
        // Removes the last three characters, which assumes a three-letter extension:
        // "/p/areas.shp" gives "/p/areas.". The prefix match below then selects "areas.dbf",
        // "areas.prj" and the like.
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
            int idx = fileName.lastIndexOf(".");
            String extension = "";
            if (idx >= 0) {
                extension = fileName.substring(idx);
            }
            // Every copy takes the file-name form of the new user name plus the source's own
            // extension.
            String newFileName = RMAIO.userNameToFileName(_newName) + extension;
            String newFileAbsolutePath = parentDirectoryPath + File.separator + newFileName;

            try {
                Files.copy(file.toPath(), new File(newFileAbsolutePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // The first failed copy is logged and ends the command before any data is saved;
                // copies already made remain.
                return false;
            }
        }
        _savedSuccessfully = false;

        // In RMA class save to new name.
        if (_manager.saveData(_newFile)) {

            // make sure the project has a listing
            _newManager = _manager.getProject().createManager(_manager.getClass().getName(), _newName, _newDescription);
            // The new manager reads back the file just written, then receives the new name and
            // description before being added and saved.
            if (_newManager != null) {
                _newManager.setFile(_newFile);
                _newManager.readData();
                _newManager.setName(_newName);
                _newManager.setDescription(_newDescription);

                // add manager to project
                _manager.getProject().addManager(_newManager);
                if (_newManager.saveData()) {
                    _savedSuccessfully = true;
                }
            }
        }

        return _savedSuccessfully;
    }

}
