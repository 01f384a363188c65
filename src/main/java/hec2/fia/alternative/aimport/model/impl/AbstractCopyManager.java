/*
 * Base for copy handlers that provides lookupCopyManager. Handlers use it to find the CopyManager
 * for each manager that the object they are copying depends on.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;

import java.util.Collection;

import rma.util.lookup.Lookup;

public abstract class AbstractCopyManager {

    /**
     * A null manager gets a pass-through handler whose copyManager returns its input, so the
     * caller receives null without having to check first. Otherwise the first Lookup handler that
     * accepts the manager's runtime class wins, and null is returned when none accepts it.
     */
    public <X> CopyManager<X> lookupCopyManager(X mgr) {
        if (mgr == null) {
            return new NullCopyManager<X>();
        }

        Collection<? extends CopyManager> lookupAll = Lookup.getDefault().lookupAll(CopyManager.class);
        for (CopyManager copyManager : lookupAll) {
            if (copyManager.canHandleManager(mgr.getClass())) {
                return (CopyManager<X>) copyManager;
            }
        }
        return null;
    }

    /**
     * Accepts every class and "copies" by returning the source object untouched.
     */
    private class NullCopyManager<T> extends AbstractCopyManager implements CopyManager<T> {

        public NullCopyManager() {
        }

        @Override
        public boolean canHandleManager(Class clazz) {
            return true;
        }

        @Override
        public T copyManager(Project fromProject, Project toProject, T fromManager, String newName, String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException {
            return fromManager;
        }
    }
}
