/*
 * Copies an alternative together with the managers it refers to: impact area set, boundary set,
 * inundation configuration, structure inventory, impact response, critical infrastructure,
 * agriculture inventory and warning issuance. Each dependency goes through the handler that
 * lookupCopyManager finds for it and keeps its source name. The source alternative is then written
 * into the target's alternatives folder and reloaded as a new Alternative. Its county shapefile
 * files are copied alongside it, its links are pointed at the copied dependencies, and it is saved
 * and registered.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.boundaries.model.BoundaryManager;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.model.EcamCountyShapefileDataSource;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.model.ImpactAreaSetManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.python.google.common.io.Files;

import rma.util.RMAIO;

public class AlternativeCopyManager extends AbstractCopyManager implements CopyManager<Alternative> {

    @Override
    public boolean canHandleManager(Class clazz) {
        // Matches Alternative or a supertype of it, which is the test the controller relies on.
        return clazz.isAssignableFrom(Alternative.class);
    }

    @Override
    public Alternative copyManager(Project fromProject, Project toProject, Alternative fromAlternative, String toManagerName, String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
        // An alternative with the same name already in the target is returned as is, and none of
        // its dependencies are copied.
        if (toProject.getManager(toManagerName, Alternative.class) != null) {
            return (Alternative) toProject.getManager(toManagerName, Alternative.class);
        }

        // The monitor may be null, so every report is guarded. Progress runs 10, 20, 30, 40, 60,
        // 80, and the controller adds 100 at the end.
        if (pm != null) {
            pm.setProgress(10);
            pm.setMessage("Importing Emergency Planning Zones");
        }
        String impactAreaSetName = fromAlternative.getImpactAreaSetName();

        ImpactAreaSetManager toISet = null;
        // A null or empty name, or a name the source project does not know, leaves toISet null,
        // and the alternative's impact area link is then not reset below.
        if (impactAreaSetName != null && !impactAreaSetName.isEmpty()) {
            ImpactAreaSetManager isSet = (ImpactAreaSetManager) fromProject.getManager(impactAreaSetName, ImpactAreaSetManager.class);
            if (isSet != null) {
                CopyManager<ImpactAreaSetManager> iaCopyManager = lookupCopyManager(isSet);
                // Dependencies keep their source names and get a null monitor, so they add nothing
                // to the progress display.
                toISet = iaCopyManager.copyManager(fromProject, toProject, isSet, isSet.getName(), duplicateSuffix, null);
            }
        }

        if (pm != null) {
            pm.setProgress(20);
            pm.setMessage("Importing Bounadries");
        }
        String boundarySetName = fromAlternative.getBoundarySetName();
        BoundaryManager toBoundarySet = null;
        if (boundarySetName != null && !boundarySetName.isEmpty()) {
            BoundaryManager boundarySet = (BoundaryManager) fromProject.getManager(boundarySetName, BoundaryManager.class);
            if (boundarySet != null) {
                CopyManager<BoundaryManager> boundaryCopyManasger = lookupCopyManager(boundarySet);
                toBoundarySet = boundaryCopyManasger.copyManager(fromProject, toProject, boundarySet, boundarySet.getName(), duplicateSuffix, null);
            }
        }

        if (pm != null) {
            pm.setProgress(30);
            pm.setMessage("Importing Inundation Configurations");
        }
        String icName = fromAlternative.getInundationConfigurationName();
        InundationConfiguration toIc = null;
        if (icName != null && !icName.isEmpty()) {
            InundationConfiguration ic = (InundationConfiguration) fromProject.getManager(icName, InundationConfiguration.class);
            if (ic != null) {
                CopyManager<InundationConfiguration> icCopyManager = lookupCopyManager(ic);
                // Only this dependency tolerates a missing handler: it posts a message and the
                // import continues without the inundation link.
                if (icCopyManager == null) {
                    if (pm != null) {
                        pm.setMessage("Unable to import Inundation Configuration: \"" + ic.getName() + "\". An import service was not found.");
                    }

                } else {
                    toIc = icCopyManager.copyManager(fromProject, toProject, ic, ic.getName(), duplicateSuffix, null);
                }
            }
        }

        if (pm != null) {
            pm.setProgress(40);
            pm.setMessage("Importing Structure Inventories and Critical Infrastructure");
        }
        RmaFile inventoryPath = fromAlternative.getStructureInventoryPath();
        Manager toSm = null;
        if (inventoryPath != null) {
            // These three dependencies are stored by file path, so they are looked up by the
            // absolute path and not by name.
            Manager sm = fromProject.getManagerByPath(inventoryPath.getAbsolutePath(), Manager.class);
            if (sm != null) {
                CopyManager<Manager> smCopyManager = lookupCopyManager(sm);
                toSm = smCopyManager.copyManager(fromProject, toProject, sm, sm.getName(), duplicateSuffix, null);
            }
        }

        RmaFile impactResposne = fromAlternative.getImpactResponsePath();
        Manager toIr = null;
        if (impactResposne != null) {
            Manager ir = fromProject.getManagerByPath(impactResposne.getAbsolutePath(), Manager.class);
            if (ir != null) {
                CopyManager<Manager> irCopyManager = lookupCopyManager(ir);
                // The impact response handler is the only dependency copy that receives the
                // caller's monitor and may report into it.
                toIr = irCopyManager.copyManager(fromProject, toProject, ir, ir.getName(), duplicateSuffix, pm);
            }
        }

        RmaFile criticalInfrastructure = fromAlternative.getCriticalInfrastructurePath();
        Manager toCi = null;
        if (criticalInfrastructure != null) {
            Manager sm = fromProject.getManagerByPath(criticalInfrastructure.getAbsolutePath(), Manager.class);
            if (sm != null) {
                CopyManager<Manager> smCopyManager = lookupCopyManager(sm);
                toCi = smCopyManager.copyManager(fromProject, toProject, sm, sm.getName(), duplicateSuffix, null);
            }
        }




        if (pm != null) {
            pm.setProgress(60);
            pm.setMessage("Importing Agriculture");
        }
        String agInvName = fromAlternative.getAgricultureInventoryName();
        AgricultureManager toAgMgr = null;
        if (agInvName != null && !agInvName.isEmpty()) {
            AgricultureManager agMgr = (AgricultureManager) fromProject.getManager(agInvName, AgricultureManager.class);
            if (agMgr != null) {
                CopyManager<AgricultureManager> agCopyManager = lookupCopyManager(agMgr);
                toAgMgr = agCopyManager.copyManager(fromProject, toProject, agMgr, agMgr.getName(), duplicateSuffix, null);
            }
        }

        //if the alternative already exists in the target project, append the duplicate suffix
        if (toProject.getManager(toManagerName, Alternative.class) != null) {
            toManagerName += duplicateSuffix;
        }

        if (pm != null) {
            pm.setMessage("Importing Warning Issuance");
        }
        RmaFile warningIssuancePAth = fromAlternative.getWarningIssuancePath();
        Manager toWarningIssuanceManager = null;
        if (warningIssuancePAth != null) {
            Manager sm = fromProject.getManagerByPath(warningIssuancePAth.getAbsolutePath(), Manager.class);
            if (sm != null) {
                CopyManager<Manager> smCopyManager = lookupCopyManager(sm);
                toWarningIssuanceManager = smCopyManager.copyManager(fromProject, toProject, sm, sm.getName(), duplicateSuffix, null);
            }
        }

        if (pm != null) {
            pm.setProgress(80);
            pm.setMessage("Saving Alternative Data.");
        }
        String toAltFileName = RMAIO.userNameToFileName(toManagerName);
        RmaFile toAlternativeFile = FileManagerImpl.getFileManager().getFile(toProject.getProjectDirectory() + "/alternatives/" + toAltFileName + "." + "alternative");
        String toAlternativeDirectory = toAlternativeFile.getParentFile().getAbsolutePath();
        // a study without alternatives has no alternatives folder yet
        new java.io.File(toAlternativeDirectory).mkdirs();

        // The source writes its own settings into the target file, and the new Alternative reads
        // them back. The setters below then repoint the links at the copied managers; a link whose
        // dependency was not copied stays as it was read.
        fromAlternative.saveData(toAlternativeFile);

        Alternative toAlternative = new Alternative();
        toAlternative.setFile(toAlternativeFile);

        toAlternative.readData();

        // The name is set after readData so that the name loaded from the source file is replaced.
        toAlternative.setName(toManagerName);

        //copy the county shapefile
        EcamCountyShapefileDataSource fromCountyShapefileDataSource = fromAlternative.getCountyShapeFileDataSource();
        // With no data source or no shapefile path, the shapefile step is skipped.
        RmaFile fromShapefilePath = fromCountyShapefileDataSource != null ? fromCountyShapefileDataSource.getShapefilePath() : null;

        EcamCountyShapefileDataSource toCountyShapefileDataSource = toAlternative.getCountyShapeFileDataSource();
        if (fromShapefilePath != null && toCountyShapefileDataSource != null) {
            final String fileName = RMAIO.getFileNameNoExtension(fromShapefilePath.getName());
            // Matches by base-name prefix: for "counties.shp" it picks up "counties.shp",
            // "counties.dbf", "counties.prj" and so on from the source folder.
            File[] listFiles = fromShapefilePath.getParentFile().listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(fileName);
                }
            });
            for (File file : listFiles) {
                try {
                    // Files go into the shared alternatives folder. An IOException on one file is
                    // ignored and the loop moves on to the next.
                    Files.copy(file, new File(toAlternativeDirectory + "/" + file.getName()));
                    if (file.getAbsolutePath().toLowerCase().endsWith(".shp")) {
                        // Only the .shp file becomes the new data source path; the other files
                        // just need to sit beside it.
                        toCountyShapefileDataSource.setShapefilePath(new RmaFile(toAlternativeDirectory + "/" + file.getName()));
                        toAlternative.setCountyShapeFileDataSource(toCountyShapefileDataSource);
                    }

                } catch (IOException ioe) {
                }
            }
        }

        // Links are replaced only for dependencies that were actually copied.
        if (toAgMgr != null) {
            toAlternative.setAgricultureInventory(toAgMgr.getName(), toAgMgr.getFile());
        }
        if (toSm != null) {
            toAlternative.setStructureInventory(toSm.getName(), toSm.getFile());
        }

        if (toBoundarySet != null) {
            toAlternative.setBoundarySet(toBoundarySet.getName(), toBoundarySet.getFile());
        }
        if (toIc != null) {
            toAlternative.setInundationConfiguration(toIc.getName(), ((Manager) toIc).getFile());
        }
        if (toCi != null) {
            toAlternative.setCriticalInfrastructure(toCi.getName(), toCi.getFile());
        }

        if (toWarningIssuanceManager != null) {
            toAlternative.setWarningIssuanceScenario(toWarningIssuanceManager.getName(), toWarningIssuanceManager.getFile());
        }

        if (toIr != null) {
            toAlternative.setImpactResponse(toIr.getName(), toIr.getFile());
        }

        if (toISet != null) {
            toAlternative.setImpactAreaSet(toISet.getName(), toISet.getFile());

        }

        // Saved before it is registered, so the target project receives an alternative whose file
        // already holds the repointed links.
        toAlternative.saveData();
        toProject.addManager(toAlternative);

        return toAlternative;

    }

    /**
     * Looks up the handler for a new ImpactAreaSetManager, calls it with null projects and empty
     * names, then prints a line.
     */
    public static void main(String[] args) throws AlternativeImportException {
        CopyManager<ImpactAreaSetManager> iaCopyManager = new AlternativeCopyManager().lookupCopyManager(new ImpactAreaSetManager());
        iaCopyManager.copyManager(null, null, new ImpactAreaSetManager(), "", "", null);
        System.out.println("HERE");


    }
}
