/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A DSS pathname is "/A/B/C/D/E/F/"; a collection member carries
 * "C:<sequence>|" in front of its F part (an ensemble member's sequence is its number in six digits).
 */
package hec.heclib.dss;

import java.util.Vector;

public class DSSPathname implements Cloneable
{
	private static final String COLLECTION = "C:";
	private String[] _parts = {"", "", "", "", "", ""};
	private boolean _cwmsTsId;

	public DSSPathname()
	{
	}

	public DSSPathname(Object pathname)
	{
		setPathname(pathname);
	}

	@Override
	public DSSPathname clone()
	{
		DSSPathname copy = new DSSPathname();
		copy._parts = _parts.clone();
		copy._cwmsTsId = _cwmsTsId;
		return copy;
	}

	private static String text(Object o)
	{
		return o == null ? "" : o.toString().trim();
	}

	/**
	 * The six parts of a pathname; a path without its leading or trailing slash, or with fewer
	 * parts, is padded with empty parts.
	 */
	static String[] split(String pathname)
	{
		String[] parts = {"", "", "", "", "", ""};
		String p = text(pathname);
		if (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		if (p.endsWith("/"))
		{
			p = p.substring(0, p.length() - 1);
		}
		if (p.isEmpty())
		{
			return parts;
		}
		String[] found = p.split("/", -1);
		for (int i = 0; i < found.length && i < 6; i++)
		{
			parts[i] = found[i].trim();
		}
		return parts;
	}

	static String build(String[] parts)
	{
		StringBuilder sb = new StringBuilder("/");
		for (String part : parts)
		{
			sb.append(part).append('/');
		}
		return sb.toString();
	}

	public void setPathname(Object pathname)
	{
		_parts = split(text(pathname));
	}

	public String getPathname()
	{
		return build(_parts);
	}

	public String pathname()
	{
		return getPathname();
	}

	/**
	 * @param withoutCollection true gives the pathname with the collection sequence taken off its F part
	 */
	public String getPathname(boolean withoutCollection)
	{
		if (!withoutCollection)
		{
			return getPathname();
		}
		String[] parts = _parts.clone();
		parts[5] = stripCollection(parts[5]);
		return build(parts);
	}

	public String getAPart() { return _parts[0]; }
	public String getBPart() { return _parts[1]; }
	public String getCPart() { return _parts[2]; }
	public String getDPart() { return _parts[3]; }
	public String getEPart() { return _parts[4]; }
	public String getFPart() { return _parts[5]; }
	public String aPart() { return _parts[0]; }
	public String bPart() { return _parts[1]; }
	public String cPart() { return _parts[2]; }
	public String dPart() { return _parts[3]; }
	public String ePart() { return _parts[4]; }
	public String fPart() { return _parts[5]; }
	public void setAPart(Object part) { _parts[0] = text(part); }
	public void setBPart(Object part) { _parts[1] = text(part); }
	public void setCPart(Object part) { _parts[2] = text(part); }
	public void setDPart(String part) { _parts[3] = text(part); }
	public void setEPart(Object part) { _parts[4] = text(part); }
	public void setFPart(Object part) { _parts[5] = text(part); }

	/**
	 * Sets the parts from the "A=... B=... F=..." form (parts not named are left empty).
	 */
	public void setPathnameParts(String partsText)
	{
		_parts = parseParts(partsText, "");
	}

	/**
	 * The "A=... C=..." form of the parts that are not empty.
	 */
	public String getPathnameParts()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++)
		{
			if (!_parts[i].isEmpty())
			{
				sb.append((char) ('A' + i)).append('=').append(_parts[i]).append(' ');
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Parts of an "A=x B=y" text; a value runs to the next " X=" (so it may hold spaces). Parts
	 * not named get the given default.
	 */
	static String[] parseParts(String partsText, String notNamed)
	{
		String[] parts = {notNamed, notNamed, notNamed, notNamed, notNamed, notNamed};
		String t = text(partsText);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|\\s)([A-Fa-f])=").matcher(t);
		int index = -1;
		int valueStart = 0;
		while (m.find())
		{
			if (index >= 0)
			{
				parts[index] = t.substring(valueStart, m.start()).trim();
			}
			index = Character.toUpperCase(m.group(1).charAt(0)) - 'A';
			valueStart = m.end();
		}
		if (index >= 0)
		{
			parts[index] = t.substring(valueStart).trim();
		}
		return parts;
	}

	public static boolean isValidPathname(String pathname)
	{
		if (pathname == null)
		{
			return false;
		}
		String p = pathname.trim();
		return p.length() > 1 && p.startsWith("/") && p.endsWith("/") && p.split("/", -1).length == 8;
	}

	public static Vector parseDssPath(String pathname)
	{
		Vector<String> v = new Vector<>();
		for (String part : split(pathname))
		{
			v.add(part);
		}
		return v;
	}

	public static boolean isaCollectionPath(String pathname)
	{
		return getCollectionSequence(pathname) != null;
	}

	/**
	 * @return the collection sequence of a pathname (the text between "C:" and "|" at the head of
	 *         its F part), or null when it is not a collection member
	 */
	public static String getCollectionSequence(Object pathname)
	{
		return collectionOf(split(text(pathname))[5]);
	}

	/**
	 * @return the collection sequence of an ensemble member, its number in six digits ("000001")
	 */
	public static String getCollectionSequence(int member)
	{
		return String.format("%06d", member);
	}

	public String getCollectionSequence()
	{
		return collectionOf(_parts[5]);
	}

	private static String collectionOf(String fPart)
	{
		if (fPart.regionMatches(true, 0, COLLECTION, 0, 2) && fPart.indexOf('|') > 1)
		{
			return fPart.substring(2, fPart.indexOf('|'));
		}
		return null;
	}

	private static String stripCollection(String fPart)
	{
		return collectionOf(fPart) == null ? fPart : fPart.substring(fPart.indexOf('|') + 1);
	}

	/**
	 * Makes this pathname the member of the given collection (null takes it out of any collection);
	 * a number is written with six digits, as the callers' own "C:000001|" F parts are.
	 */
	public void setCollectionSequence(Object sequence)
	{
		String f = stripCollection(_parts[5]);
		String seq = sequence instanceof Number ? String.format("%06d", ((Number) sequence).longValue()) : String.valueOf(sequence);
		_parts[5] = sequence == null ? f : COLLECTION + seq + "|" + f;
	}

	public static boolean areSamePathnames(String pathname1, String pathname2, boolean ignoreDPart)
	{
		String[] p1 = split(pathname1);
		String[] p2 = split(pathname2);
		for (int i = 0; i < 6; i++)
		{
			if ((i != 3 || !ignoreDPart) && !p1[i].equalsIgnoreCase(p2[i]))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The X parameter of a paired-data C part "X-Y" (the whole C part when it has no dash).
	 */
	public String getPairedDataX()
	{
		int dash = _parts[2].indexOf('-');
		return dash < 0 ? _parts[2] : _parts[2].substring(0, dash);
	}

	public String getPairedDataY()
	{
		int dash = _parts[2].indexOf('-');
		return dash < 0 ? "" : _parts[2].substring(dash + 1);
	}

	public void setCwmsTsId(boolean cwmsTsId) { _cwmsTsId = cwmsTsId; }
	public boolean isCwmsTsId() { return _cwmsTsId; }

	@Override
	public String toString()
	{
		return getPathname();
	}
}
