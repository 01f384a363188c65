package hec2.wat.plugin;

import com.rma.model.Project;

/**
 * An optional interface for Rule plugins to save and load their 'Save Project As'
 * data during WAT's save routines.
 */
public interface SaveProjectAsPlugin {

    /**
     * Indicates the plugin should be able to get whatever additional data it
     * needs to save to the clone project from the given project.
     * @param project the current project
     * @param clone the clone of the project to be saved
     * @return true if the save was successful
     */
    public boolean saveProjectAs(Project project, Project clone);
}
