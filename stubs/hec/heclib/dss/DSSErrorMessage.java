/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The last error of a DSS file access.
 */
package hec.heclib.dss;

public class DSSErrorMessage
{
	public String errorMessage;
	public Object severity;
	public Object errorType;

	public DSSErrorMessage()
	{
	}

	public Object message()
	{
		return errorMessage;
	}
}
