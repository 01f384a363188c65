/*
 * Copies a grids-only inundation configuration from one project into another. copyManager returns
 * any same-named configuration already in the target; otherwise it copies the linked watershed
 * configuration through the copy manager from lookupCopyManager. It then copies each non-.bak
 * sibling file sharing the source base name into the target's grids-only folder under the
 * converted target name. A new configuration is pointed at the copied .gridsIc file, read,
 * renamed, relinked, saved and added to the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class GridsOnlyInundationConfigurationCopyManager extends AbstractCopyManager implements CopyManager<GridsInundationConfiguration>  {

	/**
	 * True when ma is GridsInundationConfiguration or one of its supertypes or interfaces, so
	 * Object.class also matches.
	 */
	@Override
    public boolean canHandleManager(Class ma) {
        return ma.isAssignableFrom(GridsInundationConfiguration.class);
    }

	@Override
    public GridsInundationConfiguration copyManager(Project fromProject, Project toProject, GridsInundationConfiguration fromManager,
        final String toManagerName, final String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
		// A same-named configuration in the target is returned as is, so nothing is copied, not
		// even the watershed configuration, and a repeated import yields one manager.
		if (toProject.getManager(toManagerName, GridsInundationConfiguration.class) != null){
			return (GridsInundationConfiguration) toProject.getManager(toManagerName, GridsInundationConfiguration.class);
		}
		GridsInundationConfiguration gic = null;
		RmaFile wcFile = fromManager.getWatershedConfigurationPath();
		WatershedConfiguration toWc = null;
		// With no linked watershed configuration, the copy is saved without one; otherwise the
		// watershed copy keeps its source name and gets the same duplicateSuffix.
		if (wcFile != null) {
			WatershedConfiguration fromIc = (WatershedConfiguration) fromProject.getManagerByPath(wcFile.getAbsolutePath(), WatershedConfiguration.class);
			CopyManager<WatershedConfiguration> iaCopyManager = lookupCopyManager(fromIc);
			toWc = iaCopyManager.copyManager(fromProject, toProject, fromIc, fromIc.getName(), duplicateSuffix, pm);
		}
		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int dotIndex = mgrPath.lastIndexOf('.');
		// Everything from the last dot on is dropped and the result lowercased, so
		// "C:/p/Run1.gridsIc" matches "c:/p/run1.dat" too; the name must be followed by a dot, so
		// "run10.gridsIc" does not match.
		final String mgrPrefix = dotIndex >= 0 ?  mgrPath.substring(0, dotIndex).toLowerCase() : mgrPath.toLowerCase();
		// Its length marks where each matched file's suffix begins in the renaming loop.
		final String fromBaseName = new File(dotIndex >= 0 ? mgrPath.substring(0, dotIndex) : mgrPath).getName();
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
		gic = new GridsInundationConfiguration();
		String toCCPICFileName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/inundation data/grids only configuration/";
		FileManager fm = FileManagerImpl.getFileManager();
        // Files are copied with the source name part replaced by the target file name, keeping
        // their extensions.
        for (File file : mgrFiles) {
            // we have to copy the configuration manager's files
            String toFileName = toCCPICFileName + file.getName().substring(fromBaseName.length());
            // With fromBaseName "Run1" and converted target name T, Run1.dat is copied as T.dat
            // and Run1.gridsIc as T.gridsIc.
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toFileName));
        }
        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + toCCPICFileName + ".gridsIc");
		gic.setFile(toImpactAreaSetFile);
		// Reading comes first, so the name and watershed link set next replace whatever the copied
		// file held before saveData writes it.
		gic.readData();
        gic.deleteEvents();
        gic.setName(toManagerName);
		if (toWc!= null) {
			gic.setWatershedConfiguration(toWc.getName(), toWc.getFile());
		}
		gic.saveData();
		// Added only after saveData, so the registered manager's file already holds the target
		// name.
		toProject.addManager(gic);

		return gic;
    }
}
