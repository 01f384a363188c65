/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A record picked from a DSS file: its pathname and file.
 */
package hec.heclib.dss;

import java.util.Vector;

public class DataReference
{
	private String _pathname;
	private String _filename;

	public DataReference()
	{
	}

	public DataReference(String pathname, String filename)
	{
		_pathname = pathname;
		_filename = filename;
	}

	public String getPath()
	{
		return _pathname;
	}

	public String getPathname()
	{
		return _pathname;
	}

	public String pathname()
	{
		return _pathname;
	}

	public DSSPathname getDSSPathname()
	{
		return new DSSPathname(_pathname);
	}

	public String getFilename()
	{
		return _filename;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	public boolean isaCollection()
	{
		return DSSPathname.isaCollectionPath(_pathname);
	}

	/**
	 * The references to every member of this reference's collection in its file.
	 */
	public Vector getDataReferenceCollection()
	{
		Vector<DataReference> members = new Vector<>();
		DSSPathname search = new DSSPathname(_pathname);
		String fPart = search.getPathname(true);
		fPart = DSSPathname.split(fPart)[5];
		search.setFPart("C:*|" + fPart);
		for (String p : DssRecordFile.catalog(_filename, search.getPathname()))
		{
			members.add(new DataReference(p, _filename));
		}
		return members;
	}

	public Host getHost()
	{
		return null;
	}

	public Port getPort()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return _pathname;
	}
}
