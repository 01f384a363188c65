/*
 * Renames a shapefile-backed manager by copying each file that shares the old base name to the new
 * base name in the same directory. It then points the manager and its project proxy at the new
 * file, and finally deletes the old files. getShapefileFiles supplies one list of those files,
 * which both the copy loop and the delete loop use. If any copy fails, the errors are shown
 * together and the command returns false before the manager is touched.
 */
package hec2.fia.storageareas.commands;

import com.rma.commands.RenameManagerCmd;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.windows.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAIO;

public class RenameStorageAreaManagerCmd extends RenameManagerCmd
{
    public RenameStorageAreaManagerCmd(Manager manager, String newName, String newDesc, String newFile)
    {
        super(manager, newName, newDesc, newFile);
    }

    @Override
    public boolean doCommand()
    {
        startCommand();

        _origName = _manager.getName();
        _origDesc = _manager.getDescription();
        _origFile = _manager.getFile().getAbsolutePath();

        // copy the shapefile files with the new name
        RmaFile oldFile = _manager.getFile();

        // The list is gathered once from the old file, so the files copied now are exactly the
        // ones deleted at the end.
        List<File> shapefileFiles = getShapefileFiles(oldFile);

        int idx = -1;

        // Only the name part of the new path is used, minus its last extension: "C:/p/newArea.shp"
        // gives "newArea". The copies go into each source file's own directory, not into the new
        // path's directory.
        String newFileName = new File(_newFile).getName();
        if((idx = newFileName.lastIndexOf('.')) >= 0)
            newFileName = newFileName.substring(0, idx);

        StringBuilder errorBuffer = new StringBuilder();

        for(File shapefileFile : shapefileFiles)
        {
            File parentFile = shapefileFile.getParentFile();
            String name = shapefileFile.getName();

            String extension = "";
            int nidx;
            // The last dot is used, matching how the sibling files were selected, so the old
            // base name is never carried over to the new name.
            if((nidx = name.lastIndexOf(".")) >= 0)
                extension = name.substring(nidx);

            // A source "oldArea.dbf" yields its parent directory plus "newArea.dbf", so each file
            // keeps its own extension.
            String dstFilePath = parentFile.getAbsolutePath() + File.separator + newFileName + extension;

            try
            {
                Files.copy(shapefileFile.toPath(), new File(dstFilePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException ex)
            {
                // Failures are collected instead of stopping the loop, so every file that could
                // not be copied appears in one message.
                errorBuffer.append("\n")
                        .append(shapefileFile.getAbsolutePath())
                        .append("\n")
                        .append("to")
                        .append("\n")
                        .append(dstFilePath)
                        .append("\n")
                        .append("Reason: ")
                        .append(ex.getMessage());
            }
        }

        if(errorBuffer.length() > 0)
        {
            String msg = "The following files failed to copy:\n" + errorBuffer.toString();
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg, "Error");
            // Returning here leaves the manager, its proxy and the old files unchanged; any copies
            // made before the failure stay on disk.
            return false;
        }

        _manager.setName(_newName);
        _manager.setDescription(_newDesc);
        RmaFile newRmaFile = FileManagerImpl.getFileManager().getFile(_newFile);
        _manager.setFile(newRmaFile);

        Project project;
        if ((project = _manager.getProject()) != null)
        {
            // The project's proxy gets the same name, description and file, so the project listing
            // matches the manager.
            ManagerProxy proxy = project.getManagerProxy(_manager);
            if (proxy != null)
            {
                proxy.setName(_newName);
                proxy.setDescription(_newDesc);
                proxy.setFile(newRmaFile);
            }

            project.setModified(true);
        }

        // delete the OLD files after all the manager info has been saved correctly
        String oldBaseName = oldFile.getName();
        if((idx = oldBaseName.lastIndexOf('.')) >= 0)
            oldBaseName = oldBaseName.substring(0, idx);
        // If the base names are equal, the copies overwrote the old files themselves. On a
        // case-insensitive file system that also holds when only case differs. Deleting then would
        // remove the renamed data, so the comparison ignores case.
        if(!newFileName.equalsIgnoreCase(oldBaseName))
            for(File shapefileFile : shapefileFiles)
                shapefileFile.delete();

        _manager.setModified(true);
        
        finishCommand();

        return true;
    }

    /**
     * Get the other files in the name sharing shapefile "application".
     * @param shapefile the shapefile whose sharing brethren you seek
     * @return the list of sharing files
     */
    private List<File> getShapefileFiles(File shapefile)
    {
        List<File> shapefileFiles = new ArrayList<File>();

        String shapeFileName = shapefile.getName();

        int idx = -1;
        if((idx = shapeFileName.lastIndexOf('.')) >= 0)
            shapeFileName = shapeFileName.substring(0, idx);

        File parentFile = shapefile.getParentFile();

        final String finalShpFileNameNoExt = shapeFileName;
        // A file matches when its name, with only the last extension removed, equals the base name
        // exactly, case included. For "lakes.shp", both "lakes.dbf" and "lakes.shp" match, while
        // "lakes.shp.xml" leaves "lakes.shp" and does not.
        File[] listFiles = parentFile.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                String name = pathname.getName();
                int idx = -1;
                if((idx = name.lastIndexOf('.')) >= 0)
                    name = name.substring(0, idx);

                if(name.equals(finalShpFileNameNoExt))
                    return true;
                return false;
            }
        });

        shapefileFiles.addAll(Arrays.asList(listFiles));

        return shapefileFiles;
    }

}
