/*
 * Copies a holdout grids inundation configuration between projects. A same-named configuration
 * already in the target is returned at once. Otherwise the linked watershed configuration is
 * copied first, then every non-.bak file beside the source file whose name starts with its base
 * name and a dot is copied to the target's holdout grids folder under the converted target name. A
 * new configuration then reads the copied .holdoutGridsIc file, takes the target name and copied
 * watershed link, and is saved and added to the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class HoldoutGridsInundationConfigurationCopyManager
		extends AbstractCopyManager
		implements CopyManager<HoldoutGridsInundationConfiguration>  {

	@Override
    public boolean canHandleManager(Class ma) {
        // True when ma is HoldoutGridsInundationConfiguration or any supertype or interface of it.
        return ma.isAssignableFrom(HoldoutGridsInundationConfiguration.class);
    }

	@Override
    public HoldoutGridsInundationConfiguration copyManager(Project fromProject, Project toProject,
		HoldoutGridsInundationConfiguration fromManager,
        final String toManagerName, final String duplicateSuffix, ProgressMonitor pm)
			throws AlternativeImportException {

		// Returning the existing manager skips all copying, including the watershed configuration.
		if (toProject.getManager(toManagerName, HoldoutGridsInundationConfiguration.class) != null){
			return (HoldoutGridsInundationConfiguration) toProject.getManager(toManagerName, HoldoutGridsInundationConfiguration.class);
		}
		HoldoutGridsInundationConfiguration gic = null;
		RmaFile wcFile = fromManager.getWatershedConfigurationPath();
		WatershedConfiguration toWc = null;
		// The watershed copy reuses the source watershed name with the same duplicateSuffix and is
		// linked to the new configuration after it is read.
		if (wcFile != null) {
			WatershedConfiguration fromIc = (WatershedConfiguration) fromProject.getManagerByPath(wcFile.getAbsolutePath(), WatershedConfiguration.class);
			CopyManager<WatershedConfiguration> iaCopyManager = lookupCopyManager(fromIc);
			toWc = iaCopyManager.copyManager(fromProject, toProject, fromIc, fromIc.getName(), duplicateSuffix, pm);
		}
		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int dotIndex = mgrPath.lastIndexOf('.');
		// Drops the extension and lowercases, so "Run1.holdoutGridsIc" and "run1.dat" both match;
		// the name must be followed by a dot, so "run10.holdoutGridsIc" does not match.
		final String mgrPrefix = dotIndex >= 0 ?  mgrPath.substring(0, dotIndex).toLowerCase() : mgrPath.toLowerCase();
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                try {
                    String lowerCasePath = pathname.getCanonicalPath().toLowerCase();
                    return lowerCasePath.startsWith(mgrPrefix + ".") && !lowerCasePath.endsWith(".bak");
                }
                catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                return false;
            }
        });
		gic = new HoldoutGridsInundationConfiguration();
		// Converted once and used for every copied file and for the .holdoutGridsIc path.
		String toCCPICFileName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/inundation data/holdout grids/";
		FileManager fm = FileManagerImpl.getFileManager();
        // Copied files take the target name, keeping any text after the original base name.
        String fromFileName = mgrFile.getName();
        int fromDot = fromFileName.lastIndexOf('.');
        // For "Run1.holdoutGridsIc", fromDot is 4, so "Run1.dat".substring(4) gives ".dat"; a name
        // with no dot uses its whole length.
        int fromBaseLength = fromDot >= 0 ? fromDot : fromFileName.length();
        for (File file : mgrFiles) {
            // we have to copy the configuration manager's files
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toCCPICFileName + file.getName().substring(fromBaseLength)));
        }
        // The copy of the source manager file, carrying the same extension, is what the new
        // configuration reads.
        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + toCCPICFileName + ".holdoutGridsIc");
		gic.setFile(toImpactAreaSetFile);
		// Read before the name and link are set, so those values override what the copied file
		// held when saveData runs.
		gic.readData();
        gic.deleteEvents();
        gic.setName(toManagerName);
		if (toWc!= null) {
			gic.setWatershedConfiguration(toWc.getName(), toWc.getFile());
		}
		gic.saveData();
		// Registered after saving, so the project holds a manager whose file already carries the
		// target name.
		toProject.addManager(gic);

		return gic;
    }
}
