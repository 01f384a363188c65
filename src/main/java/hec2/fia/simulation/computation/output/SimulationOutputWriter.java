/*
 * Writes per-structure simulation results into an output directory as point shapefiles plus one
 * reconstruction DBF table. writeOutput is the entry point: it stores the file name map in a
 * field, deletes earlier result files, always writes the structure damage shapefile, and then
 * writes the life-loss, hydraulic and reconstruction outputs only when their flags are set. Each
 * shapefile writer follows the same pattern. It gets a data store from a create helper that builds
 * the schema only when the file is absent, appends one point feature per record inside a
 * transaction, and then closes the writer, commits when the list is non-empty, closes the
 * transaction and disposes the store. Most values are sums over iterations and are divided by
 * numIterations before writing, so that each file holds per-iteration averages.
 */
package hec2.fia.simulation.computation.output;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.DepthType;
import hec2.fia.model.lifesim.ZoneType;
import hec2.fia.simulation.computation.ReconstructionDbfWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class SimulationOutputWriter
{
    private final static Logger logger = Logger.getLogger(SimulationOutputWriter.class.getName());
    /**
     * Maps the default output file names to the names actually used on disk. It is set only by
     * writeOutput and read by clearResults and the create helpers, so it must be set before any of
     * those run.
     */
    private FileOutputNameMap _fileOutputNameMap;

    /**
     * Lists the direct children of the output directory and hands them to the array overload. The
     * directory may be an RmaFile, but only its plain File listing is used.
     */
    private void deleteFiles(RmaFile outputDirectory, String fileName, boolean recurseSubDirs) throws IOException
    {
        File[] files =outputDirectory.listFiles();
        deleteFiles(files, fileName, recurseSubDirs);
    }

    /**
     * Deletes every file whose name starts with fileName followed by a dot. This removes all
     * companion files of a shapefile set in one pass. For example, "Results" matches
     * "Results.shp", "Results.dbf" and "Results.prj", but not "Results2.shp". A null listing, as
     * File.listFiles returns for a non-directory or on an I/O error, is treated as nothing to
     * delete.
     */
    private void deleteFiles(File[] files, String fileName, boolean recurseSubDirs)
    {
        if (files==null)
            return;
        for (File file : files)
        {
            // Descends into a subdirectory before testing its own name, so matching files inside
            // it are removed first. The directory itself is then deleted only if it also matches
            // the prefix and is already empty, because File.delete fails on a non-empty directory.
            if (file.isDirectory() && recurseSubDirs)
            {
                deleteFiles(file.listFiles(), fileName, recurseSubDirs);
            }
            String thisName = file.getName();
            // The return value of delete is ignored, so a file that cannot be removed stays in
            // place without any error being raised.
            if (thisName.startsWith(fileName+"."))
                file.delete();
        }
    }

    /**
     * Removes the outputs of a previous run so that each create helper finds no file and builds a
     * fresh schema. Each name is passed through the name map and stripped of its extension, and
     * the result becomes the prefix used by deleteFiles. Subdirectories are never searched. A
     * missing output directory means there is nothing to clear.
     */
    public void clearResults(RmaFile outputDirectory) throws IOException
    {
        if (!outputDirectory.exists())
            return;
        deleteFiles(outputDirectory, RMAIO.getFileNameNoExtension(_fileOutputNameMap.transformFileName(SimulationOutputFiles.ECON_RESULTS.getFileName())), false);
        // Clears the per-time-of-day life-loss files for every TimeOfDay value, not only those set
        // through setTimesOfDay. This way, files from an earlier run that used a larger set are
        // removed as well. The names are built the same way writeLifeSimResults builds them:
        // spaces are removed from the time name, for example "LifeLossResults" + "2AM" + ".shp" if
        // the name were "2 AM".
        TimeOfDay[] values = TimeOfDay.values();
        for(TimeOfDay value : values)
            deleteFiles(outputDirectory, RMAIO.getFileNameNoExtension("LifeLossResults"+value.getName().replace(" ", "")+".shp"), false);
        deleteFiles(outputDirectory, RMAIO.getFileNameNoExtension(_fileOutputNameMap.transformFileName(SimulationOutputFiles.LIFE_SIM_RESULTS.getFileName())), false);
        deleteFiles(outputDirectory, RMAIO.getFileNameNoExtension(_fileOutputNameMap.transformFileName(SimulationOutputFiles.HYDRAULIC_INPUT.getFileName())), false);
        deleteFiles(outputDirectory, RMAIO.getFileNameNoExtension(_fileOutputNameMap.transformFileName(SimulationOutputFiles.RECONSTRUCTION.getFileName())), false);
    }

    /**
     * The nameMap argument must be stored before clearResults runs, because clearing and every
     * create helper read it from the field. The structure damage file is written whatever the
     * flags say. Reconstruction data is written last and is the only output that does not need the
     * coordinate system or the iteration count.
     */
    public void writeOutput(List<SimulationOutputRecord> records,
                            CoordinateReferenceSystem crs,
                            RmaFile outputDirectory,
                            boolean storeLifeSimResults,
                            boolean storeHydraulicData,
                            boolean storeReconstructionData,
                            int numIterations,
                            FileOutputNameMap nameMap) throws IOException {

        _fileOutputNameMap = nameMap;
        clearResults(outputDirectory);
        // first write structure damage
        writeStrutureDamage(records, crs, outputDirectory, numIterations);

        if (storeLifeSimResults)
            writeLifeSimResults(records, crs, outputDirectory, numIterations);
        if (storeHydraulicData)
            writeHydraulicData(records, crs, outputDirectory, numIterations);

        if (storeReconstructionData) {
            writeReconstructionData(records, outputDirectory);
        }

    }

    /**
     * Writes one DBF row per record, including records that were not rebuilt, through
     * ReconstructionDbfWriter, which is closed by try-with-resources. The path uses the
     * RECONSTRUCTION file name without passing it through the name map. An IOException from
     * opening, writing or closing is logged and not rethrown, so a caller never sees a failure
     * from this method.
     */
    public void writeReconstructionData(List<SimulationOutputRecord> records, RmaFile outputDirectory) throws  IOException {
        // A single map is reused for every row. Each key is put again on every record, so no value
        // from the previous record carries over into the next row.
        Map<String, Object> values = new HashMap<>();
        File file = new File(outputDirectory.getAbsolutePath() + File.separator + SimulationOutputFiles.RECONSTRUCTION.getFileName());

        try (ReconstructionDbfWriter writer = new ReconstructionDbfWriter()) {
            writer.open(file);

            for (SimulationOutputRecord record : records) {

                values.put("StructName", record.getStructureName());
                values.put("Recession", record.getRecessionTime());
                values.put("Receded", record.getEventReceeded());
                values.put("TimesWet", record.getNumberTimesWet());

                // Stores the fraction of structure value that remains. When both values are zero,
                // the fraction is set to 1. For example, 30000 remaining of 120000 gives 0.25. If
                // only the structure value is zero, the double division yields infinity or NaN
                // rather than an exception.
                if (record.getRemainingStructureValue() == 0.0 && record.getStructureValue() == 0.0) {
                    values.put("ValRemain", 1);
                } else {
                    values.put("ValRemain", record.getRemainingStructureValue() / record.getStructureValue());
                }

                // The population totals start at zero and are combined through sumValues, which
                // returns whichever operand is valid. An invalid population reading therefore
                // leaves the running total unchanged. TWO_PM stands for day and TWO_AM for night
                // in every field below.
                double populationOver65Day = 0;
                double populationOver65Night = 0;
                double populationUnder65Day = 0;
                double populationUnder65Night = 0;

                populationOver65Night = sumValues(populationOver65Night, record.getPopulationOver65(TimeOfDay.TWO_AM));
                populationOver65Day = sumValues(populationOver65Day, record.getPopulationOver65(TimeOfDay.TWO_PM));
                populationUnder65Day = sumValues(populationUnder65Day, record.getPopulationUnder65(TimeOfDay.TWO_PM));
                populationUnder65Night = sumValues(populationUnder65Night, record.getPopulationUnder65(TimeOfDay.TWO_AM));

                double lifeLossEvacuatingOver65Day = record.getLifeLossEvacuatingOver65(TimeOfDay.TWO_PM);
                double lifeLossEvacuatingUnder65Day = record.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_PM);
                double lifeLossEvacuatingOver65Night = record.getLifeLossEvacuatingOver65(TimeOfDay.TWO_AM);
                double lifeLossEvacuatingUnder65Night = record.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_AM);
                double lifeLossNotMobilizedOver65Day = record.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_PM);
                double lifeLossNotMobilizedUnder65Day = record.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_PM);
                double lifeLossNotMobilizedOver65Night = record.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_AM);
                double lifeLossNotMobilizedUnder65Night = record.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_AM);

                // Remaining population equals the population minus the sum of evacuating and
                // not-mobilized life loss for the same age group and time. For example, a
                // population of 10 with losses of 1.5 and 0.5 leaves 8. Unlike the shapefile
                // outputs, none of these figures is divided by the iteration count.
                double polulationRemainingOver65Day = subtractValues(populationOver65Day, sumValues(lifeLossEvacuatingOver65Day, lifeLossNotMobilizedOver65Day));
                double polulationRemainingUnder65Day = subtractValues(populationUnder65Day, sumValues(lifeLossEvacuatingUnder65Day, lifeLossNotMobilizedUnder65Day));
                double polulationRemainingOver65Night = subtractValues(populationOver65Night, sumValues(lifeLossEvacuatingOver65Night, lifeLossNotMobilizedOver65Night));
                double polulationRemainingUnder65Night = subtractValues(populationUnder65Night, sumValues(lifeLossEvacuatingUnder65Night, lifeLossNotMobilizedUnder65Night));

                values.put("PopRmnDO65", polulationRemainingOver65Day);
                values.put("PopRmnDU65", polulationRemainingUnder65Day);
                values.put("PopRmnNO5", polulationRemainingOver65Night);
                values.put("PopRmnNU65", polulationRemainingUnder65Night);

                values.put("CanRebuild", record.getCanRebuild());
                values.put("Duration", record.getDuration());
                values.put("TReqRecons", record.getTimeRequiredForReconstruction());

                writer.write(values);
            }

        } catch (IOException ex) {
            Logger.getLogger(SimulationOutputWriter.class.getName()).log(Level.SEVERE, "Error writing Reconstruction results to: " + file.getAbsolutePath(), ex);
        }

    }

    /**
     * Writes water surface elevation, ground elevation, the two arrival times and the duration for
     * every rebuilt record. Values are written as recorded, not averaged over iterations. The file
     * name comes from the name map through createHydraulicDataStore.
     */
    public void writeHydraulicData(List<SimulationOutputRecord> records,
                                   CoordinateReferenceSystem crs,
                                   RmaFile outputDirectory,
                                   int numIterations) throws IOException {

        DataStore ds = createHydraulicDataStore(crs, outputDirectory);

        Transaction t = new DefaultTransaction("writeHydraulicData");
        // Shapefile stores hold a single feature type, so the first type name is the schema built
        // by the create helper.
        FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = ds.getFeatureWriter(ds.getTypeNames()[0], t);
        GeometryFactory gf = new GeometryFactory();
        for (SimulationOutputRecord simulationOutputRecord : records) {
            // Records that were not rebuilt get no feature, so this file and the damage and
            // life-loss files hold only rebuilt structures.
            if (!simulationOutputRecord.getWasRebuilt())
                continue;
            SimpleFeature next = featureWriter.next();
            next.setDefaultGeometry( gf.createPoint(new Coordinate(simulationOutputRecord.getEasting(), simulationOutputRecord.getNorthing())));
            next.setAttribute("WSE", simulationOutputRecord.getWatersurfaceElevation());
            next.setAttribute("GRNDELE", simulationOutputRecord.getGroundElevation());
            // Invalid arrival times are written as -922 and an invalid duration as -1, so that
            // each field always holds a number.
            if (RMAConst.isValidValue(simulationOutputRecord.getArrivalTimeNonEvacuationHeight()))
                next.setAttribute("ARVLEVACHT", simulationOutputRecord.getArrivalTimeNonEvacuationHeight());
            else
                next.setAttribute("ARVLEVACHT", -922);
            if (RMAConst.isValidValue(simulationOutputRecord.getArrivalTimeAtGroundElevation()))
                next.setAttribute("ARVLGRDELE", simulationOutputRecord.getArrivalTimeAtGroundElevation());
            else
                next.setAttribute("ARVLGRDELE", -922);
            if (RMAConst.isValidValue(simulationOutputRecord.getDuration()))
                next.setAttribute("DURATION", simulationOutputRecord.getDuration());
            else
                next.setAttribute("DURATION", -1);
            featureWriter.write();
        }
        // The writer is closed before the commit so that all features written under transaction t
        // are handed to the store first. The commit is skipped for an empty record list, but a
        // non-empty list whose records were all skipped still commits.
        featureWriter.close();
        if (!records.isEmpty())
            t.commit();
        t.close();
        ds.dispose();
    }

    public static void main(String[] args)
    {
        SimulationOutputWriter writer = new SimulationOutputWriter();
        try{
            DataStore ds = writer.createDataStore(null, new RmaFile("j:/temp"));
            FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = ds.getFeatureWriter(ds.getTypeNames()[0], Transaction.AUTO_COMMIT);
            featureWriter.close();
            ds.dispose();
        }catch(IOException ex)
        {
            Logger.getLogger(SimulationOutputWriter.class.getName()).log(Level.INFO, "", ex);
        }
    }

    /**
     * Writes the economic results file: location, four descriptive names, depth, four damage
     * totals and the day and night populations for both age groups. Each numeric total is divided
     * by numIterations to give an average. For example, depths summing to 12.0 over 4 iterations
     * give 3.0. A numIterations of zero makes these double divisions produce infinity or NaN.
     */
    public void writeStrutureDamage(List<SimulationOutputRecord> records,
                                                          CoordinateReferenceSystem crs,
                                                          RmaFile outputDirectory,
                                                          int numIterations) throws IOException {

        DataStore ds = createDataStore(crs, outputDirectory);

        Transaction t = new DefaultTransaction("writeStrutureDamage");
        FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = ds.getFeatureWriter(ds.getTypeNames()[0], t);
        GeometryFactory gf = new GeometryFactory();
        SimulationOutputRecord lastWrittenRecord = null;
        for (SimulationOutputRecord simulationOutputRecord : records) {
            if (!simulationOutputRecord.getWasRebuilt())
                continue;
            SimpleFeature next = featureWriter.next();
            lastWrittenRecord = simulationOutputRecord;
            next.setDefaultGeometry( gf.createPoint(new Coordinate(simulationOutputRecord.getEasting(), simulationOutputRecord.getNorthing())));
            next.setAttribute("STRUCTNAME", simulationOutputRecord.getStructureName());
            next.setAttribute("DMGCATNAME", simulationOutputRecord.getDamageCategoryName());
            next.setAttribute("OCCTYPNAME",simulationOutputRecord.getOccupancyTypeName());
            next.setAttribute("IAREANAME", simulationOutputRecord.getImpactAreaName());
            next.setAttribute("DEPTH", simulationOutputRecord.getDepth()/(double)numIterations);
            next.setAttribute("STRUCTDMG",simulationOutputRecord.getStructureDamage()/(double)numIterations);
            next.setAttribute("CONTENTDMG", simulationOutputRecord.getContentDamage()/(double)numIterations);
            next.setAttribute("CARDMG", simulationOutputRecord.getCarDamage()/(double)numIterations);
            next.setAttribute("OTHERDMG", simulationOutputRecord.getOtherDamage()/(double)numIterations);
            // PARD and PARN use the TWO_PM and TWO_AM populations respectively, and the U65 and
            // O65 suffixes select the age group.
            next.setAttribute("PARDU65", simulationOutputRecord.getPopulationUnder65(TimeOfDay.TWO_PM)/(double)numIterations);
            next.setAttribute("PARNU65", simulationOutputRecord.getPopulationUnder65(TimeOfDay.TWO_AM)/(double)numIterations);
            next.setAttribute("PARDO65", simulationOutputRecord.getPopulationOver65(TimeOfDay.TWO_PM)/(double)numIterations);
            next.setAttribute("PARNO65", simulationOutputRecord.getPopulationOver65(TimeOfDay.TWO_AM)/(double)numIterations);
            featureWriter.write();
        }
        // A failure while closing the writer is logged instead of thrown. The transaction is still
        // committed and closed, and the store is still disposed, so resources are released either
        // way.
        try {
            featureWriter.close();
        } catch (IOException ioex) {
            Logger.getLogger(SimulationOutputWriter.class.getName()).log(Level.SEVERE, "Error closing feature writer: " + ds.getTypeNames()[0], ioex);
        }
        if (!records.isEmpty())
            t.commit();
        t.close();
        ds.dispose();
    }

    /**
     * Opens, or prepares for creation, the hydraulic shapefile named through the name map. Missing
     * parent directories are created first. When the file does not exist yet, it defines a point
     * schema with five double fields of length 20 and creates the schema in the store.
     */
    private DataStore createHydraulicDataStore(CoordinateReferenceSystem crs, RmaFile outputDirectory) throws  IOException {

        String fileName = _fileOutputNameMap.transformFileName(SimulationOutputFiles.HYDRAULIC_INPUT.getFileName());
        File newFile = new File(outputDirectory.getAbsolutePath() + "/" + fileName);
        if (!newFile.getParentFile().exists())
            newFile.getParentFile().mkdirs();

        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map params = new HashMap();
        params.put("url", newFile.toURI().toURL());
        // The factory options give the store location and turn off spatial index creation.
        params.put("create spatial index", Boolean.FALSE);
        DataStore resultsDataStore = dataStoreFactory.createDataStore(params);
        if (!newFile.exists()) {
            SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
            org.opengis.referencing.crs.CoordinateReferenceSystem gtCrs = null;
            // The coordinate system is converted into its GeoTools form by passing it through its
            // WKT text. If parsing fails, the error is logged and the geometry column is added
            // without a coordinate system, so the file is still written.
            if (crs != null) {
                try {
                    gtCrs = CRS.parseWKT(crs.toWKT());
                    builder.setCRS(gtCrs);
                } catch (FactoryException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
            }
            // Every schema built in this class uses the same type name, "C". Callers look up the
            // type with getTypeNames()[0] rather than by this name.
            builder.setName("C");

            AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
            if (gtCrs == null)
                builder.add("geometry", Point.class);
            else
                builder.add("geometry", Point.class, gtCrs);

            // The builder object is reused for every field. Length, name and binding are set again
            // before each descriptor is built, so no setting leaks from one field into the next.
            attribBuilder.setLength(20);
            attribBuilder.setName("WSE");
            attribBuilder.setBinding(Double.class);
            AttributeType type = attribBuilder.buildType();
            AttributeDescriptor ad = attribBuilder.buildDescriptor("WSE", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("GRNDELE");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("GRNDELE", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("ARVLEVACHT");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("ARVLEVACHT", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("ARVLGRDELE");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("ARVLGRDELE", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("DURATION");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("DURATION", type);
            builder.add(ad);
            resultsDataStore.createSchema(builder.buildFeatureType());
        }
        return resultsDataStore;
    }
    /**
     * Shared helper that creates parent directories and builds a shapefile data store for one file
     * without a spatial index. It does not define a schema. Callers then check whether the file
     * exists to decide whether they must create one.
     */
    private DataStore createDataStore(File f) throws IOException {
        if (!f.getParentFile().exists())
            f.getParentFile().mkdirs();

        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map params = new HashMap();
        params.put("url", f.toURI().toURL());
        params.put("create spatial index", Boolean.FALSE);
        DataStore resultsDataStore = dataStoreFactory.createDataStore(params);
        return resultsDataStore;
    }

    /**
     * Opens the economic results shapefile named through the name map. When the file is new, it
     * defines a point geometry, four string fields of length 64 and nine double fields of length
     * 20. The field names must match the attribute names that writeStrutureDamage sets. The DBF
     * format limits field names to ten characters, and every name here fits that limit.
     */
    private DataStore createDataStore(CoordinateReferenceSystem crs, RmaFile outputDirectory) throws IOException {
        String fileName = _fileOutputNameMap.transformFileName(SimulationOutputFiles.ECON_RESULTS.getFileName());
        File newFile = new File(outputDirectory.getAbsolutePath() + "/" + fileName);
        DataStore resultsDataStore = createDataStore(newFile);
        if (!newFile.exists()) {
            SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
            org.opengis.referencing.crs.CoordinateReferenceSystem gtCrs = null;
            if (crs != null) {
                try {
                    gtCrs = CRS.parseWKT(crs.toWKT());
                    builder.setCRS(gtCrs);
                } catch (FactoryException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
            }
            builder.setName("C");

            AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
            if (gtCrs == null)
                builder.add("geometry", Point.class);
            else
                builder.add("geometry", Point.class, gtCrs);

            attribBuilder.setLength(64);
            attribBuilder.setName("STRUCTNAME");
            attribBuilder.setBinding(String.class);
            AttributeType type = attribBuilder.buildType();
            AttributeDescriptor ad = attribBuilder.buildDescriptor("STRUCTNAME", type);
            builder.add(ad);

            attribBuilder.setLength(64);
            attribBuilder.setName("DMGCATNAME");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("DMGCATNAME", type);
            builder.add(ad);

            attribBuilder.setLength(64);
            attribBuilder.setName("OCCTYPNAME");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("OCCTYPNAME", type);
            builder.add(ad);

            attribBuilder.setLength(64);
            attribBuilder.setName("IAREANAME");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("IAREANAME", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("DEPTH");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("DEPTH", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("STRUCTDMG");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("STRUCTDMG", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("CONTENTDMG");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("CONTENTDMG", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("CARDMG");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("CARDMG", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("OTHERDMG");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("OTHERDMG", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("PARDU65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("PARDU65", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("PARNU65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("PARNU65", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("PARDO65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("PARDO65", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("PARNO65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("PARNO65", type);
            builder.add(ad);

            resultsDataStore.createSchema(builder.buildFeatureType());

        }
        return resultsDataStore;
    }

    /**
     * Opens one time-of-day life-loss shapefile. The typeName argument is used as the file name
     * relative to the output directory. When the file is new, it defines a point geometry, the
     * structure name, two population fields, four percentage fields and four life-loss fields,
     * matching the attributes that writeLifeSimResults sets for each time of day.
     */
    private DataStore createLifeLossTodDataStore(CoordinateReferenceSystem crs, RmaFile outputDirectory, String typeName) throws IOException {

        File newFile = new File(outputDirectory.getAbsolutePath() + "/"  + typeName);
        DataStore resultsDataStore = createDataStore(newFile);
        if (!newFile.exists()) {
            SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();

            org.opengis.referencing.crs.CoordinateReferenceSystem gtCrs = null;
            if (crs != null) {
                try {
                    gtCrs = CRS.parseWKT(crs.toWKT());
                    builder.setCRS(gtCrs);
                } catch (FactoryException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
            }
            builder.setName("C");

            AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
            if (gtCrs == null)
                builder.add("geometry", Point.class);
            else
                builder.add("geometry", Point.class, gtCrs);

            attribBuilder.setLength(64);
            attribBuilder.setName("STRUCTNAME");
            attribBuilder.setBinding(String.class);
            AttributeType type = attribBuilder.buildType();
            AttributeDescriptor ad = attribBuilder.buildDescriptor("STRUCTNAME", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("POPO65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("POPO65", type);
            builder.add(ad);

            attribBuilder.setLength(64);
            attribBuilder.setName("POPU65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("POPU65", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("WARNED");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("WARNED", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("CAUGHT");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("CAUGHT", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("CLEAR");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("CLEAR", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("NOT_MOB");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("NOT_MOB", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("LOLEVACO65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("LOLEVACO65", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("LOLEVACU65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("LOLEVACU65", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("LOLNMOBO65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("LOLNMOBO65", type);
            builder.add(ad);

            attribBuilder.setLength(20);
            attribBuilder.setName("LOLNMOBU65");
            attribBuilder.setBinding(Double.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("LOLNMOBU65", type);
            builder.add(ad);

            resultsDataStore.createSchema(builder.buildFeatureType());

        }
        return resultsDataStore;
    }

    /**
     * Opens the summary life-loss shapefile. For a new file it defines a point geometry and three
     * string fields of length 6: the warning opportunity time and the two category codes. Category
     * codes are built from a depth code, a zone code and the floor count. For example, "DVCM2" has
     * five characters.
     */
    private DataStore createLifeLossDataStore(CoordinateReferenceSystem crs, RmaFile outputDirectory, String typeName) throws IOException {

        File newFile = new File(outputDirectory.getAbsolutePath() + "/"  + typeName);
        if (!newFile.getParentFile().exists())
            newFile.getParentFile().mkdirs();
        Map params = new HashMap();
        params.put("url", newFile.toURI().toURL());
        params.put("create spatial index", Boolean.FALSE);
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        DataStore resultsDataStore = dataStoreFactory.createDataStore(params);
        if (!newFile.exists()) {
            SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
            org.opengis.referencing.crs.CoordinateReferenceSystem gtCrs = null;
            if (crs != null) {
                try {
                    gtCrs = CRS.parseWKT(crs.toWKT());
                    builder.setCRS(gtCrs);
                } catch (FactoryException ex) {
                    logger.log(Level.SEVERE, null, ex);
                }
            }
            builder.setName("C");

            AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
            if (gtCrs == null)
                builder.add("geometry", Point.class);
            else
                builder.add("geometry", Point.class, gtCrs);

            attribBuilder.setLength(6);
            attribBuilder.setName("WOT");
            attribBuilder.setBinding(String.class);
            AttributeType type = attribBuilder.buildType();
            AttributeDescriptor ad = attribBuilder.buildDescriptor("WOT", type);
            builder.add(ad);

            attribBuilder.setLength(6);
            attribBuilder.setName("CAT_U65");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("CAT_U65", type);
            builder.add(ad);

            attribBuilder.setLength(6);
            attribBuilder.setName("CAT_O65");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            ad = attribBuilder.buildDescriptor("CAT_O65", type);
            builder.add(ad);

            resultsDataStore.createSchema(builder.buildFeatureType());
        }
        return resultsDataStore;
    }

    /**
     * Times of day for which writeLifeSimResults writes a separate shapefile. It defaults to all
     * TimeOfDay values, and setTimesOfDay replaces the array that the next write will use.
     */
    TimeOfDay[] timesOfDay = TimeOfDay.values();
    public void setTimesOfDay(TimeOfDay[] tod) {
        timesOfDay = tod;
    }
    /**
     * Writes the summary life-loss file for rebuilt records and then one file per entry in
     * timesOfDay. Every time-of-day store is opened before the summary file is written. Each
     * time-of-day file is then filled in its own transaction and disposed before the next one
     * starts.
     */
    private void writeLifeSimResults(List<SimulationOutputRecord> records, CoordinateReferenceSystem crs, RmaFile outputDirectory, int numIterations) throws IOException {
        int i = 0;
        double[] todValues = new double[timesOfDay.length] ;
        for (i = 0; i < todValues.length; i++)
            todValues[i] = timesOfDay[i].getMinutesSinceMidnight()/60;

        List<DataStore> dsList = new ArrayList<>();
        for (i = 0; i < timesOfDay.length; i++) {
            // The file name is "LifeLossResults" followed by the time name with spaces removed and
            // a ".shp" extension. clearResults rebuilds the same names when it deletes earlier
            // output.
            DataStore ds = createLifeLossTodDataStore(crs, outputDirectory, "LifeLossResults"+timesOfDay[i].getName().replace(" ", "") + ".shp");
            dsList.add(ds);
        }
        Transaction t = new DefaultTransaction("WriteTOD");
        DataStore lifeLossDs = createLifeLossDataStore(crs, outputDirectory, _fileOutputNameMap.transformFileName(SimulationOutputFiles.LIFE_SIM_RESULTS.getFileName()));
        FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = lifeLossDs.getFeatureWriter(lifeLossDs.getTypeNames()[0], t);
        GeometryFactory gf = new GeometryFactory();
        for (SimulationOutputRecord outputRecord : records) {
            if (!outputRecord.getWasRebuilt())
                continue;
            SimpleFeature next = featureWriter.next();
            // The category code joins "D" for the DEPTH type or "DV" for any other depth type,
            // then a zone code ("CH" for CHANCE, "CM" for COMPROMISED, "SF" for any other zone),
            // then the floor count. For example, DEPTH, CHANCE and 2 floors give "DCH2".
            String depthType = outputRecord.getDepthType() == DepthType.DEPTH ? "D" : "DV";
            String zneTypeO65 = outputRecord.getZoneTypeO65() == ZoneType.CHANCE ? "CH" : (outputRecord.getZoneTypeO65() == ZoneType.COMPROMISED ? "CM" : "SF");
            String zneTypeU65 = outputRecord.getZoneTypeU65() == ZoneType.CHANCE ? "CH" : (outputRecord.getZoneTypeU65() == ZoneType.COMPROMISED ? "CM" : "SF");
            int numFloors = outputRecord.getNumberOfFloors();
            next.setDefaultGeometry(gf.createPoint(new Coordinate(outputRecord.getEasting(), outputRecord.getNorthing())));
            // Warning opportunity time is averaged over iterations. The category codes are written
            // as built.
            next.setAttribute("WOT", outputRecord.getWarningOpportunityTime()/(double)numIterations);
            next.setAttribute("CAT_O65", depthType + zneTypeO65 + numFloors);
            next.setAttribute("CAT_U65", depthType + zneTypeU65 + numFloors);
            featureWriter.write();
        }
        featureWriter.close();
        if (!records.isEmpty())
            t.commit();
        t.close();
        lifeLossDs.dispose();
        // A new transaction is created for each time-of-day file, because the previous one has
        // already been committed and closed.
        for (i = 0; i < timesOfDay.length; i++) {
            DataStore ds = dsList.get(i);
            t = new DefaultTransaction("WriteTOD");
            featureWriter = ds.getFeatureWriter(ds.getTypeNames()[0], t);
            // Unlike the summary file, these files include every record, whether or not it was
            // rebuilt. All populations, percentages and life losses are divided by numIterations.
            for (SimulationOutputRecord outputRecord : records) {
                SimpleFeature next = featureWriter.next();
                next.setDefaultGeometry(gf.createPoint(new Coordinate(outputRecord.getEasting(), outputRecord.getNorthing())));
                next.setAttribute("STRUCTNAME", outputRecord.getStructureName());
                next.setAttribute("POPO65", outputRecord.getPopulationOver65(timesOfDay[i])/(double)numIterations);
                next.setAttribute("POPU65", outputRecord.getPopulationUnder65(timesOfDay[i])/(double)numIterations);
                next.setAttribute("WARNED", outputRecord.getPercentWarned(timesOfDay[i])/(double)numIterations);
                next.setAttribute("CAUGHT",outputRecord.getPercentCaught(timesOfDay[i])/(double)numIterations);
                next.setAttribute("CLEAR", outputRecord.getPercentClear(timesOfDay[i])/(double)numIterations);
                next.setAttribute("NOT_MOB", outputRecord.getPercentNotMobilized(timesOfDay[i])/(double)numIterations);
                next.setAttribute("LOLEVACO65", outputRecord.getLifeLossEvacuatingOver65(timesOfDay[i])/(double)numIterations);
                next.setAttribute("LOLEVACU65", outputRecord.getLifeLossEvacuatingUnder65(timesOfDay[i])/(double)numIterations);
                next.setAttribute("LOLNMOBO65", outputRecord.getLifeLossNotMobilizedOver65(timesOfDay[i])/(double)numIterations);
                next.setAttribute("LOLNMOBU65", outputRecord.getLifeLossNotMobilizedUnder65(timesOfDay[i])/(double)numIterations);

                featureWriter.write();
            }
            featureWriter.close();
            if (!records.isEmpty())
                t.commit();
            t.close();
            ds.dispose();
        }
    }

    /**
     * Adds two values while ignoring an invalid one, as RMAConst judges validity. When both are
     * valid it returns their sum. When value1 is invalid it returns value2 unchanged. When only
     * value2 is invalid it returns value1. For example, sumValues(5, invalid) is 5.
     */
    private double sumValues(double value1, double value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
            return value1 + value2;

        if (!RMAConst.isValidValue(value1))
            return value2;

        if (!RMAConst.isValidValue(value2))
            return value1;

        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Subtracts value2 from value1 while ignoring an invalid operand. When both are valid it
     * returns the difference. When value1 is invalid it returns the negated value2, so
     * subtractValues(invalid, 2) is -2. When only value2 is invalid it returns value1, so
     * subtractValues(10, invalid) is 10.
     */
    private double subtractValues(double value1, double value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            return value1 - value2;
        }

        if (!RMAConst.isValidValue(value1)) {
            return -1 * value2;
        }

        if (!RMAConst.isValidValue(value2))
            return value1;

        return Double.NEGATIVE_INFINITY;
    }

}
