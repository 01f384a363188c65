/*
 * Copies a holdout inundation configuration into another project. An existing same-named holdout
 * configuration in the target ends the call immediately. Otherwise the linked watershed
 * configuration is copied first, through the copy manager from lookupCopyManager. Next, the source
 * manager file and every non-.bak sibling sharing its base name and a dot are copied into the
 * target's holdouts folder, renamed to the converted target name with their suffixes kept. A fresh
 * configuration then reads the copied .holdoutIc file, gets the target name and copied watershed
 * link, and is saved and registered.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class HoldoutInundationConfigurationCopyManager
		extends AbstractCopyManager
		implements CopyManager<HoldoutInundationConfiguration>  {

	@Override
    public boolean canHandleManager(Class ma) {
        // True when ma is HoldoutInundationConfiguration or a supertype or interface of it.
        return ma.isAssignableFrom(HoldoutInundationConfiguration.class);
    }

	@Override
    public HoldoutInundationConfiguration copyManager(Project fromProject, Project toProject,
		HoldoutInundationConfiguration fromManager,
        final String toManagerName, final String duplicateSuffix, ProgressMonitor pm)
			throws AlternativeImportException {

		// The existing manager is returned without copying any files or the watershed
		// configuration.
		if (toProject.getManager(toManagerName, HoldoutInundationConfiguration.class) != null){
			return (HoldoutInundationConfiguration) toProject.getManager(toManagerName, HoldoutInundationConfiguration.class);
		}
		HoldoutInundationConfiguration hic = null;
		RmaFile wcFile = fromManager.getWatershedConfigurationPath();
		WatershedConfiguration toWc = null;
		if (wcFile != null) {
			WatershedConfiguration fromIc = (WatershedConfiguration) fromProject.getManagerByPath(wcFile.getAbsolutePath(), WatershedConfiguration.class);
			CopyManager<WatershedConfiguration> iaCopyManager = lookupCopyManager(fromIc);
			// The watershed copy keeps its source name plus the shared duplicateSuffix handling;
			// its result is linked after readData.
			toWc = iaCopyManager.copyManager(fromProject, toProject, fromIc, fromIc.getName(), duplicateSuffix, pm);
		}
		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int dotIndex = mgrPath.lastIndexOf('.');
		// Extension removed and lowercased: "Run1.holdoutIc" also matches "run1.dat"; the name
		// must be followed by a dot, so "run10.holdoutIc" does not match.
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
		hic = new HoldoutInundationConfiguration();
		String toHoldoutIcName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/inundation data/holdouts/";
		FileManager fm = FileManagerImpl.getFileManager();
        // Files are renamed to the target name in the destination directory, keeping their suffixes.
        String fromMgrName = mgrFile.getName();
        // For "Run1.holdoutIc" this is 4, the length of "Run1"; a manager file name with no dot
        // uses its full length.
        int fromBaseLength = fromMgrName.lastIndexOf('.') >= 0 ? fromMgrName.lastIndexOf('.') : fromMgrName.length();
        // Math.min keeps substring in range for a name shorter than fromBaseLength, giving an
        // empty suffix; otherwise "Run1.dat" becomes the target name plus ".dat".
        for (File file : mgrFiles) {
            // we have to copy the configuration manager's files
            String toFileName = toHoldoutIcName + file.getName().substring(Math.min(fromBaseLength, file.getName().length()));
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toFileName));
        }
        // This path names the copy of the source's .holdoutIc file made in the loop.
        RmaFile toHoldoutAreaFile = fm.getFile(toOutputDirectory + toHoldoutIcName + ".holdoutIc");
		hic.setFile(toHoldoutAreaFile);
		// The name and watershed link are set after reading, so the saved file holds the target
		// values.
		hic.readData();
        hic.deleteEvents();
        hic.setName(toManagerName);
		if (toWc != null) {
			hic.setWatershedConfiguration(toWc.getName(), toWc.getFile());
		}
		hic.saveData();
		// Added to the target project only once its data is saved.
		toProject.addManager(hic);

		return hic;
    }
}
