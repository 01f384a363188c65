/*
 * Copies a reservoir manager into another project. A same-named manager already in the target is
 * returned. Otherwise each non-.bak sibling whose path starts with the source path up to and
 * including its last dot is copied into the target's reservoirs folder as the converted target
 * name plus its last extension. A new manager is pointed at the copied .shp file, given the target
 * name, saved and added to the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.reservoirs.model.ReservoirManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class ReservoirCopyManager extends AbstractCopyManager implements CopyManager<ReservoirManager> {

	@Override
    public boolean canHandleManager(Class ma) {
        // True when ma is ReservoirManager or a supertype or interface of it.
        return ma.isAssignableFrom(ReservoirManager.class);
    }

	@Override
    public ReservoirManager copyManager(Project fromProject, Project toProject, ReservoirManager fromManager, 
		final String toManagerName, final String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {

		// Reuses an existing same-named manager without copying files.
		if (toProject.getManager(toManagerName, ReservoirManager.class) != null) {
			return (ReservoirManager) toProject.getManager(toManagerName, ReservoirManager.class);
		}
		
		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int dotIndex = mgrPath.lastIndexOf('.');
		// The dot is part of the prefix, so "res.shp" matches "res.dbf" but not "res2.shp";
		// matching is case-sensitive.
		final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) + "." : mgrPath;
		File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
			@Override
            public boolean accept(File pathname) {
				return pathname.getAbsolutePath().startsWith(mgrPrefix) && 
						!pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});

		ReservoirManager toManager = new ReservoirManager();
		String toReservoirName = RMAIO.userNameToFileName(toManagerName);
		String toOutputDirectory = toProject.getProjectDirectory() + "/watershed/reservoirs/"; //$NON-NLS-1$

		FileManager fm = FileManagerImpl.getFileManager();
        for (File file: mgrFiles) {
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            // Each file keeps only its last extension: "res.shp", "res.dbf" and "res.shx" become
            // T.shp, T.dbf and T.shx for converted target name T.
            String ext = dotIndex != -1 ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toReservoirName + ext));
        }

        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + toReservoirName + ".shp");
		toManager.setFile(toImpactAreaSetFile);

		// Only the file and name are set before saveData here; no readData call precedes the save.
		toManager.setName(toManagerName);
		toManager.saveData();
		toProject.addManager(toManager);
		return toManager;
	}
}
