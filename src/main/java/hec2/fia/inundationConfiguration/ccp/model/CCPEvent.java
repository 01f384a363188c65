package hec2.fia.inundationConfiguration.ccp.model;

import hec2.fia.inundationConfiguration.model.InundationConfigurationEvent;

/**
 * One event of a CCP inundation configuration: the F part of the stage or flow records of its
 * computation points in the configuration's DSS file.
 */
public class CCPEvent implements InundationConfigurationEvent
{
	private String mName;

	public CCPEvent()
	{
		this("");
	}

	public CCPEvent(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	@Override
	public String getComputeEventName()
	{
		// The name used in a compute is the F part itself.
		return mName;
	}

	/** the value of a stage or time not found in the DSS file */
	@Override
	public float getUndefinedValue()
	{
		// Negative infinity marks a missing stage or time; it compares lower than any real value.
		return Float.NEGATIVE_INFINITY;
	}

	@Override
	public String toString()
	{
		return mName;
	}
}
