/*
 * Runs one alternative import off the event thread through the shared import controller, passing
 * null for both the rename map and the import options, and yields no result.
 */
package hec2.fia.alternative.aimport.ui;

import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportController;

import javax.swing.SwingWorker;

public class ImportWorker extends SwingWorker<Object, Object> {

    private final String mSimulationName;
    private final Project mToProject;
    private final Project mFromProject;

    public ImportWorker(Project fromProject, Project toProject, String alternativeName) {
        this.mFromProject = fromProject;
        this.mToProject = toProject;
        this.mSimulationName = alternativeName;
    }

    @Override

    protected Object doInBackground() throws Exception {

        AlternativeImportController controller = AlternativeImportController.getDefault();
        // Any exception from runImport is held by the SwingWorker and surfaces from get().
        controller.runImport(mFromProject, mToProject, mSimulationName, null, null);

        return null;
    }
}
