/*
 * Joins four point shapefiles of per-structure flood damage (unregulated, regulated, and the
 * no-levee version of each) into one new point shapefile, writing one feature for each distinct
 * STRUCTNAME found in any input. compute first checks that all four inputs exist and deletes old
 * output files with the same base name. It then creates the output schema with createDataStore and
 * builds a name-to-feature-ID map for each input with getUniqueStructureNames. Next it walks the
 * sorted union of names and fetches at most one feature per input by ID. For each name it writes
 * the four damage totals and five differences between them. The four ID map fields are filled by
 * compute and read inside its loop. Progress goes to the listeners, or to standard output when
 * there are none, and setCanceld stops the loop between structures.
 */
package hec2.fia.simulation.computation.output;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.vividsolutions.jts.geom.Point;

import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.store.EmptyFeatureCollection;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.filter.FilterFactoryImpl;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.FeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.referencing.FactoryException;

import rma.lang.RmaMath;
import rma.util.RMAIO;

public class HoldoutEventJoin {
    /**
     * The four input paths and the output path are only resolved to files when compute runs, so
     * the constructor does no file access.
     */
    private final String mUnregFilePath;
    private final String mRegFilePath;
    private final String mUnregNoLeveeFilePath;
    private final String mRegNoLeveeFilePath;
    private final String mOutputFilePath;
    private final CoordinateReferenceSystem mOutputCrs;

