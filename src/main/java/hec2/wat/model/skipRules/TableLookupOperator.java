/*
 * Maps a scalar, or every value of a time series, to the value read off a named lookup curve.
 * parse reads the table name back out of exactly the text that toString writes, so the two have to
 * stay in step. Both evaluate methods call getPDC to fetch the curve on every call, then
 * interpolate with eval. When the table is missing or its curve is empty, getPDC reports the
 * problem to the container and the evaluation returns null.
 */
package hec2.wat.model.skipRules;

import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.rts.skiprules.editors.LookupType;
import hec2.rts.skiprules.model.TableLookupTable;

import java.util.Arrays;

import rma.util.RMAIO;

/**
 * Looks its argument (a scalar or each value of a time series) up in one of the rule table's
 * lookup tables; prints as "LOOKUP(@table;".
 */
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

	public String getTableName()
	{
		return _tableName;
	}

	public void setTableName(String tableName)
	{
		_tableName = tableName;
	}

	public boolean hasOpeningParen()
	{
		return true;
	}

	public boolean hasClosingParen()
	{
		return false;
	}

	/** Reads the table name between "@" and ";" of "LOOKUP(@table;". */
	public void parse(String dataToParse)
	{
		clear();
		if (isLookupOperator(dataToParse))
		{
			// idxArg points just past the operator text and its opening parenthesis, so the table
			// prefix has to follow immediately; if it does not, idxTable is -1 and the name stays
			// empty.
			int idxArg = (TblLookText + OpenPText).length();
			int idxTable = dataToParse.startsWith(TblLookTablePrefix, idxArg) ? idxArg : -1;
			int idxParam = dataToParse.indexOf(TblLookParamPrefix, idxArg);
			// The parameter separator must come after the prefix; when it follows the prefix
			// directly, the table name comes out empty.
			if (idxTable >= 0 && idxParam > idxTable)
			{
				setTableName(dataToParse.substring(idxTable + TblLookTablePrefix.length(), idxParam));
			}
		}
	}

	public static boolean isLookupOperator(String dataToParse)
	{
		return dataToParse != null && dataToParse.startsWith(TblLookText + OpenPText);
	}

	public String toString()
	{
		return TblLookText + OpenPText + TblLookTablePrefix + _tableName + TblLookParamPrefix;
	}

	public Double evaluate(SkipRulesContainer src, SkipRuleTable srt, Double scalar)
	{
		PairedDataContainer pdc = getPDC(src, srt);
		if (scalar == null || pdc == null)
		{
			return null;
		}
		return eval(pdc, scalar.doubleValue());
	}

	public TimeSeriesContainer evaluate(SkipRulesContainer src, SkipRuleTable srt, TimeSeriesContainer tsc)
	{
		PairedDataContainer pdc = getPDC(src, srt);
		if (tsc == null || pdc == null)
		{
			return null;
		}
		TimeSeriesContainer newTsc = new TimeSeriesContainer();
		// The values are rewritten in newTsc, the clone, and not in the series the caller passed
		// in.
		tsc.clone(newTsc);
		for (int i = 0; i < newTsc.values.length; i++)
		{
			newTsc.values[i] = eval(pdc, newTsc.values[i]);
		}
		return newTsc;
	}

	/** The table's curve: read from its DSS record, or the values the user entered. */
	private PairedDataContainer getPDC(SkipRulesContainer src, SkipRuleTable srt)
	{
		TableLookupTable table = srt.getLookupTable(_tableName);
		if (table == null)
		{
			src.addComputeErrorMessage("Lookup table not found: " + _tableName);
			return null;
		}
		PairedDataContainer pdc = null;
		if (table.getLookupType() == LookupType.FROM_DSS)
		{
			String filename = table.getDssFilename();
			Workspace workspace = AppDaddy.getWorkspace();
			// A relative DSS filename is resolved against the workspace directory; a full path, or
			// a missing workspace, leaves it unchanged.
			if (filename != null && !RMAIO.isFullPath(filename) && workspace != null)
			{
				filename = workspace.getWorkspacePath() + "/" + filename;
			}
			pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(filename, table.getDssPathname()));
		}
		else if (table.getLookupType() == LookupType.USER_ENTERED && table.getXValues() != null && table.getYValues() != null
			&& table.getXValues().length == table.getYValues().length)
		{
			// A user-entered table only becomes a curve when its x and y arrays both exist and
			// have the same length; otherwise pdc stays null and the error below is reported.
			pdc = new PairedDataContainer();
			pdc.xOrdinates = table.getXValues();
			pdc.yOrdinates = new double[][] {table.getYValues()};
			pdc.numberCurves = 1;
			pdc.numberOrdinates = pdc.xOrdinates.length;
		}
		// This check also catches a DSS read that returns a curve with no ordinates.
		if (pdc == null || pdc.numberOrdinates == 0)
		{
			src.addComputeErrorMessage("Error reading lookup table " + _tableName);
			return null;
		}
		return pdc;
	}

	/** Linear interpolation in the curve, held at its ends. */
	private static double eval(PairedDataContainer pdc, double value)
	{
		double[] x = pdc.xOrdinates;
		double[] y = pdc.yOrdinates[0];
		// binarySearch assumes the x values ascend. For example, with x {0,10,20}, y {0,100,400}
		// and value 15, the search returns -3, so idx becomes 2, lambda is (20-15)/(20-10) = 0.5
		// and the result is 0.5×100 + 0.5×400 = 250; value -5 gives y[0] = 0 and value 25 gives
		// y[2] = 400.
		int idx = Arrays.binarySearch(x, value);
		if (idx >= 0)
		{
			return y[idx];
		}
		idx = -idx - 1;
		if (idx == 0)
		{
			return y[0];
		}
		if (idx >= x.length)
		{
			return y[y.length - 1];
		}
		// lambda is the weight of the lower neighbour: it is 1 at x[idx-1] and 0 at x[idx].
		double lambda = (x[idx] - value) / (x[idx] - x[idx - 1]);
		return y[idx - 1] * lambda + y[idx] * (1.0 - lambda);
	}
}
