/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The outcome of comparing the records of a DSS file with a reference file.
 */
package hec.hecmath;

import java.util.ArrayList;
import java.util.List;

public class DataSetResults
{
	/**
	 * SAME: every record compared is within its tolerance; DIFFERENT: some record is missing, of another length or out of tolerance.
	 */
	public enum ResultsType
	{
		SAME, DIFFERENT
	}

	final List<String> _missing = new ArrayList<>();
	final List<String> _differentLength = new ArrayList<>();
	final List<String> _outOfTolerance = new ArrayList<>();
	int _compared;

	public DataSetResults()
	{
	}

	public ResultsType getResultSType()
	{
		return _missing.isEmpty() && _differentLength.isEmpty() && _outOfTolerance.isEmpty() ? ResultsType.SAME : ResultsType.DIFFERENT;
	}

	public List getMissingDatasetPathsLIST()
	{
		return _missing;
	}

	public List getDifferentLengthPathsLIST()
	{
		return _differentLength;
	}

	public List getOutOfTolPathsLIST()
	{
		return _outOfTolerance;
	}

	public Object getPathsCompared()
	{
		return _compared;
	}
}
