package hec2.boundaries.ui.calculator.functions;

import com.vividsolutions.jts.geom.Geometry;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFactorySpi;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStore;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.geotools.filter.text.cql2.CQL;
import org.opengis.feature.Feature;
import org.opengis.feature.FeatureVisitor;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;

import rma.util.RMAIO;

public class Calculator {

	DataStore mInputDataStore = null;
	DataStore mOutputDataStore = null;
	String mOutptFieldName = null;
	String mFunction = "";
	/**
	 * Creates a calculator that takes the intersection specified in the inputDataStore, and
	 * writes the result into the specified output field (mOutptFieldName) of the 
	 * features in the outputDataStore
	 * 
	 * @param inputDataStore data store of features to use for calculation
	 * @param outputDataStore data store of features that will be updated to contain result of the 
	 * calculation
	 * @param outptFieldName name of a text field that will hold result of expression calculation in each 
	 * feature of the output data store.  If the field does not yet exist it will be created.		
	 */
	public Calculator(DataStore inputDataStore, DataStore outputDataStore,
			String outptFieldName) {
		mInputDataStore = inputDataStore;
		mOutputDataStore = outputDataStore;
		mOutptFieldName = outptFieldName;
		
	}
	
	public void setFunction(String function){
		mFunction = function;
	}
	
