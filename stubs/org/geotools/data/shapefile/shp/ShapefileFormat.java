/*
 * Stand-in for a library that no package registry serves: the ESRI shapefile layout (a public
 * format) read and written plainly for the shapefile stand-ins (ShapefileDataStore, AiShapeMap,
 * WorldRegionToShapefile): .shp/.shx geometry as JTS, .dbf attributes through javadbf, .prj as
 * WKT text. 2D shapes are written; Z/M shapes are read with their x/y (and z).
 */
package org.geotools.data.shapefile.shp;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.Puntal;
import com.vividsolutions.jts.geom.Lineal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ShapefileFormat
{
	public static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();
	private static final Charset DBF_CHARSET = StandardCharsets.ISO_8859_1;

	/** One .dbf column: name (at most 10 characters), type C/N/F/L/D, width and decimals. */
	public static final class Column
	{
		public final String name;
		public final char type;
		public final int length;
		public final int decimals;

		public Column(String name, char type, int length, int decimals)
		{
			this.name = name.length() > 10 ? name.substring(0, 10) : name;
			this.type = Character.toUpperCase(type);
			this.length = length;
			this.decimals = decimals;
		}

		/** The Java type of this column's values. */
		public Class<?> binding()
		{
			switch (type)
			{
				case 'N':
				case 'F':
					return decimals > 0 || type == 'F' ? Double.class : (length > 9 ? Long.class : Integer.class);
				case 'L':
					return Boolean.class;
				case 'D':
					return Date.class;
				default:
					return String.class;
			}
		}

		/** The column that holds values of a Java type. */
		public static Column forBinding(String name, Class<?> binding, int length)
		{
			if (binding != null && (Double.class.isAssignableFrom(binding) || Float.class.isAssignableFrom(binding)
					|| double.class == binding || float.class == binding))
			{
				// a DBF number holds at most 32 characters
				return new Column(name, 'N', length > 0 ? Math.min(Math.max(length, 12), 32) : 24, length > 0 ? Math.min(6, length - 2) : 15);
			}
			if (binding != null && (Integer.class.isAssignableFrom(binding) || Short.class.isAssignableFrom(binding)
					|| Byte.class.isAssignableFrom(binding) || int.class == binding || short.class == binding))
			{
				return new Column(name, 'N', length > 0 ? Math.min(length, 32) : 9, 0);
			}
			if (binding != null && (Long.class.isAssignableFrom(binding) || long.class == binding))
			{
				return new Column(name, 'N', length > 0 ? Math.min(length, 32) : 19, 0);
			}
			if (binding != null && Boolean.class.isAssignableFrom(binding))
			{
				return new Column(name, 'L', 1, 0);
			}
			if (binding != null && Date.class.isAssignableFrom(binding))
			{
				return new Column(name, 'D', 8, 0);
			}
			return new Column(name, 'C', length > 0 ? Math.min(length, 254) : 254, 0);
		}
	}

	/** What a shapefile holds. */
	public static final class Contents
	{
		public int shapeType;
		public Envelope bounds = new Envelope();
		public final List<Geometry> geometries = new ArrayList<>();
		public final List<Column> columns = new ArrayList<>();
		public final List<Object[]> rows = new ArrayList<>();
		public String prj;
	}

	private ShapefileFormat()
	{
	}

	public static File sibling(File shp, String extension)
	{
		String path = shp.getPath();
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		String base = dot > sep ? path.substring(0, dot) : path;
		File lower = new File(base + "." + extension);
		File upper = new File(base + "." + extension.toUpperCase());
		return !lower.exists() && upper.exists() ? upper : lower;
	}

	/** Reads the .shp, its .dbf and its .prj (when there). */
	public static Contents read(File shp) throws IOException
	{
		Contents c = new Contents();
		File shpFile = shp.getName().toLowerCase().endsWith(".shp") ? shp : sibling(shp, "shp");
		ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(shpFile.toPath()));
		if (buf.limit() < 100 || buf.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994)
		{
			throw new IOException("Not a shapefile: " + shpFile);
		}
		// The header stores the file length in 16-bit words, so doubling gives bytes; Math.min
		// stops a header that claims more than the file holds from driving reads past the end.
		int fileLength = Math.min(buf.limit(), buf.getInt(24) * 2);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		c.shapeType = buf.getInt(32);
		c.bounds = new Envelope(buf.getDouble(36), buf.getDouble(52), buf.getDouble(44), buf.getDouble(60));
		int pos = 100;
		while (pos + 8 <= fileLength)
		{
			buf.order(ByteOrder.BIG_ENDIAN);
			int contentLength = buf.getInt(pos + 4) * 2;
			ByteBuffer rec = ByteBuffer.wrap(buf.array(), pos + 8, Math.min(contentLength, fileLength - pos - 8)).slice();
			rec.order(ByteOrder.LITTLE_ENDIAN);
			c.geometries.add(readShape(rec));
			pos += 8 + contentLength;
		}
		File dbf = sibling(shpFile, "dbf");
		if (dbf.exists())
		{
			try (InputStream in = new FileInputStream(dbf); DBFReader reader = new DBFReader(in, DBF_CHARSET))
			{
				for (int i = 0; i < reader.getFieldCount(); i++)
				{
					DBFField f = reader.getField(i);
					c.columns.add(new Column(f.getName(), f.getType().getCharCode(), f.getLength(), f.getDecimalCount()));
				}
				Object[] row;
				while ((row = reader.nextRecord()) != null)
				{
					for (int i = 0; i < row.length; i++)
					{
						row[i] = toBinding(row[i], c.columns.get(i).binding());
					}
					c.rows.add(row);
				}
			}
		}
		File prj = sibling(shpFile, "prj");
		if (prj.exists())
		{
			c.prj = new String(Files.readAllBytes(prj.toPath()), StandardCharsets.ISO_8859_1).trim();
		}
		return c;
	}

	private static Object toBinding(Object value, Class<?> binding)
	{
		if (value instanceof Number)
		{
			Number n = (Number) value;
			if (binding == Integer.class)
			{
				return n.intValue();
			}
			if (binding == Long.class)
			{
				return n.longValue();
			}
			return n.doubleValue();
		}
		return value;
	}

	private static Geometry readShape(ByteBuffer rec)
	{
		if (rec.remaining() < 4)
		{
			return null;
		}
		int type = rec.getInt(0);
		switch (type)
		{
			case 1:
			case 11:
			case 21:
			{
				Coordinate co = new Coordinate(rec.getDouble(4), rec.getDouble(12));
				if (type == 11)
				{
					co.z = rec.getDouble(20);
				}
				return GEOMETRY_FACTORY.createPoint(co);
			}
			case 8:
			case 18:
			case 28:
			{
				int n = rec.getInt(36);
				Coordinate[] pts = new Coordinate[n];
				for (int i = 0; i < n; i++)
				{
					pts[i] = new Coordinate(rec.getDouble(40 + 16 * i), rec.getDouble(48 + 16 * i));
				}
				if (type == 18)
				{
					int zpos = 40 + 16 * n + 16;
					for (int i = 0; i < n; i++)
					{
						pts[i].z = rec.getDouble(zpos + 8 * i);
					}
				}
				return GEOMETRY_FACTORY.createMultiPoint(pts);
			}
			case 3:
			case 13:
			case 23:
			case 5:
			case 15:
			case 25:
			{
				int numParts = rec.getInt(36);
				int numPoints = rec.getInt(40);
				int ptStart = 44 + 4 * numParts;
				int zStart = ptStart + 16 * numPoints + 16;
				boolean hasZ = type == 13 || type == 15;
				List<Coordinate[]> parts = new ArrayList<>();
				for (int p = 0; p < numParts; p++)
				{
					int from = rec.getInt(44 + 4 * p);
					int to = p + 1 < numParts ? rec.getInt(44 + 4 * (p + 1)) : numPoints;
					Coordinate[] pts = new Coordinate[to - from];
					for (int i = from; i < to; i++)
					{
						pts[i - from] = new Coordinate(rec.getDouble(ptStart + 16 * i), rec.getDouble(ptStart + 16 * i + 8));
						if (hasZ && zStart + 8 * i + 8 <= rec.limit())
						{
							pts[i - from].z = rec.getDouble(zStart + 8 * i);
						}
					}
					parts.add(pts);
				}
				return type % 10 == 3 ? lines(parts) : polygons(parts);
			}
			default:
				return null;
		}
	}

	private static Geometry lines(List<Coordinate[]> parts)
	{
		LineString[] lines = new LineString[parts.size()];
		for (int i = 0; i < lines.length; i++)
		{
			Coordinate[] pts = parts.get(i);
			lines[i] = GEOMETRY_FACTORY.createLineString(pts.length == 1 ? new Coordinate[]{pts[0], pts[0]} : pts);
		}
		return lines.length == 1 ? lines[0] : GEOMETRY_FACTORY.createMultiLineString(lines);
	}

	/** Clockwise rings are shells, counter-clockwise ones holes of the shell that holds them. */
	private static Geometry polygons(List<Coordinate[]> parts)
	{
		List<LinearRing> shells = new ArrayList<>();
		List<List<LinearRing>> holes = new ArrayList<>();
		List<LinearRing> orphans = new ArrayList<>();
		for (Coordinate[] pts : parts)
		{
			if (pts.length < 3)
			{
				continue;
			}
			if (!pts[0].equals2D(pts[pts.length - 1]))
			{
				Coordinate[] closed = new Coordinate[pts.length + 1];
				System.arraycopy(pts, 0, closed, 0, pts.length);
				closed[pts.length] = new Coordinate(pts[0]);
				pts = closed;
			}
			if (pts.length < 4)
			{
				continue;
			}
			LinearRing ring = GEOMETRY_FACTORY.createLinearRing(pts);
			if (CGAlgorithms.isCCW(pts))
			{
				orphans.add(ring);
			}
			else
			{
				shells.add(ring);
				holes.add(new ArrayList<>());
			}
		}
		// A counter-clockwise ring is tested against the shells by its first point only, and the
		// first containing shell wins. A ring that no shell contains is kept as a shell of its own
		// with no holes, so it is not dropped.
		for (LinearRing hole : orphans)
		{
			int owner = -1;
			for (int s = 0; s < shells.size() && owner < 0; s++)
			{
				if (CGAlgorithms.isPointInRing(hole.getCoordinateN(0), shells.get(s).getCoordinates()))
				{
					owner = s;
				}
			}
			if (owner >= 0)
			{
				holes.get(owner).add(hole);
			}
			else
			{
				shells.add(hole);
				holes.add(new ArrayList<>());
			}
		}
		Polygon[] polys = new Polygon[shells.size()];
		for (int s = 0; s < polys.length; s++)
		{
			polys[s] = GEOMETRY_FACTORY.createPolygon(shells.get(s), holes.get(s).toArray(new LinearRing[0]));
		}
		return polys.length == 1 ? polys[0] : GEOMETRY_FACTORY.createMultiPolygon(polys);
	}

	/** The 2D shape type that holds geometries of a JTS class (0 when none does). */
	public static int shapeTypeOf(Class<?> binding)
	{
		if (binding == null)
		{
			return 0;
		}
		if (MultiPoint.class.isAssignableFrom(binding))
		{
			return 8;
		}
		if (Puntal.class.isAssignableFrom(binding))
		{
			return 1;
		}
		if (Lineal.class.isAssignableFrom(binding))
		{
			return 3;
		}
		if (Polygonal.class.isAssignableFrom(binding))
		{
			return 5;
		}
		return 0;
	}

	/** The JTS class a shape type is read as. */
	public static Class<? extends Geometry> bindingOf(int shapeType)
	{
		switch (shapeType % 10)
		{
			case 1:
				return Point.class;
			case 8:
				return MultiPoint.class;
			case 3:
				return com.vividsolutions.jts.geom.MultiLineString.class;
			case 5:
				return com.vividsolutions.jts.geom.MultiPolygon.class;
			default:
				return Geometry.class;
		}
	}

	/** Writes .shp, .shx and .dbf (and .prj when a WKT is given). */
	public static void write(File shp, int shapeType, List<? extends Geometry> geometries, List<Column> columns,
			List<Object[]> rows, String prjWkt) throws IOException
	{
		File shpFile = shp.getName().toLowerCase().endsWith(".shp") ? shp : sibling(shp, "shp");
		if (shpFile.getAbsoluteFile().getParentFile() != null)
		{
			shpFile.getAbsoluteFile().getParentFile().mkdirs();
		}
		// Z and M types fold to their 2D type, so 15 and 25 both give 5. A type that is a multiple
		// of 10, or 0, gives the null shape, and shapeBytes then writes every record as a bare
		// 4-byte type 0.
		shapeType = shapeType % 10 == 0 ? 0 : shapeType % 10;
		List<byte[]> records = new ArrayList<>();
		Envelope all = new Envelope();
		for (Geometry g : geometries)
		{
			records.add(shapeBytes(g, shapeType));
			if (g != null && !g.isEmpty())
			{
				all.expandToInclude(g.getEnvelopeInternal());
			}
		}
		int shpLength = 100;
		for (byte[] r : records)
		{
			shpLength += 8 + r.length;
		}
		ByteBuffer shpBuf = header(shpLength, shapeType, all);
		ByteBuffer shxBuf = header(100 + 8 * records.size(), shapeType, all);
		int offset = 100;
		for (int i = 0; i < records.size(); i++)
		{
			byte[] r = records.get(i);
			shpBuf.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(r.length / 2).put(r);
			shxBuf.order(ByteOrder.BIG_ENDIAN).putInt(offset / 2).putInt(r.length / 2);
			offset += 8 + r.length;
		}
		Files.write(shpFile.toPath(), shpBuf.array());
		Files.write(sibling(shpFile, "shx").toPath(), shxBuf.array());
		writeDbf(sibling(shpFile, "dbf"), columns, rows);
		File prj = sibling(shpFile, "prj");
		if (prjWkt != null && !prjWkt.isEmpty())
		{
			Files.write(prj.toPath(), prjWkt.getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	public static void writeDbf(File dbf, List<Column> columns, List<Object[]> rows) throws IOException
	{
		DBFField[] fields = new DBFField[columns.size()];
		for (int i = 0; i < fields.length; i++)
		{
			Column col = columns.get(i);
			switch (col.type)
			{
				case 'N':
				case 'F':
					fields[i] = new DBFField(col.name, DBFDataType.NUMERIC, col.length, col.decimals);
					break;
				case 'L':
					fields[i] = new DBFField(col.name, DBFDataType.LOGICAL);
					break;
				case 'D':
					fields[i] = new DBFField(col.name, DBFDataType.DATE);
					break;
				default:
					fields[i] = new DBFField(col.name, DBFDataType.CHARACTER, Math.max(1, col.length));
			}
		}
		try (OutputStream out = new FileOutputStream(dbf))
		{
			DBFWriter writer = new DBFWriter(out, DBF_CHARSET);
			writer.setFields(fields);
			for (Object[] row : rows)
			{
				Object[] values = new Object[fields.length];
				for (int i = 0; i < fields.length; i++)
				{
					values[i] = dbfValue(row != null && i < row.length ? row[i] : null, columns.get(i));
				}
				writer.addRecord(values);
			}
			writer.close();
		}
	}

	private static Object dbfValue(Object value, Column col)
	{
		if (value == null)
		{
			return null;
		}
		switch (col.type)
		{
			case 'N':
			case 'F':
				if (value instanceof Number)
				{
					double d = ((Number) value).doubleValue();
					return Double.isNaN(d) || Double.isInfinite(d) ? null : value;
				}
				try
				{
					return Double.valueOf(value.toString().trim());
				}
				catch (NumberFormatException ex)
				{
					return null;
				}
			case 'L':
				return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
			case 'D':
				return value instanceof Date ? value : null;
			default:
				String s = value.toString();
				return s.length() > col.length ? s.substring(0, col.length) : s;
		}
	}

	private static ByteBuffer header(int length, int shapeType, Envelope env)
	{
		ByteBuffer b = ByteBuffer.allocate(length);
		b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, length / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, shapeType);
		if (!env.isNull())
		{
			b.putDouble(36, env.getMinX()).putDouble(44, env.getMinY()).putDouble(52, env.getMaxX()).putDouble(60, env.getMaxY());
		}
		b.position(100);
		return b;
	}

	private static byte[] shapeBytes(Geometry g, int shapeType)
	{
		if (g == null || g.isEmpty() || shapeType == 0)
		{
			return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
		}
		if (shapeType == 1)
		{
			Coordinate co = g.getCoordinate();
			return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(co.x).putDouble(co.y).array();
		}
		List<Coordinate[]> parts = new ArrayList<>();
		if (shapeType == 8)
		{
			parts.add(g.getCoordinates());
		}
		for (int i = 0; shapeType != 8 && i < g.getNumGeometries(); i++)
		{
			Geometry part = g.getGeometryN(i);
			if (part instanceof Polygon)
			{
				Polygon poly = (Polygon) part;
				parts.add(oriented(poly.getExteriorRing().getCoordinates(), false));
				for (int h = 0; h < poly.getNumInteriorRing(); h++)
				{
					parts.add(oriented(poly.getInteriorRingN(h).getCoordinates(), true));
				}
			}
			else
			{
				parts.add(part.getCoordinates());
			}
		}
		int numPoints = 0;
		for (Coordinate[] p : parts)
		{
			numPoints += p.length;
		}
		Envelope env = g.getEnvelopeInternal();
		boolean multiPoint = shapeType == 8;
		// The size is the type (4) plus the box (32) plus the point count (4), plus for
		// non-multipoints the part count and one 4-byte start per part, plus 16 bytes per x/y. For
		// example, a polygon with one 5-point ring is 4+32+4+4+4+80 = 128 bytes.
		int size = 4 + 32 + 4 + (multiPoint ? 0 : 4 + 4 * parts.size()) + 16 * numPoints;
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(shapeType).putDouble(env.getMinX()).putDouble(env.getMinY()).putDouble(env.getMaxX()).putDouble(env.getMaxY());
		if (!multiPoint)
		{
			b.putInt(parts.size());
		}
		b.putInt(numPoints);
		int start = 0;
		for (int p = 0; !multiPoint && p < parts.size(); p++)
		{
			b.putInt(start);
			start += parts.get(p).length;
		}
		for (Coordinate[] p : parts)
		{
			for (Coordinate co : p)
			{
				b.putDouble(co.x).putDouble(co.y);
			}
		}
		return b.array();
	}

	/** Shells go clockwise, holes counter-clockwise. */
	private static Coordinate[] oriented(Coordinate[] ring, boolean ccw)
	{
		if (ring.length >= 4 && CGAlgorithms.isCCW(ring) != ccw)
		{
			Coordinate[] r = new Coordinate[ring.length];
			for (int i = 0; i < ring.length; i++)
			{
				r[i] = ring[ring.length - 1 - i];
			}
			return r;
		}
		return ring;
	}
}
