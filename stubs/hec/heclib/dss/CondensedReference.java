/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. One line of a condensed catalog: the pathnames of one data set
 * that differ only in their D (block) part.
 */
package hec.heclib.dss;

import java.util.ArrayList;
import java.util.List;

public class CondensedReference
{
	private final List<String> _pathnames = new ArrayList<>();

	public CondensedReference()
	{
	}

	/**
	 * @param pathnames the pathnames of the data set, first block first
	 */
	public CondensedReference(List<String> pathnames)
	{
		_pathnames.addAll(pathnames);
	}

	public String getFirstPathname()
	{
		return _pathnames.isEmpty() ? null : _pathnames.get(0);
	}

	/**
	 * The pathname with the D part spanning the first to the last block ("first - last" when they differ).
	 */
	public String getNominalPathname()
	{
		if (_pathnames.size() < 2)
		{
			return getFirstPathname();
		}
		String[] parts = DSSPathname.split(getFirstPathname());
		parts[3] = parts[3] + " - " + DSSPathname.split(_pathnames.get(_pathnames.size() - 1))[3];
		return DSSPathname.build(parts);
	}

	@Override
	public String toString()
	{
		return getNominalPathname();
	}
}
