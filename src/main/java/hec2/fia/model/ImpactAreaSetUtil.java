/*
 * Creates an empty polygon shapefile for impact areas. createFeatureType builds the schema: a
 * polygon geometry, then seven named, sized columns, plus a coordinate system parsed from WKT when
 * one is given. createDataFile creates the shapefile with a spatial index, writes that schema, and
 * commits an empty feature collection in one transaction. It then disposes the store and reopens
 * the main file to overwrite three bytes starting at offset 4 with the ASCII characters I, I, A.
 */
package hec2.fia.model;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Polygon;

import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;

import rma.util.RMAIO;

public class ImpactAreaSetUtil {

	/**
	 * Each call overwrites length, name and binding on the shared builder before building, so one
	 * builder can serve every column in turn.
	 */
	private static AttributeDescriptor buildDescriptor(AttributeTypeBuilder attribBuilder, Class binding, String name,
			int length) {
		attribBuilder.setLength(length);
		attribBuilder.setName(name);
		attribBuilder.setBinding(binding);

		AttributeType type = attribBuilder.buildType();
		return attribBuilder.buildDescriptor(name, type);

	}

	/**
	 * Column order in the resulting type follows the order of the add calls below, starting with
	 * the geometry.
	 */
	private static SimpleFeatureType createFeatureType(CoordinateReferenceSystem crs) {

		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("Location");

		// add attributes in order

		String wkt = crs != null ? crs.toWKT() : "";
		// A null CRS gives an empty WKT, so no CRS is set; a WKT that fails to parse is logged at
		// INFO and the type is still built without a CRS.
		if (wkt != null && wkt.length() > 0) {
			try {
				org.opengis.referencing.crs.CoordinateReferenceSystem newCrs = CRS.parseWKT(wkt);
				builder.setCRS(newCrs);
			} catch (FactoryException ex) {
				Logger.getLogger(ImpactAreaSetUtil.class.getName()).log(Level.INFO,
						"Error setting CRS while creating Impact Area Set Shapefile", ex);
			}
		}

		builder.add("geometry", Polygon.class);
		AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();

		// Names and widths come from ImpactAreaColumns; strings use the size as field length,
		// doubles pass it the same way.
		builder.add(buildDescriptor(attribBuilder, String.class, ImpactAreaColumns.NAME.getName(),
				ImpactAreaColumns.NAME.getSize()));
		builder.add(buildDescriptor(attribBuilder, Double.class, ImpactAreaColumns.POPULATION_ADJUSTMENT.getName(),
				ImpactAreaColumns.POPULATION_ADJUSTMENT.getSize()));
		builder.add(buildDescriptor(attribBuilder, Double.class, ImpactAreaColumns.URBAN_YEAR.getName(),
				ImpactAreaColumns.URBAN_YEAR.getSize()));
		builder.add(buildDescriptor(attribBuilder, Double.class, ImpactAreaColumns.URBAN_PRICE_INDEX.getName(),
				ImpactAreaColumns.URBAN_PRICE_INDEX.getSize()));
		builder.add(buildDescriptor(attribBuilder, Double.class, ImpactAreaColumns.AG_YEAR.getName(),
				ImpactAreaColumns.AG_YEAR.getSize()));
		builder.add(buildDescriptor(attribBuilder, Double.class, ImpactAreaColumns.AG_PRICE_INDEX.getName(),
				ImpactAreaColumns.AG_PRICE_INDEX.getSize()));
		builder.add(buildDescriptor(attribBuilder, String.class, ImpactAreaColumns.DESCRIPTION.getName(),
				ImpactAreaColumns.DESCRIPTION.getSize()));

		// build the type
		final SimpleFeatureType LOCATION = builder.buildFeatureType();

		return LOCATION;
	}

	public static void createDataFile(RmaFile file, CoordinateReferenceSystem crs) throws IOException {

		// Missing parent folders are created first because the shapefile writer needs an existing
		// directory; the mkdirs result is not checked.
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		Map<String, Serializable> params = new HashMap();
		params.put("url", file.toURI().toURL());
		// Asks the shapefile factory to also build a spatial index file alongside the shapefile.
		params.put("create spatial index", true);

		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

		DataStore newDataStore = dataStoreFactory.createNewDataStore(params);

		SimpleFeatureType TYPE = createFeatureType(crs);

		List<SimpleFeature> features = new ArrayList();

		// The schema must be written before the feature source is fetched, since the type name
		// below comes from it.
		newDataStore.createSchema(TYPE);

		Transaction transaction = new DefaultTransaction("create");

		// A shapefile store exposes a single type, so the first name is the one just created.
		String typeName = newDataStore.getTypeNames()[0];
		SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
		if (featureSource instanceof SimpleFeatureStore) {
			SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;

			// The feature list is empty, so the commit produces a shapefile with the schema and
			// header but no records.
			ListFeatureCollection collection = new ListFeatureCollection(TYPE, features);
			featureStore.setTransaction(transaction);
			try {
				featureStore.addFeatures(collection);
				// On an IOException the change is rolled back, logged and shown to the user; the
				// finally block still closes the transaction and disposes the store.
				transaction.commit();

			} catch (IOException problem) {
				Logger.getAnonymousLogger().log(Level.SEVERE, problem.getMessage(), problem);
				transaction.rollback();
				RMAIO.postError(null, problem.getMessage());

			} finally {
				transaction.close();
				// The store is disposed before the raw channel below reopens the same file for
				// writing.
				newDataStore.dispose();
			}

			// Writes the three characters directly at byte offset 4 of the main file, replacing
			// whatever the shapefile writer put there; offsets 4 to 6 are changed.
			try (FileChannel open = FileChannel.open(file.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE)) {
				open.position(4);
				ByteBuffer allocate = ByteBuffer.allocate(3);
				allocate.put((byte) 'I');
				allocate.put((byte) 'I');
				allocate.put((byte) 'A');
				// Rewinding resets the buffer position from 3 to 0; without it the write would
				// find no remaining bytes and write nothing.
				allocate.rewind();
				open.write(allocate);
			}

		} else {
			// In this branch the file is left as created by createSchema and the three bytes are
			// not written.
			System.out.println(typeName + " does not support read/write access");
		}

	}// end of createDataFile()
}
