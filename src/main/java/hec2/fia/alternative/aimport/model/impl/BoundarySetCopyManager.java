/*
 * Copies a boundary set into the target's "geographic data/boundaries" folder. Each file sharing
 * the source file's base name, except .bak files, is renamed to the file form of the new name and
 * keeps its own extension. The ".bndry" copy is then loaded as a new BoundaryManager, renamed,
 * saved and registered. An existing manager with the target name is returned instead, with no
 * files copied.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.boundaries.model.BoundaryManager;
import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class BoundarySetCopyManager extends  AbstractCopyManager implements CopyManager<BoundaryManager>{

    @Override
    public boolean canHandleManager(Class clazz) {
        // Matches BoundaryManager or one of its supertypes.
        return clazz.isAssignableFrom(BoundaryManager.class);
    }

    @Override
    public BoundaryManager copyManager(Project fromProject, Project toProject, final BoundaryManager fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
        if (toProject.getManager(toManagerName, BoundaryManager.class) != null) {
            return (BoundaryManager) toProject.getManager(toManagerName, BoundaryManager.class);
        }

        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        // Strips the last extension. "/p/b/Levee.bndry" gives "/p/b/Levee", which matches
        // "Levee.bndry" and "Levee.shp" but not "Levee2.bndry".
        final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) : mgrPath;

        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                String path = pathname.getAbsolutePath();
                return (path.equals(mgrPrefix) || path.startsWith(mgrPrefix + ".")) && !path.toLowerCase().endsWith(".bak");
            }
        });


        BoundaryManager toBoundaryManager = new BoundaryManager();
        String toBoundaryFileName = RMAIO.userNameToFileName(toManagerName);
        // The destination folder is fixed and does not depend on where the source boundary file
        // lived.
        String toOutputDirectory = toProject.getProjectDirectory() + "/geographic data/boundaries/";

        FileManager fm = FileManagerImpl.getFileManager();

        for (File file : mgrFiles) {
            String absPath = file.getAbsolutePath();
            // The extension is taken from the last dot, so for a new name N, "Levee.bndry" and
            // "Levee.shp" become N's file form plus ".bndry" and ".shp".
            dotIndex = absPath.lastIndexOf(".");
            String ext =dotIndex != -1 ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toBoundaryFileName + ext));
        }

        // Assumes the main boundary file uses the ".bndry" extension; the manager is opened on
        // that copy.
        RmaFile toBoundaryFile = fm.getFile(toOutputDirectory + toBoundaryFileName + ".bndry");
        toBoundaryManager.setFile(toBoundaryFile);

        toBoundaryManager.readData();
        toBoundaryManager.setName(toManagerName);

        toBoundaryManager.saveData();
        toProject.addManager(toBoundaryManager);

        return toBoundaryManager;
    }
}
