/*
 * Saves a manager under a new name. It first saves the current manager's data to the new file,
 * then creates a new manager of the same class in the project and has it read that file. It then
 * copies the side files named after the old manager next to the new file, under the new name. The
 * new manager is named and described after readData, so those values replace anything read from
 * the file. Only a successful second save sets the success flag. The file copy runs whether or not
 * the save succeeded, and doCommand returns true.
 */
package hec2.fia.agriculture.agricultureapi.action;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.io.File;
import java.util.List;

import rma.util.RMAIO;

public class SaveAsAgricultureCommand extends SaveManagerAsCmd {

    public SaveAsAgricultureCommand(Manager mgr, String name, String description, RmaFile file) {
        super(mgr, name, description, file);
    }

    @Override
    public boolean doCommand() {
        if (_manager.saveData(_newFile)) {
            _newManager = _manager.getProject().createManager(_manager.getClass().getName(), _newName, _newDescription);
            if (_newManager != null) {
                _newManager.setFile(_newFile);
                _newManager.readData();

                _newManager.setName(_newName);
                _newManager.setDescription(_newDescription);
                _manager.getProject().addManager(_newManager);

                if (_newManager.saveData()) {
                    _savedSuccessfully = true;
                }

            }
        }

        // Lists plain files next to the old file whose names are the manager name, alone or followed
        // by a dot, either as typed or in file-name form; directories are skipped.
        List<String> fileList = FileManagerImpl.getFileManager().list(_manager.getFile().getParent(), 
            (dir, name) -> {
              File f = new File(dir.getAbsolutePath() + File.separator + name);
              if (f.isDirectory()) {
                return false;
              }
              String mgrName = _manager.getName();
              String mgrFileName = RMAIO.userNameToFileName(mgrName);
              return name.equals(mgrName) || name.startsWith(mgrName + ".")
                  || name.equals(mgrFileName) || name.startsWith(mgrFileName + ".");
            }, false);
      
        for (String filePath : fileList) {
            File fromFile = new File(filePath);
            String fromFileName = fromFile.getName();

            // The extension starts at the first dot. A file named crops.v1.xml is copied under the
            // new file-name form plus .v1.xml. A name with no dot, or one starting with a dot, is
            // copied with no extension.
            int indexOfDot = fromFileName.indexOf('.');
            String toFileName =  fromFileName;
            String ext="";

            if (indexOfDot>0) {
              ext= fromFileName.substring(indexOfDot);
              fromFileName = fromFileName.substring(0,indexOfDot);
            }

            toFileName = RMAIO.userNameToFileName(_newName) + ext;
            File toFile = new File(_newFile.getParent() + File.separator + toFileName);
            FileManagerImpl.getFileManager().copyFile(new RmaFile(filePath), new RmaFile(toFile.getAbsolutePath()));
        }

        return true;
    }
}
