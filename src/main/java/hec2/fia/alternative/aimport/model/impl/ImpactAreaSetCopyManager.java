/*
 * Copies an impact area set into another project. A same-named set already in the target is
 * returned unchanged. Otherwise every non-.bak file beside the source file whose path is the
 * source path without extension, or that plus a dot and more, is copied into the impact area
 * folder, renamed to the converted target name plus its last extension. A new manager then reads
 * the copied file with ImpactAreaSetManager.EXTENSION, takes the target name, is saved and is
 * added to the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.model.ImpactAreaFolderFactory;
import hec2.fia.model.ImpactAreaSetManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class ImpactAreaSetCopyManager extends AbstractCopyManager implements CopyManager<ImpactAreaSetManager>  {

	@Override
    public boolean canHandleManager(Class ma) {
        // True when ma is ImpactAreaSetManager or one of its supertypes or interfaces.
        return ma.isAssignableFrom(ImpactAreaSetManager.class);
    }

	@Override
    public ImpactAreaSetManager copyManager(Project fromProject, Project toProject, ImpactAreaSetManager fromManager,
        final String toManagerName, final String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
		// Nothing is copied when the target already has a set under this name.
		if (toProject.getManager(toManagerName, ImpactAreaSetManager.class) != null){
			return (ImpactAreaSetManager) toProject.getManager(toManagerName, ImpactAreaSetManager.class);
		}
		ImpactAreaSetManager iaMgr = null;

		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		int dotIndex = mgrPath.lastIndexOf('.');
		// Prefix match here is case-sensitive and requires a dot after the prefix, so "areas" does
		// not match "areas2.shp".
		final String mgrPrefix = dotIndex >= 0 ?  mgrPath.substring(0, dotIndex) : mgrPath;
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                String path = pathname.getAbsolutePath();
                // A file named exactly the extension-less source path is also accepted, alongside
                // any suffixed sibling.
                return (path.equals(mgrPrefix) || path.startsWith(mgrPrefix + ".")) && !path.toLowerCase().endsWith(".bak");
            }
        });
		iaMgr = new ImpactAreaSetManager();
		String toImpactAreaSetFileName = RMAIO.userNameToFileName(toManagerName);
        final Project currentProject = Project.getCurrentProject();
        // The destination folder comes from the directory holding the current project's project
        // file.
        File impactAreaFolder = ImpactAreaFolderFactory.createImpactAreaFolder(currentProject.getProjectFile().getParentFile(), "");
        String toOutputDirectory = impactAreaFolder.getAbsolutePath();
		FileManager fm = FileManagerImpl.getFileManager();
        for (File file : mgrFiles) {
            // we have to copy the impact area manager's files
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            // Only the text from the last dot is kept, so "areas.shp" becomes T.shp and
            // "areas.shp.xml" becomes T.xml for converted target name T.
            String ext = dotIndex != -1 ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + File.separator + toImpactAreaSetFileName + ext));
        }
        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + File.separator + toImpactAreaSetFileName + ImpactAreaSetManager.EXTENSION);
		iaMgr.setFile(toImpactAreaSetFile);
		// Reading precedes setName, so the saved set carries the target name.
		iaMgr.readData();
        iaMgr.setName(toManagerName);
		iaMgr.saveData();
		toProject.addManager(iaMgr);
		return iaMgr;
    }

}
