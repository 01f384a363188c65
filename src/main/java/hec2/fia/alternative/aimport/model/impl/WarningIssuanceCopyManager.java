/*
 * Copies a warning issuance manager from one project into another. If the target already has a
 * manager with the requested name, that one is returned and nothing is copied. Otherwise the files
 * of the source's shapefile map go into the target's maps folder, and every sibling file that
 * shares the manager file's base name goes into the warning issuance scenario folder under the new
 * name. A new manager is then loaded from the copied file, renamed, pointed at the copied .shp
 * when there is one, saved and registered with the target project.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeMap;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.model.lifesim.Time;
import hec2.fia.warningissuance.model.WarningIssuanceManager;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import rma.util.RMAIO;

public class WarningIssuanceCopyManager extends AbstractCopyManager implements CopyManager<WarningIssuanceManager>{
    @Override
    public boolean canHandleManager(Class clazz) {
        // isAssignableFrom is called on the argument, so this is true when the given class is
        // WarningIssuanceManager or one of its supertypes.
        return clazz.isAssignableFrom(WarningIssuanceManager.class);    
    }

    @Override
    public WarningIssuanceManager copyManager(Project fromProject, final Project toProject, WarningIssuanceManager fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
        //Check to see if there is already a WarningIssuanceManager with the same name that we should reuse
        if ( toProject.getManager(toManagerName, WarningIssuanceManager.class) != null ){
            return (WarningIssuanceManager) toProject.getManager(toManagerName, WarningIssuanceManager.class);
        }
        
        Time warningIssuanceTime = fromManager.getWarningIssuanceTime();
        final AiShapeMap shapeFileMap = warningIssuanceTime.getShapeFileMap();
        // an "All Structures" issuance has no warning-region shapefile to copy
        List filenames = shapeFileMap != null ? shapeFileMap.getFilenames() : java.util.Collections.emptyList();
        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        // For example, "/proj/x/Old.warningIssuance" gives the prefix "/proj/x/Old". Every
        // non-.bak file in that directory whose path is the prefix or starts with it followed by
        // a dot is copied below.
        final String mgrPrefix =  dotIndex >= 0 ? mgrPath.substring(0,dotIndex) :  mgrPath;
        File [] mgrFiles =  mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getAbsolutePath();
                return (path.startsWith(mgrPrefix + ".") || path.equals(mgrPrefix)) && !path.toLowerCase().endsWith(".bak");
            }
        });

        RmaFile destShpFile = null;
        FileManager fm = FileManagerImpl.getFileManager();
        for ( Object filename : filenames){
            String filePath = filename.toString();
            RmaFile file = new RmaFile(filePath);
            // Each map file keeps its own file name and is placed directly in the target's maps
            // folder.
            RmaFile destFile = fm.getFile(toProject.getProjectDirectory() + File.separator + "maps/" +file.getName()  );
            if ( filePath.toLowerCase().endsWith(".shp") ){
                // If more than one listed file ends in .shp, the last one in the list becomes the
                // map the new manager points at.
                destShpFile = destFile;
            }
            fm.copyFile(file, destFile );
        }
        WarningIssuanceManager toWarningManager = new WarningIssuanceManager();
        String toWarningFile = RMAIO.userNameToFileName(toManagerName );
        String toOutputDirectory = toProject.getProjectDirectory() + "/warning issuance scenario/";
        for ( File file : mgrFiles ){
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            // The extension is taken from the last dot onward. For example,
            // "/proj/x/Old.warningIssuance" is copied to the output folder as the file-name form
            // of toManagerName followed by ".warningIssuance".
            String ext = (dotIndex != -1 ) ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toWarningFile + ext));
        }

        // The manager reads the copied .warningIssuance file, so this must come after the copy
        // loop. The name is set after reading, so the copied contents are loaded first and then
        // given the new name.
        RmaFile toBoundaryFile =fm.getFile(toOutputDirectory + toWarningFile + "." + "warningIssuance");
        toWarningManager.setFile(toBoundaryFile);
        toWarningManager.readData();
        toWarningManager.setName(toManagerName);
        // With no copied .shp, the manager keeps whatever shapefile map readData loaded from the
        // copied file.
        if ( destShpFile != null ){
            toWarningManager.getWarningIssuanceTime().setShapeFileMap(new AiShapeMap(destShpFile.getAbsolutePath()));
            toProject.addMap(new MapIdentifier(destShpFile.getAbsolutePath()));
        }
        // Saving writes the new name and map back to the copied file before the manager is added
        // to the target project.
        toWarningManager.saveData();
        toProject.addManager(toWarningManager);
        return toWarningManager;
    }
}
