/*
 * Copies a grids and cross-sections inundation configuration into another project under a new
 * name. If a configuration of this type already has that name in the target project, it is
 * returned unchanged. Otherwise its watershed configuration is copied first through the copy
 * manager from lookupCopyManager. Files sharing the base name, matched case-insensitively, are
 * copied into "inundation data/grids cross sections configuration" and renamed to the target file
 * name. The copy is read from ".gridsCsIc", its events are deleted, it is relinked to the copied
 * watershed configuration, renamed, saved and registered.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class GridsCrossSectionsInundationConfigurationCopyManager extends AbstractCopyManager implements CopyManager<GridsCrossSectionsInundationConfiguration> {

    @Override
    public boolean canHandleManager(Class clazz) {
        // True when clazz is GridsCrossSectionsInundationConfiguration or one of its supertypes or
        // interfaces.
        return clazz.isAssignableFrom(GridsCrossSectionsInundationConfiguration.class);
    }

    @Override
    public GridsCrossSectionsInundationConfiguration copyManager(Project fromProject, Project toProject, GridsCrossSectionsInundationConfiguration fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm)
            throws AlternativeImportException {
        // Reuses an existing configuration with the target name, so shared or repeated imports
        // copy it only once.
        if (toProject.getManager(toManagerName, GridsCrossSectionsInundationConfiguration.class) != null) {
            return (GridsCrossSectionsInundationConfiguration) toProject.getManager(toManagerName, GridsCrossSectionsInundationConfiguration.class);
        }

        RmaFile wcFile = fromManager.getWatershedConfigurationPath();
        WatershedConfiguration toWc = null;
        if (wcFile != null) {
            // The watershed configuration is resolved by absolute path in the source project and
            // copied under its own name, with the caller's progress monitor passed along.
            WatershedConfiguration fromIc = (WatershedConfiguration) fromProject.getManagerByPath(wcFile.getAbsolutePath(), WatershedConfiguration.class);
            CopyManager<WatershedConfiguration> iaCopyManager = lookupCopyManager(fromIc);
            toWc = iaCopyManager.copyManager(fromProject, toProject, fromIc, fromIc.getName(), duplicateSuffix, pm);
        }

        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        // The prefix is lowercased to match the filter, which lowercases each canonical path. A
        // dot must follow the prefix, so "g2.gridsCsIc" is left out when the source is
        // "g.gridsCsIc".
        final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex).toLowerCase() : mgrPath.toLowerCase();
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                try {
                    String lowerCasePath = pathname.getCanonicalPath().toLowerCase();
                    return lowerCasePath.startsWith(mgrPrefix + ".") && !(lowerCasePath.endsWith(".bak"));
                } catch (IOException ex) {
                    // A file whose canonical path cannot be resolved is logged at SEVERE and
                    // skipped, and the listing of the other files goes on.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                return false;
            }
        });

        GridsCrossSectionsInundationConfiguration toManager = new GridsCrossSectionsInundationConfiguration();
        String toCCPICFileName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/inundation data/grids cross sections configuration/";
        FileManager fm = FileManagerImpl.getFileManager();
        // The suffix is cut from the unlowercased absolute path by the prefix length, so its
        // original case survives. With prefix "/d/g", "/d/G.gridsCsIc" yields ".gridsCsIc" and
        // becomes "<output>/B.gridsCsIc" for target file name "B".
        for (File file : mgrFiles) {
            // Files take the target name, keeping the text after the source base name.
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toCCPICFileName + file.getAbsolutePath().substring(mgrPrefix.length())));
        }

        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + toCCPICFileName + ".gridsCsIc");
        toManager.setFile(toImpactAreaSetFile);
        toManager.readData();
        // Events are deleted after readData has loaded them from the copied file, so saveData
        // writes the configuration back without them.
        toManager.deleteEvents();
        if (toWc != null) {
            // Links the copy to the target project's watershed configuration rather than the
            // source one.
            toManager.setWatershedConfiguration(toWc.getName(), toWc.getFile());
        }
        toManager.setName(toManagerName);
        // Writes the event removal, watershed link and new name back to the copied ".gridsCsIc"
        // file before the manager is registered.
        toManager.saveData();
        toProject.addManager(toManager);
        return toManager;
    }

}
