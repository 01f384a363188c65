/*
 * Deletes a stream alignment manager and then every file in its file's folder whose name starts
 * with the manager file's base name, logging each file that cannot be removed.
 */
package hec2.fia.streamalignment.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.xsection.commands.DeleteCrossSectionManagerCommand;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeleteStreamAlignmentManagerCommand extends DeleteManagerCmd {

    public DeleteStreamAlignmentManagerCommand(Manager mgr) {
        super(mgr);
    }

    @Override
    public boolean doCommand() {
        // The manager is deleted first; its file name is still read from it afterward, and only
        // when the deletion succeeded.
        boolean success = super.doCommand();
        if (!success) {
            return false;
        }
        RmaFile file = _mgr.getFile();
        String fileName = file.getName();
        // Cutting just after the last dot keeps the dot in the prefix: for river.sa the prefix is
        // river., which matches river.sa and river.idx but not rivers.sa; with no dot the whole
        // name is the prefix.
        int idx = -1;
        if ((idx = fileName.lastIndexOf('.')) >= 0) {
            fileName = fileName.substring(0, idx + 1);
        }
        final String mgrFileName = fileName;
        File parentFile = file.getParentFile();
        File[] listFiles = parentFile.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (name.startsWith(mgrFileName)) {
                    return true;
                }
                return false;
            }
        });
        for (File listedFile : listFiles) {
            if(!listedFile.delete()){
                Logger.getLogger(DeleteCrossSectionManagerCommand.class.getName()).log(Level.WARNING, "Unable to delete file: "+listedFile.getAbsolutePath());
            }
        }
        // Files that cannot be deleted only produce warnings; the result still reflects the
        // manager deletion.
        return success;
    }
}
