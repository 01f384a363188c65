/*
 * Shows a shapefile's attribute fields as a Swing table model, loading rows lazily and keeping
 * edits in memory until they are committed. The constructor builds a shapefile data store for the
 * file, fixes the column names and row count, and fills the row list with nulls. getValueAt
 * fetches a row's feature by id on first access and caches its attributes as strings. setValueAt
 * changes only cached rows and flags them. commitData writes the flagged rows back with an
 * auto-commit feature writer, and close disposes the store.
 */
package hec2.fia.computationpoints.ui.map;

import com.rma.io.RmaFile;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.identity.FeatureId;

    /**
     * This class provides a mechanism to edit a shapefile  from a JTable.
     
     */
    public class ShapefileEditorTableModel extends AbstractTableModel{

	/**
	 * Key put in a row map to flag it as edited since the last commit.
	 */
	private final static String MODIFIED = "M";
	/**
	 * Key holding the feature id of the loaded row.
	 */
	private final static String FEATUREID = "ID";
        
        RmaFile mShapeFile = null;
	/**
	 * One entry per feature. A null entry means the row has not been read yet. Row i maps to
	 * feature id "<typeName>.<i+1>".
	 */
	List<Map<String, String>> mTableData = new ArrayList();
	String[] mColumnNames = null;
	int mRowCount = 0;
	ShapefileDataStore mShapefileDs = null;
	SimpleFeatureSource mFeatureSource = null;
        
	public ShapefileEditorTableModel(RmaFile shapefile,  String[] columnNames) throws IOException{

	   ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
	   
	   Map<String, Serializable> params = new HashMap();
	   params.put("url", shapefile.toURI().toURL());
	   params.put("create spatial index", true);
           mColumnNames = columnNames;
	   
           mShapefileDs = (ShapefileDataStore)dataStoreFactory.createNewDataStore(params);
	   mFeatureSource = mShapefileDs.getFeatureSource();
	   
	   //without the columns specified, get the columns in the shapefile, ignore the geometry field
	   if ( mColumnNames == null ){
	       SimpleFeatureType schema = mShapefileDs.getSchema();
	       List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
	       // The array is one shorter than the descriptor list because the geometry field is
	       // skipped. For example, the_geom, NAME and POP give two columns.
	       mColumnNames = new String[attributeDescriptors.size()-1];
	       int idx = 0;
	       String geometryDescriptorName = schema.getGeometryDescriptor().getName().toString();
	       for(AttributeDescriptor attributeDescriptor: attributeDescriptors){
	              if (attributeDescriptor.getName().toString().equals( geometryDescriptorName)) continue;
		      mColumnNames[idx++] = attributeDescriptor.getLocalName();
	       }
	   } 
    
	   // The count is narrowed to int for the table.
	   mRowCount = (int)mShapefileDs.getCount(Query.ALL);
		   
	   //prefilled allocated table date map
	   for(int i = 0; i < mRowCount; i++){
	      // Null entries let get and set work by index before any feature is read.
	      mTableData.add(null);
	   }
		   
	   
	}   
	    
        @Override
	public String getColumnName(int column) {
	   return  mColumnNames[column];
	}

        @Override
	public int getRowCount() {
	   return mRowCount;
	}

        @Override
	public int getColumnCount() {
	   return mColumnNames != null ? mColumnNames.length : 0;
	}

	/**
	 * Shared by the row reads and by commitData to build feature-id filters.
	 */
	FilterFactory2 filterFactory = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	    Map<String, String> map = mTableData.get(rowIndex);
	    
	   //get the data if don't already have data
	    if ( map == null ){
	       
	       // The id joins the first type name with the one-based row. For type "points", row 0
	       // looks up "points.1", and only the first match is used.
	       try {
		  //create search filter for feature id of row
		  SimpleFeatureCollection features = mFeatureSource.getFeatures(
			  filterFactory.id(filterFactory.featureId(String.format("%s.%s",mShapefileDs.getTypeNames()[0], (rowIndex+1)))));
		  
		  SimpleFeatureIterator featureIterator = features.features();
		  
		  try {
		     if ( featureIterator.hasNext() ){
			 SimpleFeature feature = featureIterator.next();
			 map = new HashMap();
			 map.put(FEATUREID, feature.getID());
			 for(String columnName : mColumnNames){
			     Object attribute = feature.getAttribute(columnName);
			     map.put(columnName, attribute != null ? attribute.toString(): "");
			 }
			 // If no feature matches, the entry stays null, the cell shows "", and the lookup is
			 // tried again on the next call.
			 mTableData.set(rowIndex, map);
		      }   
		   } finally {
			 if(featureIterator !=null){
			    featureIterator.close();
			 }    
		   }	 
				     
	       } catch (IOException ex) {
		   ex.printStackTrace();
		   Logger.getLogger(ShapefileEditorTableModel.class.getName()).log(Level.SEVERE, null, ex);
	       }
	    }    
	    // Looks up the cell by column name, so the map holds one value per name in mColumnNames.
	    return map != null ? map.get(getColumnName(columnIndex)) : "";   
	}
        
        @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	   return true;
	}

        @Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	   Map<String, String> map = mTableData.get(rowIndex);
	   // Edits to rows never read are dropped, since there is no cached map to hold them.
	   if ( map == null ) return;
	   map.put(mColumnNames[columnIndex], aValue != null ?  aValue.toString(): "");
	   map.put(MODIFIED, MODIFIED);
	}   
    
	public void commitData() throws IOException{
	    int rowIndex = 0;
	    List<FeatureId> ids = new ArrayList();
	    List<Map> saveItems = new ArrayList();
	    for(Map<String, String> map: mTableData){
	       // The counter is raised before use, so ids are one-based and match those built in
	       // getValueAt.
	       ++rowIndex;
	       if ( map == null || map.get(MODIFIED) == null) {
		   continue;
	       }
	       FeatureId featureId = filterFactory.featureId(String.format("%s.%s",mShapefileDs.getTypeNames()[0], (rowIndex)));
	       ids.add(featureId);
	       saveItems.add(map);
	    }
	    
	    int idx = 0;
	    // The writer's features are paired with saveItems by position, so the writer must return
	    // them in the order the ids were collected.
	    FeatureWriter<SimpleFeatureType, SimpleFeature> writer = mShapefileDs.getFeatureWriter(filterFactory.id(ids.toArray(new FeatureId[0])), Transaction.AUTO_COMMIT);
	    while(writer.hasNext()){
		Map map = saveItems.get(idx++);
		SimpleFeature feature = writer.next();
		for(String columnMame : mColumnNames){
		    Object attribute = map.get(columnMame);
		    // Every column value is stored as a string, with "" for null, so a null here means the
		    // key is missing.
		    if ( attribute != null ){
			feature.setAttribute(columnMame, attribute);
		    }
		}   
		writer.write();
		// Clearing the flag keeps the row out of later commits.
		map.remove(MODIFIED);
	     }
	     writer.close();    
	}
	
	public void close(){
	   // Releases the data store the feature source and writer were drawn from.
	   if ( mShapefileDs != null ) mShapefileDs.dispose();
	}   
}
