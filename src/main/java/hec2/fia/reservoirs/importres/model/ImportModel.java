/*
 * Reads one shapefile and writes a new shapefile holding the input geometry plus a name column and
 * a corps column for each feature that passes the filter. setData must run before runImport. It
 * stores the paths, the attribute that supplies names, the filter, the target CRS as WKT, and
 * additional data keyed by name. runImport opens the input store, builds the output schema, and
 * reads features through a query that reprojects when a target CRS is in force. It buffers every
 * built feature in memory, then writes them all in one transaction and disposes both stores.
 */
package hec2.fia.reservoirs.importres.model;

import hec2.fia.reservoirs.model.ReservoirManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureReader;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Copies the reservoir features of an input shapefile that pass the filter into a new shapefile
 * (geometry, ReservoirManager.NAME_COLUMN from the unique attribute, ReservoirManager.CORPS_COLUMN
 * from the additional data of that name), reprojected to the target CRS when both are known.
 */
public class ImportModel
{
	/**
	 * Entries are found by the string form of the unique attribute's value; only isCorpsProject is
	 * read by the import.
	 */
	public interface AdditionalData
	{
		String getName();

		boolean isCorpsProject();
	}

	private String mOutputShapeFilePath;
	private String mInputShapeFilePath;
	private String mUniqueAttributeName;
	private Filter mFilter;
	private String mTargetCrsWKT;
	private Map<String, AdditionalData> mAdditionalData;

	public ImportModel()
	{
	}

	public void setData(String outputShapefilePath, String inputShapefilePath, String uniqueAttributeName, Filter filter, String targetCrs,
			Map<String, AdditionalData> additionalData)
	{
		mOutputShapeFilePath = outputShapefilePath;
		mInputShapeFilePath = inputShapefilePath;
		mUniqueAttributeName = uniqueAttributeName;
		// A null filter becomes Filter.INCLUDE, so the query passes every feature.
		mFilter = filter != null ? filter : Filter.INCLUDE;
		mTargetCrsWKT = targetCrs;
		// A null map becomes an empty one, so lookups return null instead of failing.
		mAdditionalData = additionalData != null ? additionalData : new HashMap<>();
	}

	public void runImport() throws IOException
	{
		Map<String, Serializable> params = new HashMap<>();
		// The "url" entry lets DataStoreFinder pick a store that can read this file; the same map
		// is reused later for the output.
		params.put("url", DataUtilities.fileToURL(new File(mInputShapeFilePath)));
		DataStore inputDataStore = DataStoreFinder.getDataStore(params);
		if (inputDataStore == null)
		{
			throw new IOException("Unable to read the shapefile " + mInputShapeFilePath);
		}
		// Only the first type name is read; a shapefile store holds a single feature type.
		String inputType = inputDataStore.getTypeNames()[0];
		SimpleFeatureType schema = inputDataStore.getSchema(inputType);
		CoordinateReferenceSystem targetCrs = null;
		try
		{
			// Reprojection happens only when both the target WKT and the source CRS are known;
			// otherwise targetCrs stays null and the geometry is copied as it is.
			if (mTargetCrsWKT != null && schema.getCoordinateReferenceSystem() != null)
			{
				targetCrs = CRS.parseWKT(mTargetCrsWKT);
			}
		}
		catch (FactoryException ex)
		{
			// A WKT that cannot be parsed is only logged, and the import goes on without
			// reprojection.
			Logger.getLogger(ImportModel.class.getName()).log(Level.WARNING, "Unable to parse target CRS: " + mTargetCrsWKT, ex);
		}

		File outputFile = new File(mOutputShapeFilePath);
		outputFile.getParentFile().mkdirs();
		// The "url" entry is overwritten so the same parameters now point at the output file.
		params.put("url", DataUtilities.fileToURL(outputFile));
		ShapefileDataStore newDataStore = (ShapefileDataStore) new ShapefileDataStoreFactory().createNewDataStore(params);
		SimpleFeatureTypeBuilder typeBuilder = new SimpleFeatureTypeBuilder();
		// The type name is the file name with its last four characters cut off, e.g. "res.shp"
		// gives "res".
		typeBuilder.setName(outputFile.getName().substring(0, outputFile.getName().length() - 4));
		if (targetCrs != null)
		{
			typeBuilder.setCRS(targetCrs);
		}
		if (targetCrs != null)
		{
			// The geometry keeps the input's attribute name and binding but is declared in the
			// target CRS, so the schema matches the reprojected coordinates.
			typeBuilder.add(schema.getGeometryDescriptor().getLocalName(), schema.getGeometryDescriptor().getType().getBinding(), targetCrs);
		}
		else
		{
			typeBuilder.add(schema.getGeometryDescriptor());
		}
		// length applies to the next attribute added: 64 characters for the name and 5 for the
		// corps flag, which fits "false".
		typeBuilder.length(64);
		typeBuilder.add(ReservoirManager.NAME_COLUMN, String.class);
		typeBuilder.length(5);
		typeBuilder.add(ReservoirManager.CORPS_COLUMN, String.class);
		newDataStore.createSchema(typeBuilder.buildFeatureType());

		Query q = new Query(inputType);
		if (targetCrs != null)
		{
			q.setCoordinateSystemReproject(targetCrs);
		}
		q.setFilter(mFilter);
		// Values must be added to the builder in schema order: geometry, name, corps flag.
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(newDataStore.getSchema());
		List<SimpleFeature> features = new ArrayList<>();
		FeatureReader<SimpleFeatureType, SimpleFeature> reader = inputDataStore.getFeatureReader(q, Transaction.AUTO_COMMIT);
		try
		{
			while (reader.hasNext())
			{
				SimpleFeature inputFeature = reader.next();
				Object name = inputFeature.getAttribute(mUniqueAttributeName);
				// A null name, or a name with no entry, gives no additional data, so the corps
				// flag is written as "false".
				AdditionalData ad = name != null ? mAdditionalData.get(name.toString()) : null;
				featureBuilder.add(inputFeature.getDefaultGeometry());
				featureBuilder.add(name != null ? name.toString() : "");
				featureBuilder.add(Boolean.toString(ad != null && ad.isCorpsProject()));
				// buildFeature(null) lets the builder make the feature id and clears its values
				// for the next feature.
				features.add(featureBuilder.buildFeature(null));
			}
		}
		finally
		{
			reader.close();
			// The input store is released once reading ends, even on failure; the copied features
			// are already held in the list.
			inputDataStore.dispose();
		}
		SimpleFeatureStore store = (SimpleFeatureStore) newDataStore.getFeatureSource(newDataStore.getTypeNames()[0]);
		// All features go in through one transaction: commit on success, and on an IOException
		// roll back and rethrow.
		DefaultTransaction transaction = new DefaultTransaction("create");
		store.setTransaction(transaction);
		try
		{
			store.addFeatures(new ListFeatureCollection(newDataStore.getSchema(), features));
			transaction.commit();
		}
		catch (IOException ex)
		{
			transaction.rollback();
			throw ex;
		}
		finally
		{
			// The transaction and output store are closed whether or not the write succeeded.
			transaction.close();
			newDataStore.dispose();
		}
	}
}