    /**
     * Must not be null, since addComputeMessage calls size() on it; an empty list sends progress
     * text to System.out instead.
     */
    private final List<ComputeProgressListener> mComputeListeners;
    /**
     * Read before each structure in compute; once true the loop ends and the final count message
     * is skipped, but features already written stay in the output and all stores are still closed
     * in the finally block.
     */
    private boolean mCanceled = false;

    
    public HoldoutEventJoin(String unregFilePath, String regFilePath, String unregNoLeveeFilePath, String regNoLeveeFilePath, String outputFilePath, CoordinateReferenceSystem outputCrs, List<ComputeProgressListener> computeListeners) {
        mUnregFilePath = unregFilePath;
        mRegFilePath = regFilePath;
        mRegNoLeveeFilePath = regNoLeveeFilePath;
        mUnregNoLeveeFilePath = unregNoLeveeFilePath;
        mOutputFilePath = outputFilePath;
        mOutputCrs = outputCrs;
        mComputeListeners = computeListeners;
    }
    
/**
 * sets the cancelled state flag to the passed in value
 * 
 * @param canceled
 */
    public void setCanceld(boolean canceled) {
        // compute never resets this flag, so after a cancel every later compute call on this
        // instance stops before its first structure until the flag is set back to false.
        mCanceled = canceled;
    }
    
/**
 * gets the cancelled state
 * 
 * @return 
 */
    public boolean isCanceled() {
        return mCanceled;
    }
    
/**
 * sends message to all compute listeners
 * 
 * @param message
 */    
    private void addComputeMessage(String message) {
        // Listeners are called in list order and nothing is printed when at least one listener
        // exists.
        int cnt = mComputeListeners.size();
        
        if (cnt==0) {
            System.out.println(message);
            return;
        }
        
        for (int i=0; i<cnt; i++) {
            ComputeProgressListener listener = mComputeListeners.get(i);
            listener.addMessage(message);
        }
    }    
    
/**
 * Delete files from the passed in directory that start with the passed in filename.  Optionally recurse through subdirectories too.
 *
 * @param outputDirectory output directory where estimation output is saved
 * @param fileName the filename
 *
 * @throws IOException if an internal exception occurred while interacting with the file system
 */
    private void deleteFiles(File outputDirectory, String fileName, boolean recurseSubDirs) throws IOException {
        // listFiles returns null when the path is not a readable directory, and the array overload
        // returns early on null, so a missing folder deletes nothing and raises no error.
        deleteFiles(outputDirectory.listFiles(), fileName, recurseSubDirs);
    }
    
/**
 * Delete files from the passed in arrays that start with the passed in filename.  Optionally recurse through subdirectories too.
 * 
 * @param files output files which we should delete.
 * @param fileName the filename
 * @param recurseSubDirs whether or not to recurse through the subdirectories too. 
 */    
    private void deleteFiles(File[] files, String fileName, boolean recurseSubDirs) {
            
        if(files == null) {
            return;
        }

        for(File file : files) {
            // A subdirectory is searched only when recurseSubDirs is true; its own name is still
            // tested below, and File.delete removes a directory only if it is empty.
            if(file.isDirectory() && recurseSubDirs) {
                deleteFiles(file.listFiles(), fileName, recurseSubDirs);
            }

            // The dot after the base name limits the match, so for base "out" the files out.shp,
            // out.dbf and out.prj are deleted but outputs.shp and out_old.shp are kept.
            if(file.getName().startsWith(fileName + ".")) {
                file.delete();
            }            
        }        
    }    
    
/**
 * 
 * @throws IOException if an exception occurs to abort the process
 */    
    public void compute() throws IOException {
        File unregFile = new File(mUnregFilePath);
        File regFile = new File(mRegFilePath);
        File unregNoLeveeFile = new File(mUnregNoLeveeFilePath);
        File regNoLeveeFile = new File(mRegNoLeveeFilePath);
        
        List<File> noSuchFiles = new ArrayList<>();
        
        // All four inputs are checked before anything is deleted or opened, so a missing input
        // leaves an existing output untouched and the message lists every missing file, in the
        // order regulated no-levee, regulated, unregulated, unregulated no-levee.
        if (!regNoLeveeFile.exists()) {
            noSuchFiles.add(regNoLeveeFile);
        }
        if (!regFile.exists()) {
            noSuchFiles.add(regFile);            
        }
        if (!unregFile.exists()) {
            noSuchFiles.add(unregFile);            
        }
        if (!unregNoLeveeFile.exists()) {
            noSuchFiles.add(unregNoLeveeFile);
        }         
        if (!noSuchFiles.isEmpty()) {
            String msg = "Unable to locate the following files to create the Flood Damage Reduced output:";
            // reduce starts from the header text and appends each absolute path on its own line.
            msg = noSuchFiles.stream()
                    .map(noSuchFile -> "\n" + noSuchFile.getAbsolutePath())
                    .reduce(msg, String::concat);
            throw new IOException(msg);
        }

        // Declared outside the try so the finally block can release whichever handles were created
        // before a failure.
        FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = null;
        DataStore unreg = null;
        DataStore reg = null;
        DataStore unregNoLevee = null;
        DataStore regNoLevee = null;
        DataStore outputDataStore = null;
        try { 
            File outputFile = new File(mOutputFilePath);
            File parentDir = outputFile.getParentFile();
            // Clears old pieces of an output with the same base name before createDataStore writes
            // new ones; only the output's own folder is searched.
            deleteFiles(parentDir, RMAIO.getFileNameNoExtension(outputFile.getName()), false);
            
            outputDataStore = createDataStore(mOutputCrs, new RmaFile(mOutputFilePath));
            // createDataStore defines exactly one feature type, so index 0 names it; with
            // AUTO_COMMIT each write is stored at once rather than at the end.
            featureWriter = outputDataStore.getFeatureWriter(outputDataStore.getTypeNames()[0], Transaction.AUTO_COMMIT);
            
            unreg = FileDataStoreFinder.getDataStore(unregFile);
            reg = FileDataStoreFinder.getDataStore(regFile);
            unregNoLevee = FileDataStoreFinder.getDataStore(unregNoLeveeFile);
            regNoLevee = FileDataStoreFinder.getDataStore(regNoLeveeFile);

            // Index 0 takes the first type each input store reports; a shapefile store holds a
            // single type.
            SimpleFeatureSource regFS = reg.getFeatureSource(reg.getTypeNames()[0]);
            SimpleFeatureSource unregFS = unreg.getFeatureSource(unreg.getTypeNames()[0]);
            SimpleFeatureSource unRegNoLeveeFS = unregNoLevee.getFeatureSource(unregNoLevee.getTypeNames()[0]);
            SimpleFeatureSource regNoLeveeFS = regNoLevee.getFeatureSource(regNoLevee.getTypeNames()[0]);

            // TreeSet merges names shared between inputs and iterates in natural String order, so
            // output features come out sorted by STRUCTNAME.
            Set<String> uniqueStructureNames = new TreeSet<>();
            regIdMap = getUniqueStructureNames(regFS);
            uniqueStructureNames.addAll(regIdMap.keySet());
            unRegIdMap = getUniqueStructureNames(unregFS);
            uniqueStructureNames.addAll(unRegIdMap.keySet());
            unRegNoLeveeIdMap = getUniqueStructureNames(unRegNoLeveeFS);
            uniqueStructureNames.addAll(unRegNoLeveeIdMap.keySet());
            regNoLeveeIdMap = getUniqueStructureNames(regNoLeveeFS);
            uniqueStructureNames.addAll(regNoLeveeIdMap.keySet());

            Iterator<String> uniqueStructureNamesIterator = uniqueStructureNames.iterator();

            int numStructs = uniqueStructureNames.size();
            int i = 0;
            int log10 = (int) RmaMath.log10(numStructs); //log10 of 100000 = 5, log10 of 10 = 1, 
            // Example: 2500 structures gives log10 3 after truncation, 10^3 * 0.1 = 100, so a
            // message every 100 structures.
            int tenPercentMark = (int) (Math.pow(10, log10) * 0.1); // one tenth of the largest power of ten not above the count
            // Fewer than 10 structures gives log10 0 and 1 * 0.1 truncates to 0, which would
            // divide by zero in the modulo below, so the interval is forced to 1.
            if (tenPercentMark == 0) tenPercentMark = 1;

            while (uniqueStructureNamesIterator.hasNext() && !mCanceled) {
                // Tested before i is incremented, so the message counts structures finished so
                // far: 0, 100, 200 and so on for an interval of 100.
                if (i % tenPercentMark == 0) { // progress message at each interval of tenPercentMark structures
                    addComputeMessage( i + " Structures Processed");
                }
                i++;

                String structureName = uniqueStructureNamesIterator.next();

                FilterFactory2 ff = new FilterFactoryImpl();

                // A null ID means the structure does not appear in that input; when a name occurs
                // more than once in one input, its map holds only the last ID read.
                String regFeatureId = regIdMap.get(structureName);
                String unRegFeatureId = unRegIdMap.get(structureName);
                String regNoLeveeFeatureId = regNoLeveeIdMap.get(structureName);
                String unRegNoLeveeFeatureId = unRegNoLeveeIdMap.get(structureName);
                CQL.toFilter("STRUCTNAME='" + structureName.replace("'", "''") + "'");

                // The ID filter selects exactly the mapped feature; an absent structure gets an
                // empty collection with the source's own schema, so the iterator steps below
                // behave the same for all four inputs.
                SimpleFeatureCollection regFeatures = regFeatureId != null
                        ? regFS.getFeatures(ff.id(ff.featureId(regFeatureId)))
                        : new EmptyFeatureCollection((SimpleFeatureType) regFS.getSchema());
                SimpleFeatureCollection unregFeatures = unRegFeatureId != null
                        ? unregFS.getFeatures(ff.id(ff.featureId(unRegFeatureId)))
                        : new EmptyFeatureCollection((SimpleFeatureType) unregFS.getSchema());
                SimpleFeatureCollection unRegNoLeveeFeatures = unRegNoLeveeFeatureId != null
                        ? unRegNoLeveeFS.getFeatures(ff.id(ff.featureId(unRegNoLeveeFeatureId)))
                        : new EmptyFeatureCollection((SimpleFeatureType) unRegNoLeveeFS.getSchema());
                SimpleFeatureCollection regNoLeveeFeatures = regNoLeveeFeatureId != null
                        ? regNoLeveeFS.getFeatures(ff.id(ff.featureId(regNoLeveeFeatureId)))
                        : new EmptyFeatureCollection((SimpleFeatureType) regNoLeveeFS.getSchema());

                SimpleFeatureIterator regFI = regFeatures.features();
                SimpleFeatureIterator unregFI = unregFeatures.features();
                SimpleFeatureIterator unRegNoLeveeFI = unRegNoLeveeFeatures.features();
                SimpleFeatureIterator regNoLeveeFI = regNoLeveeFeatures.features();

                //compile all info 
                SimpleFeature unregFeature = unregFI.hasNext() ? unregFI.next() : null;
                // Each input contributes at most one feature, or null when the structure is absent
                // from it.
                SimpleFeature regFeature = regFI.hasNext() ? regFI.next() : null;
                SimpleFeature unRegNoLeveeFeature = unRegNoLeveeFI.hasNext() ? unRegNoLeveeFI.next() : null;
                SimpleFeature regNoLeveeFeature = regNoLeveeFI.hasNext() ? regNoLeveeFI.next() : null;

                // Name, category, occupancy type and geometry come from the first non-null feature
                // in the order unregulated, unregulated no-levee, regulated no-levee, regulated; a
                // structure found only in the regulated input still gets all four from there.
                Object structName = unregFeature != null
                        ? unregFeature.getAttribute("STRUCTNAME")
                        : unRegNoLeveeFeature != null
                        ? unRegNoLeveeFeature.getAttribute("STRUCTNAME")
                        : regNoLeveeFeature != null
                        ? regNoLeveeFeature.getAttribute("STRUCTNAME")
                        : regFeature != null
                        ? regFeature.getAttribute("STRUCTNAME")
                        : null;
                Object dmgCatName = unregFeature != null
                        ? unregFeature.getAttribute("DMGCATNAME")
                        : unRegNoLeveeFeature != null
                        ? unRegNoLeveeFeature.getAttribute("DMGCATNAME")
                        : regNoLeveeFeature != null
                        ? regNoLeveeFeature.getAttribute("DMGCATNAME")
                        : regFeature != null
                        ? regFeature.getAttribute("DMGCATNAME")
                        : null;
                Object occTypeName = unregFeature != null
                        ? unregFeature.getAttribute("OCCTYPNAME")
                        : unRegNoLeveeFeature != null
                        ? unRegNoLeveeFeature.getAttribute("OCCTYPNAME")
                        : regNoLeveeFeature != null
                        ? regNoLeveeFeature.getAttribute("OCCTYPNAME")
                        : regFeature != null
                        ? regFeature.getAttribute("OCCTYPNAME")
                        : null;
                Object structGeometry = unregFeature != null
                        ? unregFeature.getDefaultGeometry()
                        : unRegNoLeveeFeature != null
                        ? unRegNoLeveeFeature.getDefaultGeometry()
                        : regNoLeveeFeature != null
                        ? regNoLeveeFeature.getDefaultGeometry()
                        : regFeature != null
                        ? regFeature.getDefaultGeometry()
                        : null;
                // Each total adds STRUCTDMG, CONTENTDMG, CARDMG and OTHERDMG, each parsed with 0.
                // as the default argument, and an absent feature totals 0; for example 1000 + 500
                // + 0 + 250 gives 1750.
                double unregDmg = unregFeature != null ? RMAIO.parseDouble(unregFeature.getAttribute("STRUCTDMG"), 0.) + RMAIO.parseDouble(unregFeature.getAttribute("CONTENTDMG"), 0.) + RMAIO.parseDouble(unregFeature.getAttribute("CARDMG"), 0.) + RMAIO.parseDouble(unregFeature.getAttribute("OTHERDMG"), 0.) : 0.;
                double regDmg = regFeature != null ? RMAIO.parseDouble(regFeature.getAttribute("STRUCTDMG"), 0.) + RMAIO.parseDouble(regFeature.getAttribute("CONTENTDMG"), 0.) + RMAIO.parseDouble(regFeature.getAttribute("CARDMG"), 0.) + RMAIO.parseDouble(regFeature.getAttribute("OTHERDMG"), 0.) : 0.;
                double unRegulatedNoLeveeDmg = unRegNoLeveeFeature != null ? RMAIO.parseDouble(unRegNoLeveeFeature.getAttribute("STRUCTDMG"), 0.) + RMAIO.parseDouble(unRegNoLeveeFeature.getAttribute("CONTENTDMG"), 0.) + RMAIO.parseDouble(unRegNoLeveeFeature.getAttribute("CARDMG"), 0.) + RMAIO.parseDouble(unRegNoLeveeFeature.getAttribute("OTHERDMG"), 0.) : 0.;
                double regulatedNoLeveeDmg = regNoLeveeFeature != null ? RMAIO.parseDouble(regNoLeveeFeature.getAttribute("STRUCTDMG"), 0.) + RMAIO.parseDouble(regNoLeveeFeature.getAttribute("CONTENTDMG"), 0.) + RMAIO.parseDouble(regNoLeveeFeature.getAttribute("CARDMG"), 0.) + RMAIO.parseDouble(regNoLeveeFeature.getAttribute("OTHERDMG"), 0.) : 0.;

                //next let's head to writing this feature to shp...
                SimpleFeature outputFeature = featureWriter.next();
                outputFeature.setDefaultGeometry(structGeometry);
                outputFeature.setAttribute("STRUCTNAME", structName);
                outputFeature.setAttribute("DMGCATNAME", dmgCatName);
                outputFeature.setAttribute("OCCTYPNAME", occTypeName);
                outputFeature.setAttribute("REGDMG", regDmg);
                outputFeature.setAttribute("UNREGDMG", unregDmg);
                outputFeature.setAttribute("UNREGWOL", unRegulatedNoLeveeDmg);
                outputFeature.setAttribute("REGWOL", regulatedNoLeveeDmg);
                // Example with unregulated no-levee 5000, regulated no-levee 3000, unregulated
                // 4000 and regulated 1000: DMGREDUCED 4000, LEVGVNRES 2000, RESGVNLEV 3000, LEVBEN
                // 1000, RESBEN 2000, so LEVBEN + RESGVNLEV and RESBEN + LEVGVNRES both equal
                // DMGREDUCED.
                outputFeature.setAttribute("DMGREDUCED", unRegulatedNoLeveeDmg - regDmg);
                outputFeature.setAttribute("LEVGVNRES", regulatedNoLeveeDmg - regDmg);
                outputFeature.setAttribute("RESGVNLEV", unregDmg - regDmg);
                outputFeature.setAttribute("LEVBEN", unRegulatedNoLeveeDmg - unregDmg);
                outputFeature.setAttribute("RESBEN", unRegulatedNoLeveeDmg - regulatedNoLeveeDmg);

                featureWriter.write(); 
                // The four iterators are closed after each write, before the next structure opens
                // new ones.
                regFI.close();
                unRegNoLeveeFI.close();
                unregFI.close();
                regNoLeveeFI.close();

            }
            // Reports the full count only when the loop was not canceled, since a canceled run
            // stops short of it.
            if (!mCanceled) {
                addComputeMessage( numStructs + " Structures Processed");
            }
        } catch (IOException | NoSuchElementException | CQLException e) {
            Logger.getLogger(HoldoutEventJoin.class.getName()).log(Level.SEVERE, "Exception occurred while joining holdout event results", e);
            if (e instanceof IOException) throw (IOException) e;
        } finally {
            // The writer is closed before the stores are disposed, and each handle is null-checked
            // because a failure may come before it was created.
            if (featureWriter != null) featureWriter.close();
            if (unreg != null) unreg.dispose();
            if (reg != null) reg.dispose();
            if (unregNoLevee != null) unregNoLevee.dispose();
            if (regNoLevee != null) regNoLevee.dispose();
            if (outputDataStore != null) outputDataStore.dispose();
        }
    }
                
