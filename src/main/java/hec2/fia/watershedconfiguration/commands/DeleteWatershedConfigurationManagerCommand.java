package hec2.fia.watershedconfiguration.commands;

import com.rma.commands.DeleteManagerCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deletes a watershed configuration manager and then removes every sibling file whose name starts
 * with the manager file's base name.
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
            File parentFile = file.getParentFile();
            File[] listFiles = parentFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName();
                    // Prefix match is loose: base name "Main" also deletes "Main2.watershedconfig"
                    // and "Main_hg.shp", which is how the high-ground shapefile set gets removed.
                    if (name.startsWith(mgrFileName)) {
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
