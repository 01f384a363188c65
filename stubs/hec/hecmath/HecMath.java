/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The data set a math object works on.
 */
package hec.hecmath;

public class HecMath
{
	protected Object _data;

	public HecMath()
	{
	}

	public Object getData()
	{
		return _data;
	}
}
