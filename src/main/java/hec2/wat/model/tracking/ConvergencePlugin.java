package hec2.wat.model.tracking;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * The Interface for Plugins that want to provide Convergence Variables
 */
public interface ConvergencePlugin
{   
    /**
     * Get the available convergence variables for this plugin.
     * @param modelAlt
     * @return
     */
    public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative modelAlt);
    
    /**
     * Given a List of Convergence Variables, its up to the plugin to compute a value for
     * each variable in the list. This List is generated from the 
     * getAvailConvVariables.
     * @param availVariables
     * @param modelAlt
     * @return True if computations succeeded.
     */
    public boolean computeConvVariables(List<ConvergenceVariable> availVariables, ModelAlternative modelAlt);
}
