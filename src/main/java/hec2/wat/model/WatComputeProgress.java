/*
 * Compute-progress contract that is also told which model alternative is computing.
 */
package hec2.wat.model;

import com.rma.model.ComputeProgress;

public interface WatComputeProgress extends ComputeProgress 
{

	public void setComputingModelAlternative( hec2.plugin.model.ModelAlternative modelAlt );
}
