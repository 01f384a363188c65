/*
 * Copies a critical infrastructure manager and its shapefile into another project's
 * "inventory/critical infrastructure" folder, then registers the copy. If a manager of this type
 * already has the target name, that manager is returned. Two groups of files are gathered. Files
 * sharing the ".cid" base name are renamed to the target file name. The shapefile's component
 * files keep their own names. The copy is read from the renamed ".cid" file, relinked to the
 * copied ".shp", renamed, saved and added to the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class CriticalInfrastructureCopyManager extends AbstractCopyManager implements CopyManager<CriticalInfrastructureManager> {

    @Override
    public boolean canHandleManager(Class clazz) {
        // True when clazz is CriticalInfrastructureManager or one of its supertypes or interfaces.
        return clazz.isAssignableFrom(CriticalInfrastructureManager.class);
    }

    @Override
    public CriticalInfrastructureManager copyManager(Project fromProject, Project toProject, CriticalInfrastructureManager fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm)
            throws AlternativeImportException {

        // Reuses an existing manager with the target name instead of copying again.
        if (toProject.getManager(toManagerName, CriticalInfrastructureManager.class) != null) {
            return (CriticalInfrastructureManager) toProject.getManager(toManagerName, CriticalInfrastructureManager.class);
        }

        // name based file filter
        RmaFile mgrFile = fromManager.getFile();
        RmaFile shapefile = fromManager.getShapefile();
        String path = mgrFile.getAbsolutePath();
        // The cut is made at the last ".cid", matched case-sensitively. If ".cid" is absent, the
        // whole path is the prefix, so only names of the form path + "." + suffix match.
        int dotIndex = path.lastIndexOf(".cid");
        final String mgrPrefix = dotIndex >= 0 ? path.substring(0, dotIndex) : path;
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getAbsolutePath().startsWith(mgrPrefix + ".") && !(pathname.getAbsolutePath().toLowerCase().endsWith(".bak"));
            }
        });

        path = shapefile.getAbsolutePath();
        // The shapefile prefix is cut at the last ".shp" found case-insensitively. For "Roads.SHP"
        // the prefix is "Roads", so companions such as "Roads.dbf" and "Roads.shx" are picked up.
        dotIndex = path.toLowerCase().lastIndexOf(".shp");
        final String shpPrefix = dotIndex >= 0 ? path.substring(0, dotIndex) : path;
        File[] shapefiles = shapefile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getAbsolutePath().startsWith(shpPrefix + ".") && !(pathname.getAbsolutePath().toLowerCase().endsWith(".bak"));
            }
        });

        CriticalInfrastructureManager toCiManager = new CriticalInfrastructureManager();
        String toCiFileName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/inventory/critical infrastructure/";
        FileManager fm = FileManagerImpl.getFileManager();
        for (File file : mgrFiles) {
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            String ext = dotIndex != -1 ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toCiFileName + ext));
        }

        File newShapeFile = null;
        // Shapefile parts keep their original file names: "roads.shp" and "roads.dbf" land in the
        // output folder under those same names, not under the target manager name.
        for (File f : shapefiles) {
            if (f.getName().toLowerCase().endsWith(".shp")) {
                newShapeFile = fm.getFile(toOutputDirectory + f.getName());
            }
            fm.copyFile(new RmaFile(f.getAbsolutePath()), fm.getFile(toOutputDirectory + f.getName()));
        }

        RmaFile toCiFile = fm.getFile(toOutputDirectory + toCiFileName + "." + "cid");
        toCiManager.setFile(toCiFile);
        // The manager is read before setShapefile, so the relinked path replaces the shapefile
        // path stored in the copied ".cid" file.
        toCiManager.readData();
        // When no ".shp" was among the matches, the copy keeps whatever shapefile path readData
        // loaded.
        if (newShapeFile != null) {
            toCiManager.setShapefile(new RmaFile(newShapeFile.getAbsolutePath()));
        }
        toCiManager.setName(toManagerName);
        toCiManager.saveData();
        toProject.addManager(toCiManager);
        return toCiManager;
    }

}
