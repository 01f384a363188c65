package hec2.rts.skiprules.model;

import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.rts.skiprules.editors.LookupType;

import java.util.Arrays;

import rma.util.RMAIO;

public class TableLookupOperator extends AbstractExpressionOperator
{

	private String _tableName;
	
	public TableLookupOperator()
	{
		clear();
	}
	
	public TableLookupOperator(String tableName)
	{
		this();
		setTableName(tableName);
	}
	
	public void clear()
	{
		setTableName("");
	}

	public void setTableName(String tableName)
	{
		_tableName = tableName;
	}

	public String getTableName()
	{
		return _tableName;
	}
	
	public String toString()
	{
		// Only the prefix up to ";" is written; the parenthesis stays open because the operand
		// follows, which matches hasOpeningParen true and hasClosingParen false.
		return "LOOKUP(@" + getTableName() + ";";
	}
	
	public boolean hasClosingParen()
	{
		return false;
	}
	
	public boolean hasOpeningParen()
	{
		return true;
	}
	
	public void parse(String dataToParse)
	{
		clear();
		if (dataToParse == null)
		{
			return;
		}
		
		// should start with "LOOKUP("
		if (dataToParse.startsWith("LOOKUP("))
		{
			// Look along the way
			// "LOOKUP(" -> idxOpen
			// "@" -> idxTablePrefix
			// "table_name" -> idxTable
			// ";" -> idxParamPrefix
			int idxOpen = dataToParse.indexOf("(");
			int idxTablePrefix = dataToParse.indexOf("@");
			int idxTable = idxTablePrefix + "@".length();
			// Without "@" or ";" parsing stops and the table name stays the empty string left by
			// clear().
			if (idxTablePrefix < 0)
			{
				idxTablePrefix = idxOpen + "(".length();
				idxTable = idxTablePrefix;
				return;
			}
			int idxParamPrefix = dataToParse.indexOf(";");
			if (idxParamPrefix < 0)
			{
				idxParamPrefix = idxTable;
				return;
			}
			
			// success!
			setTableName(dataToParse.substring(idxTable, idxParamPrefix));
		}
	}
	
	public static boolean isLookupOperator(String dataToParse) 
	{
		return dataToParse == null ? false :
			dataToParse.startsWith("LOOKUP(");
	}
	
	public Double evaluate(SkipRulesContainer src, SkipRuleTable srt, Double scalar)
	{
		if (scalar == null)
		{
			return null;
		}
		PairedDataContainer pdc = getPDC(src, srt);
		if (pdc == null || pdc.numberOrdinates == 0)
		{
			src.addComputeErrorMessage("Error reading lookup table");
			return null;
		}
		return eval(pdc, scalar.doubleValue()); 
	}
	
	public TimeSeriesContainer evaluate(SkipRulesContainer src, SkipRuleTable srt, TimeSeriesContainer tsc)
	{
		if (tsc == null)
		{
			return null;
		}
		PairedDataContainer pdc = getPDC(src, srt);
		if (pdc == null || pdc.numberOrdinates == 0)
		{
			src.addComputeErrorMessage("Error reading lookup table");
			return null;
		}
		// all is good. use the evaluation routine to loop over values
		TimeSeriesContainer newTsc = new TimeSeriesContainer();
		// Works on a copy so the input series is not modified.
		tsc.clone(newTsc);
		double[] values = newTsc.values;
		int size = values.length;
		for (int i = 0; i < size; i++)
		{
			values[i] = eval(pdc, values[i]);
		}
		return newTsc;
	}
	
	private PairedDataContainer getPDC(SkipRulesContainer src, SkipRuleTable srt)
	{
		// get the table
		String tableName = getTableName();
		if (tableName == null)
		{
			src.addComputeErrorMessage("Invalid lookup table name");
			return null;
		}
		TableLookupTable table = srt.getLookupTable(tableName);
		if (table == null)
		{
			src.addComputeErrorMessage("Lookup table not found: " + tableName);
			return null;
		}
		// now read the paired data up
		if (table.getLookupType() == LookupType.FROM_DSS)
		{
			// get filename - complete the filename if only a relative path is available
			String filename = table.getDssFilename();
			if (filename == null || filename.isEmpty())
			{
				src.addComputeErrorMessage("Unable to find filename for dss lookup table");
				return null;
			}
			Workspace workspace = AppDaddy.getWorkspace();
			// A relative DSS filename is resolved against the workspace directory; with no
			// workspace it is used as given.
			if (!RMAIO.isFullPath(filename) && workspace != null)
			{
				filename = workspace.getWorkspacePath() + "/" + filename;
			}
			// get pathname - we can't reconstruct this (probably)
			String pathname = table.getDssPathname();
			if (pathname == null || pathname.isEmpty())
			{
				src.addComputeErrorMessage("Unable to find pathname for dss lookup table");
				return null;
			}
			// create dssid
			DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
			// read the data
			PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
			if (pdc == null)
			{
				src.addComputeErrorMessage("Unable to read lookup table " + table.toString());
				return null;
			}
			return pdc;
		}
		else if (table.getLookupType() == LookupType.USER_ENTERED)
		{
			double[] xValues = table.getXValues();
			double[] yValues = table.getYValues();
			if (xValues == null || yValues == null || xValues.length != yValues.length)
			{
				src.addComputeErrorMessage("Inconsistent data from user defined lookup table");
				return null;
			}
			// create pdc. place values in pdc
			int size = xValues.length;
			PairedDataContainer pdc = new PairedDataContainer();
			// The arrays are stored in the container by reference, and the table is treated as a
			// single curve.
			pdc.xOrdinates = xValues;
			pdc.yOrdinates = new double[1][];
			pdc.yOrdinates[0] = yValues;
			pdc.numberCurves = 1;
			pdc.numberOrdinates = size;
			return pdc;
		}
		else
		{
			src.addComputeErrorMessage("Invalid lookup table type");
			return null;
		}
	}
	
	private double eval(PairedDataContainer pdc, double value)
	{
		double[] xVals = pdc.xOrdinates;
		double[] yVals = pdc.yOrdinates[0];
		// Binary search requires the x ordinates in ascending order; unsorted tables give
		// undefined results.
		int idx = Arrays.binarySearch(xVals, value);
		if (idx >= 0)
		{
			return yVals[idx];
		}
		idx = -idx - 1; // idx is first index where x[idx] > value
		// Values outside the table range are clamped to the first or last y value, with no
		// extrapolation.
		if (idx == 0)
		{
			return yVals[0];
		}
		if (idx >= xVals.length)
		{
			return yVals[yVals.length - 1];
		}
		// linear interpolation between the neighbouring points
		double a = xVals[idx - 1];
		double b = xVals[idx];
		// Weight of the lower point, for example with x 10 and 20, value 12 and y 100 and 200,
		// lambda 0.8 gives 120. Equal neighbouring x values avoid division by zero by taking the
		// upper y.
		double lambda = a == b ? 0 : (b - value) / (b - a);
		return yVals[idx - 1] * lambda + yVals[idx] * (1.0 - lambda);
	}
}
