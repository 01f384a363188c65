/*
 * Contract for copying one kind of project manager into another project; implementations are found
 * through Lookup by testing canHandleManager.
 */
package hec2.fia.alternative.aimport.model;

import com.rma.model.Project;

public interface CopyManager<T> {

    public boolean canHandleManager(Class clazz);

    public T copyManager(Project fromProject, Project toProject, T fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm) throws AlternativeImportException;
}
