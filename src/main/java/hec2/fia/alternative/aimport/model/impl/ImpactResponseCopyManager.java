/*
 * Copies an impact response manager into another project. copyManager returns a same-named manager
 * already in the target; otherwise it copies each non-.bak sibling whose path equals the source
 * path without extension, or starts with it and a dot. Files go into the target's impact response
 * folder under the converted target name plus their last extension. A new manager reads the copied
 * .impactresponse file, takes the target name, is saved and is added to the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.impactresponse.model.ImpactResponseManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class ImpactResponseCopyManager extends AbstractCopyManager implements CopyManager<ImpactResponseManager>  {

	@Override
	public boolean canHandleManager(Class ma) {
		// True when ma is ImpactResponseManager or any supertype or interface of it.
		return ma.isAssignableFrom(ImpactResponseManager.class);
	}

	@Override
	public ImpactResponseManager copyManager(Project fromProject, Project toProject, ImpactResponseManager fromManager,
			final String toManagerName, final String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
		
		// An existing manager of this name is reused and no files are copied.
		if (toProject.getManager(toManagerName, ImpactResponseManager.class) != null) {
			return (ImpactResponseManager) toProject.getManager(toManagerName, ImpactResponseManager.class);
		}
		
		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int dotIndex = mgrPath.lastIndexOf('.');
		// Case-sensitive prefix; only the bare prefix or the prefix followed
		// by a dot matches, so "resp" does not match "resp2.impactresponse".
		final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) : mgrPath;

		File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
			@Override
            public boolean accept(File pathname) {
				return (pathname.getAbsolutePath().startsWith(mgrPrefix + ".")
						|| pathname.getAbsolutePath().equals(mgrPrefix)) &&
						!pathname.getAbsolutePath().toLowerCase().endsWith(".bak");
			}
		});

		ImpactResponseManager toWarningManager = new ImpactResponseManager();
		String toWarningFile = RMAIO.userNameToFileName(toManagerName);
		String toOutputDirectory = toProject.getProjectDirectory() + "/inventory/impact response/";
		FileManager fm = FileManagerImpl.getFileManager();

		for (File file : mgrFiles) {
			String absPath = file.getAbsolutePath();
			dotIndex = absPath.lastIndexOf("."); //$NON-NLS-1$
			// Text from the last dot onward becomes the extension, so "resp.impactresponse" is
			// copied as T.impactresponse for converted target name T.
			String ext = dotIndex != -1 ? absPath.substring(dotIndex) : ""; //$NON-NLS-1$
			fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toWarningFile + ext));
		}

		RmaFile toBoundaryFile = fm.getFile(toOutputDirectory + toWarningFile  + ".impactresponse"); //$NON-NLS-1$
		toWarningManager.setFile(toBoundaryFile);
		// Loads the copied file first; setName then replaces the name before saveData.
		toWarningManager.readData();
		toWarningManager.setName(toManagerName);
		toWarningManager.saveData();
		toProject.addManager(toWarningManager);
		return toWarningManager;
	}

}
