package hec2.fia.watershedconfiguration.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deletes a watershed configuration manager and then removes the sibling files that start with
 * the manager file's name, and its high-ground shapefile set (the base name plus "_hg").
 */
public class DeleteWatershedConfigurationManagerCommand extends DeleteManagerCmd{

    public DeleteWatershedConfigurationManagerCommand(Manager mgr) {
        super(mgr);
    }

    @Override
    public boolean doCommand() {
        boolean returnValue = super.doCommand();
        if (!returnValue) {
            return false;
        }
        
        if (_mgr != null && _mgr.getFile() != null) {
            RmaFile file = _mgr.getFile();
            String fileName = file.getName();
            int idx = -1;
            // Strips only the last extension, so "a.b.watershedconfig" yields prefix "a.b"; a name
            // with no dot is used whole.
            if ((idx = fileName.lastIndexOf('.')) >= 0) {
                fileName = fileName.substring(0, idx);
            }
            final String mgrFileName = fileName;
            final String mgrFileExtension = file.getName().substring(fileName.length());
            File parentFile = file.getParentFile();
            File[] listFiles = parentFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName();
                    // Only the manager's own file (and its "Main.watershedconfig.bak") and its
                    // high-ground shapefile set "Main_hg.*"; another configuration's files, such as
                    // "Main2.watershedconfig", "Main2_hg.shp" or "Main_hg.watershedconfig", stay.
                    if (name.startsWith(file.getName()) || (name.startsWith(mgrFileName + "_hg.") && !name.startsWith(mgrFileName + "_hg" + mgrFileExtension))) {
                        return true;
                    }
                    return false;
                }
            });

            for (File listFile : listFiles) {
                // A failed delete is logged and skipped; the result still reflects only the
                // superclass command.
                if (!listFile.delete()) {
                    Logger.getLogger(DeleteWatershedConfigurationManagerCommand.class.getName()).log(Level.WARNING, "Unable to delete file: {0}", listFile.getAbsolutePath());
                }
            }
            return returnValue;
        }
        // With no manager file there is nothing to clean up, so this reports success.
        return true;
    }
    
}
