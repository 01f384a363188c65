/*
 * Copies a simulation from one project into another, or returns the target project's simulation of
 * the same name if there is one. The source simulation is first written to a new file under the
 * target's simulation directory. Each alternative record is then rebuilt: its alternative and time
 * window are copied through copy managers found with lookupCopyManager. Records with no
 * alternative name, or whose alternative is missing from the source project, are dropped. The
 * rebuilt list is set on the new simulation, which is saved and then added to the target project.
 */
package hec2.fia.simulation.simport;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.alternative.aimport.model.impl.AbstractCopyManager;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.TimeWindow;
import hec2.fia.simulation.model.AlternativeRecord;
import hec2.fia.simulation.model.Simulation;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Simulation import will copy the given Project's Simulation. The alternatives
 * and time windows referenced by the simulation are copied through their own
 * copy managers.
 *
 */
public class SimulationImport extends AbstractCopyManager implements CopyManager<Simulation> {

    /**
     * True when the given class is Simulation itself or a supertype of it.
     */
    public boolean canHandleManager(Class clazz) {
        return clazz.isAssignableFrom(Simulation.class);
    }

    @Override
    public Simulation copyManager(Project fromProject, Project toProject, Simulation fromManager, String toManagerName,
            String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException
    {
        // A same-named simulation already in the target is returned unchanged, and the progress
        // monitor is not updated.
        if (toProject.getManager(toManagerName, Simulation.class) != null) {
            return (Simulation) toProject.getManager(toManagerName, Simulation.class);
        }

        if (pm != null) {
            pm.setProgress(10);
            pm.setMessage("Importing Simulation " + toManagerName);
        }

        //copy Simulation
        String toSimFileName = RMAIO.userNameToFileName(toManagerName);
        // The target path is the project directory plus "/simulation/", the name converted to a
        // file name, and Simulation.EXTENSION.
        RmaFile toSimulationFile = FileManagerImpl.getFileManager().getFile(
                toProject.getProjectDirectory() + "/simulation/" + toSimFileName + "." + Simulation.EXTENSION);
        toSimulationFile.getParentFile().getAbsolutePath();
        // Saves the source data into the target file before the new simulation object exists; the
        // final saveData writes it again once the rebuilt record list is set.
        fromManager.saveData(toSimulationFile);
        Simulation toSimulation = new Simulation();
        toSimulation.setFile(toSimulationFile);
        toSimulation.setName(toManagerName);
        toSimulation.setDescription(fromManager.getDescription());
        List<AlternativeRecord> alternativeList = fromManager.getAlternativeList();

        List<AlternativeRecord> newAlternativeList = new ArrayList<>();
        for (AlternativeRecord alternativeRecord : alternativeList) {
            String alternativeName = alternativeRecord.getAlternativeName();
            if (alternativeName == null || alternativeName.isEmpty()) {
                continue;
            }
            Alternative fromAlterantive;
            // The alternative is found by name in the source project and copied under its own name
            // with the same suffix and no progress monitor.
            fromAlterantive = fromProject.getManager(alternativeName, Alternative.class);
            Alternative toAlternative = null;
            if (fromAlterantive != null) {
                CopyManager<Alternative> altCopyManager = lookupCopyManager(fromAlterantive);
                toAlternative = altCopyManager.copyManager(fromProject, toProject, fromAlterantive,
                        fromAlterantive.getName(), duplicateSuffix, null);
            }
            // Records whose alternative is missing from the source project are dropped, like
            // records without an alternative name.
            if (toAlternative == null) {
                continue;
            }
            // A time window missing from the source project does not drop the record; the record
            // keeps a null time window file and an empty time window name.
            TimeWindow fromTimeWindow = fromProject.getManager(alternativeRecord.getTimeWindowName(), TimeWindow.class);
            TimeWindow toTimeWindow = null;
            if (fromTimeWindow != null) {
                CopyManager<TimeWindow> altCopyManager = lookupCopyManager(fromTimeWindow);
                toTimeWindow = altCopyManager.copyManager(fromProject, toProject, fromTimeWindow,
                        fromTimeWindow.getName(), duplicateSuffix, null);
            }

            AlternativeRecord newAlternativeRecord = new AlternativeRecord();
            // toAlternative is non-null here, as records with a missing alternative were skipped.
            newAlternativeRecord.setAlternativeFile(toAlternative.getFile());
            newAlternativeRecord.setAlternativeName(toAlternative.getName());
            newAlternativeRecord.setDssRecord(alternativeRecord.getDssRecord());
            newAlternativeRecord.setEventName(alternativeRecord.getEventName());
            newAlternativeRecord.setStartOffset(alternativeRecord.getStartOffset());
           
            newAlternativeRecord.setTimeWindowFile(toTimeWindow != null ? toTimeWindow.getFile() : null);
            newAlternativeRecord.setTimeWindowName(toTimeWindow != null ? toTimeWindow.getName() : "");
            newAlternativeList.add(newAlternativeRecord);
        }
        toSimulation.setAlternativeList(newAlternativeList);

        toSimulation.saveData();
        // The simulation is registered with the target project only after its data has been saved.
        toProject.addManager(toSimulation);
        return toSimulation;
    }

}
