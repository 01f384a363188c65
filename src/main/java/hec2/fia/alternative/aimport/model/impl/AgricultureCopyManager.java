/*
 * Copies an agriculture inventory into the target project. Every file that shares the manager
 * file's base name is copied, except .bak files, into the same subdirectory relative to the
 * project root, keeping the file names. A new AgricultureManager is then opened on the copied main
 * file, renamed, saved and registered. Finally the data directory named after the source manager
 * is copied to a directory named after the new name.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class AgricultureCopyManager extends  AbstractCopyManager implements CopyManager<AgricultureManager>{

    @Override
    public boolean canHandleManager(Class clazz) {
        // True only when clazz is AgricultureManager or one of its supertypes, so a subclass
        // instance passed through lookupCopyManager does not match.
        return clazz.isAssignableFrom(AgricultureManager.class);

    }

    @Override
    public AgricultureManager copyManager(Project fromProject, Project toProject, final AgricultureManager fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
        // If the name is already taken, the existing manager is reused and nothing is copied;
        // duplicateSuffix is never applied in this class.
        if (toProject.getManager(toManagerName, AgricultureManager.class) != null) {
            return (AgricultureManager) toProject.getManager(toManagerName, AgricultureManager.class);
        }
        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        // For "/p/ag/farm.ag" the prefix is "/p/ag/farm", which matches "farm.ag" and "farm.dbf"
        // in the same folder. A path with no dot is used whole as the prefix.
        final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) : mgrPath;

        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // The base path must be followed by a dot, so "farm2.ag" does not match "farm"; .bak
                // files are left out.
                String path = pathname.getAbsolutePath();
                return (path.equals(mgrPrefix) || path.startsWith(mgrPrefix + ".")) && !path.toLowerCase().endsWith(".bak");
            }
        });


        String fromProjectDirectory = fromProject.getProjectDirectory();
        String fromManagerFilePath = fromManager.getFile().getParentFile().getAbsolutePath();
        // Assumes the manager's folder lies inside the source project directory. With project
        // "/a/proj" and folder "/a/proj/ag", the result is "/ag", so the files land in "<target
        // dir>/ag".
        String projectSubDirectory = fromManagerFilePath.substring(fromProjectDirectory.length());

        AgricultureManager toAgricultureManager = new AgricultureManager();

        String toOutputDirectory = toProject.getProjectDirectory() + projectSubDirectory;

        FileManager fm = FileManagerImpl.getFileManager();
        for (File file : mgrFiles) {
            String absPath = file.getAbsolutePath();
            String fileName = RMAIO.getFileFromPath(absPath);
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + File.separator + fileName));
        }

        RmaFile toAgManagerFile = fm.getFile(toOutputDirectory + File.separator + RMAIO.getFileFromPath(fromManager.getFile().getAbsolutePath()));
        toAgricultureManager.setFile(toAgManagerFile);

        // The copied file is read first so its contents are loaded. The name is then replaced, and
        // the manager is saved and registered in that order.
        toAgricultureManager.readData();
        toAgricultureManager.setName(toManagerName);

        toAgricultureManager.saveData();
        toProject.addManager(toAgricultureManager);

        // The data directory is keyed by manager name. Source "Farm" in "/a/proj/ag" is copied
        // from "/a/proj/ag/Farm" to "<target dir>/ag/<new name>".
        String toAgDataDirectoryPath = toAgManagerFile.getParentFile() + File.separator + toAgricultureManager.getName();
        String fromAgDataDirectoryPath = fromManager.getFile().getParentFile() + File.separator + fromManager.getName();

        FileManagerImpl.getFileManager().copyDirectory(fromAgDataDirectoryPath, toAgDataDirectoryPath, null, null);
        return toAgricultureManager;
    }
}
