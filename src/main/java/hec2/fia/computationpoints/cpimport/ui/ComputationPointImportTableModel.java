/*
 * Builds a new computation point shapefile from the point shapes the user has ticked in the import
 * table. importShapes first registers a new ComputationPointManager in the current project and
 * derives a feature type from the source field descriptors. It then turns each selected
 * ImportPoint into a feature: the point is reprojected to the output CRS and parsed from WKT, then
 * NAME, APART, BPART and CPART values are added, then every source field. The features are written
 * to the output directory as <name>.shp in one GeoTools transaction, after which three bytes at
 * offset 4 are overwritten. setOutputDirectory must be called before importShapes, and
 * getImportedComputationPoints returns the manager the last run created.
 */
package hec2.fia.computationpoints.cpimport.ui;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.importer.ImportPoint;
import hec.map.importer.ShapeSource;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.model.RatingCurveDefinition;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * This class is responsible for both displaying a user-selectable list of previously-read shapes
 * as well as importing the shapes into a new computation point manager.
 *
 */
@Deprecated
public class ComputationPointImportTableModel extends ShapeImportTableModel
{


	/**
	 * Directory that receives the output shapefile. importShapes calls getAbsolutePath on it, so
	 * it must be set through setOutputDirectory before importing.
	 */
	private File mOutputDirectory;


	public ComputationPointImportTableModel(RmaJTable table)
	{
		super(table);
	}


	public void setOutputDirectory(File f)
	{
		mOutputDirectory = f;
	}

	/**
	 *
	 * @return success
	 */
	public boolean importShapes()
	{
		// Uses the fixed output name ComputationPoints, empty A/B/C column names and a null output
		// CRS. With empty names no field matches, so APART, BPART and CPART are written as "". For
		// example, cPartCol "" is neither STAGE nor FLOW, and mapValues.get("") yields null, which
		// is replaced by "".
		return importShapes("ComputationPoints",new ShapeImportProgressIndicator(new RmaJDialog()), "", "", "", null);
	}

        @Override
	public ShapeImport buildShapeImport(String shapeName)
	{
		// Each selectable shape in the table is wrapped in a ComputationPointShapeImport.
		return new ComputationPointShapeImport(shapeName);
	}


	public void checkExistance(ShapeImport shapeImport)
	{

	}

	private class MandatoryField
	{
		String name;
		AttributeDescriptor ad;
	}
	List<MandatoryField> mandatoryField = new ArrayList<MandatoryField>();
	CoordinateReferenceSystem mOutputCoordinateReferenceSystem;
	/**
	 * Returns true when nothing is listed or the write succeeds, and false on a CRS error or an
	 * IOException. aPartCol, bPartCol and cPartCol are source field names. cPartCol may also be
	 * STAGE or FLOW in any case, which writes that literal instead of a field value.
	 */
	public boolean importShapes(String outputName, ShapeImportProgressIndicator progress, String aPartCol, String bPartCol, String cPartCol, CoordinateReferenceSystem outputCoordinateReferenceSystem)
	{
		List<String> shapeImportNames = getShapeImportNames();
		// Stored before createFeatureType, which reads it to set the feature type's CRS.
		mOutputCoordinateReferenceSystem = outputCoordinateReferenceSystem;
		// With no shape imports nothing is created, and ccpManager keeps its previous value, which
		// is null before any import.
		if(shapeImportNames.isEmpty())
		{
			return true;
		}

		clearHighlights(true);

			// ccpManager is used to contain the computation point manager.
			ccpManager = createComputationPoint(outputName, "");
			// The attribute order fixed here (geometry, NAME, APART, BPART, CPART, then each
			// source field) must match the order of the featureBuilder.add calls below, because
			// SimpleFeatureBuilder.add fills attributes by position.
			SimpleFeatureType TYPE = createFeatureType(_shapeSource, aPartCol, bPartCol, cPartCol);
			List<SimpleFeature> features = new ArrayList<SimpleFeature>();

			SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);
			// Collects one rating curve definition per point when the C-part is FLOW; the list is
			// handed to the manager after the loop.
			List<RatingCurveDefinition> rcdList = new ArrayList<RatingCurveDefinition>();

