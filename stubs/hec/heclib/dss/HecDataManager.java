/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Opens a DSS file of this stand-in's record store (see DssRecordFile)
 * and answers for its records.
 */
package hec.heclib.dss;

import java.io.File;

public class HecDataManager
{
	private static String _programName;
	protected String _dssFileName;
	protected String _pathname;
	protected DSSErrorMessage _lastError;

	public HecDataManager()
	{
	}

	/**
	 * Opens the file, making an empty one when it does not exist yet.
	 */
	public HecDataManager(String dssFileName)
	{
		setDSSFileName(dssFileName, false);
		open();
	}

	public static void setProgramName(String programName)
	{
		_programName = programName;
	}

	public int setDSSFileName(String dssFileName, boolean mustExist)
	{
		_dssFileName = dssFileName;
		if (mustExist && (dssFileName == null || !new File(dssFileName).isFile()))
		{
			return error(-1, "DSS file does not exist: " + dssFileName);
		}
		return 0;
	}

	/**
	 * The version is ignored in this stub; the library uses it to pick a new file's DSS version.
	 */
	public void setDSSFileName(String dssFileName, boolean mustExist, int version)
	{
		setDSSFileName(dssFileName, mustExist);
	}

	public void open(String dssFileName, boolean mustExist, int version)
	{
		setDSSFileName(dssFileName, mustExist);
		open();
	}

	public Object DSSFileName()
	{
		return _dssFileName;
	}

	/**
	 * @return 0, or -1 when the file can not be made
	 */
	public int open()
	{
		if (_dssFileName == null || _dssFileName.isEmpty())
		{
			return error(-1, "No DSS file name");
		}
		if (!new File(_dssFileName).isFile() && !DssRecordFile.change(_dssFileName, records -> {}))
		{
			return error(-1, "Cannot make DSS file " + _dssFileName);
		}
		return 0;
	}

	protected int error(int status, String message)
	{
		_lastError = new DSSErrorMessage();
		_lastError.errorMessage = message;
		_lastError.severity = status;
		return status;
	}

	public DSSErrorMessage getLastError()
	{
		return _lastError;
	}

	/**
	 * Any existing file gives 7 in this stub, which reads nothing; the library reports the file's
	 * own version.
	 */
	public static int getDssFileVersion(String dssFileName)
	{
		return new File(dssFileName).isFile() ? 7 : 0;
	}

	public int getDssFileVersion()
	{
		return getDssFileVersion(_dssFileName);
	}

	public int getNumberRecords()
	{
		return DssRecordFile.records(_dssFileName).size();
	}

	/**
	 * @return the record's type code (100s time series, 200 paired data, 300 text, 400 grid), or -1 when there is no such record
	 */
	public int recordType(String pathname)
	{
		return DssRecordFile.recordType(_dssFileName, pathname);
	}

	/**
	 * A reader of the record's kind (HecTimeSeries or HecPairedData) set to this file and pathname.
	 */
	public HecDataManager createObject(String pathname)
	{
		int type = recordType(pathname);
		HecDataManager reader;
		if (type == DssRecordFile.PAIRED)
		{
			reader = new HecPairedData();
		}
		else if (DssRecordFile.isTimeSeries(type))
		{
			reader = new HecTimeSeries();
		}
		else
		{
			reader = new HecDataManager();
		}
		reader._dssFileName = _dssFileName;
		reader._pathname = pathname;
		return reader;
	}

	public void close()
	{
	}

	public void closeDSSFile()
	{
	}

	/**
	 * Records are written through to the file as they are stored, so there is nothing left open.
	 */
	public static void closeAllFiles()
	{
	}

	public static void close(String dssFileName, boolean all)
	{
	}
}
