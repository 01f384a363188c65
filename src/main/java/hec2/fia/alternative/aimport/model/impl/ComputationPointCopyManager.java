/*
 * Copies a computation point manager into another project under a new name. If a manager of this
 * type already has that name in the target project, it is returned unchanged. Otherwise the files
 * that share the source file's base name are copied into the target's "watershed/computation
 * points" folder and renamed to the target file name. The copy is read from the ".shp" file. The
 * holdout distribution path is carried over only when it points outside the source project. The
 * copy is then renamed, saved and registered.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.computationpoints.model.ComputationPointManager;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;

import rma.util.RMAIO;

public class ComputationPointCopyManager extends AbstractCopyManager implements CopyManager<ComputationPointManager> {

    @Override
    public boolean canHandleManager(Class clazz) {
        // True when clazz is ComputationPointManager or one of its supertypes or interfaces.
        return clazz.isAssignableFrom(ComputationPointManager.class);
    }

    @Override
    public ComputationPointManager copyManager(Project fromProject, Project toProject, ComputationPointManager fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm)
            throws AlternativeImportException {

        // Reuses an existing manager with the target name, so importing twice does not copy the
        // files again.
        if (toProject.getManager(toManagerName, ComputationPointManager.class) != null) {
            return (ComputationPointManager) toProject.getManager(toManagerName, ComputationPointManager.class);
        }

        // name based file filter
        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) : mgrPath;
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Requiring a dot right after the base name keeps "pts2.shp" out when the source
                // is "pts.shp". The test is case-sensitive, and ".bak" files in any case are
                // skipped.
                return pathname.getAbsolutePath().startsWith(mgrPrefix + ".") && !(pathname.getAbsolutePath().toLowerCase().endsWith(".bak"));
            }
        });

        ComputationPointManager toComputationPointManager = new ComputationPointManager();
        String toBoundaryFileName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/watershed/computation points/";
        FileManager fm = FileManagerImpl.getFileManager();
        for (File file : mgrFiles) {
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            String ext = dotIndex != -1 ? absPath.substring(dotIndex) : "";
            // The extension is taken from the last dot of the full path: "dir/pts.dbf" is copied
            // to "<output>/B.dbf" when the target file name is "B".
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toBoundaryFileName + ext));
        }

        RmaFile toBoundaryFile = fm.getFile(toOutputDirectory + toBoundaryFileName + ".shp");
        toComputationPointManager.setFile(toBoundaryFile);
        // Reading happens before the holdout path and name are set, so saveData writes those
        // values over whatever was read from the copied file.
        toComputationPointManager.readData();

        if (fromManager.getHoldoutDistributionPath() != null) {
            RmaFile baseProjectFile = fromProject.getProjectFile();
            File baseProjectDirectory = baseProjectFile.getParentFile();
            Path baseProjectDirectoryPath = baseProjectDirectory.toPath();
            // Path.startsWith compares whole name elements. With the source project file in "/p",
            // a holdout at "/data/h.csv" is kept on the copy, while one at "/p/h.csv" is left
            // unset.
            if (!fromManager.getHoldoutDistributionPath().toPath().startsWith(baseProjectDirectoryPath)) {
                toComputationPointManager.setHoldoutDistributionPath(fromManager.getHoldoutDistributionPath());
            }
        }

        toComputationPointManager.setName(toManagerName);
        toComputationPointManager.saveData();
        toProject.addManager(toComputationPointManager);
        return toComputationPointManager;
    }

}
