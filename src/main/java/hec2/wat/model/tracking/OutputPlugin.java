package hec2.wat.model.tracking;

import hec.model.OutputVariable;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * Interface to get output variable computations for a ModelAlternative
 * and request the computing of them. Var computations are all done at once.
 * this may not be most efficient implementation but allows all the vars to be 
 * computed by each plugin 1 at a time instead of jumping around.
 * 
 *
 */
public interface OutputPlugin
{
  /**
   * Get the available variables for this plugin
   * 
   * @param modelAlternative the ModelAlternative to compute for
   * @return - The available variables
   */
   public List<OutputVariable> getAvailOutputVariables (
       ModelAlternative modelAlternative);
   
   /**
    * Compute the specified Output Variables for this Model Alternative.  Do
    * them all at once.
    * 
    * @param outputVariables - The Variables to compute.
    * 
    * @param modelAlternative - The ModelAlternative to compute the for
    * @return True if computation succeeded False otherwise
    */
   public boolean computeOutputVariables ( 
           List<OutputVariable> outputVariables, 
           ModelAlternative modelAlternative);
   
   /**
    * Checks whether the OutputPlugin has output variables for a specific
    * model alternative. 
    * 
    * @param ma
    * @return True if there are output variables. 
    */
   public boolean hasOutputVariables (ModelAlternative ma);
}
