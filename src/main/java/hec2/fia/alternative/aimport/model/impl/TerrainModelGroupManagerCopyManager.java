/*
 * Copies a terrain model group between projects. For each elevation map in the source group, every
 * file sharing the map's stem is copied into the target's mirrored folder, and the copy of the map
 * file itself becomes a new ElevationMapManager backed by an AiDemMap. The group file is then
 * copied, and a new TerrainModelGroupManager receives the new map list, file, name and description
 * before it is registered and saved. Unlike the single-model copy, nothing is read back from the
 * copied group file.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.aidem.AiDemMap;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.TerrainModelGroupManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class TerrainModelGroupManagerCopyManager extends AbstractCopyManager implements CopyManager<TerrainModelGroupManager>{

	@Override
	public boolean canHandleManager(Class clazz) {
		
		return clazz.isAssignableFrom(TerrainModelGroupManager.class);
	}

	@Override	
	public TerrainModelGroupManager copyManager(	Project fromProject, 
										Project toProject,
										TerrainModelGroupManager  fromManager, 
										String toManagerName,
										String duplicateSuffix, 
										ProgressMonitor pm) throws   AlternativeImportException{
		// Does the manager already exist ? If so then just return the existing manager
		if (toProject.getManager(toManagerName, TerrainModelGroupManager.class) != null) {
			return (TerrainModelGroupManager) toProject.getManager(toManagerName, TerrainModelGroupManager.class);
		}
		
		RmaFile mgrFile = fromManager.getFile();
		
						
		TerrainModelGroupManager toTerrainModelManager = new TerrainModelGroupManager();
		
		String fromProjectDirectory = fromProject.getProjectDirectory();
		String fromManagerFilePath = fromManager.getFile().getParentFile().getAbsolutePath();
		// Get path info for the manager.
		String projectSubDirectory = fromManagerFilePath.substring(fromProjectDirectory.length());
		// Mirrors the source folder below the project directory, e.g. /a/proj/terrain becomes
		// /b/proj/terrain.
		String toOutputDirectory = toProject.getProjectDirectory() + projectSubDirectory;
		
		FileManager fm = FileManagerImpl.getFileManager();
		
		List<ElevationMapManager> elevationMapManagerList = fromManager.getElevationMapManagerList();
		List<RmaFile> toMgrGroupFiles = new ArrayList<>();
		for (ElevationMapManager elevationMapManager : elevationMapManagerList) {
			String fromElevationMapPath = elevationMapManager.getMapPath();
			
			int extIndex = fromElevationMapPath.lastIndexOf('.');	
			// The prefix keeps the dot, so /d/dem.tif gives /d/dem., which matches dem.tif and
			// dem.aux.xml but not dem2.tif; a path with no dot is used whole.
			final String mgrPrefix = extIndex >= 0 ? fromElevationMapPath.substring(0, extIndex + 1) : fromElevationMapPath;
			
			File[] mgrFiles = new File(fromElevationMapPath).getParentFile().listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					String absPath = pathname.getAbsolutePath();
					return absPath.startsWith(mgrPrefix) && !absPath.toLowerCase().endsWith(".bak");
				}
			});
			
			for (File elevationFile : mgrFiles) {
				// All files go flat into one folder under their own names, so same-named maps from
				// different source folders land on the same target path.
				RmaFile toMgrGroupFile = fm.getFile(toOutputDirectory + File.separator + elevationFile.getName());
				fm.copyFile(new RmaFile(elevationFile.getAbsolutePath()), toMgrGroupFile);
				// Only the copy of the map file itself, matched by name, feeds a new
				// ElevationMapManager; its side files are copied but not listed, and the list
				// keeps the source order.
				if (elevationFile.getName().equals(new File(fromElevationMapPath).getName())) {
					toMgrGroupFiles.add(toMgrGroupFile);
				}
			}
		}
		
		List<ElevationMapManager> toElevationMapManagers = new ArrayList<>();
		
		for (RmaFile toMgrGroupFile : toMgrGroupFiles) {
			toElevationMapManagers.add(createElevationMapManager(toMgrGroupFile.getAbsolutePath()));
		}
		
		
		RmaFile toTerrainModelFile = fm.getFile(  toOutputDirectory 
												+ File.separator
												+ mgrFile.getName());
		// The group file is copied, but the manager's state comes from the setters that follow.
		fm.copyFile(mgrFile,  toTerrainModelFile);
		toTerrainModelManager.setElevationMapManagerList(toElevationMapManagers);
		toTerrainModelManager.setFile(toTerrainModelFile);
		toTerrainModelManager.setName(toManagerName);
		toTerrainModelManager.setDescription(fromManager.getDescription());
		toProject.addManager(toTerrainModelManager);
		
		toTerrainModelManager.saveData();
		 
		return toTerrainModelManager;
	}
	
	/**
	 * Wraps the copied map path in an AiDemMap that opens files through the shared FileManager;
	 * nothing else from the source ElevationMapManager is carried over.
	 */
	private ElevationMapManager createElevationMapManager(String fileName) {
		ElevationMapManager manager = new ElevationMapManager();
		
		AiDemMap dem = new AiDemMap(fileName);
		dem.setFileOpener(FileManagerImpl.getFileManager());
		
		manager.setElevationMap(dem);
		return manager;
	}
}
