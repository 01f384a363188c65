/*
 * Copies a watershed configuration into another project, together with the managers it links to.
 * If the target already holds a configuration with the requested name, that one is returned
 * unchanged. Otherwise each of the six linked files that is set (computation points, cross
 * sections, stream alignment, terrain grid, reservoirs, storage areas) is resolved to its source
 * manager by path. That manager is copied through the copy manager returned by lookupCopyManager.
 * Next, the configuration's own sibling files are copied under the new name, loaded, renamed and
 * relinked to each copied manager's name and file. Finally the configuration is saved and
 * registered.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.reservoirs.model.ReservoirManager;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class WatershedConfigurationCopyManager extends  AbstractCopyManager  implements CopyManager<WatershedConfiguration> {
    @Override
    public boolean canHandleManager(Class clazz) {
        // True when the given class is WatershedConfiguration or one of its supertypes, because
        // the check runs isAssignableFrom on the argument.
        return clazz.isAssignableFrom(WatershedConfiguration.class);
    }

    @Override
    public WatershedConfiguration copyManager(Project fromProject, Project toProject, WatershedConfiguration fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
        //Check to see if there is already a WatershedConfiguration with the same name that we should reuse
        if ( toProject.getManager(toManagerName, WatershedConfiguration.class) != null ){
            // Returning the existing configuration also skips copying every linked manager.
            return (WatershedConfiguration) toProject.getManager(toManagerName, WatershedConfiguration.class);
        }
        
        //copy over computation points (if there are any), then 
        //do things that set toManager fields.
        
        RmaFile fromCpFile = fromManager.getComputationPointsFile();
        // The linked managers are copied before the configuration itself, because their target
        // names and files are needed to relink it further down.
        ComputationPointManager toCCP = null;
        if ( fromCpFile != null ){
            ComputationPointManager fromCCP = (ComputationPointManager)fromProject.getManagerByPath(fromCpFile.getAbsolutePath(), ComputationPointManager.class);
            CopyManager<ComputationPointManager> ccpCopymanager = lookupCopyManager(fromCCP);
            // The linked manager is copied under its own source name, not toManagerName;
            // duplicateSuffix and pm are passed through as given.
            toCCP = ccpCopymanager.copyManager(fromProject, toProject, fromCCP, fromCCP.getName(), duplicateSuffix, pm);
        }
        
        
        RmaFile fromXsFile = fromManager.getCrossSectionsFile();
        XSectionManager toXsMgr = null;
        if ( fromXsFile != null ){
            XSectionManager fromXsMgr = (XSectionManager) fromProject.getManagerByPath(fromXsFile.getAbsolutePath(), XSectionManager.class);
            CopyManager<XSectionManager> xsCopymanager = lookupCopyManager(fromXsMgr);
            toXsMgr = xsCopymanager.copyManager(fromProject,toProject,fromXsMgr,fromXsMgr.getName(), duplicateSuffix, pm);
        }
        
        RmaFile fromStreamAlignFile = fromManager.getStreamAlignmentFile();
        // Despite the name, this ends up holding the container returned by the copy, which belongs
        // to the target project, and that is the one used to relink the stream alignment.
        StreamAlignmentContainer fromStreamAlgin = null;
        if ( fromStreamAlignFile != null ){
            StreamAlignmentContainer toStreamAlign = (StreamAlignmentContainer)fromProject.getManagerByPath(fromStreamAlignFile.getAbsolutePath(), StreamAlignmentContainer.class);
            CopyManager<StreamAlignmentContainer> xsCopymanager = lookupCopyManager(toStreamAlign);
            fromStreamAlgin = xsCopymanager.copyManager(fromProject, toProject, toStreamAlign, toStreamAlign.getName(), duplicateSuffix, pm);
        }
        
        RmaFile fromTerrainGridFile = fromManager.getTerrainGridFile();
        // As with the stream alignment, this holds the copied terrain map from the target project,
        // not the source one.
        TerrainModelMap fromTerrainMgr = null;
        if ( fromTerrainGridFile != null ){
            TerrainModelMap toTerrainMgr = (TerrainModelMap)fromProject.getManagerByPath(fromTerrainGridFile.getAbsolutePath(), TerrainModelMap.class);
            CopyManager<TerrainModelMap> xsCopymanager = lookupCopyManager(toTerrainMgr);
            fromTerrainMgr = xsCopymanager.copyManager(fromProject, toProject, toTerrainMgr, toTerrainMgr.getName(), duplicateSuffix, pm);
        }
        
        RmaFile fromReservoirFile = fromManager.getReservoirsPath();
        ReservoirManager toReservoirManager = null;
        if ( fromReservoirFile != null ){
            ReservoirManager fromReservoirManager = (ReservoirManager)fromProject.getManagerByPath(fromReservoirFile.getAbsolutePath(), ReservoirManager.class);
            CopyManager<ReservoirManager> resCopyManager = lookupCopyManager(fromReservoirManager);
            toReservoirManager = resCopyManager.copyManager(fromProject, toProject, fromReservoirManager, fromReservoirManager.getName(), duplicateSuffix, pm);
        }

        RmaFile fromStorageAreaFile = fromManager.getStorageAreasPath();
        StorageAreaManager toStorageAreaManager = null;
        if ( fromStorageAreaFile != null ){
            StorageAreaManager fromStorageAreaManager = (StorageAreaManager)fromProject.getManagerByPath(fromStorageAreaFile.getAbsolutePath(), StorageAreaManager.class);
            CopyManager<StorageAreaManager> saCopyManager = lookupCopyManager(fromStorageAreaManager);
            toStorageAreaManager = saCopyManager.copyManager(fromProject, toProject, fromStorageAreaManager, fromStorageAreaManager.getName(), duplicateSuffix, pm);
        }
        
        
        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        // For example, "/proj/w/Old.watershedconfig" gives the prefix "/proj/w/Old". Every
        // non-.bak file in that directory that is the prefix or starts with it plus a dot is copied.
        final String mgrPrefix =  dotIndex >= 0 ? mgrPath.substring(0,dotIndex) :  mgrPath;
        File [] mgrFiles =  mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getAbsolutePath();
                return (path.equals(mgrPrefix) || path.startsWith(mgrPrefix + ".")) && !path.toLowerCase().endsWith(".bak");
            }
        });

        WatershedConfiguration toManager = new WatershedConfiguration();

        String toWatershedConfigFileName = RMAIO.userNameToFileName(toManagerName );
        // The output folder is built with forward slashes and always ends in one, so the file name
        // can be appended directly.
        String toOutputDirectory = toProject.getProjectDirectory() + "/watershed/watershed configurations/";
        FileManager fm = FileManagerImpl.getFileManager();
        for ( File file : mgrFiles ){
            String absPath = file.getAbsolutePath();
            dotIndex = absPath.lastIndexOf(".");
            // For example, "/proj/w/Old.watershedconfig" becomes the file-name form of
            // toManagerName plus ".watershedconfig" in the output folder; other sibling files keep
            // their own extensions the same way.
            String ext = (dotIndex != -1 ) ? absPath.substring(dotIndex) : "";
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toWatershedConfigFileName + ext));
        }

        // The new configuration is loaded from the copied .watershedconfig, so the copy loop must
        // run first.
        RmaFile toImpactAreaSetFile =fm.getFile(toOutputDirectory + toWatershedConfigFileName + ".watershedconfig");
        toManager.setFile(toImpactAreaSetFile);
        toManager.readData();
        toManager.setName(toManagerName);
        // Each link is reset only when that linked manager was copied. Otherwise the link read
        // from the copied file is left as it was.
        if ( toCCP != null){
            toManager.setComputationPoints(toCCP.getName(), toCCP.getFile());
        }
        if ( toXsMgr != null){
            toManager.setCrossSections(toXsMgr.getName(), toXsMgr.getFile());
        }
        if ( fromStreamAlgin != null ){
            toManager.setStreamAlignment(fromStreamAlgin.getName(), fromStreamAlgin.getFile());
        }
        if ( fromTerrainMgr != null ){
            toManager.setTerrainGrid(fromTerrainMgr.getName(), fromTerrainMgr.getFile());
        }
        if ( toReservoirManager != null ){
            toManager.setReservoirs(toReservoirManager.getName(), toReservoirManager.getFile());
        }
        if ( toStorageAreaManager != null ){
            toManager.setStorageAreas(toStorageAreaManager.getName(), toStorageAreaManager.getFile());
        }
        // Saving persists the new name and links to the copied file, and only then is the
        // configuration added to the target project.
        toManager.saveData();
        toProject.addManager(toManager);
        return toManager;
    }
}
