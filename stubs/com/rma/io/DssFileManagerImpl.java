/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The program's DSS file manager: it reads and writes the records of
 * this stand-in's DSS record store (hec.heclib.dss.DssRecordFile, a format of the stand-in's own).
 */
package com.rma.io;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssRecordFile;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.ArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.StoreOption;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DssFileManagerImpl implements DssFileManager
{
	private static final DssFileManagerImpl INSTANCE = new DssFileManagerImpl();

	public DssFileManagerImpl()
	{
	}

	public static DssFileManager getDssFileManager()
	{
		return INSTANCE;
	}

	@Override
	public boolean doesDSSFileExist(String dssFileName)
	{
		return dssFileName != null && new File(dssFileName).isFile();
	}

	@Override
	public boolean recordExists(String dssFileName, String pathname)
	{
		return DssRecordFile.recordType(dssFileName, pathname) > 0;
	}

	@Override
	public boolean exists(DSSIdentifier dssId)
	{
		return recordExists(dssId.getFileName(), dssId.getDSSPath());
	}

	@Override
	public void close(String dssFileName)
	{
	}

	@Override
	public int getNumberOfRecords(String dssFileName)
	{
		return DssRecordFile.records(dssFileName).size();
	}

	/**
	 * @return 100/110 regular/irregular time series, 200 paired data, 300 text, 401 grid; -1 when there is no such record
	 */
	@Override
	public int getRecordType(String dssFileName, String pathname)
	{
		return DssRecordFile.recordType(dssFileName, pathname);
	}

	@Override
	public int getRecordType(DSSIdentifier dssId)
	{
		return getRecordType(dssId.getFileName(), dssId.getDSSPath());
	}

	/**
	 * The pathnames matching the identifier's pathname, whose parts are filters (empty or "*" match
	 * any part, "*" within a part stands for any text).
	 */
	@Override
	public Vector searchDSSPaths(DSSIdentifier dssId)
	{
		return new Vector<>(DssRecordFile.catalog(dssId.getFileName(), dssId.getDSSPath()));
	}

	/**
	 * @param scanText "A=x C=y ..." filters of the parts; parts not named match any
	 */
	@Override
	public Vector<String> searchDSSPaths(DSSIdentifier dssId, String scanText)
	{
		return new Vector<>(DssRecordFile.scan(dssId.getFileName(), scanText));
	}

	@Override
	public Vector searchDSSPaths(DSSIdentifier dssId, String a, String b, String c, String d, String e, String f)
	{
		return new Vector<>(DssRecordFile.catalog(dssId.getFileName(), new String[] {a, b, c, d, e, f}));
	}

	/**
	 * One condensed reference per data set: pathnames that differ only in their D part go together.
	 */
	@Override
	public Vector<CondensedReference> getCondensedCatalog(String dssFileName)
	{
		Map<String, List<String>> sets = new LinkedHashMap<>();
		for (String p : DssRecordFile.catalog(dssFileName, (String[]) null))
		{
			DSSPathname path = new DSSPathname(p);
			path.setDPart("");
			sets.computeIfAbsent(path.getPathname().toUpperCase(), k -> new ArrayList<>()).add(p);
		}
		Vector<CondensedReference> catalog = new Vector<>();
		for (List<String> paths : sets.values())
		{
			paths.sort(String.CASE_INSENSITIVE_ORDER);
			CondensedReference ref = new CondensedReference(paths);
			catalog.add(ref);
		}
		return catalog;
	}

	/**
	 * The pathnames of the members of the collection the identifier's pathname belongs to, in sequence order.
	 */
	@Override
	public String[] getCollectionList(DSSIdentifier dssId)
	{
		DSSPathname search = new DSSPathname(new DSSPathname(dssId.getDSSPath()).getPathname(true));
		String fPart = search.getFPart();
		search.setFPart("C:*|" + fPart);
		List<String> members = new ArrayList<>();
		for (String p : DssRecordFile.catalog(dssId.getFileName(), search.getPathname()))
		{
			DSSPathname found = new DSSPathname(p);
			if (found.getCollectionSequence() != null && new DSSPathname(found.getPathname(true)).getFPart().equalsIgnoreCase(fPart))
			{
				members.add(p);
			}
		}
		members.sort(String.CASE_INSENSITIVE_ORDER);
		return members.toArray(new String[0]);
	}

	@Override
	public String[] getCollectionSequenceList(DSSIdentifier dssId)
	{
		String[] members = getCollectionList(dssId);
		String[] sequences = new String[members.length];
		for (int i = 0; i < members.length; i++)
		{
			sequences[i] = DSSPathname.getCollectionSequence(members[i]);
		}
		return sequences;
	}

	@Override
	public int getCollectionSize(DSSIdentifier dssId)
	{
		return getCollectionList(dssId).length;
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing)
	{
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dssId.getFileName());
		ts.setPathname(dssId.getDSSPath());
		ts.setTimeWindow(dssId.getStartTime(), dssId.getEndTime());
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		return ts.read(tsc, removeMissing) == 0 ? tsc : null;
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier dssId, Object removeMissing)
	{
		return readTS(dssId, Boolean.TRUE.equals(removeMissing));
	}

	/**
	 * @return the times of the first and last values of the time-series record, or null when there is none
	 */
	@Override
	public HecTime[] getTSTimeRange(DSSIdentifier dssId, int option)
	{
		Map<String, Object> rec = DssRecordFile.get(dssId.getFileName(), dssId.getDSSPath());
		if (rec == null || !DssRecordFile.isTimeSeries((Integer) rec.get(DssRecordFile.TYPE)))
		{
			return null;
		}
		int[] times = (int[]) rec.get("times");
		if (times.length == 0)
		{
			return null;
		}
		HecTime start = new HecTime();
		start.set(times[0]);
		HecTime end = new HecTime();
		end.set(times[times.length - 1]);
		return new HecTime[] {start, end};
	}

	@Override
	public String getUnits(DSSIdentifier dssId)
	{
		Map<String, Object> rec = DssRecordFile.get(dssId.getFileName(), dssId.getDSSPath());
		if (rec == null)
		{
			return null;
		}
		Object units = rec.containsKey("units") ? rec.get("units") : rec.get("yunits");
		return units == null ? null : units.toString();
	}

	@Override
	public PairedDataContainer readPairedDataContainer(DSSIdentifier dssId)
	{
		HecPairedData pd = new HecPairedData();
		pd.setDSSFileName(dssId.getFileName());
		pd.setPathname(dssId.getDSSPath());
		PairedDataContainer pdc = new PairedDataContainer();
		return pd.read(pdc) == 0 ? pdc : null;
	}

	@Override
	public List readPD(DSSIdentifier dssId)
	{
		PairedDataContainer pdc = readPairedDataContainer(dssId);
		if (pdc == null)
		{
			return null;
		}
		List<double[]> data = new ArrayList<>();
		data.add(pdc.xOrdinates);
		data.addAll(Arrays.asList(pdc.yOrdinates));
		return data;
	}

	@Override
	public List readPDLabels(DSSIdentifier dssId)
	{
		PairedDataContainer pdc = readPairedDataContainer(dssId);
		return pdc == null || pdc.labels == null ? null : new ArrayList<>(Arrays.asList(pdc.labels));
	}

	/**
	 * Reads the record as the container of its kind (time series or paired data).
	 */
	@Override
	public DataContainer readDataContainer(DSSIdentifier dssId)
	{
		int type = getRecordType(dssId);
		if (DssRecordFile.isTimeSeries(type))
		{
			return readTS(dssId, false);
		}
		return type == DssRecordFile.PAIRED ? readPairedDataContainer(dssId) : null;
	}

	/**
	 * @return 0 when the container (time series or paired data) was written, -1 otherwise
	 */
	@Override
	public int write(DataContainer container)
	{
		return write((Object) container);
	}

	@Override
	public int write(Object container)
	{
		if (container instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer tsc = (TimeSeriesContainer) container;
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(tsc.fileName);
			ts.setPathname(tsc.fullName);
			return ts.write(tsc);
		}
		if (container instanceof PairedDataContainer)
		{
			PairedDataContainer pdc = (PairedDataContainer) container;
			HecPairedData pd = new HecPairedData();
			pd.setDSSFileName(pdc.fileName);
			pd.setPathname(pdc.fullName);
			pd.write(pdc);
			return pd.getLastError() == null ? 0 : -1;
		}
		if (container instanceof ArrayContainer)
		{
			return writeArrayContainer((ArrayContainer) container);
		}
		return -1;
	}

	/**
	 * Stores the container's double array under its pathname.
	 */
	@Override
	public int writeArrayContainer(ArrayContainer container)
	{
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put(DssRecordFile.TYPE, DssRecordFile.ARRAY);
		rec.put("doubles", container.doubleArray == null ? new double[0] : container.doubleArray.clone());
		return container.fileName != null && DssRecordFile.put(container.fileName.toString(), container.fullName, rec) ? 0 : -1;
	}

	@Override
	public ArrayContainer readArrayContainer(DSSIdentifier dssId)
	{
		Map<String, Object> rec = DssRecordFile.get(dssId.getFileName(), dssId.getDSSPath());
		if (rec == null || (Integer) rec.get(DssRecordFile.TYPE) != DssRecordFile.ARRAY)
		{
			return null;
		}
		ArrayContainer container = new ArrayContainer();
		container.fileName = dssId.getFileName();
		container.fullName = (String) rec.get(DssRecordFile.PATH);
		container.doubleArray = ((double[]) rec.get("doubles")).clone();
		return container;
	}

	@Override
	public int writeTS(TimeSeriesContainer tsc, StoreOption storeOption)
	{
		return write(tsc);
	}

	@Override
	public TextContainer readTextData(DSSIdentifier dssId)
	{
		Map<String, Object> rec = DssRecordFile.get(dssId.getFileName(), dssId.getDSSPath());
		if (rec == null || (Integer) rec.get(DssRecordFile.TYPE) != DssRecordFile.TEXT)
		{
			return null;
		}
		TextContainer text = new TextContainer();
		text.fullName = (String) rec.get(DssRecordFile.PATH);
		text.text = (String) rec.get("text");
		return text;
	}

	@Override
	public int writeTextData(DSSIdentifier dssId, String text)
	{
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put(DssRecordFile.TYPE, DssRecordFile.TEXT);
		rec.put("text", text);
		return DssRecordFile.put(dssId.getFileName(), dssId.getDSSPath(), rec) ? 0 : -1;
	}

	/**
	 * Stores a grid record: its description (with the value range taken from its cells) and cells.
	 * @return 0, or -1 when it could not be written
	 */
	@Override
	public int storeGriddedData(DSSIdentifier dssId, GridInfo info, GridData data)
	{
		GridInfo stored = GridInfo.copy(info);
		stored.updateRange(data);
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put(DssRecordFile.TYPE, DssRecordFile.GRID);
		rec.put("info", stored);
		rec.put("data", data);
		return DssRecordFile.put(dssId.getFileName(), dssId.getDSSPath(), rec) ? 0 : -1;
	}

	/**
	 * @return the grid's description and (when asked for) its cells, or null when there is no such grid
	 */
	@Override
	public Vector getGriddedData(DSSIdentifier dssId, boolean readCells)
	{
		Map<String, Object> rec = DssRecordFile.get(dssId.getFileName(), dssId.getDSSPath());
		if (rec == null || (Integer) rec.get(DssRecordFile.TYPE) != DssRecordFile.GRID)
		{
			return null;
		}
		Vector<Object> grid = new Vector<>();
		grid.add(GridInfo.copy((GridInfo) rec.get("info")));
		GridData data = (GridData) rec.get("data");
		grid.add(readCells && data != null && data.getData() != null ? new GridData(data.getData().clone()) : new GridData());
		return grid;
	}

	@Override
	public Vector getGriddedData(DSSIdentifier dssId)
	{
		return getGriddedData(dssId, true);
	}

	@Override
	public boolean copyGriddedRecord(DSSIdentifier to, DSSIdentifier from)
	{
		Vector grid = getGriddedData(from, true);
		return grid != null && storeGriddedData(to, (GridInfo) grid.get(0), (GridData) grid.get(1)) == 0;
	}

	/**
	 * @return the smallest and largest cell value over the grids named, or null when none is found
	 */
	@Override
	public double[] getGriddedDataMinMax(Vector dssIds)
	{
		double[] range = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
		for (Object id : dssIds)
		{
			Vector grid = getGriddedData((DSSIdentifier) id, false);
			if (grid != null)
			{
				GridInfo info = (GridInfo) grid.get(0);
				range[0] = Math.min(range[0], info.getMinValue());
				range[1] = Math.max(range[1], info.getMaxValue());
			}
		}
		return range[0] > range[1] ? null : range;
	}

	/**
	 * @return the number of records deleted
	 */
	@Override
	public int delete(String dssFileName, Vector<String> pathnames)
	{
		return DssRecordFile.delete(dssFileName, pathnames);
	}

	/**
	 * @return the number of records renamed
	 */
	@Override
	public int renameRecords(String dssFileName, Vector<String> pathnames, Vector<String> newPathnames)
	{
		return DssRecordFile.copy(dssFileName, pathnames, dssFileName, newPathnames, true);
	}

	@Override
	public int duplicateRecords(String dssFileName, Vector<String> pathnames, Vector<String> newPathnames)
	{
		return DssRecordFile.copy(dssFileName, pathnames, dssFileName, newPathnames, false);
	}

	/**
	 * Copies the records from one file into another, under the same pathnames.
	 * @return the number copied
	 */
	@Override
	public int copyRecordsInto(String toFile, String fromFile, List pathnames)
	{
		HecDSSUtilities from = new HecDSSUtilities();
		from.setDSSFileName(fromFile);
		return from.copyRecordsFrom(toFile, new Vector<String>(pathnames));
	}

	@Override
	public boolean copyFile(String fromFile, String toFile)
	{
		try
		{
			File to = new File(toFile);
			if (to.getParentFile() != null)
			{
				to.getParentFile().mkdirs();
			}
			Files.copy(new File(fromFile).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public String cleanDSSFileName(String dssFileName)
	{
		return dssFileName == null ? null : new File(dssFileName.trim()).getPath();
	}
}
