package hec2.fia.simulation.simport;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.alternative.aimport.model.impl.AbstractCopyManager;
import hec2.fia.model.TimeWindow;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * TimeWindow import will copy a time window manager.
 */
public class TimeWindowCopyManager extends AbstractCopyManager implements CopyManager<TimeWindow> {

    /**
     * Matches TimeWindow and any of its supertypes, as with the other copy managers.
     */
    public boolean canHandleManager(Class clazz) {
        return clazz.isAssignableFrom(TimeWindow.class);
    }

    /**
     * The resulting time window can have the same name as the original source
     * project's timewindow, or the user can name it using the following string.
     */
    @Override
    public TimeWindow copyManager(Project fromProject, Project toProject, TimeWindow fromManager, String toManagerName,
            String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException
    {
        // An existing time window with the target name is returned unchanged, so shared time
        // windows are copied once per import.
        if (toProject.getManager(toManagerName, TimeWindow.class) != null) {
            return (TimeWindow) toProject.getManager(toManagerName, TimeWindow.class);
        }

        //copy the time window file together with all files sharing its base name
        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int idx = mgrPath.lastIndexOf('.');
        // The prefix is the manager file path without its extension, lower-cased so matching
        // ignores case; for "C:/p/tw/Base.tw" it is "c:/p/tw/base".
        final String mgrPrefix = idx >= 0 ? mgrPath.substring(0, idx).toLowerCase() : mgrPath.toLowerCase();
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                try {
                    // Canonical paths are compared against an absolute prefix, so a link or
                    // relative segment in the folder can make sibling files fail to match.
                    String lowerCasePath = pathname.getCanonicalPath().toLowerCase();
                    // Files whose name is the prefix itself or the prefix followed by an extension
                    // are taken, so "base.tw" matches but "base2.tw" does not; backup files ending
                    // in ".bak" are skipped.
                    return (lowerCasePath.equals(mgrPrefix) || lowerCasePath.startsWith(mgrPrefix + "."))
                            && !lowerCasePath.endsWith(".bak");
                } catch (IOException ex) {
                    // A file whose canonical path cannot be resolved is logged and left out
                    // instead of aborting the whole copy.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    return false;
                }
            }
        });

        String fromProjectDirectory = fromProject.getProjectDirectory();
        String fromManagerFilePath = fromManager.getFile().getParentFile().getAbsolutePath();
        // The manager's folder relative to the source project root; this assumes the manager file
        // lives inside the source project directory, otherwise substring fails or yields a wrong
        // path.
        String projectSubDirectory = fromManagerFilePath.substring(fromProjectDirectory.length());

        TimeWindow toTimeWindowManager = new TimeWindow();
        String toOutputDirectory = toProject.getProjectDirectory() + projectSubDirectory;
        FileManager fm = FileManagerImpl.getFileManager();
        // listFiles returns null when the folder cannot be read, which would throw here.
        for (File file : mgrFiles) {
            String absPath = file.getAbsolutePath();
            String fileName = RMAIO.getFileFromPath(absPath);
            fm.copyFile(fm.getFile(file.getAbsolutePath()),
                    fm.getFile(toOutputDirectory + File.separator + fileName));
        }
        // The new manager points at the copy of the main file, so it reads the copied data, then
        // takes the new name and is saved again.
        RmaFile toXSectionFile = fm.getFile(toOutputDirectory + File.separator
                + RMAIO.getFileFromPath(fromManager.getFile().getAbsolutePath()));
        toTimeWindowManager.setFile(toXSectionFile);
        toTimeWindowManager.readData();
        toTimeWindowManager.setName(toManagerName);
        toTimeWindowManager.saveData();
        toProject.addManager(toTimeWindowManager);
        return toTimeWindowManager;
    }

}