			// Coordinates are passed as strings because MessageFormat formats Number arguments
			// with locale grouping, which would turn 500000.0 into text such as 500,000.
			MessageFormat format = new MessageFormat("POINT ({0} {1})");
			
			Transform transform = null;
			try {
				transform=hec.map.crs.CRS.getDefault().findTransform(_shapeSource.getCoordinateReferenceSystem(),mOutputCoordinateReferenceSystem,true);
			} catch (CRSException crs) {
				RMAIO.postError(null,crs.getMessage());
				return false;
			}
			// Reused for every point; it receives the transformed pair that becomes the WKT x and
			// y.
			double returnPts[] = new double[2];

			for (int ii =0; ii<shapeImportNames.size(); ii++)
			{
				String boundaryName = shapeImportNames.get(ii);

				ShapeImport shapeImport = getShapeImport(boundaryName);
				// Only imports whose import flag is set contribute features.
				if (shapeImport.getImportShapes())
				{
					List shapes = shapeImport.getShapes();
					for (int i=0; i<shapes.size(); i++)
					{
						ImportPoint points = (ImportPoint) shapes.get(i);

						Field[] fields = points.getAttribute().getFields();

						WorldPt wpt=points.getWorldPt();
						WKTReader reader = new WKTReader();

						try {
							// A transform failure on any point aborts the whole import with false,
							// so features built so far are discarded and no file is written.
							transform.transform(wpt.e,wpt.n,returnPts);
						} catch (CRSException ex) {
							Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
							return false;
						}

						// For example, returnPts {500000.0, 4100000.0} gives POINT (500000.0
						// 4100000.0).
						String wkt = format.format(new String[]{Double.toString(returnPts[0]), Double.toString(returnPts[1])});
						Geometry geom;
						try {
							geom = reader.read(wkt);
						} catch (ParseException ex) {
							LOGGER.log(Level.SEVERE, null, ex);
							// A point whose WKT fails to parse is skipped before anything is added
							// to featureBuilder, so the next feature still starts at the geometry
							// attribute.
							continue;
						}
						featureBuilder.add(geom);

							Map<String, Object> mapValues = new HashMap<String, Object>();
							// Collect the values of the mapped fields
						for (int yy = 0; yy < fields.length; yy++)
						{
							Field f = fields[yy];
							String fieldName = f.getName();

							// Exact, case-sensitive match on the field name. If two fields share a
							// name, the last one's value is kept.
							if(fieldName.equals(_nameField) ||
								fieldName.equals(aPartCol) ||
								fieldName.equals(bPartCol) ||
								fieldName.equals(cPartCol) )
							{
								mapValues.put(fieldName, f.getValue());
							}
						}

						// Add the mandatory APART, BPART, CPART and NAME fields
						Object value = mapValues.get(_nameField);
						// A missing value becomes "" so each of the four fixed attributes always
						// receives a value and later positions stay aligned.
						featureBuilder.add(value != null ? value : "");
						value = mapValues.get(aPartCol);
						featureBuilder.add(value != null ? value : "");
						value = mapValues.get(bPartCol);
						featureBuilder.add(value != null ? value : "");

						// These literals match, case-insensitively, the Stage and Flow entries the
						// mapping panel adds to its C-part list.
						if("STAGE".equalsIgnoreCase(cPartCol))
						{
							featureBuilder.add("STAGE");
						}
						else if("FLOW".equalsIgnoreCase(cPartCol))
						{
							featureBuilder.add("FLOW");
							// Only FLOW creates a rating curve definition. It is named by the
							// point's NAME value, or "" when the point has none.
							RatingCurveDefinition rcd = new RatingCurveDefinition();
							Object namevalue = mapValues.get(_nameField);
							rcd.setCCPName(namevalue != null ? namevalue.toString() : "");
							rcdList.add(rcd);
						}
						else
						{
							value = mapValues.get(cPartCol);
							featureBuilder.add(value != null ? value : "");
						}

						// Add all user defined fields
						for (int yy = 0; yy < fields.length; yy++)
						{
							Field f = fields[yy];
							// Relies on the point's fields being in the same order as the source
							// field descriptors used by createFeatureType.
							featureBuilder.add(f.getValue());
						}

						// A null id lets GeoTools generate one, and buildFeature resets the
						// builder for the next point.
						SimpleFeature feature = featureBuilder.buildFeature(null);
						features.add(feature);
					}
				}
			}

