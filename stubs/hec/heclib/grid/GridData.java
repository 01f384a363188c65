/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The cell values of a grid record, row by row from the lower left cell.
 */
package hec.heclib.grid;

public class GridData implements java.io.Serializable
{
	private float[] _data;

	public GridData()
	{
	}

	public GridData(float[] data)
	{
		_data = data;
	}

	public float[] getData()
	{
		return _data;
	}
}
