/*
 * Stand-in for HEC-DSS, a native library that no package registry serves. The records are kept
 * in the file the caller names, in a format of this stand-in's own (not the DSS format): a Java
 * serialized LinkedHashMap from record key to the record's fields (a map holding only JDK types:
 * String, Integer, int[], double[], double[][], float[], String[]). The key is the pathname in
 * upper case; a time series is kept under its pathname with the D (block) part left empty, so one
 * record holds all its values whatever block a caller names. Each change rewrites the file under
 * a file lock, so programs in other JVMs (plug-in servers) share the file.
 */
package hec.heclib.dss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DssRecordFile
{
	public static final String TYPE = "recordType";
	public static final String PATH = "pathname";
	public static final int TIME_SERIES = 100;
	public static final int IRREGULAR_TIME_SERIES = 110;
	public static final int PAIRED = 200;
	public static final int TEXT = 300;
	public static final int GRID = 401;
	public static final int ARRAY = 900;

	private static final Map<String, Object[]> _cache = new LinkedHashMap<>();

	private DssRecordFile()
	{
	}

	private static String fileKey(String file)
	{
		return new File(file).getAbsolutePath();
	}

	static String key(String pathname)
	{
		return DSSPathname.build(DSSPathname.split(pathname)).toUpperCase();
	}

	static String keyWithoutD(String pathname)
	{
		String[] parts = DSSPathname.split(pathname);
		parts[3] = "";
		return DSSPathname.build(parts).toUpperCase();
	}

	/**
	 * A missing value: NaN, -901 or the undefined double (-3.4028234663852886E38), as the project's callers name them.
	 */
	public static boolean isMissing(double value)
	{
		return Double.isNaN(value) || value == -901.0 || value == -3.4028234663852886E38 || Double.isInfinite(value);
	}

	public static boolean isTimeSeries(int type)
	{
		return type >= 100 && type < 200;
	}

	/**
	 * All records of a file (an empty map when the file is missing or not of this store).
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Map<String, Map<String, Object>> records(String file)
	{
		File f = file == null ? null : new File(file);
		if (f == null || !f.isFile() || f.length() == 0)
		{
			return new LinkedHashMap<>();
		}
		Object[] cached = _cache.get(fileKey(file));
		if (cached != null && (Long) cached[0] == f.lastModified() && (Long) cached[1] == f.length())
		{
			return (Map<String, Map<String, Object>>) cached[2];
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r"); FileChannel ch = raf.getChannel(); FileLock lock = ch.lock(0, Long.MAX_VALUE, true))
		{
			return read(f, ch);
		}
		catch (IOException e)
		{
			Logger.getLogger(DssRecordFile.class.getName()).log(Level.WARNING, "Cannot read DSS file " + file, e);
			return new LinkedHashMap<>();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> read(File f, FileChannel ch) throws IOException
	{
		Map<String, Map<String, Object>> records = new LinkedHashMap<>();
		if (ch.size() > 0)
		{
			ByteBuffer buf = ByteBuffer.allocate((int) ch.size());
			ch.position(0);
			while (buf.hasRemaining() && ch.read(buf) >= 0)
			{
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf.array())))
			{
				records = (Map<String, Map<String, Object>>) in.readObject();
			}
			catch (ClassNotFoundException | ClassCastException e)
			{
				throw new IOException("Not a DSS file of this store: " + f, e);
			}
		}
		_cache.put(fileKey(f.getPath()), new Object[] {f.lastModified(), f.length(), records});
		return records;
	}

	/**
	 * Reads the file, lets the change work on its records and writes them back, all under one lock.
	 */
	public static synchronized boolean change(String file, Consumer<Map<String, Map<String, Object>>> change)
	{
		File f = new File(file);
		if (f.getParentFile() != null)
		{
			f.getParentFile().mkdirs();
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw"); FileChannel ch = raf.getChannel(); FileLock lock = ch.lock())
		{
			Map<String, Map<String, Object>> records = new LinkedHashMap<>(read(f, ch));
			change.accept(records);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(records);
			}
			ch.truncate(0);
			ch.write(ByteBuffer.wrap(bytes.toByteArray()), 0);
			ch.force(true);
			_cache.put(fileKey(file), new Object[] {f.lastModified(), f.length(), records});
			return true;
		}
		catch (IOException e)
		{
			Logger.getLogger(DssRecordFile.class.getName()).log(Level.WARNING, "Cannot write DSS file " + file, e);
			return false;
		}
	}

	/**
	 * The record's key in the file: the pathname itself, or for a time series the pathname with no D part.
	 */
	static String findKey(Map<String, Map<String, Object>> records, String pathname)
	{
		if (pathname == null)
		{
			return null;
		}
		String key = key(pathname);
		if (records.containsKey(key))
		{
			return key;
		}
		key = keyWithoutD(pathname);
		Map<String, Object> rec = records.get(key);
		return rec != null && isTimeSeries((Integer) rec.get(TYPE)) ? key : null;
	}

	public static Map<String, Object> get(String file, String pathname)
	{
		Map<String, Map<String, Object>> records = records(file);
		String key = findKey(records, pathname);
		return key == null ? null : records.get(key);
	}

	public static int recordType(String file, String pathname)
	{
		Map<String, Object> rec = get(file, pathname);
		return rec == null ? -1 : (Integer) rec.get(TYPE);
	}

	public static boolean put(String file, String pathname, Map<String, Object> record)
	{
		int type = (Integer) record.get(TYPE);
		String key = isTimeSeries(type) ? keyWithoutD(pathname) : key(pathname);
		record.put(PATH, DSSPathname.build(DSSPathname.split(pathname)));
		return change(file, records -> records.put(key, record));
	}

	/**
	 * @return the number of records deleted
	 */
	public static int delete(String file, Collection<String> pathnames)
	{
		int[] count = {0};
		if (new File(file).isFile())
		{
			change(file, records -> {
				for (String p : pathnames)
				{
					String key = findKey(records, p);
					if (key != null && records.remove(key) != null)
					{
						count[0]++;
					}
				}
			});
		}
		return count[0];
	}

	/**
	 * Copies (or, when rename, moves) records under new pathnames from one file to another (or the same) file.
	 * @return the number of records copied
	 */
	public static int copy(String fromFile, List<String> from, String toFile, List<String> to, boolean rename)
	{
		List<Map<String, Object>> found = new ArrayList<>();
		List<String> names = new ArrayList<>();
		Map<String, Map<String, Object>> source = records(fromFile);
		for (int i = 0; i < from.size(); i++)
		{
			String key = findKey(source, from.get(i));
			if (key != null)
			{
				Map<String, Object> rec = new LinkedHashMap<>(source.get(key));
				String newPath = to == null ? (String) rec.get(PATH) : to.get(i);
				if (isTimeSeries((Integer) rec.get(TYPE)) && to != null && !DSSPathname.split(newPath)[3].isEmpty())
				{
					rec.put("dPart", DSSPathname.split(newPath)[3]);
				}
				rec.put(PATH, DSSPathname.build(DSSPathname.split(newPath)));
				found.add(rec);
				names.add(from.get(i));
			}
		}
		if (found.isEmpty())
		{
			return 0;
		}
		if (rename)
		{
			delete(fromFile, names);
		}
		change(toFile, records -> {
			for (Map<String, Object> rec : found)
			{
				String path = (String) rec.get(PATH);
				records.put(isTimeSeries((Integer) rec.get(TYPE)) ? keyWithoutD(path) : key(path), rec);
			}
		});
		return found.size();
	}

	/**
	 * The pathname a catalog shows for a record (a time series with the D part it was written under).
	 */
	public static String catalogPath(Map<String, Object> rec)
	{
		String path = (String) rec.get(PATH);
		Object dPart = rec.get("dPart");
		if (isTimeSeries((Integer) rec.get(TYPE)) && dPart != null)
		{
			String[] parts = DSSPathname.split(path);
			parts[3] = dPart.toString();
			path = DSSPathname.build(parts);
		}
		return path;
	}

	/**
	 * The pathnames of a file whose parts match the filters (null, empty or "*" match any part; "*"
	 * and "@" in a filter stand for any text; case is ignored).
	 */
	public static List<String> catalog(String file, String[] filters)
	{
		java.util.regex.Pattern[] patterns = new java.util.regex.Pattern[6];
		for (int i = 0; i < 6 && filters != null; i++)
		{
			String f = filters[i] == null ? "" : filters[i].trim();
			if (!f.isEmpty() && !f.equals("*") && !f.equals("@"))
			{
				StringBuilder re = new StringBuilder();
				for (char c : f.toCharArray())
				{
					re.append(c == '*' || c == '@' ? ".*" : java.util.regex.Pattern.quote(String.valueOf(c)));
				}
				patterns[i] = java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE);
			}
		}
		List<String> found = new ArrayList<>();
		for (Map<String, Object> rec : records(file).values())
		{
			String path = catalogPath(rec);
			String[] parts = DSSPathname.split(path);
			boolean matches = true;
			for (int i = 0; i < 6 && matches; i++)
			{
				matches = patterns[i] == null || patterns[i].matcher(parts[i]).matches();
			}
			if (matches)
			{
				found.add(path);
			}
		}
		return found;
	}

	/**
	 * The catalog for a pathname whose parts are filters (empty parts match any).
	 */
	public static List<String> catalog(String file, String pathnameFilter)
	{
		return catalog(file, pathnameFilter == null || pathnameFilter.trim().isEmpty() ? null : DSSPathname.split(pathnameFilter));
	}

	/**
	 * The catalog for an "A=x B=y" scan text (parts not named match any).
	 */
	public static List<String> scan(String file, String scanText)
	{
		return catalog(file, DSSPathname.parseParts(scanText, ""));
	}
}