	public void run() throws IOException{
		//if output data store does not contain specified mOutput field name, then create it
		SimpleFeatureType outputSchema = mOutputDataStore.getSchema(mOutputDataStore.getTypeNames()[0]);
		// The rewrite below runs only when the field is missing; otherwise the existing field is
		// overwritten in place.
		boolean needsNewField =outputSchema.getDescriptor(mOutptFieldName) == null;
		if(needsNewField){
			
			
			try {
			
				// The output store must be a FileDataStore, and the copy below creates a
				// shapefile, so this path assumes a shapefile output.
				SimpleFeatureCollection boundaryFeatureCollection = ((FileDataStore)mOutputDataStore).getFeatureSource().getFeatures();
				
				AttributeTypeBuilder ab = new AttributeTypeBuilder();
	        	
	        	//create the output field attribute
	        	ab.setBinding(String.class);
	        	ab.setNillable(false);
	        	AttributeDescriptor buildDescriptor = ab.buildDescriptor(mOutptFieldName);
	        	
	        	
	    		List<AttributeDescriptor> attributeDescriptors = outputSchema.getAttributeDescriptors();
	    		List<AttributeDescriptor> newAttributeDescriptors = new ArrayList<AttributeDescriptor>(attributeDescriptors);
	    		newAttributeDescriptors.add(buildDescriptor);    
	    		
	    		// The new type keeps the original geometry descriptor, restrictions and super
	    		// type, with the new field appended last.
	    		SimpleFeatureType sft2 = new SimpleFeatureTypeImpl(outputSchema.getName(), newAttributeDescriptors, outputSchema.getGeometryDescriptor(), outputSchema.isAbstract(), outputSchema.getRestrictions(),outputSchema.getSuper(), outputSchema.getDescription());
				
	        	//create a new file with data from old file, plus new field, then copy file back over old file
				File outputDataStoreFile = new File(mOutputDataStore.getInfo().getSource());
				File parentDirectory = outputDataStoreFile.getParentFile();
				
				String outputDataStoreFileName = outputDataStoreFile.getName();
				String outputDataStoreFileNameNoExt = RMAIO.getFileNameNoExtension(outputDataStoreFileName);
				
				final String UPDATED_PREFIX = "Updated_";
				// The copy is written beside the original under a prefixed name, then moved over
				// it once the originals are deleted.
				String updatedFileName = UPDATED_PREFIX + outputDataStoreFileName;
				File newFile  = new File(parentDirectory.getAbsolutePath() + File.separator + updatedFileName);
				
				DataStoreFactorySpi factory = new ShapefileDataStoreFactory();
				Map<String, Serializable> create = new HashMap<String, Serializable>();
				create.put("url", newFile.toURI().toURL());
				create.put("create spatial index", Boolean.TRUE);
				
				DataStore newDataStore = factory.createNewDataStore(create);
				
				SimpleFeatureType featureType = SimpleFeatureTypeBuilder.retype(sft2, outputSchema.getCoordinateReferenceSystem() );
				newDataStore.createSchema(featureType);
								
				Transaction transaction = new DefaultTransaction("Add new Attribute Descriptor");
				
				FeatureWriter<SimpleFeatureType, SimpleFeature> writer = newDataStore.getFeatureWriterAppend(featureType.getTypeName(), transaction);
		
				SimpleFeatureIterator iterator = boundaryFeatureCollection.features();
				try{
					while (iterator.hasNext()) {
						SimpleFeature feature = iterator.next();
						SimpleFeature copy = writer.next();
			 
						List<Object> attribs = feature.getAttributes();
						// Appending an empty string keeps the attribute list aligned with the new
						// schema, whose extra field is last and not nillable.
						attribs.add("");
						copy.setAttributes(attribs);
						writer.write();
					}
					transaction.commit();
				}
				catch (Exception problem) {
					Logger.getLogger(FunctionFieldCalculatorPanel.class.getName()).log(Level.SEVERE, null, problem);
					transaction.rollback();
					// On a failed copy the original files are left untouched and the calculation
					// is skipped.
					throw new IOException(problem);
				} finally {
					writer.close();
					iterator.close();
					transaction.close();
				}
				
				//DELETE OLD FILES
		
                File[] files = parentDirectory.listFiles(new FileFilter() {
					
					public boolean accept(File pathname) {
						// Deletion matches only files whose name without extension equals the
						// base name, i.e. this shapefile's parts.
						return RMAIO.getFileNameNoExtension(pathname.getName()).equals(outputDataStoreFileNameNoExt);
					}
				});
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
				
				//RENAME NEW FILES
				files = parentDirectory.listFiles(new FileFilter() {
					
					public boolean accept(File pathname) {
						// Any file carrying the prefix is renamed, including leftovers from
						// earlier runs in the same folder.
						return pathname.getName().startsWith(UPDATED_PREFIX);
					}
				});
				for (int i = 0; i < files.length; i++) {
					File parent = files[i].getParentFile();
					String name = files[i].getName();
					String newName = name.substring(UPDATED_PREFIX.length(), name.length());
					files[i].renameTo(new File(parent.getAbsolutePath() + File.separator + newName));
				}
				
				//using new data store
				mOutputDataStore = DataStoreRepository.getDefault().getDataStore(outputDataStoreFile.toURI().toURL());
				
			} catch (IOException ex) {
				Logger.getLogger(FunctionFieldCalculatorPanel.class.getName()).log(Level.SEVERE, null, ex);
				throw ex;
			}				
		}
	
				
		// for each feature in the output data store
		Transaction transaction = new DefaultTransaction("Read Data Tx");
		SimpleFeatureIterator features = null;
		FeatureWriter<SimpleFeatureType, SimpleFeature> outputFW = null;
		try {
			outputFW = ((FileDataStore) mOutputDataStore).getFeatureWriter(transaction);
			while(outputFW.hasNext()){
				SimpleFeature sf = outputFW.next();
				Geometry geometry = (Geometry) sf.getDefaultGeometry();

				//create a filter to get all the input features that are within the features of the output data store
		    	Filter toFilter = CQL.toFilter("WITHIN(the_geom," + geometry.toText() + ")");
		        SimpleFeatureCollection filteredFeatures = ((FileDataStore) mInputDataStore).getFeatureSource().getFeatures(toFilter);
		    
		        SumExpressionVisitor visitor = new SumExpressionVisitor(mFunction);
		        filteredFeatures.accepts(visitor,null);
		          		        
		        // The sum is stored as text because the output field is created with a String
		        // binding; a feature with no matching input features gets "0".
		        sf.setAttribute(mOutptFieldName, visitor.sumValue.toString());
		        outputFW.write();		        		        
			}
			// The writer is closed before commit only on success; after an exception it is left
			// open and the transaction is closed without rollback.
			if(outputFW != null){
				outputFW.close();
			}
			transaction.commit();

		} catch (Exception e) {
			Logger.getLogger(FunctionFieldCalculatorPanel.class.getName()).log(Level.SEVERE, null, e);
			throw new IOException(e);
		} finally {
			try {
			if( features != null) features.close();
			transaction.close();
		} catch (IOException ioe) {
            Logger.getLogger(FunctionFieldCalculatorPanel.class.getName()).log(Level.SEVERE, null, ioe);
        }
		}
	

	}
	
	private class SumExpressionVisitor implements FeatureVisitor{
		String mExpression = null;
		BigDecimal sumValue = new BigDecimal(0);
		final JexlEngine engine = new JexlEngine();

		public SumExpressionVisitor(String expression){
			mExpression = expression;
		}
		
		public void visit(final Feature feature) {
			// The expression is re-parsed for every visited feature.
			final Expression expression = engine.createExpression(mExpression);
			JexlContext jec = new JexlContext() {
				public Object get(String name) {
					Collection<Property> properties = feature.getProperties(name);
					if(properties.isEmpty()){
						// Since has() answers true for every name, each unknown variable reaches
						// this branch instead of failing lookup.
						return ""; //a variable not found in the feature evaluates to the empty string
					}else{
						return ((Property) properties.toArray()[0]).getValue(); 
					}
				}
				public void set(String name, Object value) {}
				public boolean has(String name) {
					return true;//every variable is reported as present
				}
			};
			Object evaluate = expression.evaluate(jec);
			// The expression result is parsed through its string form, so a non-numeric result,
			// including the empty string returned for unknown variables, throws
			// NumberFormatException and ends the whole run.
			sumValue = sumValue.add(new BigDecimal(evaluate.toString()));
		
		}
	}
}
