/*
 * Singleton that runs the import of one alternative from a source project into a target project.
 * runImport asks Lookup for the registered CopyManager handlers and hands the work to the first
 * one that accepts Alternative. After a successful copy it can carry over the source coordinate
 * system, and it then saves both projects. Progress goes to one monitor held by the singleton; the
 * default monitor prints messages to standard output and ignores the numbers.
 */
package hec2.fia.alternative.aimport.model;

import com.rma.model.Project;

import hec2.fia.alternative.model.Alternative;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.lookup.Lookup;

public class AlternativeImportController {

    private static final AlternativeImportController CONTROLLER = new AlternativeImportController();
    private static final Logger LOGGER = Logger.getLogger(AlternativeImportController.class.getName());

    public static final AlternativeImportController getDefault() {
        return CONTROLLER;
    }
    /**
     * This monitor is shared by every import run through the singleton, so setProgressMonitor
     * affects all later runImport calls until it is replaced.
     */
    private ProgressMonitor mProgressMonitor = new SimpleProgressMonitor();

    public void setProgressMonitor(ProgressMonitor monitor) {
        mProgressMonitor = monitor;
    }

    public void runImport(final Project fromProject, final Project toProject, String alternativeName, Object map, AlternativeImportOptions options) {

        Collection<? extends CopyManager> lookupAll = Lookup.getDefault().lookupAll(CopyManager.class);
        for (CopyManager copyManager : lookupAll) {
            if (copyManager.canHandleManager(Alternative.class)) {
                try {
                    // The same alternativeName is used both to find the source Alternative and as
                    // the target name. "IMPORTED" is the suffix that handlers may append when a
                    // name clashes.
                    copyManager.copyManager(fromProject, toProject, fromProject.getManager(alternativeName, Alternative.class), alternativeName, "IMPORTED", mProgressMonitor);
                    // A null options object skips the projection copy, even though a new
                    // AlternativeImportOptions would copy it by default.
                    if (options != null && options.getCopyProjection()) {
                        toProject.setCoordinateReferenceSystem(fromProject.getCoordinateReferenceSystem());
                    }
                    mProgressMonitor.setProgress(100);
                    // The projects are saved only when the copy did not throw. An
                    // AlternativeImportException is logged and swallowed, so the caller is not
                    // told that the import failed.
                    fromProject.saveProject();
                    toProject.saveProject();
                } catch (AlternativeImportException ex) {
                    LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                }
                // Only the first accepting handler ever runs, whether it succeeded or failed.
                break;
            }
        }


    }

    private class SimpleProgressMonitor implements ProgressMonitor {

        @Override
        public void setProgress(int progress) {
        }

        @Override
        public void setMessage(String message) {
            System.out.println("Message: " + message);
        }

        @Override
        public void setMaxProgress(int maxProgress) {
        }

        @Override
        public void setMinProgress(int minProgress) {
        }
    }
}
