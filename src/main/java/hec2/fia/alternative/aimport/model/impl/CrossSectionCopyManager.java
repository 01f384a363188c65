/*
 * Copies a cross-section manager's files into the same relative subfolder of another project,
 * keeping their file names, then registers the copy under a new name. If a manager of this type
 * already has that name in the target project, it is returned unchanged. The source folder is
 * filtered by a lowercased base-name prefix. The target folder is found by stripping the source
 * project directory from the manager's folder path. The copy is read from its file, renamed, saved
 * and added.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.xsection.model.XSectionManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class CrossSectionCopyManager extends AbstractCopyManager implements CopyManager<XSectionManager> {

    @Override
    public boolean canHandleManager(Class clazz) {
        // True when clazz is XSectionManager or one of its supertypes or interfaces.
        return clazz.isAssignableFrom(XSectionManager.class);
    }

    @Override
    public XSectionManager copyManager(Project fromProject, Project toProject, final XSectionManager fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm)
            throws AlternativeImportException {
        // Reuses an existing manager with the target name instead of copying again.
        if (toProject.getManager(toManagerName, XSectionManager.class) != null) {
            return (XSectionManager) toProject.getManager(toManagerName, XSectionManager.class);
        }

        // name based file filter
        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        // The prefix is lowercased, and the filter compares it with lowercased canonical paths, so
        // case differences do not stop a match. Unlike the other filters here, no dot is required
        // after the prefix.
        final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex).toLowerCase() : mgrPath.toLowerCase();
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                try {
                    String lowerCasePath = pathname.getCanonicalPath().toLowerCase();
                    return lowerCasePath.startsWith(mgrPrefix) && !(lowerCasePath.endsWith(".bak"));
                } catch (IOException ex) {
                    // A file whose canonical path cannot be resolved is logged and left out, and
                    // the listing of the other files goes on.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                return false;
            }
        });

        String fromProjectDirectory = fromProject.getProjectDirectory();
        String fromManagerFilePath = fromManager.getFile().getParentFile().getAbsolutePath();
        // The subfolder is the manager folder path with the source project directory's length cut
        // off. With project "/p" and folder "/p/xs/data" it is "/xs/data". This relies on the
        // folder lying under the project directory.
        String projectSubDirectory = fromManagerFilePath.substring(fromProjectDirectory.length());
        XSectionManager toXSectionManager = new XSectionManager();
        String toOutputDirectory = toProject.getProjectDirectory() + projectSubDirectory;
        FileManager fm = FileManagerImpl.getFileManager();
        for (File file : mgrFiles) {
            String absPath = file.getAbsolutePath();
            String fileName = RMAIO.getFileFromPath(absPath);
            // Copies keep their source file names; only the folder changes to the matching place
            // in the target project.
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + File.separator + fileName));
        }

        // The new manager opens the copied counterpart of the source file. toManagerName changes
        // only the name set below, not the file name.
        RmaFile toXSectionFile = fm.getFile(toOutputDirectory + File.separator + RMAIO.getFileFromPath(fromManager.getFile().getAbsolutePath()));
        toXSectionManager.setFile(toXSectionFile);
        toXSectionManager.readData();
        toXSectionManager.setName(toManagerName);
        toXSectionManager.saveData();
        toProject.addManager(toXSectionManager);
        return toXSectionManager;
    }

}
