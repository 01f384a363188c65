/*
 * Copies a structure inventory between projects along with the occupancy types and damage
 * categories its structures point to. copyManager merges the source project's damage categories
 * and occupancy types into the target's managers by name, creating those managers at
 * inventory/structure inventories when absent, and maps each source id to the target object. It
 * then reads every structure, relinks it through those maps, and writes it into the mirrored
 * folder of the target project before registering a new StructureManager over that file.
 * copyManager2 instead copies the inventory, occtype and category files wholesale, replacing the
 * target's own files.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.model.DataObject;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.FastStructureReader;
import hec2.fia.model.structure.FastStructureWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class StructureInventoryCopyManager extends AbstractCopyManager implements CopyManager<StructureManager> {

	@Override
	public boolean canHandleManager(Class clazz) {
		
		// True for StructureManager and its supertypes, since the given class is tested as the
		// assignment target.
		return clazz.isAssignableFrom(StructureManager.class);
	}

	/**
	 * Works on files rather than records: the target's occtype and category files are deleted and
	 * replaced by the source's, so existing target types and categories are discarded rather than
	 * merged.
	 */
	public StructureManager copyManager2(Project fromProject, 
			Project toProject,
			StructureManager fromManager, 
			String toManagerName,
			String duplicateSuffix) throws  AlternativeImportException  {
		
		// Does the manager already exist ? If so then just return the existing manager
		if (toProject.getManager(toManagerName, StructureManager.class) != null) {
			return (StructureManager) toProject.getManager(toManagerName, StructureManager.class);
		}
				
		String toSmFileName = RMAIO.userNameToFileName(toManagerName);
		String toSmDirectory = toProject.getProjectDirectory() + "/inventory/structure inventories/";
		// Target path without extension; each source file's extension is appended to it, e.g. .dbf
		// for the file read back below.
		String toSmFileSuffix = toSmDirectory + toSmFileName;
		
		File parentDir = fromManager.getFile().getParentFile();
		String fromFilePath = fromManager.getFile().getAbsolutePath();
		int idx = fromFilePath.lastIndexOf(".");
		final String fromFilePrefix = (idx != -1) ? fromFilePath.substring(0, idx) : fromFilePath;
		
		File[] listFiles = parentDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Only a prefix test is made, so any file whose path begins with the stem is
				// copied, including names that continue past it.
				return pathname.getAbsolutePath().startsWith(fromFilePrefix) && !pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});
		
		FileManager fileManager = FileManagerImpl.getFileManager();
		String ext, absolutePath;
		for (File fromFile : listFiles) {
			absolutePath = fromFile.getAbsolutePath();
			idx = absolutePath.lastIndexOf(".");
			ext = absolutePath.substring(idx);
			
			fileManager.copyFile(fileManager.getFile(fromFile.getAbsolutePath()), 
					fileManager.getFile(toSmFileSuffix +  
										ext));
		}
		
		
		StructureManager toStructureManager = new StructureManager();
		// The copied .dbf is read before naming, so the new name is the one saved and registered.
		toStructureManager.setFile(fileManager.getFile(toSmFileSuffix + ".dbf"));
		toStructureManager.readData();
		toStructureManager.setName(toManagerName);
		
		String toOutputDirectory = 	  toProject.getProjectDirectory() 
									+ "/inventory/structure inventories/";
		
		
		toStructureManager.saveData();
		toProject.addManager(toStructureManager);
		
		
		/*****************************************************************************************************
		 * Now handle occupancy types
		 ****************************************************************************************************/
		Manager fromOccTypeManager = fromProject.getManager("OccupancyTypeManager" , OccupancyTypeManager.class);
		// The target's occupancy type manager is unregistered first, and its file decides which
		// folder is cleared.
		Manager toOccupancyType = toProject.getManager("OccupancyTypeManager" , OccupancyTypeManager.class);
		if (toOccupancyType != null) {
			toProject.removeManager(toOccupancyType);
		}
		
		// When the target had no occupancy type manager, occtype.dbf in the target inventory
		// folder stands in for its file.
		RmaFile toOccTypeFile = (toOccupancyType != null) ? toOccupancyType.getFile() : FileManagerImpl.getFileManager().getFile(toOutputDirectory + "occtype.dbf");
		File[] mgrFiles = toOccTypeFile.getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// The file name is compared, since the absolute path starts with the directory
				// rather than the file name.
				return pathname.getName().startsWith("occtype") && !pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});
		
		FileManager fm = FileManagerImpl.getFileManager() ;
		for (File file : mgrFiles) {
			boolean deleted = file.delete();
			// A failed delete only prints an empty line and the loop goes on.
			if (!deleted) {
				System.out.println("");
			}
		}
		
		// Every source occtype* file is copied as occtype plus its last extension, so
		// occtype_old.dbf would also land on occtype.dbf.
		mgrFiles = fromOccTypeManager.getFile().getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().startsWith("occtype") && !pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});
		for (File file : mgrFiles) {
			absolutePath = file.getAbsolutePath();
			idx = absolutePath.lastIndexOf(".");
			ext = (idx != -1) ? absolutePath.substring(idx) : "";
			
			fm.copyFile(fm.getFile(file.getAbsolutePath()), 
						fm.getFile(  toOutputDirectory
								  	+ "occtype"
								  	+ ext));
			
		}
		OccupancyTypeManager occTypeMgr = new OccupancyTypeManager("OccupancyTypeManager");
		// The fresh manager is only pointed at the copied file and marked unmodified; nothing is
		// read from the file here.
		occTypeMgr.setFile(fm.getFile(toOutputDirectory + "occtype.dbf"));
		occTypeMgr.setModified(false);
		toProject.addManager(occTypeMgr);
		
		/*****************************************************************************************************
		 * Now handle damage category types
		 ****************************************************************************************************/
		Manager fromDamageCatManager = fromProject.getManager("Damage Category",DamageCategoryManager.class);
		Manager toDamageCatManager  = toProject.getManager("Damage Category",DamageCategoryManager.class);
		toProject.removeManager(toDamageCatManager);
		
		RmaFile toDamageCatFile = toDamageCatManager.getFile();
		mgrFiles = toDamageCatFile.getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().startsWith("category") && !pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});
		
		for (File file : mgrFiles) {
			boolean deleted = file.delete();
			if (!deleted) {
				System.out.println("");
			}
		}
		
		mgrFiles = fromDamageCatManager.getFile().getParentFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().startsWith("category") && !pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});
		for (File file : mgrFiles) {
			absolutePath = file.getAbsolutePath();
			idx = absolutePath.lastIndexOf(".");
			ext = (idx != -1) ? absolutePath.substring(idx) : "";
			
			fm.copyFile(fm.getFile(file.getAbsolutePath()), 
						fm.getFile(  toOutputDirectory
								  	+ "category"
								  	+ ext));
			
		}
		DamageCategoryManager dmgCatMgr = new DamageCategoryManager();
		dmgCatMgr.setFile(fm.getFile(toOutputDirectory + "category.dbf"));
		dmgCatMgr.setModified(false);
		toProject.addManager(dmgCatMgr);
		
		return toStructureManager;
	}
	/**
	 * Reference data is merged before structures are copied, because the id maps built first are
	 * needed to relink each structure.
	 */
	@Override
	public StructureManager copyManager(Project fromProject, 
										Project toProject,
										StructureManager fromManager, 
										String toManagerName,
										String duplicateSuffix, 
										ProgressMonitor pm) throws  AlternativeImportException  {
		
		// Does the manager already exist ? If so then just return the existing manager
		if (toProject.getManager(toManagerName, StructureManager.class) != null) {
			return  (StructureManager)toProject.getManager(toManagerName, StructureManager.class);
		}
		 
		
		// Keys are source damage category ids; values are target categories with the same name,
		// whether they already existed or were added here.
		Map<Long, DamageCategory> dmgCatMap = new HashMap<Long, DamageCategory>();
		DamageCategoryManager fromDmgCatManager = (DamageCategoryManager) fromProject.getManager("Damage Category", DamageCategoryManager.class);
		if (fromDmgCatManager == null){
			fromDmgCatManager = (DamageCategoryManager)fromProject.getManager("Damage Category", 
																			DamageCategoryManager.class);
		}
		
		DamageCategoryManager toDmgCatManager = (DamageCategoryManager) toProject.getManager("Damage Category", DamageCategoryManager.class);
		// A missing target category manager is registered over category.dbf, then fetched from the
		// project again so later calls use the instance the project holds.
		if ( toDmgCatManager == null){
			String path = toProject.getProjectDirectory() + "/inventory/structure inventories/category.dbf";
			RmaFile categoryFile = FileManagerImpl.getFileManager().getFile(path);
			DamageCategoryManager dmgCatMgr = new DamageCategoryManager();
			dmgCatMgr.setFile(categoryFile);
			dmgCatMgr.setModified(false);
			toProject.addManager(dmgCatMgr);
			
			toDmgCatManager = (DamageCategoryManager) toProject.getManager("Damage Category", DamageCategoryManager.class);
		}
		
		DataObject[] fromDmgCats;
		
		// With no source category manager the array is empty, dmgCatMap stays empty, and
		// structures keep their categories as read.
		if (fromDmgCatManager != null) {
			fromDmgCats = fromDmgCatManager.getObjects();
		}
		else {
			fromDmgCats = new DataObject[0];
		}
		for (DataObject fromDmgCat : fromDmgCats) {
			if (fromDmgCat != null) {
				// Map the old id to the matching category in the target project
				DamageCategory dmgCat = (DamageCategory) toDmgCatManager.getObject(fromDmgCat.getName());
				if (dmgCat == null) {
					// The source id is taken before addNewObject, so the key is the id the source
					// structures carry; the added category is then found again by name.
					long id = fromDmgCat.getId();
					toDmgCatManager.addNewObject(fromDmgCat);
					
					dmgCat = (DamageCategory) toDmgCatManager.getObject(fromDmgCat.getName());
					dmgCatMap.put(id, dmgCat);
				}
				else {
					// E.g. a source Residential with id 7 and an existing target Residential with
					// id 3 give the entry 7 -> target Residential, so a structure with category id
					// 7 is relinked to it.
					dmgCatMap.put(fromDmgCat.getId(), dmgCat);
				}
			}
		}
		
		Map<Long, OccupancyType> occTypeMap = new HashMap<Long, OccupancyType>();
		OccupancyTypeManager fromOccTypeManager = (OccupancyTypeManager) fromProject.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
		OccupancyTypeManager toOccTypeManager = (OccupancyTypeManager) 	toProject.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
		// Same creation step as for categories, using occtype.dbf in the target inventory folder.
		if (toOccTypeManager == null) {
			String path = toProject.getProjectDirectory() + "/inventory/structure inventories/occtype.dbf";
			RmaFile occTypeFile = FileManagerImpl.getFileManager().getFile(path);
			OccupancyTypeManager occTypeMgr = new OccupancyTypeManager("OccupancyTypeManager");
			occTypeMgr.setFile(occTypeFile);
			occTypeMgr.setModified(false);
			toProject.addManager(occTypeMgr);
			
			toOccTypeManager = (OccupancyTypeManager) 	toProject.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
		}
		
		DataObject[] fromOccupancyTypes = fromOccTypeManager.getObjects();
		for (DataObject fromOccupancyType : fromOccupancyTypes) {
			OccupancyType toObject = (OccupancyType) toOccTypeManager.getObject(fromOccupancyType.getName());
			if (toObject == null) {
				long id = fromOccupancyType.getId();
				// Unlike categories, the object returned by addNewObject2 is mapped directly, with
				// no lookup by name.
				DataObject obj = toOccTypeManager.addNewObject2(fromOccupancyType);
				occTypeMap.put(id, (OccupancyType) obj);
			}
			else {
				occTypeMap.put(fromOccupancyType.getId(), toObject);
			}
		} 
		
		// Persists the merged occupancy types to the target manager's file.
		toOccTypeManager.saveData();
		
		
		String fromProjectDirectory = fromProject.getProjectDirectory();
		String fromManagerFilePath = fromManager.getFile().getParentFile().getAbsolutePath();
		// Get path info for the manager.
		String projectSubDirectory = fromManagerFilePath.substring(fromProjectDirectory.length());
		String toOutputDirectory = toProject.getProjectDirectory() + projectSubDirectory;
		
		// Now we get the structures, remap them and then use the structure writer
		long[] ids = fromManager.getIds();
		
        // The output keeps the source file name; toManagerName only sets the manager's name.
        File f = new File(toOutputDirectory + File.separator + fromManager.getFile().getName());
        try (FastStructureWriter writer = new FastStructureWriter(f);
        		FastStructureReader reader = new FastStructureReader(fromManager.getFile());) {
        	// openFile runs before any write, and both streams are closed by try-with-resources.
        	writer.openFile();
        	
        	for (int i = 0; i < ids.length; i++) {
        		Structure fromStructure = reader.getData(ids[i]);  
        		// Update the occupancy type
        		long occTypeId = fromStructure.getOccupancyTypeID();
        		OccupancyType newOccType = occTypeMap.get(occTypeId);
        		// An id with no mapping leaves that reference as it was read.
        		if (newOccType != null) {
        			fromStructure.setOccupancyType(newOccType);
        		}
        		
        		// Update the damage cat 
        		long dmgCatId = fromStructure.getDamageCategoryID();
        		DamageCategory dc = dmgCatMap.get(dmgCatId);
        		if (dc != null) {
        			fromStructure.setDamageCategory(dc);
        		}
        		
        		writer.writeStructure(fromStructure);
        	}
        	
		} catch (IOException ioe) {
			// An IOException is only logged, so a manager is still built and registered over
			// whatever file exists at that path.
			Logger.getLogger(StructureInventoryCopyManager.class.getName()).log(Level.SEVERE, ioe.getMessage(), ioe);
		}
        
        // The written file is read back, renamed, registered and then saved.
        StructureManager toStructureManager = new StructureManager();
        toStructureManager.setFile(new RmaFile(toOutputDirectory + File.separator + fromManager.getFile().getName()));
        toStructureManager.readData();
        toStructureManager.setName(toManagerName);
        toProject.addManager(toStructureManager);
        toStructureManager.saveData() ;
        
        return toStructureManager;
	}

}
