package hec2.wat.model;

import java.io.Serializable;

@Deprecated 
/**
	Use the one in hec2.plugin.model instead
*/

public class ModelAlternative extends hec2.plugin.model.ModelAlternative implements Serializable, Cloneable
{
	private static final long serialVersionUID = 5572358698322808414L;

	
	/**
	 * Creates a new instance of ModelAlternative 
	 */
	public ModelAlternative()
	{
  	 super();
	}

	/**
	 * Returns null when the stored compute options are not this package's ComputeOptions type.
	 */
	@Override
	public ComputeOptions getComputeOptions()
	{
		ComputeOptions retval = null;
		hec2.plugin.model.ComputeOptions co = super.getComputeOptions();
		if( co instanceof ComputeOptions)
		{
			retval = (ComputeOptions)co;
		}
		return retval;
	}
}
