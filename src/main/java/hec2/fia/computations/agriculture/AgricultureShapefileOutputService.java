/*
 * Writes agriculture results as a point shapefile. The expected order is setOutputDirectory and
 * setupSimulation, then setupCompute, which clears old output, builds the feature schema and opens
 * a writer. writeRecord then appends one point feature per record, and tearDownCompute closes the
 * writer and releases the store. The writer and store are held in fields shared by these calls,
 * and writeRecord does nothing until setupCompute has opened the writer.
 */
package hec2.fia.computations.agriculture;

import com.vividsolutions.jts.geom.GeometryFactory;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class AgricultureShapefileOutputService implements AgricultureComputeOutputService
{
    private File mOutputDirectory;
    private org.geotools.data.DataStore mResultsDataStore;
    private org.geotools.data.FeatureWriter mFeatureWriter;
    
    public AgricultureShapefileOutputService() {
        
    }
    
    @Override
    public void setOutputDirectory(File outputDir) {
        mOutputDirectory = outputDir;
    }
    
    /**
     * Optional; when it carries a coordinate reference system, setupCompute tags the geometry
     * column with it.
     */
    hec2.fia.output.OutputSimulationInfo mOutputInfo = null;
    @Override
    public void setupSimulation(hec2.fia.output.OutputSimulationInfo info) {
        mOutputInfo = info;
    }   

    /**
     * Needs mOutputDirectory set first, or the directory listing below throws. I/O failures are
     * rethrown as UncheckedIOException.
     */
    @Override
    public void setupCompute() {
        try {
            String fileName = "agResults.shp";
            
            //first i have to delete any files in the folder.
            final String baseFile = rma.util.RMAIO.getPathNoExtension(fileName);
            // Removes every file whose name starts, ignoring case, with the base name, which takes
            // in the .shp, .shx, .dbf and .prj files of an earlier run along with any other file
            // sharing that prefix. listFiles gives null for a missing directory, and the loop
            // guard allows for that.
            File[] dbfFiles = mOutputDirectory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().startsWith(baseFile.toLowerCase());
                }
            });
            for (int i = 0; dbfFiles != null && i < dbfFiles.length; i++) {
                dbfFiles[i].delete();
            }
            
            String outputFile = mOutputDirectory.getCanonicalPath() + File.separator + fileName;
            
            SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
            
            //setup the coordinate reference system 
            CoordinateReferenceSystem gtCrs = null;
            if (mOutputInfo != null && mOutputInfo.getCoordinateReferenceSystem() != null) {
                try {
                    // The CRS is carried over by round-tripping its WKT into a GeoTools CRS; if
                    // parsing fails, the error is logged and the shapefile is written without a
                    // projection.
                    gtCrs = CRS.parseWKT(mOutputInfo.getCoordinateReferenceSystem().toWKT());
                    builder.setCRS(gtCrs);
                } catch (FactoryException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            builder.setName("C");
            AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
            //add the point geometry
            if (gtCrs == null) {
                builder.add("geometry", com.vividsolutions.jts.geom.Point.class);
            } else {
                builder.add("geometry", com.vividsolutions.jts.geom.Point.class, gtCrs);
            }
            
            //add the crop type
            attribBuilder.setLength(50);
            // The one attribute builder is reused for every column, so length, name and binding
            // are set again before each build. The column names stay within the ten-character
            // limit of DBF field names.
            attribBuilder.setName("CROPTYPE");
            attribBuilder.setBinding(String.class);
            AttributeType type = attribBuilder.buildType();
            AttributeDescriptor ad = attribBuilder.buildDescriptor("CROPTYPE", type);
            builder.add(ad);
            
            //add the crop arrival
            attribBuilder.setLength(20);
            attribBuilder.setName("ARRIVAL");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("ARRIVAL", type);
            builder.add(ad);
            
            //add the crop duration
            attribBuilder.setLength(20);
            attribBuilder.setName("DURATION");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("DURATION", type);
            builder.add(ad);
            
            //add the damage amount
            attribBuilder.setLength(20);
            attribBuilder.setName("DAMAGE");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("DAMAGE", type);
            builder.add(ad);
            
            //add the acreage amount
            attribBuilder.setLength(20);
            attribBuilder.setName("ACREAGE");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("ACREAGE", type);
            builder.add(ad);
            
            File newFile = new File(outputFile);
            // The parent is the output directory itself, created here in case it does not exist.
            if (!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }

            ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
            Map params = new HashMap();
            params.put("url", newFile.toURI().toURL());
            // With the spatial index turned off, the store writes no .qix file.
            params.put("create spatial index", Boolean.FALSE);

            DataStore resultsDataStore;
            resultsDataStore = dataStoreFactory.createDataStore(params);
            resultsDataStore.createSchema(builder.buildFeatureType());

            mResultsDataStore = resultsDataStore;

            // A shapefile store holds a single feature type, so the first type name is the schema
            // just created. With AUTO_COMMIT, each write is committed as it happens, without an
            // explicit transaction.
            mFeatureWriter = mResultsDataStore.getFeatureWriter(mResultsDataStore.getTypeNames()[0], Transaction.AUTO_COMMIT);
        } catch (IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }
    
    List<AgricultureComputeOutputRecord> records = new ArrayList<AgricultureComputeOutputRecord>();
    GeometryFactory gf = new GeometryFactory();
    /**
     * Scratch point filled by each writeRecord call, so no point is allocated per record just to
     * copy the location.
     */
    Point2D tempPoint = new Point2D.Double();
    
    @Override
    public void writeRecord(AgricultureComputeOutputRecord record) {
        // Records passed before setupCompute has opened a writer are dropped silently.
        if (mFeatureWriter == null) return;
        
        try {
            // next() on this writer yields a new empty feature at the end of the file; it only
            // becomes part of the output once write() is called.
            SimpleFeature feature = (SimpleFeature)mFeatureWriter.next();
            record.getLocation(tempPoint);
            feature.setDefaultGeometry(gf.createPoint(new com.vividsolutions.jts.geom.Coordinate(tempPoint.getX(), tempPoint.getY())));
            feature.setAttribute("CROPTYPE", record.getCropName());
            feature.setAttribute("ARRIVAL", record.getCropArrival());
            feature.setAttribute("DURATION", record.getDuration());
            feature.setAttribute("DAMAGE", record.getDamage());
            feature.setAttribute("ACREAGE", record.getAcreage());

            mFeatureWriter.write();
        } catch (IOException ex) {
            // A failed write is logged and that record is lost; later records are still attempted.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
    
    @Override
    public void tearDownCompute() {
        // The writer is closed before the store it came from is disposed, so it finishes writing
        // while its store is still open.
        if (mFeatureWriter != null) {
            try  {
                mFeatureWriter.close();
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        if (mResultsDataStore != null) {
            mResultsDataStore.dispose();
        }            
    }
    
    @Override
    public void tearDownSimulation() {
        
    }

}
