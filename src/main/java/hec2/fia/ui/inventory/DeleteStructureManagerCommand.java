package hec2.fia.ui.inventory;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.model.StructureManager;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeleteStructureManagerCommand extends DeleteManagerCmd
{
	public DeleteStructureManagerCommand(Manager mgr)
	{
		super(mgr);
	}

	/**
	 * Deletes the manager and its files. When the superclass fails, false is returned and no file
	 * is removed; otherwise, when _mgr is null, true is returned, and else true after the cleanup.
	 */
	public boolean doCommand()
	{
		boolean returnValue = super.doCommand();
		if (!returnValue)
			return false;
		if (_mgr == null)
			return true;

		// close data storage
		((StructureManager)_mgr).getDataStorage().workspaceClosing();

		// remove all files sharing the manager file's base name
		RmaFile file = _mgr.getFile();
		String fileName = file.getName();
		int idx = -1;
		// The base name drops only the last extension, so "inv.struct" becomes "inv" and "inv.a.b"
		// becomes "inv.a".
		if ( (idx = fileName.lastIndexOf('.')) >= 0)
			fileName = fileName.substring(0, idx);

		final String mgrFileName = fileName;
		File parentFile = file.getParentFile();
		File[] listFiles = parentFile.listFiles(new FileFilter()
		{
			/**
			 * @see java.io.FileFilter#accept(java.io.File)
			 */
			public boolean accept(File pathname)
			{
				String name = pathname.getName();

				// accept file names that start with the manager file's base name
				if (name.startsWith(mgrFileName + "."))
				{
					return true;
				}

				return false;
			}

		});

		for (File listedFile : listFiles)
		{
			// A failed delete is logged and the loop goes on.
			if (!listedFile.delete())
			{
				Logger.getLogger(DeleteStructureManagerCommand.class.getName()).
				log(Level.WARNING, "Unable to delete file: " + listedFile.getAbsolutePath());
			}
		}

		return returnValue;
	}
}
