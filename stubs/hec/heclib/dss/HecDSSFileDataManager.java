/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers.
 */
package hec.heclib.dss;

public class HecDSSFileDataManager
{
	public HecDSSFileDataManager()
	{
	}

	/**
	 * The record store writes each change through to its file, so there is nothing left open.
	 */
	public void closeAllFiles()
	{
		HecDataManager.closeAllFiles();
	}
}
