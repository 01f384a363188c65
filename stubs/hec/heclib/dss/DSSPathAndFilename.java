/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A DSS pathname joined with the file it is in, either as
 * "file\1pathname" or as the pathname followed by the file name.
 */
package hec.heclib.dss;

public class DSSPathAndFilename
{
	private final DSSPathname _pathname = new DSSPathname();
	private String _filename = "";

	public DSSPathAndFilename()
	{
	}

	public DSSPathAndFilename(Object combined)
	{
		String text = combined == null ? "" : combined.toString();
		int mark = text.indexOf('\u0001');
		if (mark >= 0)
		{
			_filename = text.substring(0, mark).trim();
			_pathname.setPathname(text.substring(mark + 1));
		}
		else if (text.indexOf('/') >= 0)
		{
			int first = text.indexOf('/');
			int last = text.lastIndexOf('/');
			_pathname.setPathname(text.substring(first, last + 1));
			_filename = text.substring(last + 1).trim();
		}
	}

	public String filename()
	{
		return _filename;
	}

	public boolean isFilenameGiven()
	{
		return !_filename.isEmpty();
	}

	public String pathname()
	{
		return _pathname.getPathname();
	}

	public void setDPart(String dPart)
	{
		_pathname.setDPart(dPart);
	}

	public String fPart()
	{
		return _pathname.getFPart();
	}

	public void setFPart(String fPart)
	{
		_pathname.setFPart(fPart);
	}
}
