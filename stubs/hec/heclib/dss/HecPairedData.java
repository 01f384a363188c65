/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Reads and writes paired-data records (x ordinates and one or more
 * curves of y ordinates) of this stand-in's DSS record store (see DssRecordFile).
 */
package hec.heclib.dss;

import hec.io.PairedDataContainer;

import java.util.LinkedHashMap;
import java.util.Map;

public class HecPairedData extends HecDataManager
{
	public HecPairedData()
	{
	}

	public void setDSSFileName(String dssFileName)
	{
		_dssFileName = dssFileName;
	}

	public void setPathname(String pathname)
	{
		_pathname = pathname;
	}

	/**
	 * @return 0, or -1 when there is no such paired-data record
	 */
	public int read(PairedDataContainer pdc)
	{
		String path = _pathname != null ? _pathname : pdc.fullName;
		Map<String, Object> rec = DssRecordFile.get(_dssFileName != null ? _dssFileName : pdc.fileName, path);
		if (rec == null || (Integer) rec.get(DssRecordFile.TYPE) != DssRecordFile.PAIRED)
		{
			return error(-1, "No paired data record " + path + " in " + _dssFileName);
		}
		toContainer(rec, pdc);
		pdc.fileName = _dssFileName != null ? _dssFileName : pdc.fileName;
		return 0;
	}

	static void toContainer(Map<String, Object> rec, PairedDataContainer pdc)
	{
		double[] x = (double[]) rec.get("xOrdinates");
		double[][] y = (double[][]) rec.get("yOrdinates");
		pdc.fullName = (String) rec.get(DssRecordFile.PATH);
		pdc.location = DSSPathname.split(pdc.fullName)[1];
		pdc.xOrdinates = x.clone();
		pdc.yOrdinates = new double[y.length][];
		for (int i = 0; i < y.length; i++)
		{
			pdc.yOrdinates[i] = y[i].clone();
		}
		pdc.numberOrdinates = x.length;
		pdc.numberCurves = y.length;
		String[] labels = (String[]) rec.get("labels");
		pdc.labels = labels == null ? null : labels.clone();
		pdc.labelsUsed = labels != null;
		pdc.xunits = (String) rec.get("xunits");
		pdc.yunits = (String) rec.get("yunits");
		pdc.xparameter = (String) rec.get("xparameter");
		pdc.yparameter = (String) rec.get("yparameter");
		pdc.xtype = (String) rec.get("xtype");
		pdc.ytype = (String) rec.get("ytype");
	}

	public void write(PairedDataContainer pdc)
	{
		String path = _pathname != null ? _pathname : pdc.fullName;
		if (!write(_dssFileName != null ? _dssFileName : pdc.fileName, path, pdc))
		{
			error(-1, "Cannot write " + path + " to " + _dssFileName);
		}
	}

	/**
	 * Stores the container's first numberOrdinates x values and numberCurves curves under the pathname.
	 */
	static boolean write(String file, String pathname, PairedDataContainer pdc)
	{
		if (file == null || pathname == null || pdc.xOrdinates == null || pdc.yOrdinates == null)
		{
			return false;
		}
		int ordinates = pdc.numberOrdinates > 0 ? Math.min(pdc.numberOrdinates, pdc.xOrdinates.length) : pdc.xOrdinates.length;
		int curves = pdc.numberCurves > 0 ? Math.min(pdc.numberCurves, pdc.yOrdinates.length) : pdc.yOrdinates.length;
		double[][] y = new double[curves][];
		for (int i = 0; i < curves; i++)
		{
			y[i] = java.util.Arrays.copyOf(pdc.yOrdinates[i], ordinates);
		}
		String[] parts = DSSPathname.split(pathname);
		DSSPathname path = new DSSPathname(pathname);
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put(DssRecordFile.TYPE, DssRecordFile.PAIRED);
		rec.put("xOrdinates", java.util.Arrays.copyOf(pdc.xOrdinates, ordinates));
		rec.put("yOrdinates", y);
		rec.put("labels", pdc.labels == null || (!pdc.labelsUsed && pdc.labels.length == 0) ? null : java.util.Arrays.copyOf(pdc.labels, curves));
		rec.put("xunits", pdc.xunits);
		rec.put("yunits", pdc.yunits);
		rec.put("xparameter", pdc.xparameter != null ? pdc.xparameter : path.getPairedDataX());
		rec.put("yparameter", pdc.yparameter != null ? pdc.yparameter : path.getPairedDataY());
		rec.put("xtype", pdc.xtype == null ? null : pdc.xtype.toString());
		rec.put("ytype", pdc.ytype);
		return parts.length == 6 && DssRecordFile.put(file, pathname, rec);
	}
}
