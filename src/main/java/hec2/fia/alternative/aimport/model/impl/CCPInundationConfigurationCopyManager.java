/*
 * Copies a CCP inundation configuration from one project into another under a new name and
 * registers the copy with the target project. copyManager first returns any configuration of this
 * type already registered under the target name. Otherwise it copies the referenced watershed
 * configuration through the copy manager that lookupCopyManager returns. It then copies the
 * matching sibling files into the target's "inundation data/ccp only configuration" folder,
 * renamed to the target file name. The new manager is read from the copied ".ccpIc" file,
 * adjusted, saved and added to the project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class CCPInundationConfigurationCopyManager extends AbstractCopyManager implements CopyManager<CCPInundationConfiguration> {

    @Override
    public boolean canHandleManager(Class clazz) {
        // True when clazz is CCPInundationConfiguration itself or one of its supertypes or
        // interfaces.
        return clazz.isAssignableFrom(CCPInundationConfiguration.class);
    }

    @Override
    public CCPInundationConfiguration copyManager(Project fromProject, Project toProject, CCPInundationConfiguration fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm)
            throws AlternativeImportException {
        // Returning the existing manager of that name means a repeated import, or a second
        // configuration sharing the same dependency, reuses the earlier copy instead of writing
        // the files again.
        if (toProject.getManager(toManagerName, CCPInundationConfiguration.class) != null) {
            return (CCPInundationConfiguration) toProject.getManager(toManagerName, CCPInundationConfiguration.class);
        }

        RmaFile wcFile = fromManager.getWatershedConfigurationPath();
        WatershedConfiguration toWc = null;
        if (wcFile != null) {
            // The watershed configuration is found in the source project by absolute path and
            // copied under its own name, so that copy manager's own name check also reuses an
            // earlier copy.
            WatershedConfiguration fromIc = (WatershedConfiguration) fromProject.getManagerByPath(wcFile.getAbsolutePath(), WatershedConfiguration.class);
            CopyManager<WatershedConfiguration> iaCopyManager = lookupCopyManager(fromIc);
            toWc = iaCopyManager.copyManager(fromProject, toProject, fromIc, fromIc.getName(), duplicateSuffix, null);
        }

        // name based file filter
        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        // The prefix keeps the full path up to the last dot, so a file at "dir/a.ccpIc" matches
        // "dir/a.ccpIc" and "dir/a.dss" but not "dir/ab.txt"; backups ending in ".bak" are skipped.
        final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) : mgrPath;
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return (pathname.getAbsolutePath().equals(mgrPrefix) || pathname.getAbsolutePath().startsWith(mgrPrefix + "."))
                        && !(pathname.getAbsolutePath().toLowerCase().endsWith(".bak"));
            }
        });

        CCPInundationConfiguration toManager = new CCPInundationConfiguration();
        String toCCPICFileName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/inundation data/ccp only configuration/";
        FileManager fm = FileManagerImpl.getFileManager();
        // Each copy keeps the source extension: if toManagerName maps to file name "B", then
        // "dir/a.ccpIc" and "dir/a.dss" become "B.ccpIc" and "B.dss" in the output folder.
        for (File file : mgrFiles) {
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            String ext = dotIndex != -1 ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toCCPICFileName + ext));
        }

        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + toCCPICFileName + ".ccpIc");
        toManager.setFile(toImpactAreaSetFile);
        // readData needs the file set just above, and it runs before the changes below so that
        // saveData writes those changes over the values read from the copy.
        toManager.readData();
        // The DSS path and E part are cleared on the copy, so it does not carry those settings
        // over from the source configuration.
        toManager.setDssFilePath(null);
        toManager.setEPart("");
        toManager.setName(toManagerName);
        if (toWc != null) {
            // Points the copy at the target project's watershed configuration rather than the
            // source one.
            toManager.setWatershedConfiguration(toWc.getName(), toWc.getFile());
        }
        toManager.saveData();
        toProject.addManager(toManager);
        return toManager;
    }

}
