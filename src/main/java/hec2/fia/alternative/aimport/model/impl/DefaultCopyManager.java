/*
 * Copy manager that claims no manager class, since canHandleManager always returns false, and
 * throws UnsupportedOperationException from every copyManager call, so it never copies anything.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;

public class DefaultCopyManager implements CopyManager<Manager> {

    @Override
    public boolean canHandleManager(Class clazz) {
        return false;
    }

    @Override
    public Manager copyManager(Project fromProject, Project toProject, Manager fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm)
            throws AlternativeImportException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
