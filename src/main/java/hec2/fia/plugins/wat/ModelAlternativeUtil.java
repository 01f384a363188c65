/*
 * Resolves a model alternative to the Alternative of the same name held by the current project's
 * managers; a null argument gives null.
 */
package hec2.fia.plugins.wat;

import com.rma.model.Project;

import hec2.fia.alternative.model.Alternative;
import hec2.plugin.model.ModelAlternative;

public class ModelAlternativeUtil
{
    public static Alternative getAlternative(ModelAlternative modelAlt)
    {
        if (modelAlt == null)
            return null;
        
        String name = modelAlt.getName();
        Alternative alternative = (Alternative) Project.getCurrentProject().getManager(name, Alternative.class);
        return alternative;
    }
}
