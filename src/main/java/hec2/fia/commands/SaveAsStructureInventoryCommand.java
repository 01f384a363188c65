/*
 * Saves a structure inventory under a new name. It closes the source manager, creates a new
 * manager of the same class, and copies every file sharing the dbf base path with the file-name
 * form of the old name replaced by that of the new one. The new manager is then given _newFile,
 * added to the project and read.
 */
package hec2.fia.commands;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.model.StructureManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class SaveAsStructureInventoryCommand extends SaveManagerAsCmd {
	public SaveAsStructureInventoryCommand(Manager mgr, String name, String description, RmaFile file) {
		super(mgr, name, description, file);
	}

	public boolean doCommand() {

		((StructureManager)_manager).close();
		_newManager = _manager.getProject().createManager(_manager.getClass().getName(), _newName, _newDescription);
		// Cutting off dbf keeps the dot, so /p/Inv.dbf gives /p/Inv. and only files with that base
		// name match.
		final String pathNoExtension = _manager.getFile().getAbsolutePath().substring(0, _manager.getFile().getAbsolutePath().length() - "dbf".length());
		RmaFile f = _manager.getFile();
		File[] list = f.getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getAbsolutePath().startsWith(pathNoExtension);
			}
		});

		for (File companionFile : list) {
			String absolutePath = companionFile.getAbsolutePath();
			// Both names are converted with userNameToFileName before replacing, and each copy
			// lands in the source file's folder.
			String newAbsolutePath = new File(companionFile.getParentFile(), companionFile.getName().replace(RMAIO.userNameToFileName(_manager.getName()),RMAIO.userNameToFileName(_newName))).getAbsolutePath();
			FileManagerImpl.getFileManager().copyFile(new RmaFile(companionFile.getAbsolutePath()), new RmaFile(newAbsolutePath));
		}

		_newManager.setFile(_newFile);
		_manager.getProject().addManager(_newManager);
		// The new manager is read only after it is registered with the project.
		_newManager.readData();

		return true;
	}

}