    private static final Logger LOGGER = Logger.getLogger(HoldoutEventJoin.class.getName());
    /**
     * Keyed by STRUCTNAME text with the feature ID as value; filled by compute for each input and
     * used to fetch one feature per structure.
     */
    Map<String,String> unRegIdMap;
    Map<String,String> regIdMap;
    Map<String,String> regNoLeveeIdMap;
    Map<String,String> unRegNoLeveeIdMap;
    
   private DataStore createDataStore(CoordinateReferenceSystem crs, RmaFile outputFile) throws IOException{
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        org.opengis.referencing.crs.CoordinateReferenceSystem gtCrs = null;

        // When WKT parsing fails the error is only logged, gtCrs stays null, and the geometry
        // column below is added without a CRS.
        if(crs != null) {
            try {
                gtCrs = CRS.parseWKT(crs.toWKT());
                builder.setCRS(gtCrs);
            } catch (FactoryException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }

        builder.setName("C");

        AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
        if (gtCrs == null) {
            builder.add("geometry", Point.class);
        } else {
            builder.add("geometry", Point.class, gtCrs);
        }
        // Length sets the attribute table width for the three text columns: 64 for names and 20
        // for each damage value below.
        attribBuilder.setLength(64);
        attribBuilder.setName("STRUCTNAME");
        attribBuilder.setBinding(String.class);
        AttributeDescriptor ad = attribBuilder.buildDescriptor("STRUCTNAME");
        builder.add(ad);
        
        attribBuilder.setLength(64);
        attribBuilder.setName("DMGCATNAME");
        attribBuilder.setBinding(String.class);
        ad = attribBuilder.buildDescriptor("DMGCATNAME");
        builder.add(ad);
        
        attribBuilder.setLength(64);
        attribBuilder.setName("OCCTYPNAME");
        attribBuilder.setBinding(String.class);
        ad = attribBuilder.buildDescriptor("OCCTYPNAME");
        builder.add(ad);
        
        // Column order here differs from the order compute sets values, which is harmless because
        // compute sets each attribute by name.
        attribBuilder.setLength(20);
        attribBuilder.setName("REGDMG");
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("REGDMG"); //Regulated WITH Levee Damage
        builder.add(ad);
        
        attribBuilder.setLength(20);
        attribBuilder.setName("REGWOL");
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("REGWOL"); //Regulated W/O Levee Damage
        builder.add(ad);
                
        attribBuilder.setLength(20);
        attribBuilder.setName("UNREGDMG");
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("UNREGDMG"); //Unregulated WITH Levee Damage
        builder.add(ad);
        
        attribBuilder.setLength(20);
        attribBuilder.setName("UNREGWOL");
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("UNREGWOL"); //Unregulated W/O Levee Damage
        builder.add(ad);
        
        attribBuilder.setLength(20);
        attribBuilder.setName("DMGREDUCED");
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("DMGREDUCED");
        builder.add(ad);
        
        attribBuilder.setLength(20);
        attribBuilder.setName("LEVGVNRES"); 
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("LEVGVNRES"); //Levee Given Reservoir
        builder.add(ad);
        
        attribBuilder.setLength(20);
        attribBuilder.setName("RESGVNLEV");
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("RESGVNLEV"); //Reservoir Given Levee
        builder.add(ad);
        
        attribBuilder.setLength(20);
        attribBuilder.setName("LEVBEN"); 
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("LEVBEN"); //LEVEE Only Benefit
        builder.add(ad);
        
        attribBuilder.setLength(20);
        attribBuilder.setName("RESBEN");
        attribBuilder.setBinding(Double.class);
        ad = attribBuilder.buildDescriptor("RESBEN"); //RESERVOIR Benefit
        builder.add(ad);

        File newFile = new File(outputFile.getAbsolutePath());

        // make the parent directories if they don't exist.
        if (!newFile.getParentFile().exists()) {
            // mkdirs also creates any missing ancestors, so the shapefile can be created in a
            // folder tree that does not exist yet.
            newFile.getParentFile().mkdirs();
        }

        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map params = new HashMap();
        params.put("url", newFile.toURI().toURL());
        // The spatial index option is turned off only when a CRS is given; otherwise the factory
        // default applies.
        if(crs != null) {
            params.put("create spatial index", Boolean.FALSE);
        }

        DataStore resultsDataStore = dataStoreFactory.createDataStore(params);

        // Writes the new, empty shapefile with the built schema, giving compute a single type to
        // append to.
        resultsDataStore.createSchema(builder.buildFeatureType());

        return resultsDataStore;    
    }

    /**
     * Reads only the STRUCTNAME attribute of every feature and maps each name to that feature's
     * ID; features with a null name are skipped, and a repeated name keeps the ID of the last
     * feature read.
     */
    private Map<String, String> getUniqueStructureNames(SimpleFeatureSource source) throws IOException {
        FeatureType schema = source.getSchema();
        Query query = new Query(schema.getName().toString(), Filter.INCLUDE, new String[]{"STRUCTNAME"});

        SimpleFeatureCollection features = source.getFeatures(query);

        // try-with-resources closes the iterator even when reading throws.
        try (SimpleFeatureIterator featureIterator = features.features()) {
            Map<String, String> idsByName = new HashMap<>();

            while (featureIterator.hasNext()) {
                SimpleFeature next = featureIterator.next();

                Object name = next.getAttribute("STRUCTNAME");

                if(name != null) {
                    // This ID is the value that compute later passes to ff.featureId to fetch the
                    // same feature again.
                    String id = next.getID();
                    idsByName.put(name.toString(), id);
                }
            }

            return idsByName;
        }
    }  
    
}
