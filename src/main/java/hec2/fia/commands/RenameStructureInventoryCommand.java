/*
 * Renames a structure inventory and its files on disk. The manager is closed, every file that
 * shares its dbf base path is renamed by replacing the old name with the new one in the file name,
 * and the manager is then pointed at the new file and reread. The constructor stores its arguments
 * and submits the command at once; undo does nothing and the command message is empty.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.model.StructureManager;

import java.io.File;
import java.io.FileFilter;

public class RenameStructureInventoryCommand extends AbstractCommand {
	StructureManager mManager;
	String mNewName;
	String mNewDesc;
	String mNewFile;

	public RenameStructureInventoryCommand(Manager m, String newName, String newDesc, String newFile) {
		mManager = (StructureManager)m;
		mNewName = newName;
		mNewDesc = newDesc;
		mNewFile = newFile;

		CommandManager cmdManager = CommandManager.getInstance();
		cmdManager.invokeCommand(this);
	}

	@Override
	public boolean doCommand() {
		final String origName = mManager.getName();
		final String origPath = mManager.getFile().getAbsolutePath();
		// make sure things are closed before doing real command...
		mManager.close();
		mManager.setName(mNewName);
		mManager.setDescription(mNewDesc);
		// Cutting off dbf keeps the dot, so /p/Inv.dbf gives the prefix /p/Inv. and matches
		// Inv.dbf, Inv.shp and other files with the same base name.
		final String pathNoExtension = origPath.substring(0, origPath.length() - "dbf".length());
		RmaFile f = FileManagerImpl.getFileManager().getFile(mNewFile);
		File[] list = f.getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getAbsolutePath().startsWith(pathNoExtension);
			}
		});
		for (File companionFile : list) {
			String absolutePath = companionFile.getAbsolutePath();
			// Only the file name is changed, and every occurrence of the old name in it is
			// replaced; with new name Inv2, Inv.dbf becomes Inv2.dbf in the same folder.
			String newAbsolutePath = new File(companionFile.getParentFile(), companionFile.getName().replace(origName, mNewName)).getAbsolutePath();
			companionFile.renameTo(new File(newAbsolutePath));
		}
		mManager.setFile(f);
		mManager.setModified(true);
		mManager.getProject().setModified(true);
		// The manager rereads its data from the renamed file after being marked modified.
		mManager.readData();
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
