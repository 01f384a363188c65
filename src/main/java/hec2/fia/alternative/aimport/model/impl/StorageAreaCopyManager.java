/*
 * Copies a storage area manager into another project. If the target already has one with the
 * target name, that manager is returned. Otherwise every non-.bak sibling whose path begins with
 * the source path up to and including its last dot is copied to the target's storage areas folder
 * as the converted target name plus its last extension. A new manager then points at the copied
 * .shp file, takes the target name, and is saved and added to the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.storageareas.model.StorageAreaManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class StorageAreaCopyManager extends AbstractCopyManager implements CopyManager<StorageAreaManager>  {

	@Override
    public boolean canHandleManager(Class ma) {
        // True when ma is StorageAreaManager or one of its supertypes or interfaces.
        return ma.isAssignableFrom(StorageAreaManager.class);
    }

	@Override
    public StorageAreaManager copyManager(Project fromProject, Project toProject, StorageAreaManager fromManager,
        final String toManagerName, final String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {

		// The existing same-named manager is returned and no files are copied.
		if (toProject.getManager(toManagerName, StorageAreaManager.class) != null) {
			return (StorageAreaManager) toProject.getManager(toManagerName, StorageAreaManager.class);
		}

		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int dotIndex = mgrPath.lastIndexOf('.');
		// Keeping the dot in the prefix means "sa.shp" matches "sa.dbf" but not "sa2.shp"; case
		// must match exactly.
		final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) + "." : mgrPath;
		File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
			@Override
            public boolean accept(File pathname) {
				return pathname.getAbsolutePath().startsWith(mgrPrefix) && 
						!pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});

		StorageAreaManager toManager = new StorageAreaManager();
		String toStorageAreaName = RMAIO.userNameToFileName(toManagerName);
		String toOutputDirectory = toProject.getProjectDirectory() + "/watershed/storageareas/"; //$NON-NLS-1$
		FileManager fm = FileManagerImpl.getFileManager();
        for (File file: mgrFiles) {
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            // Only the last extension survives, so "sa.shp" and "sa.dbf" become T.shp and T.dbf
            // for converted target name T.
            String ext = dotIndex != -1 ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toStorageAreaName + ext));
        }
        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + toStorageAreaName + ".shp");
		toManager.setFile(toImpactAreaSetFile);
		// Set before saveData so the saved manager carries the target name; it is added to the
		// project only after saving.
		toManager.setName(toManagerName);
		toManager.saveData();
		toProject.addManager(toManager);
		return toManager;
    }
}
