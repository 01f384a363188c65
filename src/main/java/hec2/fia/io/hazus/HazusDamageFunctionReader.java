package hec2.fia.io.hazus;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the HAZUS depth-damage functions of the flDmRsFn.mdb database: content (type 0), structure
 * (type 1) and vehicle (type 2) functions, each row an occupancy type, a source, a description and
 * the percent damage at the depth columns ft04m (-4 ft) to ft24 (24 ft).
 */
public class HazusDamageFunctionReader
{
	/** Tables by function type: 0 content, 1 structure, 2 vehicle. */
	private static final String[] TABLES = {"flBldgContDmgFn", "flBldgStructDmgFn", "flVehDmgFn"};

	/**
	 * Null when the database could not be opened or after closeResources; every query checks it
	 * first.
	 */
	Connection CONNECTION = null;

	Logger LOGGER = Logger.getLogger(HazusDamageFunctionReader.class.getName());

	/**
	 * Copies the database resource to the temp directory and connects to it. On failure every
	 * query gives an empty result.
	 */
	public HazusDamageFunctionReader()
	{
		// A fixed file name in the temp directory, so each reader copies over the same file.
		File dbFile = new File(System.getProperty("java.io.tmpdir"), "flDmRsFn.mdb");
		try
		{
			CopySystemResourceToFile.copyResource("hec2/fia/io/hazus/flDmRsFn.mdb", dbFile);
			CONNECTION = AccessDBConnectionFactory.createConnection(dbFile.getPath());
		}
		catch (Exception e)
		{
			CONNECTION = null;
			LOGGER.log(Level.SEVERE, "Hazus damage functions not read from " + dbFile, e);
		}
	}

	/**
	 * Closes the connection to the database; the reader gives empty results afterwards.
	 */
	public void closeResources()
	{
		try
		{
			if (CONNECTION != null)
			{
				CONNECTION.close();
			}
		}
		catch (Exception e)
		{
		}
		// Cleared even when close throws, so later queries give empty results instead of using the
		// old connection.
		CONNECTION = null;
	}

	/**
	 * The occupancy types that have a function of this type, sorted.
	 */
	public List getOccupancyTypes(int functionType)
	{
		// A functionType outside 0 to 2 throws ArrayIndexOutOfBoundsException here, before query
		// runs.
		return query("select DISTINCT(Occupancy) as V from " + TABLES[functionType] + " order by Occupancy");
	}

	/**
	 * The sources of the functions of this type for an occupancy type, sorted.
	 */
	public List getSources(int functionType, String occupancyType)
	{
		return query("select DISTINCT(Source) as V from " + TABLES[functionType] + " where Occupancy=? order by Source", occupancyType);
	}

	/**
	 * The descriptions of the functions of this type for an occupancy type and source.
	 */
	public List getDescription(int functionType, String occupancyType, String source)
	{
		return query("select Description as V from " + TABLES[functionType] + " where Occupancy=? and Source=?", occupancyType, source);
	}

	/**
	 * The function picked by occupancy type, source and description: row 0 the depths of the
	 * filled depth columns in ascending order, row 1 their percent damage; null when none is found.
	 */
	public HazusDamageFunction getDamageFunction(int functionType, String occupancyType, String source, String description)
	{
		if (CONNECTION == null || occupancyType == null || source == null || description == null)
		{
			return null;
		}
		// A bad functionType fails inside the try here, so it is logged and gives null.
		try (PreparedStatement s = CONNECTION.prepareStatement("select * from " + TABLES[functionType] + " where Occupancy=? and Source=? and Description=?"))
		{
			s.setString(1, occupancyType);
			s.setString(2, source);
			s.setString(3, description);
			ResultSet rs = s.executeQuery();
			// Only the first matching row is used.
			if (!rs.next())
			{
				return null;
			}
			ResultSetMetaData md = rs.getMetaData();
			List<double[]> points = new ArrayList<double[]>();
			for (int c = 1; c <= md.getColumnCount(); c++)
			{
				// ft04m is 4 ft below the first floor, ft00 the floor, ft12 12 ft above it
				String name = md.getColumnName(c).toLowerCase();
				// Lowercased first, so "FT04M" matches as well as "ft04m".
				if (!name.matches("ft\\d\\dm?"))
				{
					continue;
				}
				double damage = rs.getDouble(c);
				// Empty cells are left out, so the function holds only the filled depths.
				if (rs.wasNull())
				{
					continue;
				}
				// The two digits after "ft": "ft04m" gives 4, negated to -4 below; "ft12" gives
				// 12.
				double depth = Integer.parseInt(name.substring(2, 4));
				points.add(new double[] {name.endsWith("m") ? -depth : depth, damage});
			}
			// Sorted by depth, since the table's column order need not run from lowest to highest.
			points.sort((a, b) -> Double.compare(a[0], b[0]));
			// Row 0 depths, row 1 damage; e.g. ft04m=0, ft00=10, ft02=25 gives {{-4, 0, 2}, {0,
			// 10, 25}}.
			double[][] function = new double[2][points.size()];
			for (int i = 0; i < points.size(); i++)
			{
				function[0][i] = points.get(i)[0];
				function[1][i] = points.get(i)[1];
			}
			HazusDamageFunction dmgFunc = new HazusDamageFunction(function);
			dmgFunc.setOccupancyType(occupancyType);
			dmgFunc.setSource(source);
			dmgFunc.setDescription(description);
			return dmgFunc;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Hazus damage function not read", e);
			return null;
		}
	}

	/**
	 * The V column of a query's rows; empty without a connection, on an error or a null argument.
	 */
	private List<String> query(String sql, String... args)
	{
		List<String> values = new ArrayList<String>();
		if (CONNECTION == null)
		{
			return values;
		}
		try (PreparedStatement s = CONNECTION.prepareStatement(sql))
		{
			for (int i = 0; i < args.length; i++)
			{
				// A null argument gives an empty list without running the query.
				if (args[i] == null)
				{
					return values;
				}
				s.setString(i + 1, args[i]);
			}
			ResultSet rs = s.executeQuery();
			while (rs.next())
			{
				values.add(rs.getString("V"));
			}
		}
		catch (Exception e)
		{
			// Rows read before the failure stay in the returned list.
			LOGGER.log(Level.SEVERE, "Hazus damage function query failed: " + sql, e);
		}
		return values;
	}
}
