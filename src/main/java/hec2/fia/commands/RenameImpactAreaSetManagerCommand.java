/*
 * Renames an impact area set manager, together with the life sim model that has the same name and
 * the files that sit beside its shapefile. The constructor stores the new name, description and
 * file path and submits the command at once. doCommand first renames the model through
 * RenameManagerFactory, then renames the matching files, points the manager at the new file,
 * rereads it and saves both the manager and the model. Undo does nothing and reports success.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.commands.CommandManager;
import com.rma.factories.RenameManagerFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;

import java.io.File;
import java.io.FileFilter;

public class RenameImpactAreaSetManagerCommand extends AbstractCommand {
	ImpactAreaSetManager mManager;
	String mNewName;
	String mNewDesc;
	String mNewFile;

	public RenameImpactAreaSetManagerCommand(Manager m, String newName, String newDesc, String newFile) {
		mManager = (ImpactAreaSetManager)m;
		mNewName = newName;
		mNewDesc = newDesc;
		mNewFile = newFile;

		CommandManager cmdManager = CommandManager.getInstance();
		cmdManager.invokeCommand(this);
	}

	@Override
	public boolean doCommand() {
	    
        // rename the lifesim model too
        LifeSimModel lifeSimModel = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), mManager.getName());
        if (lifeSimModel != null) {
            String parentAbsolutePath = lifeSimModel.getFile().getParentFile().getAbsolutePath();
            
            String fileName = lifeSimModel.getFile().getName();
            // Every occurrence of the old manager name in the model's file name is replaced; a
            // model file named after Area1 is renamed after Area2 and stays in the same folder.
            String newFileName = fileName.replace(mManager.getName(), mNewName);
            
            String newFilePath = parentAbsolutePath + File.separator + newFileName;
            
            RenameManagerFactory.renameManager(lifeSimModel, mNewName, mNewDesc, newFilePath);
        }
        
		// Captured before the manager is renamed, because the file renames below need the old
		// name.
		final String origName = mManager.getName();
		final String origPath = mManager.getFile().getAbsolutePath();
		
		mManager.setName(mNewName);
		mManager.setDescription(mNewDesc);
		// Cutting off shp keeps the dot, so /p/Area1.shp gives the prefix /p/Area1. and matches
		// Area1.dbf and Area1.shx; this assumes a three-letter extension.
		final String pathNoExtension = origPath.substring(0, origPath.length() - "shp".length());
		RmaFile f = FileManagerImpl.getFileManager().getFile(mNewFile);
		// The folder listed is the new file's folder while the match uses the original path, so
		// only files in that shared folder are renamed.
		File[] list = f.getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getAbsolutePath().startsWith(pathNoExtension);
			}
		});
		for (File companionFile : list) {
			String absolutePath = companionFile.getAbsolutePath();
			// Replaces every occurrence of the old name in the file name only, not in folder
			// names.
			String newFileName = companionFile.getName().replace(origName, mNewName);
			companionFile.renameTo(new File(companionFile.getParentFile(), newFileName));
		}
		mManager.setFile(f);
		mManager.setModified(true);
		mManager.getProject().setModified(true);
		// The manager is reread from its new file, then given the new name again so that name
		// holds whatever the file contained.
		mManager.readData();

		mManager.setName(mNewName);
		
		mManager.saveData();
		// The model is saved only when a model with the old name was found.
		if (lifeSimModel != null)
			lifeSimModel.saveData();		

		return true;
	}

	@Override
	public boolean undoCommand() {
		return true;
	}

	@Override
	public String getCommandMessage() {
		return "";
	}

}
