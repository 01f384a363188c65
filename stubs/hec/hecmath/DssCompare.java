/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Compares records of a DSS file (this stand-in's record store) with
 * those of a reference file, value by value within a tolerance per pathname.
 */
package hec.hecmath;

import hec.heclib.dss.DssRecordFile;
import hec.heclib.util.HecTime;
import hec.ui.ProgressListener;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DssCompare
{
	private Object _projectName;
	private String _name;
	private ProgressListener _listener;

	public DssCompare()
	{
	}

	public DssCompare(Object projectName, String name)
	{
		_projectName = projectName;
		_name = name;
	}

	public void setProgressListener(ProgressListener listener)
	{
		_listener = listener;
	}

	/**
	 * Compares each pathname (a time series within the time window, or paired data) of the file with
	 * the reference file, and writes the outcome to the output file.
	 */
	public DataSetResults getDataSetResults(String dssFile, String referenceFile, String startTime, String endTime,
		String outputFile, String[] pathnames, double[] tolerances)
	{
		DataSetResults results = new DataSetResults();
		int from = Integer.MIN_VALUE;
		int to = Integer.MAX_VALUE;
		HecTime start = new HecTime(startTime);
		HecTime end = new HecTime(endTime);
		if (start.isDefined() && end.isDefined())
		{
			from = start.value();
			to = end.value();
		}
		List<String> lines = new ArrayList<>();
		lines.add("Compare " + _projectName + " " + _name + ": " + dssFile + " with " + referenceFile);
		for (int i = 0; pathnames != null && i < pathnames.length; i++)
		{
			if (_listener != null)
			{
				_listener.progress("Comparing " + pathnames[i]);
			}
			double tolerance = tolerances != null && i < tolerances.length ? tolerances[i] : 0;
			double[] computed = values(DssRecordFile.get(dssFile, pathnames[i]), from, to);
			double[] reference = values(DssRecordFile.get(referenceFile, pathnames[i]), from, to);
			results._compared++;
			String outcome = "same";
			if (computed == null || reference == null)
			{
				results._missing.add(pathnames[i]);
				outcome = "missing";
			}
			else if (computed.length != reference.length)
			{
				results._differentLength.add(pathnames[i]);
				outcome = "different length";
			}
			else
			{
				for (int j = 0; j < computed.length; j++)
				{
					boolean bothMissing = DssRecordFile.isMissing(computed[j]) && DssRecordFile.isMissing(reference[j]);
					if (!bothMissing && !(Math.abs(computed[j] - reference[j]) <= tolerance))
					{
						results._outOfTolerance.add(pathnames[i]);
						outcome = "out of tolerance";
						break;
					}
				}
			}
			lines.add(pathnames[i] + ": " + outcome);
		}
		lines.add("Result: " + results.getResultSType());
		if (outputFile != null)
		{
			try
			{
				Files.write(Paths.get(outputFile), lines);
			}
			catch (IOException e)
			{
				java.util.logging.Logger.getLogger(DssCompare.class.getName()).warning("Cannot write " + outputFile + ": " + e);
			}
		}
		return results;
	}

	/**
	 * The values of a record to compare: a time series' values in [from, to], or a paired-data record's curves one after the other.
	 */
	private static double[] values(Map<String, Object> rec, int from, int to)
	{
		if (rec == null)
		{
			return null;
		}
		if (DssRecordFile.isTimeSeries((Integer) rec.get(DssRecordFile.TYPE)))
		{
			int[] times = (int[]) rec.get("times");
			double[] all = (double[]) rec.get("values");
			return java.util.stream.IntStream.range(0, times.length).filter(i -> times[i] >= from && times[i] <= to).mapToDouble(i -> all[i]).toArray();
		}
		if (rec.get("yOrdinates") != null)
		{
			double[][] y = (double[][]) rec.get("yOrdinates");
			return java.util.Arrays.stream(y).flatMapToDouble(java.util.Arrays::stream).toArray();
		}
		return new double[0];
	}
}
