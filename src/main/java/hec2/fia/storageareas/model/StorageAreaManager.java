/*
 * Model object for a storage-area shapefile that also serves as a map object. It reads nothing up
 * front: the extent, the coordinate system and the list of StorageArea beans are each read from
 * the file on demand through GeoTools. The extent is cached after its first successful read.
 * getStorageAreas turns each feature into a StorageArea, fills missing attributes with defaults
 * and returns an empty list on any read failure.
 */
package hec2.fia.storageareas.model;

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
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.FeatureReader;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class StorageAreaManager extends AbstractManager implements MapObjectInterface {

	@Override
	public boolean readData() {
		return true;
	}

	@Override
	public boolean saveData(RmaFile file) {
		// Clears the modified flag without writing, so nothing edited in memory reaches the file.
		setModified(false);
		return true;

	}

	@Override
	public void setMapIdentifier(MapIdentifier mi) {
	}

	@Override
	public MapIdentifier getMapIdentifier() {
		// The file's absolute path identifies this layer, so a file must be set before this is
		// called.
		return new MapIdentifier(getFile().getAbsolutePath());
	}

	@Override
	public void setExtent(WorldRect wr) {
	}

	/**
	 * Extent cache, filled by the first successful getExtent and returned unchanged on later
	 * calls.
	 */
	WorldRect wr = null;

	@Override
	public WorldRect getExtent() {
		if (getFile() == null) {
			return null;
		}
		if (wr != null) {
			return (wr);
		}
		try {
			ShapefileDataStore dataStore = new ShapefileDataStore(getFile().toURI().toURL());
			ReferencedEnvelope bounds = dataStore.getFeatureSource().getBounds();
			wr = new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
			dataStore.dispose();
			return (wr);
		} catch (IOException ex) {
			Logger.getLogger(StorageAreaManager.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	@Override
	public void load() throws IOException {

	}

	@Override
	public void unload() {
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		try {
			RmaFile file = getFile();
			if (file == null) {
				return null;
			}
			ShapefileDataStore dataStore = new ShapefileDataStore(getFile().toURI().toURL());
			FeatureReader<SimpleFeatureType, SimpleFeature> featureReader = dataStore.getFeatureReader();
			// The feature type carries the CRS from the shapefile's projection; when the file has
			// none this is null and the method returns null.
			org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem = featureReader.getFeatureType().getCoordinateReferenceSystem();
			CoordinateReferenceSystem mapCrs = null;
			if (coordinateReferenceSystem != null) {
				try {
					// Converts the GeoTools CRS to the map library's CRS through WKT text; a parse
					// failure is logged and leaves the result null.
					mapCrs = CRS.getDefault().parseWkt(coordinateReferenceSystem.toWKT());
				} catch (CRSException ex) {
					Logger.getLogger(StorageAreaManager.class.getName()).log(Level.WARNING, "Exception occurred when parsing the following CRS: " + coordinateReferenceSystem.toWKT(), ex);
				}
			}
			featureReader.close();
			dataStore.dispose();
			return (mapCrs);

		} catch (IOException ex) {
			Logger.getLogger(StorageAreaManager.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	public List<StorageArea> getStorageAreas() {
		if (getFile() == null || !getFile().exists()) {
			// A null or absent file yields the shared immutable empty list, so callers must not
			// add to the result.
			return Collections.EMPTY_LIST;
		}

		Map<String, Serializable> params = new HashMap<>();
		try {
			params.put("url", getFile().toURI().toURL());
		} catch (MalformedURLException ex) {
			Logger.getLogger(StorageAreaManager.class.getName()).log(Level.SEVERE, "Error Storage Area Shapefile URL: " + getFile().getAbsolutePath(), ex);
			return Collections.EMPTY_LIST;
		}

		DataStore dataStore = null;
		SimpleFeatureIterator features = null;
		List<StorageArea> storageareas = new ArrayList<>();
		try {
			dataStore = DataStoreFinder.getDataStore(params);
			if (dataStore == null) {
				Logger.getLogger(StorageAreaManager.class.getName()).log(Level.SEVERE, "Unable to read the following Storage Area shapefile: {0}", getFile().getAbsolutePath());
				return Collections.EMPTY_LIST;
			}

			// A shapefile store has one type name, taken as the feature layer.
			String typeName = dataStore.getTypeNames()[0];
			SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeName);
			SimpleFeatureCollection featureCollection = featureSource.getFeatures();
			features = featureCollection.features();

			// Each feature becomes one StorageArea, in the order the iterator returns them.
			while (features.hasNext()) {
				SimpleFeature feature = features.next();
				StorageArea storagearea = new StorageArea();
				storagearea.setGeometry((Geometry) feature.getDefaultGeometry());

				storagearea.setFeatureId(feature.getID());

				//force all attributes to be populated so we don't have null values
				Object attribute;
				attribute = feature.getAttribute(StorageAreaColumnNames.NAME.getName());
				storagearea.setName(attribute != null ? attribute.toString() : "");
				attribute = feature.getAttribute(StorageAreaColumnNames.CORPS_PROJECT.getName());
				// Boolean.parseBoolean accepts only "true" in any case, so values such as "T" or
				// "1" read as false, as does a missing attribute.
				storagearea.setIsCorpsProject(attribute != null ? Boolean.parseBoolean(attribute.toString()) : false);
				attribute = feature.getAttribute(StorageAreaColumnNames.LEVEE_AREA.getName());
				storagearea.setIsLeveeArea(attribute != null ? Boolean.parseBoolean(attribute.toString()) : false);

				attribute = feature.getAttribute(StorageAreaColumnNames.A_PART.getName());
				storagearea.setAPart(attribute != null ? attribute.toString() : "");

				attribute = feature.getAttribute(StorageAreaColumnNames.B_PART.getName());
				storagearea.setBPart(attribute != null ? attribute.toString() : "");

				attribute = feature.getAttribute(StorageAreaColumnNames.C_PART.getName());
				storagearea.setCPart(attribute != null ? attribute.toString() : "");

				attribute = feature.getAttribute(StorageAreaColumnNames.STREAM_NAME.getName());
				storagearea.setStreamName(attribute != null ? attribute.toString() : "");

				attribute = feature.getAttribute(StorageAreaColumnNames.REDUCTION.getName());
				// The default comes from the column schema: e.g. a missing Reduction gives 1.0,
				// while a stored 0.75 gives 0.75.
				float defaultReductionFactor = StorageAreaColumnNames.REDUCTION.getDefaultValue();
				// A value that is not a number throws NumberFormatException, which is not caught
				// here and reaches the caller after the finally block runs.
				storagearea.setRedFactor(attribute != null ? Float.parseFloat(attribute.toString()) : defaultReductionFactor);
				storageareas.add(storagearea);
			}
		} catch (IOException ex) {
			Logger.getLogger(StorageAreaManager.class.getName()).log(Level.SEVERE, "Exception parsing data from storage area shapefile: " + getFile().getAbsolutePath(), ex);
			// Any read error drops the areas built so far and returns the empty list.
			return Collections.EMPTY_LIST;
		} finally {
			// Runs on every exit, including the early returns above, so the iterator and store are
			// released whenever they were opened.
			if (features != null) {
				features.close();
			}
			if (dataStore != null) {
				dataStore.dispose();
			}
		}
		return storageareas;
	}
}
