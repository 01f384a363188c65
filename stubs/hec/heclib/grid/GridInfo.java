/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The description of a grid record (cells, position, units, value
 * range), kept with the grid in this stand-in's DSS record store; a grid's pathname holds its
 * start (D part) and end (E part) as "01JAN2000:0100".
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GridInfo implements Serializable
{
	protected double _cellSize;
	protected double _lowerLeftCellX;
	protected double _lowerLeftCellY;
	protected int _numberOfCellsX;
	protected int _numberOfCellsY;
	protected String _spatialReferenceSystem;
	protected String _dataUnits;
	protected double _minValue = Double.POSITIVE_INFINITY;
	protected double _maxValue = Double.NEGATIVE_INFINITY;

	public GridInfo()
	{
	}

	public double getCellSize() { return _cellSize; }
	public double getLowerLeftCellX() { return _lowerLeftCellX; }
	public double getLowerLeftCellY() { return _lowerLeftCellY; }
	public int getNumberOfCellsX() { return _numberOfCellsX; }
	public int getNumberOfCellsY() { return _numberOfCellsY; }
	public String getSpatialReferenceSystem() { return _spatialReferenceSystem; }
	public String getDataUnits() { return _dataUnits; }
	public double getMaxValue() { return _maxValue; }
	public double getMinValue() { return _minValue; }
	public double getMaxDataValue() { return _maxValue; }
	public double getMinDataValue() { return _minValue; }

	/**
	 * Takes the value range from the grid's cells (missing cells, NaN or -901 and below, left out).
	 */
	public void updateRange(GridData data)
	{
		if (data == null || data.getData() == null)
		{
			return;
		}
		_minValue = Double.POSITIVE_INFINITY;
		_maxValue = Double.NEGATIVE_INFINITY;
		for (float v : data.getData())
		{
			if (!Float.isNaN(v) && v > -901f)
			{
				_minValue = Math.min(_minValue, v);
				_maxValue = Math.max(_maxValue, v);
			}
		}
	}

	/**
	 * A deep copy of the grid description.
	 */
	public static GridInfo copy(GridInfo info)
	{
		if (info == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(info);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
			{
				return (GridInfo) in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void setFromPart(String pathname, int part, HecTime time)
	{
		String[] parts = (pathname == null ? "" : pathname.trim()).split("/", -1);
		String text = parts.length > part + 1 ? parts[part + 1].trim() : "";
		time.set(text.replace(':', ' '));
	}

	/**
	 * Sets the time to the grid's start, the D part of its pathname.
	 */
	public static void getStartTimeFromPath(String pathname, HecTime time)
	{
		setFromPart(pathname, 3, time);
	}

	/**
	 * Sets the time to the grid's end, the E part of its pathname.
	 */
	public static void getEndTimeFromPath(String pathname, HecTime time)
	{
		setFromPart(pathname, 4, time);
	}
}
