/*
 * Copies a terrain model between projects. Every file sharing the terrain file's stem is copied
 * under its own name into the same relative folder of the target project. A new
 * TerrainModelManager is read from the copied terrain file, renamed and registered. The elevation
 * map's files are then copied beside it and the map path is repointed before the manager is saved.
 * An existing target manager with the requested name is returned without copying.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.model.TerrainModelManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class TerrainModelCopyManager extends AbstractCopyManager implements CopyManager<TerrainModelManager>{

	@Override
	public boolean canHandleManager(Class managerClass) {
	
		return managerClass.isAssignableFrom(TerrainModelManager.class);
	}

	@Override
	public TerrainModelManager copyManager(Project fromProject, 
					   Project toProject,
					   TerrainModelManager fromManager, 
					   String toManagerName,
					   String duplicateSuffix, 
					   ProgressMonitor pm) throws   AlternativeImportException {
		// Does the manager already exist ? If so then just return the existing manager
		if (toProject.getManager(toManagerName, TerrainModelManager.class) != null) {
			return (TerrainModelManager) toProject.getManager(toManagerName, TerrainModelManager.class);
		}
		
		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int idx = mgrPath.lastIndexOf('.');
		final String mgrPrefix = idx >= 0 ? mgrPath.substring(0, idx) : mgrPath;
		File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							// A match needs the stem followed by a dot, so terrain.a and
							// terrain.b.c match while terrain2.a and the bare stem do not; .bak
							// files are skipped.
							return pathname.getAbsolutePath().startsWith(mgrPrefix + ".") && !pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
						}});
		
		TerrainModelManager toTerrainModelManager = new TerrainModelManager();
		
		String fromProjectDirectory = fromProject.getProjectDirectory();
		String fromManagerFilePath = fromManager.getFile().getParentFile().getAbsolutePath();
		// Get path info for the manager.
		String projectSubDirectory = fromManagerFilePath.substring(fromProjectDirectory.length());
		// The folder below the source project directory is reused under the target project, e.g.
		// /a/proj/terrain becomes /b/proj/terrain.
		String toOutputDirectory = toProject.getProjectDirectory() + projectSubDirectory;
		
		FileManager fm = FileManagerImpl.getFileManager();
		
		for (File file : mgrFiles) {
			String absPath = file.getAbsolutePath();
			// File names are kept as they are; only the manager name changes.
			String fileName = RMAIO.getFileFromPath(absPath);
			
			fm.copyFile(fm.getFile(file.getAbsolutePath()), 
						fm.getFile(  toOutputDirectory 
								   + File.separator
								   + fileName));
		}
		
		RmaFile toTerrainModelFile = fm.getFile(  toOutputDirectory 
												+ File.separator
												+ RMAIO.getFileFromPath(fromManager.getFile().getAbsolutePath()));
		toTerrainModelManager.setFile(toTerrainModelFile);
		// Reading before setName keeps the requested name; the map path read here still points
		// into the source project until setMapPath below.
		toTerrainModelManager.readData();
		toTerrainModelManager.setName(toManagerName);
		toProject.addManager(toTerrainModelManager);
		
		String fromElevationMapPath = fromManager.getMapPath();
		RmaFile fromElevationMapFile = fm.getFile(fromElevationMapPath);
		
		// Map files go into the copied terrain file's folder, wherever the map lay in the source
		// project.
		String mapOutputDirectory = toTerrainModelFile.getParent(); 
		
		 idx = fromElevationMapPath.lastIndexOf('.');
		 // Same stem-plus-dot matching as above, applied to the elevation map path.
		 final String mapFilePrefix = idx >= 0 ? fromElevationMapPath.substring(0, idx) : fromElevationMapPath;
		 mgrFiles = fromElevationMapFile.getParentFile().listFiles(new FileFilter() {
									@Override
									public boolean accept(File pathname) {
										return pathname.getAbsolutePath().startsWith(mapFilePrefix + ".") && !pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
									}});
		

		for (File file : mgrFiles) {
			fm.copyFile(fm.getFile(file.getAbsolutePath()), 
					fm.getFile(mapOutputDirectory + File.separator + file.getName()));  
			
			
		}
		
		// Points the manager at the copied map under the map's original file name, so that
		// saveData records the target location.
		toTerrainModelManager.setMapPath(  mapOutputDirectory 
										+ File.separator
										+ fromElevationMapFile.getName());
		
		toTerrainModelManager.saveData();
		
		return toTerrainModelManager;
	}

}