			String basePath = mOutputDirectory.getAbsolutePath();
			if(!basePath.endsWith("/") && !basePath.endsWith("\\"))
			{
				basePath += "/";
			}
			// For a directory path ending in neither / nor \, a / is appended before the converted
			// output name and the .shp extension.
			basePath += RMAIO.userNameToFileName(outputName) + ".shp";

			File computationPointOutputShapefile = new File(basePath);
			// The manager's file and rating curves are set before the shapefile is written, and
			// they stay set if the write later fails.
			ccpManager.setFile(FileManagerImpl.getFileManager().getFile(basePath));
			ccpManager.setRatingCurveDefinitions(rcdList);

			// getParentFile is non-null here because basePath comes from an absolute path.
			if (!computationPointOutputShapefile.getParentFile().exists())
			{
				computationPointOutputShapefile.getParentFile().mkdirs();
			}

			
					// Now we write out the shape file
				ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
				try
				{
					Map<String, Serializable> params = new HashMap<String, Serializable>();
					params.put("url", computationPointOutputShapefile.toURI().toURL());
					// These are GeoTools shapefile parameters: url locates the .shp to create, and
					// create spatial index asks the store to build an index alongside it.
					params.put("create spatial index", true);

					DataStore newDataStore = dataStoreFactory.createNewDataStore(params);
					// createSchema creates the empty shapefile with TYPE's attributes before any
					// feature is added.
					newDataStore.createSchema(TYPE);

					Transaction transaction = new DefaultTransaction("create");

					// A shapefile store holds a single type, so the first name is the one just
					// created.
					String typeName = newDataStore.getTypeNames()[0];
					SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
					// If the source is not writable, only a console message is printed, and the
					// method still returns true with no features written.
					if (featureSource instanceof SimpleFeatureStore)
					{
						SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
						ListFeatureCollection collection = new ListFeatureCollection(TYPE, features);
						featureStore.setTransaction(transaction);
						try
						{
							featureStore.addFeatures(collection);
							// All features are added in a single transaction. On an IOException it
							// is rolled back and the method returns false.
							transaction.commit();
						}
						catch (IOException problem)
						{
								Logger.getAnonymousLogger().log(Level.SEVERE, problem.getMessage(), problem);
							transaction.rollback();
							RMAIO.postError(_table,problem.getMessage());
							return false;
						}
						finally
						{
								// close runs after either commit or rollback, so the transaction
								// is released in both cases.
								transaction.close();
						}

							// stamp "CCP" into the shapefile header at byte offset 4
							try(FileChannel channel = FileChannel.open(computationPointOutputShapefile.toPath(),StandardOpenOption.READ, StandardOpenOption.WRITE) )
							{
								// This patch runs only after a successful commit, because the
								// catch above returns false first.
								channel.position(0x4);
								ByteBuffer allocate = ByteBuffer.allocate(0x3);
								byte b = (byte)0x43;
								allocate.put(b);
								allocate.put(b);
								allocate.put((byte)0x50);
								// rewind moves the buffer position back to 0 after the three puts;
								// without it, write would copy nothing.
								allocate.rewind();
								channel.write(allocate);
						}
					}
					else
					{
						System.out.println(typeName + " does not support read/write access");
					}
				}
				catch (IOException e)
				{
					// Covers URL conversion, schema creation, the store calls and the byte patch;
					// each failure posts the message and returns false.
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
					RMAIO.postError(_table, (e.getMessage()));
					return false;
				}

