/*
 * Backs a reservoir set with its shapefile and caches nothing. getExtent,
 * getCoordinateReferenceSystem and getReservoirs each open a DataStore through openDataStore, read
 * the first feature type, and dispose of the store. load, unload, readData and saveData do no file
 * work, and the map identifier is built from the file's absolute path. When the file is missing or
 * an I/O error occurs, these read methods return null or an empty list instead of throwing.
 */
package hec2.fia.reservoirs.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;

/**
 * A reservoir set: the polygon shapefile (its file) that ImportModel wrote, one feature per
 * reservoir with the columns NAME_COLUMN and CORPS_COLUMN.
 */
public class ReservoirManager extends AbstractManager implements MapObjectInterface
{
	/**
	 * Attribute field names read by getReservoirs; both fit the 10-character dBase field-name
	 * limit.
	 */
	public static final String NAME_COLUMN = "Res_Name";
	public static final String CORPS_COLUMN = "CorpsPrj";

	public ReservoirManager()
	{
	}

	@Override
	public boolean readData()
	{
		return true;
	}

	@Override
	public boolean saveData(RmaFile file)
	{
		// The reservoirs are not written here; saving only clears the modified flag and reports
		// success.
		setModified(false);
		return true;
	}

	@Override
	public void setMapIdentifier(MapIdentifier mi)
	{
	}

	@Override
	public MapIdentifier getMapIdentifier()
	{
		// A new identifier is built from the file path on every call, so two calls for the same
		// file give equal paths.
		return new MapIdentifier(getFile().getAbsolutePath());
	}

	@Override
	public void setExtent(WorldRect wr)
	{
	}

	@Override
	public WorldRect getExtent()
	{
		DataStore dataStore = openDataStore();
		if (dataStore == null)
		{
			return null;
		}
		try
		{
			ReferencedEnvelope bounds = dataStore.getFeatureSource(dataStore.getTypeNames()[0]).getBounds();
			// Example: bounds x 100 to 200 and y 50 to 80 give WorldRect(100, 80, 200, 50).
			return new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
		}
		catch (Exception ex)
		{
			Logger.getLogger(ReservoirManager.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
		finally
		{
			// Disposed on both the success and failure paths.
			dataStore.dispose();
		}
	}

	@Override
	public void load() throws IOException
	{
	}

	@Override
	public void unload()
	{
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		DataStore dataStore = openDataStore();
		if (dataStore == null)
		{
			return null;
		}
		try
		{
			org.opengis.referencing.crs.CoordinateReferenceSystem crs = dataStore.getSchema(dataStore.getTypeNames()[0]).getCoordinateReferenceSystem();
			// Carried across by passing the GeoTools CRS's WKT text to the program's CRS parser; a
			// shapefile without a projection gives null.
			return crs != null ? CRS.getDefault().parseWkt(crs.toWKT()) : null;
		}
		catch (IOException | CRSException ex)
		{
			Logger.getLogger(ReservoirManager.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
			return null;
		}
		finally
		{
			dataStore.dispose();
		}
	}

	/**
	 * Reads the reservoirs from the shapefile on each call; empty when the file is missing or
	 * unreadable.
	 */
	public List<Reservoir> getReservoirs()
	{
		DataStore dataStore = openDataStore();
		if (dataStore == null)
		{
			return Collections.emptyList();
		}
		List<Reservoir> reservoirs = new ArrayList<>();
		try (SimpleFeatureIterator features = dataStore.getFeatureSource(dataStore.getTypeNames()[0]).getFeatures().features())
		{
			while (features.hasNext())
			{
				SimpleFeature feature = features.next();
				Reservoir reservoir = new Reservoir();
				reservoir.setGeometry((Geometry) feature.getDefaultGeometry());
				Object attribute = feature.getAttribute(NAME_COLUMN);
				// A missing name becomes an empty string rather than null.
				reservoir.setName(attribute != null ? attribute.toString() : "");
				attribute = feature.getAttribute(CORPS_COLUMN);
				// True only when the text reads "true" in any case: "TRUE" gives true, while "T",
				// "Y" or "1" give false.
				reservoir.setIsCorpsProject(attribute != null && Boolean.parseBoolean(attribute.toString()));
				reservoirs.add(reservoir);
			}
		}
		catch (IOException ex)
		{
			Logger.getLogger(ReservoirManager.class.getName()).log(Level.SEVERE, "Exception reading reservoir shapefile: " + getFile().getAbsolutePath(), ex);
			// Reservoirs read before the error are discarded, so the caller sees an empty list.
			return Collections.emptyList();
		}
		finally
		{
			dataStore.dispose();
		}
		return reservoirs;
	}

	private DataStore openDataStore()
	{
		// No file, or a file not on disk, yields null, which every caller treats as nothing to
		// read.
		if (getFile() == null || !getFile().exists())
		{
			return null;
		}
		try
		{
			Map<String, Serializable> params = new HashMap<>();
			params.put("url", getFile().toURI().toURL());
			// DataStoreFinder returns null when no store handles the URL, which callers treat the
			// same as a missing file.
			return DataStoreFinder.getDataStore(params);
		}
		catch (IOException ex)
		{
			Logger.getLogger(ReservoirManager.class.getName()).log(Level.SEVERE, "Unable to read the reservoir shapefile: " + getFile().getAbsolutePath(), ex);
			return null;
		}
	}
}
