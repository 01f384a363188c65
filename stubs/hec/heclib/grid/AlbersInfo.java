/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The description of a grid on an Albers equal-area projection.
 */
package hec.heclib.grid;

public class AlbersInfo extends GridInfo
{
	protected String _projectionUnits;

	public AlbersInfo()
	{
	}

	public String getProjectionUnits()
	{
		return _projectionUnits;
	}
}
