/*
 * Deletes an impact area set manager through the base delete command, then removes its files from
 * disk and deletes the life sim model that has the same name. The files removed are all those in
 * the manager file's folder whose names start with that file's name up to and including its last
 * dot.
 */
package hec2.fia.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.factories.DeleteManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.lifesim.LifeSimModel;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeleteImpactAreaSetManagerCommand extends DeleteManagerCmd {
	
	public DeleteImpactAreaSetManagerCommand(Manager mgr){
		super(mgr);
	}
	
	@Override
	public boolean doCommand() {
		boolean returnValue = super.doCommand();
		// When the base delete fails, no files and no model are touched.
		if (!returnValue)
			return false;
		
		RmaFile file = _mgr.getFile();
		deleteFile(file);
		
        // delete the lifesim model too
        LifeSimModel model = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), _mgr.getName());
        if (model != null) {
            DeleteManagerFactory.deleteManager(model);
		}
		
		return returnValue;
	}
	
	
	private void deleteFile(File file) {
		String fileName  = file.getName();
		
		int idx = -1;
		// The dot is kept in the prefix, so for area.shp the prefix area. matches area.dbf and
		// area.shx but not area2.shp; a name without a dot is used whole as the prefix.
		if ((idx = fileName.lastIndexOf('.')) >= 0)
			fileName = fileName.substring(0, idx+1);
		
		final String mgrFileName = fileName;
		
		File parentFile = file.getParentFile();
		File[] listFiles = parentFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String name = pathname.getName();
				if (name.startsWith(mgrFileName) )
					return true;
				return false;
			}
			
		});
		
		// A file that cannot be deleted is only logged as a warning; the loop goes on and the
		// command still returns true.
		for (File matchingFile : listFiles) {
			if (!matchingFile.delete()) 
				Logger.getLogger(DeleteImpactAreaSetManagerCommand.class.getName()).log(Level.WARNING, "Unable to delete file: {0}", matchingFile.getAbsolutePath() );
		}

	}
}
