/*
 * Saves an impact area set under a new name. It first does a save-as of the life sim model with
 * the same name, then copies every file that shares the shapefile's base path to a file named
 * after the new name with the same extension. It then saves the manager to the new file and
 * registers a new manager of the same class read from that file. The result is true only when the
 * new manager was created and saved.
 */
package hec2.fia.commands;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SaveAsImpactAreaSetManagerCommand extends SaveManagerAsCmd {
	private final ImpactAreaSetManager mManager;
	public SaveAsImpactAreaSetManagerCommand(Manager mgr, String name, String description, RmaFile file) {
		super(mgr, name, description, file);
		mManager = (ImpactAreaSetManager)mgr;
	}

	public boolean doCommand() {
        // save the lifesim model too
        LifeSimModel model = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), mManager.getName());
        // The model's new file keeps its folder, with the old manager name replaced by the new
        // name in its file name.
        if (model != null) {
            String parentAbsolutePath = model.getFile().getParentFile().getAbsolutePath();
            
            String fileName = model.getFile().getName();
            String newFileName = fileName.replace(mManager.getName(), _newName);
            
            String newFilePath = parentAbsolutePath + File.separator + newFileName;
            
            SaveManagerAsFactory.saveManagerAs(model, _newName, _newDescription, new RmaFile(newFilePath));
        }
        
		final String originalFile = mManager.getFile().getAbsolutePath();
		// Cutting off shp keeps the dot, so /p/Area1.shp gives /p/Area1. and only files with that
		// exact base name match.
		final String pathNoExtension = originalFile.substring(0, originalFile.length() - "shp".length());
		File[] list = mManager.getFile().getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getAbsolutePath().startsWith(pathNoExtension);
			}
		});

		for (File f : list) {
			String fileName = f.getName();
			String parentDirectoryPath = f.getParentFile().getAbsolutePath();
			
			// The extension keeps its dot; Area1.shp with new name Area2 is copied to Area2.shp,
			// and a name without a dot is copied to the bare new name, always in the source
			// folder.
			int idx = fileName.lastIndexOf(".");
			String extension = "";
			if (idx >= 0)
				extension = fileName.substring(idx);

			String newFileName = _newName + extension;
			String newFileAbsolutePath = parentDirectoryPath + File.separator + newFileName;

			try {
				// Existing targets are overwritten; the first failed copy is logged and ends the
				// command with false, leaving earlier copies and the model save-as in place.
				Files.copy(f.toPath(), new File(newFileAbsolutePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException ex) {
				Logger.getLogger(((Object) this).getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				return false;
			}
		}

		// Reset first and set true only after the new manager is created, added and saved.
		_savedSuccessfully = false;
		if (_manager.saveData(_newFile)) {
			_newManager = _manager.getProject().createManager(_manager.getClass().getName(), _newName, _newDescription);
			if (_newManager != null) {
				_newManager.setFile(_newFile);
				_newManager.readData();

				// Name and description are set again after readData so the new values hold
				// whatever the file contained.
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
