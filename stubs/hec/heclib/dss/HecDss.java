/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. An open DSS file of this stand-in's record store (see DssRecordFile).
 */
package hec.heclib.dss;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

public class HecDss
{
	private String _fileName;

	public HecDss()
	{
	}

	public static HecDss open(String fileName, boolean mustExist) throws Exception
	{
		if (mustExist && !new File(fileName).isFile())
		{
			throw new FileNotFoundException(fileName);
		}
		HecDss dss = new HecDss();
		dss._fileName = fileName;
		return dss;
	}

	public static HecDss open(String fileName, boolean mustExist, boolean network) throws Exception
	{
		return open(fileName, mustExist);
	}

	public CombinedDataManager getDataManager()
	{
		CombinedDataManager manager = new CombinedDataManager();
		manager.setDSSFileName(_fileName, false);
		return manager;
	}

	public void close()
	{
	}

	/**
	 * @param scanText "A=x B=y ..." filters of the parts ("*" wildcards); parts not named match any
	 */
	public Vector getCatalogedPathnames(String scanText)
	{
		return new Vector<>(DssRecordFile.scan(_fileName, scanText));
	}
}