			return true;
	}

	/**
	 * Builds the output type: a Point geometry, then NAME, APART, BPART and CPART as strings, then
	 * each source field as a string of its own length. Mandatory columns take the length of the
	 * source field whose name matches case-insensitively, and otherwise 10.
	 */
	private SimpleFeatureType createFeatureType(ShapeSource source, String aPartCol, String bPartCol, String cPartCol)
	{
		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("Location");

		// A null output CRS or empty WKT leaves the type without a CRS; a parse failure is logged
		// and has the same result.
		String wkt = (mOutputCoordinateReferenceSystem !=null ? mOutputCoordinateReferenceSystem.toWKT() : "");
		if ((wkt !=null) && (wkt.length()>0)) {
			try {
				org.opengis.referencing.crs.CoordinateReferenceSystem crs = org.geotools.referencing.CRS.parseWKT(wkt);
				builder.setCRS(crs);
			} catch (FactoryException ex) {
				LOGGER.log(Level.SEVERE, null, ex);
			}
		}
		List fieldDescriptors = source.getFieldDescriptors();
		builder.add("geometry", Point.class);
		AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
		Map<String,AttributeDescriptor> descriptor = new HashMap<String,AttributeDescriptor>();
		for (int i = 0;i < fieldDescriptors.size(); i++)
		{
			AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
			String name = fd.toString();
			// Independent ifs let one source field supply several mandatory columns, for example
			// the same field chosen as A-part and NAME.
			if (name.equalsIgnoreCase(aPartCol)) {
				descriptor.put("APART", buildDescriptor(attribBuilder, "APART", fd.getLength()));
			}
			
			if (name.equalsIgnoreCase(bPartCol)) {
				descriptor.put("BPART", buildDescriptor(attribBuilder,"BPART", fd.getLength()));
			}
			
			if (name.equalsIgnoreCase(cPartCol)) {
				descriptor.put("CPART", buildDescriptor(attribBuilder,"CPART", fd.getLength()));
			}
			
			if(name.equalsIgnoreCase(_nameField) ) {
				descriptor.put("NAME", buildDescriptor(attribBuilder,"NAME", fd.getLength()));
			}
			
		}
		
		AttributeDescriptor ad = descriptor.get("NAME");
		// Added in the fixed order NAME, APART, BPART, CPART regardless of source field order,
		// matching importShapes.
		builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder,"NAME"));
		ad = descriptor.get("APART");
		builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder,"APART"));
		ad = descriptor.get("BPART");
		builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder,"BPART"));
		ad = descriptor.get("CPART");
		builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder,"CPART"));
		
		for (int i = 0;i < fieldDescriptors.size(); i++)
		{
			AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
			// builder.length applies to the next add only, so each source field keeps its own
			// length.
			builder.length(fd.getLength()).add(fd.toString(), String.class);
		}

		SimpleFeatureType LOCATION = builder.buildFeatureType();

		return LOCATION;
	}

	private static final Logger LOGGER = Logger.getLogger(ComputationPointImportTableModel.class.getName());
	ComputationPointManager ccpManager;

	/**
	 * Registers the new manager with the current project and saves the project immediately, before
	 * any shapefile exists.
	 */
	private ComputationPointManager createComputationPoint(String name, String description)
	{
		ComputationPointManager boundaryMgr = new ComputationPointManager();
		boundaryMgr.setName(name);
		boundaryMgr.setDescription(description);
		Project p = Project.getCurrentProject();
		p.addManager(boundaryMgr);
		p.saveProject();
		return boundaryMgr;
	}

	ComputationPointManager getImportedComputationPoints()
	{
		return ccpManager;
	}


	/**
	 * The shared attribBuilder is reconfigured on each call, so length, name and binding are set
	 * every time rather than carried over.
	 */
	private AttributeDescriptor buildDescriptor(AttributeTypeBuilder attribBuilder, String name, int length)
	{
		attribBuilder.setLength(length);
		attribBuilder.setName(name);
		attribBuilder.setBinding(String.class);
		AttributeType type = attribBuilder.buildType();
		return attribBuilder.buildDescriptor(name, type);
	}
	
	private AttributeDescriptor buildNullDescriptor(AttributeTypeBuilder attribBuilder, String colName)
	{
		// Used when no source field matches a mandatory column; the column is still created as a
		// 10-character string.
		return buildDescriptor(attribBuilder, colName, 10);
	}

	/**
	 * Filters the entries of _shapeImportHash down to those flagged for import.
	 */
	public List<ShapeImport> getShapeImport()
	{
		Collection<ShapeImport> values = this._shapeImportHash.values();
		Iterator<ShapeImport> iterator = values.iterator();
		List<ShapeImport> selectedShapes = new ArrayList<ShapeImport>();
		while(iterator.hasNext())
		{
			ShapeImport si = iterator.next();
			if (si.getImportShapes())
			{
				selectedShapes.add(si);
			}
		}
		return selectedShapes;
	}



}
