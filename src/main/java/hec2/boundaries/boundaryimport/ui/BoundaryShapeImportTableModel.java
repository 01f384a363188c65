/*
 * Builds one boundary shapefile from the shapes chosen in the table and registers it with the
 * current project. For each checked ShapeImport, every ImportPolygon's regions are written out as
 * WKT text, parsed by JTS, and paired with the value of the field whose name equals _nameField to
 * form a GeoTools feature. The features are written in a single transaction to a new shapefile
 * under the project's "geographic data/boundaries" folder. A BoundaryManager is created and saved
 * before any shape is read, and it receives a Boundary that points at that file. The schema from
 * createFeatureType fixes the order in which values are added to each feature: geometry first,
 * then the name.
 */
package hec2.boundaries.boundaryimport.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.importer.ImportPolygon;
import hec.map.importer.ShapeSource;

import hec2.boundaries.model.Boundary;
import hec2.boundaries.model.BoundaryManager;

import java.awt.EventQueue;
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
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public  class BoundaryShapeImportTableModel extends ShapeImportTableModel
{

    /**
     * The check-box editor for column 1 is installed through invokeLater, so it runs on the event
     * thread after construction has finished.
     */
    public BoundaryShapeImportTableModel(final RmaJTable table)
    {
        super(table);
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                table.setCheckBoxCellEditor(1);
            }
        });
    }

    @Override
    public boolean importShapes()
    {
        // Uses "Boundary" as the output name, so the files become that name run through
        // RMAIO.userNameToFileName with ".shp" and ".bndry" added.
        return importShapes("Boundary", new ShapeImportProgressIndicator(new RmaJDialog()));
    }

    @Override
    public ShapeImport buildShapeImport(String outputName)
    {
        return new BoundaryShapeImport(outputName);
    }

    @Override
    public boolean importShapes(String outputName, ShapeImportProgressIndicator progress)
    {
        List<String> shapeImportNames = getShapeImportNames();

        // Having nothing to import counts as success: no manager or file is created, and
        // mBoundaryManager keeps its earlier value.
        if (shapeImportNames.isEmpty())
        {
            return true;
        }
        
        clearHighlights(true);
        
        // The manager is added to the project and saved here, before any feature is built, and the
        // later false returns do not undo this.
        BoundaryManager boundaryManager = createBoundaryManager(outputName, "");
        boundaryManager.addBoundary(null);

        Boundary b = new Boundary();


        // TYPE holds a "geometry" attribute and, only if the source has a field named _nameField,
        // a String attribute. Each feature below must add its values in that same order.
        SimpleFeatureType TYPE = createFeatureType(_shapeSource);
        
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        // A single builder is reused for every feature, and buildFeature resets its values after
        // each one.
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

        for (int ii=0; ii<shapeImportNames.size(); ii++)
        {
            String boundaryName = shapeImportNames.get(ii);

            ShapeImport shapeImport = getShapeImport(boundaryName);
            // Shapes from rows that are not checked for import are skipped.
            if (shapeImport.getImportShapes())
            {
                
                List shapes = shapeImport.getShapes();
                for (int i = 0; i < shapes.size(); i++)
                {
                    ImportPolygon polygons = (ImportPolygon) shapes.get(i);

                    Field[] fields = polygons.getAttribute().getFields();

                    List<WorldRegion> regions = polygons.getRegions();

                    WKTReader reader = new WKTReader();

                    List<Geometry> geometryList = new ArrayList<Geometry>();

                    StringBuilder builder = new StringBuilder();
                    // Each region becomes one ring in parentheses. For example, points (0,0),
                    // (1,0), (1,1), (0,0) in one region give "Polygon ((0 0, 1 0, 1 1, 0 0))". In
                    // WKT, the first ring is the shell and any later rings are holes.
                    builder.append("Polygon (");
                    //each polygon is a list of regions
                    //for each region add to geometry
                    for (WorldRegion worldRegion : regions)
                    {
                        builder.append("(");

                        for (int yy = 0; yy < worldRegion.pts.size(); yy++)
                        {
                            WorldPt wp = (WorldPt) worldRegion.pts.get(yy);
                            builder.append(wp.e);
                            builder.append(" ");
                            builder.append(wp.n);
                            builder.append(", ");
                        }

                        // Removes the ", " that follows the last point of the ring.
                        builder.setLength(builder.length() - 2);

                        builder.append("),");

                    }
                    // Removes the "," that follows the last ring, before the closing parenthesis
                    // is added.
                    builder.setLength(builder.length() - 1);
                    builder.append(")");
                    Geometry geom;
                    try
                    {
                        geom = reader.read(builder.toString());
                    } catch (ParseException ex)
                    {
                        // A polygon that fails to parse is logged and skipped. No value has been
                        // added to featureBuilder for it yet, so the next feature's values stay
                        // aligned.
                        Logger.getLogger(BoundaryShapeImportTableModel.class.getName()).log(Level.SEVERE, null, ex);
                        continue;
                    }
                    geometryList.add(geom);

                    featureBuilder.add(geom);
                    //for the name field, check each field to see if is the name and if so add in
                    for (int yy = 0; yy < fields.length; yy++)
                    {
                        Field f = fields[yy];
                        // The name is added only from a field that matches _nameField. If no field
                        // matches, the feature is built from the geometry alone.
                        if (f.getName().equals(_nameField))
                        {
                            featureBuilder.add(f.getValue());
                        }
                    }

                    // A null id lets GeoTools generate the feature id.
                    SimpleFeature feature = featureBuilder.buildFeature(null);
                    features.add(feature);

                }
            }
        }
        
        String basePath = createBaseDirectory().getAbsolutePath();
        // Makes sure a separator sits between the folder and the file name. For example,
        // ".../boundaries" becomes ".../boundaries/" before the converted output name and ".shp"
        // are added.
        if(!basePath.endsWith("/") &&
            !basePath.endsWith("\\"))
        {
            basePath += "/";
        }

        basePath += RMAIO.userNameToFileName(outputName) + ".shp";

        File boundaryOutputShapefile = new File(basePath);
        
        // On the first import into a project, the boundaries folder may not exist yet, so it is
        // created here.
        if(!boundaryOutputShapefile.getParentFile().exists())
        {
            boundaryOutputShapefile.getParentFile().mkdirs();
        }
        
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        try
        {
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            params.put("url", boundaryOutputShapefile.toURI().toURL());
            // Asks the shapefile store to write a spatial index file next to the .shp.
            params.put("create spatial index", Boolean.TRUE);

            DataStore newDataStore = dataStoreFactory.createNewDataStore(params);

            // Creates the empty shapefile with TYPE's attributes. The store then reports that type
            // as its first type name.
            newDataStore.createSchema(TYPE);
            Transaction transaction = new DefaultTransaction("create");

            String typeName = newDataStore.getTypeNames()[0];
            SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);

            // If the store is not writable, only a console message is printed and execution goes
            // on to register the boundary.
            if (featureSource instanceof SimpleFeatureStore)
            {
                SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
                ListFeatureCollection collection = new ListFeatureCollection(TYPE, features);
                featureStore.setTransaction(transaction);
                try
                {
                    featureStore.addFeatures(collection);
                    transaction.commit();

                } catch (Exception problem)
                {
                    Logger.getAnonymousLogger().log(Level.SEVERE, problem.getMessage(), problem);
                    // A write failure is logged and rolled back; the boundary is not registered
                    // and false is returned.
                    transaction.rollback();
                    return false;

                } finally
                {
                    // Runs after both the commit and the rollback.
                    transaction.close();
                }
            } else
            {
                System.out.println(typeName + " does not support read/write access");
            }
        } catch (IOException e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
        
        // The boundary records the shapefile, the attribute that holds the names, and the output
        // name. It is then added to the manager created at the start and saved.
        b.setFile(FileManagerImpl.getFileManager().getFile(boundaryOutputShapefile.getAbsolutePath()));
        b.setAttributeName(_nameField);
        b.setName(outputName);
        boundaryManager.addBoundary(b);
        boundaryManager.saveData();
        
        // Rebuilds the table rows after a successful write.
        fillModel();
        
        // Set only on the success path, so getBoundaryManager returns null until an import writes
        // a file.
        mBoundaryManager = boundaryManager;
        return true;
    }
    
    BoundaryManager mBoundaryManager = null;
    
    public BoundaryManager getBoundaryManager()
    {
        return mBoundaryManager; 
    }
    
    /**
     * Existing boundaries are not checked before import.
     */
    @Override
    public void checkExistance(ShapeImport shapeImport)
    {
    }
        
    /**
     * Every cell is reported as editable, whatever its row or column.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return true;
    }

    /**
     * The .bndry file goes in the same boundaries folder as the shapefile, named by
     * RMAIO.userNameToFileName. The manager is added to the current project, and both the manager
     * and the project are saved at once.
     */
    private BoundaryManager createBoundaryManager(String name, String description)
    {
        Project p = Project.getCurrentProject();

        BoundaryManager boundaryMgr = new BoundaryManager();
        boundaryMgr.setName(name);
        boundaryMgr.setDescription(description);

        String path = createBaseDirectory().getAbsolutePath() + "/" + RMAIO.userNameToFileName(name) + ".bndry";

        RmaFile file = FileManagerImpl.getFileManager().getFile(path);

        boundaryMgr.setFile(file);
        p.addManager(boundaryMgr);
        boundaryMgr.saveData();
        p.saveProject();
        return boundaryMgr;
    }

    /**
     * Only builds the path; the folder is not created here.
     */
    private File createBaseDirectory()
    {
        Project p = Project.getCurrentProject();
        String dir = p.getProjectDirectory();

        return new File(dir + "/geographic data/boundaries/");
    }

    /**
     * The type is named "Location" and takes its CRS from the source's WKT when there is one. A
     * WKT that fails to parse is logged, and the type is left without a CRS. A String attribute,
     * with the descriptor's length, is added for each descriptor whose text equals _nameField.
     */
    private SimpleFeatureType createFeatureType(ShapeSource source)
    {
        //alter type based on selected fields!
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName("Location");

        CoordinateReferenceSystem scrs = source.getCoordinateReferenceSystem();
        String wkt = scrs != null ? scrs.toWKT() : "";

        if (wkt != null && wkt.length() > 0)
        {
            try
            {
                org.opengis.referencing.crs.CoordinateReferenceSystem crs = CRS.parseWKT(wkt);
                builder.setCRS(crs);
            } catch (FactoryException ex)
            {
                Logger.getLogger(BoundaryShapeImportTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        List fieldDescriptors = source.getFieldDescriptors();

        builder.add("geometry", Polygon.class);

        for (int i = 0; i < fieldDescriptors.size(); i++)
        {
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
            if (fd.toString().equals(_nameField))
            {
                builder.length(fd.getLength()).add(fd.toString(), String.class);
            }
        }

        SimpleFeatureType LOCATION = builder.buildFeatureType();
        return LOCATION;
    }
    /**
     * Two columns are shown.
     */
    @Override
    public int getColumnCount()
    {
        return 2;
    }
    
}
