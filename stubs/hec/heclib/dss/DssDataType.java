/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The type of a time series' values, shown as the container's type text.
 */
package hec.heclib.dss;

public enum DssDataType
{
	PER_AVER("PER-AVER");

	private final String _text;

	DssDataType(String text)
	{
		_text = text;
	}

	@Override
	public String toString()
	{
		return _text;
	}
}
